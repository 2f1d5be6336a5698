package zenneLio.midiEditor.main;

import java.util.List;

import zenneLio.midiEditor.midi.MIDIEvent;
import zenneLio.midiEditor.midi.TempoEvent;

public class InsertionSort {
	
	/**
	 * Sorts a list of {@link MIDIEvent}s using an insertion sort
	 * @param arr The list to be sorted
	 * @return The sorted list
	 */
	public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> arr) {
		// Stable: only strictly greater ticks are shifted, so events on the same tick keep their
		// order. Sorts in place and returns the same list.
		for (int i = 1; i < arr.size(); i++) {
			MIDIEvent temp = arr.get(i);
			int j = i;
			while (j > 0 && arr.get(j - 1).getTick() > temp.getTick()) {
				arr.set(j, arr.get(j - 1));
				j--;
			}
			arr.set(j, temp);
		}
		return arr;
	}
	/**
	 * Sorts a list of {@link TempoEvent}s by their tick
	 * @param arr The array of tempos to sort
	 * @return The sorted tempos
	 */
	public static List<TempoEvent> sortByTickTGMTempos(List<TempoEvent> arr) {
		// Same stable in-place sort as above, for tempos.
		for (int i = 1; i < arr.size(); i++) {
			TempoEvent temp = arr.get(i);
			int j = i;
			while (j > 0 && arr.get(j - 1).getTick() > temp.getTick()) {
				arr.set(j, arr.get(j - 1));
				j--;
			}
			arr.set(j, temp);
		}
		return arr;
	}

}
