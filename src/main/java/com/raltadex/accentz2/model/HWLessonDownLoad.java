package com.raltadex.accentz2.model;

import java.io.Serializable;

/**
 * One lesson of a phone homework as the homework table keeps it (one row per homework and
 * lesson), with its download and finish state.
 */
public class HWLessonDownLoad implements Serializable {

	/**
	 * Fixed, so that objects serialized before a compatible change to the fields can still be read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only numeric id. The other ids are kept as strings, as given.
	 */
	public int userId;
	/** The homework's id. */
	public String id;
	public String bookId;
	public String bookName;
	public String lessonId;
	public String lessonName;
	public String orgId;
	public String orgType;
	public String teacherId;
	public String teacherName;
	public String createtime;
	public String endtime;
	public String homeWordType;
	/**
	 * Flags and counts here are strings, so they are compared as text, not as numbers.
	 */
	public String isFree;
	public String examId;
	public String scoreId;
	public String content;
	public String title;
	public String domains;
	public String finish;
	public String total;
	public String showTime;
	public String payCenter;
	public String pay;
	/** "1" once the lesson's package is downloaded. */
	public String isDownLoaded = "0";
	/** "1" once the lesson is done (shown greyed). */
	public String greyMarker;
	/** Where an imported homework package is kept. */
	public String storage;
	/** The lesson's index in its book as the server gives it ("-1" when unknown). */
	public String lessonIndexInBook;
	/** The lesson index read from the lesson package. */
	public int sentence_lessonid;
}
