package zenneLio.utils.math;

public class ByteConverters {

	/**
	 * Two bytes, high byte first.
	 */
	public static byte[] shortToBytes(short s) {
		// Example: 0x1234 gives {0x12, 0x34}, and -1 gives {-1, -1}.
		return new byte[] {(byte) (s >> 8), (byte) s};
	}

}
