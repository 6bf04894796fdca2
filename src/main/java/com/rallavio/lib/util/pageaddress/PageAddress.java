/*
 * Packs a page address into one long with five bit fields and edits it in place. setElementValue
 * clears a field with its mask and ORs in the shifted value, while the getters and toString read
 * the long through a PGUtils helper. increaseAddress builds on both to step the book and page
 * fields of a raw long.
 */
package com.rallavio.lib.util.pageaddress;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.PGUtils;

/*
	A page address packed into a long: section, segment, shelf, book and page fields.
*/

public class PageAddress {
	public static final	int	SECTION				= 0;
	public static final	int	SEGMENT				= 1;
	public static final	int	SHELF				= 2;
	public static final	int	BOOK				= 3;
	public static final	int	PAGE				= 4;

	// Value constant
	public static final	int	ALL					= -1;

	/**
	 * Fields from high to low bits are section 52–63, segment 40–51, shelf 24–39, book 12–23 and
	 * page 0–11, and each shift is the lowest bit of its mask.
	 */
	private static final int[] elementShifts = {52, 40, 24, 12, 0};
	private static final long[] elementMaxValues = { 4095, 4095, 65535, 4095, 4095 }; // section, segment, shelf, book, page
	private static final long[] elementMasks = { 0xFFF0000000000000L, 0x000FFF0000000000L, 0x000000FFFF000000L, 0x0000000000FFF000L, 0x0000000000000FFFL }; // section, segment, shelf, book, page
	
	PGUtils pageUtils = new PGUtils();

	private long address;

	public PageAddress(long longValue) {
		address = longValue;
	}

	/**
	 * Once the page sum reaches 108 it wraps into the next book, e.g. book 5 page 100 plus 10
	 * gives book 6 page 2, and the other fields stay unchanged.
	 */
	public static long increaseAddress(long ullStartAddress, int incValue)
	{
		PageAddress curPageAddress = new PageAddress(ullStartAddress);

		int curStartBookNum = curPageAddress.getBook();
		int curStartPageNum = curPageAddress.getPage();

		LOG.e("PAGEADDRESS", "PAGE: new page info ---> cur Book: "+ curStartBookNum + " New Page: "+ curStartPageNum);

		int newPage		= curStartPageNum + incValue;
        int newBookNum	= curStartBookNum;

		LOG.e("PAGEADDRESS", "PAGE: inc page info ---> cur Book: "+ curStartBookNum + " New Page: "+ curStartPageNum);

		if(newPage >= 108)
		{
			newPage -= 108;
			newBookNum++;
		}

		LOG.e("PAGEADDRESS", "PAGE: new page info ---> new Book: "+ curStartBookNum + " New Page: "+ newPage);

		curPageAddress.setElementValue(BOOK, newBookNum);
		curPageAddress.setElementValue(PAGE, newPage);

		long ullNewPageAddress = curPageAddress.longValue();
		return ullNewPageAddress;
	}

	public int getBook() {
		return pageUtils.GetBookNum(address);
	}

	public int getPage() {
		return pageUtils.GetPageNum(address);
	}

	public int getShelf() {
		return pageUtils.GetShelfNum(address);
	}

	public long longValue() {
		return address;
	}

	/**
	 * ALL sets every bit of the field. A value below 0, or one not below the field's max, leaves
	 * the address unchanged, so page 4095 is ignored.
	 */
	public void setElementValue(int element, int value) {
		if (value == PageAddress.ALL) {
			address |= elementMasks[element];
		} else if(value >= 0 && value < PageAddress.elementMaxValues[element]) {
			address &= ~PageAddress.elementMasks[element];

			long tempValue = (long)value;

			tempValue = tempValue << PageAddress.elementShifts[element];
			address |= tempValue;
		}
	}

	@Override
	public String toString() {
		return pageUtils.GetPageAddr(address);
	}

	public class PageAddressException extends Exception {
		private PageAddressException(String str) {
			super(str);
		}
	}
}
