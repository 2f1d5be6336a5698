/*
 * Loads twelve images from the classpath into public static fields once, the first time the class
 * is used, and other code then reads them directly. If any read throws, it shows an error dialog
 * and ends the JVM with status 1.
 */
package zenneLio.midiPlayer.resources;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import zenneLio.midiPlayer.main.TheGhastMidiPlayerMain;

public class Textures {
	//This class stores the textures.
	
	public static BufferedImage icon;
	public static BufferedImage play;
	public static BufferedImage stop;
	public static BufferedImage pause;
	public static BufferedImage note;
	public static BufferedImage blacknormal;
	public static BufferedImage blackpressed;
	public static BufferedImage whitenormal;
	public static BufferedImage whitepressed;
	public static BufferedImage keys;
	public static BufferedImage whitenormal2;
	public static BufferedImage whitepressed2;
	static {
		 // Resources are read from the classpath root, each stream closed once read; a missing
		 // file makes getResource return null, which ImageIO.read rejects, landing in the catch
		 // below.
		 try {
			 icon = ImageIO.read(Textures.class.getResource("/material_Icon.png"));
			 play = ImageIO.read(Textures.class.getResource("/play.png"));
			 stop = ImageIO.read(Textures.class.getResource("/stop.png"));
			 pause = ImageIO.read(Textures.class.getResource("/pause.png"));
			 keys = ImageIO.read(Textures.class.getResource("/keys.png"));
			 // The note field holds gradient_border.png.
			 note = ImageIO.read(Textures.class.getResource("/gradient_border.png"));
			 blacknormal = ImageIO.read(Textures.class.getResource("/keys/blacknormal.png"));
			 blackpressed = ImageIO.read(Textures.class.getResource("/keys/blackpressed.png"));
			 whitenormal = ImageIO.read(Textures.class.getResource("/keys/whitenormal.png"));
			 whitepressed = ImageIO.read(Textures.class.getResource("/keys/whitepressed.png"));
			 whitenormal2 = ImageIO.read(Textures.class.getResource("/keys/whitenormal2.png"));
			 whitepressed2 = ImageIO.read(Textures.class.getResource("/keys/whitepressed2.png"));
		} catch (Exception e) {
			e.printStackTrace();
			// If the frame is still null when this runs, showMessageDialog centres the dialog on
			// the screen.
			JOptionPane.showMessageDialog(TheGhastMidiPlayerMain.frame, "Error loading textures", "Error", JOptionPane.ERROR_MESSAGE);
			// Exiting here stops the class from finishing initialization, so no caller ever uses
			// it after a load exception.
			System.exit(1);
		}
	}
	
	/**
	 * The class still has an implicit public constructor.
	 */
	@Override
	public String toString() {
		return "This is just a class to hold static variables. Why did you create an instance of this???";
	}
	
}
