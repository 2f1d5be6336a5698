/*
 * Stores a note-on event's channel, key and velocity; the status byte passed up is 0x90 ORed with
 * the channel, so channel 9 gives 0x99.
 */
package zenneLio.midiPlayerGL.midi;

public class NoteOn extends MIDIEvent {

	private int channel;
	private int noteValue;
	private int velocity;

	public NoteOn(long tick, int channel, int noteValue, int velocity) {
		super(tick, false, (byte)(0x90 | channel));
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
