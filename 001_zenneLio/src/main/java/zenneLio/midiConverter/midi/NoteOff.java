/*
 * A note off keeping only its channel and note number; the status is 0x80 ORed with the channel,
 * and the release velocity is not kept.
 */
package zenneLio.midiConverter.midi;

public class NoteOff extends MIDIEvent {

	private int channel;
	private int noteValue;

	public NoteOff(long tick, long delta, int channel, int noteValue) {
		super(tick, (byte) (0x80 | channel), delta);
		this.channel = channel;
		this.noteValue = noteValue;
	}

	public int getNoteValue() {
		return noteValue;
	}

	public int getChannel() {
		return channel;
	}

}
