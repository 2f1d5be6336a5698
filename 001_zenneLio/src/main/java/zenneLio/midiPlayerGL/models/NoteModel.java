package zenneLio.midiPlayerGL.models;

import zenneLio.midiPlayerGL.midi.Note;

/**
 * A note's quad on screen. Y is 1 at the top edge and grows as the note falls: 3 is the
 * bottom edge.
 */
public class NoteModel {

	private RawModel model;
	private int pitch;
	private float y;
	private int track;
	/**
	 * Length is in the same units as Y; the renderer drops the note once Y reaches 3 plus the
	 * length.
	 */
	private float length;
	private Note note;

	public NoteModel(RawModel model, int pitch, float y, int track, float length, Note note) {
		this.model = model;
		this.pitch = pitch;
		this.y = y;
		this.track = track;
		this.length = length;
		this.note = note;
	}

	public RawModel getModel() {
		return model;
	}

	public int getPitch() {
		return pitch;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * A positive amount moves the note down the screen.
	 */
	public void increaseY(float amount) {
		y += amount;
	}

	public int getTrack() {
		return track;
	}

	public float getLength() {
		return length;
	}

	public Note getNote() {
		return note;
	}

}
