/*
 * Keeps the on-screen texts and draws them each frame with one font shader. loadText has the
 * text's font build its mesh through the shared Loader before listing it; removeText drops a text
 * and can free its VAO and VBOs; render binds each text's atlas and mesh in turn and draws it at
 * its position and colour.
 */
package zenneLio.midiPlayerGL.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

import zenneLio.midiPlayerGL.models.Loader;
import zenneLio.midiPlayerGL.shaders.FontShader;
import zenneLio.midiPlayerGL.text.GUIText;

public class TextMasterRenderer {

	private Loader loader;
	private FontShader shader = new FontShader();
	private List<GUIText> texts = new ArrayList<GUIText>();

	public TextMasterRenderer(Loader loader) {
		this.loader = loader;
	}

	/**
	 * Builds the text's mesh with its font and keeps the text for drawing.
	 */
	public void loadText(GUIText text) {
		text.getFont().loadText(text, loader);
		texts.add(text);
	}

	public void removeText(GUIText text, boolean deleteMesh) {
		texts.remove(text);
		if (deleteMesh) {
			GL30.glDeleteVertexArrays(text.getMesh());
			GL15.glDeleteBuffers(text.getVBOs());
		}
	}

	/**
	 * Draws the texts over the frame, blended by their atlas' alpha.
	 */
	public void render() {
		// Blending is on only while texts draw, so glyph edges take the atlas alpha without
		// changing how the notes drawn earlier were blended.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		shader.start();
		for (GUIText text : texts) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, text.getFont().getTextureAtlas());
			GL30.glBindVertexArray(text.getMesh());
			shader.loadColour(text.getColor().x, text.getColor().y, text.getColor().z);
			shader.loadOffset(text.getPosition().x, text.getPosition().y);
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, text.getVertexCount());
		}
		GL30.glBindVertexArray(0);
		shader.stop();
		GL11.glDisable(GL11.GL_BLEND);
	}

	public void cleanUp() {
		shader.cleanUp();
	}

}
