/*
 * Starts the editor: applies the system look and feel, then builds a fixed-size window around an
 * editor panel and shows it.
 */
package zenneLio.midiEditor.main;

import javax.swing.JFrame;
import javax.swing.UIManager;

import zenneLio.midiEditor.gui.MIDIEditorPanel;

public class MIDIEditorStart {

	/**
	 * Public and static so other classes can use the window as the parent of their dialogs, as
	 * MIDIFile does.
	 */
	public static JFrame frame;
	public static final String NAME = "TheGhastMidiEditor";
	public static final String VERSION = "Development 4.a.1-24-17";

	public static void main(String[] args) {
		System.out.println("Starting Program. Setting Design.");
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("Creating frame");
			frame = new JFrame(NAME);
			frame.setResizable(false);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(new MIDIEditorPanel());
			System.out.println("Packing frame");
			frame.pack();
			System.out.println("Showing frame");
			frame.setVisible(true);
	}

}
