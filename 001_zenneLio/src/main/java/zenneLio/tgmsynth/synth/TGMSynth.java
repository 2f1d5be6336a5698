package zenneLio.tgmsynth.synth;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import zenneLio.utils.math.ByteConverters;

/**
 * Square-wave synth that renders 16-bit mono audio at 44100 Hz on its own thread, 10 ms per block.
 */
public class TGMSynth implements Runnable{

	public static String NAME = "TGM's Superawesome MIDI Synth";
	public static String VERSION = "0.1b";
	
	private int polyphony; // maximum number of notes that can be played at the same time
	private List<Note> notes; // a list of all currently playing notes
	
	private byte[] buffer;
	/**
	 * 441 samples for 10 ms, times 2 bytes per 16-bit sample, gives 882 bytes.
	 */
	private int bufferSize = (int)Math.floor(44100.0f/100.0f)*2; // a buffer to write the audio stream to. we want to generate 10ms of 16-bit mono audio each time.
	private SourceDataLine dl;
	
	private volatile boolean running = false;
	private Thread t;
	
	public TGMSynth(int polyphony) throws Exception{
		buffer = new byte[bufferSize]; // allocate memory for the buffer
		
		// Signed, little-endian. updateNotes writes the bytes in the order this format expects.
		AudioFormat format = new AudioFormat(44100.0f, 16, 1, true, false); // prepare the format
		DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, format); // prepare the audio line
		dl = (SourceDataLine)AudioSystem.getLine(dataLineInfo); // hook up the line to our sourcedataline
		dl.open(format); // open it
		dl.start(); //start it
		
		this.polyphony = polyphony;
		notes = new ArrayList<Note>();
		running = true; // tell the chip it's running
		
		t = new Thread(this); // start our generation thread
		t.start();
	}
	
	public void closeSynth(){
		running = false; // tell the chip to stop
		try{
			t.join(); // wait for its mainloop to end
		}catch(Exception e){
			e.printStackTrace();
		}
		dl.stop();
		dl.close(); // close audiolines
	}
	
	public synchronized void noteOn(int channel, int key, int velocity) {

		Note n = new Note(key, velocity, channel);
		// A new note is dropped when polyphony is full or when an equal note is already playing,
		// so the list never holds duplicates.
		if(notes.size() >= polyphony || notes.contains(n)) {
			return;
		}
		notes.add(n);
	}
	
	public synchronized void noteOff(int channel, int key, int velocity) {

		Note n = new Note(key, velocity, channel); 
		// Removes by equality, so velocity is part of a fresh Note and only matters if Note's
		// equality uses it.
		notes.remove(n);
	}
	
	public int getCurrentPolyphony(){
		return notes.size();
	}
	
	@Override
	public void run() {
		long debugTimer = System.currentTimeMillis();
		// Spins without sleeping and renders one block whenever 10 ms have passed.
		while(running) {
			if(System.currentTimeMillis()-debugTimer >= 10) {
				debugTimer = System.currentTimeMillis();

				// A fresh buffer each time starts every block at silence.
				buffer = new byte[bufferSize];
				
				for(int i = 0; i < bufferSize; i+=2) {
					updateNotes(i);
				}
				
				dl.write(buffer, 0, buffer.length);
				
			}
		}
	}
	
	/**
	 * Milliseconds per sample, about 0.0227, which advances each note's phase.
	 */
	private float sampleTime = 1000.0f/44100.0f;
	
	/**
	 * Produces one 16-bit sample at byte offset point. Each note adds its up strength for the
	 * first half of its cycle and its down strength for the second half. Synchronized with
	 * noteOn and noteOff, which change the list from the player's thread.
	 */
	private synchronized void updateNotes(int point){
		try{
			float nextSample = 0;
			for(int i = 0; i<notes.size(); i++) {
				Note n = notes.get(i);
				if(n == null) {
					continue;
				}
				n.setStatus(n.getStatus() + sampleTime);
				// The phase wraps by one cycle once it passes the cycle length, keeping the remainder.
				if(n.getStatus() > n.getCycleLength()){
					n.setStatus(n.getStatus() - n.getCycleLength());
				}
				
				if(n.getStatus() < n.getCycleLength()/2.0f){
					nextSample += n.getUpStrength();
				}else{
					if(n.getStatus() > n.getCycleLength()){
						n.setStatus(0.0f);
					}
					nextSample += n.getDownStrength();
				}
			}
			// The sum of all notes is clamped to the short range so the cast cannot wrap around.
			if(nextSample > Short.MAX_VALUE){
				nextSample = Short.MAX_VALUE;
			}
			if(nextSample < Short.MIN_VALUE){
				nextSample = Short.MIN_VALUE;
			}
			
			byte[] bytes = ByteConverters.shortToBytes((short)nextSample);
			// The bytes are swapped into little-endian order to match the line format.
			buffer[point]=bytes[1];
			buffer[point+1]=bytes[0];
		}catch(Exception e){
			e.printStackTrace();
			buffer[point] = 0;
			buffer[point+1] = 0;
		}
	}

}
