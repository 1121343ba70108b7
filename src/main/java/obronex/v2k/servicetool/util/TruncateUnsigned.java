/*
 * Keeps only the low 8, 16 or 32 bits by masking byte by byte and rebuilding the value. For
 * example, 0x12345 as a short gives 0x2345, and a long with bit 31 set comes back as a negative
 * int.
 */
package obronex.v2k.servicetool.util;

public class TruncateUnsigned {

	public static int truncateUnsignedShort(int unsingedShort) {
		
		int byte0 = (unsingedShort & 0xFF);
		
		int byte1 = ((unsingedShort >> 8) & 0xFF);
		
		return (byte1 << 8)
		| (byte0 << 0);
		
	}
	
	public static int truncateUnsignedInt(long unsingedInt) {
		long byte0 = (unsingedInt & 0xFF);
		long byte1= ((unsingedInt >> 8) & 0xFF);
		long byte2= ((unsingedInt >> 16) & 0xFF);
		long byte3= ((unsingedInt >> 24) & 0xFF);
		
		return (int) ((byte3 << 24)
		| (byte2 << 16)
		| (byte1 << 8)
		| (byte0 << 0));
		
	}
	
	public static int truncateUnsignedByte(int unsignedByte) {
		int byte0 = (unsignedByte & 0xFF);
		
		return (byte0 << 0);
		
	}
	
}
