package zenneLio.library.midi;

/**
 * Base of the library's events; status is the status byte, or the meta type when meta is true.
 */
public class MIDIEvent {

	private long tick;
	private boolean meta;
	private byte status;
	private int length;
	private long delta;

	/**
	 * tick is the absolute time, delta the ticks since the track's previous event.
	 */
	public MIDIEvent(long tick, boolean meta, byte status, int length, long delta) {
		this.tick = tick;
		this.meta = meta;
		this.status = status;
		this.length = length;
		this.delta = delta;
	}

	public long getTick(){ return this.tick; }
	/**
	 * Changing the tick leaves delta as it was, so the two can disagree afterwards.
	 */
	public void setTick(long tick){ this.tick = tick; }

	public long getDelta(){ return this.delta; }
	public void setDelta(long delta){ this.delta = delta; }

}
