/*
 * Builds list rows from a list of Ppsitem and reuses row views through a ViewHolder stored as each
 * row's tag. getView fills a row and attaches click handlers that pass work to one shared
 * PPSZanController and one shared PPSRecordPlayer. openedPosition holds the index of the row last
 * acted on, and only the zan click sets it. refreshPosition and deletePosition then act on that
 * index, so they must run after it is set and before resetOpenPosition. The owner calls release to
 * stop the shared player.
 */
package com.raltadex.pps.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.controller.PPSZanController;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.ui.MyPPSActivity;
import com.raltadex.pps.ui.PPSBaseActivity;
import com.raltadex.pps.ui.PPSInfoActivity;
import com.raltadex.pps.util.CircleTransform;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSImageUtil;
import com.raltadex.pps.util.PPSRecordPlayer;
import com.raltadex.ycode.widget.RecordProgress;

import java.util.List;

/**
 * 我的PPS Adapter
 */
public class MyPPSAdapter extends BaseAdapter {

    private static final String TAG = "MyPPSAdapter";
    List<Ppsitem> mDataList;
    private PPSBaseActivity mActivity;
    private PPSRecordPlayer ppsPlayer;
    /**
     * Index of the row whose recording was last started, or -1 before any. Together with
     * ppsPlayer.isPlaying(), it makes repeat taps on the row already playing do nothing.
     */
    private int playingPosition = -1;
    /**
     * Read once from getScreenSize()[0]. It serves as the side of the square content image and as
     * both w and h in the image resize query.
     */
    private int screentWidth;
    private PPSZanController ppsZanController;
    /**
     * -1 means no row is selected. Otherwise it is an index into mDataList that refreshPosition
     * and deletePosition rely on.
     */
    private int openedPosition = -1;
    private boolean mHasRank;//是否有排名

    /**
     * @param hasRank 是否有排名
     */
    public MyPPSAdapter(PPSBaseActivity activity, List<Ppsitem> dataList, boolean hasRank) {
        // The list is kept by reference, and the player and controller created here are shared by
        // every row.
        this.mActivity = activity;
        this.mDataList = dataList;
        this.mHasRank = hasRank;
        ppsPlayer = new PPSRecordPlayer(mActivity);
        ppsZanController = new PPSZanController(mActivity);
        screentWidth = mActivity.getScreenSize()[0];
    }

    public PPSZanController getPpsZanController() {
        return ppsZanController;
    }

    public void setDataList(List<Ppsitem> dataList) {
        // openedPosition is left as it is, so an index taken from the old list still applies to
        // the new one.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 刷新 点赞状态 点赞数 评论数
     */
    public void refreshPosition(Ppsitem ppsitem) {
        // Copies only the like count, like state and comment count onto the stored item in place.
        // No notifyDataSetChanged follows, so the row shows the new values on its next redraw.
        // With openedPosition at -1 the get call is out of range.
        Ppsitem ppsitem1 = mDataList.get(openedPosition);
        ppsitem1.pointNumber = ppsitem.pointNumber;
        ppsitem1.thumbUpState = ppsitem.thumbUpState;
        ppsitem1.commentNumber = ppsitem.commentNumber;
    }

    /**
     * 删除条目
     */
    public void deletePosition() {
        mDataList.remove(openedPosition);
        notifyDataSetChanged();

    }

    public int getOpenedPosition() {
        return openedPosition;
    }

    public void resetOpenPosition() {
        openedPosition = -1;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Ppsitem ppsitem = mDataList.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            // Inflates only when no recycled row is offered. The holder binds the views once, and
            // the tag lets later calls skip the lookups.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.layout_item_mypps, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //排名
        if (mHasRank) {//有排名时
            holder.ivPpsRank.setVisibility(View.VISIBLE);
            // A medal shows only for list positions 0, 1 and 2. For example, position 1 gets
            // bg_rank_2 and position 3 hides the image. This assumes the list is already in rank
            // order.
            if (position == 0) {
                holder.ivPpsRank.setBackgroundResource(R.drawable.bg_rank_1);
            } else if (position == 1) {
                holder.ivPpsRank.setBackgroundResource(R.drawable.bg_rank_2);
            } else if (position == 2) {
                holder.ivPpsRank.setBackgroundResource(R.drawable.bg_rank_3);
            } else {
                // Hidden explicitly because a recycled row may still show a medal from an earlier
                // position. INVISIBLE keeps the layout space.
                holder.ivPpsRank.setVisibility(View.INVISIBLE);
            }
        } else {//没有排名时
            holder.ivPpsRank.setVisibility(View.INVISIBLE);
        }
        holder.ivPpsIcon.setVisibility(View.GONE);
        holder.iconUser.setVisibility(View.VISIBLE);

        holder.tvPpsInfoCh.setText(ppsitem.title);
        holder.tvPpsInfoEn.setText(ppsitem.describe);

        holder.tvPpsUsername.setText(ppsitem.userName);

        // An empty class name is replaced with "--" in the item itself, not only on screen.
        if (TextUtils.isEmpty(ppsitem.className))
            ppsitem.className = "--";
        holder.tvPpsClass.setText(ppsitem.className);

        holder.tvPpsDate.setText(ppsitem.createTime);

        holder.tvZan.setText(ppsitem.pointNumber);

        // commentNumber is a String, and parseInt throws on a null, empty or non-numeric value.
        // For example, "150" shows "99+" and "99" shows "99".
        if (Integer.parseInt(ppsitem.commentNumber) > 99) {
            holder.tvComment.setText("99+");
        } else {
            holder.tvComment.setText(ppsitem.commentNumber);
        }

        PPSImageUtil.squareImageView(holder.ivPpsContent, screentWidth);

        // The avatar address is built from the stored domain and the user id, then drawn through a
        // circle transform, with my_friend_photo as both placeholder and error image.
        String headurl = "http://head.service.example/" + AccentZSharedPreferences.getDomain(mActivity) + "/" + ppsitem.userId + ".jpg";
        GlideUtils.loadTransformImageNoCache(GlideUtils.getRequestManager(mActivity), headurl, holder.iconUser, R.drawable.my_friend_photo,
                R.drawable.my_friend_photo, new CircleTransform(mActivity));

        // Appends a query asking the image server for a fill resize to a square of screentWidth.
        // For example, a width of 1080 gives w_1080,h_1080.
        String picUrl = ppsitem.picUrl + "?x-oss-process=image/resize,m_fill,w_"+screentWidth+",h_"+screentWidth;
        GlideUtils.loadImage(GlideUtils.getRequestManager(mActivity), picUrl, holder.ivPpsContent, R.drawable.iv_default, R.drawable.iv_default, 2);

        //是否点赞
        if (!TextUtils.isEmpty(ppsitem.thumbUpState) && !"0".equals(ppsitem.thumbUpState)) {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.paitsadallzan);
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // to the intrinsic minimum size first, or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvZan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.paitsaidzan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvZan.setCompoundDrawables(drawable, null, null, null);
        }
        //点赞
        final ViewHolder finalHolder = holder;
        // Listeners are set again on every getView, so a recycled row acts on its current item and
        // position, not a stale one.
        holder.tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the controller call, so a later refreshPosition or
                // deletePosition targets this row.
                openedPosition = position;
                ppsZanController.zan(ppsitem, finalHolder.tvJia1, finalHolder.tvZan);
            }
        });

        //评论
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppsZanController.comment(ppsitem);
            }
        });

        //分享
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppsZanController.share(ppsitem);
            }
        });

        //播放录音
        holder.btnPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored only while this same row is still playing. A tap on another row
                // takes over the shared player.
                if (playingPosition == position && ppsPlayer.isPlaying()) {
                    return;
                }
                playingPosition = position;
                ppsPlayer.play(ppsitem.soundUrl, finalHolder.mProPlayer, finalHolder.btnPlayRecord, true);
            }
        });
        //跳转至PPS详情界面
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops and frees the shared player before the detail screen opens, so audio does
                // not keep playing behind it.
                ppsPlayer.resetplay();
                ppsPlayer.release();

                Intent intent = new Intent(mActivity, PPSInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("ppsitem", ppsitem);
                intent.putExtras(bundle);

                if(mActivity instanceof MyPPSActivity){
                	// The extra is added only when the host is MyPPSActivity.
                	intent.putExtra("type", "delete");
                }
                // Request code 110 lets the host activity match the result when the detail screen
                // returns.
                mActivity.startActivityForResult(intent, 110);
            }
        });

        return convertView;
    }

    /**
     * 停止播放,回收内存
     */
    public void release() {
        ppsPlayer.release();
    }

    /**
     * Holds one row's views, and the constructor binds all of them by id. Each field needs a
     * matching id in layout_item_mypps.
     */
    static class ViewHolder {
        @InjectView(R.id.iv_pps_icon)
        CircleImageView ivPpsIcon;
        @InjectView(R.id.icon_user)
        ImageView iconUser;
        @InjectView(R.id.iv_pps_rank)
        ImageView ivPpsRank;
        @InjectView(R.id.fl_pps_icon)
        FrameLayout flPpsIcon;
        @InjectView(R.id.tv_pps_username)
        TextView tvPpsUsername;
        @InjectView(R.id.tv_pps_date)
        TextView tvPpsDate;
        @InjectView(R.id.tv_pps_class)
        TextView tvPpsClass;
        @InjectView(R.id.tv_jia1)
        TextView tvJia1;
        @InjectView(R.id.tv_zan)
        TextView tvZan;
        @InjectView(R.id.tv_comment)
        TextView tvComment;
        @InjectView(R.id.iv_share)
        ImageButton ivShare;

        @InjectView(R.id.iv_pps_content)
        ImageView ivPpsContent;

        @InjectView(R.id.tv_pps_info_ch)
        TextView tvPpsInfoCh;
        @InjectView(R.id.tv_pps_info_en)
        TextView tvPpsInfoEn;

        @InjectView(R.id.btn_play_record)
        ImageView btnPlayRecord;
        @InjectView(R.id.mPro_player)
        RecordProgress mProPlayer;

        @InjectView(R.id.ll_pps_info_play)
        LinearLayout llPpsInfoPlay;

        @InjectView(R.id.view_shadow)
        View viewShadow;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
