// Stand-in for the outside WAV file class the code was written against (WavFile.WavFile):
// writes and reads PCM WAV files through javax.sound.sampled.
package WavFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class WavFile {

	private File file;
	private AudioFormat format;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private AudioInputStream in;

	public static WavFile newWavFile(File file, int numChannels, long numFrames, int validBits, long sampleRate) throws Exception {
		WavFile wav = new WavFile();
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

	public static WavFile openWavFile(File file) throws Exception {
		WavFile wav = new WavFile();
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		// 8- and 16-bit PCM are both read as 16-bit signed little-endian.
		wav.format = new AudioFormat(in.getFormat().getSampleRate(), 16, in.getFormat().getChannels(), true, false);
		wav.in = AudioSystem.getAudioInputStream(wav.format, in);
		return wav;
	}

	public long getNumFrames() {
		return in.getFrameLength();
	}

	/**
	 * Reads up to frames frames into buffer as interleaved samples (-1..1); returns the number read.
	 */
	public int readFrames(double[] buffer, int frames) throws Exception {
		byte[] b = in.readNBytes(frames * format.getFrameSize());
		for (int i = 0; i < b.length / 2; i++) buffer[i] = (short) (b[2 * i] & 0xFF | b[2 * i + 1] << 8) / 32768d;
		return b.length / format.getFrameSize();
	}

}
