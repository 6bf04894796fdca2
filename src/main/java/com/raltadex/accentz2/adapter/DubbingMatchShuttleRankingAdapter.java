/*
 * Binds rows of a dubbing match ranking list from MatchListBean.ListBean items, showing a rank
 * number, the name with its group, the class name and a play button. The top three ranks each get
 * their own left-panel colour, later ranks share one colour, and rows alternate between two
 * background shades. The last row shows a no-data footer when the row count is not a multiple of
 * 20. Any exception during binding is printed, and the view is returned as far as it was bound.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.kouyu.R;

import java.io.Serializable;

/**
 * @description:动配赛列表
 */
public class DubbingMatchShuttleRankingAdapter extends MyBaseAdapter<Serializable> {

    /**
     * Used to start UserVoiceActivity from the play button.
     */
    private Context cont;

    public DubbingMatchShuttleRankingAdapter(Context cont, int type) {
        super(cont);
        this.cont = cont;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        try {
            SubHolder subHolder;
            // The layout is inflated only when no recycled view is passed in, and its child views
            // are cached in a SubHolder on the tag.
            if (view == null) {
                subHolder = new SubHolder();
                view = inflater.inflate(R.layout.layout_crunchies_dubbingmatch, arg2, false);
                subHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                subHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                subHolder.tv_msgBody = (TextView) view.findViewById(R.id.tv_msgBody);
                subHolder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
                subHolder.ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
                subHolder.btnPlay = (ImageView) view.findViewById(R.id.btn_play);
                subHolder.crunchies_nodata = (TextView) view.findViewById(R.id.crunchies_nodata);
                view.setTag(subHolder);
            } else {
                subHolder = (SubHolder) view.getTag();
            }
            // Items are stored as Serializable and cast here, so anything other than a ListBean
            // throws and is caught below.
            final MatchListBean.ListBean bean = (MatchListBean.ListBean) getListData().get(position);
            if (bean != null) {
                // Rank is the 1-based position, e.g. position 0 shows "1".
                subHolder.tv_num.setText((position + 1) + "");
                // Shows the name, two spaces, then the group number followed by "组".
                subHolder.tv_name.setText(bean.realName + "  " + bean.groupNo + "组");
                subHolder.tv_msgBody.setText(bean.className);
                if (position == 0) {
                    subHolder.rl_left.setBackgroundColor(Color.parseColor("#63ddfa"));
                } else if (position == 1) {
                    subHolder.rl_left.setBackgroundColor(Color.parseColor("#cd81fa"));
                } else if (position == 2) {
                    subHolder.rl_left.setBackgroundColor(Color.parseColor("#fbd255"));
                } else {
                    subHolder.rl_left.setBackgroundColor(Color.parseColor("#cccccc"));
                }
                // Opens UserVoiceActivity with a VoiceItem whose id is the entry's mongoUserId and
                // whose isInvited is 0.
                subHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VoiceItem voiceItem = new VoiceItem();
                        Intent intt = new Intent(cont, UserVoiceActivity.class);
                        voiceItem.id = bean.mongoUserId;
                        voiceItem.isInvited = 0;
                        intt.putExtra("data", voiceItem);
                        cont.startActivity(intt);
                    }
                });
            }
            // Even positions get the shaded background and odd positions get white, which gives
            // stripes.
            if (position % 2 == 0) {
                subHolder.ll_view.setBackgroundColor(Color.parseColor("#f8f8f8"));
            } else {
                subHolder.ll_view.setBackgroundColor(Color.WHITE);
            }
            // a partial last page means there is no more data
            if (getCount() % 20 == 0 || position != getCount() - 1) {
                // Example: 45 rows gives 45 % 20 = 5, so only position 44 shows the footer. With
                // 40 rows the footer stays hidden on every row.
                subHolder.crunchies_nodata.setVisibility(View.GONE);
            } else {
                subHolder.crunchies_nodata.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Cached child views for one ranking row.
     */
    static class SubHolder {
        TextView tv_num, tv_name, tv_msgBody, crunchies_nodata;
        LinearLayout ll_view;
        RelativeLayout rl_left;
        ImageView btnPlay;

    }


}
