/*
 * Holds a book id, an int status and an exam list; Exam is an inner class, so each one needs an
 * enclosing ExamListModle.
 */
package com.raltadex.accentz2.model;

import java.util.List;

public class ExamListModle {

	public String bookId;
	public int status;

	public class Exam {
		public long examId;
		public String examName;
		public long homeworkId;
		public String title;
		public String mp3Url;
	}

	public List<Exam> examList;

}
