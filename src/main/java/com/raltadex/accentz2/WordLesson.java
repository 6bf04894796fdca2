/*
 * Holds a lesson's numeric id and its name as public fields.
 */
package com.raltadex.accentz2;

public class WordLesson {
	public long lessonId;
	public String lessonName;
}
