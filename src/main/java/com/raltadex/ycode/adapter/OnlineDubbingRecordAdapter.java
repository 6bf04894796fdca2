/*
 * Binds online dubbing items to list rows; localRecordType, either "MyDubbingRecord" or
 * "cooperationDubbingRecord", chooses the label rules and which details screen opens. Share,
 * comment and cover clicks convert the item into a VoiceItem with retutnItem and pass it on. A
 * praise click stores the row index and view in index and cuView and calls the activity's
 * requestPraise. setChoosePraise later uses that saved state to update the count and animate the
 * same row.
 */
package com.raltadex.ycode.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MyBaseAdapter;
import com.raltadex.accentz2.dubbing.ShareUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.CoDetailsAcitivty;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.utils.StringUtils;

import java.util.List;

/**
 * 
 * @Description 配音秀列表适配器
 */
public class OnlineDubbingRecordAdapter extends MyBaseAdapter<PlazeBean.VoiceItemMore> {
	private BaseActivity context;
	private String localRecordType;

	public OnlineDubbingRecordAdapter(BaseActivity cont, String localRecordType) {
		super(cont);
		this.context = cont;
		this.localRecordType = localRecordType;
	}

	/**
	 * Row of the last share or praise click; it is read back through getIndex and used by
	 * setChoosePraise.
	 */
	int index;
	/**
	 * Row view of the last praise click, kept so setChoosePraise can animate that same row.
	 */
	View cuView;

	public int getIndex() {
		return index;
	}

	/**
	 * Must follow a praise click, since cuView is only assigned there. It stores the new count as
	 * a string on the item at index, fades jia1 in over 1000 ms, then hides it and puts the live2
	 * drawable on zan. notifyDataSetChanged rebinds the rows, which shows the new count text.
	 */
	public void setChoosePraise(int praise) {
		getListData().get(index).praiseNum = "" + praise;
		final Holder sbView = (Holder) cuView.getTag();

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
				sbView.jia1.setVisibility(View.INVISIBLE);
				Drawable able = context.getResources().getDrawable(
						R.drawable.live2);
				// A drawable passed to setCompoundDrawables needs bounds, so they are set to its
				// minimum size first.
				able.setBounds(0, 0, able.getMinimumWidth(),
						able.getMinimumHeight());
				sbView.zan.setCompoundDrawables(able, null, null, null);
			}
		});
		sbView.jia1.startAnimation(anim);
		sbView.jia1.setVisibility(View.VISIBLE);
		notifyDataSetChanged();
	}

	@Override
	public PlazeBean.VoiceItemMore getItem(int arg0) {
		return super.getItem(arg0);
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		try {
			final Holder hodler;
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.layout_record_item, null);
				hodler = new Holder();
				hodler.time = (TextView) arg1.findViewById(R.id.tv_voice_time);
				hodler.name = (TextView) arg1.findViewById(R.id.tv_voice_name);
				hodler.share = (ImageView) arg1.findViewById(R.id.iv_share);
				hodler.user = (TextView) arg1.findViewById(R.id.tv_userInfo);
				hodler.zan = (TextView) arg1.findViewById(R.id.tv_zan);
				// The original compound drawables are saved once at inflation and restored on
				// every bind, so a recycled row does not keep the live2 icon set after a praise.
				hodler.zanIcons = hodler.zan.getCompoundDrawables();
				hodler.comment = (TextView) arg1.findViewById(R.id.tv_comment);
				hodler.jia1 = (TextView) arg1.findViewById(R.id.tv_jia1);
				hodler.noData = (TextView) arg1.findViewById(R.id.tv_nodata);
				hodler.ivPlayer = (ImageView) arg1.findViewById(R.id.iv_player);
				hodler.homeworkLabel_imgView = (ImageView) arg1
						.findViewById(R.id.homeworkLabel_imgView);
				arg1.setTag(hodler);
			} else {
				hodler = (Holder) arg1.getTag();
			}
			final PlazeBean.VoiceItemMore dubbingRecord = getItem(arg0);
			hodler.name.setText(dubbingRecord.cname);
			hodler.time.setText(dubbingRecord.createTime);
			hodler.zan.setText(dubbingRecord.praiseNum);
			hodler.zan.setCompoundDrawables(hodler.zanIcons[0], hodler.zanIcons[1],
					hodler.zanIcons[2], hodler.zanIcons[3]);
			hodler.comment.setText(dubbingRecord.messageNum);
            // Spaces in the image URL become %20 before the suffix is applied; for example, "a
            // b.jpg" becomes "a%20b.jpg".
            String imgUrl = dubbingRecord.imgUrl.replaceAll(" ", "%20");
            imgUrl = StringUtils.replaceShareUrlStr(imgUrl, "_big.jpg");

            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(context),imgUrl,hodler.ivPlayer);

			if (dubbingRecord.noData == 1) {
				hodler.noData.setVisibility(View.VISIBLE);
			} else {
				hodler.noData.setVisibility(View.GONE);
			}

			// The actor names join launchName and theyName with a comma when theyName is
			// non-empty; for example, "A" and "B" give "A,B".
			String dubbingActorNames = dubbingRecord.launchName;
			if (!TextUtils.isEmpty(dubbingRecord.theyName)) {
				dubbingActorNames = dubbingActorNames + ","
						+ dubbingRecord.theyName;
			}
			SpannableStringBuilder dubbingActorNamesSpanString = StringUtils
					.getDubbingActorsSpannableString(dubbingActorNames);
			hodler.user.setText(dubbingActorNamesSpanString);

			if (localRecordType.equals("MyDubbingRecord")) {// 配音秀
				switch (dubbingRecord.recordType) {
				case 1:
					hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
					hodler.homeworkLabel_imgView
							.setImageResource(R.drawable.homework);
					break;
				case 2:
				case 3:
					hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
					hodler.homeworkLabel_imgView
							.setImageResource(R.drawable.dubbing_record_lable_match);
					break;
				default:
					hodler.homeworkLabel_imgView.setVisibility(View.GONE);
					break;
				}
			} else if (localRecordType
					.equals("cooperationDubbingRecord")) {// 协同
				// Cooperation rows set the label as a background: conoend for state "2" and coend
				// for any other state.
				if (dubbingRecord.state.equals("2")) {
					hodler.homeworkLabel_imgView
							.setBackgroundResource(R.drawable.conoend);
				} else {
					hodler.homeworkLabel_imgView
							.setBackgroundResource(R.drawable.coend);
				}

				hodler.homeworkLabel_imgView.setVisibility(View.VISIBLE);
			}

			// 分享操作
			hodler.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = arg0;
					ShareUtil.showShareWindows(context,
							retutnItem(dubbingRecord));
				}
			});
			// 评论操作
			hodler.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intt = new Intent(context, UserVoiceActivity.class);
					List<PlazeBean.VoiceItemMore> item = getListData();
					intt.putExtra("data", retutnItem(item.get(arg0)));
					intt.putExtra("type", 1);
					context.startActivityForResult(intt, 1000);
				}
			});
			// 查看详情
			hodler.ivPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intt;
					if (localRecordType
							.equals("MyDubbingRecord")) {
						intt = new Intent(context, UserVoiceActivity.class);
					} else {
						intt = new Intent(context, CoDetailsAcitivty.class);
					}

					intt.putExtra("data", retutnItem(dubbingRecord));
					intt.putExtra("type", 1);
					context.startActivityForResult(intt, 1000);
				}
			});
			final View tempView = arg1;
			hodler.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = arg0;
					cuView = tempView;
					context.requestPraise(dubbingRecord.id);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arg1;
	}

	class Holder {
		TextView time, name, user, zan, comment, jia1, noData;
		Drawable[] zanIcons;
		ImageView share, ivPlayer, homeworkLabel_imgView;
	}

	/**
	 * Copies fields into a VoiceItem. The item's id fills both id and dubbingInfoId, the counts
	 * are parsed with StringUtils.toInt, and isInvited and isCo are fixed at 1. realName ends as
	 * the joined actor names, replacing the userName assigned before.
	 */
	private VoiceItem retutnItem(PlazeBean.VoiceItemMore v) {
		VoiceItem vv = new VoiceItem();
		vv.actorName = v.actorName;
		vv.className = v.className;
		vv.cname = v.cname;
		vv.createTime = v.createTime;
		vv.dubbingInfoId = v.id;
		vv.dubbingUserId = v.dubbingUserId;
		vv.id = v.id;
		vv.imgUrl = v.imgUrl.replaceAll(" ", "%20");
		vv.messageNum = StringUtils.toInt(v.messageNum);
		vv.praiseNum = StringUtils.toInt(v.praiseNum);
		vv.realName = v.userName;
		vv.score = v.score;
		vv.shareIcon = v.shareIcon;
		vv.urlPath = v.urlPath;
		vv.videoUrl = v.videoUrl;
		vv.isInvited = 1;
		vv.isCo = 1;
		StringBuilder stringBuilder = new StringBuilder(v.launchName);
		if (!TextUtils.isEmpty(v.theyName)) {
			stringBuilder.append("," + v.theyName);
		}
		vv.realName = stringBuilder.toString();
		return vv;

	}
}
