package com.jalnevio.ctrlmngr;

class CS_Util {
	//---------------------------------------------------------------------
	// Static fields
	//---------------------------------------------------------------------

	// Preallocated integer array
	private static Integer[] m_integer_array;

	// Maximum id of preallocated integer
	private static int m_max_integer = 1 << 13;


	//---- Public Methods ------------------------------------------------------------------------

	/**
	 * Clears masked bits in `val`, and assigns `new_val` to those bits
	 * @param new_val value to mask in
	 * @param val value which will be changed
	 * @param mask mask to perform operations on
	 * @return modified value
	 */
	public static int setMaskedValue(int val, int new_val, int mask)
	{
		// Example: val 0x12345, new_val 0x7, mask 0xF gives 0x12347.
		return (val & ~mask) | (new_val & mask);
	}

	public static int mimeDecodeInt(String str)
	{
		int result = 0;
		int len = str.length();
		// Length is checked before trimming, so surrounding spaces count toward the six-character
		// limit. Six characters of 6 bits make 36 bits, so the top bits of a six-character value
		// are shifted out of the int.
		if(len > 6)
		{
			throw new CS_Exception("Error in NDD : mime encoded integer larger than 6 characters");
		}
		str = str.trim();
		for(int i = 0; i < str.length(); i++)
		{
			int current = mimeDecodeChar(str.charAt(i)) & 0x3F;
			result = result << 6;
			result |= current;
		}
		return result;
	}

	public static byte mimeDecodeChar(char c)
	{
		// Character.getType also accepts non-ASCII letters and digits, which give out-of-range
		// codes; mimeDecodeInt masks the result to 6 bits.
		if(Character.getType(c) == Character.UPPERCASE_LETTER)
		{
			return (byte)(c - 'A');
		}
		else if(Character.getType(c) == Character.LOWERCASE_LETTER)
		{
			return (byte)((c - 'a') + 26);
		}
		else if(Character.getType(c) == Character.DECIMAL_DIGIT_NUMBER)
		{
			return (byte)((c - '0') + 52);
		}
		else if(c == '+')
		{
			return 62;
		}
		else if(c == '/')
		{
			return 63;
		}
		else
		{
			//
			// this is NDD file and edges are not mime encoded
			//
			throw new CS_Exception("Error in NDD : Edges are not mime encoded");
		}
	}

	/**
	 * Lazy integer creation
	 */
	public static Integer getInteger(int id)
	{
		// Only ids in 0..8191 are cached, and all others are boxed anew each call.
		if(id < 0 || id >= m_max_integer)
		{
			return new Integer(id);
		}
		else
		{
			// The cache is filled on first use without synchronization.
			if(m_integer_array == null)
			{
				m_integer_array = new Integer[m_max_integer];
				for(int i = 0; i < m_max_integer; i++)
				{
					m_integer_array[i] = new Integer(i);
				}
			}
			return m_integer_array[id];
		}
	}



}
