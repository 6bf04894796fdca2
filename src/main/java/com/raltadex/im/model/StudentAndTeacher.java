package com.raltadex.im.model;

import java.util.List;

/**
 * showClassesAndTeachers 的应答: 同班同学 (students).
 */
public class StudentAndTeacher {

	private List<User> students;

	public List<User> getStudents() {
		return students;
	}
}
