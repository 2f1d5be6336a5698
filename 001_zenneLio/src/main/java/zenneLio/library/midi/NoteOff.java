/*
 * A note off event with key, velocity and channel; the status byte is 0x80 plus the channel, so
 * channel 3 gives 0x83.
 */
package zenneLio.library.midi;

public class NoteOff extends MIDIEvent {

	private int key;
	private int velocity;
	private int channel;

	public NoteOff(long tick, int key, int velocity, int channel, long delta) {
		super(tick, false, (byte)(0x80 + channel), 3, delta);

		this.key = key;
		this.velocity = velocity;
		this.channel = channel;
	}

	public int getKey(){ return this.key; }
	public int getVelocity(){ return this.velocity; }
	public int getChannel(){ return this.channel; }

}
