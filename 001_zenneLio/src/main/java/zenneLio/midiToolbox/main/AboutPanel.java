/*
 * Fixed-size about panel with centred labels showing the toolbox name and version from
 * TGMMIDIToolbox, plus a contact line.
 */
package zenneLio.midiToolbox.main;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutPanel extends JPanel {

	public AboutPanel() {
		this.setPreferredSize(new Dimension(700, 300));
		this.setFocusable(true);
		// A null layout means every child needs explicit bounds; the labels span x 10 to 690
		// inside the 700-wide panel.
		setLayout(null);
		
		JLabel lblInfo = new JLabel(TGMMIDIToolbox.NAME + " version " + TGMMIDIToolbox.VERSION + " by ExampleDev");
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		lblInfo.setBounds(10, 21, 680, 14);
		add(lblInfo);
		
		JLabel lblContact = new JLabel("Contact: contact@mail.example");
		lblContact.setHorizontalAlignment(SwingConstants.CENTER);
		lblContact.setBounds(10, 46, 680, 14);
		add(lblContact);
		this.requestFocus();
	}
	
}
