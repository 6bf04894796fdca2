/*
 * String codes for event types and question types.
 */
package com.raltadex.test.model;

public class TopicConstant {
	public static final String TYPE_EVENT_1 = "1";// 进入时间点
	public static final String TYPE_EVENT_2 = "2";// 结束时间点
	public static final String TYPE_EVENT_3 = "3";// 翻页时间点
	public static final String TYPE_EVENT_4 = "4";// 播放时间点

	public static final String TYPE_REPEAT = "5";// 朗读类型题
	public static final String TYPE_QUESTION = "6";// 问答类型题
	public static final String TYPE_HUATI = "7";// 话题类型题
	/**
	 * "1" and "4" are shared with TYPE_EVENT_1 and TYPE_EVENT_4, so a code's meaning depends on
	 * the field it is compared with. The question-type codes match the keys in GroupType.
	 */
	public static final String TYPE_CHOOSE = "1";// 选择题
	public static final String TYPE_BLANK = "4";// 填空题
}
