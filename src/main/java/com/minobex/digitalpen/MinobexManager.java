package com.minobex.digitalpen;

import android.content.Context;

/**
 * The Minobex pen SDK's start: the application hands it its context once, and the SDK's parts
 * (PenBLEManager, PenServiceManager, the SDK's receiver and stores) use it from then on.
 */
public class MinobexManager {

	public static Context mContext = null;

	private static final MinobexManager instance = new MinobexManager();

	private MinobexManager() {
	}

	public static MinobexManager getInstance() {
		return instance;
	}

	/**
	 * Must run before CommonUtil.checkNetWorkStatus, which reads mContext without a null check. A
	 * later call replaces the context.
	 */
	public void init(Context context) {
		mContext = context;
	}
}
