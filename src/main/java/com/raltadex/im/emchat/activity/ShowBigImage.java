/*
 * Full-screen viewer for one chat image that closes when tapped. A local file from the "uri" extra
 * is decoded through decodeScaled against the screen size; without one, "remotepath" is loaded
 * through GlideUtils. The default drawable covers a file that cannot be decoded and the case where
 * neither extra is present.
 */
package com.raltadex.im.emchat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

/**
 * 显示大图: 本地图片 (extra "uri") 按屏幕大小缩小后显示, 否则下载 "remotepath"; 点一下关闭.
 */
public class ShowBigImage extends BaseActivity {

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_show_big_image);
		image = (ImageView) findViewById(R.id.image);
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getStringExtra("remotepath");
		// The URI's path is decoded directly as a file, so a URI whose path is not a real file
		// path ends up showing the default image.
		if (uri != null && uri.getPath() != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Bitmap bitmap = decodeScaled(uri.getPath(), metrics.widthPixels, metrics.heightPixels);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageResource(R.drawable.iv_default);
			}
		} else if (remotepath != null) {
			GlideUtils.loadImage(GlideUtils.getRequestManager(this), remotepath, image);
		} else {
			image.setImageResource(R.drawable.iv_default);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 按 2 的幂缩小, 直到不大于 reqWidth x reqHeight 的两倍.
	 */
	static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; outWidth or outHeight stays at or below 0 when
		// the file cannot be decoded, which returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// Example: a 4000x3000 photo on a 1080x1920 screen: 4000 > 2160, so the size doubles to 2;
		// then 2000 <= 2160 and 1500 <= 3840, so the bitmap decodes at about 2000x1500.
		while (options.outWidth / inSampleSize > reqWidth * 2
				|| options.outHeight / inSampleSize > reqHeight * 2) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
