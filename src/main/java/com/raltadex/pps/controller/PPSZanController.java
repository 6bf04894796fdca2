package com.raltadex.pps.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShareUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.ui.PPSCommentActivity;
import com.raltadex.pps.ui.PPSShareActivity;
import com.raltadex.upload.StreamTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

/**
 * Likes, comments and shares of a picture-talk work for the screens that show works. A like is
 * sent through the screen's own request (tag savePaipaisthumbsUp); the screen hands the reply's
 * result back to onZanResult, which updates the like views of the work that was liked.
 */
public class PPSZanController {

    private BaseActivity mActivity;
    /** The like views of the work whose like is in flight. */
    private TextView mTvJia1;
    private TextView mTvZan;

    public PPSZanController(BaseActivity activity) {
        this.mActivity = activity;
    }

    /** Likes the work: paras student id, domain, work id. */
    public void zan(Ppsitem ppsitem, TextView tvJia1, TextView tvZan) {
        mTvJia1 = tvJia1;
        mTvZan = tvZan;
        LinkedList<String> params = new LinkedList<String>();
        params.add(AccentZSharedPreferences.getStuId(mActivity));
        params.add(AccentZSharedPreferences.getDomain(mActivity));
        params.add(ppsitem.id + "");
        mActivity.requestGetNetData(PPSConstants.PPS_METHOD_ZAN, params, false);
    }

    /**
     * The like's result: "1" liked (the count goes up by one, the liked icon and a "+1" show),
     * "0" liked before; anything else failed.
     */
    public void onZanResult(String result) {
        if ("1".equals(result)) {
            if (mTvZan != null) {
                int count = 0;
                try {
                    count = Integer.parseInt(mTvZan.getText().toString());
                } catch (NumberFormatException e) {
                }
                mTvZan.setText((count + 1) + "");
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.paitsadallzan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvZan.setCompoundDrawables(drawable, null, null, null);
            }
            if (mTvJia1 != null) {
                final TextView jia1 = mTvJia1;
                jia1.setText("+1");
                jia1.setVisibility(View.VISIBLE);
                jia1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jia1.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        } else if ("0".equals(result)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.toast_zan_yidian));
        } else {
            ToastUtils.show(mActivity, mActivity.getString(R.string.zan_fail));
        }
        mTvJia1 = null;
        mTvZan = null;
    }

    /** Opens the work's comments; the screen gets the comment count back (request 110). */
    public void comment(Ppsitem ppsitem) {
        Intent intent = new Intent(mActivity, PPSCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PPSConstants.KEY_INTENT_BUNDER_PPSITEM, ppsitem);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, PPSConstants.REQUESTCODE_COMMENT);
    }

    /** The share popup: QQ, Qzone, WeChat, WeChat moments, or the school's students. */
    public void share(final Ppsitem ppsitem) {
        View popupView = View.inflate(mActivity, R.layout.popup_share, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                switch (v.getId()) {
                    case R.id.shareQQFriends_tView:
                        share(ppsitem, 1);
                        break;
                    case R.id.shareQzone_tView:
                        share(ppsitem, 2);
                        break;
                    case R.id.shareWeChatFriends_tView:
                        share(ppsitem, 3);
                        break;
                    case R.id.shareWeChatMoments_tView:
                        share(ppsitem, 4);
                        break;
                    case R.id.shareSchool_tView:
                        Intent intent = new Intent(mActivity, PPSShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(PPSConstants.KEY_INTENT_BUNDER_PPSITEM, ppsitem);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        break;
                }
            }
        };
        popupView.findViewById(R.id.shareQQFriends_tView).setOnClickListener(listener);
        popupView.findViewById(R.id.shareQzone_tView).setOnClickListener(listener);
        popupView.findViewById(R.id.shareWeChatFriends_tView).setOnClickListener(listener);
        popupView.findViewById(R.id.shareWeChatMoments_tView).setOnClickListener(listener);
        popupView.findViewById(R.id.shareSchool_tView).setOnClickListener(listener);
        popupView.findViewById(R.id.cancel_btn).setOnClickListener(listener);
        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Shares the work's page: type 1 QQ, 2 Qzone, 3 WeChat, 4 WeChat moments. */
    public void share(Ppsitem ppsitem, final int type) {
        String domainId = AccentZSharedPreferences.getDomain(mActivity);
        String schoolUrl = AccentZSharedPreferences.getSchoolUrl(mActivity);
        if (schoolUrl == null) {
            schoolUrl = "";
        }
        if (schoolUrl.startsWith("http://")) {
            schoolUrl = schoolUrl.substring(7);
        }
        if (schoolUrl.endsWith("/")) {
            schoolUrl = schoolUrl.substring(0, schoolUrl.length() - 1);
        }
        final String shareUrl = String.format("http://weixin.vendor-site.example/getPaipaiShare.action?recordId=%1$s&domain=%2$s&domainUrl=%3$s",
                ppsitem.id + "", domainId, schoolUrl);
        final String title = ppsitem.userName + "的拍拍说作品";
        final String content = ppsitem.title + ",快来围观吧！";
        final String imgUrl = ppsitem.picUrl + "?x-oss-process=image/resize,m_fill,w_100,h_100";
        if (type == 1) {
            ShareUtil.qqShare(mActivity, title, content, shareUrl, imgUrl);
        } else if (type == 2) {
            ShareUtil.qqZoneShare(mActivity, title, content, shareUrl, imgUrl);
        } else if (type == 3 || type == 4) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    ShowDialogUtil.showProress(mActivity, "数据处理中");
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        InputStream in = new URL(imgUrl).openStream();
                        try {
                            return StreamTool.getBitmapByBytes(getBytes(in));
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    ShowDialogUtil.closeProgress();
                    if (bitmap == null) {
                        Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                    } else if (type == 3) {
                        ShareUtil.wxShare(mActivity, title, content, shareUrl, bitmap);
                    } else {
                        ShareUtil.wxQuanShare(mActivity, title, content, shareUrl, bitmap);
                    }
                }
            }.execute();
        }
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
