/*
 * Reads a MIDI file through the Java Sound API and rebuilds each file track as a Track of this
 * package's events: note ons, note offs, program changes, tempos and end of track markers. Each
 * event keeps its absolute tick and the ticks since the previous file event. All the work happens
 * in the constructor, and the getters then hand out the tracks and the file's resolution.
 */
package zenneLio.library.midi;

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
	private int tpb;

	public MIDILoader(File file) throws Exception{
		Sequence sequence = MidiSystem.getSequence(file);
		tpb = sequence.getResolution();

		for(javax.sound.midi.Track t : sequence.getTracks()){
			Track track = new Track();
			// Reset for each track, so the first event's delta equals its own tick.
			long lastTick = 0;

			for(int i = 0; i < t.size(); i++){
				MidiEvent midiEvent = t.get(i);
				MidiMessage message = midiEvent.getMessage();
				long tick = midiEvent.getTick();
				// Measured against every file event, kept or not: a note on at 0, a controller at
				// 10 and a note off at 30 give the note off a delta of 20.
				long delta = tick - lastTick;
				lastTick = tick;

				if(message instanceof ShortMessage){
					ShortMessage sm = (ShortMessage)message;
					int command = sm.getCommand();

					if(command == ShortMessage.NOTE_ON && sm.getData2() > 0){
						track.getEvents().add(new NoteOn(tick, sm.getData1(), sm.getData2(), sm.getChannel(), delta));
					}else if(command == ShortMessage.NOTE_ON || command == ShortMessage.NOTE_OFF){
						// A note on with velocity 0 is a note off.
						track.getEvents().add(new NoteOff(tick, sm.getData1(), sm.getData2(), sm.getChannel(), delta));
					}else if(command == ShortMessage.PROGRAM_CHANGE){
						track.getEvents().add(new ProgramChangeEvent(tick, sm.getData1(), sm.getChannel(), delta));
					}
				}else if(message instanceof MetaMessage){
					MetaMessage mm = (MetaMessage)message;

					if(mm.getType() == 0x51){
						// Microseconds per quarter note, three bytes.
						byte[] data = mm.getData();
						// Big-endian 24-bit value, masked so that bytes above 0x7F are not
						// sign-extended; 0x07 0xA1 0x20 gives 500000, which becomes 120 BPM.
						int mpqn = ((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
						track.getEvents().add(new TempoEvent(tick, 60000000.0 / mpqn, delta));
					}else if(mm.getType() == 0x2F){
						track.getEvents().add(new EndOfTrackEvent(tick, delta));
					}
				}
			}

			tracks.add(track);
		}
	}

	public int getTrackCount(){ return this.tracks.size(); }
	public List<Track> getTracks(){ return this.tracks; }
	/**
	 * Ticks per beat (quarter note).
	 */
	public int getTPB(){ return this.tpb; }

}
