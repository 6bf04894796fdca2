package com.rallavio.lib.bitmaps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Bitmaps that a decode may reuse (BitmapFactory.Options.inBitmap).
 */
public class ImageCache {
	/**
	 * Soft references let the system reclaim idle bitmaps under memory pressure. Cleared entries
	 * are pruned during lookup.
	 */
	private final Set<SoftReference<Bitmap>> mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();

	/**
	 * Takes out a mutable bitmap large enough for the decode that options describe, or null.
	 */
	protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		synchronized (mReusableBitmaps) {
			Iterator<SoftReference<Bitmap>> it = mReusableBitmaps.iterator();
			while (it.hasNext()) {
				Bitmap item = it.next().get();
				// A cleared or immutable bitmap can never be reused, so it is dropped from the
				// set.
				if (item == null || !item.isMutable()) {
					it.remove();
					continue;
				}
				// An inSampleSize of 0 or less counts as 1, which avoids division by zero.
				int sample = Math.max(options.inSampleSize, 1);
				// Compares pixel counts only, not byte size. Example: 2000x1500 at sample 2 needs
				// 1000*750 = 750000 pixels, so an 800x1000 bitmap (800000) qualifies.
				if (item.getWidth() * item.getHeight() >= (options.outWidth / sample) * (options.outHeight / sample)) {
					it.remove();
					// Removed before it is returned, so two decodes never get the same bitmap.
					return item;
				}
			}
		}
		return null;
	}
}
