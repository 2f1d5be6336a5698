/*
 * Small progress window for long loads: the code doing the work writes the static progress and
 * status fields, and a Swing timer copies them into the bar and label every 50 ms. showLoadDialog
 * resets both fields before showing the window. close must be called to stop the timer and dispose
 * of the window.
 */
package zenneLio.midiEditor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import zenneLio.midiEditor.main.MIDIEditorStart;

public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/** 0 to 100, set by the loading code */
	public static int progress = 0;
	/**
	 * Text shown under the bar; it appears on the next timer tick.
	 */
	public static String status = "";
	private Timer timer;

	private ProgressDialog(String title) {
		super(MIDIEditorStart.frame, title);
		JProgressBar bar = new JProgressBar(0, 100);
		JLabel label = new JLabel(" ");
		add(bar, BorderLayout.NORTH);
		add(label, BorderLayout.SOUTH);
		// Follows the static fields
		timer = new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bar.setValue(progress);
				label.setText(status);
			}
		});
		timer.start();
		setSize(300, 80);
		setLocationRelativeTo(MIDIEditorStart.frame);
	}

	public static ProgressDialog showLoadDialog(String title) {
		progress = 0;
		status = "";
		ProgressDialog d = new ProgressDialog(title);
		d.setVisible(true);
		return d;
	}

	public void close() {
		timer.stop();
		dispose();
	}

}
