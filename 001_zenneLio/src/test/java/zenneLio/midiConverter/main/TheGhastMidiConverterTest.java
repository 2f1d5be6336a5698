/*
 * Drives the converter's Swing window end to end: writes small MIDI files, picks them and output
 * folders through the real file chooser, clicks Convert and checks the WAV. Helpers wait for the
 * next showing dialog to approve a file or read and close a message, and find buttons by text
 * prefix. Tests check length, silent and sounding frames, cycles per note, the sawtooth option, a
 * tempo change after tick zero and the error with no MIDI selected.
 */
package zenneLio.midiConverter.main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.sound.midi.*;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TheGhastMidiConverterTest {

	@TempDir
	File dir;

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls every 50 ms for up to 400 tries, about 20 seconds, then asserts the condition so a
		// timeout fails the test.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/** Approves the next file chooser with the file, or closes the next message and returns it. */
	static String answer(File choice) throws Exception {
		JDialog[] d = {null};
		// The one-element array lets the lambda keep the dialog it found; any showing JDialog is
		// taken.
		waitFor(() -> (d[0] = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findAny().orElse(null)) != null);
		Component c = d[0].getContentPane().getComponent(0);
		String[] text = {null};
		SwingUtilities.invokeAndWait(() -> {
			if (c instanceof JFileChooser) {
				((JFileChooser) c).setSelectedFile(choice);
				((JFileChooser) c).approveSelection();
			} else {
				text[0] = "" + ((JOptionPane) c).getMessage();
				d[0].dispose();
			}
		});
		return text[0];
	}

	static <T extends Component> T get(Container panel, Class<T> type, String text) {
		for (Component c : panel.getComponents())
			if (type.isInstance(c) && (text == null || ((AbstractButton) c).getText().startsWith(text))) return type.cast(c);
		return null;
	}

	static void click(Container panel, String text) {
		// invokeLater rather than invokeAndWait, because a click may open a modal dialog that
		// blocks until answer closes it.
		SwingUtilities.invokeLater(get(panel, AbstractButton.class, text)::doClick);
	}

	/** Starts the converter window, sets 44100 Hz and selects the MIDI. */
	static Container openAt44100(File mid) throws Exception {
		TheGhastMidiConverter.main(new String[0]);
		Container panel = TheGhastMidiConverter.frame.getContentPane();
		SwingUtilities.invokeAndWait(() -> get(panel, JComboBox.class, null).setSelectedItem("44100"));
		click(panel, "Select MIDI");
		answer(mid);
		return panel;
	}

	@Test
	void convertsAMidiToWav() throws Exception {
		// 60 bpm at 1000 ticks per beat: one tick is one millisecond; notes at 0.5-1 s and 1.5-2 s
		Sequence seq = new Sequence(Sequence.PPQ, 1000);
		Track track = seq.createTrack();
		track.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x0F, 0x42, 0x40}, 3), 0));
		for (int n = 0; n < 2; n++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69 + 12 * n, 100), 500 + 1000 * n));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69 + 12 * n, 0), 1000 + 1000 * n));
		}
		File mid = new File(dir, "song.mid");
		MidiSystem.write(seq, 1, mid);

		Container panel = openAt44100(mid);
		short[][] waves = new short[2][];
		for (int saw = 0; saw < 2; saw++) {
			if (saw == 1) click(panel, "Use sawtooth");
			File out = new File(dir, "out" + saw);
			out.mkdir();
			click(panel, "Convert");
			answer(out);
			File wav = new File(out, "song.wav");
			// Waits for the file and for Convert to be enabled again before reading the WAV.
			waitFor(() -> wav.exists() && get(panel, AbstractButton.class, "Convert").isEnabled());
			AudioInputStream in = AudioSystem.getAudioInputStream(wav);
			assertEquals(44100, in.getFormat().getSampleRate());
			assertEquals(1, in.getFormat().getChannels());
			// 2000 ms of MIDI give 1 + 2000 / 1000 = 3 seconds
			assertEquals(3 * 44100, in.getFrameLength());
			byte[] b = in.readAllBytes();
			waves[saw] = new short[b.length / 2];
			for (int i = 0; i < waves[saw].length; i++) {
				// Samples are 16-bit little-endian: the low byte is masked to unsigned while the
				// high byte keeps its sign.
				waves[saw][i] = (short) (b[2 * i] & 0xFF | b[2 * i + 1] << 8);
				// At 44100 Hz, frames 22050 to 44099 and 66150 to 88199 are 0.5 to 1 s and 1.5 to
				// 2 s, the two notes.
				boolean playing = i >= 22050 && i < 44100 || i >= 66150 && i < 88200;
				// the sawtooth runs from minus to plus half the square wave's level, so it meets zero
				if (saw == 0 || !playing) assertEquals(playing, waves[saw][i] != 0, "frame " + i);
				else assertTrue(Math.abs(waves[1][i]) <= Math.abs(waves[0][i]) / 2 + 1, "frame " + i);
			}
		}
		assertFalse(Arrays.equals(waves[0], waves[1]));
		// A4 then A5, half a second each: 220 and 440 square-wave cycles
		for (int n = 0; n < 2; n++) {
			int cycles = 0;
			for (int i = 22050 + 44100 * n; i < 44100 + 44100 * n; i++)
				if (waves[0][i - 1] < 0 && waves[0][i] > 0) cycles++;
			assertEquals(220 << n, cycles, 2);
		}
		waitFor(() -> Arrays.stream(panel.getComponents()).anyMatch(c -> c instanceof JLabel && "Finished. Ready.".equals(((JLabel) c).getText())));
	}

	@Test
	void convertsAcrossATempoChangeWithNoTempoAtTickZero() throws Exception {
		// 120 bpm until 60 bpm at tick 2000 (1 s); A4 at 0.5-1 s and at 2-2.5 s. The upper-case
		// extension is exported into its own folder.
		Sequence seq = new Sequence(Sequence.PPQ, 1000);
		Track track = seq.createTrack();
		// The only tempo event is at tick 2000, so earlier ticks run at MIDI's default 120 bpm:
		// 2000 ticks at 1000 per beat take 1 s.
		track.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x0F, 0x42, 0x40}, 3), 2000));
		for (int[] n : new int[][] {{1000, 2000}, {3000, 3500}}) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), n[0]));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 0), n[1]));
		}
		File mid = new File(dir, "tempo.MID");
		MidiSystem.write(seq, 1, mid);

		Container panel = openAt44100(mid);
		click(panel, "Convert");
		answer(dir);
		File wav = new File(dir, "tempo.wav");
		waitFor(() -> wav.exists() && get(panel, AbstractButton.class, "Convert").isEnabled());
		assertEquals(1, MidiSystem.getSequence(mid).getTracks().length);
		byte[] b = AudioSystem.getAudioInputStream(wav).readAllBytes();
		// 1000 ms at 120 bpm and 1500 ms at 60 bpm give 1 + 2500 / 1000 = 3 seconds
		assertEquals(3 * 44100 * 2, b.length);
		for (int i = 0; i < b.length / 2; i++) {
			// Tick 3000 is 1 s plus 1000 ticks at 60 bpm, so 2 s; tick 3500 is 2.5 s, giving
			// frames 88200 to 110249.
			boolean playing = i >= 22050 && i < 44100 || i >= 88200 && i < 110250;
			// ORing the two bytes gives zero only when both are zero, so this tests for a silent
			// sample without decoding it.
			assertEquals(playing, (b[2 * i] | b[2 * i + 1]) != 0, "frame " + i);
		}
	}

	@Test
	void convertWithoutMidiShowsError() throws Exception {
		TheGhastMidiConverter panel = new TheGhastMidiConverter();
		click(panel, "Convert");
		assertEquals("The selected MIDI file doesn't exist", answer(null));
		// Every component must be enabled again after the error, so the panel returns to its idle
		// state.
		waitFor(() -> Arrays.stream(panel.getComponents()).allMatch(Component::isEnabled));
	}
}
