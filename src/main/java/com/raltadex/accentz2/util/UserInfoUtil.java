/*
 * Builds head-image URLs of the form <host>/<domain>/<user id>.jpg.
 */
package com.raltadex.accentz2.util;

import android.content.Context;

/**
 * @Description: 用于获取用户信息
 */
public class UserInfoUtil {

	/**
	 * 获取当前用户头像路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getMyHeadURL(Context context) {
		// Uses the current user's stored student id and domain, so the result matches
		// getUserHeadURL for that user.
		String userID = AccentZSharedPreferences.getStuId(context);
		String domain = AccentZSharedPreferences.getDomain(context);
		return "http://head.avatars.example/" + domain + "/"
				+ userID + ".jpg";
	}

	/**
	 * 获取其他用户头像路径
	 * 
	 * @param userId
	 * @param domain
	 * @return
	 */
	public static String getUserHeadURL(String userId, String domain) {
		return "http://head.avatars.example/" + domain + "/"
				+ userId + ".jpg";
	}
}
