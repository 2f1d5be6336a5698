// Stand-in for the outside MIDI file library's file class (com.leff.midi.MidiFile): writes a
// standard MIDI file of type 1.
package com.leff.midi;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MidiFile {

	private int resolution;
	private List<MidiTrack> tracks = new ArrayList<MidiTrack>();

	/** resolution: ticks per quarter note */
	public MidiFile(int resolution) {
		this.resolution = resolution;
	}

	public void addTrack(MidiTrack track) {
		tracks.add(track);
	}

	public int getResolution() {
		return resolution;
	}

	public void writeToFile(File file) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes("MThd");
			out.writeInt(6);
			out.writeShort(1);
			out.writeShort(tracks.size());
			out.writeShort(resolution);
			for (MidiTrack track : tracks) {
				byte[] data = track.getBytes();
				out.writeBytes("MTrk");
				out.writeInt(data.length);
				out.write(data);
			}
		}
	}
}
