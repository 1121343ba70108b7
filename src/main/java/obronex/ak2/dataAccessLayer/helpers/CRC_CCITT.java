package obronex.ak2.dataAccessLayer.helpers;

import java.util.zip.Checksum;

/*
 * Pre: a byte found in the byte array passed as a parameter.
 *      The byte array starts at index pointed by CurrentIndex
 *      and the array size is equal to ArrayEnd
 * Post: Returns value of a sum (with other bytes passed to the function)
 *       of CRC16 CCITT result for all bytes from the array
 */
public class CRC_CCITT implements Checksum {

	/**
	 * The name arrayEnd is misleading: the loop runs while arrayEnd counts down to arrayStart, so
	 * it reads arrayEnd minus arrayStart bytes from arrayStart. If arrayEnd is below arrayStart,
	 * it loops until it goes out of bounds.
	 */
	public static int calcCRC(byte[] data, int arrayStart,int arrayEnd,int crc)
	{
		
		int temp, tempLow, i = 0;

		while (arrayEnd-- != arrayStart){

			tempLow = TruncateUnsigned.truncateUnsignedShort((crc & 255) ^ (TruncateUnsigned.truncateUnsignedByte( data[arrayStart + i++]) ));
			// The shift-and-xor form updates the CRC one byte at a time without a table; the
			// result is truncated to 16 bits.
			temp = (crc >> 8)^ (tempLow << 8)^ (tempLow << 3)^ (tempLow << 12)^ (tempLow >> 4)^ (tempLow & 15) ^ ((tempLow & 15) << 7);
			crc = TruncateUnsigned.truncateUnsignedShort(temp);
		}
		return crc;
	}
	
	public static int calcCRC(byte data,int crc)
	{
		int temp, tempLow;

			tempLow = TruncateUnsigned.truncateUnsignedShort((crc & 255) ^ (TruncateUnsigned.truncateUnsignedByte( data) ));
			temp = (crc >> 8)^ (tempLow << 8)^ (tempLow << 3)^ (tempLow << 12)^ (tempLow >> 4)^ (tempLow & 15) ^ ((tempLow & 15) << 7);
			crc = TruncateUnsigned.truncateUnsignedShort(temp);
		
		return crc;
	
		
	}

	private int crcValue = 0;
	
	public CRC_CCITT() {
		crcValue = 0;
	}

	public void reset() {
		crcValue = 0;
	}

	public void update(int data) {
		crcValue = CRC_CCITT.calcCRC((byte)data, crcValue);
	}

	public void update(byte[] data, int offset, int length) {
		// calcCRC takes an end index, so the end bound is offset plus length.
		crcValue = CRC_CCITT.calcCRC(data,offset,offset + length, crcValue);
	}

	public long getValue() {
		return crcValue;
	}


};
