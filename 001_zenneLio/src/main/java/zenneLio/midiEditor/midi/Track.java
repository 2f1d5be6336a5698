/*
 * One track's events in insertion order. unload empties the same list that getEvents returns, so
 * anyone holding that list sees it empty.
 */
package zenneLio.midiEditor.midi;

import java.util.ArrayList;
import java.util.List;

public class Track {

	private List<MIDIEvent> events = new ArrayList<MIDIEvent>();

	public void addEvent(MIDIEvent e) {
		events.add(e);
	}

	public void addEvents(List<MIDIEvent> e) {
		events.addAll(e);
	}

	public List<MIDIEvent> getEvents() {
		return events;
	}

	/**
	 * Frees the events of the track
	 */
	public void unload() {
		events.clear();
	}

}
