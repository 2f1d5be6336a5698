package zenneLio.midiConverter.midi;

public class TempoEvent extends MIDIEvent {

	private double bpm;

	public TempoEvent(long tick, long delta, double bpm) {
		// 0x51 is the MIDI meta event type for Set Tempo.
		super(tick, (byte) 0x51, delta);
		this.bpm = bpm;
	}

	/**
	 * Beats per minute, as the loader computes it from microseconds per quarter note.
	 */
	public double getBpm() {
		return bpm;
	}

}
