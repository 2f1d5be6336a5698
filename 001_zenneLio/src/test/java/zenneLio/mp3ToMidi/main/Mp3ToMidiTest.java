/*
 * Runs the converter as a separate process in a temporary folder and checks the MIDI file it
 * writes from a tiny 16-bit mono WAV. The checks cover the resolution, the exact bytes of the
 * tempo track, the opening notes on channel 1, and one note every 256 ticks whose length follows
 * the current sample. A second test checks the exit code and message when there is no WAV.
 */
package zenneLio.mp3ToMidi.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.sound.midi.*;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Mp3ToMidiTest {

	@TempDir
	File dir;

	/** Runs Mp3ToMidi.main in a child JVM working in dir; returns its exit code and output. */
	String run() throws Exception {
		// Uses the same java executable and classpath, with the temporary folder as working
		// directory so that relative file names resolve there. Error output is merged into the
		// returned text.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), Mp3ToMidi.class.getName()).directory(dir).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child can never block on a full
		// pipe.
		String out = new String(p.getInputStream().readAllBytes());
		return p.waitFor() + " " + out;
	}

	@Test
	void writesNotesFollowingTheWav() throws Exception {
		short[] samples = {0, -32768, 16384, 32767, -32767, -16384, 8000, 0};
		byte[] b = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			// Little-endian: the low byte comes first, matching the AudioFormat below, which is
			// not big-endian.
			b[2 * i] = (byte) samples[i];
			b[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(8000, 16, 1, true, false), samples.length), AudioFileFormat.Type.WAVE, new File(dir, "LTT original.wav"));
		String out = run();
		assertTrue(out.startsWith("0 ") && out.contains("Done."), out);

		Sequence seq = MidiSystem.getSequence(new File(dir, "ltt.mid"));
		assertEquals(800, seq.getResolution());
		Track[] tracks = seq.getTracks();
		assertEquals(2, tracks.length);
		List<String> tempoTrack = new ArrayList<String>();
		for (int i = 0; i < tracks[0].size(); i++) tempoTrack.add(HexFormat.of().formatHex(tracks[0].get(i).getMessage().getMessage()));
		// 100 microseconds per quarter note (600,000 bpm), program 0, 4/4
		assertEquals(List.of("ff5103000064", "c000", "ff580404021808", "ff2f00"), tempoTrack);

		int opening = 0;
		long on = 0;
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < tracks[1].size(); i++) {
			MidiEvent e = tracks[1].get(i);
			if (!(e.getMessage() instanceof ShortMessage)) continue;
			ShortMessage m = (ShortMessage) e.getMessage();
			// Counts channel 1 note-ons with velocity 1 at tick 0 and note-offs at tick 100.
			if (m.getChannel() == 1) opening += m.getCommand() == ShortMessage.NOTE_ON && m.getData2() == 1 && e.getTick() == 0 || m.getCommand() == ShortMessage.NOTE_OFF && e.getTick() == 100 ? 1 : 0;
			else if (m.getCommand() == ShortMessage.NOTE_ON) on = e.getTick();
			else notes.add(on + ":" + (e.getTick() - on) + ":" + m.getData1());
		}
		assertEquals(256, opening);
		// 8,000,000 ticks a second: a new sample every 1024 ticks (from tick 1024), a note every 256
		List<String> expected = new ArrayList<String>();
		for (int pos = 1024; pos < 8192; pos += 256) {
			// The sample is mapped from [-1, 1) to a length of 0 to 255. For example, 0 gives 127,
			// 16384 gives 191 and 32767 gives 254, while -32768 and -32767 give 0. That drops 8 of
			// the 28 positions, leaving 20.
			int length = (int) ((samples[pos / 1024 - 1] / 32768d + 1) / 2 * 255);
			if (length != 0) expected.add(pos + ":" + length + ":44");
		}
		assertEquals(20, expected.size());
		assertEquals(expected, notes);
	}

	@Test
	void missingWavEndsWithError() throws Exception {
		String out = run();
		assertTrue(out.startsWith("1 Error:"), out);
	}
}
