/*
 * Converts the first channel of a WAV file into a MIDI file. Each 256-tick slot gets one note on
 * KEY, and that note's length in ticks equals the current sample scaled to 0..255. Tempo, program
 * and time signature go in a first track, and notes go in a second.
 */
package zenneLio.mp3ToMidi.main;

import WavFile.WavFile;

import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOff;
import com.leff.midi.event.NoteOn;
import com.leff.midi.event.ProgramChange;
import com.leff.midi.event.meta.Tempo;
import com.leff.midi.event.meta.TimeSignature;

import java.io.File;

public class Mp3ToMidi {
	
	public static final int KEY = 44;

	public static void main(String[] args) {
		try {
			WavFile wav = WavFile.openWavFile(new File("LTT original.wav"));
			
			MidiFile midi = new MidiFile(800);
			
			MidiTrack tempoTrack = new MidiTrack();
			Tempo tempo = new Tempo(0, 0, 60);
			tempo.setBpm(600000);
			tempoTrack.insertEvent(tempo);
			ProgramChange pc1 = new ProgramChange(0, 0, 0);
			tempoTrack.insertEvent(pc1);
			TimeSignature sig = new TimeSignature(0, 0, 4, 4, 24, 8);
			tempoTrack.insertEvent(sig);
			midi.addTrack(tempoTrack);
			
			MidiTrack noteTrack = new MidiTrack();
			// Before the audio notes, every key 0 to 127 gets a velocity-1 note on channel 1 that
			// starts at tick 0 and ends at tick 100.
			for (int i = 0; i < 128; i++) {
				NoteOn on = new NoteOn(0, 1, i, 1);
				NoteOff off = new NoteOff(100, 1, i, 0);
				noteTrack.insertEvent(on);
				noteTrack.insertEvent(off);
			}
			
			// TPS is ticks per second, taken from the tempo's BPM and the file resolution. The
			// audio length assumes a fixed rate of 8000 frames per second.
			double TPS = (tempo.getBpm() / 60.0) * midi.getResolution();
			double lengthInSeconds = wav.getNumFrames() / 8000.0;
			long tickLength = (long)Math.ceil(lengthInSeconds * TPS);
			System.out.println(Double.toString((TPS / 8000.0) / 256.0) + " notes per sample");
			
			double sampleTime = 1.0 / 8000; //time taken to play 1 sample
			
			long pos = 0;
			int currentSample = 0;
			double secondPos = 0;
			double lastSecondPos = 0;
			
			double[] nextFrame = new double[2];
			long progressTimer = System.currentTimeMillis();
			int noteCount = 0;
			MidiEvent.statusByteFix = true;
			while (pos <= tickLength) {
				if (System.currentTimeMillis() - progressTimer >= 1000) {
					progressTimer = System.currentTimeMillis();
					System.out.println(Double.toString(((double)pos / tickLength) * 100) + "% done");
				}
				secondPos = pos / TPS;
				// A new frame is read only after at least one sample period has passed since the
				// last read. Slots in between reuse the previous sample value.
				if (secondPos - lastSecondPos >= sampleTime) {
					lastSecondPos = secondPos;
					wav.readFrames(nextFrame, 1);
					// Maps the first channel from -1..1 onto 0..255. For example, -1 gives 0, 0
					// gives 127 and 1 gives 255.
					currentSample = (int)(((nextFrame[0] + 1.0) / 2.0) * 255);
				}
				// A sample of 0 makes no note and is not counted, but pos still advances by 256.
				if (currentSample != 0) {
					if (currentSample > 0) {
						NoteOn on = new NoteOn(pos, 0, KEY, 100);
						NoteOff off = new NoteOff(pos + currentSample, 0, KEY, 0);
						noteTrack.insertEvent(on);
						noteTrack.insertEvent(off);
					}
					pos += 256;
					noteCount++;
				} else pos += 256;
			}
			midi.addTrack(noteTrack);
			
			System.out.println("MIDI contains " + Integer.toString(noteCount) + " notes");

			midi.writeToFile(new File("ltt.mid"));
			System.out.println("Done.");
		} catch (Exception e) {
			System.err.println("Error:");
			e.printStackTrace();
			System.exit(1);
		}
	}

}
