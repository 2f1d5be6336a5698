// Stand-in for the outside MIDI file library's event class (com.leff.midi.event.MidiEvent).
package com.leff.midi.event;

public abstract class MidiEvent {

	/** When set, every event is written with its own status byte (no running status). */
	public static boolean statusByteFix = false;

	protected long tick;

	public MidiEvent(long tick) {
		this.tick = tick;
	}

	public long getTick() {
		return tick;
	}

	/** The event as written in a track after its delta time, status byte first. */
	public abstract byte[] getBytes();
}
