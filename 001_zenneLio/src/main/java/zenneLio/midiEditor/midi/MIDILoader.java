/*
 * Reads a MIDI file through the Java Sound API into Tracks of this package's events: note ons,
 * note offs, program changes, tempos and end of track markers. While reading, it writes into
 * ProgressDialog's shared fields, so a dialog opened with showLoadDialog shows each track as it is
 * read. Length, resolution, tracks and the note on count are fixed by the constructor.
 */
package zenneLio.midiEditor.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import zenneLio.midiEditor.gui.ProgressDialog;

public class MIDILoader {

	private long lengthInTicks;
	private int tpb;
	private List<Track> tracks = new ArrayList<Track>();
	private int noteCount = 0;

	/**
	 * Reads the file into {@link Track}s of note, tempo, program change and end of track events.
	 * Fills the progress 0 to 50.
	 */
	public MIDILoader(File file) throws Exception {
		Sequence seq = MidiSystem.getSequence(file);
		lengthInTicks = seq.getTickLength();
		tpb = seq.getResolution();
		javax.sound.midi.Track[] seqTracks = seq.getTracks();
		for (int i = 0; i < seqTracks.length; i++) {
			ProgressDialog.status = "Reading track " + (i + 1) + " from " + seqTracks.length;
			// Integer share of the first half of the bar: with 4 tracks the values are 0, 12, 25
			// and 37, before the final 50.
			ProgressDialog.progress = i * 50 / seqTracks.length;
			Track t = new Track();
			// Tick of the last kept event in this track; it is reset for each track.
			long last = 0;
			for (int e = 0; e < seqTracks[i].size(); e++) {
				long tick = seqTracks[i].get(e).getTick();
				MidiMessage m = seqTracks[i].get(e).getMessage();
				MIDIEvent event = null;
				if (m instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) m;
					int cmd = sm.getCommand();
					// A note on with velocity 0 is a note off.
					if (cmd == ShortMessage.NOTE_ON && sm.getData2() > 0) {
						event = new NoteOn(tick, sm.getData1(), sm.getData2(), sm.getChannel(), tick - last);
						noteCount++;
					} else if (cmd == ShortMessage.NOTE_ON || cmd == ShortMessage.NOTE_OFF) {
						event = new NoteOff(tick, sm.getData1(), sm.getData2(), sm.getChannel(), tick - last);
					} else if (cmd == ShortMessage.PROGRAM_CHANGE) {
						event = new ProgramChangeEvent(tick, sm.getData1(), sm.getChannel(), tick - last);
					}
				} else if (m instanceof MetaMessage) {
					MetaMessage mm = (MetaMessage) m;
					byte[] d = mm.getData();
					// The length check skips tempo messages that do not carry exactly three data
					// bytes.
					if (mm.getType() == 0x51 && d.length == 3) {
						int mpq = ((d[0] & 0xFF) << 16) | ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
						event = new TempoEvent(tick, 60000000.0 / mpq, tick - last);
					} else if (mm.getType() == 0x2F) {
						event = new EndOfTrackEvent(tick, tick - last);
					}
				}
				if (event != null) {
					t.addEvent(event);
					// Only kept events move last, so a delta spans any dropped messages: a note on
					// at 0, a controller at 10 and a note off at 20 give the note off a delta of
					// 20.
					last = tick;
				}
			}
			tracks.add(t);
		}
		ProgressDialog.progress = 50;
	}

	public long getLengthInTicks() {
		return lengthInTicks;
	}

	/**
	 * @return The ticks per beat (PPQ resolution)
	 */
	public int getTPB() {
		return tpb;
	}

	public int getTrackCount() {
		return tracks.size();
	}

	public List<Track> getTracks() {
		return tracks;
	}

	/**
	 * @return The number of note on events in the file
	 */
	public int getNoteCount() {
		return noteCount;
	}

}
