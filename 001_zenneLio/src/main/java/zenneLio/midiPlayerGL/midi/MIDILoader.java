package zenneLio.midiPlayerGL.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

public class MIDILoader {

	private List<Track> tracks = new ArrayList<Track>();
	private int noteCount = 0;
	private int TPB;
	private long lengthInTicks;

	/**
	 * Reads the file and turns each track's note, program change, tempo and end of track events
	 * into this package's events, each at its absolute tick.
	 */
	public MIDILoader(File file) throws Exception {
		Sequence sequence = MidiSystem.getSequence(file);
		TPB = sequence.getResolution();
		// Covers the whole sequence, including messages that are not kept.
		lengthInTicks = sequence.getTickLength();
		javax.sound.midi.Track[] midiTracks = sequence.getTracks();
		for (int i = 0; i < midiTracks.length; i++) {
			// Collected per file track, then wrapped in one Track each.
			List<MIDIEvent> events = new ArrayList<MIDIEvent>();
			for (int e = 0; e < midiTracks[i].size(); e++) {
				long tick = midiTracks[i].get(e).getTick();
				// Every other message kind and meta type is dropped.
				MidiMessage message = midiTracks[i].get(e).getMessage();
				if (message instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) message;
					int command = sm.getCommand();
					// Only a velocity above 0 makes a note on, and only those are counted.
					if (command == ShortMessage.NOTE_ON && sm.getData2() > 0) {
						events.add(new NoteOn(tick, sm.getChannel(), sm.getData1(), sm.getData2()));
						noteCount++;
					} else if (command == ShortMessage.NOTE_ON || command == ShortMessage.NOTE_OFF) {
						// A note on with velocity 0 is a note off.
						events.add(new NoteOff(tick, sm.getChannel(), sm.getData1(), sm.getData2()));
					} else if (command == ShortMessage.PROGRAM_CHANGE) {
						events.add(new ProgramChangeEvent(tick, sm.getChannel(), sm.getData1()));
					}
				} else if (message instanceof MetaMessage) {
					MetaMessage mm = (MetaMessage) message;
					byte[] d = mm.getData();
					if (mm.getType() == 0x51) {
						int mpq = ((d[0] & 0xFF) << 16) | ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
						// 60_000_000f makes this a float division; 500000 gives 120.0. The file
						// track index is passed along.
						events.add(new TempoEvent(tick, 60_000_000f / mpq, i));
					} else if (mm.getType() == 0x2F) {
						events.add(new EndOfTrackEvent(tick));
					}
				}
			}
			tracks.add(new Track(events));
		}
	}

	/**
	 * The number of note ons (velocity above 0) in all tracks.
	 */
	public int getNoteCount() {
		return noteCount;
	}

	public int getTrackCount() {
		return tracks.size();
	}

	public List<Track> getTracks() {
		return tracks;
	}

	/**
	 * Ticks per beat (quarter note).
	 */
	public int getTPB() {
		return TPB;
	}

	public long getLengthInTicks() {
		return lengthInTicks;
	}

	/**
	 * Drops all tracks so they can be collected.
	 */
	public void unload() {
		for (Track t : tracks) t.unload();
		tracks.clear();
	}

}
