package zenneLio.midiPlayerGL.shaders;

/**
 * Draws a text mesh from its font atlas in the text's colour. The mesh is in fractions of the
 * window from its top-left corner (y down is negative), moved by the text's position.
 */
public class FontShader extends NoteShader {

	/**
	 * Maps window fractions to NDC: x 0..1 goes to -1..1 and y 0..-1 goes to 1..-1. For example,
	 * (0.5, -0.5) lands at the centre.
	 */
	private static final String VERTEX = "#version 130\n"
			+ "in vec2 position;\n"
			+ "in vec2 textureCoords;\n"
			+ "out vec2 pass_textureCoords;\n"
			+ "uniform vec2 offset;\n"
			+ "void main() {\n"
			+ "	gl_Position = vec4((position + offset) * 2.0 + vec2(-1.0, 1.0), 0.0, 1.0);\n"
			+ "	pass_textureCoords = textureCoords;\n"
			+ "}\n";
	/**
	 * Only the atlas alpha is used; its RGB is ignored.
	 */
	private static final String FRAGMENT = "#version 130\n"
			+ "in vec2 pass_textureCoords;\n"
			+ "uniform vec3 colour;\n"
			+ "uniform sampler2D fontAtlas;\n"
			+ "out vec4 out_Color;\n"
			+ "void main() {\n"
			+ "	out_Color = vec4(colour, texture(fontAtlas, pass_textureCoords).a);\n"
			+ "}\n";

	public FontShader() {
		super(VERTEX, FRAGMENT);
	}

}
