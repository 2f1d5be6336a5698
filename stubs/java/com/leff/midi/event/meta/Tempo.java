// Stand-in for the outside MIDI file library's tempo meta event (com.leff.midi.event.meta.Tempo).
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

public class Tempo extends MidiEvent {

	private int mpqn;
	private float bpm;

	/** mpqn: microseconds per quarter note; the delta is worked out when the file is written. */
	public Tempo(long tick, long delta, int mpqn) {
		super(tick);
		this.mpqn = mpqn;
		bpm = 60000000f / mpqn;
	}

	public void setBpm(float bpm) {
		this.bpm = bpm;
		mpqn = (int) (60000000 / bpm);
	}

	public float getBpm() {
		return bpm;
	}

	public byte[] getBytes() {
		return new byte[] {(byte) 0xFF, 0x51, 3, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
	}
}
