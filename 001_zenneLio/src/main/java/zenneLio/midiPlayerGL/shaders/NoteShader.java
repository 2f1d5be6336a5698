/*
 * Compiles and links a GLSL 1.30 program whose vertex stage moves positions by a uniform offset
 * and whose fragment stage fills a uniform colour; subclasses pass their own sources to the
 * protected constructor. start must come before loadOffset or loadColour, because glUniform writes
 * to the program in use.
 */
package zenneLio.midiPlayerGL.shaders;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Draws a note's quad moved by an offset, in one colour.
 */
public class NoteShader {

	private static final String VERTEX = "#version 130\n"
			+ "in vec2 position;\n"
			+ "uniform vec2 offset;\n"
			+ "void main() {\n"
			+ "	gl_Position = vec4(position + offset, 0.0, 1.0);\n"
			+ "}\n";
	private static final String FRAGMENT = "#version 130\n"
			+ "uniform vec3 colour;\n"
			+ "out vec4 out_Color;\n"
			+ "void main() {\n"
			+ "	out_Color = vec4(colour, 1.0);\n"
			+ "}\n";

	private int programID;
	private int vertexShaderID;
	private int fragmentShaderID;
	private int offsetLocation;
	private int colourLocation;

	public NoteShader() {
		this(VERTEX, FRAGMENT);
	}

	/**
	 * Builds a program from the given GLSL, with the same attributes and uniforms.
	 */
	protected NoteShader(String vertex, String fragment) {
		vertexShaderID = loadShader(vertex, GL20.GL_VERTEX_SHADER);
		fragmentShaderID = loadShader(fragment, GL20.GL_FRAGMENT_SHADER);
		programID = GL20.glCreateProgram();
		GL20.glAttachShader(programID, vertexShaderID);
		GL20.glAttachShader(programID, fragmentShaderID);
		// Attribute slots only take effect when bound before linking; slots 0 and 1 match the
		// attribute lists the Loader fills, and a source without textureCoords ignores that
		// binding.
		GL20.glBindAttribLocation(programID, 0, "position");
		GL20.glBindAttribLocation(programID, 1, "textureCoords");
		GL20.glLinkProgram(programID);
		// Locations are read once after linking; a name the source lacks gives -1, and uniform
		// calls at -1 do nothing.
		offsetLocation = GL20.glGetUniformLocation(programID, "offset");
		colourLocation = GL20.glGetUniformLocation(programID, "colour");
	}

	public void start() {
		GL20.glUseProgram(programID);
	}

	public void stop() {
		GL20.glUseProgram(0);
	}

	public void loadOffset(float x, float y) {
		GL20.glUniform2f(offsetLocation, x, y);
	}

	public void loadColour(float r, float g, float b) {
		GL20.glUniform3f(colourLocation, r, g, b);
	}

	public void cleanUp() {
		stop();
		GL20.glDetachShader(programID, vertexShaderID);
		GL20.glDetachShader(programID, fragmentShaderID);
		GL20.glDeleteShader(vertexShaderID);
		GL20.glDeleteShader(fragmentShaderID);
		GL20.glDeleteProgram(programID);
	}

	private static int loadShader(String source, int type) {
		int shaderID = GL20.glCreateShader(type);
		GL20.glShaderSource(shaderID, source);
		GL20.glCompileShader(shaderID);
		// A compile failure is only printed; the id is still returned and linking goes on.
		if (GL20.glGetShaderi(shaderID, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			System.err.println(GL20.glGetShaderInfoLog(shaderID));
		}
		return shaderID;
	}

}
