/*
 * Swing panel with Open and Save buttons that both act on one MIDIFile. Open lets the user pick a
 * file and replaces the current MIDIFile with one built from that path. Save lets the user pick a
 * target and asks the current MIDIFile to write itself there.
 */
package zenneLio.midiEditor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import zenneLio.midiEditor.main.MIDIEditorStart;
import zenneLio.midiEditor.midi.MIDIFile;

public class MIDIEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/** Ticks per slice */
	public static int frameWidth = 1000;
	/**
	 * Starts as an empty MIDIFile, so Save always has an object to call, even before any file is
	 * opened.
	 */
	private MIDIFile midiFile = new MIDIFile();

	public MIDIEditorPanel() {
		JButton open = new JButton("Open");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(MIDIEditorStart.frame) == JFileChooser.APPROVE_OPTION)
					midiFile = new MIDIFile(fc.getSelectedFile().getPath());
			}
		});
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showSaveDialog(MIDIEditorStart.frame) == JFileChooser.APPROVE_OPTION)
					midiFile.save(fc.getSelectedFile());
			}
		});
		add(open);
		add(save);
	}

}
