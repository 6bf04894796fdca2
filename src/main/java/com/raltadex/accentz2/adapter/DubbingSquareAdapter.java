/*
 * Binds the dubbing square list of VoiceItem entries: cover image, title, time, author and class,
 * like and comment counts, plus a rank badge unless the list is in new mode. Tapping like stores
 * the row position and row view in index and cuView, then calls requestPraise on the host
 * BaseActivity. setChoosePraise later uses that same pair to store the new count and play a
 * fade-in on the row's +1 view. Share taps also store index before calling showShareWindows, and
 * getIndex exposes it.
 */
package com.raltadex.accentz2.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.CoDetailsAcitivty;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.utils.StringUtils;

/**
 * @description: 配音广场界面：列表
 */
public class DubbingSquareAdapter extends MyBaseAdapter<VoiceItem> {
    BaseActivity baseActivity;
    /**
     * Position of the last row whose like or share was tapped; setChoosePraise and getIndex read
     * it.
     */
    int index;
    /**
     * Row view from the last like tap. It is assigned only there, so setChoosePraise needs a prior
     * like tap.
     */
    View cuView;

    public DubbingSquareAdapter(BaseActivity cont) {
        super(cont);
        baseActivity = cont;
    }

    /**
     * When true, the rank badge is hidden.
     */
    private boolean isNew;

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Writes the new count into the item at index, then fades cuView's +1 view from nearly
     * transparent to opaque over 1000 ms. notifyDataSetChanged makes the list rebind, and the
     * rebind redraws the count through setLikeView.
     */
    public void setChoosePraise(int praise) {
        ((VoiceItem) getListData().get(index)).praiseNum = praise;

        final SubView sbView = (SubView) cuView.getTag();
        AlphaAnimation anim = new AlphaAnimation(0.01f, 1.0f);
        anim.setDuration(1000);// 设置动画显示时间
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the +1 view is hidden again and the like icon switches to
                // the pressed drawable.
                sbView.tv_jia1.setVisibility(View.INVISIBLE);
                Drawable able = baseActivity.getResources().getDrawable(R.drawable.zan_pressed);
                able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());// 这一步必须要做,否则不会显示.
                sbView.tv_zan.setCompoundDrawables(able, null, null, null);
            }
        });

        sbView.tv_jia1.startAnimation(anim);
        sbView.tv_jia1.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public VoiceItem getItem(int arg0) {
        return super.getItem(arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        try {
            SubView sbView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_voice_item, arg2, false);
                sbView = new SubView();
                sbView.iv_videoImg = (ImageView) convertView.findViewById(R.id.iv_player);
                sbView.tv_index = (TextView) convertView.findViewById(R.id.tv_index);

                sbView.tv_item_name = (TextView) convertView.findViewById(R.id.tv_voice_name);
                sbView.tv_item_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
                sbView.tv_item_userInfo = (TextView) convertView.findViewById(R.id.tv_userInfo);
                sbView.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                sbView.tv_jia1 = (TextView) convertView.findViewById(R.id.tv_jia1);
                sbView.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                sbView.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                convertView.setTag(sbView);
            } else {
                sbView = (SubView) convertView.getTag();
            }

            final VoiceItem dubbingInfo = getItem(position);
            Utils.Loge(this.getClass(), dubbingInfo.toString());
            if (dubbingInfo != null) {

                // The cover URL goes through replaceShareUrlStr with "_big.jpg" before Glide loads
                // it.
                String url = StringUtils.replaceShareUrlStr(dubbingInfo.imgUrl, "_big.jpg");
                GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context), url, sbView.iv_videoImg);

                sbView.tv_item_name.setText(dubbingInfo.cname);
                sbView.tv_item_time.setText(dubbingInfo.createTime);
                // The class name goes on a second line only when it is non-empty. A null className
                // throws here, the catch below handles it, and the row is left partly bound.
                if (!dubbingInfo.className.equals("")) {
                    sbView.tv_item_userInfo.setText(dubbingInfo.realName + "\n" + dubbingInfo.className);
                } else {
                    sbView.tv_item_userInfo.setText(dubbingInfo.realName);
                }
                setLikeView(sbView.tv_zan, dubbingInfo.praiseNum);
                sbView.tv_comment.setText(dubbingInfo.messageNum + "");

                if (!isNew) {
                    // Ranks 1 to 3 use the gold, silver and copper drawables with no text. From
                    // rank 4 on, the number is shown with a background alpha of 0; for example,
                    // position 3 shows "4".
                    if (position == 0) {

                        sbView.tv_index.setText("");
                        sbView.tv_index.getBackground().setAlpha(255);
                        sbView.tv_index.setBackgroundResource(R.drawable.gold);
                    } else if (position == 1) {
                        sbView.tv_index.setText("");
                        sbView.tv_index.getBackground().setAlpha(255);
                        sbView.tv_index.setBackgroundResource(R.drawable.silver);
                    } else if (position == 2) {
                        sbView.tv_index.setText("");
                        sbView.tv_index.getBackground().setAlpha(255);
                        sbView.tv_index.setBackgroundResource(R.drawable.copper);
                    } else {
                        sbView.tv_index.setText((position + 1) + "");
                        sbView.tv_index.getBackground().setAlpha(0);
                    }
                } else {
                    // In new mode the rank view is removed from the layout.
                    sbView.tv_index.setVisibility(View.GONE);
                }

                sbView.iv_videoImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Items with isCo == 1 open CoDetailsAcitivty and all others open
                        // UserVoiceActivity, each with the item passed as "data".
                        if (dubbingInfo.isCo == 1) {
                            Intent intt = new Intent(baseActivity, CoDetailsAcitivty.class);
                            intt.putExtra("data", dubbingInfo);
                            baseActivity.startActivity(intt);
                        } else {
                            Intent intt = new Intent(baseActivity, UserVoiceActivity.class);
                            intt.putExtra("data", dubbingInfo);
                            baseActivity.startActivity(intt);
                        }

                    }
                });
                // Captured so the like listener can hand this row's view to cuView.
                final View tempView = convertView;
                sbView.tv_zan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        index = position;
                        cuView = tempView;
                        // The id is sent as a string, and the row changes only once
                        // setChoosePraise is called.
                        baseActivity.requestPraise(dubbingInfo.id + "");

                    }
                });
                sbView.tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intt = new Intent(baseActivity, UserVoiceActivity.class);
                        intt.putExtra("data", dubbingInfo);
                        baseActivity.startActivity(intt);

                    }
                });
                sbView.iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the position before asking the host to show the share window.
                        index = position;
                        baseActivity.showShareWindows(dubbingInfo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Formats counts with truncating integer division: 999 stays "999", 1500 becomes "1千" and
     * 25000 becomes "2万". Each call also resets the icon to the unpressed drawable.
     */
    private void setLikeView(TextView tv_Like, int likeCount) {
        if (likeCount < 1000) {
            tv_Like.setText(likeCount + "");
        } else if (likeCount < 10000 && likeCount >= 1000) {

            tv_Like.setText((likeCount / 1000) + "千");
        } else {
            tv_Like.setText((likeCount / 10000) + "万");
        }
        Drawable able = baseActivity.getResources().getDrawable(R.drawable.zan_normal);
        able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());// 这一步必须要做,否则不会显示.
        tv_Like.setCompoundDrawables(able, null, null, null);
    }

    /**
     * Holds a row's child views on its tag.
     */
    private class SubView {
        ImageView iv_videoImg, iv_share;
        TextView tv_index, tv_item_name, tv_item_time, tv_item_userInfo, tv_zan,tv_jia1, tv_comment;

    }
}
