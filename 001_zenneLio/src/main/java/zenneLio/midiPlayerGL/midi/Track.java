package zenneLio.midiPlayerGL.midi;

import java.util.List;

public class Track {

	private List<MIDIEvent> events;

	public Track(List<MIDIEvent> events) {
		this.events = events;
	}

	public List<MIDIEvent> getEvents() {
		return events;
	}

	/**
	 * Drops the events so they can be collected.
	 */
	public void unload() {
		// After unload, getEvents returns null, so callers must not read the events again.
		events = null;
	}

}
