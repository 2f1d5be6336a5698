package zenneLio.tgmidi.main;

import javax.swing.JFrame;

import zenneLio.tgmidi.gui.TGMIDIPanel;

/**
 * TGMIDI's start
 */
public class TGMIDIMain {

	public static JFrame frame;

	public static void main(String[] args) {
		frame = new JFrame("TGMIDI");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		TGMIDIPanel panel = new TGMIDIPanel();
		frame.setContentPane(panel);
		// The panel stops the synth and closes the loopMIDI port when the window closes
		frame.addWindowListener(panel);
		frame.pack();
		frame.setResizable(false);
		// Centred after pack and setResizable, so the final window size is used.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
