/*
 * Backs a match list with FilmDubbingMatchList.data, held by reference. The add and clear methods
 * change that list without redrawing. A null entry in the list is treated as a second view type
 * that inflates a placeholder "no record" layout and binds no data. Non-null entries get their
 * views from the ButterKnife holder, and their status and rank decide the icon, the text colour
 * and the label in the status area.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.FilmDubbingMatch;
import com.raltadex.test.model.FilmDubbingMatchList;

import java.util.List;

/**
 * 比赛列表
 */
public class FilmDubbingMatchAdapter extends BaseAdapter {
	private Context mContext;
	List<FilmDubbingMatch> dubbingMatches;

	private final static int TYPE_ONE = 0;
	private final static int TYPE_TWO = 1;
	private final static int TYPE_COUNT = 2;

	public FilmDubbingMatchAdapter(Context contex, FilmDubbingMatchList dubbingMatchList) {
		this.mContext = contex;
		this.dubbingMatches = dubbingMatchList.data;
	}

	/**
	 * Neither add method calls notifyDataSetChanged; the caller has to do that before the list
	 * reads the new size.
	 */
	public void addDubbingMatches(List<FilmDubbingMatch> matches) {
		dubbingMatches.addAll(matches);
	}

	public void addDubbingMatch(FilmDubbingMatch match) {
		dubbingMatches.add(match);
	}

	/**
	 * Tolerates a null list, but getCount would still dereference it.
	 */
	public void clearMatches() {
		if (dubbingMatches != null) {
			dubbingMatches.clear();
		}
	}

	@Override
	public int getCount() {
		return dubbingMatches.size();
	}

	@Override
	public Object getItem(int position) {
		return dubbingMatches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	/**
	 * Returns null for a null list or a null placeholder entry; the position must still be within
	 * range.
	 */
	public String getItemMatchId(int position) {
		if (dubbingMatches != null && dubbingMatches.get(position) != null) {
			return dubbingMatches.get(position).matchId;
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * For a list [match, null, match] this yields types 0, 1, 0, so the null slot gets the
	 * placeholder layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (dubbingMatches.get(position) != null) {
			return TYPE_ONE;
		} else {
			return TYPE_TWO;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderNoRecord holderNoRecord = null;
		int type = getItemViewType(position);
		// With two view types declared, ListView only passes back a convertView inflated for the
		// same type, so the tag cast below matches the holder class.
		if (convertView == null) {
			switch (type) {
			case TYPE_ONE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.filmdubbing_match_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				break;
			case TYPE_TWO:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.filmdubbing_match_item_norecord, parent,
						false);
				holderNoRecord = new ViewHolderNoRecord(convertView);
				convertView.setTag(holderNoRecord);
				break;
			}
		} else {
			switch (type) {
			case TYPE_ONE:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_TWO:
				holderNoRecord = (ViewHolderNoRecord) convertView.getTag();
				break;
			}
		}
		// Only type one carries data; the placeholder layout stays static, so nothing is bound for
		// type two.
		switch (type) {
		case TYPE_ONE:
			final FilmDubbingMatch dubbingMatch = dubbingMatches.get(position);
			if (dubbingMatch != null) {
				holder.matchNameTView.setText(dubbingMatch.matchName);
				holder.matchContentTView.setText("内容：" + dubbingMatch.dubbingInfoName);
				holder.matchTimeTView.setText("时间：" + dubbingMatch.startTime + "至" + dubbingMatch.endTime);
				// With count 3 the rule reads "规则：3次机会，取最高成绩。".
				holder.matchRuleTView.setText("规则：" + dubbingMatch.count + "次机会，取最高成绩。");

				// Statuses 0 and 1 share the same icon and colour and differ only in their label;
				// status 2 switches to the finished icon and then lets the rank pick the label.
				switch (dubbingMatch.status) {
				case 0:// 未进行
					holder.matchStatusImgView.setBackgroundResource(R.drawable.contestants2);
					holder.matchStatusTView.setTextColor(mContext.getResources().getColor(
							R.color.dubbingMatch_contestants_inProgress));
					holder.matchStatusTView.setText("未开始");
					break;
				case 1:// 进行中
					holder.matchStatusImgView.setBackgroundResource(R.drawable.contestants2);
					holder.matchStatusTView.setTextColor(mContext.getResources().getColor(
							R.color.dubbingMatch_contestants_inProgress));
					holder.matchStatusTView.setText("进行中");
					break;
				case 2:// 已结束
					holder.matchStatusImgView.setBackgroundResource(R.drawable.contestants3);
					holder.matchStatusTView.setTextColor(mContext.getResources()
							.getColor(R.color.dubbingMatch_contestants_over));
					// Rank 0 overrides the icon and colour to mark non-attendance; ranks 1 to 3
					// get named places; rank 7 gives "第7名"; a negative rank gives "没有排名".
					switch (dubbingMatch.rank) {
					case 0:
						holder.matchStatusImgView.setBackgroundResource(R.drawable.contestants1);
						holder.matchStatusTView.setTextColor(mContext.getResources().getColor(
								R.color.dubbingMatch_contestants_notAttended));
						holder.matchStatusTView.setText("未参赛");
						break;
					case 1:
						holder.matchStatusTView.setText("冠军");
						break;
					case 2:
						holder.matchStatusTView.setText("亚军");
						break;
					case 3:
						holder.matchStatusTView.setText("季军");
						break;
					default:
						if (dubbingMatch.rank > 0) {
							holder.matchStatusTView.setText("第" + dubbingMatch.rank + "名");
						} else {
							holder.matchStatusTView.setText("没有排名");
						}

						break;
					}
					break;
				default:
					break;
				}
			}
			break;
		case TYPE_TWO:

			break;
		}

		return convertView;
	}

	static class ViewHolder {

		@InjectView(R.id.matchStatus_imgView)
		ImageView matchStatusImgView;

		@InjectView(R.id.matchStatus_tView)
		TextView matchStatusTView;

		@InjectView(R.id.matchName_tView)
		TextView matchNameTView;

		@InjectView(R.id.matchContent_tView)
		TextView matchContentTView;

		@InjectView(R.id.matchTime_tView)
		TextView matchTimeTView;

		@InjectView(R.id.matchRule_tView)
		TextView matchRuleTView;

		/**
		 * ButterKnife.inject resolves the annotated fields through
		 * FilmDubbingMatchAdapter$ViewHolder$$ViewInjector.
		 */
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Has no fields because the placeholder layout binds no data; it exists so the recycled view's
	 * tag has a holder of the matching type.
	 */
	static class ViewHolderNoRecord {
		ViewHolderNoRecord(View view) {
		}
	}
}
