/*
 * Receives raw MIDI messages through the javax.sound.midi Receiver interface and forwards channel
 * messages to TGMSynthesizer.sendEvent as MidiEvent objects. The status byte's high nibble picks
 * the first MidiEvent argument: 1 for both note off and note on, 2 for program change, 64 for
 * control change, 3 for channel pressure and 4 for pitch bend. The low nibble gives the channel.
 * Messages of any other kind are ignored. An exception is printed and reported in an error dialog
 * over TGMIDIMain.frame.
 */
package zenneLio.tgmidi.midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.swing.JOptionPane;

import zenneLio.synthesizer.main.MidiEvent;
import zenneLio.synthesizer.main.TGMSynthesizer;
import zenneLio.tgmidi.main.TGMIDIMain;

public class LoopMidiReceiver implements Receiver{
	
	public LoopMidiReceiver(){
//		we don't need to do anything to initialise the virtual loopmidi port here
	}

	@Override
	public void close() {
//		not used
	}

	@Override
	public void send(MidiMessage message, long timeStamp) {
		try{
		if(message.getStatus() >= 0x80 && message.getStatus() <= 0x8F){
			// Three-byte kinds return at once when the message is shorter, skipping the later
			// checks.
			if(message.getMessage().length < 3){
				return;
			}
			// Note off becomes the same code-1 event as note on with velocity 0; e.g. status 0x83
			// with key 60 gives channel 3, key 60, velocity 0.
			TGMSynthesizer.sendEvent(new MidiEvent(1, message.getStatus()-0x80, message.getMessage()[1] & 0xFF, 0));
		}
		if(message.getStatus() >= 0x90 && message.getStatus() <= 0x9F){
			if(message.getMessage().length < 3){
				return;
			}
			TGMSynthesizer.sendEvent(new MidiEvent(1, message.getStatus() - 0x90, message.getMessage()[1] & 0xFF, message.getMessage()[2] & 0xFF));
		}
		if(message.getStatus() >= 0xC0 && message.getStatus() <= 0xCF){
			TGMSynthesizer.sendEvent(new MidiEvent(2, message.getStatus()-0xC0, message.getMessage()[1]&0xFF, 0));
		}
		if(message.getStatus() >= 0xB0 && message.getStatus() <= 0xBF){
			if(message.getMessage().length < 3){
				return;
			}
			TGMSynthesizer.sendEvent(new MidiEvent(64, message.getStatus()-0xB0,message.getMessage()[1]&0xFF, message.getMessage()[2]&0xFF));
		}
		if(message.getStatus() >= 0xD0 && message.getStatus() <= 0xDF){
			TGMSynthesizer.sendEvent(new MidiEvent(3, message.getStatus()-0xD0, message.getMessage()[1]&0xFF, 0));
		}
		if(message.getStatus() >= 0xE0 && message.getStatus() <= 0xEF){
			if(message.getMessage().length < 3){
				return;
			}
			TGMSynthesizer.sendEvent(new MidiEvent(4, message.getStatus()-0xE0, message.getMessage()[1]&0xFF, message.getMessage()[2]&0xFF));
		}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(TGMIDIMain.frame, "Error parsing MIDI event from loopMIDI", "Error", JOptionPane.ERROR_MESSAGE);
		}
		
	}

}
