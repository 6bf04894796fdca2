package com.rallavio.lib.bitmaps.util;

import android.content.Context;
import android.view.ViewGroup;

import com.rallavio.lib.data.page.PageData;
import com.sydalin.pengencore.IViewHelper;
import com.sydalin.pengencore.ViewFactory;

/**
 * Renders a page's strokes over its background in rootView (as PGDrawingView.exportPage does),
 * hands the picture to the resizer and wakes the thread waiting in ImageCreate.
 */
final class ThumbnailLoadTask implements Runnable {
	private final ImageResizer resizer;
	private final PageData page;
	private final Context context;
	private final ViewGroup rootView;

	ThumbnailLoadTask(ImageResizer resizer, PageData page, Context context, ViewGroup rootView) {
		this.resizer = resizer;
		this.page = page;
		this.context = context;
		this.rootView = rootView;
	}

	@Override
	public void run() {
		// The notify sits in finally, so the waiting thread wakes even when rendering throws.
		// sourceBitmap then keeps its previous value.
		try {
			IViewHelper helper = ViewFactory.buildHelper(context, rootView);
			helper.resetDocument(page.Bg_File_Path, page.Page_Width, page.Page_Height, 0, 0.7F, false, false);
			// Set before the notify, so the thread that wakes reads the new picture.
			resizer.sourceBitmap = helper.closeWithThumbnail(rootView, page.File_Path, false);
		} finally {
			synchronized (resizer.lock) {
				// notify wakes only one thread waiting on resizer.lock.
				resizer.lock.notify();
			}
		}
	}
}
