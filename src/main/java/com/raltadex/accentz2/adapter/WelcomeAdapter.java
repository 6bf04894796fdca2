/*
 * Feeds a ViewPager one full-screen ImageView per drawable id in imgs. instantiateItem creates and
 * adds the page's view, and destroyItem removes that same view, so only the pages the pager keeps
 * stay in the container.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the welcome guide: one full-screen picture a page, from the drawable ids given.
 */
public class WelcomeAdapter extends PagerAdapter {
	private int[] imgs;
	private Context context;

	public WelcomeAdapter(int[] imgs, Context context) {
		this.imgs = imgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a page's key and its
		// view are one object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// FIT_XY stretches the picture to the page's size without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(imgs[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
