/*
 * Lists a user's voice entries (PlazeBean.VoiceItemMore) for HisVoiceActivity and passes row
 * actions on to it. A praise tap stores the row's position and view in index and cuView and asks
 * the activity to request a praise. setChoosePraise relies on those two fields: it writes the new
 * count into that record and animates that row. The share button builds a VoiceItem for the
 * activity's share window. Tapping the picture or the comment count returns the record with result
 * code 99 and closes the activity.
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
import com.raltadex.accentz2.plaza.HisVoiceActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.ArrayList;

public class MoreVoiceAdapter extends MyBaseAdapter<PlazeBean.VoiceItemMore> {
	HisVoiceActivity activity;
	/**
	 * This is read again from the parent's list on every getView call and stays null until a row
	 * has been bound.
	 */
	ArrayList<PlazeBean.VoiceItemMore> itemMore;
	public MoreVoiceAdapter(HisVoiceActivity cont) {
		super(cont);
		activity = cont;
	}
	/**
	 * index is set by praise and share taps and cuView only by praise taps, and both are shared by
	 * all rows.
	 */
	int index;
	View cuView;
	/**
	 * Must be called only after a praise tap, because it uses the index and cuView stored by that
	 * tap. praise is the new count as a string and is formatted again on the next bind.
	 */
	public void setChoosePraise(String praise) {
		itemMore.get(index).praiseNum=praise;
		final SubView cuSubView = (SubView) cuView.getTag();
		// The label fades in over 1000 ms, then it is hidden and the praise icon switches to the
		// pressed drawable.
		AlphaAnimation anim = new AlphaAnimation(0.01f,1.0f);//alpha动画，淡入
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
					Drawable able = activity.getResources().getDrawable(
							R.drawable.zan_pressed);
					able.setBounds(0, 0, able.getMinimumWidth(),
							able.getMinimumHeight());
					cuSubView.tv_zan.setCompoundDrawables(able, null, null, null);
			}
		});
		cuSubView.tv_jia1.startAnimation(anim);
		cuSubView.tv_jia1.setVisibility(View.VISIBLE);
		
		// The rebind redraws the count from the updated record, and the pressed icon lasts only
		// until this row is bound again.
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An exception while binding is caught, and the view is returned filled only as far as it
		// got.
		try{
		SubView subView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_his_voice_item,
					parent, false);
			subView = new SubView();
			// If a lookup throws, the new view is returned before the holder is stored as its tag.
			try{
			subView.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			subView.tv_item_time = (TextView) convertView
					.findViewById(R.id.tv_voice_time);
			subView.tv_item_userInfo = (TextView) convertView
					.findViewById(R.id.tv_userInfo);
			subView.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			subView.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			subView.iv_videoImg = (ImageView) convertView
					.findViewById(R.id.iv_player);
			subView.tv_jia1 =  (TextView) convertView
					.findViewById(R.id.tv_jia1);
			convertView.setTag(subView);
			}catch(Exception e){
				return convertView;
			}
		} else {
			subView = (SubView) convertView.getTag();
		}
		// The cast needs the parent's list to be an ArrayList; any other list type throws and
		// leaves the row unfilled.
		itemMore=(ArrayList<PlazeBean.VoiceItemMore>) getListData();
		if(itemMore!=null){
			subView.tv_item_time.setText(itemMore.get(position).createTime);
			subView.tv_item_userInfo.setText(itemMore.get(position).cname);
			subView.tv_zan.setText(itemMore.get(position).praiseNum);
			// praiseNum must parse as an int; if it does not, binding stops and the raw text set
			// just above stays on screen.
			int num = Integer.parseInt(itemMore.get(position).praiseNum);
			// Counts below 1000 show as they are; 1000 to 9999 show thousands, for example 2500
			// shows 2千, and 10000 and above show ten-thousands, for example 35000 shows 3万.
			if(num<1000){
				subView.tv_zan.setText(itemMore.get(position).praiseNum);
			}else if(num<10000&&num>=1000){
				// The division is integer division, so 9999 shows 9千 and 10000 shows 1万.
				subView.tv_zan.setText(num/1000+"千");
			}else{
				subView.tv_zan.setText(num/10000+"万");
			}
			
			subView.tv_comment.setText(itemMore.get(position).messageNum);
			// The image address is the result of activity.replaceShareUrlStr with the suffix
			// _big.jpg, and it is passed to GlideUtils.loadImage for the picture view.
			String url=activity.replaceShareUrlStr(itemMore.get(position).imgUrl, "_big.jpg");
			GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),
					url, 
					 subView.iv_videoImg);
			// A final copy of the row view lets the praise listener record which view
			// setChoosePraise should animate.
			final View tempView=convertView;
			subView.tv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index=position;
					cuView=tempView;
					activity.requestPraise(itemMore.get(index).id + "");
				}
			});
		}
		
		// These listeners read itemMore when clicked, so they use the list stored by the latest
		// bind.
		subView.iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these fields go into the VoiceItem, and realName comes from the activity,
				// not from the record.
				VoiceItem item = new VoiceItem();
				item.dubbingUserId = itemMore.get(position).dubbingUserId;
				item.cname = itemMore.get(position).cname;
				item.dubbingInfoId = itemMore.get(position).dubbingInfoId;
				item.actorName = itemMore.get(position).actorName;
				item.shareIcon = itemMore.get(position).imgUrl;
				item.id = itemMore.get(position).id;
				item.realName = activity.realName;
				index = position;
				activity.showShareWindows(item);
			}	
		});
		subView.iv_videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intt=new Intent();
				intt.putExtra("data", itemMore.get(position));
				// The record goes back under the key data with result code 99 to the screen that
				// started this activity.
				activity.setResult(99, intt);
				activity.finish();
			}
		});
		subView.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intt=new Intent();
				intt.putExtra("data", itemMore.get(position));
				activity.setResult(99, intt);
				activity.finish();
			}
		});
		// The icon is reset to the normal drawable on every bind so a recycled row does not keep
		// another record's pressed icon.
		Drawable able = activity.getResources().getDrawable(
				R.drawable.zan_normal);
		able.setBounds(0, 0, able.getMinimumWidth(),
				able.getMinimumHeight());
		subView.tv_zan.setCompoundDrawables(able, null, null, null);
		
		}catch(Exception e){
			
		}
		return convertView;
	}
	
	private class SubView {
		TextView tv_zan,tv_item_time,tv_item_userInfo,tv_jia1,tv_comment;
		ImageView iv_share,iv_videoImg;
	}
}
