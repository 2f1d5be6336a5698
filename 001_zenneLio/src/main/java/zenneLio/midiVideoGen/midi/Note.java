/*
 * Holds no state or behaviour; it only declares the type here.
 */
package zenneLio.midiVideoGen.midi;

public class Note {

}
