/*
 * Sorts event or note lists into ascending time order, in place, with an insertion sort. Both
 * methods shift larger entries one slot right and then drop the held item into the gap.
 */
package zenneLio.midiPlayerGL.main;

import java.util.List;

import zenneLio.midiPlayerGL.midi.MIDIEvent;
import zenneLio.midiPlayerGL.midi.Note;

public class InsertionSort {
	public InsertionSort() {}
	
	/**
	 * The strict greater-than keeps equal ticks in their input order, so the sort is stable. For
	 * example, ticks [5,2,5] become [2,5,5], and the two 5s keep their order. The same list object
	 * is changed and returned.
	 */
	public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> list) {
        for (int i = 1; i < list.size(); i++) {
            MIDIEvent event = list.get(i);
            int j = i;
            while (j > 0 && list.get(j - 1).getTick() > event.getTick()) {
                list.set(j, list.get(j - 1));
                j--;
            }
            list.set(j, event);
        }
        return list;
    }
	
	/**
	 * Works like the event sort but keys on getStart().
	 */
	public static List<Note> sortByTickTGMNotes(List<Note> list) {
		for (int i = 1; i < list.size(); i++) {
            Note event = list.get(i);
            int j = i;
            while (j > 0 && list.get(j - 1).getStart() > event.getStart()) {
                list.set(j, list.get(j - 1));
                j--;
            }
            list.set(j, event);
        }
        return list;
	}
}
