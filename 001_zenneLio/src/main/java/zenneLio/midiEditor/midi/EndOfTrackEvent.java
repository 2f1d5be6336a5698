package zenneLio.midiEditor.midi;

public class EndOfTrackEvent extends MIDIEvent {
	/**
	 * The "end of track" event, indicating the end of a track. Also indicates
	 * that there will be no more events until the next track.
	 */
	public EndOfTrackEvent(long time, long delta) {
		// 0x2F is the standard MIDI meta type for end of track.
		super(time, true, (byte) 0x2F, 3, delta);
	}
}
