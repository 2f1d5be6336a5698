/*
 * Tests the MIDI editor panel end to end by writing small MIDI files to a temporary folder and
 * pressing the panel's buttons. A background watcher thread answers the file choosers with the
 * volatile open and save files and closes message dialogs, recording their text in a shared list
 * that the tests then compare. The round-trip test checks which notes survive a load and save, and
 * that the tempo and program change events are kept. The other two tests check that loading can be
 * polled until it finishes, and that saving before anything is opened does nothing.
 */
package zenneLio.midiEditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zenneLio.midiEditor.gui.MIDIEditorPanel;
import zenneLio.midiEditor.midi.MIDIFile;

public class MIDIEditorTest {

	@TempDir
	File dir;
	/**
	 * A copy-on-write list, because the watcher adds to it on the event dispatch thread while the
	 * test thread reads it.
	 */
	List<String> messages = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile because the test thread sets these and the watcher reads them on the event dispatch
	 * thread.
	 */
	volatile File openFile, saveFile;
	// Answers the panel's file choosers and closes the message dialogs, keeping their text
	Thread watcher = new Thread(() -> {
		try {
			while (true) {
				// Every 50 ms all showing dialogs are scanned on the event dispatch thread, the
				// only thread that may touch their components.
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						if (!(w instanceof JDialog) || !w.isShowing())
							continue;
						// Only a dialog whose content pane starts with an option pane or a file
						// chooser is handled; any other showing dialog is left open.
						Component c = ((JDialog) w).getContentPane().getComponent(0);
						if (c instanceof JOptionPane) {
							messages.add(String.valueOf(((JOptionPane) c).getMessage()));
							w.dispose();
						} else if (c instanceof JFileChooser) {
							JFileChooser fc = (JFileChooser) c;
							// Open dialogs get openFile and every other dialog type gets saveFile.
							fc.setSelectedFile(fc.getDialogType() == JFileChooser.OPEN_DIALOG ? openFile : saveFile);
							// Approving closes the chooser as if its approve button had been
							// pressed, which releases the panel code waiting on it.
							fc.approveSelection();
						}
					}
				});
				// The sleep is also where an interrupt ends the loop: the InterruptedException
				// leaves the loop through the outer catch.
				Thread.sleep(50);
			}
		} catch (Exception e) {
		}
	});

	@AfterEach
	void stop() {
		// Interrupting a thread that was never started does nothing, so tests that never click are
		// unaffected.
		watcher.interrupt();
	}

	/**
	 * The watcher must be running before the click, because the click can open a modal dialog and
	 * invokeAndWait only returns after that dialog is closed. Every direct child of the panel is
	 * cast to JButton and matched on its exact text.
	 */
	void click(MIDIEditorPanel panel, String text) throws Exception {
		if (!watcher.isAlive())
			watcher.start();
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : panel.getComponents())
				if (((JButton) c).getText().equals(text))
					((JButton) c).doClick();
		});
	}

	static void add(Track t, int cmd, int ch, int d1, int d2, long tick) throws Exception {
		t.add(new MidiEvent(new ShortMessage(cmd, ch, d1, d2), tick));
	}

	@Test
	public void openAndSaveKeepsNotesTempoAndProgramChange() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t0 = seq.createTrack(), t1 = seq.createTrack(), t2 = seq.createTrack();
		t0.add(new MidiEvent(new MetaMessage(0x51, new byte[] { 0x07, 0x0B, 0x12 }, 3), 0)); // 461586 us
		add(t1, ShortMessage.PROGRAM_CHANGE, 0, 5, 0, 0);
		add(t1, ShortMessage.NOTE_ON, 0, 60, 100, 0);
		add(t1, ShortMessage.NOTE_OFF, 0, 60, 0, 480);
		add(t1, ShortMessage.NOTE_ON, 0, 70, 70, 100); // never closed
		add(t1, ShortMessage.NOTE_ON, 0, 64, 90, 480);
		add(t1, ShortMessage.NOTE_ON, 0, 64, 0, 960);
		add(t2, ShortMessage.NOTE_ON, 1, 48, 80, 0);
		add(t2, ShortMessage.NOTE_ON, 1, 50, 60, 200); // zero length
		add(t2, ShortMessage.NOTE_OFF, 1, 50, 0, 200);
		add(t2, ShortMessage.NOTE_OFF, 1, 48, 0, 1920);
		openFile = new File(dir, "in.mid");
		saveFile = new File(dir, "out.mid");
		MidiSystem.write(seq, 1, openFile);

		MIDIEditorPanel panel = new MIDIEditorPanel();
		click(panel, "Open");
		// Waits until the watcher has recorded a message, for at most 500 × 20 ms = 10 s.
		for (int i = 0; i < 500 && messages.isEmpty(); i++)
			Thread.sleep(20);
		// Five note-ons with velocity above 0 are counted, but only three are loaded: the unclosed
		// 70 and the zero-length 50 are dropped.
		assertEquals("[Finished loading MIDI. Note count: 5 Loaded notes: 3]", messages.toString());
		// The saved file is read as soon as the click returns, so the save must already be
		// finished by then.
		click(panel, "Save");

		Track[] tracks = MidiSystem.getSequence(saveFile).getTracks();
		assertEquals(3, tracks.length);
		List<String> notes = new ArrayList<String>(), other = new ArrayList<String>();
		// Open notes are keyed by channel × 128 + key. For example, channel 1 key 48 gives 176,
		// and key / 128 recovers the channel.
		Map<Integer, String> open = new HashMap<Integer, String>();
		for (int i = 0; i < tracks.length; i++) {
			for (int e = 0; e < tracks[i].size(); e++) {
				MidiMessage m = tracks[i].get(e).getMessage();
				long tick = tracks[i].get(e).getTick();
				byte[] b = m.getMessage();
				if (m instanceof ShortMessage && ((ShortMessage) m).getCommand() == ShortMessage.PROGRAM_CHANGE)
					other.add(i + " program " + b[1] + " at " + tick);
				else if (m instanceof ShortMessage) {
					ShortMessage s = (ShortMessage) m;
					int key = s.getChannel() * 128 + s.getData1();
					// A note-on with velocity 0 ends a note, just like NOTE_OFF.
					if (s.getCommand() == ShortMessage.NOTE_ON && s.getData2() > 0)
						open.put(key, i + " " + s.getData1() + " v" + s.getData2() + " " + tick + "-");
					else
						notes.add(open.remove(key) + tick + " " + key / 128);
				} else if (((MetaMessage) m).getType() == 0x51)
					other.add(i + " tempo " + b[3] + "," + b[4] + "," + b[5] + " at " + tick);
			}
		}
		// Sorting makes the comparison independent of the order of tracks and events.
		notes.sort(null);
		assertEquals("[1 60 v100 0-480 0, 1 64 v90 480-960 0, 2 48 v80 0-1920 1]", notes.toString());
		assertEquals("[0 program 5 at 0, 0 tempo 7,11,18 at 0]", other.toString());
		assertEquals(0, open.size());
	}

	/**
	 * The MIDIFile constructor is used without the panel. The watcher is started so that any
	 * dialog shown by the load gets closed instead of blocking.
	 */
	@Test
	public void pollingIsLoadingWaitsForTheLoad() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t = seq.createTrack();
		add(t, ShortMessage.NOTE_ON, 0, 60, 100, 0);
		add(t, ShortMessage.NOTE_OFF, 0, 60, 0, 480);
		openFile = new File(dir, "in.mid");
		MidiSystem.write(seq, 1, openFile);
		watcher.start();
		MIDIFile midi = new MIDIFile(openFile.getPath());
		while (midi.isLoading())
			Thread.sleep(20);
		assertTrue(midi.hasLoadSucceded());
		assertEquals(1, midi.getSlices().get(0).getNotes().size());
	}

	/**
	 * The watcher would answer a save chooser with saveFile, so the missing file shows that
	 * nothing was written.
	 */
	@Test
	public void saveBeforeOpenWritesNothing() throws Exception {
		saveFile = new File(dir, "out.mid");
		click(new MIDIEditorPanel(), "Save");
		assertFalse(saveFile.exists());
		assertEquals(0, messages.size());
	}

}
