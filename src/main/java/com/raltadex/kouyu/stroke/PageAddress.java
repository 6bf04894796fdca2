/*
 * Packs a five-level page address into one long and unpacks it again. The constructors fill the
 * fields through initAddress, which sets each field with setElementValue and then has
 * validateAddress reject a wildcard that comes before a concrete field. The string form takes up
 * to four dot-separated numbers, or '*', for segment, shelf, book and page, with the section set
 * to 0, and toString writes those same four fields back. The packed value is the only state, so
 * equals and hashCode compare and hash just that long.
 */
package com.raltadex.kouyu.stroke;

import java.util.Vector;

/** A page address packed into a long, with these fields from the most
 * significant bits down:
 *
 *  section (12 bits), segment (12 bits), shelf (16 bits), book (12 bits),
 *  page (12 bits)
 *
 * A field with all of its bits set is a wildcard.
 */
public class PageAddress
{
  public class PageAddressException extends Exception
  {
    PageAddressException(String reason) { super(reason); }
  }

  /* SAMPLE USAGE:
   *
   *  -----------
   *
   *  PageAddress addr1 = new PageAddress("1.2.3.4"); will create an address on
   * section=0 segment=1 shelf=2 book=3 page=4
   *
   *  PageAddress addr2 = new PageAddress(addr1.toString()) will create a duplicate
   * address
   *
   * a * may only be followed by other wildcards; missing trailing elements
   * become wildcards.
   *
   *  -----------
   *
   * toLong() returns the packed address.
   */

  private static final int SECTION = 0;
  private static final int SEGMENT = 1;
  private static final int SHELF = 2;
  private static final int BOOK = 3;
  private static final int PAGE = 4;
  /**
   * Shift of each field's lowest bit, indexed by the level constants; with the widths in MASKS the
   * fields fill all 64 bits, since the section covers bits 52 to 63.
   */
  private static final int MASK_BITS[] = { 52, 40, 24, 12, 0 };

  private static final long MASKS[] =
  {
    0xFFFL,
    0xFFFL,
    0xFFFFL,
    0xFFFL,
    0xFFFL
  };

  private static final long ZERO_MASK = 0x0000000000000000L;

  private static final long LONG_MASK = 0xFFFFFFFFFFFFFFFFL;

  /**
   * Each field mask moved to its position; a field is a wildcard when all of its bits here are
   * set, and setting a field to ALL ORs these bits in.
   */
  private static final long ALL_MASKS[] =
  {
    MASKS[SECTION] << MASK_BITS[SECTION],
    MASKS[SEGMENT] << MASK_BITS[SEGMENT],
    MASKS[SHELF]   << MASK_BITS[SHELF],
    MASKS[BOOK]    << MASK_BITS[BOOK],
    MASKS[PAGE]
  };

  private static final String DELIMITER = ".";
  private static final String ALL_QUANTIFIER = "*";
  /**
   * Sentinel that the element accessors take and return for a wildcard field.
   */
  private static final int ALL = -1;

  private static final String levels[] =
  {
    "section", "segment", "shelf", "book", "page"
  };

  // Packed address up to page resolution
  private long m_pageAddress;

  /**
   * Stores the packed value as given, without checking wildcard order.
   */
  public PageAddress(long ullPageAddr)
  {
    m_pageAddress = ullPageAddr;
  }

  /*
   * @function PageAddress
   *
   * @synopsis Constructor, takes the segment, shelf, book and page
   */
  public PageAddress(int segment, int shelf, int book, int page)
    throws PageAddressException
  {
    // SECTION is 0, so this always sets the section field to 0.
    initAddress(SECTION, segment, shelf, book, page);
  }

  /*
   * @function PageAddress
   *
   * @synopsis Constructor, takes a String
   */
  public PageAddress(String address)
    throws PageAddressException
  {
    // Four slots for segment, shelf, book and page; the section is not part of the string form.
    int[] elements = new int[4];
    // Doubled or trailing dots yield empty tokens, and Integer.parseInt rejects those below, so
    // "1..2" and "" both throw.
    String[] tokens = tokenize(address, DELIMITER);
    if (tokens.length > elements.length)
      throw new PageAddressException("Too many position");

    for (int i = 0; i < tokens.length; ++i)
    {
      String token = tokens[i];
      if (token.equals(ALL_QUANTIFIER))
        elements[i] = ALL;
      else
      {
        try {
          elements[i] = Integer.parseInt(token);
        } catch (NumberFormatException e) {
          throw new PageAddressException(e.toString());
        }
      }
    }

    // normalize rest of array
    for (int j = tokens.length; j < elements.length; ++j)
      elements[j] = ALL;
    // SECTION, which is 0, is passed as the section value; validation then runs on the complete
    // address.
    initAddress(SECTION, elements[0], elements[1], elements[2], elements[3]);
  }

  public long toLong()
  {
    return m_pageAddress;
  }

  /*
   * @function toString
   *
   * @synopsis Returns a String of the address.
   */
  public String toString()
  {
    // The section is left out, so the string constructor rebuilds the same address from this text
    // only when the section is 0.
    StringBuffer res = new StringBuffer();
    res.append(elementToString(SEGMENT));
    res.append(DELIMITER);
    res.append(elementToString(SHELF));
    res.append(DELIMITER);
    res.append(elementToString(BOOK));
    res.append(DELIMITER);
    res.append(elementToString(PAGE));
    return res.toString();
  }

  /**
   * Returns 0 without reading the packed bits.
   */
  public int getSection() { return 0; }
  public int getSegment() { return getElementValue(SEGMENT); }
  public int getShelf()   { return getElementValue(SHELF); }
  public int getBook()    { return getElementValue(BOOK); }
  public int getPage()    { return getElementValue(PAGE); }

  public int hashCode()
  {
    return new Long(m_pageAddress).hashCode();
  }

  public boolean equals(Object obj)
  {
    boolean res = false;
    if (obj instanceof PageAddress) {
      PageAddress comp = (PageAddress) obj;
      if (comp.m_pageAddress == m_pageAddress)
        res = true;
    }
    return res;
  }

  // PRIVATE:

  private void initAddress(int section, int segment, int shelf,
                           int book, int page)
    throws PageAddressException
  {
    setElementValue(SECTION, section);
    setElementValue(SEGMENT, segment);
    setElementValue(SHELF, shelf);
    setElementValue(BOOK, book);
    setElementValue(PAGE, page);
    validateAddress();
  }

  private void validateAddress()
    throws PageAddressException
  {
    // Rejects a segment, shelf or book wildcard that lies above the lowest concrete field; "1.*.3"
    // gives magnitude BOOK with a wildcard SHELF before it and throws, while "1.2" gives magnitude
    // SHELF and passes.
    int magnitude = getMagnitude();
    for (int i = SEGMENT; i <= BOOK; ++i)
      if (isAll(i) && i < magnitude)
        throw new PageAddressException
          ("Wildcards can only be followed by other wildcards.");
  }

  private int getMagnitude()
  {
    // Walks from PAGE toward SECTION past wildcard fields and returns the index of the
    // lowest-order concrete field, or 0 when every field down to SEGMENT is a wildcard.
    int magnitude = PAGE;
    getElementValue(magnitude);
    while (isAll(magnitude) && magnitude > 0) {
      --magnitude;
      getElementValue(magnitude);
    }
    return magnitude;
  }

  private void setElementValue(int element, int value)
    throws PageAddressException
  {
    if (value == ALL) {
      m_pageAddress |= ALL_MASKS[element];
    } else {
      // The all-ones value is kept for the wildcard, so a 12-bit field accepts at most 4094 and
      // the 16-bit shelf at most 65534.
      if (value >= MASKS[element])
        throw new PageAddressException
          ("Tried to set element '" + levels[element] + "' to " + value +
           ". It may only have values less than " + (MASKS[element] - 1) + ".");
      // Clears the field before ORing in the value so that earlier bits, such as a wildcard, do
      // not survive; segment 1 becomes 1L << 40.
      m_pageAddress &= (ALL_MASKS[element] ^ LONG_MASK);
      m_pageAddress |= ((long)value << MASK_BITS[element]);
    }
  }

  private static String[] tokenize(String parse, String delimiter)
  {
    String tmp;
    String remain = parse;
    Vector<String> stuff = new Vector<String>();
    int pos = 0;
    // Splits at each occurrence of the delimiter, and skipping pos + 1 assumes the delimiter is
    // one character; the text after the last delimiter is always added, so there is at least one
    // token.
    while ((pos = remain.indexOf(delimiter)) >= 0) {
      tmp = remain.substring(0, pos);
      stuff.addElement(tmp);
      remain = remain.substring(pos + 1);
    }
    stuff.addElement(remain);
    String[] res = new String[stuff.size()];
    for (int i = 0; i < res.length; ++i)
      res[i] = (String) stuff.elementAt(i);
    return res;
  }

  private int getElementValue(int element)
  {
    // The shift and mask extract the field; the mask also drops sign bits that the arithmetic
    // shift brings in for the top field.
    return isAll(element) ? ALL :
      (int) ((m_pageAddress >> MASK_BITS[element]) & MASKS[element] );
  }

  private boolean isAll(int element)
  {
    return ((m_pageAddress & ALL_MASKS[element]) == ALL_MASKS[element]);
  }

  private String elementToString(int element)
  {
    return isAll(element) ?
      ALL_QUANTIFIER : Integer.toString(getElementValue(element));
  }
}
