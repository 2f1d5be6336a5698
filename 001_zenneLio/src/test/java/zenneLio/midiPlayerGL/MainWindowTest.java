/*
 * Runs the GL MIDI player against a real GLFW window. Two tests build short MIDI files, supply a
 * soundbank and screenshot folder if they are absent, and let MainWindow.run play to the end. The
 * first then checks the single screenshot, the played flags on every note and a sampled count of
 * active synth voices. The second checks that a song with very few ticks per beat still ends on
 * its own. A third test draws two note models straight through the renderer and reads pixels back
 * to check their lanes and track colours. Files a test creates outside its temporary folder are
 * removed afterwards.
 */
package zenneLio.midiPlayerGL;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

import com.sun.media.sound.EmergencySoundbank;

import zenneLio.midiPlayerGL.gui.MainWindow;
import zenneLio.midiPlayerGL.midi.Note;
import zenneLio.midiPlayerGL.models.Loader;
import zenneLio.midiPlayerGL.models.NoteModel;
import zenneLio.midiPlayerGL.renderer.NoteRenderer;
import zenneLio.midiPlayerGL.shaders.NoteShader;
import zenneLio.synthesizer.main.TGMSynthesizer;

class MainWindowTest {

	@TempDir
	File dir;

	/**
	 * Initialises GLFW and the GL library and opens a 1280 × 720 window that shares no context.
	 * The window is not made current here. GL.create throws IllegalStateException when the library
	 * is already loaded, and that exception is ignored.
	 */
	private static long openWindow() {
		GLFW.glfwInit();
		try {
			GL.create(); // loaded again if an earlier run destroyed it
		} catch (IllegalStateException alreadyLoaded) {
		}
		return GLFW.glfwCreateWindow(1280, 720, "test", 0, 0);
	}

	@Test
	void runPlaysEachNoteAndSavesTheLastScreenshot() throws Exception {
		// two tracks, organ (sustains until its note off), one second at 120 bpm
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t0 = seq.createTrack();
		t0.add(new javax.sound.midi.MidiEvent(new MetaMessage(0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 3), 0));
		// Each row is {track, key, on tick, off tick}. The track number minus one is also the
		// channel.
		int[][] notes = { { 1, 60, 0, 480 }, { 1, 64, 480, 960 }, { 2, 67, 240, 720 } };
		// Tracks 1 and 2 are created here, after track 0, so the track indices in the rows above
		// refer to them.
		for (int i = 0; i < 2; i++) seq.createTrack().add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, i, 16, 0), 0));
		for (int[] n : notes) {
			Track t = seq.getTracks()[n[0]];
			t.add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0] - 1, n[1], 100), n[2]));
			// Each note ends with a note-on of velocity 0.
			t.add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0] - 1, n[1], 0), n[3]));
		}
		File mid = new File(dir, "song.mid");
		MidiSystem.write(seq, 1, mid);
		// The player reads default.sf2 from the working directory. It is only created, from the
		// JDK's built-in emergency soundbank, when missing, and only then deleted afterwards.
		File sf2 = new File("default.sf2");
		boolean ownSf2 = !sf2.exists();
		if (ownSf2) EmergencySoundbank.createSoundbank().save(sf2);
		File shots = new File("screenshots");
		boolean ownShots = !shots.exists();
		// The screenshots that already exist are listed first, so that only those from this run
		// are counted and deleted.
		List<File> before = shots.exists() ? Arrays.asList(shots.listFiles()) : new ArrayList<File>();

		// voices are sampled while it plays: they rise with the note ons and fall back to 0
		List<Integer> voices = new ArrayList<Integer>();
		// Samples the synth every 50 ms only while it is started. The join below ensures every
		// sample has been added before the list is checked.
		Thread sampler = new Thread(() -> {
			while (!Thread.interrupted()) {
				try {
					if (TGMSynthesizer.isSynthStarted()) voices.add(TGMSynthesizer.getActiveVoices());
					Thread.sleep(50);
				} catch (Exception e) {
					return;
				}
			}
		});
		MainWindow mw = new MainWindow(openWindow(), mid.getPath(), 1);
		try {
			sampler.start();
			mw.run();
		} finally {
			sampler.interrupt();
			sampler.join();
			if (ownSf2) sf2.delete();
		}

		// Exactly one new screenshot is expected. It is read before it is deleted.
		List<File> added = new ArrayList<File>(Arrays.asList(shots.listFiles()));
		added.removeAll(before);
		BufferedImage last = added.size() == 1 ? ImageIO.read(added.get(0)) : null;
		for (File a : added) a.delete();
		if (ownShots) shots.delete();
		assertEquals(1, added.size());
		assertEquals(1280, last.getWidth());
		assertEquals(720, last.getHeight());

		// midiNotes is private, so it is read through reflection as a list of per-track lists of
		// Note.
		Field f = MainWindow.class.getDeclaredField("midiNotes");
		f.setAccessible(true);
		int count = 0;
		for (List<?> track : (List<List<?>>) f.get(mw)) {
			for (Object o : track) {
				assertTrue(((Note) o).isOnPlayed() && ((Note) o).isOffPlayed());
				count++;
			}
		}
		assertEquals(3, count);
		// This fails first if no sample was taken, so the get below never sees an empty list.
		assertTrue(voices.stream().anyMatch(v -> v > 0));
		assertEquals(0, voices.get(voices.size() - 1));
	}

	@Test
	void runOfASongWithFewTicksPerBeatEnds() throws Exception {
		// no tempo: 120 bpm at 4 ticks per beat are 8 ticks a second, an eighth of a tick a frame;
		// one beat and the three seconds after it take 3.5 s, and a player still open after 30 s
		// is closed
		Sequence seq = new Sequence(Sequence.PPQ, 4);
		Track t = seq.createTrack();
		t.add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 0));
		t.add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 0), 4));
		File mid = new File(dir, "slow.mid");
		MidiSystem.write(seq, 1, mid);
		File sf2 = new File("default.sf2"), shots = new File("screenshots");
		boolean ownSf2 = !sf2.exists(), ownShots = !shots.exists();
		if (ownSf2) EmergencySoundbank.createSoundbank().save(sf2);
		List<File> before = ownShots ? new ArrayList<File>() : Arrays.asList(shots.listFiles());
		// The deadline is set before the closer thread starts. If the closer has to close the
		// window after 30 s, the final assertion fails.
		long window = openWindow(), end = System.currentTimeMillis() + 30000;
		Thread closer = new Thread(() -> {
			try {
				Thread.sleep(30000);
				GLFW.glfwSetWindowShouldClose(window, true);
			} catch (InterruptedException e) {
			}
		});
		closer.start();
		try {
			new MainWindow(window, mid.getPath(), 1).run();
		} finally {
			// Interrupting the closer ends its sleep, so it never closes a window after the test.
			closer.interrupt();
			if (ownSf2) sf2.delete();
			for (File a : shots.listFiles()) if (!before.contains(a)) a.delete();
			if (ownShots) shots.delete();
		}
		assertTrue(System.currentTimeMillis() < end);
	}

	/**
	 * Sets the static trackColors, so the colour is chosen by each model's track index: 0 is red
	 * and 1 is blue. This setting stays in place for later code in the same JVM.
	 */
	@Test
	void frameShowsNotesInTheirLanesAndTrackColours() throws Exception {
		long window = openWindow();
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
		MainWindow.trackColors = Arrays.asList(new Color(255, 0, 0), new Color(0, 0, 255));
		Loader loader = new Loader();
		NoteShader shader = new NoteShader();
		NoteRenderer renderer = new NoteRenderer(shader);
		float[] quad = { 0, 0, 0.015625f, 0, 0, 0.5f, 0.015625f, 0.5f };
		// The two triangles (2, 0, 3) and (3, 0, 1) cover the four corners of the quad.
		int[] indices = { 2, 0, 3, 3, 0, 1 };
		List<List<NoteModel>> all = new ArrayList<List<NoteModel>>();
		// halfway down (y = 2), half a screen long: upper middle rows
		all.add(new ArrayList<NoteModel>(List.of(new NoteModel(loader.loadToVAO(quad, indices), 60, 2f, 0, 0.5f, new Note(0, 360, 60, 0, 100, 0)))));
		all.add(new ArrayList<NoteModel>(List.of(new NoteModel(loader.loadToVAO(quad, indices), 72, 2f, 1, 0.5f, new Note(0, 360, 72, 1, 100, 1)))));
		renderer.prepare();
		renderer.render(all);
		renderer.end();
		// lanes are 10 pixels wide; rows counted from the bottom
		assertEquals(0xFF0000, pixel(60 * 10 + 5, 450));
		assertEquals(0x0000FF, pixel(72 * 10 + 5, 450));
		// The lane of key 66 lies between the two notes and must stay black; the row at 300 lies
		// below both notes.
		assertEquals(0, pixel(66 * 10 + 5, 450));
		assertEquals(0, pixel(60 * 10 + 5, 300));
		// Rendering leaves the model lists unchanged.
		assertEquals(2, all.get(0).size() + all.get(1).size());
		shader.cleanUp();
		loader.cleanUp();
		GLFW.glfwDestroyWindow(window);
		// Terminating GLFW is why openWindow initialises it again for every test.
		GLFW.glfwTerminate();
	}

	/**
	 * Reads one RGBA pixel and packs it as 0xRRGGBB, without alpha. The & 0xFF undoes Java's
	 * signed bytes, so 0xFF becomes 255 rather than -1.
	 */
	private static int pixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		return (b.get(0) & 0xFF) << 16 | (b.get(1) & 0xFF) << 8 | (b.get(2) & 0xFF);
	}

}
