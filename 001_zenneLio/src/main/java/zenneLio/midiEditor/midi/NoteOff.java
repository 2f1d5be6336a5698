/*
 * A note off with pitch, release velocity and channel; the status is 0x80 ORed with the channel,
 * and the message is 3 bytes long.
 */
package zenneLio.midiEditor.midi;

public class NoteOff extends MIDIEvent {

	private int pitch;
	private int velocity;
	private int channel;

	public NoteOff(long tick, int pitch, int velocity, int channel, long delta) {
		super(tick, false, (byte) (0x80 | channel), 3, delta);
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
