/*
 * Tests the TGMIDI panel and the static TGMSynthesizer engine. The panel tests send MIDI through a
 * virtual input port and poll the active voice count, and the settings test round-trips the
 * settings and soundfont list through files in a settings folder. The soundfont test builds two
 * banks from the JDK's emergency soundbank, one with programs 0 and 55 swapped, and uses the voice
 * count of one note to tell which bank is playing. Every test starts from deleted settings files,
 * and all of them share the engine's static state.
 */
package zenneLio.tgmidi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.media.sound.EmergencySoundbank;
import com.sun.media.sound.SF2Instrument;
import com.sun.media.sound.SF2Soundbank;

import zenneLio.synthesizer.main.MidiEvent;
import zenneLio.synthesizer.main.TGMSynthesizer;
import zenneLio.tgmidi.gui.TGMIDIPanel;
import zenneLio.tgmidi.main.Settings;
import zenneLio.tgmidi.main.Soundfont;

/**
 * The separate-thread mode aborts a test that hangs, for example waiting on the port or the
 * engine, after 60 s.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TGMIDITest {

	/** The settings folder, as the panel builds it (appdata is set by the pom) */
	static final File FOLDER = new File(System.getenv("appdata") + "\\TGMIDI\\");

	@BeforeEach
	void firstStart() {
		// Deleting both files makes every test see a first start with default settings and an
		// empty soundfont list.
		new File(FOLDER, "settings.txt").delete();
		new File(FOLDER, "soundfonts.txt").delete();
	}

	/**
	 * Returns the receiver attached to the first transmitter of the port with the name below.
	 * Sending to that receiver reaches whoever listens on the port, as if the port had received
	 * the message. Fails with an AssertionError when no such port exists.
	 */
	static Receiver portReceiver() throws Exception {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (info.getName().equals("loopMIDI Port")) {
				return MidiSystem.getMidiDevice(info).getTransmitters().get(0).getReceiver();
			}
		}
		throw new AssertionError("no port");
	}

	static void send(Receiver r, int command, int data1, int data2) throws Exception {
		// Always uses channel 0. A timestamp of -1 means the message has no timestamp.
		r.send(new ShortMessage(command, 0, data1, data2), -1);
	}

	/** Waits up to 3 s for the active voices to match, returns them */
	static int voices(IntPredicate match) throws Exception {
		// Polls up to 150 × 20 ms = 3 s and returns the last count even without a match, so a
		// failed assertion shows the real value.
		int v = TGMSynthesizer.getActiveVoices();
		for (int i = 0; i < 150 && !match.test(v); i++) {
			Thread.sleep(20);
			v = TGMSynthesizer.getActiveVoices();
		}
		return v;
	}

	/**
	 * Depth-first search that adds every matching component, nested ones included, to the list it
	 * was given.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Returns the first button found whose text starts with the given prefix, and fails with that
	 * prefix when none does.
	 */
	static AbstractButton button(TGMIDIPanel panel, String text) {
		for (AbstractButton b : find(panel, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().startsWith(text)) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void portNotesDriveTheVoices() throws Exception {
		TGMIDIPanel panel = new TGMIDIPanel();
		try {
			Receiver port = portReceiver();
			// an organ: one voice a note, held until released
			send(port, ShortMessage.PROGRAM_CHANGE, 16, 0);
			send(port, ShortMessage.NOTE_ON, 60, 100);
			assertEquals(1, voices(v -> v == 1));
			send(port, ShortMessage.NOTE_ON, 60, 0);
			assertEquals(0, voices(v -> v == 0));

			send(port, ShortMessage.NOTE_ON, 60, 100);
			send(port, ShortMessage.NOTE_ON, 64, 100);
			assertEquals(2, voices(v -> v == 2));
			button(panel, "Send NoteOff to all").doClick();
			assertEquals(0, voices(v -> v == 0));

			// the voice limit holds (the engine is reopened with the channel's program kept)
			find(panel, JSpinner.class, new ArrayList<JSpinner>()).get(0).setValue(3);
			assertEquals(3, TGMSynthesizer.getMaxVoices());
			for (int key = 50; key < 60; key++) {
				send(port, ShortMessage.NOTE_ON, key, 100);
			}
			// Gives all ten note-ons time to arrive, so the count is not taken in the middle of
			// the burst.
			Thread.sleep(100);
			assertEquals(3, voices(v -> v == 3));
			button(panel, "Send NoteOff to all").doClick();
			assertEquals(0, voices(v -> v == 0));

			// two overlapping instances: a note off releases both, or with the option only the oldest
			send(port, ShortMessage.NOTE_ON, 67, 100);
			send(port, ShortMessage.NOTE_ON, 67, 100);
			assertEquals(2, voices(v -> v == 2));
			send(port, ShortMessage.NOTE_OFF, 67, 0);
			assertEquals(0, voices(v -> v == 0));
			button(panel, "Only release the oldest").doClick();
			send(port, ShortMessage.NOTE_ON, 67, 100);
			send(port, ShortMessage.NOTE_ON, 67, 100);
			assertEquals(2, voices(v -> v == 2));
			send(port, ShortMessage.NOTE_OFF, 67, 0);
			// Waits for the released voice to fade before checking that exactly one voice remains.
			Thread.sleep(500);
			assertEquals(1, voices(v -> v == 1));
			send(port, ShortMessage.NOTE_OFF, 67, 0);
			assertEquals(0, voices(v -> v == 0));

			// a render load past the limit cuts a held note (the panel sets the limit again on start)
			send(port, ShortMessage.NOTE_ON, 60, 100);
			assertEquals(1, voices(v -> v == 1));
			TGMSynthesizer.setRenderingLimit(0.001f);
			assertEquals(0, voices(v -> v == 0));
		} finally {
			// Closing the panel stops the engine, which the assertion after the block checks.
			panel.windowClosing(null);
		}
		assertFalse(TGMSynthesizer.isSynthStarted());
	}

	@Test
	void settingsAndSoundfontsComeBack() throws Exception {
		Settings s = Settings.loadSettings();
		assertEquals(List.of(100, 500, 0, 44100), List.of(s.getVolume(), s.getVoiceLimit(), s.getRenderingLimit(), s.getAudioFrequency()));
		assertFalse(s.isNoteOff() || s.isDisableFx());
		assertTrue(Settings.loadSoundfonts().isEmpty());

		// The constructor arguments follow the getters in the assertion below: volume, voice
		// limit, rendering limit, frequency, then the two flags.
		Settings.saveSettings(new Settings(37, 12, 80, 22050, true, true));
		s = Settings.loadSettings();
		assertEquals(List.of(37, 12, 80, 22050), List.of(s.getVolume(), s.getVoiceLimit(), s.getRenderingLimit(), s.getAudioFrequency()));
		assertTrue(s.isNoteOff() && s.isDisableFx());

		// A path containing a space and a disabled entry must both come back unchanged.
		Settings.saveSoundfonts(List.of(new Soundfont(new File("/a b/x.sf2"), true), new Soundfont(new File("/c/y.sfz"), false)));
		List<Soundfont> list = Settings.loadSoundfonts();
		assertEquals(2, list.size());
		assertEquals(new File("/a b/x.sf2"), list.get(0).getLocation());
		assertTrue(list.get(0).isEnabled());
		assertEquals(new File("/c/y.sfz"), list.get(1).getLocation());
		assertFalse(list.get(1).isEnabled());
	}

	/** Voices of one note of program 0 with the panel's soundfont list */
	static int pianoVoices(List<Soundfont> list) throws Exception {
		Settings.saveSoundfonts(list);
		TGMIDIPanel panel = new TGMIDIPanel();
		try {
			send(portReceiver(), ShortMessage.NOTE_ON, 60, 100);
			// all voices of a note start together
			return voices(v -> v > 0);
		} finally {
			panel.windowClosing(null);
		}
	}

	@Test
	void soundfontsChangeTheSound(@TempDir Path dir) throws Exception {
		// plain: the engine's own piano (2 voices); swapped: program 0 is a 3-voice instrument
		SF2Soundbank bank = EmergencySoundbank.createSoundbank();
		File plain = dir.resolve("plain.sf2").toFile();
		File swapped = dir.resolve("swapped.sf2").toFile();
		bank.save(plain);
		// In bank 0, program p becomes 55 − p, so programs 0 and 55 trade places.
		for (javax.sound.midi.Instrument i : bank.getInstruments()) {
			int program = i.getPatch().getProgram();
			if (i.getPatch().getBank() == 0 && (program == 0 || program == 55)) {
				((SF2Instrument) i).setPatch(new Patch(0, 55 - program));
			}
		}
		bank.save(swapped);

		assertEquals(3, pianoVoices(List.of(new Soundfont(swapped, true), new Soundfont(plain, true))));
		// the first soundfont wins; a disabled one is left out
		assertEquals(2, pianoVoices(List.of(new Soundfont(plain, true), new Soundfont(swapped, true))));
		assertEquals(2, pianoVoices(List.of(new Soundfont(swapped, false))));

		// without the default instruments only a loaded soundfont sounds
		TGMSynthesizer.startSynth(44100, false);
		try {
			TGMSynthesizer.sendEvent(new MidiEvent(1, 0, 60, 100));
			// The check is exact after a fixed pause, because no voice is expected to start at
			// all.
			Thread.sleep(100);
			assertEquals(0, TGMSynthesizer.getActiveVoices());
			TGMSynthesizer.loadFont(swapped.getPath());
			TGMSynthesizer.sendEvent(new MidiEvent(1, 0, 62, 100));
			assertEquals(3, voices(v -> v > 0));
		} finally {
			TGMSynthesizer.stopSynth();
		}
	}
}
