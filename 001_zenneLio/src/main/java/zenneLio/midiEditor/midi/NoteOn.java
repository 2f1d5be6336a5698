/*
 * A note on with pitch, velocity and channel; the status is 0x90 ORed with the channel, so channel
 * 1 gives 0x91, and the message is 3 bytes long.
 */
package zenneLio.midiEditor.midi;

public class NoteOn extends MIDIEvent {

	private int pitch;
	private int velocity;
	private int channel;

	public NoteOn(long tick, int pitch, int velocity, int channel, long delta) {
		super(tick, false, (byte) (0x90 | channel), 3, delta);
		this.pitch = pitch;
		this.velocity = velocity;
		this.channel = channel;
	}

	public int getNoteValue() {
		return pitch;
	}

	public int getVelocity() {
		return velocity;
	}

	public int getChannel() {
		return channel;
	}

}
