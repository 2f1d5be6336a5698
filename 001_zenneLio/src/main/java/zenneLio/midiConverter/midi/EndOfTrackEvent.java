package zenneLio.midiConverter.midi;

public class EndOfTrackEvent extends MIDIEvent {
	/**
	 * The "end of track" event, indicating the end of a track. Also indicates that there will be no more events until the next track.
	 */
	public EndOfTrackEvent(long time, long delta) {
		// This package's event only carries time, a zero status byte and delta.
		super(time, (byte) 0x00, delta);
	}
}
