package zenneLio.tgmsynth.synth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TGMSynthTest {

	// Run in a JVM of its own, whose ALSA default device writes what it is given to a file.
	public static void main(String[] args) throws Exception {
		TGMSynth synth = new TGMSynth(512);
		// Synth keys count from middle C, so MIDI note 69 is key 9.
		synth.noteOn(0, 69 - 60, 100);
		// 300 ms at 44100 Hz is about 13230 samples, some 130 cycles, well over the 50 required.
		Thread.sleep(300);
		synth.closeSynth();
	}

	@Test
	public void aHeldNoteIsASquareWaveOfItsPitchAndVelocity(@TempDir Path dir) throws Exception {
		Path raw = dir.resolve("out.raw");
		Path conf = dir.resolve("asound.conf");
		// Keeps the system configuration and sends the default device's raw frames to the file.
		Files.writeString(conf, "</usr/share/alsa/alsa.conf>\npcm.!default { type file slave.pcm \"null\" file \"" + raw + "\" format \"raw\" }\n");
		ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), TGMSynthTest.class.getName()).inheritIO();
		// Only the child JVM sees this configuration.
		pb.environment().put("ALSA_CONFIG_PATH", conf.toString());
		Process p = pb.start();
		try {
			// Bounded to 20 s; the forced destroy ends a child that hangs.
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
		// The raw file holds signed 16-bit little-endian samples.
		ShortBuffer s = ByteBuffer.wrap(Files.readAllBytes(raw)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		// 100 / 127 × 2048 = 1612.6, which becomes 1612.
		short level = (short) (100 / 127f * 2048);
		// the panel's key for MIDI note 69 is 440 Hz, as in the converter
		double period = 44100 / 440.0;
		int first = 0;
		// Skips the silence before the note, and the loop below skips the silence after it.
		while (s.get(first) == 0) {
			first++;
		}
		int last = s.limit() - 1;
		while (s.get(last) == 0) {
			last--;
		}
		// Whole cycles between the first and last level change: a half at +level, then one at -level.
		int start = first;
		// Skips the first run, which may be partial, then any negative half, so counting starts on
		// a rising edge.
		while (s.get(start) == s.get(first)) {
			start++;
		}
		while (s.get(start) < 0) {
			start++;
		}
		int cycles = 0;
		int i = start;
		// Stops two periods before the end, so a cut-off last cycle is never measured.
		for (; i < last - 2 * period; cycles++) {
			int up = i;
			while (s.get(i) == level) {
				i++;
			}
			int down = i;
			while (s.get(i) == -level) {
				i++;
			}
			// A half period of 50.11 samples is rounded to 50 or 51, hence the tolerance of 1.5.
			assertEquals(period / 2, down - up, 1.5);
			assertEquals(period, i - up, 1.5);
		}
		assertTrue(cycles > 50, "cycles: " + cycles);
		// Averaged over many cycles, the period has to be within 0.1 sample.
		assertEquals(period, (i - start) / (double) cycles, 0.1, "mean period");
	}
}
