package zenneLio.synthesizer.main;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Soundbank;
import javax.sound.midi.VoiceStatus;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import com.sun.media.sound.AudioSynthesizer;
import com.sun.media.sound.SoftSynthesizer;

import jouvieje.bass.structures.HSOUNDFONT;

/**
 * TGM's soundfont synthesizer. The JDK's software synthesizer renders it (SF2 soundfonts) as an
 * audio stream, which our own audio thread reads in blocks and writes to the default audio line.
 */
public class TGMSynthesizer {

	/**
	 * Each MIDI channel has this many copies in the engine, so overlapping instances of a key
	 * can sound on different copies and be released one by one
	 */
	private static final int LAYERS = 4;

	/**
	 * The engine makes all its voices up front, so it is opened with at most this many
	 */
	private static final int MAX_POLYPHONY = 4096;

	private static AudioSynthesizer synth;
	private static AudioInputStream stream;
	private static MidiChannel[] channels;
	private static SourceDataLine line;
	private static Thread thread;
	/**
	 * Read without the lock by the render loop and isSynthStarted, so a stop is seen at the next
	 * block.
	 */
	private static volatile boolean started = false;
	private static int frequency;
	private static boolean loadDefaultSoundbank;

	/**
	 * The loaded soundfonts in load order (a later one wins for the same instrument)
	 */
	private static List<HSOUNDFONT> fonts = new ArrayList<HSOUNDFONT>();

	/**
	 * Start stamp of each sounding key per layer, channel and key, 0 when not sounding
	 */
	private static long[][][] stamps = new long[LAYERS][16][128];
	private static long stampCounter = 0;

	/**
	 * Set without the lock and read by the audio thread every block.
	 */
	private static volatile int volume = 100;
	private static int maxVoices = 500;
	private static volatile float renderingLimit = 0;
	private static volatile float renderingTime = 0;
	private static boolean fxOff = false;
	private static boolean onlyOldest = false;

	public static void startSynth(int frequency) throws SynthesizerException {
		startSynth(frequency, true);
	}

	/**
	 * Starts the synth. loadDefaultSoundbank loads the engine's own default instruments, for a
	 * caller that may bring no soundfont; without them nothing sounds until a soundfont is loaded.
	 */
	public static synchronized void startSynth(int frequency, boolean loadDefaultSoundbank) throws SynthesizerException {
		if (started) {
			throw new SynthesizerException("The synthesizer is already started");
		}
		TGMSynthesizer.frequency = frequency;
		TGMSynthesizer.loadDefaultSoundbank = loadDefaultSoundbank;
		try {
			openEngine();
			AudioFormat format = stream.getFormat();
			line = AudioSystem.getSourceDataLine(format);
			// 8 blocks of 10ms
			line.open(format, frequency / 100 * 4 * 8);
			line.start();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SynthesizerException("Error starting the synthesizer: " + e);
		}
		// Set only once the line is open, so a failed start can be retried; the render loop runs
		// while it is true.
		started = true;
		thread = new Thread(new Runnable() {
			public void run() {
				render();
			}
		}, "TGMSynthesizer");
		thread.setDaemon(true);
		thread.start();
	}

	public static void stopSynth() throws SynthesizerException {
		synchronized (TGMSynthesizer.class) {
			check();
			started = false;
		}
		// The join is outside the lock because render takes it every block and could never finish.
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (TGMSynthesizer.class) {
			// Closed only after the audio thread has ended, so it never reads a closed stream.
			line.close();
			synth.close();
			// A later start begins with no soundfonts.
			fonts.clear();
			renderingTime = 0;
		}
	}

	public static boolean isSynthStarted() {
		return started;
	}

	/**
	 * Opens the engine with the current settings and soundfonts. A running engine is replaced and
	 * its channels' state is carried over (its sounding notes end).
	 */
	private static void openEngine() throws Exception {
		Map<String, Object> info = new HashMap<String, Object>();
		// Clamped to 1..MAX_POLYPHONY: 0 gives 1, 10000 gives 4096.
		info.put("max polyphony", Math.max(1, Math.min(maxVoices, MAX_POLYPHONY)));
		// Copy l of MIDI channel c is engine channel l * 16 + c.
		info.put("midi channels", 16 * LAYERS);
		info.put("reverb", !fxOff);
		info.put("chorus", !fxOff);
		info.put("load default soundbank", loadDefaultSoundbank);
		AudioSynthesizer s = new SoftSynthesizer();
		// 16-bit signed little-endian stereo, the layout render decodes and sizes its blocks by.
		AudioInputStream st = s.openStream(new AudioFormat(frequency, 16, 2, true, false), info);
		for (HSOUNDFONT font : fonts) {
			s.loadAllInstruments(font.getSoundbank());
		}
		MidiChannel[] ch = s.getChannels();
		if (synth != null && synth.isOpen()) {
			for (int i = 0; i < ch.length; i++) {
				// Controllers 120 and up are channel mode messages (sound off, reset, notes off),
				// which would act rather than restore.
				for (int c = 0; c < 120; c++) {
					ch[i].controlChange(c, channels[i].getController(c));
				}
				// Bank from controllers 0 and 32 (MSB, LSB): MSB 1 and LSB 2 give bank 130.
				ch[i].programChange(channels[i].getController(0) * 128 + channels[i].getController(32), channels[i].getProgram());
				ch[i].setPitchBend(channels[i].getPitchBend());
				ch[i].setChannelPressure(channels[i].getChannelPressure());
			}
			synth.close();
		}
		// Set only at the end, so if opening throws, the running engine stays in use.
		synth = s;
		stream = st;
		channels = ch;
	}

	private static void reopen() throws SynthesizerException {
		try {
			openEngine();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SynthesizerException("Error applying the setting: " + e);
		}
	}

	/**
	 * The audio thread: renders 10ms blocks, times them, cuts voices while the rendering time
	 * passes the limit, applies the volume and writes them to the line
	 */
	private static void render() {
		byte[] buffer = new byte[frequency / 100 * 4];
		// 10 ms in nanoseconds: 441 frames at 44100 Hz give 10000000; at 22050 Hz, 220 frames give
		// 9977324.
		long blockNanos = buffer.length / 4 * 1000000000L / frequency;
		long start = System.nanoTime();
		long written = 0;
		while (started) {
			try {
				int n;
				// The lock keeps events and engine swaps out of a block's read.
				synchronized (TGMSynthesizer.class) {
					long time = System.nanoTime();
					n = stream.read(buffer, 0, buffer.length);
					// The load: a running average of the blocks' render time, over about the last second
					renderingTime += ((System.nanoTime() - time) * 100f / blockNanos - renderingTime) / 100;
					if (renderingLimit > 0 && renderingTime > renderingLimit) {
						// One channel is cut per block while the average stays over the limit.
						cutVoices();
					}
				}
				for (int i = 0; i + 1 < n; i += 2) {
					// Little-endian 16-bit samples; a volume of 0..100 keeps them in range, e.g.
					// 32767 at 50 gives 16383.
					int sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8)) * volume / 100;
					buffer[i] = (byte) sample;
					buffer[i + 1] = (byte) (sample >> 8);
				}
				line.write(buffer, 0, n);
				written += blockNanos;
				// A line that takes data faster than it plays (like ALSA's null device) must not
				// let the synth run ahead of real time
				long ahead = written - (System.nanoTime() - start) - 8 * blockNanos;
				if (ahead > 0) {
					Thread.sleep(ahead / 1000000, (int) (ahead % 1000000));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cuts the voices of the engine channel that has the most
	 */
	private static void cutVoices() {
		int[] count = new int[channels.length];
		int most = 0;
		for (VoiceStatus v : synth.getVoiceStatus()) {
			// On a tie the channel that reached the count first is cut; with no active voice,
			// channel 0.
			if (v.active && ++count[v.channel] > count[most]) {
				most = v.channel;
			}
		}
		channels[most].allSoundOff();
	}

	private static void check() throws SynthesizerException {
		if (!started) {
			throw new SynthesizerException("The synthesizer is not started");
		}
	}

	/**
	 * The layer of the oldest sounding instance of a key, 0 if none sounds
	 */
	private static int oldest(int channel, int key) {
		int layer = 0;
		for (int l = 1; l < LAYERS; l++) {
			// A stamp of 0 is a free layer, so any sounding layer replaces it.
			if (stamps[l][channel][key] != 0 && (stamps[layer][channel][key] == 0 || stamps[l][channel][key] < stamps[layer][channel][key])) {
				layer = l;
			}
		}
		return layer;
	}

	public static synchronized void sendEvent(MidiEvent event) throws SynthesizerException {
		check();
		int c = event.channel;
		int key = event.param1;
		// Velocity 0 falls through as a note off.
		if (event.type == 1 && event.param2 > 0) {
			int layer = 0;
			// Overlapping instances go to free copies of the channel (not for drums, channel 10)
			if (onlyOldest && c != 9) {
				layer = oldest(c, key);
				// Counting down leaves the lowest free layer; with none free, the oldest
				// instance's layer is reused.
				for (int l = LAYERS - 1; l >= 0; l--) {
					if (stamps[l][c][key] == 0) {
						layer = l;
					}
				}
			}
			// Pre-incremented, so a stamp is never 0 and a larger one is newer.
			stamps[layer][c][key] = ++stampCounter;
			channels[layer * 16 + c].noteOn(key, event.param2);
			return;
		}
		if (event.type == 1 && onlyOldest) {
			int layer = oldest(c, key);
			// With no instance sounding this is layer 0.
			stamps[layer][c][key] = 0;
			channels[layer * 16 + c].noteOff(key);
			return;
		}
		// Everything else goes to all copies so they stay alike; a note off here releases every
		// instance.
		for (int l = 0; l < LAYERS; l++) {
			MidiChannel ch = channels[l * 16 + c];
			switch (event.type) {
			case 1:
				stamps[l][c][key] = 0;
				ch.noteOff(key);
				break;
			case 2:
				ch.programChange(event.param1);
				break;
			case 3:
				ch.setChannelPressure(event.param1);
				break;
			case 4:
				// 14-bit value: param1 0 and param2 64 give 8192, the center.
				ch.setPitchBend(event.param1 | event.param2 << 7);
				break;
			case 18:
				Arrays.fill(stamps[l][c], 0);
				ch.allNotesOff();
				break;
			case 64:
				ch.controlChange(event.param1, event.param2);
				break;
			}
		}
	}

	public static synchronized HSOUNDFONT loadFont(String path) throws SynthesizerException {
		check();
		try {
			Soundbank soundbank = MidiSystem.getSoundbank(new File(path));
			// The instruments go into the running engine and into fonts, so a reopen loads them
			// again.
			if (!synth.loadAllInstruments(soundbank)) {
				throw new SynthesizerException("Unsupported soundfont");
			}
			HSOUNDFONT font = new HSOUNDFONT(soundbank);
			fonts.add(font);
			return font;
		} catch (Exception e) {
			throw new SynthesizerException("Error loading soundfont " + path + ": " + e);
		}
	}

	public static synchronized void unloadFont(HSOUNDFONT font) throws SynthesizerException {
		check();
		synth.unloadAllInstruments(font.getSoundbank());
		fonts.remove(font);
	}

	/**
	 * Loads the soundfonts, the first one winning where two have the same instrument. All that
	 * can be loaded are; the others are named in the exception.
	 */
	public static synchronized void loadFonts(List<String> paths) throws SynthesizerException {
		String failed = "";
		// Loaded last to first, since a later soundfont wins.
		for (int i = paths.size() - 1; i >= 0; i--) {
			try {
				loadFont(paths.get(i));
			} catch (SynthesizerException e) {
				failed += "\n" + e.getMessage();
			}
		}
		if (!failed.isEmpty()) {
			throw new SynthesizerException("Soundfonts not loaded:" + failed);
		}
	}

	/**
	 * @param volume percent, 0..100
	 */
	public static void setVolume(int volume) {
		TGMSynthesizer.volume = volume;
	}

	public static synchronized void setMaxVoices(int voices) throws SynthesizerException {
		maxVoices = voices;
		// Reopens only when the clamped value changes, as a reopen ends the sounding notes.
		if (started && Math.max(1, Math.min(voices, MAX_POLYPHONY)) != synth.getMaxPolyphony()) {
			reopen();
		}
	}

	public static synchronized int getMaxVoices() {
		return maxVoices;
	}

	public static int getActiveVoices() throws SynthesizerException {
		check();
		int voices = 0;
		for (VoiceStatus v : synth.getVoiceStatus()) {
			if (v.active) {
				voices++;
			}
		}
		return voices;
	}

	/**
	 * @param percent the most rendering time in percent of real time, 0 for no limit
	 */
	public static void setRenderingLimit(float percent) {
		renderingLimit = percent;
	}

	public static float getRenderingLimit() {
		return renderingLimit;
	}

	/**
	 * @return the percent of real time spent rendering, averaged over about the last second
	 */
	public static float getRenderingTime() {
		return renderingTime;
	}

	/**
	 * @param disable true switches reverb and chorus off
	 */
	public static synchronized void setUseFx(boolean disable) throws SynthesizerException {
		if (disable != fxOff) {
			fxOff = disable;
			if (started) {
				reopen();
			}
		}
	}

	/**
	 * When on, a note off releases only the oldest sounding instance of that key on that channel
	 */
	public static synchronized void setOnlyReleaseOnOverlapingInstances(boolean on) {
		onlyOldest = on;
	}

}
