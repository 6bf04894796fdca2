/*
 * Pairs a status with an ExamBook list that starts empty, so a fresh instance needs no null check.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class ExamBookListModle {

	public String status;
	public ArrayList<ExamBook> examBookList = new ArrayList<ExamBook>();

	@Override
	public String toString() {
		return "ExamBookListModle [status=" + status + ", examBookList="
				+ examBookList + "]";
	}
	
}
