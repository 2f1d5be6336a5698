// Stand-in for the outside MIDI file library's program change event (com.leff.midi.event.ProgramChange).
package com.leff.midi.event;

public class ProgramChange extends MidiEvent {

	private byte[] bytes;

	public ProgramChange(long tick, int channel, int program) {
		super(tick);
		bytes = new byte[] {(byte) (0xC0 | channel), (byte) program};
	}

	public byte[] getBytes() {
		return bytes;
	}
}
