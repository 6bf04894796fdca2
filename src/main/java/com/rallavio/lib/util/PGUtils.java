package com.rallavio.lib.util;

/**
 * Page-address fields (the layout of pageaddress.PageAddress: section 12 bits, segment 12, shelf
 * 16, book 12, page 12, from the top), hex text of bytes, and the checksums of the firmware
 * upgrade (CRC-8 of each packet, CRC-16 of the file).
 */
public class PGUtils {
	/**
	 * Index by a value from 0 to 15 only; callers mask first.
	 */
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public int GetShelfNum(long pageAddress) {
		// Bits 24 to 39. With (1L << 40) | (2L << 24) | (3L << 12) | 4, this gives 2, book 3, page
		// 4 and segment 1.
		return (int) ((pageAddress >>> 24) & 0xFFFF);
	}

	public int GetBookNum(long pageAddress) {
		return (int) ((pageAddress >>> 12) & 0xFFF);
	}

	public int GetPageNum(long pageAddress) {
		return (int) (pageAddress & 0xFFF);
	}

	private int GetSegmentNum(long pageAddress) {
		return (int) ((pageAddress >>> 40) & 0xFFF);
	}

	/**
	 * "segment.shelf.book.page", as kouyu.stroke.PageAddress writes an address.
	 */
	public String GetPageAddr(long pageAddress) {
		return GetSegmentNum(pageAddress) + "." + GetShelfNum(pageAddress) + "." + GetBookNum(pageAddress) + "." + GetPageNum(pageAddress);
	}

	/**
	 * The section field, the one part of an address that its page text leaves out.
	 */
	public String GetPenID(long pageAddress) {
		return String.valueOf((int) ((pageAddress >>> 52) & 0xFFF));
	}

	public String nibbleToHex(byte nibble) {
		// The mask keeps negative bytes in range: (byte) 0xA5 yields "5" here.
		return String.valueOf(HEX[nibble & 0x0F]);
	}

	public String bytesToHex(byte b) {
		// The shift sign-extends a negative byte, so the mask is needed: (byte) 0xA5 becomes "A5",
		// two characters per byte.
		return nibbleToHex((byte) ((b >> 4) & 0x0F)) + nibbleToHex(b);
	}

	public String getHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives "", and a null one throws.
		for (byte b : bytes) {
			sb.append(bytesToHex(b));
		}
		return sb.toString();
	}

	/**
	 * CRC-8, polynomial 0x07, over the first size bytes, starting from crc.
	 */
	public static byte crc8(byte[] data, int size, byte crc) {
		// Reads only the low 8 bits of crc. Pass a previous result to continue over more data.
		int c = crc & 0xFF;
		// size must not exceed data.length, or the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < size; i++) {
			c ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				// Most significant bit first, with no reflection and no final XOR. The mask drops
				// the bit shifted out of 8.
				c = ((c & 0x80) != 0) ? ((c << 1) ^ 0x07) & 0xFF : (c << 1) & 0xFF;
			}
		}
		return (byte) c;
	}

	/**
	 * CRC-16, polynomial 0x1021, over the first size bytes, going on from crc.
	 */
	public int crc16Update(byte[] data, int size, int crc) {
		int c = crc & 0xFFFF;
		for (int i = 0; i < size; i++) {
			// Each byte enters the top half. The masks keep c to 16 bits, so feeding a previous
			// result chains blocks of the file.
			c ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				c = ((c & 0x8000) != 0) ? ((c << 1) ^ 0x1021) & 0xFFFF : (c << 1) & 0xFFFF;
			}
		}
		return c;
	}
}
