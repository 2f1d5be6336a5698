/*
 * Checks that BigByteList starts with no arrays, returns each added byte by index, packs four
 * bytes into one array, and answers -1 for negative or far out-of-range indices.
 */
package zenneLio.GoSBuilder.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class BigByteListTest {

	@Test
	public void storedValuesComeBackAndOutOfRangeGivesMinusOne() throws Exception {
		BigByteList list = new BigByteList();
		assertEquals(0, list.asArrays().size());
		byte[] values = {5, -7, 0, 127};
		for (byte b : values) {
			list.addValue(b);
		}
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], list.getValue(i));
		}
		List<byte[]> arrays = list.asArrays();
		assertEquals(1, arrays.size());
		assertArrayEquals(values, arrays.get(0));
		assertEquals(-1, list.getValue(-1));
		// An index past the four stored values, and beyond the int range, still gives -1.
		assertEquals(-1, list.getValue(6442450942L));
	}

}
