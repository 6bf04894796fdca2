/*
 * Holds a status, a book id and a list of ExamLesson entries that starts empty; toString labels
 * that list examLessonList.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class TingliLesson {
	public	String status;
	public  ArrayList<ExamLesson> examList = new ArrayList<ExamLesson>();
	public  String bookId;
	@Override
	public String toString() {
		return "TingliLesson [status=" + status + ", examLessonList="
				+ examList + ", bookId=" + bookId + "]";
	}
	
}
