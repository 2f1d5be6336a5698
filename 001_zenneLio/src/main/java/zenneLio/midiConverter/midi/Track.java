/*
 * One track's events in a single mutable list that callers fill directly.
 */
package zenneLio.midiConverter.midi;

import java.util.ArrayList;
import java.util.List;

public class Track {

	private List<MIDIEvent> events = new ArrayList<MIDIEvent>();

	public List<MIDIEvent> getEvents() {
		return events;
	}

}
