// Stand-in for the outside MIDI file library's note on event (com.leff.midi.event.NoteOn).
package com.leff.midi.event;

public class NoteOn extends MidiEvent {

	private byte[] bytes;

	public NoteOn(long tick, int channel, int note, int velocity) {
		super(tick);
		bytes = new byte[] {(byte) (0x90 | channel), (byte) note, (byte) velocity};
	}

	public byte[] getBytes() {
		return bytes;
	}
}
