/*
 * Insertion sorts that reorder a list in place, ascending, and return that same list: plain
 * integers, MIDIEvents by tick, and TempoEvents by tick.
 */
package zenneLio.library.midi;

import java.util.List;

public class InsertionSort {
	public static List<Integer> insertionSort(List<Integer> list){		
	    for(int i = 1; i < list.size(); i++) {
	        int temp = list.get(i);
	        int j = i;	
	        // Example: [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
	        while((j > 0) && (list.get(j - 1) > temp)){
	            list.set(j, list.get(j - 1));
	            j--;
	        }
	        list.set(j, temp);
	    }
	
	    return list;
	}
	
	public static List<MIDIEvent> sortByTickTGMMIDIEvents(List<MIDIEvent> list){		
	    for(int i = 1; i < list.size(); i++){
	        MIDIEvent event = list.get(i);
	        int j = i;	
	        // The strict comparison stops at equal ticks, so events sharing a tick keep their
	        // original order.
	        while((j > 0) && (list.get(j - 1).getTick() > event.getTick())){
	            list.set(j, list.get(j - 1));
	            j--;
	        }
	        list.set(j, event);
	    }
	
	    return list;
	}
	
	public static List<TempoEvent> sortByTickTGMTempos(List<TempoEvent> list){		
	    for(int i = 1; i < list.size(); i++){
	        TempoEvent event = list.get(i);
	        int j = i;	
	        while((j > 0) && (list.get(j - 1).getTick() > event.getTick())){
	            list.set(j, list.get(j - 1));
	            j--;
	        }
	        list.set(j, event);
	    }
	
	    return list;
	}
}
