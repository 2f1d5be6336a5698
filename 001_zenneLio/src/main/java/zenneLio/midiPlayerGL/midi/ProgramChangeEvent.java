/*
 * Stores a program change's channel and program number, with status 0xC0 ORed with the channel, so
 * channel 2 gives 0xC2.
 */
package zenneLio.midiPlayerGL.midi;

public class ProgramChangeEvent extends MIDIEvent {

	private int channel;
	private int program;

	public ProgramChangeEvent(long tick, int channel, int program) {
		super(tick, false, (byte)(0xC0 | channel));
		this.channel = channel;
		this.program = program;
	}

	public int getChannel() {
		return channel;
	}

	public int getProgram() {
		return program;
	}

}
