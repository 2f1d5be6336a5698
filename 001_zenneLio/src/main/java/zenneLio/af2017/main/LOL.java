/*
 * Shows a password prompt in Swing dialogs, answers a matching input with a message, and answers a
 * wrong one with either a hint or an exit.
 */
package zenneLio.af2017.main;

import javax.swing.JOptionPane;

public class LOL {

	public static void main(String[] args) {
		try{
			String password = JOptionPane.showInputDialog(null, "Please input the password to access TGMP :)", "Password required", 0);
			
			// Cancelling the input dialog yields null, so equals throws and the catch shows a
			// generic error and exits with status 1.
			if(password.equals("OwO")){
				JOptionPane.showMessageDialog(null, "What's this?.......definitely not TGMP. You're not getting that anytime soon. April fooooooooooooooooooools!\nSeriously tho. TheGhastMidiPlayer will remain private for quite a while. Sorry.", "LMAO", 1);
			}else{
				JOptionPane.showMessageDialog(null, "LOL wrong!", "Wrong", 0);
				int option = JOptionPane.showConfirmDialog(null, "Wait....do you NOT know the password?", ".", 0, 3);
				// Option type 0 asks Yes/No; any answer other than Yes (0), including closing the
				// dialog, ends the program with status 0.
				if(option != 0){
					JOptionPane.showMessageDialog(null, "Then make sure to spell it correctly!", ".", 2);
					System.exit(0);
				}
				
				JOptionPane.showMessageDialog(null, "In that case, you're probably not supposed to have this piece of software. But have a hint anyways: the password is 3 letters, first one is an 'O'", ".", 1);
			}
			
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "There was an error or something like that idk");
			e.printStackTrace();
			System.exit(1);
		}
	}

}
