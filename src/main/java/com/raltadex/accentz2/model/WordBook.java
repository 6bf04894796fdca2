/*
 * Identifies a word book by a numeric id, an integer type and a name.
 */
package com.raltadex.accentz2.model;

public class WordBook {
	public long bookId;
	public int bookType;
	public String bookName;
}
