package zenneLio.midiEditor.midi;

/**
 * Base of the editor's events; only the tick is read back, the rest is only stored.
 */
public class MIDIEvent {

	private long tick;
	private boolean meta;
	private byte status;
	private int length;
	private long delta;

	/**
	 * @param status The status byte, or the meta type for meta events
	 * @param length The message length in bytes
	 * @param delta Ticks since the previous event of the track
	 */
	public MIDIEvent(long tick, boolean meta, byte status, int length, long delta) {
		this.tick = tick;
		this.meta = meta;
		this.status = status;
		this.length = length;
		this.delta = delta;
	}

	public long getTick() {
		return tick;
	}

}
