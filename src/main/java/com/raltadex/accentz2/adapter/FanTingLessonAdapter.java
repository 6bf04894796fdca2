/*
 * Lists lesson rows and keeps three pieces of shared state that every click handler and setter
 * changes before calling notifyDataSetChanged to redraw: isZhiDing picks the mode, checkItemIndex
 * marks the selected row, and openedPosition marks the one row whose content panel is expanded.
 * When isZhiDing is true, each row shows a checkbox, and tapping a row toggles that model's
 * isChecked and isZhiDing flags. Otherwise, tapping a row selects it, expands its content, paints
 * its text blue and hands the model to onPlayListener. onPlayListener must be set before a row is
 * tapped in normal mode, and onCancleZhiDingListener before an icon is tapped, because both are
 * called without a check.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.kouyu.R;

import java.util.List;

public class FanTingLessonAdapter extends BaseAdapter {


	/**
	 * Held by reference, so positions passed around by this adapter index straight into the
	 * caller's list.
	 */
	private List<FanTingLessonDownLoadModle> mFanTingLessonkArr;
	private LayoutInflater mInflater;

	/**
	 * True switches every row to checkbox mode and turns a row tap into a selection toggle instead
	 * of playback.
	 */
	private boolean isZhiDing = false;
	/**
	 * -1 means no row is selected; otherwise it is the position that is drawn blue and whose
	 * lessonId getLessonId returns.
	 */
	private int checkItemIndex = -1;
	/**
	 * At most one row is expanded at a time, because setting this field to a new position
	 * collapses the previous one; -1 collapses all rows.
	 */
	private int openedPosition = -1;
	public OnPlayListener onPlayListener;
	public OnCancleZhiDingListener onCancleZhiDingListener;
	private Context context;

	public void setZhiDing(boolean isZhiDing) {
		this.isZhiDing = isZhiDing;
		notifyDataSetChanged();
	}

	/**
	 * Returns an empty string while no row is selected, so callers can test for "" instead of -1.
	 */
	public String getLessonId() {
		String lessonId = "";
		if (-1 != checkItemIndex) {
			lessonId = mFanTingLessonkArr.get(checkItemIndex).lessonId;
		}
		return lessonId;
	}

	public int getCheckItemIndex() {
		return checkItemIndex;
	}

	/**
	 * Only moves the highlight; the expanded panel stays wherever openedPosition points.
	 */
	public void setCheckItemIndex(int checkItemIndex) {
		this.checkItemIndex = checkItemIndex;
		notifyDataSetChanged();
	}

	public FanTingLessonAdapter(Context context, List<FanTingLessonDownLoadModle> mFanTingLessonkArr) {
		this.context = context;
		this.mFanTingLessonkArr = mFanTingLessonkArr;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mFanTingLessonkArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mFanTingLessonkArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes when items are inserted or removed
		// before it.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and the findViewById lookups happen only for a fresh row; a recycled row
		// reuses the holder stored in its tag.
		final ViewHolder vh;
		View v = convertView;
		if (v == null) {
			vh = new ViewHolder();
			v = mInflater.inflate(R.layout.fanting_lesson_item, parent, false);
			vh.mName = (TextView) v.findViewById(R.id.fanting_lesson_item_name);
			vh.mSource = (TextView) v.findViewById(R.id.fanting_lesson_item_source);
			vh.mZhiDingCheck = (CheckBox) v.findViewById(R.id.fanting_lesson_item_check);
			vh.mRootView = (LinearLayout) v.findViewById(R.id.fanting_lesson_item_root);
			vh.mZhiDingIcon = (ImageView) v.findViewById(R.id.fanting_lesson_item_zhiding);
			vh.mDivider = v.findViewById(R.id.divider_lesson_item);
			vh.mBtnOpen = (ImageButton) v.findViewById(R.id.btn_lesson_item_open);
			vh.mTvContent = (TextView) v.findViewById(R.id.tv_lesson_item_content);

			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		final FanTingLessonDownLoadModle lessonBean = mFanTingLessonkArr.get(position);
		// The model keeps the checkbox of the row that last bound it, and the row click uses that
		// reference to show its toggled state.
		lessonBean.zhiDingCheck = vh.mZhiDingCheck;
		// In checkbox mode the checkbox replaces the icon; in normal mode the icon shows only for
		// models whose isZhiDing flag is set.
		if (isZhiDing) {
			vh.mZhiDingCheck.setVisibility(View.VISIBLE);
			vh.mZhiDingIcon.setVisibility(View.GONE);
		} else {
			vh.mZhiDingCheck.setVisibility(View.GONE);
			if (lessonBean.isZhiDing) {
				vh.mZhiDingIcon.setVisibility(View.VISIBLE);
			} else {
				vh.mZhiDingIcon.setVisibility(View.GONE);
			}
		}

		// Listeners are attached again on every bind because the holder's views move between
		// positions; each closure captures this bind's lessonBean and position.
		vh.mRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags flip together, and setChecked then fires onCheckedChanged, which
				// writes the same values back.
				if (isZhiDing) {
					lessonBean.isChecked = !lessonBean.isChecked;
					lessonBean.isZhiDing = lessonBean.isZhiDing ? false : true;
					lessonBean.zhiDingCheck.setChecked(lessonBean.isChecked);
				} else {
					// The played row also becomes the expanded one, so its content opens as
					// playback starts.
					openedPosition = position;
					// 播放并将checkItemIndex设为当前点击的position
					checkItemIndex = position;
					onPlayListener.setOnPlay(lessonBean, position);
					notifyDataSetChanged();
				}

			}
		});

		// Keeps isZhiDing equal to isChecked whenever the user toggles the box directly.
		vh.mZhiDingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lessonBean.isChecked = isChecked;
				lessonBean.isZhiDing = isChecked ? true : false;
			}
		});

		vh.mZhiDingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancleZhiDingListener.setOnCancleZhiDing(lessonBean, position);
			}
		});

		// Only the row whose position equals checkItemIndex is drawn blue; every other row is
		// reset to black, because a recycled view may still carry the blue text.
		if (checkItemIndex == position) {
			vh.mName.setTextColor(Color.BLUE);
			vh.mSource.setTextColor(Color.BLUE);
		} else {
			vh.mName.setTextColor(Color.BLACK);
			vh.mSource.setTextColor(Color.BLACK);
		}

		// Stored names use '@' in place of an apostrophe, so "Let@s go" is displayed as "Let's
		// go".
		vh.mName.setText(lessonBean.lessonName.replaceAll("@", "\'"));
		vh.mSource.setText("-" + lessonBean.bookName.replaceAll("@", "\'"));
		// This runs after the new change listener is attached, so any callback it triggers updates
		// this row's model rather than the model the view showed before.
		vh.mZhiDingCheck.setChecked(lessonBean.isChecked);

		if (openedPosition == position) {
			vh.mTvContent.setVisibility(View.VISIBLE);
			vh.mBtnOpen.setImageResource(R.drawable.s_push);
			vh.mDivider.setVisibility(View.VISIBLE);
		} else {
			vh.mTvContent.setVisibility(View.GONE);
			vh.mBtnOpen.setImageResource(R.drawable.s_pull);
			vh.mDivider.setVisibility(View.GONE);
		}

		// Empty or null content shows the text_none string centred; real content is aligned to the
		// top left.
		if (!TextUtils.isEmpty(lessonBean.content)) {
			vh.mTvContent.setText(lessonBean.content);
			vh.mTvContent.setGravity(Gravity.TOP | Gravity.LEFT);
		} else {
			vh.mTvContent.setText(context.getResources().getString(R.string.text_none));
			vh.mTvContent.setGravity(Gravity.CENTER);
		}

		vh.mBtnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the expanded row collapses it to -1; tapping any other row expands that
				// row and collapses the one that was open.
				if (openedPosition == position) {
					openedPosition = -1;
				} else {
					openedPosition = position;
				}
				notifyDataSetChanged();
			}
		});

		return v;
	}

	class ViewHolder {
		public TextView mName;
		public TextView mSource;
		public CheckBox mZhiDingCheck;
		public LinearLayout mRootView;
		public ImageView mZhiDingIcon;
		public View mDivider;
		public ImageButton mBtnOpen;
		public TextView mTvContent;
	}

	/**
	 * Expands the selected row; if nothing is selected, checkItemIndex is -1 and every panel
	 * collapses.
	 */
	public void openText() {
		openedPosition = checkItemIndex;
		notifyDataSetChanged();
	}

	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	public void setOnCancleZhiDingListener(OnCancleZhiDingListener onCancleZhiDingListener) {
		this.onCancleZhiDingListener = onCancleZhiDingListener;
	}

	public interface OnPlayListener {
		void setOnPlay(FanTingLessonDownLoadModle lessonBean, int position);
	}

	public interface OnCancleZhiDingListener {
		void setOnCancleZhiDing(FanTingLessonDownLoadModle lessonBean, int position);
	}
}
