/*
 * Shows the screen after an upload: the picture from its local file, two text lines from the
 * UpSuccItem in the Intent, a play button for the recording, four share rows and two ways home.
 * The overridden init hooks read the extra, set the layout and fill the views; ButterKnife binds
 * the @InjectView fields and routes all seven clickable ids to onClick. Both home paths and
 * onDestroy pass the pps picture folder to DataCleanManager.cleanCustomCache.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DataCleanManager;
import com.raltadex.kouyu.R;
import com.raltadex.pps.controller.PPSZanController;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.model.UpSuccItem;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSImageUtil;
import com.raltadex.pps.util.PPSRecordPlayer;
import com.raltadex.ycode.widget.RecordProgress;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

/**
 * 排排说 上传完成后显示的页面
 */

public class FeedBackPaitSaitActivity extends BaseActivity {
    @InjectView(R.id.home_sm)
    ImageView homeSm;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title_text)
    TextView tvTitleText;
    @InjectView(R.id.title_line)
    TextView titleLine;
    @InjectView(R.id.top)
    RelativeLayout top;
    @InjectView(R.id.feedback_pic)
    ImageView feedbackPic;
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
    @InjectView(R.id.ll_share_qq)
    LinearLayout llShareQq;
    @InjectView(R.id.ll_share_qqzone)
    LinearLayout llShareQqzone;
    @InjectView(R.id.ll_share_weixin)
    LinearLayout llShareWeixin;
    @InjectView(R.id.ll_share_weixinquan)
    LinearLayout llShareWeixinquan;
    @InjectView(R.id.tv_shouye)
    TextView tvShouye;

    /**
     * Set in initBundleData; initWeight and the share branch dereference it, so it must not be
     * null.
     */
    UpSuccItem upSuccItem;

    @Override
    public void initBundleData() {
        // The extra must be stored under "UpSuccItem" as an UpSuccItem, otherwise this yields null
        // or throws ClassCastException.
        upSuccItem = (UpSuccItem) getIntent().getSerializableExtra("UpSuccItem");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields through the injector; until this returns they are null.
        ButterKnife.inject(this);
    }

    @Override
    public void initWeight() {
        // Makes the picture view square, sized from the first value Commutil.getScreenSize
        // returns.
        PPSImageUtil.squareImageView(feedbackPic, Commutil.getScreenSize(this)[0]);
        // Loads from localPath, not picUrl; a null localPath makes the File constructor throw
        // NullPointerException.
        tempFile = new File(upSuccItem.localPath);
        GlideUtils.loadImageNoCache(GlideUtils.getRequestManager(this), tempFile, feedbackPic, R.drawable.iv_default, R.drawable.ic_launcher);
        tvTitleText.setText("拍拍说");
        controller = new PPSZanController(this);
        tvPpsInfoCh.setText(upSuccItem.tvPpsInfoCh);
        tvPpsInfoEn.setText(upSuccItem.selectString);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.feedback_pps_act);
    }

    File tempFile;
    private PPSZanController controller;

    @Override
    public void onNetSuccess(String reqId, String result) {

    }

    @Override
    public void onNetError(String reqId, HttpException error, String msg) {

    }

    @OnClick({R.id.home_sm, R.id.tv_shouye, R.id.btn_play_record, R.id.ll_share_qq, R.id.ll_share_qqzone, R.id.ll_share_weixin, R.id.ll_share_weixinquan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_sm:
                // The title bar icon goes to PaitSaidHomeAcitity, tv_shouye to HomeActivity; both
                // clear the picture folder and finish, after which onDestroy clears it again.
                startActivity(new Intent(this, PaitSaidHomeAcitity.class));
                DataCleanManager.cleanCustomCache(PPSConstants.PATH_PPS_PIC);
                finish();
                break;
            case R.id.btn_play_record:
                // Made on the first tap and kept, so later taps reuse one player that onDestroy
                // releases.
                if (ppsPlayer == null) ppsPlayer = new PPSRecordPlayer(this);
                ppsPlayer.play(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav", mProPlayer, btnPlayRecord, true);
                break;
            case R.id.ll_share_qq:
            case R.id.ll_share_qqzone:
            case R.id.ll_share_weixin:
            case R.id.ll_share_weixinquan:
                // Builds a minimal Ppsitem for sharing: record id and picture URL from the upload,
                // name and class from stored preferences; other fields stay null or zero.
                Ppsitem ppsitem = new Ppsitem();
                ppsitem.id = upSuccItem.recordId;
                ppsitem.picUrl = upSuccItem.picUrl;
                ppsitem.userName = AccentZSharedPreferences.getAlias(this);
                ppsitem.className = AccentZSharedPreferences.getStringValue(this, "user_className ", "");
                // Share type by id: ll_share_qq 1, ll_share_qqzone 2, ll_share_weixin 3,
                // ll_share_weixinquan 4, so a tap on ll_share_weixin sends 3; only these four ids
                // reach here, so 0 never survives.
                int type = 0;
                if (view.getId() == R.id.ll_share_qq) {
                    type = 1;
                } else if (view.getId() == R.id.ll_share_qqzone) {
                    type = 2;
                } else if (view.getId() == R.id.ll_share_weixin) {
                    type = 3;
                } else if (view.getId() == R.id.ll_share_weixinquan) {
                    type = 4;
                }
                controller.share(ppsitem, type);
                break;
            case R.id.tv_shouye:
                startActivity(new Intent(this, HomeActivity.class));
                DataCleanManager.cleanCustomCache(PPSConstants.PATH_PPS_PIC);
                finish();
                break;
        }
    }

    PPSRecordPlayer ppsPlayer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, so exits other than the two home paths also clear the folder;
        // release is skipped if play was never tapped.
        DataCleanManager.cleanCustomCache(PPSConstants.PATH_PPS_PIC);
        if (ppsPlayer != null) ppsPlayer.release();
    }
}
