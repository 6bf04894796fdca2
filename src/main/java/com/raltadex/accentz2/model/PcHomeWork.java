/*
 * Holds one homework record: its text, teacher, organisation, timing, book and state fields, plus
 * a list of HWork entries. Callers add entries with addHWork and read their ids back by position
 * with getHWid. The class is Serializable with a fixed serialVersionUID, so serialized copies stay
 * readable while the fields keep their shape.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PcHomeWork implements Serializable {

	private static final long serialVersionUID = -7060210544600464483L;
	public String userName;
	public String content;
	public String time;
	public int isFree;
	public String teacherName;
	public String id;
	public String title;
	public String orgId;
	public String orgType;
	public String teacher;
	public String createtime;
	public String endtime;
	public String worktype;
	public String content1;
	public List<String> step = new ArrayList<String>();

	public String examId;
	public int scoreId;
	public int updateState;
	public String isRecord;
	public String isRead;
	public String bookname;
	public String bookId;
	public int hwid;
	/**
	 * Filled through addHWork in insertion order, so getHWid(0) reads the first HWork added.
	 */
	public List<HWork> hwids = new ArrayList<HWork>();

	public void addHWork(HWork h) {
		hwids.add(h);
	}

	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException; for example, index 0 on an
	 * empty hwids list throws.
	 */
	public int getHWid(int index) {
		return hwids.get(index).hwid;

	}

	/**
	 * Prints most fields for logging; isFree, bookname and bookId are left out.
	 */
	@Override
	public String toString() {
		return "PcHomeWork [userName=" + userName + ", hwid=" + hwid
				+ ", content=" + content + ", time=" + time + ", teacherName="
				+ teacherName + ", hwids=" + hwids + ", id=" + id + ", title="
				+ title + ", orgId=" + orgId + ", orgType=" + orgType
				+ ", teacher=" + teacher + ", createtime=" + createtime
				+ ", endtime=" + endtime + ", worktype=" + worktype
				+ ", content1=" + content1 + ", examId=" + examId
				+ ", scoreId=" + scoreId + ", updateState=" + updateState
				+ ", isRead=" + isRead + ", isRecord=" + isRecord + ", step="
				+ step + "]";
	}
	
	

}
