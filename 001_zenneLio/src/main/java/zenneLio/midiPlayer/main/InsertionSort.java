/*
 * Sorts event lists by ascending tick in place using insertion sort and returns the same list, so
 * it must allow set; the two methods differ only in element type.
 */
package zenneLio.midiPlayer.main;

import java.util.List;

import zenneLio.midiPlayer.midi.MIDIEvent;
import zenneLio.midiPlayer.midi.TempoEvent;

public class InsertionSort {
    public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> list) {
        for (int i = 1; i < list.size(); i++) {
            MIDIEvent key = list.get(i);
            int j;
            // Strict > keeps equal ticks in input order, e.g. ticks 5a,2,5b become 2,5a,5b.
            for (j = i; j > 0 && list.get(j - 1).getTick() > key.getTick(); j--)
                list.set(j, list.get(j - 1));
            list.set(j, key);
        }
        return list;
    }
    public static List<TempoEvent> sortByTickTGMTempos(List<TempoEvent> list) {
    	for (int i = 1; i < list.size(); i++) {
            TempoEvent key = list.get(i);
            int j;
            for (j = i; j > 0 && list.get(j - 1).getTick() > key.getTick(); j--)
                list.set(j, list.get(j - 1));
            list.set(j, key);
    	}
    	return list;
    }
}
