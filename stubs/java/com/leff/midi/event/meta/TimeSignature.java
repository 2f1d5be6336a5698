// Stand-in for the outside MIDI file library's time signature meta event
// (com.leff.midi.event.meta.TimeSignature).
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

public class TimeSignature extends MidiEvent {

	private byte[] bytes;

	/** meter: MIDI clocks per metronome click; division: 32nd notes per quarter note. */
	public TimeSignature(long tick, long delta, int numerator, int denominator, int meter, int division) {
		super(tick);
		// The file keeps the denominator as a power of two.
		bytes = new byte[] {(byte) 0xFF, 0x58, 4, (byte) numerator, (byte) Integer.numberOfTrailingZeros(denominator), (byte) meter, (byte) division};
	}

	public byte[] getBytes() {
		return bytes;
	}
}
