package zenneLio.midiPlayerGL.renderer;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import zenneLio.midiPlayerGL.gui.MainWindow;
import zenneLio.midiPlayerGL.midi.Note;
import zenneLio.midiPlayerGL.models.NoteModel;
import zenneLio.midiPlayerGL.shaders.NoteShader;
import zenneLio.synthesizer.main.MidiEvent;
import zenneLio.synthesizer.main.TGMSynthesizer;

public class NoteRenderer {

	/**
	 * Note ons sent per frame at most; the rest wait for the next frames.
	 */
	private static final int MAX_NOTES_PER_FRAME = 128;

	private NoteShader shader;

	public NoteRenderer(NoteShader shader) {
		this.shader = shader;
	}

	/**
	 * Clears the frame to black and starts the shader.
	 */
	public void prepare() {
		GL11.glClearColor(0f, 0f, 0f, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		shader.start();
	}

	/**
	 * Draws each note in its pitch's lane and its track's colour, and plays it: a note's Y is 1
	 * at the top edge and 3 at the bottom edge, where its start sends the note on and its end
	 * the note off; then it leaves its list.
	 */
	public void render(List<List<NoteModel>> allNotes) throws Exception {
		for (List<NoteModel> notes : allNotes) {
			Iterator<NoteModel> iterator = notes.iterator();
			while (iterator.hasNext()) {
				NoteModel nm = iterator.next();
				Note n = nm.getNote();
				// The note on goes out only once. While poly has reached MAX_NOTES_PER_FRAME, the
				// note waits for a later frame and stays at Y 3 or more.
				if (!n.isOnPlayed() && nm.getY() >= 3f && MainWindow.poly < MAX_NOTES_PER_FRAME) {
					TGMSynthesizer.sendEvent(new MidiEvent(1, n.getChannel(), n.getPitch(), n.getVelocity()));
					n.setOnPlayed(true);
					MainWindow.poly++;
				}
				if (nm.getY() >= 3f + nm.getLength()) { //Wholly below the bottom edge
					// An off is sent only for a note whose on went out, and only once.
					if (n.isOnPlayed() && !n.isOffPlayed()) {
						TGMSynthesizer.sendEvent(new MidiEvent(1, n.getChannel(), n.getPitch(), 0));
						n.setOffPlayed(true);
					}
					// Removing through the iterator avoids a ConcurrentModificationException on
					// the list.
					iterator.remove();
					if (!MainWindow.preloadAll) GL30.glDeleteVertexArrays(nm.getModel().getVaoID());
					continue;
				}
				Color c = MainWindow.trackColors.get(nm.getTrack());
				shader.loadColour(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
				// Each pitch gets a lane 1/64 of the 2 NDC units wide, so 128 pitches fill the
				// width: pitch 0 sits at x -1 and pitch 64 at x 0. Y 2 gives offset 0 and Y 3
				// gives -1, the bottom edge.
				shader.loadOffset(nm.getPitch() * 0.015625f - 1f, 2f - nm.getY());
				GL30.glBindVertexArray(nm.getModel().getVaoID());
				GL11.glDrawElements(GL11.GL_TRIANGLES, nm.getModel().getVertexCount(), GL11.GL_UNSIGNED_INT, 0);
			}
		}
		// The last VAO is unbound so that later GL calls can't change it.
		GL30.glBindVertexArray(0);
	}

	public void end() {
		shader.stop();
	}

}
