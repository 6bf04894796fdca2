/*
 * Serializable homework lesson; isDownLoaded defaults to the string "0" and isDo to 2, which the
 * comment above it defines as not done.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class HWLesson implements Serializable{

	private static final long serialVersionUID = 1L;

	public String lessonId;
	public String lessonName;

	public String greyMarker;
	public String isDownLoaded = "0";

	// 1已完成,2 未完成
	public int isDo = 2;

	public String examId;
	public String title;
	public String storage;// 篇章文件存放位置
}
