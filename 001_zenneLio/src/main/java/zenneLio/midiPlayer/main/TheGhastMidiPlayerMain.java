/*
 * Starts the player: builds a static 800x600 main frame, centred on screen, that ends the program
 * when closed, and then opens a separate FPSWindow.
 */
package zenneLio.midiPlayer.main;

import javax.swing.JFrame;

import zenneLio.midiPlayer.gui.FPSWindow;
import zenneLio.midiPlayer.resources.Textures;

public class TheGhastMidiPlayerMain {

	public static JFrame frame;

	public static void main(String[] args) {
		frame = new JFrame("MIDI Player");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setIconImage(Textures.icon);
		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		new FPSWindow().setVisible(true);
	}

}
