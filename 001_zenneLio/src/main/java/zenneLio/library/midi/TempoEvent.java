package zenneLio.library.midi;

public class TempoEvent extends MIDIEvent {

	private double bpm;

	/**
	 * Length 6 is FF, 51, 03 and the three tempo bytes.
	 */
	public TempoEvent(long tick, double bpm, long delta) {
		// Meta event type 0x51, Set Tempo.
		super(tick, true, (byte)0x51, 6, delta);

		this.bpm = bpm;
	}

	public double getBPM(){ return this.bpm; }

}
