/*
 * Lists cooperative-dubbing invitations and lets the user either open an invitation's details or
 * start dubbing it. Tapping the dubbing button first rejects invitations older than 30 days. In
 * mode at 1 it then refuses finished invitations (state 3) and opens the player for the rest. In
 * mode at 2 it asks the server through JudgeDubbingMyTask whether the recording is free and shows
 * a dialog for the answer. The tapped position is kept in clickPosition so that goDubbing and the
 * confirm dialog, which run later, read the same invitation.
 */
package com.raltadex.accentz2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.Invited;
import com.raltadex.accentz2.plaza.CoDetailsAcitivty;
import com.raltadex.accentz2.task.JudgeDubbingMyTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.updateDubbingRecordsTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.ui.VideoPlayerActivity;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

public class InvitedAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    /**
     * 区分合作配音的类型：at= 1是只邀请我的配音，
     * at= 2是邀请多人的配音
     */
    public int at =1;
    /**
     * Written only by a dubbing-button tap that passes the 30-day check; goDubbing and the type-1
     * confirm dialog both read the invitation at this index.
     */
    protected int clickPosition =0 ;
    /**
     * Overwritten on every getView, so goDubbing rebuilds it from the chosen invitation rather
     * than relying on whichever row was drawn last.
     */
    private String coDubName ="";
    ArrayList<Invited.InvitedBean> list;
    public InvitedAdapter(ArrayList<Invited.InvitedBean> list, Context ctx, int at) {
        this.at = at;
        this.list = list;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final  ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            // Inflating with a null root means the layout params declared on invited_item's root
            // are not applied.
            convertView = inflater.inflate(R.layout.invited_item,null);
            holder.tvInviteName = (TextView) convertView.findViewById(R.id.tv_inviteName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.tvCname = (TextView) convertView.findViewById(R.id.tv_cName);
            holder.ivGoDubbing = (TextView) convertView.findViewById(R.id.iv_goDubbing);
            holder.ivImage = (ImageView)convertView.findViewById(R.id.iv_videoImg);
            holder.rbScore =(RatingBar)convertView.findViewById(R.id.rb_invited);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Invited.InvitedBean  invitedBean = list.get(position);
        // Launcher and invitee names joined by one space, e.g. "A" and "B" give "A B".
        coDubName = invitedBean.getLaunchName()+" "+invitedBean.getTheyName();
        holder.tvInviteName.setText(coDubName);
        holder.tvTime.setText(invitedBean.getCreateTime());
        holder.tvCname.setText(invitedBean.getCname());
        holder.rbScore.setRating(DubbingUtil.getStarsByFloatScore(invitedBean.getScore()));
        GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(ctx),invitedBean.getImgUrl(),holder.ivImage);
        holder.ivGoDubbing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 判断现在的时间是否加上30天超时了，如果超时然弹出超时就不能去配音了
                 * 如果是邀请我的配音，如果state =3表示那个录音已经完成
                 * 如果是多人配音，那么则判断是否已经被人使用..
                 */
                long days = DateTimeUtils.getDaysFromSpeTime(invitedBean.getCreateTime());
                MyLog.e("days","days = "+days);
                // The day count is measured from the invitation's creation time; only values above
                // 30 are blocked, so an invitation exactly 30 days old can still be dubbed.
                if (days>30){
                    timeOutDialog();
                    }else{
                    // Stored before any branch runs, because the server answer and the dialog that
                    // use this index arrive asynchronously.
                    clickPosition = position;
                    if(at == 1){
                        MyLog.e("只邀请我的配音,at = ",at+" 配音的state是:"+invitedBean.getState());
                        // State 3 marks a finished cooperation, so no player is opened for it.
                        if ( invitedBean.getState() == 3){
                            Toast.makeText(ctx,"该合作配音已经完成",Toast.LENGTH_SHORT).show();
                        }else{
                            goDubbing();
                        }
                    }else if(at == 2){
                        MyLog.e("邀请多人的配音,at = ",at+"");
                        // 如果是多人配音，需要先判断音频是否是空闲的使用
                        new JudgeDubbingMyTask(ctx, new OnTaskFinishListener() {
                            @Override
                            protected void onGetJudgeDubbingTask(String jsonStrInfo) {
                                if(jsonStrInfo != null){
                                    // Replies are matched as exact strings: result "1" gives the
                                    // confirm dialog, "0" means in use, "2" means already
                                    // completed, and any other text, including the same JSON with
                                    // added spaces, falls to type 3.
                                    switch (jsonStrInfo){
                                        case "{\"result\":\"1\"}":
                                            createDialog(1);
                                            break;
                                        case "{\"result\":\"0\"}":
                                            createDialog(0);
                                            break;
                                        case "{\"result\":\"2\"}":
                                            createDialog(2);
                                            break;
                                        default:
                                            createDialog(3);
                                            break;
                                    }
                                }else{
                                    MyLog.e("GAX", "=========: 获取是否可以配音的result失败");
                                    Toast.makeText(ctx,"获取数据失败，请稍后重试",Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute(AccentZSharedPreferences.getStuId(ctx),invitedBean.getId()+"");
                    }
                }
                }
        });
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives a VoiceItem holding only the invitation id and
                // isInvited set to 1, passed under the "data" extra.
                VoiceItem voiceItem = new VoiceItem();
                voiceItem.id = invitedBean.getId()+"";
                voiceItem.isInvited = 1;
                Intent intt = new Intent(ctx,CoDetailsAcitivty.class);
                intt.putExtra("data",voiceItem);
                ctx.startActivity(intt);
            }
        });
        return convertView;
    }
    static class ViewHolder{
        TextView tvInviteName;
        TextView tvTime;
        TextView tvCname;
        RatingBar rbScore;
        TextView ivGoDubbing;
        ImageView ivImage;
    }
    //跳转到配音界面
    public void goDubbing() {
        MyLog.e("去合作点击的位置:",clickPosition+"");
        Intent intent = new Intent(ctx, VideoPlayerActivity.class);
        Invited.InvitedBean bean = list.get(clickPosition);
        intent.putExtra("cname",bean.getCname());
        intent.putExtra("videourl",bean.getVideoUrl());
        intent.putExtra("wavurl","");
        intent.putExtra("imgurl",bean.getImgUrl());
        intent.putExtra("xmlurl",bean.getUrlPath());
        intent.putExtra("bookId_id","");
        ctx.startActivity(intent);
        // Recomputed from the selected invitation so the stored name matches the invitation being
        // dubbed.
        coDubName = bean.getLaunchName()+" "+bean.getTheyName();
        //记录去多人配音
        DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(ctx);
        //首先记录是去配音
        dubbingShared.setIntValue("dubbingType", 11);
        // The invitation id is stored as a string, e.g. id 42 becomes "42".
        dubbingShared.setStringValue("dubbingCo_id", bean.getId()+"");
        dubbingShared.setStringValue("coDubbing_name", coDubName);
    }
    /**
     * Only type 1 gets a confirm button that starts dubbing and, in mode at 2, marks the record as
     * occupied through updateDubbingRecordsTask; every other type gets a button that only
     * dismisses.
     */
    private void createDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (type ==1){
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            private HttpUtils utils;
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // goDubbing and the occupancy update both read clickPosition, so they act on the
                // same invitation the user confirmed.
                goDubbing();
                if (at == 2){
                    // 更新配音记录的状态为被占用
                    new updateDubbingRecordsTask(ctx, new OnTaskFinishListener() {
                        @Override
                        protected void onupdateDubbingRecordsTask(String jsonStrInfo) {

                        }
                    }).execute(AccentZSharedPreferences.getStuId(ctx),list.get(clickPosition).getId()+"");
                }
            }
        });
        }else {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        String msg;
        // Type 1 warns of a ten-minute limit, 2 says another user already finished it, 0 says the
        // video is in use, and anything else reports a system error.
        if (type == 1){
                msg = "请在10分钟内完成合作配音，超时将可能被其他人占用。";
        }else if(type == 2 ){
            msg = "你来晚了，该合作已经被其他用户完成！";
        }else if(type == 0){
                msg = "该视频正在被其他用户使用，稍后尝试。";
        }else{
                msg = "系统异常!";
        }
        builder.setMessage(msg);
        builder.show();
    }
    /**
     * Shown when an invitation is more than 30 days old; its only button dismisses the dialog.
     */
    private void timeOutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        String msg = "合作超时，合作配音需要在30天内完成";
        builder.setMessage(msg);
        builder.show();
    }
}
