package zenneLio.midiConverter.midi;

public class Note extends MIDIEvent {

	private long start;
	private long end;
	private int pitch;
	private int velocity;
	private int channel;

	/**
	 * A note from its note on to its note off; as an event its tick is its start. The track is not
	 * kept.
	 */
	public Note(long start, long end, int pitch, int track, int velocity, int channel) {
		// The status is 0x90 | channel, as for a note on, and the delta is always 0.
		super(start, (byte) (0x90 | channel), 0);
		this.start = start;
		this.end = end;
		this.pitch = pitch;
		this.velocity = velocity;
		this.channel = channel;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	/**
	 * The end is the only field that can change after construction.
	 */
	public void setEnd(long end) {
		this.end = end;
	}

	public int getPitch() {
		return pitch;
	}

	public int getVelocity() {
		return velocity;
	}

	public int getChannel() {
		return channel;
	}

}
