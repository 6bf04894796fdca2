package com.raltadex.im.view.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 列表的一行: 原来的内容, 右边跟着菜单; 向左滑动 (offset 为负) 把菜单拉出来.
 */
class SwipeMenuLayout extends ViewGroup {

	final SwipeMenu menu;
	final LinearLayout menuView;
	View content;
	int position;
	private int offset;

	SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		this.menu = menu;
		this.content = content;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			LinearLayout itemView = new LinearLayout(context);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(item.getIcon());
				itemView.addView(icon);
			}
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(content);
		addView(menuView);
	}

	void setContent(View newContent) {
		if (newContent != content) {
			removeView(content);
			content = newContent;
			addView(content, 0);
		}
	}

	int getMenuWidth() {
		int w = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			w += item.getWidth();
		}
		return w;
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = Math.max(-getMenuWidth(), Math.min(0, offset));
		requestLayout();
		invalidate();
	}

	boolean isOpen() {
		return offset != 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = content.getLayoutParams();
		int childHeightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		content.layout(offset, 0, offset + w, h);
		menuView.layout(w + offset, 0, w + offset + getMenuWidth(), h);
	}
}
