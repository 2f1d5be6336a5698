/*
 * Builds an end-of-track event at the given time with type byte 0x2F, the MIDI end-of-track meta
 * type.
 */
package zenneLio.midiPlayerGL.midi;

public class EndOfTrackEvent extends MIDIEvent {

	public EndOfTrackEvent(long time) {
		super(time, true, (byte)0x2F);
	}

}
