// Stand-in for the outside MIDI file library's track (com.leff.midi.MidiTrack).
package com.leff.midi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.leff.midi.event.MidiEvent;

public class MidiTrack {

	private List<MidiEvent> events = new ArrayList<MidiEvent>();

	/** Keeps the events in tick order; an event goes after those with the same tick. */
	public void insertEvent(MidiEvent event) {
		int i = events.size();
		while (i > 0 && events.get(i - 1).getTick() > event.getTick()) i--;
		events.add(i, event);
	}

	/** The track chunk's data: delta times and events, then the end of track. */
	byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long lastTick = 0;
		int runningStatus = -1;
		for (MidiEvent event : events) {
			writeVarInt(out, event.getTick() - lastTick);
			lastTick = event.getTick();
			byte[] b = event.getBytes();
			int status = b[0] & 0xFF;
			// Meta events end running status; channel events repeating the last status leave it out.
			int skip = !MidiEvent.statusByteFix && status == runningStatus ? 1 : 0;
			runningStatus = status < 0xF0 ? status : -1;
			out.write(b, skip, b.length - skip);
		}
		out.writeBytes(new byte[] {0, (byte) 0xFF, 0x2F, 0});
		return out.toByteArray();
	}

	private static void writeVarInt(ByteArrayOutputStream out, long value) {
		int shift = 63 - Long.numberOfLeadingZeros(value | 1);
		for (shift -= shift % 7; shift > 0; shift -= 7) out.write((int) (value >> shift) & 0x7F | 0x80);
		out.write((int) value & 0x7F);
	}
}
