/*
 * Feeds a list view with dubbing-match ranking entries, drawing each non-null entry with the full
 * ranking row and each null entry with a separate, empty no-record row. getItemViewType picks the
 * row kind per position, and getView inflates a layout and tags a new holder only when no recycled
 * view is passed, otherwise it takes the tagged holder of that same kind. The list handed to the
 * constructor is kept and changed in place by the add and clear methods, none of which notify the
 * list view of the change.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.util.UserInfoUtil;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.model.FilmDubbingMatchRankingList;

import java.util.List;

public class FilmDubbingMatchRankingAdapter extends BaseAdapter {

    /**
     * Shared by reference with the caller; a null entry is a valid element and stands for a row
     * without a record.
     */
    private List<FilmDubbingMatchRankingList.RankingItemUserInfo> rankingItemUserInfoList;
    private Context mContext;

    /**
     * View type ids must lie in 0 to TYPE_COUNT - 1, because the list view uses them as indexes
     * into its recycling pools.
     */
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    private static final int TYPE_COUNT = 2;//数据item的种类数量

    public FilmDubbingMatchRankingAdapter(Context contex, List<FilmDubbingMatchRankingList.RankingItemUserInfo> rankingItemUserInfos) {
        this.mContext = contex;
        this.rankingItemUserInfoList = rankingItemUserInfos;
    }
    /**
     * Appends to the same list instance passed to the constructor, so the caller's list grows as
     * well.
     */
    public void addMatchRankingUsers(List<FilmDubbingMatchRankingList.RankingItemUserInfo> rankingItemUserInfos){
        this.rankingItemUserInfoList.addAll(rankingItemUserInfos);
    }
    public void addMatchRankingUser(FilmDubbingMatchRankingList.RankingItemUserInfo userInfo){
        this.rankingItemUserInfoList.add(userInfo);
    }

    public void clearUsers(){
        if(this.rankingItemUserInfoList != null){
            this.rankingItemUserInfoList.clear();
        }
    }
    @Override
    public int getCount() {
        return rankingItemUserInfoList != null ? rankingItemUserInfoList.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return rankingItemUserInfoList != null ? rankingItemUserInfoList.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Returns the entry's dubbing_record_id, or null when the list is null or the entry at that
     * position is a null no-record row.
     */
    public String getItemRecordId(int position) {
        String recordId = null;
        if(rankingItemUserInfoList != null && rankingItemUserInfoList.get(position) != null){
            recordId = rankingItemUserInfoList.get(position).dubbing_record_id;
        }
        return recordId;
    }

    @Override
    public int getViewTypeCount() {//总的ItemType的数量
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {//position对应的item类型
        // A null entry selects TYPE_TWO; this method needs a non-null list, which holds whenever
        // getCount has reported any rows.
        if(rankingItemUserInfoList.get(position) != null)
            return TYPE_ONE;
        else
            return TYPE_TWO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ViewHolderNoRecord holderNoRecord = null;

        int type = getItemViewType(position);//对应当前的position的type
        // With two view types, the list view passes in only recycled views of the same type, so
        // the tag read in the else branch is the holder class that was stored for this type.
        if(convertView == null){
            //填充convertView
            //需要创建holder
            switch (type){
                case TYPE_ONE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.filmdubbing_match_ranking_item, parent,false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;

                case TYPE_TWO:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.filmdubbing_match_ranking_item_norecord, parent,false);
                    holderNoRecord = new ViewHolderNoRecord(convertView);
                    convertView.setTag(holderNoRecord);
                    break;
            }
        }else{

            switch (type){
                case TYPE_ONE:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_TWO:
                    holderNoRecord = (ViewHolderNoRecord) convertView.getTag();
                    break;
            }
        }

        //为数据赋值
        switch (type) {
            case TYPE_ONE:
                FilmDubbingMatchRankingList.RankingItemUserInfo rankingUserInfo = rankingItemUserInfoList.get(position);
                if(rankingUserInfo != null) {
                    // Ranks above 3 show the number as text, while ranks 1 to 3 hide the text and
                    // show a medal icon: rank 5 shows "5", rank 2 shows icon_dubbingmatch_rank_2.
                    if (rankingUserInfo.rank > 3) {
                        holder.rankingTView.setVisibility(View.VISIBLE);
                        holder.rankingImgView.setVisibility(View.GONE);
                        // Appending "" turns the int into a String; passing the bare int to
                        // setText would be read as a string resource id.
                        holder.rankingTView.setText(rankingUserInfo.rank + "");
                    } else {
                        holder.rankingTView.setVisibility(View.GONE);
                        holder.rankingImgView.setVisibility(View.VISIBLE);
                        switch (rankingUserInfo.rank) {
                            case 1:
                                holder.rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_1);
                                break;
                            case 2:
                                holder.rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_2);
                                break;
                            case 3:
                                holder.rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_3);
                                break;
                        }
                    }
                    // The avatar URL is built from the user id and the domain stored in
                    // preferences; my_friend_photo is shown while loading and when loading fails.
                    String headImgUrl = UserInfoUtil.getUserHeadURL(rankingUserInfo.userId,
                            AccentZSharedPreferences.getDomain(mContext));
                    GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(mContext), headImgUrl,
                                holder.headCirImgView, R.drawable.my_friend_photo, R.drawable.my_friend_photo);

                    holder.userNameTView.setText(rankingUserInfo.userName);
                    holder.classNameTView.setText(rankingUserInfo.className);
                    // Score is shown followed by "分", and the same score string is converted by
                    // DubbingUtil into the star count for the rating bar.
                    holder.scoreTView.setText(rankingUserInfo.score + "分");
                    float starNum = DubbingUtil.getStarsByStringScore(rankingUserInfo.score);
                    holder.rbNum.setRating(starNum);
                }
                break;
            // No-record rows bind no data; their layout is shown as inflated.
            case TYPE_TWO:
                break;
        }
        return convertView;
    }


    static class ViewHolder {
            @InjectView(R.id.ranking_tView)
            TextView rankingTView;
            @InjectView(R.id.ranking_imgView)
            ImageView rankingImgView;
            @InjectView(R.id.head_cirImgView)
            CircleImageView headCirImgView;
            @InjectView(R.id.userName_tView)
            TextView userNameTView;
            @InjectView(R.id.className_tView)
            TextView classNameTView;
            @InjectView(R.id.rb_num)
            RatingBar rbNum;
            @InjectView(R.id.score_tView)
            TextView scoreTView;
            @InjectView(R.id.rankingItem_reLayout)
            RelativeLayout rankingItemReLayout;

        ViewHolder(View view){
            butterknife.ButterKnife.inject(this, view);
        }
    }

    /**
     * Holds no views; it exists only so no-record rows carry their own tag type when recycled.
     */
    static class ViewHolderNoRecord {

        ViewHolderNoRecord(View view){
        }
    }

}
