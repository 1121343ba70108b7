/*
 * Optionally reverses the byte order of integer values, controlled by the shared static flag
 * swapbyteorder. While the flag is false, every method except swapUintToLong returns its input
 * unchanged. The flag is global, so setting it affects all callers.
 */
package obronex.ak2.dataAccessLayer.helpers;

public class ByteOrder {

	/*
	 * The bytes are only swapped when swapbyteorder is set.
	 */
    public static boolean swapbyteorder=false;
   
	/**
	 * Only the low 16 bits are kept when swapping. For example, 0x1234 becomes 0x3412.
	 */
	public static int swapUnsignedShort(int iValue) {
		
		if(swapbyteorder)
		{
		int byte0 = iValue & 255;
		int byte1 = (iValue >> 8) & 255;

		return (byte0 << 8) | byte1;
		}
		else
		{
			 return iValue;	
		}
	}

	/**
	 * Example with swapping on: 0x11223344 becomes 0x44332211.
	 */
	public static int swapInteger(int iValue) {
		if(swapbyteorder)
		{
		int byte0 = iValue & 255;
		int byte1 = (iValue >> 8) & 255;
		int byte2 = (iValue >> 16) & 255;
		int byte3 = (iValue >> 24) & 255;

		return (byte0 << 24) | (byte1 << 16) | (byte2 << 8) | byte3;
		}
		else
		{
			return iValue;
			
		}
	}

	public static float swapFloat(float fValue) {
		
		if(swapbyteorder)
		{
			return fValue;	
					
		}
		else
		{
			
			 return fValue;	
		}

		
			
	}

	public static long swapLong(long lvalue) {
		if(swapbyteorder)
		{
		long byte0 = lvalue & 255;
		long byte1 = (lvalue >> 8) & 255;
		long byte2 = (lvalue >> 16) & 255;
		long byte3 = (lvalue >> 24) & 255;
		long byte4 = (lvalue >> 32) & 255;
		long byte5 = (lvalue >> 40) & 255;
		long byte6 = (lvalue >> 48) & 255;
		long byte7 = (lvalue >> 56) & 255;

		return (byte0 << 56) | (byte1 << 48) | (byte2 << 40) | (byte3 << 32)
				| (byte4 << 24) | (byte5 << 16) | (byte6 << 8) | byte7;
		}else
		{
			return lvalue;
		}
	}

	/**
	 * Each byte is masked, so the result is always the unsigned value. Without swapping, -1 gives
	 * 4294967295; with swapping, the bytes are also reversed.
	 */
	public static long swapUintToLong(int ivalue) {
		long byte0 = ivalue & 255;
		long byte1 = (ivalue >> 8) & 255;
		long byte2 = (ivalue >> 16) & 255;
		long byte3 = (ivalue >> 24) & 255;
		if(swapbyteorder)
		{
		return (byte0 << 24) | (byte1 << 16) | (byte2 << 8) | byte3;
		
		}
		else
		{
			return (byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0;
			
		}
		}

	public static double swapDouble(double dvalue) {
		if(swapbyteorder)
		{
			return dvalue;
			
		}
		else
		{
			return dvalue;
		}
	}


	/**
	 * Masking after the sign-extending int conversion keeps the high byte clean. For example,
	 * (short)0x12AB swaps to (short)0xAB12.
	 */
	public static short swapShort(short sValue)
	{
		if(swapbyteorder)
		{
	    int index = sValue;
        int byte0 = index & 255 ;
        int byte1 = (index >>  8 ) & 255 ;
        
        return (short)( (byte0 << 8) | byte1) ;
		}
		else
		{
			return sValue;
		}
	 }
}
