/*
 * Wraps Android SharedPreferences access. getSharedPre resolves a named preference file, and the
 * static get, set, remove and clear helpers take that possibly-null result: a null turns each
 * write into a no-op and each read into the caller's default. The pen address is kept separately
 * under the key "address" in the study_shared file, reached through MinobexManager's shared
 * context, so savePenAddress and getPenAddress pair up on that one key.
 */
package com.raltadex.kouyu;

import android.content.Context;
import android.content.SharedPreferences;

import com.minobex.digitalpen.MinobexManager;

public class SharedPreferencesUtil{

	public final static String DUBBING_SHARED = "dubbing";
	public final static String MINOBEX_SHARED = "study_shared";


	/**
	 * Only DUBBING_SHARED is recognised. Any other type, or a null context, returns null.
	 */
	public static SharedPreferences getSharedPre(Context context, String sharedPreType){
		SharedPreferences mSharedPre = null;
		if(context != null){
			switch (sharedPreType) {

				case DUBBING_SHARED:
					mSharedPre = context.getSharedPreferences(DUBBING_SHARED, Context.MODE_APPEND);
					break;

				default:
					break;
			}
		}
		return mSharedPre;
	}


	public static void setStringValue(SharedPreferences mSharedPre, String key, String value){
		if(mSharedPre != null){
			// commit() writes synchronously and its success flag is dropped; every setter below
			// follows the same pattern.
			mSharedPre.edit().putString(key, value).commit();
		}
	}

	public static String getStringValue(SharedPreferences mSharedPre, String key, String defValue){
		// A null file gives back defValue, so callers can pass the result of getSharedPre straight
		// into a read.
		return (mSharedPre != null) ? mSharedPre.getString(key, defValue) : defValue;
	}

	public static void setBooleanValue(SharedPreferences mSharedPre, String key, boolean value){
		if(mSharedPre != null){
			mSharedPre.edit().putBoolean(key, value).commit();
		}
	}

	public static boolean getBooleanValue(SharedPreferences mSharedPre, String key, boolean defValue){
		return (mSharedPre != null) ? mSharedPre.getBoolean(key, defValue) : defValue;
	}

	public static void setIntValue(SharedPreferences mSharedPre, String key, int value){
		if(mSharedPre != null){
			mSharedPre.edit().putInt(key, value).commit();
		}
	}

	public static int getIntValue(SharedPreferences mSharedPre, String key, int defValue){
		return (mSharedPre != null) ? mSharedPre.getInt(key, defValue) : defValue;
	}

	public static void remove(SharedPreferences mSharedPre, String key){
		if(mSharedPre != null){
			mSharedPre.edit().remove(key).commit();
		}
	}

	/**
	 * Wipes every key in the given file, not only those written through this class.
	 */
	public static void clear(SharedPreferences mSharedPre){
		if(mSharedPre != null){
			mSharedPre.edit().clear().commit();
		}
	}

	/**
	 * MinobexManager.mContext must already be set. A null there throws here rather than being
	 * skipped.
	 */
	public static void savePenAddress(String address){
		SharedPreferences sp = MinobexManager.mContext.getSharedPreferences(MINOBEX_SHARED,Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("address", address);
		edit.commit();
	}

	public static String getPenAddress(){
		SharedPreferences sp = MinobexManager.mContext.getSharedPreferences(MINOBEX_SHARED, Context.MODE_APPEND);
		// Returns an empty string until savePenAddress has stored a value.
		return sp.getString("address", "");
	}

}
