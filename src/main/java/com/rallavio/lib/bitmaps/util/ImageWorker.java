package com.rallavio.lib.bitmaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * Base of the image loaders: a subclass turns a data item into a bitmap (processBitmap); pages
 * are rendered in mRootView on mHandler's thread.
 */
public abstract class ImageWorker {
	protected ViewGroup mRootView = null;
	protected Handler mHandler = null;

	/**
	 * Leaves mRootView and mHandler null; page rendering needs the other constructor.
	 */
	protected ImageWorker(Context context) {
	}

	protected ImageWorker(Context context, ViewGroup rootView, Handler handler) {
		mRootView = rootView;
		mHandler = handler;
	}

	protected abstract Bitmap processBitmap(Object data);
}
