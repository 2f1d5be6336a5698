/*
 * Starts the toolbox: a JFrame titled NAME shows an AboutPanel, is packed, centred and shown;
 * closing it exits.
 */
package zenneLio.midiToolbox.main;

import javax.swing.JFrame;

public class TGMMIDIToolbox {

	public static final String NAME = "TGM MIDI Toolbox";
	public static final String VERSION = "1.0";

	public static JFrame frame;

	public static void main(String[] args) {
		frame = new JFrame(NAME);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new AboutPanel());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
