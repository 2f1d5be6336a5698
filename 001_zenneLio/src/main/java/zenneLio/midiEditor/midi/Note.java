/*
 * Plain record of one note: start and end ticks, pitch, owning track index, velocity and channel.
 * Only the end can change after construction, through setEnd.
 */
package zenneLio.midiEditor.midi;

public class Note {

	private long start;
	private long end;
	private int pitch;
	/**
	 * Index of the track the note came from, returned by getTrack.
	 */
	private int track;
	private int velocity;
	private int channel;

	/**
	 * @param end The end tick, -1 while the note is still open
	 */
	public Note(long start, long end, int pitch, int track, int velocity, int channel) {
		this.start = start;
		this.end = end;
		this.pitch = pitch;
		this.track = track;
		this.velocity = velocity;
		this.channel = channel;
	}

	public int getTrack() {
		return track;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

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
