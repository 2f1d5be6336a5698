/*
 * One track's events in a list that callers fill directly.
 */
package zenneLio.midiPlayer.midi;

import java.util.ArrayList;
import java.util.List;

public class Track {

	private List<MIDIEvent> events = new ArrayList<>();

	public List<MIDIEvent> getEvents() {
		return events;
	}

}
