/*
 * Builds an event at the given tick with type byte 0x2F.
 */
package zenneLio.midiPlayer.midi;

public class EndOfTrackEvent extends MIDIEvent {
	public EndOfTrackEvent (long tick) {
		super(tick, true, (byte) 0x2f);
	}
}
