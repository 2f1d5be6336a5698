/*
 * End-of-track event at the given time, built from meta type byte 0x2F.
 */
package zenneLio.midiVideoGen.midi;

public class EndOfTrackEvent extends MIDIEvent {

	public EndOfTrackEvent(long time) {
		super(time, true, (byte)0x2F);
	}

}
