/*
 * Lists PlazeBean.VoiceItemMore entries for SameVoiceActivity, with name, time, user and class,
 * praise and message counts and a Glide-loaded cover. A praise tap records the row's index and
 * view, then asks the activity to send the praise request. setChoosePraise later uses that
 * recorded index and view to store the new count and animate a "+1". It must therefore follow a
 * praise tap. A share tap builds a VoiceItem for the activity's share window. Tapping the cover or
 * comment count returns the item to the caller with result code 99 and closes the activity.
 */
package com.raltadex.accentz2.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.SameVoiceActivity;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.ArrayList;

public class SameVoiceAdapter extends MyBaseAdapter<PlazeBean.VoiceItemMore> {
	/**
	 * Host activity; used for resources, praise and share requests and for returning the chosen
	 * item.
	 */
	SameVoiceActivity baseActivity;
	/**
	 * Same list as getListData, captured on each bind; the click handlers and setChoosePraise read
	 * entries from it.
	 */
	ArrayList<PlazeBean.VoiceItemMore> tempData;
	// 当前View
	View cuView;
	/**
	 * Position of the last praise or share tap; setChoosePraise writes the new count into the
	 * entry at this index.
	 */
	int index;

	public SameVoiceAdapter(SameVoiceActivity cont) {
		super(cont);
		this.baseActivity = cont;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Stores the new count, fades the "+1" view in over one second, then hides it and switches the
	 * praise icon to the pressed drawable. notifyDataSetChanged runs right away and redraws the
	 * count.
	 */
	public void setChoosePraise(String praise) {
		tempData.get(index).praiseNum = praise;
		final SubView cuSubView = (SubView) cuView.getTag();
		cuSubView.tv_jia1.setVisibility(View.VISIBLE);
		// Starts at 0.01 rather than 0 alpha and rises to fully opaque.
		AlphaAnimation anim = new AlphaAnimation(0.01f, 1.0f);
		anim.setDuration(1000);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cuSubView.tv_jia1.setVisibility(View.INVISIBLE);
				Drawable able = baseActivity.getResources().getDrawable(
						R.drawable.zan_pressed);
				// setCompoundDrawables draws nothing without bounds, so they are set to the
				// drawable's minimum size.
				able.setBounds(0, 0, able.getMinimumWidth(),
						able.getMinimumHeight());
				cuSubView.tv_zan.setCompoundDrawables(null, able, null, null);
			}
		});
		cuSubView.tv_jia1.startAnimation(anim);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			SubView subView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_voice_item,
						parent, false);
				subView = new SubView();
				subView.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				subView.tv_item_name = (TextView) convertView
						.findViewById(R.id.tv_voice_name);
				subView.tv_item_time = (TextView) convertView
						.findViewById(R.id.tv_voice_time);
				subView.tv_item_userInfo = (TextView) convertView
						.findViewById(R.id.tv_userInfo);
				subView.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				subView.iv_share = (ImageView) convertView
						.findViewById(R.id.iv_share);
				subView.iv_videoImg = (ImageView) convertView
						.findViewById(R.id.iv_player);
				subView.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				subView.tv_jia1 = (TextView) convertView.findViewById(R.id.tv_jia1);
				convertView.setTag(subView);
			} else {
				subView = (SubView) convertView.getTag();
			}
			// A null list skips all text, image and click binding; only the praise icon reset
			// below still runs.
			ArrayList<PlazeBean.VoiceItemMore> all = (ArrayList<PlazeBean.VoiceItemMore>) getListData();
			if (all != null) {
				subView.tv_item_name.setText(all.get(position).cname);
				subView.tv_item_time.setText(all.get(position).createTime);
				subView.tv_item_userInfo.setText(
						all.get(position).userName
								+ "\n" + all.get(position).className);
				subView.tv_zan.setText(all.get(position).praiseNum);
				subView.tv_comment.setText(all.get(position).messageNum);
				String url = baseActivity.replaceShareUrlStr(
						all.get(position).imgUrl, "_big.jpg");
				GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context), url,subView.iv_videoImg);
				// Positions 0 to 2 get gold, silver and copper badges. Later rows show position +
				// 1, so position 5 shows "6".
				if (position == 0) {
					subView.tv_index.setText("1");
					subView.tv_index.setBackgroundResource(R.drawable.gold);
				} else if (position == 1) {
					subView.tv_index.setText("2");
					subView.tv_index.setBackgroundResource(R.drawable.silver);
				} else if (position == 2) {
					subView.tv_index.setText("3");
					subView.tv_index.setBackgroundResource(R.drawable.copper);
				} else {
					subView.tv_index.setText("" + (position + 1));
					subView.tv_index.setBackgroundResource(R.drawable.other);
				}
				tempData = (ArrayList<PlazeBean.VoiceItemMore>) getListData();
				// Final copy of this row's view for the praise listener, so setChoosePraise
				// animates the row that was tapped.
				final View tempView = convertView;
				subView.tv_zan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Index and view are recorded before the request so setChoosePraise can
						// update this entry when the activity reports the new count.
						index = position;
						cuView = tempView;
						baseActivity.requestPraise(tempData
								.get(index).id);
					}
				});
				subView.iv_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						index = position;
						VoiceItem item = new VoiceItem();
						item.dubbingUserId = tempData
								.get(index).dubbingUserId;
						item.cname = tempData
								.get(position).cname;
						item.dubbingInfoId = tempData
								.get(position).dubbingInfoId;
						item.actorName = tempData
								.get(position).actorName;
						item.shareIcon = tempData
								.get(position).imgUrl;
						item.id = tempData
								.get(position).id;
						// realName of the share item is taken from the entry's userName, not its
						// realName; the log below prints both.
						item.realName = tempData.get(index).userName;
						Utils.Loge(getClass(),
								tempData.get(position).realName + " | "
										+ item.realName);
						baseActivity.showShareWindows(item);
					}
				});
				// The rank badge set above is hidden, so rows display no index.
				subView.tv_index.setVisibility(View.GONE);
				subView.iv_videoImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intt = new Intent();
								// Cover and comment taps do the same thing. The whole entry goes
								// back as the "data" extra with result code 99, and the activity
								// finishes.
								intt.putExtra("data", tempData.get(position));
								baseActivity.setResult(
										99,
										intt);
								baseActivity.finish();
							}
						});
				
				subView.tv_comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intt = new Intent();
						intt.putExtra("data", tempData.get(position));
						baseActivity.setResult(
								99,
								intt);
						baseActivity.finish();
					}
				});
			}
			
			// Every bind resets the praise icon to normal; the pressed icon appears only when a
			// setChoosePraise animation ends.
			Drawable able = baseActivity.getResources().getDrawable(
					R.drawable.zan_normal);
			able.setBounds(0, 0, able.getMinimumWidth(),
					able.getMinimumHeight());
			subView.tv_zan.setCompoundDrawables(null, able, null, null);
		} catch (Exception ignored) {
		}
		return convertView;
	}

	private static class SubView {
		TextView tv_item_name, tv_item_time, tv_item_userInfo, tv_zan,
				tv_comment,tv_index,tv_jia1;
		ImageView iv_videoImg, iv_share;
	}

}
