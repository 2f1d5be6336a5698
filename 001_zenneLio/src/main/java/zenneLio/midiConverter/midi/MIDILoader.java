/*
 * Reads a MIDI file through the Java Sound API into one Track per file track, keeping only note
 * ons, note offs and tempo changes. Program changes and all other messages are dropped. The
 * constructor also records the resolution, the sequence length in ticks and a count of sounding
 * note ons, and nothing changes them afterwards.
 */
package zenneLio.midiConverter.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

public class MIDILoader {

	private List<Track> tracks = new ArrayList<Track>();
	/**
	 * Counts only note ons with velocity above 0, across all tracks.
	 */
	private int noteCount = 0;
	private int TPB;
	private long lengthInTicks;

	/**
	 * Reads every track's note ons, note offs and tempos, each at its absolute tick. A note on
	 * with velocity 0 is a note off.
	 */
	public MIDILoader(File file) throws Exception {
		Sequence sequence = MidiSystem.getSequence(file);
		TPB = sequence.getResolution();
		lengthInTicks = sequence.getTickLength();
		for (javax.sound.midi.Track t : sequence.getTracks()) {
			Track track = new Track();
			long lastTick = 0;
			for (int i = 0; i < t.size(); i++) {
				MidiEvent event = t.get(i);
				MidiMessage message = event.getMessage();
				long tick = event.getTick();
				// Measured from the previous file event even when that event was dropped; lastTick
				// starts at 0 for each track.
				long delta = tick - lastTick;
				lastTick = tick;
				if (message instanceof ShortMessage) {
					ShortMessage sm = (ShortMessage) message;
					if (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0) {
						track.getEvents().add(new NoteOn(tick, delta, sm.getChannel(), sm.getData1(), sm.getData2()));
						noteCount++;
					}
					else if (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF) {
						track.getEvents().add(new NoteOff(tick, delta, sm.getChannel(), sm.getData1()));
					}
				}
				else if (message instanceof MetaMessage && ((MetaMessage) message).getType() == 0x51) {
					// The three data bytes form microseconds per quarter note; for example, 0x07
					// 0xA1 0x20 is 500000, which gives 120 BPM.
					byte[] d = ((MetaMessage) message).getData();
					// bpm = 60,000,000 / microseconds per quarter note
					track.getEvents().add(new TempoEvent(tick, delta, 60000000d / ((d[0] & 0xFF) << 16 | (d[1] & 0xFF) << 8 | (d[2] & 0xFF))));
				}
			}
			tracks.add(track);
		}
	}

	public int getNoteCount() {
		return noteCount;
	}

	public List<Track> getTracks() {
		return tracks;
	}

	public int getTPB() {
		return TPB;
	}

	public long getLengthInTicks() {
		return lengthInTicks;
	}

	public int getTrackCount() {
		return tracks.size();
	}

}
