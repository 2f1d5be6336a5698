/*
 * One note of the GL player: start and end ticks, pitch, track index, velocity and channel. It
 * also holds two play flags and a NoteModel reference for other code to set and read. Only the
 * end, the flags and the model can change after construction.
 */
package zenneLio.midiPlayerGL.midi;

import zenneLio.midiPlayerGL.models.NoteModel;

public class Note {

	private long start;
	private long end;
	private int pitch;
	private int track;
	private int velocity;
	private int channel;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean onPlayed;
	private boolean offPlayed;
	/**
	 * Null until setModel is called.
	 */
	private NoteModel model;

	public Note(long start, long end, int pitch, int track, int velocity, int channel) {
		this.start = start;
		this.end = end;
		this.pitch = pitch;
		this.track = track;
		this.velocity = velocity;
		this.channel = channel;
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

	/**
	 * Whether its note on has been sent to the synthesizer.
	 */
	public boolean isOnPlayed() {
		return onPlayed;
	}

	public void setOnPlayed(boolean onPlayed) {
		this.onPlayed = onPlayed;
	}

	/**
	 * Whether its note off has been sent to the synthesizer.
	 */
	public boolean isOffPlayed() {
		return offPlayed;
	}

	public void setOffPlayed(boolean offPlayed) {
		this.offPlayed = offPlayed;
	}

	public NoteModel getModel() {
		return model;
	}

	public void setModel(NoteModel model) {
		this.model = model;
	}

}
