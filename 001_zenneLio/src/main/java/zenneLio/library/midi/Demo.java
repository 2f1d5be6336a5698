/*
 * Reads a MIDI file with MIDILoader, moves every NoteOn and NoteOff event one tick later on all
 * tracks, and hands the edited tracks and the original ticks-per-beat to MIDISaver for the output
 * path.
 */
package zenneLio.library.midi;

import java.io.File;
import java.io.FileNotFoundException;

public class Demo {
	public static void demoProgram(String midiFilePath, String outputFilePath) throws Exception{
		File midiFile = new File(midiFilePath);
		
		if(!midiFile.exists()){
			throw new FileNotFoundException();
		}
		
		MIDILoader loader = new MIDILoader(midiFile);
		
		//========================Any kinda program can go here======================
		
		for(int i = 0; i < loader.getTrackCount(); i++){
			for(MIDIEvent e : loader.getTracks().get(i).getEvents()){
				if(e instanceof NoteOn || e instanceof NoteOff){
					// Only note events move, e.g. tick 480 becomes 481, while tempo and other
					// events keep their ticks.
					e.setTick(e.getTick() + 1);
				}
			}
		}
		
		//===============================================================================
		
		File outputFile = new File(outputFilePath);
		MIDISaver saver = new MIDISaver(outputFile, loader.getTracks(), loader.getTPB());
		
		saver.cleanUp();
	}
}
