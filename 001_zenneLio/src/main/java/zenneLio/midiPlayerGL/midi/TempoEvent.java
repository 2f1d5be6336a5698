package zenneLio.midiPlayerGL.midi;

public class TempoEvent extends MIDIEvent {

	private float bpm;
	private int track;

	/**
	 * A meta event, so the status byte holds the meta type, not a channel.
	 */
	public TempoEvent(long tick, float bpm, int track) {
		// 0x51 is the MIDI meta event type for Set Tempo.
		super(tick, true, (byte)0x51);
		this.bpm = bpm;
		this.track = track;
	}

	public float getBpm() {
		return bpm;
	}

}
