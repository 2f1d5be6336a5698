/*
 * Reads a MIDI file through the Java Sound API into one Track per file track, keeping note ons,
 * note offs, tempos and end of track markers at their absolute ticks. Program changes and other
 * messages are dropped. The constructor also records the resolution, the length in ticks and a
 * count of note ons with velocity above 0. unload empties the track list afterwards.
 */
package zenneLio.midiPlayer.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

public class MIDILoader {

	private List<Track> tracks = new ArrayList<>();
	private int noteCount = 0;
	private int TPB;
	private long lengthInTicks;

	public MIDILoader(File f) throws Exception {
		Sequence seq = MidiSystem.getSequence(f);
		TPB = seq.getResolution();
		lengthInTicks = seq.getTickLength();
		for (javax.sound.midi.Track mt : seq.getTracks()) {
			Track t = new Track();
			for (int i = 0; i < mt.size(); i++) {
				MidiEvent e = mt.get(i);
				long tick = e.getTick();
				if (e.getMessage() instanceof ShortMessage) {
					ShortMessage m = (ShortMessage) e.getMessage();
					// A note on with velocity 0 is a note off.
					if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
						t.getEvents().add(new NoteOn(tick, m.getChannel(), m.getData1(), m.getData2()));
						noteCount++;
					} else if (m.getCommand() == ShortMessage.NOTE_ON || m.getCommand() == ShortMessage.NOTE_OFF) {
						t.getEvents().add(new NoteOff(tick, m.getChannel(), m.getData1(), m.getData2()));
					}
				} else if (e.getMessage() instanceof MetaMessage) {
					MetaMessage m = (MetaMessage) e.getMessage();
					byte[] d = m.getData();
					// A tempo needs exactly three data bytes; 0x07 0xA1 0x20 is 500000
					// microseconds per quarter note, which gives 120 BPM.
					if (m.getType() == 0x51 && d.length == 3) {
						int mpq = ((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff);
						t.getEvents().add(new TempoEvent(tick, 60000000d / mpq));
					} else if (m.getType() == 0x2f) {
						t.getEvents().add(new EndOfTrackEvent(tick));
					}
				}
			}
			// The events come in the file track's tick order, which the playback loop walks.
			tracks.add(t);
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

	/**
	 * Clears the very list that getTracks returned, so earlier callers see it empty too.
	 */
	public void unload() {
		tracks.clear();
	}

}
