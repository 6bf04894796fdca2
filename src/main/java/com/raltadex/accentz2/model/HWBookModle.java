/*
 * Serializable homework book holding id, name, markers and storage path, plus a HWLesson list and
 * a lesson-id list; both start empty, and no link is kept between them.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HWBookModle implements Serializable{

	private static final long serialVersionUID = 1L;

	public String bookId;
	public String bookName;
	public List<HWLesson> lessones = new ArrayList<HWLesson>();

	public String greyMarker;
	public String isDownLoaded;

	public List<String> lessonIds = new ArrayList<String>();
	public String storage;// 书籍文件存放位置
}
