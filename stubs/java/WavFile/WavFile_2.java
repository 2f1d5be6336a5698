// Stand-in for the outside WAV file class the code was written against (WavFile.WavFile_2):
// writes PCM WAV files through javax.sound.sampled.
package WavFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class WavFile_2 {

	private File file;
	private AudioFormat format;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public static WavFile_2 newWavFile(File file, int numChannels, long numFrames, int validBits, long sampleRate) throws Exception {
		WavFile_2 wav = new WavFile_2();
		wav.file = file;
		// 8-bit WAV samples are unsigned, wider ones signed, all little-endian.
		wav.format = new AudioFormat(sampleRate, validBits, numChannels, validBits > 8, false);
		return wav;
	}

	/**
	 * Adds frames from one array of samples (-1..1) per channel; the file is written on close.
	 */
	public int writeFrames(double[][] samples, int frames) throws Exception {
		int bits = format.getSampleSizeInBits();
		long max = (1L << (bits - 1)) - 1;
		for (int f = 0; f < frames; f++) {
			for (double[] channel : samples) {
				long value = Math.round(channel[f] * max) + (bits == 8 ? 128 : 0);
				for (int b = 0; b < bits; b += 8) out.write((int) (value >> b));
			}
		}
		return frames;
	}

	public void close() throws Exception {
		if (file != null) AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(out.toByteArray()), format, out.size() / format.getFrameSize()), AudioFileFormat.Type.WAVE, file);
	}

}
