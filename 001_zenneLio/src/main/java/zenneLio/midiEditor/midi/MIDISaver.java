/*
 * Writes Tracks of this package's events back to a MIDI file through the Java Sound API, building
 * one sequence track per Track inside the constructor. Note ons, note offs, program changes and
 * tempos become messages. End of track markers and any other events are not added, so each Java
 * Sound track keeps only its own end marker.
 */
package zenneLio.midiEditor.midi;

import java.io.File;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

public class MIDISaver {

	/**
	 * Kept so that cleanUp can empty the same Track objects the caller passed in.
	 */
	private List<Track> tracks;

	/**
	 * Writes the tracks to the file as a type 1 MIDI file, each event at its tick.
	 */
	public MIDISaver(File file, List<Track> tracks, int resolution) throws Exception {
		this.tracks = tracks;
		Sequence seq = new Sequence(Sequence.PPQ, resolution);
		for (Track t : tracks) {
			javax.sound.midi.Track st = seq.createTrack();
			for (MIDIEvent e : t.getEvents()) {
				if (e instanceof NoteOn) {
					NoteOn n = (NoteOn) e;
					st.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n.getChannel(), n.getNoteValue(), n.getVelocity()), e.getTick()));
				} else if (e instanceof NoteOff) {
					NoteOff n = (NoteOff) e;
					st.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, n.getChannel(), n.getNoteValue(), n.getVelocity()), e.getTick()));
				} else if (e instanceof ProgramChangeEvent) {
					ProgramChangeEvent p = (ProgramChangeEvent) e;
					st.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, p.getChannel(), p.getProgram(), 0), e.getTick()));
				} else if (e instanceof TempoEvent) {
					// 120 BPM gives 500000 microseconds, stored big-endian as 0x07 0xA1 0x20.
					int mpq = (int) Math.round(60000000.0 / ((TempoEvent) e).getBpm());
					byte[] d = { (byte) (mpq >> 16), (byte) (mpq >> 8), (byte) mpq };
					st.add(new MidiEvent(new MetaMessage(0x51, d, 3), e.getTick()));
				}
			}
		}
		MidiSystem.write(seq, 1, file);
	}

	/**
	 * Frees the written tracks
	 */
	public void cleanUp() {
		for (Track t : tracks)
			t.unload();
	}

}
