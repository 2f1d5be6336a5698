/*
 * Tests the synth tester panel through its real Swing components. One test writes a three-key
 * chord to a MIDI file, opens it through the panel's file chooser and plays it on the panel's
 * TGMSynth, reached by reflection. It then follows the polyphony and labels as the keys end and
 * checks that Stop clears every voice. The other test checks the error dialog shown when Play is
 * pressed with nothing loaded. The helpers poll a condition for up to 5 s and search components by
 * type and text prefix.
 */
package zenneLio.tgmsynth.tester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zenneLio.tgmsynth.synth.TGMSynth;

public class SynthTesterPanelTest {

	@Test
	public void opensAndPlaysAMidiThroughTheSynth(@TempDir Path dir) throws Exception {
		// 120 bpm (the default until the same tempo at tick 240), 480 ticks per beat: a chord of
		// three keys, two end at tick 240 by note on with velocity 0, the third (below middle C, so
		// a negative synth key) at 720 by note off.
		Sequence s = new Sequence(Sequence.PPQ, 480);
		javax.sound.midi.Track t = s.createTrack();
		t.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 240));
		for (int key : new int[] {48, 64, 67}) {
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, key, 100), 0));
			// Key 48 ends with a NOTE_OFF at 720; the others end with a velocity-0 note-on at 240.
			t.add(new MidiEvent(new ShortMessage(key == 48 ? ShortMessage.NOTE_OFF : ShortMessage.NOTE_ON, 0, key, 0), key == 48 ? 720 : 240));
		}
		File mid = dir.resolve("chord.mid").toFile();
		MidiSystem.write(s, 1, mid);

		SynthTesterPanel panel = new SynthTesterPanel();
		// The panel's private synth is read so that its polyphony can be checked and it can be
		// closed in finally.
		TGMSynth synth = (TGMSynth) field(panel, "synth");
		try {
			// invokeLater rather than invokeAndWait, because the click opens a modal chooser and
			// the test thread must stay free to find and approve it.
			SwingUtilities.invokeLater(() -> button(panel, "Open a file here").doClick());
			// A one-element array lets the lambda pass back the chooser it found.
			JFileChooser[] chooser = new JFileChooser[1];
			waitFor(() -> (chooser[0] = (JFileChooser) inShowingDialog(JFileChooser.class)) != null);
			SwingUtilities.invokeAndWait(() -> {
				chooser[0].setSelectedFile(mid);
				chooser[0].approveSelection();
			});
			waitFor(() -> label(panel, "Note count").equals("Note count: 3"));
			assertEquals("Selected MIDI: chord.mid", label(panel, "Selected MIDI"));

			SwingUtilities.invokeAndWait(() -> button(panel, "Play").doClick());
			waitFor(() -> synth.getCurrentPolyphony() == 3);
			waitFor(() -> label(panel, "Current active voices").equals("Current active voices: 3/512"));
			// After tick 240 only key 48 should still sound.
			waitFor(() -> synth.getCurrentPolyphony() == 1);
			waitFor(() -> !(Boolean) field(panel, "isPlaying"));
			assertEquals(0, synth.getCurrentPolyphony());
			// After playback ends the progress bar is back at 0.
			assertEquals(0, ((JProgressBar) find(panel, JProgressBar.class, null)).getValue());

			SwingUtilities.invokeAndWait(() -> button(panel, "Play").doClick());
			waitFor(() -> synth.getCurrentPolyphony() == 3);
			// Stop is pressed while all three keys sound, so it must silence held voices too.
			SwingUtilities.invokeAndWait(() -> button(panel, "Stop").doClick());
			waitFor(() -> !(Boolean) field(panel, "isPlaying"));
			assertEquals(0, synth.getCurrentPolyphony());
			assertEquals("Current active voices: 0/512", label(panel, "Current active voices"));
		} finally {
			synth.closeSynth();
		}
	}

	@Test
	public void playWithNoMidiLoadedShowsAnError() throws Exception {
		SynthTesterPanel panel = new SynthTesterPanel();
		try {
			// invokeLater because the error dialog is modal and would block invokeAndWait.
			SwingUtilities.invokeLater(() -> button(panel, "Play").doClick());
			JOptionPane[] pane = new JOptionPane[1];
			waitFor(() -> (pane[0] = (JOptionPane) inShowingDialog(JOptionPane.class)) != null);
			assertEquals("There is no MIDI loaded", pane[0].getMessage());
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane[0]).dispose());
		} finally {
			((TGMSynth) field(panel, "synth")).closeSynth();
		}
	}

	/**
	 * Reads a field declared on SynthTesterPanel itself and wraps any reflection error in an
	 * unchecked exception, so it can be used inside lambdas.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = SynthTesterPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Polls every 2 ms on the calling thread and fails with "timed out" once 5 s have passed.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(2);
		}
	}

	/**
	 * Only showing JDialogs are searched, and the first match inside any of them is returned.
	 */
	private static Component inShowingDialog(Class<?> type) {
		for (Window w : Window.getWindows()) {
			Component c = w instanceof JDialog && w.isShowing() ? find(w, type, null) : null;
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		return (AbstractButton) find(c, AbstractButton.class, text);
	}

	private static String label(Container c, String start) {
		return ((JLabel) find(c, JLabel.class, start)).getText();
	}

	// The first component of the type whose text (for buttons and labels) starts with the given one.
	private static Component find(Container c, Class<?> type, String text) {
		for (Component child : c.getComponents()) {
			// When text is given, any matching child that is not a button is read as a JLabel, so
			// text is only usable with buttons and labels.
			if (type.isInstance(child) && (text == null || (child instanceof AbstractButton ? ((AbstractButton) child).getText() : ((JLabel) child).getText()).startsWith(text))) {
				return child;
			}
			// The child itself is checked before its descendants, so the search is depth-first and
			// returns the first match in that order.
			Component found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
