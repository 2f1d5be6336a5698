package zenneLio.tgmsynth.synth;

/**
 * One square-wave voice. The key is the MIDI key less 60; the pitch rule is the converter's
 * (key 9, MIDI note 69, = 440 Hz).
 */
public class Note {

	private int key;
	private int channel;
	private float status = 0.0f; // phase in milliseconds
	private float cycleLength; // milliseconds per cycle
	private float upStrength;

	public Note(int key, int velocity, int channel) {
		this.key = key;
		this.channel = channel;
		// Example: key 9 gives 440 Hz and 2.2727 ms per cycle, and key -3 (MIDI 57) gives 220 Hz
		// and 4.5454 ms.
		cycleLength = (float) (1000d / (Math.pow(2d, (key - 9d) / 12d) * 440d));
		// A full-velocity voice peaks at 2048, so 16 of them sum without clipping.
		upStrength = velocity / 127.0f * 2048.0f;
	}

	public float getStatus() {
		return status;
	}

	public void setStatus(float status) {
		this.status = status;
	}

	public float getCycleLength() {
		return cycleLength;
	}

	public float getUpStrength() {
		return upStrength;
	}

	/**
	 * The negative of upStrength, so the square wave is symmetric about zero.
	 */
	public float getDownStrength() {
		return -upStrength;
	}

	// Equal when key and channel match, so a note-off finds its note whatever the velocity.
	@Override
	public boolean equals(Object o) {
		return o instanceof Note && ((Note) o).key == key && ((Note) o).channel == channel;
	}

}
