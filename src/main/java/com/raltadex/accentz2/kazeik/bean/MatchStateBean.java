/*
 * Reports a match state: a result code, a Lesson, matchTimes, a defined-match id and a full
 * DefinedMatchBean, plus newUserId and newDomain.
 */
package com.raltadex.accentz2.kazeik.bean;

import com.raltadex.accentz2.model.Lesson;

import java.io.Serializable;

public class MatchStateBean implements Serializable {
	private static final long serialVersionUID = 2902279553825540692L;
	/**
	 * {"result":0,"phoneLessonForm":null}
	 */
	public int result;
	public Lesson phoneLessonForm;
	public int matchTimes;
	public String mongoDefinedId;
	/**
	 * Starts at -1, outside the commented 0 and 1, so an unset value can be told apart.
	 */
	public int newUserId = -1;// 1同一用户，0新用户
	public DefinedMatchBean definedMatch = null;
	public String newDomain;

	@Override
	public String toString() {
		// newUserId and newDomain are not printed.
		return "MatchStateBean [result=" + result + ", phoneLessonForm="
				+ phoneLessonForm + ", matchTimes=" + matchTimes
				+ ", mongoDefinedId=" + mongoDefinedId + ", definedMatch="
				+ definedMatch + "]";
	}

}
