/*
 * Modal password prompt whose constructor blocks until the user presses OK. After that, the caller
 * reads the entered characters through getPassword.
 */
package zenneLio.midiToolbox.main;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

public class PasswordInputFrame extends JDialog {
	
	private JPasswordField passwordField;

	public PasswordInputFrame(JFrame f) {
		super(f, "Enter Password");
		// Because the dialog is modal, setVisible(true) at the end of the constructor blocks. The
		// constructor only returns once OK hides the dialog.
		this.setModal(true);
		this.setPreferredSize(new Dimension(300, 120));
		this.pack();
		getContentPane().setLayout(null);
		
		passwordField = new JPasswordField();
		passwordField.setBounds(10, 25, 264, 20);
		getContentPane().add(passwordField);
		
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding rather than disposing leaves the field in place, so getPassword still
				// works afterwards.
				setVisible(false);
			}
		});
		btnOk.setBounds(97, 47, 90, 23);
		getContentPane().add(btnOk);
		
		this.setVisible(true);
	}
	
	public char[] getPassword() {
		return passwordField.getPassword();
	}
	
	

}
