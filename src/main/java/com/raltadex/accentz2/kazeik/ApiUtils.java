/*
 * Collects action names for the dubbing-contest and homework requests, together with two
 * contest-stage type codes. The strings are passed as the action tag to request helpers such as
 * BaseActivity.requestGetNetData.
 */
package com.raltadex.accentz2.kazeik;

public class ApiUtils {
	// 发现界面的配音大赛参与赛事
	public final static String findMatchsForPhone = "findMatchsForPhone";
	// 点击参加比赛弹窗
	public final static String matchQueryMatchForPhone = "matchQueryMatchForPhone3";

	/**
	 * Action name for fetching the exam-defined homework list.
	 */
	public final static String getExamDefinedHomeworkList = "getExamDefinedHomeworkList";

	public final static String matchQueryMatchForPhonePy = "matchQueryMatchForPhonePy";

	// 点击确定参加比赛
	public final static String matchEnroll = "matchEnroll2";

	// 查看某用户是否报过名
	public final static String matchQueryHasMatchForPhone = "matchQueryHasMatchForPhone";
	
	public final static String matchQueryCurrencyForPhone = "matchQueryCurrencyForPhone";

	// 初赛
	public final static int matchType_dubbing_chusai = 15;
	// 复赛
	public final static int matchType_dubbing_fusai = 16;

	// 参加大赛
	public final static String dubbingMatch_baoMing = "matchEnrollPy";
	// 显示参赛列表
	public final static String dubbingMatch_show_bangdan = "matchViewListPy";
	// 显示我的参赛作品
	public final static String dubbingMatch_showEntries = "showEntriesAudForPhone";
}
