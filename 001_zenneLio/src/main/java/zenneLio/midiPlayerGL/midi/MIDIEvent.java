/*
 * Base event with an absolute tick, a meta flag and a status byte; only the tick is readable.
 */
package zenneLio.midiPlayerGL.midi;

public class MIDIEvent {

	private long tick;
	private boolean meta;
	private byte status;

	public MIDIEvent(long tick, boolean meta, byte status) {
		this.tick = tick;
		this.meta = meta;
		this.status = status;
	}

	public long getTick() {
		return tick;
	}

}
