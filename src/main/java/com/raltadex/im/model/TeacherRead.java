package com.raltadex.im.model;

/**
 * 老师批阅列表的一项: 作业标题, 时间, 老师.
 */
public class TeacherRead {

	private String title;
	private String date;
	private String teacherName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
