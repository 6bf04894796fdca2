/*
 * Holds an exam book's name, id and index id, and toString lists all three.
 */
package com.raltadex.accentz2.model;

public class ExamBook {
	public String bookName;
	public long bookId;
	public long indexId;

	@Override
	public String toString() {
		return "ExamBook [bookId=" + bookId + ", bookName=" + bookName + ", indexId=" + indexId + "]";
	}

}
