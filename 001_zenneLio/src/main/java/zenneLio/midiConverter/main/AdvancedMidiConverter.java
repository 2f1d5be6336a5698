/*
 * Renders notes as square or sawtooth waves into a mono 16-bit WAV. The constructor opens the file
 * and sizes a sample buffer and a per-frame note count for midiDuration seconds. Each encodeNote
 * adds one note into the buffer, and finish writes the buffer and closes the file, so it comes
 * after the last note.
 */
package zenneLio.midiConverter.main;

import WavFile.WavFile;

import java.io.File;

public class AdvancedMidiConverter {
	private WavFile wav;
	private double frameDuration;
	private double[] allSamples;
	private double volume;
	private int[] numNotes;
	private int polyphony;
	private boolean sawtooth;
	
	public AdvancedMidiConverter(int midiDuration, File f, int sampleRate, double volume, int polyphony, boolean sawtooth) throws Exception{
		long numFrames = midiDuration * sampleRate;
		wav = WavFile.newWavFile(f, 1, numFrames, 16, sampleRate);
		
		// Equals 1000 / sampleRate, one frame in milliseconds; at 44100 Hz about 0.0227 ms, so pos
		// and duration are milliseconds.
		frameDuration = midiDuration * 1000d / numFrames;
		
		allSamples = new double[(int)numFrames];
		numNotes = new int[(int)numFrames];
		
		System.out.println("Preparing WAV");
		long timer = System.currentTimeMillis();
		
		for(int i = 0; i < numFrames; i++){
			if((System.currentTimeMillis() - timer) >= 1000l){
				timer = System.currentTimeMillis();
				double percent = ((double)i / (numFrames - 1l)) * 100d;
				System.out.println("Generating empty samples list: " + Double.toString(percent) + "%" );
			}
			
			allSamples[i] = 0d;
		}
		
		this.volume = volume;
		this.polyphony = polyphony;
		this.sawtooth = sawtooth;
	}
	
	public void encodeNote(int note, int duration, int pos, int velocity, int channel) throws Exception{		
		if(velocity < 5){
			return;
		}
		
		// Equal-tempered pitch; note is the MIDI note less 60, so 9 (A4) is 440 Hz and 21 is 880 Hz.
		double frequency = Math.pow(2d, (note - 9d) / 12d) * 440d;
		double cycleLength = 1000d / frequency;
		// At 440 Hz and 44100 Hz: 2.2727 ms / 0.02268 ms rounds to 100 frames per cycle.
		int cycleLengthInFrames = (int)Math.round(cycleLength / frameDuration);
		
		int framePos = (int)Math.round(((double)pos)/frameDuration);
		
		// Polyphony is checked only at the note's first frame: if that frame already holds
		// polyphony notes, the whole note is skipped.
		if(numNotes[framePos] >= polyphony){
			return;
		}
		
		// Velocity 127 at volume 0.5 gives +0.5 and -0.5; overlapping notes add up.
		double upStrength = (velocity / 127d) * volume;
		double downStrength = -upStrength;
		
		int counter = 0;
		
		for(int i = 0; i < Math.round(duration/frameDuration); i++){
			if(framePos + i >= allSamples.length){
				return;
			}
			
			if(!sawtooth){
				// Square wave: with 100 frames per cycle, counter 0 to 50 is high and 51 to 99
				// low.
				allSamples[framePos + i] += (counter <= cycleLengthInFrames/2) ? upStrength : downStrength; 
			}else{
				// Sawtooth rises from -0.5 times upStrength at counter 0 toward +0.5 times it at
				// the cycle's end.
				allSamples[framePos + i] += (((double)counter/cycleLengthInFrames)*upStrength) + (0.5d*downStrength);
			}
			
			numNotes[framePos + i]++;
			
			counter++;
			
			// The counter runs 0 to cycleLengthInFrames - 1, one cycle of the rounded length.
			if(counter == cycleLengthInFrames){
				counter = 0;
			}
		}
		
	}
	
	public void finish() throws Exception {
		wav.writeFrames(new double[][]{allSamples}, allSamples.length);
		wav.close();
	}
}
