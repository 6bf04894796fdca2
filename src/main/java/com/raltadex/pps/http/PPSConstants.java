/*
 * Collects constants shared by the pps screens: a request code, an intent extra key, folder paths
 * on external storage and the server method names used in requests.
 */
package com.raltadex.pps.http;

import android.os.Environment;

public class PPSConstants {
	public static final int REQUESTCODE_COMMENT =110;

	public static final String KEY_INTENT_BUNDER_PPSITEM = "ppsitem";
	/**
	 * Computed once when the class loads; the picture and record paths extend it and end with a
	 * slash.
	 */
	public final static String PATH_PPS= Environment.getExternalStorageDirectory().getPath()+"/kouyu_100/paipaishuo/";
	public final static String PATH_PPS_PIC = PATH_PPS+"pic/";
	public final static String PATH_PPS_RECODE = PATH_PPS+"record/";
	public final static String PPS_METHOD_GETMYPPS = "getPaipaisMyWorks";// 请求类，排排说作品列表
	public final static String PPS_METHOD_GETPPSSQUARE = "getPaipaisWorksSquare";// 请求类
	public final static String PPS_METHOD_GETCOMMENT = "getPaipaisgetLeaveMessage";// 请求评论列表
	public final static String PPS_METHOD_GETREPLAYCOMMENT = "getPaipaisgetReplayMessage";// 请求评论回复列表
	public final static String PPS_METHOD_ZAN = "savePaipaisthumbsUp";// 点赞
	public final static String PPS_METHOD_SENDCOMMENT = "savePaipaisLeaveMessage";// 评论
	public final static String PPS_METHOD_DELETEPPS = "deleteRecord";// 删除
	

}
