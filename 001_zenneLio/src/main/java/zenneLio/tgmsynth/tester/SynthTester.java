/*
 * Opens the synth tester: a JFrame titled with TGMSynth's name and version shows a
 * SynthTesterPanel, packed, centred and visible.
 */
package zenneLio.tgmsynth.tester;

import javax.swing.JFrame;

import zenneLio.tgmsynth.synth.TGMSynth;

public class SynthTester {

	public static JFrame frame;

	public static void main(String[] args) {
		frame = new JFrame(TGMSynth.NAME + " " + TGMSynth.VERSION);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new SynthTesterPanel());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
