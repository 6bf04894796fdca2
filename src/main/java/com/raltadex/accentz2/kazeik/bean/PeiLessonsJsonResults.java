/*
 * Wraps a list of PeiLessons in data, alongside a string result code.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.List;

public class PeiLessonsJsonResults implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * {"result"："1"}
	 */
	public String result;
	public List<PeiLessons> data;

}
