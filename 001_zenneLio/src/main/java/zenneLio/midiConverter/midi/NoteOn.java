/*
 * A note on with channel, note number and velocity; the status is 0x90 ORed with the channel. The
 * constructor takes tick and delta first.
 */
package zenneLio.midiConverter.midi;

public class NoteOn extends MIDIEvent {

	private int channel;
	private int noteValue;
	private int velocity;

	public NoteOn(long tick, long delta, int channel, int noteValue, int velocity) {
		super(tick, (byte) (0x90 | channel), delta);
		this.channel = channel;
		this.noteValue = noteValue;
		this.velocity = velocity;
	}

	public int getNoteValue() {
		return noteValue;
	}

	public int getVelocity() {
		return velocity;
	}

	public int getChannel() {
		return channel;
	}

}
