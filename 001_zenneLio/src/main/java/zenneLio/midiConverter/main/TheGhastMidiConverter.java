/*
 * Builds a Swing panel that lets the user pick a MIDI file, a volume, a sample rate and a wave
 * shape, then renders the MIDI's notes into a WAV file through AdvancedMidiConverter. The
 * constructor lays out fixed-position widgets and starts a monitor thread that shows memory use
 * and the shared status text once a second. Convert starts a DaConverter thread, which disables
 * the controls, asks for an output directory, loads the tracks with MIDILoader and pairs NoteOn
 * and NoteOff events into Note objects. It then finds the length from the tempo events and steps
 * tick by tick, sending each note's pitch, start and duration in milliseconds to the WAV writer.
 * The converting flag blocks a second conversion, file selection and the Exit button while work
 * runs, and main must run first because it creates the frame and the export chooser that the
 * conversion uses.
 */
package zenneLio.midiConverter.main;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import zenneLio.midiConverter.midi.MIDIEvent;
import zenneLio.midiConverter.midi.MIDILoader;
import zenneLio.midiConverter.midi.Note;
import zenneLio.midiConverter.midi.NoteOff;
import zenneLio.midiConverter.midi.NoteOn;
import zenneLio.midiConverter.midi.TempoEvent;
import zenneLio.midiConverter.midi.Track;

/**
 * The panel is also the Runnable for its own monitor thread, whose run method is at the end of the
 * class.
 */
@SuppressWarnings("serial")
public class TheGhastMidiConverter extends JPanel implements Runnable {
	
	/**
	 * Set by main and used as the parent of every dialog.
	 */
	public static JFrame frame = null;
	/**
	 * Stays null until a file is approved in the chooser; the converter treats null as a missing
	 * file.
	 */
	private String selectedMidi = null;
	private JLabel lblMeminfo;
	private Thread t;
	/**
	 * Written by the conversion thread and copied to lblStatus by the monitor loop, so a change
	 * can take up to a second to appear.
	 */
	private String status = "Ready";
	private JLabel lblStatus;
	/**
	 * True from the start of DaConverter.run until one of its exit paths clears it; the three
	 * button handlers refuse to act while it is set.
	 */
	private boolean converting = false;
	private JSlider slider;
	private JButton btnLoadMidi;
	private JButton btnExit;
	private JButton btnConvert;
	private JComboBox<String> comboBox;
	private JCheckBox chckbxUseSawtoothWave;
	
	/**
	 * Create the panel.
	 */
	public TheGhastMidiConverter() {
		// With a null layout every component is placed by setBounds, so pack in main takes the
		// window size from this preferred size.
		setPreferredSize(new Dimension(600, 320));
		setLayout(null);

		final JLabel lblLoadedMidi = new JLabel("");
		lblLoadedMidi.setBounds(10, 45, 580, 14);
		add(lblLoadedMidi);

		
		final JFileChooser midiChooser = new JFileChooser();
		midiChooser.setFileFilter(new FileNameExtensionFilter("MIDI files", "midi", "MIDI", "mid", "MID"));
		btnLoadMidi = new JButton("Select MIDI");
		btnLoadMidi.setBounds(10, 11, 580, 23);
		add(btnLoadMidi);
		
		btnConvert = new JButton("Convert");
		btnConvert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (converting == true) {
					JOptionPane.showMessageDialog(frame, "Can't convert: allready converting", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				convert();
			}
		});
		btnConvert.setBounds(10, 207, 580, 23);
		add(btnConvert);
		
		lblStatus = new JLabel("");
		lblStatus.setBounds(10, 266, 580, 14);
		add(lblStatus);
		
		lblMeminfo = new JLabel("");
		lblMeminfo.setBounds(10, 241, 580, 14);
		add(lblMeminfo);
		
		btnExit = new JButton("Exit");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (converting == true) {
					JOptionPane.showMessageDialog(frame, "Can't exit: currently converting a MIDI", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Ends the monitor loop after its current one-second sleep; join waits for that
				// before the process exits.
				running = false;
				try {
					t.join();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		btnExit.setBounds(258, 286, 89, 23);
		add(btnExit);
		
		JLabel lblVolumedecreaseIf = new JLabel("Volume (decrease if output wav is just static or otherwise messed up):");
		lblVolumedecreaseIf.setBounds(10, 70, 580, 14);
		add(lblVolumedecreaseIf);
		
		slider = new JSlider();
		// The maximum is raised before setValue, so 1000 is not clamped to the slider's default
		// maximum of 100; the range ends as 100 to 2500.
		slider.setMaximum(2500);
		slider.setValue(1000);
		slider.setMinimum(100);
		slider.setBounds(10, 95, 580, 26);
		add(slider);
		
		lblWavFrequency = new JLabel("WAV frequency:");
		lblWavFrequency.setBounds(10, 157, 580, 14);
		add(lblWavFrequency);
		
		comboBox = new JComboBox<String>();
		// Sample rates as text; the converter parses the selected one with Integer.parseInt.
		comboBox.setModel(new DefaultComboBoxModel<String>(new String[] {"44100", "48000", "96000", "192000"}));
		// Index 1 makes 48000 the default.
		comboBox.setSelectedIndex(1);
		comboBox.setBounds(10, 176, 130, 20);
		add(comboBox);
		
		// Matches the fixed 512 passed to AdvancedMidiConverter when the conversion starts.
		JLabel lblpolyphonyFixedAt = new JLabel("(Polyphony fixed at 512)");
		lblpolyphonyFixedAt.setBounds(10, 132, 295, 14);
		add(lblpolyphonyFixedAt);
		
		chckbxUseSawtoothWave = new JCheckBox("Use sawtooth wave instead of square wave");
		chckbxUseSawtoothWave.setBounds(339, 128, 251, 23);
		add(chckbxUseSawtoothWave);
		
		btnLoadMidi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (converting == true) {
					JOptionPane.showMessageDialog(frame, "Can't select MIDI: currently converting a MIDI", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				int retVal = midiChooser.showOpenDialog(frame);
				if (retVal == JFileChooser.APPROVE_OPTION) {
					// Only the path is stored here; the file is read later, when Convert is
					// pressed.
					if (midiChooser.getSelectedFile().exists() == false) {
						JOptionPane.showMessageDialog(frame, "The selected file doesn't exist", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					lblLoadedMidi.setText("Selected MIDI is " + midiChooser.getSelectedFile().getName());
					selectedMidi = midiChooser.getSelectedFile().getPath();
				}
			}
		});
		
		// Starts the memory and status monitor that runs for the life of the panel.
		t = new Thread(this);
		t.start();
	}
	
	/**
	 * Each click makes a new DaConverter with its own thread, so the conversion work runs off the
	 * thread that delivers the click.
	 */
	private void convert() {
		DaConverter converter = new DaConverter();
		converter.beginConversion();
	}
	
	/**
	 * Holds one conversion, from file checks through WAV output, and restores the controls on
	 * every path out of run.
	 */
	private class DaConverter implements Runnable {

		private Thread t;
		
		public DaConverter() {
			t = new Thread(this);
		}
		
		public void beginConversion() {
			t.start();
		}

		public void run() {
			// The controls are disabled before any check; each early return below enables the same
			// five again.
			converting = true;
			slider.setEnabled(false);
			btnLoadMidi.setEnabled(false);
			btnExit.setEnabled(false);
			btnConvert.setEnabled(false);
			comboBox.setEnabled(false);
			
			File midiFile = selectedMidi == null ? null : new File(selectedMidi);
			if (midiFile == null || midiFile.exists() == false) {
				JOptionPane.showMessageDialog(frame, "The selected MIDI file doesn't exist", "Error", JOptionPane.ERROR_MESSAGE);
				converting = false;
				slider.setEnabled(true);
				btnLoadMidi.setEnabled(true);
				btnExit.setEnabled(true);
				btnConvert.setEnabled(true);
				comboBox.setEnabled(true);
				return;
			}
			// Slider value over 10000, so the range 100 to 2500 gives 0.01 to 0.25 and the default
			// 1000 gives 0.1.
			final double volume = (double)slider.getValue() / 10000;
			
			// Replaced when a directory is approved; the other branches return first, so this name
			// is not written to.
			File outputFile = new File("If this file is here, something went wrong.wav");
			
			// The chooser made in main accepts directories only, and each non-approve result ends
			// the conversion.
			int retVal = exportLocationChooser.showOpenDialog(frame);
			if (retVal == JFileChooser.APPROVE_OPTION) {
				if (exportLocationChooser.getSelectedFile().exists() == false) {
					JOptionPane.showMessageDialog(frame, "The selected directory doesn't exist", "Error", JOptionPane.ERROR_MESSAGE);
					converting = false;
					slider.setEnabled(true);
					btnLoadMidi.setEnabled(true);
					btnExit.setEnabled(true);
					btnConvert.setEnabled(true);
					comboBox.setEnabled(true);
					return;
				}
				if (exportLocationChooser.getSelectedFile().isDirectory() == false) {
					JOptionPane.showMessageDialog(frame, "The selected file isn't a directory", "Error", JOptionPane.ERROR_MESSAGE);
					converting = false;
					slider.setEnabled(true);
					btnLoadMidi.setEnabled(true);
					btnExit.setEnabled(true);
					btnConvert.setEnabled(true);
					comboBox.setEnabled(true);
					return;
				}
				// The output name is the MIDI file name with a trailing .midi or .mid, in any case,
				// replaced by .wav, placed in the chosen directory. Other extensions are kept as
				// they are, with no .wav added.
				outputFile = new File(exportLocationChooser.getSelectedFile().getPath() + "/" + midiFile.getName().replaceAll("(?i)\\.midi$", ".wav").replaceAll("(?i)\\.mid$", ".wav"));
			}
			else {
				converting = false;
				slider.setEnabled(true);
				btnLoadMidi.setEnabled(true);
				btnExit.setEnabled(true);
				btnConvert.setEnabled(true);
				comboBox.setEnabled(true);
				return;
			}
			
			status = "Loading MIDI";
			
			List<List<MIDIEvent>> trackEventLists = null;
			// Placeholders; they are overwritten after a successful load, and the catch below
			// returns in any other case.
			int TPB = 10;
			long lengthInTicks = 1000;
			MIDILoader loader = null;
			try {
				loader = new MIDILoader(midiFile);
				// A file with no notes is refused before any track is prepared.
				if (loader.getNoteCount() == 0) {
					converting = false;
					slider.setEnabled(true);
					btnLoadMidi.setEnabled(true);
					btnExit.setEnabled(true);
					btnConvert.setEnabled(true);
					comboBox.setEnabled(true);
					JOptionPane.showMessageDialog(frame, "Error loading MIDI: MIDI contains no notes", "Error", JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				trackEventLists = new ArrayList<List<MIDIEvent>>();
				for (Track t : loader.getTracks()) {
					trackEventLists.add(t.getEvents());
				}
				TPB = loader.getTPB();
				lengthInTicks = loader.getLengthInTicks();
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(frame, "Error loading MIDI: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				converting = false;
				slider.setEnabled(true);
				btnLoadMidi.setEnabled(true);
				btnExit.setEnabled(true);
				btnConvert.setEnabled(true);
				comboBox.setEnabled(true);
				e.printStackTrace();
				return;
			}
			
			List<List<MIDIEvent>> midiEvents = new ArrayList<List<MIDIEvent>>();
			
			for (int i = 0; i < loader.getTrackCount(); i++) {
				midiEvents.add(new ArrayList<MIDIEvent>());
				System.out.println("Preparing track " + i + " from " + loader.getTrackCount());
				List<MIDIEvent> events = trackEventLists.get(i);
				// Sorting by tick first means the NoteOff search below meets NoteOns in time
				// order.
				events = InsertionSort.sortByTickTGMMIDIEvents(events);
				List<Note> tempNotes = new ArrayList<Note>();
				// Notes are built one pitch at a time over the sorted event list, so tempNotes
				// only ever holds notes of the current pitch and is cleared before the next pass.
				// Tempos are taken on the first pass only, and the track is sorted by tick after (a
				// stable merge sort, as the list is one sorted run per pitch).
				for (int pitch = 0; pitch < 256; pitch++) {
					for (int eventIndex = 0; eventIndex < events.size(); eventIndex++) {
						MIDIEvent event = events.get(eventIndex);
						// A new Note gets an end of -1, which marks it as still open until a
						// matching NoteOff closes it.
						if (event instanceof NoteOn && ((NoteOn)event).getNoteValue() == pitch) tempNotes.add(new Note(event.getTick(), -1, pitch, i, ((NoteOn)event).getVelocity(), ((NoteOn)event).getChannel()));
						if (event instanceof TempoEvent && pitch == 0) {
							midiEvents.get(i).add(event);
						}
						// A NoteOff closes the latest open note of the same pitch and channel that
						// started strictly before it. With NoteOns for pitch 60 at ticks 0 and 10
						// and a NoteOff at 20, the search runs backward and closes the tick-10
						// note.
						if (event instanceof NoteOff && ((NoteOff)event).getNoteValue() == pitch && !tempNotes.isEmpty()) {
							// The isEmpty check above means start becomes size minus one, the
							// index of the newest note.
							int start = tempNotes.size();
							if (start != 0) start--;
							for (int noteIndex = start; noteIndex > -1; noteIndex--) { //Searches every note to see which one the note off corresponds to
								Note currentNote = tempNotes.get(noteIndex);
								if (!(currentNote.getEnd() >= 0) && currentNote.getStart() < event.getTick() && currentNote.getChannel() == ((NoteOff)event).getChannel()) {
									currentNote.setEnd(event.getTick());
									break;
								}
							}
						}
					}
					if (!tempNotes.isEmpty()) {
						for (Note n : tempNotes) {
							// Notes with no NoteOff keep an end of -1 and are dropped, and so are
							// zero-length notes, because only notes where end is greater than
							// start are kept.
							if (n.getStart() >= 0 && n.getEnd() >= 0) {
								if (n.getEnd() > n.getStart()) midiEvents.get(i).add(n);
							}
						}
						tempNotes.clear();
					}
				}
				Collections.sort(midiEvents.get(i), new Comparator<MIDIEvent>() {
					public int compare(MIDIEvent a, MIDIEvent b) {
						return Long.compare(a.getTick(), b.getTick());
					}
				});
			}
			
			try {
				System.out.println("Finding tempo");
				TempoEvent firstTempo = null;
				List<TempoEvent> tempos = new ArrayList<TempoEvent>();
				for (List<MIDIEvent> eventList : midiEvents) {
					for (MIDIEvent event : eventList) {
						if (event instanceof TempoEvent) {
							// If several tracks have a tempo at tick 0, the last one met becomes
							// firstTempo.
							if (event.getTick() == 0) firstTempo = (TempoEvent)event;
							tempos.add((TempoEvent)event);
						}
					}
				}
				// With no tempo at tick 0, MIDI's default of 120 bpm holds until the first one.
				if (firstTempo == null) {
					firstTempo = new TempoEvent(0, 0, 120);
					tempos.add(firstTempo);
				}
				System.out.println("Sorting tempos");
				tempos = InsertionSort.sortByTickTGMTempos(tempos);
				System.out.println("Calculating MIDI length in milliseconds");
				long lengthInMilliseconds = 0;
				// With several tempos, each segment between two tempo events is timed at the
				// earlier tempo. The last segment runs from the last tempo to lengthInTicks. With
				// one tempo, the whole length uses the tempo at tick 0.
				if (tempos.size() > 1) {
					for (int i = 1; i < tempos.size(); i++) {
						lengthInMilliseconds += (long) (getLengthInMicrosecondsFromTickLength(tempos.get(i).getTick() - tempos.get(i - 1).getTick(), TPB, tempos.get(i - 1).getBpm()) / 1000);
					}
					lengthInMilliseconds += (long) (getLengthInMicrosecondsFromTickLength(lengthInTicks - tempos.get(tempos.size() - 1).getTick(), TPB, tempos.get(tempos.size() - 1).getBpm()) / 1000);
				}
				else {
					lengthInMilliseconds = (long) (getLengthInMicrosecondsFromTickLength(lengthInTicks, TPB, firstTempo.getBpm()) / 1000);
				}
				
				System.out.println("Preparing WAV");
				status = "Preparing WAV";
				
				// The length is passed in whole seconds as one more than the rounded-down count:
				// 61500 ms gives 62. The other arguments are the output file, the parsed sample
				// rate, the volume, 512 and the sawtooth flag.
				AdvancedMidiConverter wavConverter = new AdvancedMidiConverter((int) (1 + lengthInMilliseconds / 1000), outputFile, Integer.parseInt(comboBox.getSelectedItem().toString()), volume, 512, chckbxUseSawtoothWave.isSelected());
				
				status = "Starting conversion";
				
				// A cursor for each track: the index of its next event in midiEvents that has not
				// been handled yet.
				int[] currentEvents = new int[midiEvents.size()];
				boolean converting = true;
				// The counter is raised before use, so the first pass handles tick 1 and
				// everything at tick 0, as the test is less than or equal.
				double tickPosition = 0;
				double percent = 0;
				double currentBpm = firstTempo.getBpm();
				// Start times count each tempo for its own ticks: the time and tick of the last
				// tempo change, to which the ticks since it are added at the current bpm.
				double tempoStartMicroseconds = 0;
				long tempoStartTick = 0;
				long timer = System.currentTimeMillis();
				
				System.out.println("Creating playingNotes list");
				System.out.println("Starting conversion");
				
				// One pass per tick; the pass where tickPosition reaches lengthInTicks still runs
				// in full, then the loop ends.
				while (converting) {
					tickPosition++;
					if (tickPosition >= lengthInTicks) {
						converting = false;
					}
					
					int toRemove = -1;
					// Every remaining tempo at or before the current tick adds the time since the
					// last change at the old bpm, then becomes the current tempo; only the first
					// such index is removed this pass. The tick-0 tempo adds nothing on the first
					// pass, as its tick span is zero.
					for (int i = 0; i < tempos.size(); i++) {
						if (tempos.get(i).getTick() <= tickPosition) {
							tempoStartMicroseconds += getLengthInMicrosecondsFromTickLength(tempos.get(i).getTick() - tempoStartTick, TPB, currentBpm);
							tempoStartTick = tempos.get(i).getTick();
							currentBpm = tempos.get(i).getBpm();
							if (toRemove == -1) toRemove = i;
						}
					}
					
					if (toRemove >= 0) tempos.remove(toRemove);
						
					// Each track gives out every event whose tick has been reached. The first is
					// handled here and the rest in the do-while, which stops at the first event
					// still in the future.
					for (int i = 0; i < midiEvents.size(); i++) {
						if (!(currentEvents[i] >= midiEvents.get(i).size())) {
							if (midiEvents.get(i).get(currentEvents[i]).getTick() <= tickPosition) {
								// The pitch is passed relative to MIDI note 60. The duration uses
								// the bpm current at this tick, and the start is the time of the
								// last tempo change plus the ticks since it.
								if (midiEvents.get(i).get(currentEvents[i]) instanceof Note) wavConverter.encodeNote(((Note)midiEvents.get(i).get(currentEvents[i])).getPitch() - 60, (int) (getNoteLengthInMicroseconds((Note)midiEvents.get(i).get(currentEvents[i]), TPB, currentBpm) / 1000), (int) ((tempoStartMicroseconds + getLengthInMicrosecondsFromTickLength(midiEvents.get(i).get(currentEvents[i]).getTick() - tempoStartTick, TPB, currentBpm)) / 1000), ((Note)midiEvents.get(i).get(currentEvents[i])).getVelocity(), ((Note)midiEvents.get(i).get(currentEvents[i])).getChannel());
								// Tempo events met in a track change currentBpm without moving
								// tempoStartMicroseconds or tempoStartTick.
								if (midiEvents.get(i).get(currentEvents[i]) instanceof TempoEvent) {
									currentBpm = ((TempoEvent)midiEvents.get(i).get(currentEvents[i])).getBpm();
								}
								currentEvents[i]++;
								if (currentEvents[i] < midiEvents.get(i).size()) {
									do {
										if (midiEvents.get(i).get(currentEvents[i]).getTick() <= tickPosition) {
											if (midiEvents.get(i).get(currentEvents[i]) instanceof Note) wavConverter.encodeNote(((Note)midiEvents.get(i).get(currentEvents[i])).getPitch() - 60, (int) (getNoteLengthInMicroseconds((Note)midiEvents.get(i).get(currentEvents[i]), TPB, currentBpm) / 1000), (int) ((tempoStartMicroseconds + getLengthInMicrosecondsFromTickLength(midiEvents.get(i).get(currentEvents[i]).getTick() - tempoStartTick, TPB, currentBpm)) / 1000), ((Note)midiEvents.get(i).get(currentEvents[i])).getVelocity(), ((Note)midiEvents.get(i).get(currentEvents[i])).getChannel());
											if (midiEvents.get(i).get(currentEvents[i]) instanceof TempoEvent) {
												currentBpm = ((TempoEvent)midiEvents.get(i).get(currentEvents[i])).getBpm();
											}
											currentEvents[i]++;
										}
										else break;
									} while (currentEvents[i] < midiEvents.get(i).size());
								}
							}
						}
					}
					
					// Progress is refreshed at most once a second; at tick 5000 of 20000 the
					// status reads 25.0%.
					if (System.currentTimeMillis() - timer >= 1000) {
						percent = (tickPosition / lengthInTicks) * 100;
						status = "Converting: " + Double.toString(percent) + "%";
						timer = System.currentTimeMillis();
					}
				        
				}
				
				// Called only after the tick loop has sent every event up to lengthInTicks.
				wavConverter.finish();
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(frame, "Error converting MIDI: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				converting = false;
				slider.setEnabled(true);
				btnLoadMidi.setEnabled(true);
				btnExit.setEnabled(true);
				btnConvert.setEnabled(true);
				comboBox.setEnabled(true);
				e.printStackTrace();
				return;
			}
			
			// Set before the controls are enabled again, and the monitor shows it within a second.
			status = "Finished. Ready.";
			converting = false;
			slider.setEnabled(true);
			btnLoadMidi.setEnabled(true);
			btnExit.setEnabled(true);
			btnConvert.setEnabled(true);
			comboBox.setEnabled(true);
		
		}
		
		/**
		 * Uses the same formula as the method below over the note's tick span, all at the single
		 * bpm passed in.
		 */
		private double getNoteLengthInMicroseconds(Note n, int TPB, double BPM) {
			return (60000 / (BPM * TPB)) * (n.getEnd() - n.getStart()) * 1000;
		}
		
		/**
		 * Milliseconds per tick are 60000 over bpm times TPB, and the result is scaled to
		 * microseconds. At 120 bpm and 480 TPB that is about 1.0417 ms per tick, so 960 ticks give
		 * 1,000,000 microseconds.
		 */
		private double getLengthInMicrosecondsFromTickLength(double tickLength, int TPB, double BPM) {
			return (60000 / (BPM * TPB)) * tickLength * 1000;
		}
		
	}
	
	/**
	 * Created in main, before the panel is built, and read only by the conversion thread.
	 */
	private static JFileChooser exportLocationChooser = null;
	public static void main(String[] args) {
		try {
	        // If the system look and feel can't be set, the error is printed and the default is
	        // used.
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    }
		catch (Exception e) {
	        e.printStackTrace();
	    }
		exportLocationChooser = new JFileChooser();
		exportLocationChooser.setDialogTitle("Choose export location");
		// The conversion's isDirectory check relies on this mode as well as its own test.
		exportLocationChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		frame = new JFrame("TheGhastMidiConverter (Not trying to copy KMC. Please don't kill me Ardelo)");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		// Building the panel also starts its monitor thread.
		frame.setContentPane(new TheGhastMidiConverter());
		frame.pack();
		frame.setVisible(true);
	}
	
	private Runtime runtime;
	private boolean running = false;
	private JLabel lblWavFrequency;


	/**
	 * Monitor loop: while running is true it refreshes both labels and sleeps a second.
	 */
	public void run() {
		runtime = Runtime.getRuntime();
		running = true;
		while (running) {
			long maxMemory = runtime.maxMemory();
			long allocatedMemory = runtime.totalMemory();
			long freeMemory = runtime.freeMemory();
			// Used memory is allocated minus free; each figure is divided by 1024 twice with
			// integer division, so 1.9 MB shows as 1MB.
			lblMeminfo.setText("Memory usage info: Currently using " + Long.toString((allocatedMemory - freeMemory) / 1024 / 1024) + "MB out of " + Long.toString(maxMemory / 1024 / 1024) + "MB (" + Long.toString(allocatedMemory / 1024 / 1024) + "MB allocated)");
			lblStatus.setText(status);
			// An interrupted sleep is ignored and the loop goes on.
			try {Thread.sleep(1000);}catch(Exception e) {}
		}
	}
}
