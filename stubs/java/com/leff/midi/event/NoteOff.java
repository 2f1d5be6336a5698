// Stand-in for the outside MIDI file library's note off event (com.leff.midi.event.NoteOff).
package com.leff.midi.event;

public class NoteOff extends MidiEvent {

	private byte[] bytes;

	public NoteOff(long tick, int channel, int note, int velocity) {
		super(tick);
		bytes = new byte[] {(byte) (0x80 | channel), (byte) note, (byte) velocity};
	}

	public byte[] getBytes() {
		return bytes;
	}
}
