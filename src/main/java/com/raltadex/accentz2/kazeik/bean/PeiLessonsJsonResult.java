/*
 * Wraps a single PeiLessons in data, alongside a string result code.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

public class PeiLessonsJsonResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * {"result"："1"}
	 */
	public String result;
	public PeiLessons data;

}
