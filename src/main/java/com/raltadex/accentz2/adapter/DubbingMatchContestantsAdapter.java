/*
 * Binds one row per audition attempt in a dubbing match contestant's history: an attempt label, a
 * rounded score with a star rating, the check time and a play button. The row count comes from the
 * constructor's contestantSum, not from the data list, so rows past the end of the data show
 * placeholders. Views are recycled through a Subholder kept in the view tag, so every bind sets
 * visibility again.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.kouyu.R;

import java.util.Locale;

/**
 * @description:动配赛：参赛者 历史
 */

public class DubbingMatchContestantsAdapter extends MyBaseAdapter<AuditionsScoreModle> {
    /**
     * Fixed row count returned by getCount. It may exceed the size of getListData(), and then the
     * extra rows take the placeholder branch in getView.
     */
    private int contestantSum;
    private Context cont;

    public DubbingMatchContestantsAdapter(Context cont, int contestantSum) {
        super(cont);
        this.cont = cont;
        this.contestantSum = contestantSum;
    }

    @Override
    public int getCount() {
        return contestantSum;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        Subholder subHolder;
        // A null view means there is no recycled row. The layout is inflated once and its child
        // views are cached in a Subholder on the tag, so later binds skip findViewById.
        if (view == null) {
            subHolder = new Subholder();
            view = inflater.inflate(R.layout.layout_contestants_dubbingmatch, arg2, false);
            subHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            subHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
            subHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            subHolder.seekbar_scoreStar = (RatingBar) view.findViewById(R.id.seekbar_score_star);
            subHolder.playBtn = (Button) view.findViewById(R.id.btn_play);

            view.setTag(subHolder);
        } else {
            subHolder = (Subholder) view.getTag();
        }
        // Handles contestantSum being larger than the data list. For example, contestantSum 3 with
        // two records makes position 2 show "--" and hide its score, stars and play button.
        if (position < getListData().size()) {
            final AuditionsScoreModle tempBean = getListData().get(position);
            // Score, stars and play button are shown or hidden together, and an empty score hides
            // all three.
            if (TextUtils.isEmpty(tempBean.score)) {
                subHolder.tv_score.setVisibility(View.GONE);
                subHolder.seekbar_scoreStar.setVisibility(View.GONE);
                subHolder.playBtn.setVisibility(View.GONE);
            } else {
                try {
                    // Rounds the score to a whole number in the default locale: "87.6" becomes
                    // "88" and shows as "(88分)". A score that Double.valueOf cannot parse throws
                    // and lands in the catch below.
                    String score = String.format(Locale.getDefault(), "%.0f", Double.valueOf(tempBean.score));
                    subHolder.tv_score.setText("(" + score + "分)");
                    subHolder.seekbar_scoreStar.setRating(DubbingUtil.getStarsByStringScore(score));

                    subHolder.tv_score.setVisibility(View.VISIBLE);
                    subHolder.seekbar_scoreStar.setVisibility(View.VISIBLE);
                    subHolder.playBtn.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    subHolder.tv_score.setVisibility(View.GONE);
                    subHolder.seekbar_scoreStar.setVisibility(View.GONE);
                    subHolder.playBtn.setVisibility(View.GONE);
                }
            }
            // Reparses checkTimestamp with TIME_FORMAT and reformats it with TIME_FORMAT_CN; an
            // empty result shows "--".
            long time = SimpleDateUtil.convert2long(tempBean.checkTimestamp, SimpleDateUtil.TIME_FORMAT);
            String str = SimpleDateUtil.convert2String(time, SimpleDateUtil.TIME_FORMAT_CN);
            subHolder.tv_time.setText(TextUtils.isEmpty(str) ? "--" : str);
            // A new listener is set on each bind, so a recycled button refers to this row's
            // record. It opens UserVoiceActivity with a VoiceItem whose id is pcRecordId and whose
            // isInvited is 0.
            subHolder.playBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoiceItem voiceItem = new VoiceItem();
                    Intent intt = new Intent(cont, UserVoiceActivity.class);
                    voiceItem.id = tempBean.pcRecordId;
                    voiceItem.isInvited = 0;
                    intt.putExtra("data", voiceItem);
                    cont.startActivity(intt);
                }
            });

        } else {
            // Placeholder row: the score views are hidden and the play button gets no listener
            // here.
            subHolder.tv_time.setText("--");
            subHolder.tv_score.setVisibility(View.GONE);
            subHolder.seekbar_scoreStar.setVisibility(View.GONE);
            subHolder.playBtn.setVisibility(View.GONE);
        }
        // Only positions 0 to 4 receive an attempt label; other positions set no text.
        if (position == 0) {
            subHolder.tv_num.setText("第一次");
        } else if (position == 1) {
            subHolder.tv_num.setText("第二次");
        } else if (position == 2) {
            subHolder.tv_num.setText("第三次");
        } else if (position == 3) {
            subHolder.tv_num.setText("第四次");
        } else if (position == 4) {
            subHolder.tv_num.setText("第五次");
        }
        return view;
    }


    static class Subholder {
        TextView tv_num, tv_time, tv_score;
        Button playBtn;
        RatingBar seekbar_scoreStar;
    }

}
