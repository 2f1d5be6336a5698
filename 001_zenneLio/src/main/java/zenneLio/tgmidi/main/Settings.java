/*
 * Holds six player settings and reads and writes them, plus the soundfont list, as text files in a
 * TGMIDI folder under the appdata environment variable. loadSettings gives fixed defaults when
 * settings.txt is absent and otherwise parses six lines in constructor order, the same order
 * saveSettings writes, so the two must change together.
 */
package zenneLio.tgmidi.main;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TGMIDI's settings, kept as plain text files in the settings folder
 */
public class Settings {

	private int volume;
	private int voiceLimit;
	private int renderingLimit;
	private int audioFrequency;
	private boolean noteOff;
	private boolean disableFx;

	public Settings(int volume, int voiceLimit, int renderingLimit, int audioFrequency, boolean noteOff, boolean disableFx) {
		this.volume = volume;
		this.voiceLimit = voiceLimit;
		this.renderingLimit = renderingLimit;
		this.audioFrequency = audioFrequency;
		this.noteOff = noteOff;
		this.disableFx = disableFx;
	}

	/**
	 * A file in the settings folder, built as TGMIDIPanel builds the folder
	 */
	private static File file(String name) {
		// If appdata is unset, getenv returns null and the string concatenation yields a folder
		// path starting with "null".
		return new File(System.getenv("appdata") + "\\TGMIDI\\", name);
	}

	/**
	 * @return the saved settings, the defaults when none are saved yet
	 */
	public static Settings loadSettings() throws Exception {
		File f = file("settings.txt");
		if (!f.exists()) {
			// Defaults: volume 100, voice limit 500, rendering limit 0, 44100 Hz, note-off and
			// effects flags off.
			return new Settings(100, 500, 0, 44100, false, false);
		}
		// One value a line, in the constructor's order
		List<String> l = Files.readAllLines(f.toPath());
		// Fewer than six lines throw IndexOutOfBoundsException and a non-number throws
		// NumberFormatException; parseBoolean reads anything but "true" in any case as false.
		return new Settings(Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2)), Integer.parseInt(l.get(3)), Boolean.parseBoolean(l.get(4)), Boolean.parseBoolean(l.get(5)));
	}

	public static void saveSettings(Settings s) throws Exception {
		Files.write(file("settings.txt").toPath(), Arrays.asList("" + s.volume, "" + s.voiceLimit, "" + s.renderingLimit, "" + s.audioFrequency, "" + s.noteOff, "" + s.disableFx));
	}

	/**
	 * @return the saved soundfont list, empty when none is saved yet
	 */
	public static List<Soundfont> loadSoundfonts() throws Exception {
		List<Soundfont> soundfonts = new ArrayList<Soundfont>();
		File f = file("soundfonts.txt");
		if (f.exists()) {
			// Each line: enabled (true/false), a space, the path
			for (String line : Files.readAllLines(f.toPath())) {
				// The path is everything after the first space, so paths with spaces survive; a
				// line with no space makes substring(0, -1) throw.
				soundfonts.add(new Soundfont(new File(line.substring(line.indexOf(' ') + 1)), Boolean.parseBoolean(line.substring(0, line.indexOf(' ')))));
			}
		}
		return soundfonts;
	}

	public static void saveSoundfonts(List<Soundfont> soundfonts) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (Soundfont sf : soundfonts) {
			// Written as flag, space, path, which is the form loadSoundfonts splits at the first
			// space.
			lines.add(sf.isEnabled() + " " + sf.getLocation().getPath());
		}
		Files.write(file("soundfonts.txt").toPath(), lines);
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getVoiceLimit() {
		return voiceLimit;
	}

	public void setVoiceLimit(int voiceLimit) {
		this.voiceLimit = voiceLimit;
	}

	public int getRenderingLimit() {
		return renderingLimit;
	}

	public void setRenderingLimit(int renderingLimit) {
		this.renderingLimit = renderingLimit;
	}

	public int getAudioFrequency() {
		return audioFrequency;
	}

	public void setAudioFrequency(int audioFrequency) {
		this.audioFrequency = audioFrequency;
	}

	public boolean isNoteOff() {
		return noteOff;
	}

	public void setNoteOff(boolean noteOff) {
		this.noteOff = noteOff;
	}

	public boolean isDisableFx() {
		return disableFx;
	}

	public void setDisableFx(boolean disableFx) {
		this.disableFx = disableFx;
	}

}
