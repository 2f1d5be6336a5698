/*
 * Base event holding an absolute tick, a status byte and a delta; only the tick is readable.
 */
package zenneLio.midiConverter.midi;

public class MIDIEvent {

	private long tick;
	private byte status;
	private long delta;

	public MIDIEvent(long tick, byte status, long delta) {
		this.tick = tick;
		this.status = status;
		this.delta = delta;
	}

	public long getTick() {
		return tick;
	}

}
