package zenneLio.synthesizer.main;

/**
 * An event for TGMSynthesizer. Types: 1 note (key, velocity; velocity 0 releases it), 2 program
 * change, 3 channel pressure, 4 pitch bend (its two 7-bit bytes, low one first), 18 all notes off
 * on the channel, 64 control change (controller, value).
 */
public class MidiEvent {

	final int type;
	final int channel;
	final int param1;
	final int param2;

	/**
	 * Not checked here; sendEvent needs channel 0..15 and, for notes, param1 0..127.
	 */
	public MidiEvent(int type, int channel, int param1, int param2) {
		this.type = type;
		this.channel = channel;
		this.param1 = param1;
		this.param2 = param2;
	}

}
