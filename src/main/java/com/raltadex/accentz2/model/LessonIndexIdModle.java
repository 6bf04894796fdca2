/*
 * Serializable reply with a status starting at "-1", pay fields and a Lessons list; Lessons is an
 * inner class, so serializing one also writes its enclosing instance.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.List;

public class LessonIndexIdModle implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status = "-1";
	// 是否需要弹出购买框
	public String pay;
	public String payCenter;
	
	public class Lessons implements Serializable {
		public String lessonIndexInBook;
		public String lessonId;
		public String lessonName;

		public int isFree = 0;// 1免费，0收费
	}

	public List<Lessons> lessons;

}
