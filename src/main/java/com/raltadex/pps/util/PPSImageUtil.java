/*
 * Makes an ImageView square by setting its layout height to the given width; the view must already
 * have layout params.
 */
package com.raltadex.pps.util;

import android.view.ViewGroup;
import android.widget.ImageView;

public class PPSImageUtil {

	public static void squareImageView(ImageView imageView, int width) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = width;
		imageView.setLayoutParams(params);
	}
}
