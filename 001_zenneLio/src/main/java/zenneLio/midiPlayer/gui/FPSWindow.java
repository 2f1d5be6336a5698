/*
 * A small dialog, owned by the player's main frame, that shows a frames-per-second count which
 * callers update through setFPS.
 */
package zenneLio.midiPlayer.gui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;

import zenneLio.midiPlayer.main.TheGhastMidiPlayerMain;

public class FPSWindow extends JDialog {
	private JLabel lblFps;

	public FPSWindow() {
		super(TheGhastMidiPlayerMain.frame, "FPS");
		// With no layout manager the label sits at its fixed bounds, and pack sizes the dialog
		// from the 200x50 preferred content size.
		getContentPane().setLayout(null);
		setResizable(false);
		// The close button does nothing, so this dialog cannot be closed by the user.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setPreferredSize(new Dimension(200, 50));
		this.setLocationRelativeTo(TheGhastMidiPlayerMain.frame);
		
		lblFps = new JLabel("FPS: 0");
		lblFps.setFont(new Font("Tahoma", Font.BOLD, 30));
		lblFps.setBounds(10, 11, 180, 28);
		getContentPane().add(lblFps);
		pack();
	}
	
	public void setFPS(int fps) {
		lblFps.setText("FPS: " + Integer.toString(fps));
	}
}
