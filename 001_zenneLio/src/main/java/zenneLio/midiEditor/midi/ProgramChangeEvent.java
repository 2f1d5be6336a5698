/*
 * A program change on a channel; the status is 0xC0 ORed with the channel, and the message is 2
 * bytes long.
 */
package zenneLio.midiEditor.midi;

public class ProgramChangeEvent extends MIDIEvent {

	private int program;
	private int channel;

	public ProgramChangeEvent(long tick, int program, int channel, long delta) {
		super(tick, false, (byte) (0xC0 | channel), 2, delta);
		this.program = program;
		this.channel = channel;
	}

	public int getProgram() {
		return program;
	}

	public int getChannel() {
		return channel;
	}

}
