// Stand-in for the "loopMIDI Port" virtual MIDI cable (see the class comment).
package loopmidi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for the "loopMIDI Port" (a Windows virtual MIDI cable): an input device whose
 * transmitter plays the MIDI file named by the environment variable LOOPMIDI_FILE in real time
 * into its receiver. With no file named it sends nothing.
 */
public class LoopMidiPortProvider extends MidiDeviceProvider {

	private static final MidiDevice.Info INFO = new MidiDevice.Info("loopMIDI Port", "stand-in", "virtual MIDI cable playing $LOOPMIDI_FILE", "1.0") {
	};

	private static final Port PORT = new Port();

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("Not the loopMIDI port");
		}
		return PORT;
	}

	private static class Port implements MidiDevice {

		private Sequencer sequencer;
		private final List<Transmitter> transmitters = new ArrayList<Transmitter>();

		@Override
		public MidiDevice.Info getDeviceInfo() {
			return INFO;
		}

		@Override
		public synchronized void open() throws MidiUnavailableException {
			if (sequencer != null) {
				return;
			}
			String file = System.getenv("LOOPMIDI_FILE");
			// The JDK's sequencer does the timing, without its default synthesizer attached
			sequencer = MidiSystem.getSequencer(false);
			sequencer.open();
			if (file != null && !file.isEmpty()) {
				try {
					sequencer.setSequence(MidiSystem.getSequence(new File(file)));
				} catch (Exception e) {
					sequencer.close();
					sequencer = null;
					throw new MidiUnavailableException("Can't play " + file + ": " + e);
				}
			}
		}

		@Override
		public synchronized void close() {
			// The receivers are let go first: the sequencer sends notes off when it stops
			for (Transmitter t : transmitters) {
				t.close();
			}
			transmitters.clear();
			if (sequencer != null) {
				sequencer.close();
				sequencer = null;
			}
		}

		@Override
		public synchronized boolean isOpen() {
			return sequencer != null;
		}

		@Override
		public long getMicrosecondPosition() {
			return -1;
		}

		@Override
		public int getMaxReceivers() {
			return 0;
		}

		@Override
		public int getMaxTransmitters() {
			return -1;
		}

		@Override
		public Receiver getReceiver() throws MidiUnavailableException {
			throw new MidiUnavailableException("The loopMIDI port has no receivers here");
		}

		@Override
		public List<Receiver> getReceivers() {
			return new ArrayList<Receiver>();
		}

		/**
		 * The file starts playing when a receiver is set
		 */
		@Override
		public synchronized Transmitter getTransmitter() throws MidiUnavailableException {
			if (sequencer == null) {
				throw new MidiUnavailableException("The loopMIDI port is not open");
			}
			final Sequencer seq = sequencer;
			final Transmitter out = seq.getTransmitter();
			Transmitter t = new Transmitter() {
				@Override
				public void setReceiver(Receiver receiver) {
					out.setReceiver(receiver);
					if (receiver != null && seq.getSequence() != null && !seq.isRunning()) {
						seq.start();
					}
				}

				@Override
				public Receiver getReceiver() {
					return out.getReceiver();
				}

				@Override
				public void close() {
					out.close();
				}
			};
			transmitters.add(t);
			return t;
		}

		@Override
		public synchronized List<Transmitter> getTransmitters() {
			return new ArrayList<Transmitter>(transmitters);
		}

	}

}
