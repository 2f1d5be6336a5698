/*
 * Holds an event's tick and int status; only tick has a getter.
 */
package zenneLio.synthTester.midi;

public class MIDIEvent {

	private long tick;
	private int status;

	public MIDIEvent(long tick, int status) {
		this.tick = tick;
		this.status = status;
	}

	public long getTick() {
		return tick;
	}

}
