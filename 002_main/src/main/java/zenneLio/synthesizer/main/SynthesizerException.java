/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package zenneLio.synthesizer.main;

public class SynthesizerException extends Exception {
		
	public SynthesizerException(String message) {
		super(message);
	}

}
