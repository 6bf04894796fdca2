/*
 * Converts between a 64-bit pen id and its printed serial. The manufacturer sits in the high 32
 * bits of the id and the sequence number in the low 32 bits. The constructors fill penId, either
 * from the two numbers, from a raw id, or by parsing a 10- or 11-character base-30 serial. The
 * getters and toString read penId back. Three reserved serials stand for ids 0, 1 and 2, which the
 * normal range check would reject.
 */
package com.rallavio.lib.data.pen;

public class PenSerial {
	private long penId;
	
	/**
	 * Each reserved serial is also what the normal formatting yields for its id: id 1 gives
	 * manufacturer AAA, sequence AAAAAB and checksum 1 written as AB.
	 */
	public static final String g_SERIAL_AAA	= "AAA-AAA-AAA-AA";
	public static final String g_SERIAL_AAB	= "AAA-AAA-AAB-AB";
	public static final String g_SERIAL_AAC	= "AAA-AAA-AAC-AC";
	
	/**
	 * assignIds accepts values from 1 up to these limits, so zero and negative values are
	 * rejected.
	 */
	private static final int MAX_MANUFACTURER = Integer.MAX_VALUE;
	private static final int MAX_SEQUENCE = Integer.MAX_VALUE;

    /**
     * Compares the whole string, ignoring case, so the hyphens must be present; a null argument
     * throws NullPointerException.
     */
    public static boolean IsAnnotate(String szSerial) {
        return szSerial.equalsIgnoreCase(g_SERIAL_AAA) ||
                szSerial.equalsIgnoreCase(g_SERIAL_AAB) ||
                szSerial.equalsIgnoreCase(g_SERIAL_AAC);
    }
	
	public PenSerial(int manufacturer, int sequenceNumber)
	{
		assignIds(manufacturer, sequenceNumber);
	}
	
	public PenSerial(long penId)
	{
		this.penId = penId;
		// validates the manufacturer and sequence ranges
		try {
			// The getters split penId, and assignIds rebuilds the same id from the two halves, so
			// a valid id is unchanged. assignIds throws before it writes penId, so the reserved
			// ids 0, 1 and 2, whose manufacturer is 0, keep their value.
			assignIds(getManufacturer(), getSequenceNumber());
		} catch (NumberFormatException nfe) {
			if (penId == 0 || penId == 1 || penId == 2)
			{
			}
			else
			{
				throw nfe;
			}
		}
	}
	
	public PenSerial(String serialString)
	{
		// Keeps only alphabet characters and upper-cases them, so separators drop out:
		// AAB-AAA-AAF-EB becomes the 11 characters AABAAAAAFEB.
		String strippedSerial = stripInvalidChars(serialString);
		try 
		{
			// Both lengths use three manufacturer digits followed by six sequence digits; ten
			// characters end in a one-digit check digit, eleven in a two-digit checksum.
			if (strippedSerial.length() == 10)
			{
				parseShortSerial(strippedSerial);
			}
			else if (strippedSerial.length() == 11)
			{
				parseLongSerial(strippedSerial);
			}
			else 
			{
				throw new NumberFormatException("wrong serial length: " + serialString);
			}
		}
		catch (NumberFormatException e)
		{
			// the reserved serials map to the ids 0, 1 and 2
			if (serialString.equalsIgnoreCase(g_SERIAL_AAA))
			{
				// The raw input is compared here, hyphens included, so AAAAAAAAAAA without
				// separators is not treated as reserved and rethrows.
				penId = 0;
			}
			else if (serialString.equalsIgnoreCase(g_SERIAL_AAB))
			{
				penId = 1;
			}
			else if (serialString.equalsIgnoreCase(g_SERIAL_AAC))
			{
				penId = 2;
			}
			else
			{
				// Any other failure reaches the caller: wrong length, a bad character, an
				// out-of-range part or a checksum mismatch.
				throw e;
			}
		}
	}
	
	private int checkDigit()
	{
		// The result lies in 0..28, so it fits one base-30 digit. For manufacturer 1 and sequence
		// 5, 4294967301 % 29 is 21, which is written as Z.
		return (int) (penId % 29);
	}
	
	private void assignIds(int manufacturer, int sequenceNumer)
	{
		if (manufacturer <= 0 || manufacturer > MAX_MANUFACTURER)
		{
			throw new NumberFormatException(
					"manufacturer out of range: " + manufacturer + " max: " + MAX_MANUFACTURER);
		}
		if (sequenceNumer <= 0 || sequenceNumer > MAX_SEQUENCE)
		{
			throw new NumberFormatException(
					"sequenceNumber out of range:" + sequenceNumer + MAX_SEQUENCE);
		}

		// Manufacturer 1 and sequence 5 give 2^32 + 5 = 4294967301.
		penId = (((long) manufacturer) << 32) + (long) sequenceNumer;
	}

	/**
	 * Extracts  the manufacturer, the sequence number and the checksum from a short (10 byte) PEN ID.	 
	 */
	private void parseShortSerial(String serialString)
	{	
		if (serialString.length() != 10)
		{
			throw new NumberFormatException("wrong serial length: " + serialString);
		}
		
		// The codec width is stored but not used when parsing; only the substring bounds decide
		// which digits belong to which field.
		Base30Codec manufacturer = new Base30Codec(serialString.substring(0,3), 3);
		Base30Codec sequenceNumber = new Base30Codec(serialString.substring(3,9), 6);
		Base30Codec checksum = new Base30Codec(serialString.substring(9), 1);
		
		// penId is set first, so checkDigit works on the parsed value.
		assignIds(manufacturer.getValue(), sequenceNumber.getValue());

        if (checkDigit() != checksum.getValue())
          throw new NumberFormatException("wrong checksum: " + checksum + " should be: " + new Base30Codec(checkDigit(), 1));
	}

	
	private static boolean isSerialChar(char c)
	{
		// Lower case is accepted here; stripInvalidChars upper-cases it before the codec's
		// case-sensitive lookup.
		return Base30Codec.ALPHABET.indexOf(Character.toUpperCase(c)) >= 0;
	}
	
	private int currentChecksum()
	{
		return getChecksum();
	}
	
	static private String encodeBase36Field(int n, int width)
	{
		final String zeros = "000000";
		String s = Integer.toString(n, 36);
		System.out.println("n=" + n + " s=" + s);
		return zeros.substring(0, width - s.length()) + s;
	}

	/**
	 * Extracts  the manufacturer, the sequence number and the checksum from a long (11 byte) PEN ID.
	 */
	private void parseLongSerial(String serialString)
	{
		if (serialString.length() != 11)
		{
			throw new NumberFormatException("wrong serial length: " + serialString);
		}
		
		Base30Codec manufacturer = new Base30Codec(serialString.substring(0,3), 3);
		Base30Codec sequenceNumber = new Base30Codec(serialString.substring(3,9), 6);
		Base30Codec checksum = new Base30Codec(serialString.substring(9), 2);
		
		assignIds(manufacturer.getValue(), sequenceNumber.getValue());

		// The checksum is penId % 877, at most 876, which is below 30^2 = 900. For example,
		// AAB-AAA-AAF-EB passes because 4294967301 % 877 is 121 = 4*30 + 1, which is written as
		// EB.
		if (currentChecksum() != checksum.getValue())
		{
			throw new NumberFormatException("wrong checksum: " 
					+ checksum + " should be: " + new Base30Codec(currentChecksum(), 2));
		}
	}
	

	private static String stripInvalidChars(String serialString)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < serialString.length(); i++) 
		{
			if (isSerialChar(serialString.charAt(i)))
			{
				sb.append(Character.toUpperCase(serialString.charAt(i)));
			}
		}
		return new String(sb);
	}
	
	public int getChecksum()
	{
		// Long-serial parsing and toString both use this value, so a printed serial parses back to
		// the same id.
		return (int) (penId % 877);
	}
	
	public int getManufacturer()
	{
		// The unsigned shift brings the high 32 bits down as the manufacturer.
		return (int) (penId >>> 32);
	}
	
	public long getMaxValue()
	{
		// Keeps the manufacturer half and sets the largest six-digit sequence, which gives the top
		// id of this manufacturer's block.
		return (penId & 0xFFFFFFFF00000000L) + 728999999L;  // 30^6 - 1
	}
	
	public long getMinValue()
	{
		// Lowest id of the same block: sequence 1, since assignIds rejects sequence 0.
		return (penId & 0xFFFFFFFF00000000L) + 000000001L;
	}
	
	public int getSequenceNumber()
	{
		// The int cast keeps the low 32 bits, which hold the sequence.
		return (int) (penId & 0xFFFFFFFF);
	}
	
	public long getValue()
	{
		return penId;
	}
	
	public String toHexString()
	{
		// No zero padding is added, so 4294967301 prints as 100000005.
		return Long.toString(penId, 16).toUpperCase();
	}
	
	public String toString()
	{
		String result = null;
		try 
		{
			// Widths 3, 6 and 2 match the long-serial layout; the six sequence digits are printed
			// as two groups of three.
			Base30Codec manNum = new Base30Codec(getManufacturer(), 3);
			Base30Codec seqNum = new Base30Codec(getSequenceNumber(), 6);
			Base30Codec chksum = new Base30Codec(getChecksum(), 2);
			result = (manNum + "-" + seqNum.toString().substring(0, 3) + "-" 
					+ seqNum.toString().substring(3, 6) + "-" + chksum).toUpperCase();
		}
		catch (NumberFormatException nfe)
		{
			// On a NumberFormatException, ids 0, 1 and 2 fall back to their reserved strings and
			// any other id rethrows.
			if (penId == 0)
			{
				result = g_SERIAL_AAA;
			}
			else if (penId == 1) 
			{
				result = g_SERIAL_AAB;
			}
			else if (penId == 2) 
			{
				result = g_SERIAL_AAC;
			}
			else
			{
				throw nfe;
			}
		}
		return result;
	}
	
	/**
	 * Fixed-width base-30 number written with the serial alphabet.
	 */
	private static final class Base30Codec
	{
		private static final int BASE = 30;
		
		/**
		 * A character's index is its digit value: A is 0, B is 1 and 9 is 29.
		 */
		private static final String ALPHABET = "ABCDEFGHJKMNPQRSTUWXYZ23456789";
		
		private int value;
		private int width;
		
		public Base30Codec(int value, int width)
		{
			this.value = value;
			this.width = width;
		}
		
		public Base30Codec(String stringValue, int width)
		{
			int value = 0;
			for (int i = 0; i < stringValue.length(); i++)
			{					 
				char c = stringValue.charAt(i);
				int digit = ALPHABET.indexOf(c);
				if (digit < 0) throw new NumberFormatException("Invalid character: " + stringValue.charAt(i));
				// Reads the most significant digit first, so AAF is (0*30 + 0)*30 + 5 = 5; six
				// digits reach at most 728999999, which still fits an int.
				value = value * BASE + digit;
			}				
			
			this.value = value;
			this.width = width;
		}

		public final int getValue()
		{
			return value;
		}

		public final String toString()
		{
			int n = value;
			StringBuffer s = new StringBuffer(width);
			// Writes exactly width digits, lowest first, then reverses them. Small values are
			// padded with A, and the value must be below 30^width to be shown in full.
			for (int i = 0; i < width; i++)
			{
				s.append(ALPHABET.charAt(n % BASE));
				n /= BASE;
			}
			
			return s.reverse().toString();
		}
	}
}
