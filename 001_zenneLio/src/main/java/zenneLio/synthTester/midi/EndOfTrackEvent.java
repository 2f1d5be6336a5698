/*
 * Event marking a track's end at a time, passing 0xFF to MIDIEvent.
 */
package zenneLio.synthTester.midi;

public class EndOfTrackEvent extends MIDIEvent {

	public EndOfTrackEvent(long time) {
		super(time, 0xFF);
	}

}
