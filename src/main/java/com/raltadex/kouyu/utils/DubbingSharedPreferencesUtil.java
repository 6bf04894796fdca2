/*
 * Wraps the preferences file named "dubbing" and gives typed get, set, remove and clear calls that
 * forward to the base helper with that file. On top of these, grouped clear methods each remove a
 * fixed set of keys.
 */
package com.raltadex.kouyu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltadex.kouyu.SharedPreferencesUtil;

public class DubbingSharedPreferencesUtil extends SharedPreferencesUtil {

	/**
	 * Always null when the constructor checks it, since the field initializer runs first, so each
	 * instance fetches the file from the base helper.
	 */
	protected SharedPreferences mSharedPre = null;
	
	private DubbingSharedPreferencesUtil() {
		
	}
	
	public DubbingSharedPreferencesUtil(Context context) {
		if (mSharedPre == null) {
			mSharedPre = super.getSharedPre(context, "dubbing");
		}
	}
	
	public void setStringValue(String k, String v) {
		super.setStringValue(mSharedPre, k, v);
	}
	
	public String getStringValue(String k, String defaultValue) {
		return super.getStringValue(mSharedPre, k, defaultValue);
	}
	
	public void setBooleanValue(String k, boolean v) {
		super.setBooleanValue(mSharedPre, k, v);
	}
	
	public boolean getBooleanValue(String k, boolean defaultValue) {
		return super.getBooleanValue(mSharedPre, k, defaultValue);
	}
	
	public void setIntValue(String k, int v) {
		super.setIntValue(mSharedPre, k, v);
	}
	
	public int getIntValue(String k, int defaultValue) {
		return super.getIntValue(mSharedPre, k, defaultValue);
	}
	
	public void remove(String k) {
		super.remove(mSharedPre, k);
	}
	
	public void clear() {
		super.clear(mSharedPre);
	}

	public void setDubbingType(int dubbingType) {
		setIntValue("dubbingType", dubbingType);
	}
	public int getDubbingType() {
		// Falls back to 1 when no type is stored, including after any clear method below has
		// removed it.
		return getIntValue("dubbingType", 1);
	}
	/**
	 * Each of the three clear methods also removes dubbingType, so getDubbingType returns 1
	 * afterwards.
	 */
	public void clearHomeworkData() {
		remove("dubbingType");
		remove("role_type");
		remove("roleIds");
		remove("homeworkId");
	}
	public void clearCooperationData() {
		remove("dubbingType");
		remove("invitedState");
		remove("ids");
		remove("dubbingCo_id");
		remove("coDubbing_name");
	}

	public void clearMatchData() {
		remove("dubbingType");
		remove("matchId");
		remove("role_type");
		remove("roleIds");
	}
	
}
