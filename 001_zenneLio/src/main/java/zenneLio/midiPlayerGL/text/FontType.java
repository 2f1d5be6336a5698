package zenneLio.midiPlayerGL.text;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import zenneLio.midiPlayerGL.gui.MainWindow;
import zenneLio.midiPlayerGL.models.Loader;

/**
 * A font: its atlas texture and the glyphs of its BMFont file (text format).
 */
public class FontType {

	/**
	 * Height of a line at font size 1, as a fraction of the window's height.
	 */
	private static final float LINE_HEIGHT = 0.03f;

	private int textureAtlas;
	private long window;
	private int lineHeight;
	private int scaleW;
	private int scaleH;
	private Map<Integer, int[]> glyphs = new HashMap<Integer, int[]>(); //id: x, y, width, height, xoffset, yoffset, xadvance

	public FontType(int textureAtlas, String fntResource, long window) throws Exception {
		this.textureAtlas = textureAtlas;
		this.window = window;
		// The resource path is relative to this class's package unless it starts with a slash.
		BufferedReader reader = new BufferedReader(new InputStreamReader(FontType.class.getResourceAsStream(fntResource)));
		String line;
		while ((line = reader.readLine()) != null) {
			Map<String, Integer> values = new HashMap<String, Integer>();
			// Splitting on runs of spaces handles aligned columns. Quoted values with spaces, such
			// as face names, break apart, but only integer values are kept anyway.
			for (String pair : line.split(" +")) {
				String[] kv = pair.split("=");
				if (kv.length == 2 && kv[1].matches("-?\\d+")) values.put(kv[0], Integer.parseInt(kv[1]));
			}
			if (line.startsWith("common ")) {
				// A common or char line lacking one of these fields gives null from the map, and
				// unboxing it throws NullPointerException.
				lineHeight = values.get("lineHeight");
				scaleW = values.get("scaleW");
				scaleH = values.get("scaleH");
			} else if (line.startsWith("char ")) {
				// A repeated id keeps the glyph from its last line.
				glyphs.put(values.get("id"), new int[] { values.get("x"), values.get("y"), values.get("width"), values.get("height"),
						values.get("xoffset"), values.get("yoffset"), values.get("xadvance") });
			}
		}
		reader.close();
	}

	public int getTextureAtlas() {
		return textureAtlas;
	}

	/**
	 * Lays the text out in lines of at most its line size (breaking between words), centred if
	 * asked, and loads the quads of its glyphs as its mesh.
	 */
	public void loadText(GUIText text, Loader loader) {
		Dimension size = MainWindow.getWindowSize(window);
		// Example: font size 1 and lineHeight 64 give sy = 0.03 / 64, about 0.00047. In a 1280x720
		// window, sx = sy * 720 / 1280 keeps glyphs square.
		float sy = LINE_HEIGHT * text.getFontSize() / lineHeight; //Window fractions per atlas pixel
		float sx = sy * size.height / size.width;
		// At most one line per character plus one, since split can't yield more words than that.
		String[] lines = new String[text.getTextString().length() + 1];
		int lineCount = 0;
		String current = null;
		for (String word : text.getTextString().split(" ")) {
			// A single word wider than the line is never broken; it stays alone on its line.
			if (current != null && width(current + " " + word) * sx > text.getMaxLineSize()) {
				lines[lineCount++] = current;
				current = null;
			}
			current = current == null ? word : current + " " + word;
		}
		// The last line is always added, so an empty text still gives one line.
		lines[lineCount++] = current;
		text.setNumberOfLines(lineCount);

		// Twelve floats per character make two triangles of three 2D vertices. Spaces and
		// characters without a glyph leave unused room at the end.
		float[] positions = new float[text.getTextString().length() * 12];
		float[] textureCoords = new float[positions.length];
		int p = 0;
		for (int l = 0; l < lineCount; l++) {
			float x = text.isCentered() ? (text.getMaxLineSize() - width(lines[l]) * sx) / 2f : 0f;
			for (char c : lines[l].toCharArray()) {
				int[] g = glyphs.get((int) c);
				if (g == null) continue;
				float x0 = x + g[4] * sx;
				// Y grows negative downwards: line l starts l line heights below the top, plus the
				// glyph's yoffset.
				float y0 = -(l * lineHeight + g[5]) * sy;
				float x1 = x0 + g[2] * sx;
				float y1 = y0 - g[3] * sy;
				float u0 = (float) g[0] / scaleW;
				float v0 = (float) g[1] / scaleH;
				float u1 = (float) (g[0] + g[2]) / scaleW;
				float v1 = (float) (g[1] + g[3]) / scaleH;
				// Triangles (x0,y0),(x0,y1),(x1,y1) and (x1,y1),(x1,y0),(x0,y0), with the same
				// order for the texture coordinates.
				System.arraycopy(new float[] { x0, y0, x0, y1, x1, y1, x1, y1, x1, y0, x0, y0 }, 0, positions, p, 12);
				System.arraycopy(new float[] { u0, v0, u0, v1, u1, v1, u1, v1, u1, v0, u0, v0 }, 0, textureCoords, p, 12);
				p += 12;
				x += g[6] * sx;
			}
		}
		int[] ids = loader.loadToVAO(positions, textureCoords);
		// Two floats per vertex, so p / 2 counts only the vertices written, not the whole array.
		text.setMeshInfo(ids[0], p / 2, new int[] { ids[1], ids[2] });
	}

	/**
	 * The advance of a string in atlas pixels.
	 */
	private int width(String s) {
		int width = 0;
		for (char c : s.toCharArray()) {
			// Characters without a glyph add no width, as loadText skips them too.
			if (glyphs.containsKey((int) c)) width += glyphs.get((int) c)[6];
		}
		return width;
	}

}
