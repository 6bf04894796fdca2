/*
 * A question with a title, options A to D and a right option, set by the only constructor. The
 * constructor stores its arguments as given, without checks, and the public fields stay writable
 * afterwards.
 */
package com.raltadex.accentz2.model;

public class GameWordsMessModle {

	public String lessionTitle;// 问题
	public String lessionOptionA;// 选项A
	public String lessionOptionB;// 选项B
	public String lessionOptionC;// 选项C
	public String lessionOptionD;// 选项D
	public String rightOption;//正确的选项

	public GameWordsMessModle(String lessionTitle, String lessionOptionA,
			String lessionOptionB, String lessionOptionC,
			String lessionOptionD, String rightOption) {
		this.lessionTitle = lessionTitle;
		this.lessionOptionA = lessionOptionA;
		this.lessionOptionB = lessionOptionB;
		this.lessionOptionC = lessionOptionC;
		this.lessionOptionD = lessionOptionD;
		this.rightOption = rightOption;
	}
}
