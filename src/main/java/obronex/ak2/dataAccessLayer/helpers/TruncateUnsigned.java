package obronex.ak2.dataAccessLayer.helpers;

/* Helpers for truncating values to unsigned ranges.
 * -Attention - These methods are  used for unsigned types
 */
public class TruncateUnsigned {

	/**
	 * Keeps the low 16 bits; for example, 0x12345 becomes 0x2345 and -1 becomes 65535.
	 */
	public static int truncateUnsignedShort(int unsingedShort) {

		int byte0 = unsingedShort & 255;
		int byte1 = (unsingedShort >> 8) & 255;

		return (byte1 << 8) | byte0;
	}

	/**
	 * Keeps the low 32 bits as an int, so values above 0x7FFFFFFF come back negative.
	 */
	public static int truncateUnsignedInt(long unsingedInt) {

		long byte0 = unsingedInt & 255;
		long byte1 = (unsingedInt >> 8) & 255;
		long byte2 = (unsingedInt >> 16) & 255;
		long byte3 = (unsingedInt >> 24) & 255;

		return (int) ((byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0);
	}
	
	/**
	 * Keeps the low 8 bits; for example, byte -1 becomes 255.
	 */
	public static int truncateUnsignedByte(int unsignedByte) {

		return unsignedByte & 255;
	}	
}
