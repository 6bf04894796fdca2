/*
 * Carries one scoring record: user, book, lesson and sentence ids and names, a score and a total
 * score, several string fields, a practice count and a video-exam flag. It is Serializable with a
 * fixed version id.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class ScoreResult implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -7060210544600464483L;
	public String userName;
	public int score;
	public long bookId;
	public long lessonId;
	public long sentenceId;
	public String bookName;
	public String lessonName;
	public String sentenceText;
	public int totalScore;
	public String info;
	public String time;
	public String scoreupdate;
	public String resultType;
	public String dicScore;
	public String totalChar;
	public String stuId;
	public int practiceCount;
    public boolean isVideoExam;

	/**
	 * Prints every instance field except isVideoExam.
	 */
	@Override
	public String toString() {
		return "ScoreResult [userName=" + userName + ", score=" + score
				+ ", bookId=" + bookId + ", lessonId=" + lessonId
				+ ", sentenceId=" + sentenceId + ", bookName=" + bookName
				+ ", lessonName=" + lessonName + ", sentenceText="
				+ sentenceText + ", totalScore=" + totalScore + ", info="
				+ info + ", time=" + time + ", scoreupdate=" + scoreupdate
				+ ", resultType=" + resultType + ", dicScore=" + dicScore
				+ ", totalChar=" + totalChar + ", stuId=" + stuId
				+ ", practiceCount=" + practiceCount + "]";
	}

	

}
