/*
 * A tempo change in beats per minute, marked as meta type 0x51.
 */
package zenneLio.midiPlayer.midi;

public class TempoEvent extends MIDIEvent {

	private double bpm;

	public TempoEvent(long tick, double bpm) {
		super(tick, true, (byte) 0x51);
		this.bpm = bpm;
	}

	public double getBpm() {
		return bpm;
	}

}
