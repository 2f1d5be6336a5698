/*
 * A Swing panel that loads a MIDI file through MIDILoader and plays its note events on a 512-voice
 * TGMSynth, which the constructor creates (the program exits if that fails). Play starts a thread
 * running run(), which walks every track against a tick clock derived from wall time and the
 * current tempo, sending NoteOn and NoteOff events to the synth. isPlaying and stop are volatile
 * flags shared between the Swing event thread and the playback thread: Play sets both, Stop sets
 * stop, and run() clears isPlaying when it ends. Progress is shown on a 0 to 680 progress bar.
 */
package zenneLio.tgmsynth.tester;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import zenneLio.midiPlayer.midi.MIDIEvent;
import zenneLio.midiPlayer.midi.MIDILoader;
import zenneLio.midiPlayer.midi.NoteOff;
import zenneLio.midiPlayer.midi.NoteOn;
import zenneLio.midiPlayer.midi.TempoEvent;
import zenneLio.midiPlayer.midi.Track;
import zenneLio.tgmsynth.synth.TGMSynth;

public class SynthTesterPanel extends JPanel implements Runnable{

	/**
	 * Replaced on each Play, since a Thread can only be started once.
	 */
	private Thread t;

	/**
	 * Null until a file loads and set back to null when loading fails, which Play checks before
	 * starting.
	 */
	private MIDILoader loader;

	/**
	 * True from Play until run() ends or fails; Open and Play refuse to act while it is set, and
	 * Stop requires it.
	 */
	private volatile boolean isPlaying = false;
	private JProgressBar progressBar;
	
	private TGMSynth synth;
	
	private JLabel lblCurrentActiveVoices;
	
	public SynthTesterPanel(){
		super();
		setPreferredSize(new Dimension(700, 210));
		setLayout(null);
		JLabel lblonlyTheSynth = new JLabel("a");
		lblonlyTheSynth.setBounds(10, 11, 680, 14);
		add(lblonlyTheSynth);
//		File chooser
		JFileChooser midiChooser = new JFileChooser();
		midiChooser.setDialogTitle("Open MIDI...");
		midiChooser.setFileFilter(new FileNameExtensionFilter("MIDI files", "mid", "MID", "midi", "MIDI"));
		
		JLabel lblSelectedMidi = new JLabel("Selected MIDI: -");
		lblSelectedMidi.setBounds(10, 70, 680, 14);
		add(lblSelectedMidi);
		
		JLabel lblNoteCount = new JLabel("Note count: -");
		lblNoteCount.setBounds(10, 95, 680, 14);
		add(lblNoteCount);
		
		JButton btnOpenAFile = new JButton("Open a file here");
		btnOpenAFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(isPlaying){
					JOptionPane.showMessageDialog(SynthTester.frame, "Player is currently still playing a MIDI", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if(midiChooser.showOpenDialog(SynthTester.frame) == JFileChooser.APPROVE_OPTION){
					if(!midiChooser.getSelectedFile().exists()){
						JOptionPane.showMessageDialog(SynthTester.frame, "The selected file doesn't exist", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					try{
						// The previous loader is dropped before the new file is read, so a failed
						// load leaves nothing loaded and the catch resets both labels.
						if(loader != null){
							loader.unload();
						}
						loader = null;
						System.gc(); // request GC here
						loader = new MIDILoader(midiChooser.getSelectedFile());
						lblSelectedMidi.setText("Selected MIDI: "+midiChooser.getSelectedFile().getName());
						lblNoteCount.setText("Note count: "+Integer.toString(loader.getNoteCount()));
						System.gc();
					}catch(Exception ex){
						JOptionPane.showMessageDialog(SynthTester.frame, "Error loading MIDI: "+ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
						loader = null;
						lblSelectedMidi.setText("Selected MIDI: -");
						lblNoteCount.setText("Note count: -");
						return;
					}
					return;
					
				}
				return;
			}
		});
		btnOpenAFile.setBounds(10, 36, 680, 23);
		add(btnOpenAFile);
		
		JButton btnPlay = new JButton("Play");
		btnPlay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(isPlaying){
					JOptionPane.showMessageDialog(SynthTester.frame, "The player is allready playing", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if(loader == null){
					JOptionPane.showMessageDialog(SynthTester.frame, "There is no MIDI loaded", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// stop is reset before starting, otherwise the new thread would exit on its first
				// pass. isPlaying is set at once, so a quick second Play is refused.
				stop = false;
				isPlaying = true;
				t = null;
				System.gc();
				t = newPlaybackThread();
				t.start();
				return;
			}
		});
		btnPlay.setBounds(10, 120, 89, 23);
		add(btnPlay);
		
		JButton btnStop = new JButton("Stop");
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!isPlaying){
					JOptionPane.showMessageDialog(SynthTester.frame, "The player is not playing anything to stop right now", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				lblCurrentActiveVoices.setText("Current active voices: 0/512");
				// run() reads stop at the start of its next pass and ends the loop; noteOffToAll
				// silences notes now, and run() sends it again when it exits.
				stop = true;
				noteOffToAll();
			}
		});
		btnStop.setBounds(109, 120, 89, 23);
		add(btnStop);
		
		progressBar = new JProgressBar();
		progressBar.setBounds(10, 154, 680, 14);
		progressBar.setMinimum(0);
		// The 680 steps match the bar's pixel width; run() scales the tick position into 0 to 680.
		progressBar.setMaximum(680);
		add(progressBar);
		
		JButton btnExit = new JButton("Exit");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stops the synth's audio thread and closes its line before the JVM exits.
				synth.closeSynth();
				System.exit(0);
			}
		});
		btnExit.setBounds(601, 179, 89, 23);
		add(btnExit);
		
		JButton btnAbout = new JButton("About");
		btnAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(SynthTester.frame, "This thing was made by ExampleAuthor", "About", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		btnAbout.setBounds(502, 179, 89, 23);
		add(btnAbout);
		
		lblCurrentActiveVoices = new JLabel("Current active voices: 0/512");
		lblCurrentActiveVoices.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCurrentActiveVoices.setBounds(419, 70, 271, 14);
		add(lblCurrentActiveVoices);
		
		// init our synth
		try {
			// 512 voices, the same limit shown in the voice label and checked in processEvent.
			synth = new TGMSynth(512);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(SynthTester.frame, "Error starting GPGPU synth: "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			System.exit(1);
		}
		
	}
	
	/**
	 * Sends note-off to all 16 channels and all 128 keys, shifted by -60 as the note-ons are,
	 * because the notes that are playing are not tracked here.
	 */
	private void noteOffToAll(){
		for(int k = 0; k<16; k++) {
			for(int i  = 0; i < 128; i++) {
				// 16 × 128 = 2048 calls, each a synchronized removal on the synth's note list.
				synth.noteOff(k, i - 60, 0);
			}
		}
	}
	
	private Thread newPlaybackThread(){
		return new Thread(this);
	}
	/**
	 * Counts note-ons sent during one pass of the playback loop; run() resets it to 0 at the top
	 * of each pass.
	 */
	private int poly = 0; // THIS IS POLYPHONY OF THE PLAYER: Don't try to remove it thinking it's synth polyphony
	/**
	 * Cleared by Play and set by Stop; volatile so the playback thread sees the change.
	 */
	private volatile boolean stop = false;
	
	public void run(){
		try{
			isPlaying = true;
			// Each list must be in ascending tick order, because the scan below stops at the first
			// event past the current position.
			List<List<MIDIEvent>> midiEvents = new ArrayList<>();
			for(Track t: loader.getTracks()){
				midiEvents.add(t.getEvents());
			}
//			extract the tempo event at tick 0
			TempoEvent firstTempo = null;
			
			for(List<MIDIEvent> eventList: midiEvents){
				for(MIDIEvent event: eventList){
					// The last tempo event at tick 0 wins. With no such event, MIDI's default of
					// 120 bpm is used.
					if(event instanceof TempoEvent && event.getTick()==0){
						firstTempo = (TempoEvent) event;
					}
				}
			}
			if(firstTempo == null){
				firstTempo = new TempoEvent(0, 120);
			}
			TPB = loader.getTPB();
			// Ticks per second = beats per second × ticks per beat; e.g. 120 bpm with 480 TPB
			// gives 2 × 480 = 960.
			TPS = ((firstTempo.getBpm()/60.0d)*TPB);
			double tickPosition = 0;
			// Kept as a double so elapsed nanoseconds convert to seconds by division.
			double timerThen = System.nanoTime();
			boolean playing = true;
//			create a table of the index of the next event in each track
			int[] currentEvents = new int[midiEvents.size()];
			for(int i = 0; i<currentEvents.length; i++){
				currentEvents[i] = 0;
			}
			long timer = System.currentTimeMillis();
			
			while(playing){
				
				// A Stop request still lets this pass finish, so events already due are sent.
				if(stop){
					playing = false;
				}
				
				// timer is never reset, so after the first 100 ms the label updates on every pass.
				if(System.currentTimeMillis() - timer >= 100){
					lblCurrentActiveVoices.setText("Current active voices: "+ Integer.toString(synth.getCurrentPolyphony()) +"/512");
				}
				
				poly = 0;
				double timerNow = System.nanoTime();
				// Advance by elapsed seconds × TPS; e.g. 5 ms at 960 TPS adds 4.8 ticks.
				tickPosition += (timerNow-timerThen)/1000000000.0d*TPS;
				timerThen = timerNow;
				
				// The pass still completes, so events up to the file's length are processed before
				// the loop ends.
				if(tickPosition >= loader.getLengthInTicks()){
					playing = false;
				}
				
				// For each track, send every event whose tick is at or before the current position
				// and advance that track's index; e.g. at tick 100.5, two events at tick 100 go
				// out and one at 101 waits.
				for(int i = 0; i<midiEvents.size(); i++){
					if(currentEvents[i] < midiEvents.get(i).size()){
						if(midiEvents.get(i).get(currentEvents[i]).getTick() <= tickPosition){
							processEvent(midiEvents.get(i).get(currentEvents[i]));
							currentEvents[i]++;
							if(currentEvents[i] < midiEvents.get(i).size()){
								do{
									if(midiEvents.get(i).get(currentEvents[i]).getTick() <= tickPosition){
										processEvent(midiEvents.get(i).get(currentEvents[i]));
										currentEvents[i]++;
									}else{
										break;
									}
								}while(currentEvents[i] < midiEvents.get(i).size());
							}
						}
					}
				}
				// Fraction played scaled to the bar's 680 steps and clamped; e.g. tick 500 of 1000
				// gives 340.
				int value = (int)((tickPosition/loader.getLengthInTicks())*680.0d);
				if(value < 0){
					value = 0;
				}
				if(value > 680){
					value = 680;
				}
				progressBar.setValue(value);
			}
			// Reset the bar, let Open and Play act again, then switch off any notes still
			// sounding.
			progressBar.setValue(0);
			isPlaying = false;
			noteOffToAll();
		}catch(Exception e){
			// The dialog is shown from the playback thread; the flag and bar are reset so Play
			// works again.
			JOptionPane.showMessageDialog(SynthTester.frame, "Error during playback: "+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			isPlaying = false;
			progressBar.setValue(0);
		}
	}
//	ticks per second (TPS)
	private double TPS;
//	ticks per beat (the playback engine needs this to calculate when/how fast to play midi events)
	private double TPB;
	private void processEvent(MIDIEvent event) throws Exception{
		if(event instanceof TempoEvent){
			// Only the rate changes; tickPosition keeps its value, so timing carries on from the
			// current tick at the new tempo.
			TPS = (((TempoEvent)event).getBpm()/60.0f)*TPB;
		}
		if(event instanceof NoteOn){
			// With poly starting at 0 each pass, note-ons go out while poly is at most 512; the
			// synth also drops notes past its own 512 limit or already playing.
			if(poly <= 512){
				// Keys are shifted down by 60, so middle C (60) reaches the synth as 0;
				// noteOffToAll uses the same shift.
				synth.noteOn(((NoteOn)event).getChannel(), ((NoteOn)event).getNoteValue()-60, ((NoteOn)event).getVelocity());
				poly++;
			}
		}
		if(event instanceof NoteOff){
			synth.noteOff(((NoteOff)event).getChannel(), ((NoteOff)event).getNoteValue()-60, ((NoteOff)event).getVelocity());
		}
		
	}

}
