package zenneLio.midiVideoGen.midi;

public class TempoEvent extends MIDIEvent {

	public TempoEvent(long tick) {
		// 0x51 is the MIDI meta event type for Set Tempo.
		super(tick, true, (byte)0x51);
	}

}
