/*
 * Shows match entries in a RecyclerView: each card shows the name formatted through the
 * shuttle_name string, plus start and end times. setSrcData only swaps the list reference and
 * calls no notify method, so callers refresh the view themselves. A card tap is passed to an
 * optional item-click listener with the view and bound position.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.kouyu.R;

import java.util.ArrayList;

public class ShuttleAdapter extends RecyclerView.Adapter<ShuttleAdapter.ViewHolder> {
    /**
     * Null until setSrcData is called; getItemCount treats that as zero rows.
     */
    ArrayList<ShuttleItemBean.ShuttleItem> allData;
    Context mContext;
    LayoutInflater inflater;



    public ShuttleAdapter(Context cont) {
        this.mContext = cont;
        inflater = LayoutInflater.from(cont);
    }

    public void setSrcData(ArrayList<ShuttleItemBean.ShuttleItem> temp) {
        this.allData = temp;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so onBindViewHolder is not called before data is set.
        return allData != null && !allData.isEmpty() ? allData.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // shuttle_name is a format string with matchName as its argument.
        String content = mContext.getResources().getString(R.string.shuttle_name, allData.get(position).matchName);
        holder.tv_item_title.setText(content);
        holder.tv_item_start.setText("开始时间：" + allData.get(position).startTime);
        holder.tv_item_end.setText("结束时间：" + allData.get(position).endTime);
        holder.ll_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the position is the one captured when the
                // row was bound.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.layout_shuttle, parent, false));
    }

    /**
     * Caches the card, text views and state image found in layout_shuttle when the holder is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_cardView;
        TextView tv_item_title;
        TextView tv_item_start;

        ImageView iv_state;
        TextView tv_item_end;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
            tv_item_start = (TextView) itemView.findViewById(R.id.tv_startTime);
            tv_item_end = (TextView) itemView.findViewById(R.id.tv_endTime);
            iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
        }

    }
}
