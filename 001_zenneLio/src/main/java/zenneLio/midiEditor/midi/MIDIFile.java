package zenneLio.midiEditor.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import zenneLio.midiEditor.gui.MIDIEditorPanel;
import zenneLio.midiEditor.gui.ProgressDialog;
import zenneLio.midiEditor.main.InsertionSort;
import zenneLio.midiEditor.main.MIDIEditorStart;

public class MIDIFile {

	private File file;
	private List<MIDIEvent> otherEvents;
	private List<TempoEvent> tempoEvents;
	private List<Slice> slices;
	private int resolution;
	private long midiLength;
	private boolean loadSucceded = false;
	private int trackCount = 0;
	private Thread midiLoaderThread = null;
	private volatile boolean isLoading = false;

	public MIDIFile() {
		file = null;
	}
	
	public MIDIFile(String path) {
		file = new File(path);
		this.load();
	}
	
	/**
	 * @return the current file
	 */
	public File getFile() {
		return file;
	}
	
	/**
	 * Saves the {@link MIDIFile}
	 * @param f The file to save to
	 */
	public void save(File f) {
			// Saving needs a loaded source file, even though output goes to f.
			if (file == null)
				return;
			try {
				List<Track> tracks = new ArrayList<Track>();
				// Track 0 holds the non-note events; note tracks follow in their original index
				// order.
				tracks.add(new Track());
				tracks.get(0).addEvents(otherEvents);
				for (int i = 0; i < trackCount; i++) {
					Track t = new Track();
					for (Slice s : slices) {
						for (Note n : s.getNotes()) {
							if (n.getTrack() == i) {
								// Note events are written with delta 0; only absolute ticks are
								// given here.
								t.addEvent(new NoteOn(n.getStart(), n.getPitch(), n.getVelocity(), n.getChannel(), 0));
								t.addEvent(new NoteOff(n.getEnd(), n.getPitch(), 0, n.getChannel(), 0));
							}
						}
					}
					
					// Tracks with no notes are left out, so saved track numbers can shift.
					if (!t.getEvents().isEmpty())
						tracks.add(t);
				}
				MIDISaver saver = new MIDISaver(f, tracks, resolution);
				saver.cleanUp();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(MIDIEditorStart.frame, "Error saving MIDI: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
	}
	/**
	 * Loads the {@link MIDIFile}
	 */
	public void load() {
		// A second call while loading is ignored. Loading runs on its own thread, so callers
		// should poll isLoading(), which is true from here on.
		if (midiLoaderThread != null && midiLoaderThread.isAlive()) return;
		isLoading = true;
		midiLoaderThread = new Thread(new MIDILoaderThread());
		midiLoaderThread.start();
	}
	
	private class MIDILoaderThread implements Runnable {
		@Override
		public void run() {
			isLoading = true;
			int loadedNotes = 0;
			ProgressDialog progressDialog = null;
			try {
				progressDialog = ProgressDialog.showLoadDialog("Loading " + file.getName());
				MIDILoader ml = new MIDILoader(file);
				if (otherEvents != null)
					otherEvents.clear();
				otherEvents = new ArrayList<MIDIEvent>();
				if (slices != null)
					slices.clear();
				midiLength = ml.getLengthInTicks();
				slices = new ArrayList<Slice>();
				// Slices cover the length rounded up. For example, 2500 ticks at frameWidth 1000
				// gives ceil(2.5) = 3 slices.
				double numSlices = (double) midiLength / MIDIEditorPanel.frameWidth;
				numSlices = Math.ceil(numSlices);
				for (int i = 0; i < (int) numSlices; i++) {
					slices.add(new Slice(MIDIEditorPanel.frameWidth, i * MIDIEditorPanel.frameWidth));
				}
				System.out.println(numSlices);
				resolution = ml.getTPB();
				Track currentTrack = null;
				List<MIDIEvent> events = null;
				List<TempoEvent> tempos = new ArrayList<TempoEvent>();
				for (int i = 0; i < ml.getTrackCount(); i++) {
					System.out.println("Preparing track " + Integer.toString(i) + " from " + Integer.toString(ml.getTrackCount()));
					ProgressDialog.status = "Preparing track " + Integer.toString(i + 1) + " from " + Integer.toString(ml.getTrackCount());
					// Track preparation fills progress 51 to 100: track i of n reports i/n*50 +
					// 51.
					ProgressDialog.progress = (int) ((double) i / ml.getTrackCount() * 50.0) + 51;
					if (currentTrack != null) {
						currentTrack.unload();
						currentTrack = null;
					}
					currentTrack = ml.getTracks().get(i);
					if (events != null) {
						events.clear();
						events = null;
					}
						
					events = currentTrack.getEvents();
					// Note pairing below needs events in tick order.
					InsertionSort.sortByTickTGMMIDIEvents(events);
					List<Note> tempNotes = new ArrayList<Note>();
					// One pass over the track's events per pitch
					for (int pitch = 0; pitch < 128; pitch++) {
						// Each pitch pass walks every event again, so tempo and program change
						// events are seen 128 times; the duplicate check below copes for tempos,
						// program changes are taken on the first pass only.
						for (int l = 0; l < events.size(); l++) {
							MIDIEvent event = events.get(l);
							if (event instanceof NoteOn) { // NoteOn
								if (((NoteOn) event).getNoteValue() == pitch) {
									tempNotes.add(new Note(event.getTick(), -1, pitch, i, ((NoteOn) event).getVelocity(), ((NoteOn) event).getChannel()));
								} // NoteOn
							} else if (event instanceof TempoEvent) { // Tempo(temporary, to be put into the new list when done sorting)
								boolean add = true;
								for (TempoEvent t : tempos) {
									// Tempos are kept once per tick and bpm, since they are met on
									// every pitch pass and in any track.
									if (t.getTick() == event.getTick() && t.getBpm() == ((TempoEvent) event).getBpm()) {
										add = false;
									}
								}
								if (add)
									tempos.add((TempoEvent) event);
							} // Tempo
							else if (event instanceof NoteOff) { // NoteOff
								if (((NoteOff) event).getNoteValue() == pitch) {
									// A note off closes the newest still-open note of this pitch
									// and channel that started before it. Open notes carry end -1,
									// which the check below relies on.
									if (!tempNotes.isEmpty()) {
										int start = tempNotes.size();
										if (start != 0) {
											start--;
										}
										for (int m = start; m > -1; m--) {
											Note currentNote = tempNotes.get(m);
											// Scanning backwards pairs overlapping notes of the
											// same pitch last-in-first-out.
											if (!(currentNote.getEnd() >= 0)) {
												// A start equal to the off tick is skipped, so a
												// zero-length note is never closed by its own off
												// event.
												if (currentNote.getStart() < event.getTick()) {
													if (currentNote.getChannel() == ((NoteOff) event).getChannel()) {
														currentNote.setEnd(event.getTick());
														break;
													}
												}
											}
										}
									}
								}
							} // NoteOff
							else if (pitch == 0 && event instanceof ProgramChangeEvent) {
								otherEvents.add(event);
							}
						}
						if (!tempNotes.isEmpty()) {
							for (int sliceIndex = 0; sliceIndex < (int) numSlices; sliceIndex++) {
								for (Note n : tempNotes) {
									// Notes with no matching note off keep end -1 and are dropped
									// here, as are zero-length notes, so the loaded count can be
									// lower than the file's note count.
									if (n.getStart() >= 0 && n.getEnd() >= 0) {
										if (n.getEnd() > n.getStart()) {
											// Each note goes only to the slice holding its start
											// tick. With frameWidth 1000 a note starting at tick
											// 2500 lands in slice 2, even if it runs into slice 3.
											if (n.getStart() >= ((sliceIndex * MIDIEditorPanel.frameWidth)) 
												&& n.getStart() < ((sliceIndex * MIDIEditorPanel.frameWidth) 
													+ MIDIEditorPanel.frameWidth)) {
												slices.get(sliceIndex).addNote(n);
												loadedNotes++;
											}
										}
									}
								}
							}
							tempNotes.clear();
						}
					}
				} // for i in range(0, ml.getTrackCount())
				InsertionSort.sortByTickTGMTempos(tempos);
				tempoEvents = tempos;
				otherEvents.addAll(tempos);
				int noteCount = ml.getNoteCount();
				trackCount = ml.getTrackCount();
				progressDialog.close();
				System.out.println("Done loading MIDI");
				JOptionPane.showMessageDialog(MIDIEditorStart.frame, "Finished loading MIDI. Note count: " + Long.toString(noteCount) + " Loaded notes: " + Integer.toString(loadedNotes), "Message", JOptionPane.INFORMATION_MESSAGE);
				isLoading = false;
				loadSucceded = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null)
					progressDialog.close();
				JOptionPane.showMessageDialog(MIDIEditorStart.frame, "Error loading MIDI: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				isLoading = false;
				loadSucceded = false;
			}
		}
	}
	
	/**
	 * @return The non-note MIDI messages in the track
	 */
	public List<MIDIEvent> getOtherEvents() {
		return otherEvents;
	}
	/**
	 * @return The tempo in the track
	 */
	public List<TempoEvent> getTempoEvents() {
		return tempoEvents;
	}
	/**
	 * @return The slices of {@link Note}s in the track
	 */
	public List<Slice> getSlices() {
		return slices;
	}
	/**
	 * @return The PPQ resolution of the file
	 */
	public int getResolution() {
		return resolution;
	}
	/**
	 * @return The total length of the file in ticks
	 */
	public long getMidiLength() {
		return midiLength;
	}
	
	/**
	 * @return Whether the file was successfully loaded or not
	 */
	public boolean hasLoadSucceded() {
		return loadSucceded;
	}
	
	/**
	 * @return The number of tracks in the loaded file
	 */
	public int getTrackCount() {
		return trackCount;
	}
	/**
	 * @return Is the file being loaded
	 */
	public boolean isLoading() {
		return isLoading;
	}
}
