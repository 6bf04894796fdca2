/*
 * Holds one homework assignment: its HWork items, the HWBookModle groups shown for it, book names,
 * teacher and organisation details, timing and payment strings, and view flags. showTime and pay
 * start empty, lessonCount starts at 0 and isAllDownLoaded starts true.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;
import java.util.List;

public class PhoneWorkModle {

	public List<HWork> homeWork = new ArrayList<HWork>();
	public List<HWBookModle> showHomeWork = new ArrayList<HWBookModle>();
	public List<String>bookNames = new ArrayList<String>();
	public String id;
	public String total;
	public String scoreId;
	public int userId;
	public String createtime;
	public String endtime;
	public String homeWorkType;
	public String payCenter;
	public String orgType;
	public String content;
	public String showTime ="";
	public String pay="";
	public String teacherName;
	public String orgId;
	public String domains;
	public String finish;
	public String teacherId;
	public String isFree;
	public int lessonCount = 0;
	/**
	 * Starts true, so an assignment with no items counts as fully downloaded until code sets it
	 * otherwise.
	 */
	public boolean isAllDownLoaded = true;
	public boolean isShowLesson;
	public boolean isShowContent;
	public String isRead;
	public String isRecord;
}
