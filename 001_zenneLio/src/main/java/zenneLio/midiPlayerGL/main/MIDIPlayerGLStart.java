package zenneLio.midiPlayerGL.main;

import org.lwjgl.glfw.GLFW;

import zenneLio.midiPlayerGL.gui.MainWindow;

public class MIDIPlayerGLStart {

	/**
	 * Opens the 1280x720 window and plays the MIDI file named by the first argument.
	 */
	public static void main(String[] args) {
		// GLFW must be initialized before any window is created.
		GLFW.glfwInit();
		long window = GLFW.glfwCreateWindow(1280, 720, "TGMP, but with GPU rendering", 0, 0);
		// Without a first argument this throws.
		new MainWindow(window, args[0], Runtime.getRuntime().availableProcessors()).run();
	}

}
