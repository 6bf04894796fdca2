/*
 * Holds shared constants: a numeric value, the upload action paths, and the base file directory,
 * which prefers mounted external storage and falls back to app-private storage.
 */
package com.raltadex.ycode.constant;

import android.content.Context;
import android.os.Environment;

/**
 * 常量类
 *
 */
public class Constant {
	public static final int AuditionsShuttleJuesai=8;
	/**
	 * xutils上传文件地址
	 */
	public class NetUrl {
		/**
		 * Each action path ends with "?", ready for a query string to follow.
		 */
		public static final String 
				upLoadDubbingActionCo = "saveCooperateDubbingForPhoneCo.action?",  //上传合作配音录像 数据参数
				upLoadRecordActionCo = "saveDubbingSoundRecordForPhoneCo.action?",  //上传配音录像 数据参数
		upLoadRecordAction = "saveDubbingSoundRecordForPhone.action?",  //上传配音录像 数据参数
				upLoadRecordAction_match = "saveDubbingMatchSoundRecord4Phone.action?",  //上传配音录像 数据参数
				upLoadRecordActionHw = "saveDubbingSoundRecordForPhoneHw.action?",  //上传配音录像 数据参数
				upLoadRecordAction_auditionMatch = "saveDubbingSoundRecordAudForPhone.action?";  //上传配音录像 数据参数
	}
	/**
	 * 获取Sub文件路径
	 */
	public static String getBaseFilePath(Context context) {
		String mBaseFilePath = "";

		// Both branches end with "/kouyu_py/" and its trailing slash, so callers can append a file
		// name directly.
		if (checkSD()) {
			mBaseFilePath = Environment.getExternalStorageDirectory().getPath() + "/kouyu_py/";
		} else {
			mBaseFilePath = context.getApplicationContext().getFilesDir().getPath() + "/kouyu_py/";
		}

		return mBaseFilePath;
	}

	private static boolean checkSD() {
		boolean isSD = false;
		//判断SD卡是否已挂载
		String storageState = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts; any other state, read-only mounts included,
		// sends getBaseFilePath to internal storage.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			isSD = true;
		}
		return isSD;
	}
}
