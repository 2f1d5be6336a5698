package zenneLio.midiEditor.midi;

public class TempoEvent extends MIDIEvent {

	private double bpm;

	/**
	 * Length 6 is FF, 51, 03 and the three tempo bytes.
	 */
	public TempoEvent(long tick, double bpm, long delta) {
		// 0x51 is the MIDI meta type for set tempo.
		super(tick, true, (byte) 0x51, 6, delta);
		this.bpm = bpm;
	}

	public double getBpm() {
		return bpm;
	}

}
