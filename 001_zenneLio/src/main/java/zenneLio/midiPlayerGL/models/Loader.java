/*
 * Uploads vertex data and images to OpenGL and records each generated VAO, VBO and texture id so
 * cleanUp can delete them together. Each loadToVAO creates and binds a VAO, fills its buffers
 * while that VAO is current, then unbinds it, because buffer and attribute bindings are stored in
 * whichever VAO is bound.
 */
package zenneLio.midiPlayerGL.models;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class Loader {

	/**
	 * Ids generated through this loader, kept only so cleanUp can release them.
	 */
	private List<Integer> vaos = new ArrayList<Integer>();
	private List<Integer> vbos = new ArrayList<Integer>();
	private List<Integer> textures = new ArrayList<Integer>();

	/**
	 * 2D positions in attribute 0, drawn through the indices.
	 */
	public RawModel loadToVAO(float[] positions, int[] indices) {
		int vaoID = createVAO();
		int vboID = createVBO(GL15.GL_ELEMENT_ARRAY_BUFFER);
		// The element buffer is bound while the VAO is bound, so the VAO keeps it and
		// glDrawElements later finds the indices there.
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
		storeDataInAttributeList(0, positions);
		GL30.glBindVertexArray(0);
		return new RawModel(vaoID, indices.length);
	}

	/**
	 * 2D positions in attribute 0 and texture coordinates in attribute 1, for a text mesh.
	 * Returns the VAO followed by its two VBOs.
	 */
	public int[] loadToVAO(float[] positions, float[] textureCoords) {
		int vaoID = createVAO();
		int[] ids = { vaoID, storeDataInAttributeList(0, positions), storeDataInAttributeList(1, textureCoords) };
		GL30.glBindVertexArray(0);
		return ids;
	}

	/**
	 * Loads an image from the classpath into an RGBA texture and returns its id.
	 */
	public int loadTextureFromFile(String file) throws Exception {
		BufferedImage image = ImageIO.read(Loader.class.getResourceAsStream(file));
		int width = image.getWidth();
		int height = image.getHeight();
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
		for (int p : image.getRGB(0, 0, width, height, null, 0, width)) {
			// getRGB yields ARGB ints; bytes go out as R, G, B, then A to match GL_RGBA unsigned
			// bytes, so 0x80FF0000 becomes FF 00 00 80.
			buffer.put((byte)(p >> 16)).put((byte)(p >> 8)).put((byte)p).put((byte)(p >> 24));
		}
		// Flip sets the limit to the bytes written and the position to zero, so glTexImage2D reads
		// the whole image.
		buffer.flip();
		int id = GL11.glGenTextures();
		textures.add(id);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
		return id;
	}

	/**
	 * Deletes every VAO, VBO and texture made here.
	 */
	public void cleanUp() {
		for (int vao : vaos) GL30.glDeleteVertexArrays(vao);
		for (int vbo : vbos) GL15.glDeleteBuffers(vbo);
		for (int texture : textures) GL11.glDeleteTextures(texture);
	}

	private int createVAO() {
		int vaoID = GL30.glGenVertexArrays();
		vaos.add(vaoID);
		GL30.glBindVertexArray(vaoID);
		return vaoID;
	}

	private int createVBO(int target) {
		int vboID = GL15.glGenBuffers();
		vbos.add(vboID);
		GL15.glBindBuffer(target, vboID);
		return vboID;
	}

	private int storeDataInAttributeList(int attribute, float[] data) {
		int vboID = createVBO(GL15.GL_ARRAY_BUFFER);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STATIC_DRAW);
		// Every attribute is read as two floats per vertex with no stride, so positions and
		// texture coordinates must both be 2D pairs.
		GL20.glVertexAttribPointer(attribute, 2, GL11.GL_FLOAT, false, 0, 0);
		GL20.glEnableVertexAttribArray(attribute);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		return vboID;
	}

}
