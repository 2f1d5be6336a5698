/*
 * Builds the MIDI end-of-track meta event, type 0x2F, at a given time and delta.
 */
package zenneLio.library.midi;

public class EndOfTrackEvent extends MIDIEvent{

	public EndOfTrackEvent(long time, long delta) {
		super(time, true, (byte)0x2F, 3, delta);
	}
	
}
