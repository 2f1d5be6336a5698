/*
 * Stores a note-off event's channel, key and velocity; the status byte passed up is 0x80 ORed with
 * the channel, so channel 3 gives 0x83.
 */
package zenneLio.midiPlayerGL.midi;

public class NoteOff extends MIDIEvent {

	private int channel;
	private int noteValue;
	private int velocity;

	public NoteOff(long tick, int channel, int noteValue, int velocity) {
		super(tick, false, (byte)(0x80 | channel));
		this.channel = channel;
		this.noteValue = noteValue;
		this.velocity = velocity;
	}

	public int getChannel() {
		return channel;
	}

	public int getNoteValue() {
		return noteValue;
	}

	public int getVelocity() {
		return velocity;
	}

}
