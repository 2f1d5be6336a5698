/*
 * Tests Demo.demoProgram by writing a two-track MIDI file, running it into a second file and
 * reading that back. Resolution, track count, tempo and program change must come through unchanged
 * while each note event's tick grows by one; a missing input must raise FileNotFoundException. The
 * events helper flattens a track into strings so whole tracks compare as lists.
 */
package zenneLio.library.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DemoTest {

	@TempDir
	File dir;

	@Test
	public void demoShiftsEveryNoteOneTickAndKeepsTheRest() throws Exception {
		Sequence in = new Sequence(Sequence.PPQ, 96);
		Track t0 = in.createTrack();
		t0.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x08, 0, 0}, 3), 0)); // 524288 us, 114.44 bpm
		t0.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 1, 5, 0), 10));
		Track t1 = in.createTrack();
		t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 60, 100), 0));
		t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 60, 0), 96)); // velocity 0: an off
		t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 64, 90), 96));
		t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 1, 64, 40), 192));
		File src = new File(dir, "in.mid"), dst = new File(dir, "out.mid");
		MidiSystem.write(in, 1, src);

		Demo.demoProgram(src.getPath(), dst.getPath());

		Sequence out = MidiSystem.getSequence(dst);
		assertEquals(96, out.getResolution());
		assertEquals(2, out.getTracks().length);
		// The tempo meta (type 0x51, printed as 81) and the program change stay at ticks 0 and 10.
		assertEquals(List.of("0 meta81 8,0,0", "10 pc1 5"), events(out.getTracks()[0]));
		// Note events move one tick later, 0 to 1, 96 to 97 and 192 to 193, while keys and
		// velocities stay.
		assertEquals(List.of("1 on1 60 100", "97 off1 60 0", "97 on1 64 90", "193 off1 64 40"), events(out.getTracks()[1]));
	}

	@Test
	public void missingInputGivesFileNotFound() {
		assertThrows(FileNotFoundException.class,
				() -> Demo.demoProgram(new File(dir, "none.mid").getPath(), new File(dir, "out.mid").getPath()));
	}

	// Each event as "tick kind data", the end of track left out.
	private static List<String> events(Track t) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < t.size(); i++) {
			MidiMessage m = t.get(i).getMessage();
			long tick = t.get(i).getTick();
			if (m instanceof ShortMessage s) {
				// A note-on with velocity 0 counts as an off, so either form in the written file
				// gives the same string.
				boolean on = s.getCommand() == ShortMessage.NOTE_ON && s.getData2() > 0;
				String kind = s.getCommand() == ShortMessage.PROGRAM_CHANGE ? "pc" : on ? "on" : "off";
				list.add(tick + " " + kind + s.getChannel() + " " + s.getData1() + (kind.equals("pc") ? "" : " " + s.getData2()));
			} else if (m instanceof MetaMessage mm && mm.getType() != 0x2F) {
				byte[] d = mm.getData();
				list.add(tick + " meta" + mm.getType() + " " + d[0] + "," + d[1] + "," + d[2]);
			}
		}
		return list;
	}

}
