/*
 * Bundles four FontType instances, one per style, so callers pick plain, italic, bold or
 * italic-bold by getter; they are kept as given, without checks.
 */
package zenneLio.midiPlayerGL.text;

/**
 * The four styles of one font.
 */
public class FontSet {

	private FontType plain;
	private FontType italic;
	private FontType bold;
	private FontType italicBold;

	public FontSet(FontType plain, FontType italic, FontType bold, FontType italicBold) {
		this.plain = plain;
		this.italic = italic;
		this.bold = bold;
		this.italicBold = italicBold;
	}

	public FontType getPlain() {
		return plain;
	}

	public FontType getItalic() {
		return italic;
	}

	public FontType getBold() {
		return bold;
	}

	public FontType getItalicBold() {
		return italicBold;
	}

}
