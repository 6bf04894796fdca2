/*
 * Shows a ranking list in which each row has an avatar, name, rank, score and a background bar.
 * The bar's width is the row's score relative to the first row's score, which is treated as the
 * top score. Row 0 also gets a badge image. With haveTv set, scores read as counts and rows 0 and
 * 6 carry school and grade titles; otherwise scores read as points. Rows are not selectable, and
 * exceptions during binding are printed rather than thrown.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.OtherPeopleScore;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class BandanScoreAdapter extends BaseAdapter {

	private Activity context;
	private List<OtherPeopleScore> allsorelist;
	private int widthPixels;
	private String domain;
	private RelativeLayout.LayoutParams params;
	/**
	 * Selects the count suffix and the title labels instead of the points suffix.
	 */
	private boolean haveTv;

	public BandanScoreAdapter(Activity context,
			List<OtherPeopleScore> allsores, int widthPixels, String domain, String userid, boolean haveTv) {
		this.context = context;
		allsorelist = allsores;
		this.domain = domain;
		this.haveTv = haveTv;
		this.widthPixels = widthPixels;
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return allsorelist.isEmpty() ? 0 : allsorelist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return allsorelist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		View itemView = convertView;
		try {

			if (itemView == null) {
				itemView = LayoutInflater.from(context).inflate(
						R.layout.score_bandang_item, parent, false);
				vh = new ViewHolder();
				vh.peopleimg = (ImageView) itemView
						.findViewById(R.id.people_img);
				vh.bandanname = (TextView) itemView
						.findViewById(R.id.bandan_name);
				vh.bandanscore = (TextView) itemView
						.findViewById(R.id.bandang_score);
				vh.bandanpaiming = (TextView) itemView
						.findViewById(R.id.bangdan_paiming);
				vh.tv_my_type = (TextView) itemView
						.findViewById(R.id.tv_my_type);
				vh.frist_img = (ImageView) itemView
						.findViewById(R.id.first_img);
				vh.bandanimg_bg = (LinearLayout) itemView
						.findViewById(R.id.score_bandang_rl_bg);
				
				itemView.setTag(vh);
			} else {
				vh = (ViewHolder) itemView.getTag();
			}
			OtherPeopleScore otherPeopleScore = allsorelist.get(position);
			// The badge is set for every bind, so a recycled row does not keep it. When haveTv is
			// set, row 6 turns it back on further down.
			if (position == 0) {
				vh.frist_img.setVisibility(View.VISIBLE);
				params.width = context.getWindowManager().getDefaultDisplay()
						.getWidth();
			} else {
				vh.frist_img.setVisibility(View.GONE);
			}
			// The bar stays at zero width unless a width is computed below.
			double paintWidth =0;
			try {
				if (!allsorelist.get(0).getScore().replaceAll(" ", "")
						.equals("无记录")
						|| !otherPeopleScore.getScore().replace(" ", "")
								.equals("无记录")
						|| !allsorelist.get(0).getScore().replaceAll(" ", "")
								.equals("0")) {
					// The width is widthPixels / top score * row score. For example, 1000 px with
					// a top score of 80 and a row score of 60 gives 750 px. A score that is not a
					// number throws, the exception is dropped, and the bar keeps zero width.
					Double maxScore = Double
							.valueOf(allsorelist.get(0).getScore());
					Double itemScore = Double.valueOf(otherPeopleScore
							.getScore());
					paintWidth = (double) widthPixels / maxScore * itemScore;
				}
			} catch (Exception e) {
			}

			// The width is written into the view's existing layout params, so every bind sets it
			// again, including zero for unparsable scores.
			vh.bandanimg_bg.getLayoutParams().width = (int) paintWidth;
			vh.bandanimg_bg.setBackgroundColor(context.getResources().getColor(
					R.color.bandan_bg));

			vh.bandanname.setText(otherPeopleScore.getName());
			vh.bandanpaiming.setText(otherPeopleScore.order);
			if(haveTv){
				if (position == 0) {
					vh.tv_my_type.setVisibility(View.VISIBLE);
					vh.tv_my_type.setText("校词汇达人");
				} else if(position == 6){
					vh.tv_my_type.setVisibility(View.VISIBLE);
					vh.tv_my_type.setText("年级词汇达人");
					vh.frist_img.setVisibility(View.VISIBLE);
				}else {
					vh.tv_my_type.setVisibility(View.GONE);
				}
				vh.bandanscore.setText(otherPeopleScore.getScore()+"个");
			}else{
				vh.tv_my_type.setVisibility(View.GONE);
				// 设置分数
				vh.bandanscore.setText(otherPeopleScore.getScore()+"分");
			}
			// The avatar URL is rebuilt from domain and userId on every bind and stored back into
			// the item before it is loaded.
			otherPeopleScore.setImgurl(getMyurl(otherPeopleScore));
			
			MyLog.i("httpimg", otherPeopleScore.getImgurl());
			GlideUtils.loadImage(GlideUtils.getRequestManager(context),otherPeopleScore.getImgurl(), vh.peopleimg, R.drawable.my_friend_photo, R.drawable.my_friend_photo);
		} catch (Exception e) {
			// The row is returned as far as it was bound. If inflation itself failed, the returned
			// view is null.
			e.printStackTrace();
		}
		return itemView;
	}
	
	/*******
	 * 获取图片的url（用户头像）
	 */
	private String getMyurl(OtherPeopleScore ps){
		String url = "http://head.app-cdn.example//"+domain+"/"+ps.userId+".jpg";
		return url;
	}
   
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list ignores taps and selection on it.
		return false;
	}
	
	private class ViewHolder {
		private TextView bandanname, bandanscore, bandanpaiming,tv_my_type;
		private ImageView peopleimg, frist_img;
		private LinearLayout bandanimg_bg;
	}
}
