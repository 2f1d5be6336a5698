/*
 * Stable in-place insertion sort of tempo events by ascending tick; equal ticks keep their input
 * order.
 */
package zenneLio.midiVideoGen.main;

import java.util.List;

import zenneLio.midiVideoGen.midi.TempoEvent;

public class InsertionSort {

	public InsertionSort() {
	}

	public static List<TempoEvent> sortByTickTGMTempos(List<TempoEvent> list) {
		for (int i = 1; i < list.size(); i++) {
			TempoEvent event = list.get(i);
			int j = i;
			while (j > 0 && list.get(j - 1).getTick() > event.getTick()) {
				list.set(j, list.get(j - 1));
				j--;
			}
			list.set(j, event);
		}
		return list;
	}
}
