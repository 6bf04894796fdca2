/*
 * Shows voice items in a RecyclerView, filling each row with the item's cname, praise count,
 * message count and cover image, and reports taps on the cover image to a registered listener.
 * setListData must be given a list before the RecyclerView asks for the item count, because
 * getItemCount reads the list directly. A listener must also be set before any cover image is
 * tapped, since the click handler calls it without a check.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.ArrayList;

public class HisVoiceAdapter extends RecyclerView.Adapter<HisVoiceAdapter.ViewHolder> {

    /**
     * Set only through setListData and held by reference, so changes the caller makes to that list
     * show up after the next refresh.
     */
    ArrayList<PlazeBean.VoiceItemMore> allData;

    private Context context;
    LayoutInflater inflater;

    public HisVoiceAdapter(Context cont) {
        context = cont;
        inflater = LayoutInflater.from(cont);

    }


    @Override
    public int getItemCount() {
        return allData.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final  int position) {
        holder.tv_item_userInfo.setText(allData.get(position).cname);
        // Prefixing "" turns the numeric praise count into a String so setText does not treat it
        // as a resource id.
        holder.tv_zan.setText(""+allData.get(position).praiseNum);
        holder.tv_comment.setText(allData.get(position).messageNum);
        GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),allData.get(position).imgUrl,holder.iv_videoImg);
        // A new click listener replaces the old one on every bind, so a recycled holder always
        // reports the position it was last bound to.
        holder.iv_videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole row view (itemView), not the tapped image view, together with
                // the position captured when the row was bound.
                mOnItemClickLitener.onItemClick(holder.itemView,position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View v = inflater.inflate(R.layout.layout_his_voice_item,parent,false);
        ViewHolder ho = new ViewHolder(v);
        return ho;
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder{
        TextView tv_zan,tv_comment;
        TextView tv_item_userInfo;
        ImageView iv_videoImg;
        ImageView iv_share;
        public ViewHolder(final View itemView) {
            super(itemView);
            tv_comment=(TextView)itemView.findViewById(R.id.tv_comment);
            tv_item_userInfo=(TextView)itemView.findViewById(R.id.tv_userInfo);
            tv_zan = (TextView)itemView.findViewById(R.id.tv_zan);
            iv_share = (ImageView)itemView.findViewById(R.id.iv_share);
            iv_videoImg  = (ImageView)itemView.findViewById(R.id.iv_player);
        }
    }

    public void setListData(ArrayList<PlazeBean.VoiceItemMore> data){
        allData = data;
    }
}
