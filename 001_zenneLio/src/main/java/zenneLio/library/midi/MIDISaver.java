/*
 * Turns lists of Track events back into a Java Sound Sequence at the given resolution and writes
 * it to the file, all inside the constructor. Each event becomes a short message or a meta message
 * according to its class. Event classes with no matching branch produce no message and are left
 * out.
 */
package zenneLio.library.midi;

import java.io.File;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

public class MIDISaver {

	private Sequence sequence;

	/**
	 * Writes the tracks to the file as a type 1 MIDI file; events go by their ticks.
	 */
	public MIDISaver(File file, List<Track> tracks, int tpb) throws Exception{
		sequence = new Sequence(Sequence.PPQ, tpb);

		for(Track track : tracks){
			javax.sound.midi.Track t = sequence.createTrack();

			for(MIDIEvent e : InsertionSort.sortByTickTGMMIDIEvents(track.getEvents())){
				MidiMessage message = null;

				if(e instanceof NoteOn){
					NoteOn n = (NoteOn)e;
					message = new ShortMessage(ShortMessage.NOTE_ON, n.getChannel(), n.getKey(), n.getVelocity());
				}else if(e instanceof NoteOff){
					NoteOff n = (NoteOff)e;
					message = new ShortMessage(ShortMessage.NOTE_OFF, n.getChannel(), n.getKey(), n.getVelocity());
				}else if(e instanceof ProgramChangeEvent){
					ProgramChangeEvent p = (ProgramChangeEvent)e;
					message = new ShortMessage(ShortMessage.PROGRAM_CHANGE, p.getChannel(), p.getProgram(), 0);
				}else if(e instanceof TempoEvent){
					int mpqn = (int)Math.round(60000000.0 / ((TempoEvent)e).getBPM());
					// Converts BPM back to microseconds per quarter note as three big-endian
					// bytes: 120 BPM gives 500000, written as 0x07 0xA1 0x20.
					message = new MetaMessage(0x51, new byte[]{(byte)(mpqn >> 16), (byte)(mpqn >> 8), (byte)mpqn}, 3);
				}else if(e instanceof EndOfTrackEvent){
					message = new MetaMessage(0x2F, new byte[0], 0);
				}

				if(message != null){
					t.add(new MidiEvent(message, e.getTick()));
				}
			}
		}

		MidiSystem.write(sequence, 1, file);
	}

	/**
	 * Drops the reference to the sequence; the file has already been written by the constructor.
	 */
	public void cleanUp(){
		sequence = null;
	}

}
