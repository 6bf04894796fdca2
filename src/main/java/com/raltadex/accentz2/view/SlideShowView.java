/*
 * Shows the list given to initData as ViewPager pages, one ImageView per item loaded through
 * GlideUtils, with a row of dot ImageViews that onPageSelected keeps in step through markDot.
 * initData swaps the data, rebuilds the dots and sets a fresh adapter. show() jumps to page 0 and
 * starts the turn runnable on a main-looper handler. The runnable re-posts itself every INTERVAL
 * and wraps to the first page after the last. It is removed before each show and on detach, so
 * only one chain of turns runs at a time.
 */
package com.raltadex.accentz2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of dubbing works: one picture a page with a dot per page below, turning to the next page
 * every few seconds once shown. A tap on a page reports its index and the data to the listener.
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Milliseconds between page turns, and before the first turn after show().
	 */
	private static final long INTERVAL = 5000;

	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * Holds the list given to initData; the adapter, the turn runnable and every page's tap
	 * listener all read it.
	 */
	private List<VoiceItem> adData = new ArrayList<VoiceItem>();
	private OnPageChoiceListener pageIndexListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 pages there is nothing to turn to. With 3 pages on page 2, (2 + 1) % 3 =
			// 0 goes back to the first page.
			if (adData.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adData.size(), true);
			}
			// Re-posted unconditionally, so the chain stops only through removeCallbacks.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout must contain slideshow_pager and slideshow_dots, which the next
		// lines look up.
		View.inflate(context, R.layout.slideshow_view, this);
		pager = (ViewPager) findViewById(R.id.slideshow_pager);
		dots = (LinearLayout) findViewById(R.id.slideshow_dots);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setPageIndexListener(OnPageChoiceListener listener) {
		pageIndexListener = listener;
	}

	public void initData(List<VoiceItem> data) {
		// A null list becomes an empty one, so getCount and the size checks never see null.
		adData = data == null ? new ArrayList<VoiceItem>() : data;
		// Old dots are removed so there is exactly one dot per page, e.g. 4 items give 4 dots.
		dots.removeAllViews();
		for (int i = 0; i < adData.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		pager.setAdapter(new SlideAdapter());
		markDot(0);
	}

	/** Shows the first page and starts turning the pages. */
	public void show() {
		// Removing first keeps a single chain of turns even if show() is called twice.
		handler.removeCallbacks(turn);
		pager.setCurrentItem(0, false);
		handler.postDelayed(turn, INTERVAL);
	}

	/**
	 * A position with no matching dot leaves every dot unfocused.
	 */
	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the main-looper handler would keep re-posting the runnable, and keep this
		// view, after it leaves the window.
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(getContext()), adData.get(position).imgUrl, image,
					R.drawable.iv_default, R.drawable.iv_default);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pageIndexListener != null) {
						// position is fixed when the page is built, and the whole list is passed
						// along with it.
						pageIndexListener.onPageIndex(position, adData);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnPageChoiceListener {
		void onPageIndex(int pageIndex, List<VoiceItem> adData);
	}
}
