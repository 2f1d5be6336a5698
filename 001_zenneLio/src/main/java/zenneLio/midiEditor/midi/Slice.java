package zenneLio.midiEditor.midi;

import java.util.ArrayList;
import java.util.List;

public class Slice {

	private long width;
	private long start;
	private List<Note> notes = new ArrayList<Note>();

	/**
	 * A slice of the file: the notes starting in [start, start + width) ticks.
	 */
	public Slice(long width, long start) {
		this.width = width;
		this.start = start;
	}

	/**
	 * Does not check that the note starts inside this slice; the caller must.
	 */
	public void addNote(Note n) {
		notes.add(n);
	}

	public List<Note> getNotes() {
		return notes;
	}

}
