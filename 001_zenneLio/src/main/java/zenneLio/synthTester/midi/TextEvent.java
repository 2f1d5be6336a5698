/*
 * MIDIEvent holding a text string at a tick, built with 0xFF.
 */
package zenneLio.synthTester.midi;

public class TextEvent extends MIDIEvent {

	private String text = "";
	
	public TextEvent(long tick, String text) {
		super(tick, 0xFF);
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

}
