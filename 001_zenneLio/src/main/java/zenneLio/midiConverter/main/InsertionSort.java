package zenneLio.midiConverter.main;

import java.util.List;

import zenneLio.midiConverter.midi.MIDIEvent;
import zenneLio.midiConverter.midi.TempoEvent;

public class InsertionSort {
	/**
	 * Stable in-place sort by tick; the same list is returned.
	 */
	public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> list) {
		for (int i = 1; i < list.size(); i++) {
			MIDIEvent key = list.get(i);
			int j;
			// The strict > stops at equal ticks, which keeps the sort stable; an already sorted
			// list costs one comparison per element.
			for (j = i; j > 0 && list.get(j - 1).getTick() > key.getTick(); j--)
				list.set(j, list.get(j - 1));
			list.set(j, key);
		}
		return list;
	}

	/**
	 * Same in-place stable sort, for tempo events.
	 */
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
