/*
 * MIDIEvent holding a lyric string at a tick, built with 0xFF.
 */
package zenneLio.synthTester.midi;

public class LyricsEvent extends MIDIEvent {

	private String text = "";
	
	public LyricsEvent(long tick, String text) {
		super(tick, 0xFF);
		this.text = text;
	}
	
	public String getLyrics() {
		return text;
	}

}
