/*
 * Abstract contract for drawing a list of notes onto a Graphics2D at a given playback tick.
 */
package zenneLio.midiVideoGen.renderer;

import java.awt.Graphics2D;
import java.util.List;

import zenneLio.midiVideoGen.midi.Note;

public abstract class NotesRenderer {
	
	public abstract void render(List<Note> notesToDraw, Graphics2D g, long tick);

}
