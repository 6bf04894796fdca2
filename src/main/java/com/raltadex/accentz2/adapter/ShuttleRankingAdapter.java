/*
 * Renders ranking or participant rows whose item class depends on the type fixed at construction.
 * Each row shows its one-based position, a name with a group number and a description. The first
 * three positions get distinct badge colours, and row backgrounds alternate. The last row shows a
 * no-more-data notice when the item count is not a multiple of 20.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleRankingListBean;
import com.raltadex.kouyu.R;

import java.io.Serializable;

public class ShuttleRankingAdapter extends MyBaseAdapter<Serializable> {

    public static final int PUBLISHRANKING = 1;
    public static final int PUBLISH = 2;
    /**
     * Chooses the cast used for every item. The list must hold RankingItemBean for PUBLISHRANKING
     * and ListBean for PUBLISH. Otherwise the cast throws, the exception is caught and printed,
     * and the row is returned only partly bound.
     */
    private int type;

    public ShuttleRankingAdapter(Context cont, int type) {
        super(cont);
        this.type = type;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubHolder subView;
        try {
            if (convertView == null) {
                subView = new SubHolder();
                convertView = inflater.inflate(R.layout.layout_crunchies, parent, false);
                subView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                subView.tv_msgBody = (TextView) convertView.findViewById(R.id.tv_msgBody);
                subView.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
                subView.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                subView.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
                subView.crunchies_nodata = (TextView) convertView.findViewById(R.id.crunchies_nodata);
                convertView.setTag(subView);
            } else {
                subView = (SubHolder) convertView.getTag();
            }
            Serializable serializable = getListData().get(position);
            if (serializable != null) {
                // Any other type value leaves the text views as the recycled row had them.
                switch (type) {
                    case PUBLISHRANKING:
                        ShuttleRankingListBean.RankingItemBean rankItem = (ShuttleRankingListBean.RankingItemBean) serializable;
                        // The number shown is the list position plus one, not a field of the item.
                        subView.tv_num.setText("" + (position + 1));
                        subView.tv_name.setText(rankItem.realName + "  " + rankItem.groupNo + "组");
                        subView.tv_msgBody.setText(rankItem.className + "\n" + rankItem.originalSchool);
                        // Only ranks 1 to 3 show a prize label. Any other rank hides it, which
                        // also clears a label left on a recycled row.
                        switch (rankItem.rank) {
                            case 1:
                                subView.tv_level.setText("一等奖");
                                subView.tv_level.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                subView.tv_level.setText("二等奖");
                                subView.tv_level.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                subView.tv_level.setText("三等奖");
                                subView.tv_level.setVisibility(View.VISIBLE);
                                break;
                            default:
                                subView.tv_level.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    case PUBLISH:
                        MatchListBean.ListBean itemBean = (MatchListBean.ListBean) serializable;
                        subView.tv_num.setText("" + (position + 1));
                        subView.tv_name.setText(itemBean.realName + "  " + itemBean.groupNo + "组");
                        // Hidden explicitly because a recycled row may still show a prize label
                        // from the ranking layout.
                        subView.tv_level.setVisibility(View.GONE);
                        subView.tv_msgBody.setText(itemBean.className);
                        break;
                    default:
                        break;
                }
                // The badge colour follows the list position, not the rank field, so the first
                // three rows always get the three highlight colours.
                if (position == 0) {
                    subView.rl_left.setBackgroundColor(Color.parseColor("#63ddfa"));
                } else if (position == 1) {
                    subView.rl_left.setBackgroundColor(Color.parseColor("#cd81fa"));
                } else if (position == 2) {
                    subView.rl_left.setBackgroundColor(Color.parseColor("#fbd255"));
                } else {
                    subView.rl_left.setBackgroundColor(Color.parseColor("#cccccc"));
                }

            }
            // Even positions get the light grey background and odd ones white, giving alternating
            // stripes.
            if (position % 2 == 0){
                subView.ll_view.setBackgroundColor(Color.parseColor("#f8f8f8"));
            }else {
                subView.ll_view.setBackgroundColor(Color.WHITE);
            }
            // Example: with 45 items, 45 % 20 is 5, so only position 44 shows the notice. With 40
            // items, no row shows it.
            if ((getCount() % 20 != 0) && position == (getCount() - 1)) {
                subView.crunchies_nodata.setVisibility(View.VISIBLE);
            } else {
                subView.crunchies_nodata.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Row view holder kept as the view's tag so recycled rows reuse their looked-up views.
     */
    static class SubHolder {

        LinearLayout ll_view;
        TextView tv_num;
        TextView tv_msgBody;
        RelativeLayout rl_left;
        TextView tv_level;
        TextView tv_name;
        TextView crunchies_nodata;
    }
}
