// Stand-in for the native synth library's soundfont handle (see the class comment).
package jouvieje.bass.structures;

import javax.sound.midi.Soundbank;

/**
 * Stand-in for the soundfont handle of the native synth library TGMSynthesizer was written for:
 * a plain holder of the loaded soundfont.
 */
public class HSOUNDFONT {

	private final Soundbank soundbank;

	public HSOUNDFONT(Soundbank soundbank) {
		this.soundbank = soundbank;
	}

	public Soundbank getSoundbank() {
		return soundbank;
	}

}
