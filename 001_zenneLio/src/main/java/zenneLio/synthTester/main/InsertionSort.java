package zenneLio.synthTester.main;

import java.util.List;

import zenneLio.synthTester.midi.MIDIEvent;

/**
 *
 * Sorts a List with the MIDIEvent class by using insertion sort
 *
 * NOTE: This sort only sorts by tick, not by any other event property
 */
public class InsertionSort {

    /**
     * Sorts in place and returns the same list. Stable, because the shift stops at equal ticks, so
     * events on one tick keep their order.
     */
    public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> list) {

        for (int i = 1; i < list.size(); i++) {
            MIDIEvent event = list.get(i);
            int j = i;

            // The strict greater-than is what keeps equal-tick events in their original order.
            while (j > 0 && list.get(j - 1).getTick() > event.getTick()) {
                list.set(j, list.get(j - 1));
                j--;
            }

            list.set(j, event);
        }
        return list;
    }

}
