/*
 * Shows one recorded item full screen: a pannable picture, its caption and description, author
 * avatar, class, date, like and comment counts, and a button that plays its sound. The item and a
 * mode string arrive as intent extras. Normal mode only views the item. Delete mode adds a
 * confirmed delete. Submit mode hides likes and offers a submit button, which uploads a local
 * recording on a worker thread and then posts the record. Server replies return through
 * onNetSuccess and onNetError, matched by request tag. On leaving, backPress compares the like and
 * comment counts with the ones the screen opened with and hands the item back only when they
 * changed.
 */
package com.raltadex.pps.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.controller.PPSZanController;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.model.UpSuccItem;
import com.raltadex.pps.util.CircleTransform;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSRecordPlayer;
import com.raltadex.ycode.widget.RecordProgress;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen for a single item. View setup, network callbacks and click handling are split over the
 * base-class hooks overridden here.
 */
public class PPSInfoActivity extends PPSBaseActivity implements View.OnClickListener {
    private TextView tvPpsInfoCh;
    private TextView tvPpsInfoEn;
    private CircleImageView ivPpsIcon;
    private ImageView iconUser;
    private RelativeLayout rlZan;
    private ImageButton ivPpsInfoBack;
    private ImageButton ibSubmit;
    private ImageButton ibDelete;
    private TextView tvPpsUsername;
    private TextView tvPpsDate;
    private TextView tvPpsClass;
    private TextView tvComment;
    private ImageView ivPpsContent;
    private ImageButton ivShare;
    private RecordProgress mProPlayer;
    private ImageView btnPlayRecord;
    private ProgressBar pbLoad;
    private LinearLayout llPlay;
    private TextView tvZan;
    private TextView tvJia1;
    /**
     * The item being shown. initWeight and backPress change its fields, so the parcel handed back
     * to the caller carries those edits.
     */
    private Ppsitem mPpsitem;
    private View layoutUser;
    private View layoutPlay;

    private PPSRecordPlayer ppsPlayer;
    private PPSZanController ppsZanController;
    private View shadowView;
    /**
     * Viewport width and height. The height excludes the status bar. Both are set in initWeight
     * and used to fit the picture and to bound panning.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Becomes true once a drag goes past 2 px, so lifting the finger after a drag does not count
     * as a tap.
     */
    private boolean isMove;
    /**
     * Scaled display size of the picture. It stays 0 until a load finishes, and the pan limits are
     * computed from it.
     */
    private int mImageWidth;
    private int mImageHeight;
    private View dividerView;

    @Override
    public void initBundleData() {
        // Assumes the intent carries extras. The item is read under the key "ppsitem".
        mPpsitem = getIntent().getExtras().getParcelable("ppsitem");
        // When the extra is absent this becomes null, replacing the TYPE_NORMAL default. Null
        // matches none of the mode checks, so the screen then behaves as in normal mode.
        type = getIntent().getStringExtra(INTENT_TYPE);
        // Used only by the submit flow: the reply's recordId is stored in it and it is passed to
        // the feedback screen.
        upItem = (UpSuccItem) getIntent().getSerializableExtra("upitem");
    }

    private String type = TYPE_NORMAL;//默认是正常类型
    public static final String INTENT_TYPE = "type";
    public static final String TYPE_NORMAL = "normal";//默认
    public static final String TYPE_SUBMIT = "submit";//提交上传
    public static final String TYPE_DELETE = "delete";//删除显示


    @Override
    public void initData() {
        // commentNumber must hold a decimal integer, or parseInt throws. Counts above 99 are
        // capped in the display, e.g. "120" shows "99+" while "42" shows as is.
        if (Integer.parseInt(mPpsitem.commentNumber) > 99) {
            tvComment.setText("99+");
        } else {
            tvComment.setText(mPpsitem.commentNumber);
        }
        // Avatar address built from the domain and the author's userId. It is loaded without
        // caching, cropped to a circle, and uses the same drawable as placeholder and error image.
        String headurl = "http://head.service.example/" + AccentZSharedPreferences.getDomain(this) + "/" + mPpsitem.userId + ".jpg";
        GlideUtils.loadTransformImageNoCache(GlideUtils.getRequestManager(this), headurl, iconUser, R.drawable.my_friend_photo, R.drawable.my_friend_photo, new CircleTransform(this));
        // In submit mode picUrl is a path on the device, so the picture is read from a File.
        // Memory and disk caching are turned off, so a file rewritten at the same path is read
        // fresh.
        if (TYPE_SUBMIT.equals(type)) {
            MyLog.e("wxt", "-----ppsinfo-----url:" + mPpsitem.picUrl);
            final File file = new File(mPpsitem.picUrl);
            if (Glidemanager != null) {
                Glidemanager.load(file).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

                    // While loading, a default image and the spinner are shown.
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        ivPpsContent.setImageResource(R.drawable.iv_default);
                        pbLoad.setVisibility(View.VISIBLE);
                    }

                    // On failure a toast is shown and the spinner is hidden. The default image
                    // stays.
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ToastUtils.show(getApplicationContext(), "加载原图失败");
                        pbLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        pbLoad.setVisibility(View.GONE);
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        // Takes the larger of the two ratios, so the scaled picture covers the
                        // whole viewport and overflows on one axis. Example: a 1080x1800 viewport
                        // and a 540x1200 bitmap give ratios 2.0 and 1.5. The scale is 2.0, so the
                        // view is 1080x2400 with leftMargin 0 and topMargin -300.
                        float scaleImg = Math.max((float) mScreenWidth / imageWidth, (float) mScreenHeight / imageHeight);
                        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) ivPpsContent.getLayoutParams();
                        para.width = (int) (imageWidth * scaleImg);
                        para.height = (int) (imageHeight * scaleImg);
                        mImageWidth = para.width;
                        mImageHeight = para.height;
                        MyLog.e("wxt", "******Screen*****" + mScreenWidth + "," + mScreenHeight);
                        MyLog.e("wxt", "******image*****" + para.width + "," + para.height);
                        // Negative margins center the overflow. Panning later moves these margins
                        // within limits.
                        para.leftMargin = (mScreenWidth - para.width) / 2;
                        para.topMargin = (mScreenHeight - para.height) / 2;
                        // This callback only sizes, positions and reveals the view. The bitmap is
                        // drawn by the separate load into ivPpsContent that follows.
                        ivPpsContent.setVisibility(View.VISIBLE);

                    }
                });
                // A second request for the same file, drawn straight into the image view.
                Glidemanager.load(file).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivPpsContent);
            }
        } else {
            if (Glidemanager != null) {
                // A remote picture is cached on disk, both source and transformed forms, so
                // opening the item again avoids another download.
                Glidemanager.load(mPpsitem.picUrl).asBitmap().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        ivPpsContent.setImageResource(R.drawable.iv_default);
                        pbLoad.setVisibility(View.VISIBLE);
                    }

                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ToastUtils.show(getApplicationContext(), "加载原图失败");
                        pbLoad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        pbLoad.setVisibility(View.GONE);
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        float scaleImg = Math.max((float) mScreenWidth / imageWidth, (float) mScreenHeight / imageHeight);
                        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) ivPpsContent.getLayoutParams();
                        para.width = (int) (imageWidth * scaleImg);
                        para.height = (int) (imageHeight * scaleImg);
                        mImageWidth = para.width;
                        mImageHeight = para.height;
                        MyLog.e("wxt", "******Screen*****" + mScreenWidth + "," + mScreenHeight);
                        MyLog.e("wxt", "******image*****" + para.width + "," + para.height);
                        para.leftMargin = (mScreenWidth - para.width) / 2;
                        para.topMargin = (mScreenHeight - para.height) / 2;
                        // Here the target itself puts the bitmap into the view.
                        ivPpsContent.setImageBitmap(resource);
                    }
                });
            }

        }
        // Dragging pans the oversized picture. A tap without movement shows or hides the overlay
        // controls.
        ivPpsContent.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPpsContent.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Finger offset from the touch-down point, in view coordinates. A positive
                        // value means the finger moved left or up, so the margin is reduced by it.
                        int movex = (int) (downX - event.getX());
                        int movey = (int) (downY - event.getY());
                        if (Math.abs(movex) > 2 || Math.abs(movey) > 2)
                            isMove = true;
                        // Each margin is clamped to the range from (viewport minus image) up to 0,
                        // so no image edge moves inside the screen. Example: a 2400 px tall image
                        // in an 1800 px viewport keeps topMargin between -600 and 0.
                        layoutParams.leftMargin = Math.max(layoutParams.leftMargin - movex, mScreenWidth - mImageWidth);
                        layoutParams.leftMargin = Math.min(layoutParams.leftMargin, 0);
                        layoutParams.topMargin = Math.max(layoutParams.topMargin - movey, mScreenHeight - mImageHeight);
                        layoutParams.topMargin = Math.min(layoutParams.topMargin, 0);
                        ivPpsContent.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Treated as a tap only when no move went past the 2 px threshold. The
                        // flag is reset for the next gesture either way.
                        if (!isMove) {
                            imageClick();
                        }
                        isMove = false;
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the view receive the
                // following MOVE and UP events.
                return true;
            }
        });

    }

    @Override
    protected View getContentView() {
        // Inflates the layout and looks up each view once. The overlay panels get transparent
        // backgrounds so the picture underneath shows through.
        View view = getLayoutInflater().inflate(R.layout.layout_pps_info, null);
        layoutUser = view.findViewById(R.id.layout_pps_info_user);
        layoutPlay = view.findViewById(R.id.layout_pps_info_play);
        layoutUser.setBackgroundResource(R.drawable.transparent);
        layoutPlay.setBackgroundResource(R.drawable.transparent);
        llPlay = (LinearLayout) view.findViewById(R.id.ll_pps_info_play);
        llPlay.setBackgroundResource(R.drawable.transparent);
        rlZan = (RelativeLayout) view.findViewById(R.id.rl_zan);
        ibSubmit = (ImageButton) view.findViewById(R.id.ib_submit);
        ibDelete = (ImageButton) view.findViewById(R.id.iv_pps_info_delete);
        tvPpsInfoCh = (TextView) view.findViewById(R.id.tv_pps_info_ch);
        tvPpsInfoEn = (TextView) view.findViewById(R.id.tv_pps_info_en);
        tvPpsUsername = (TextView) view.findViewById(R.id.tv_pps_username);
        tvPpsDate = (TextView) view.findViewById(R.id.tv_pps_date);
        tvPpsClass = (TextView) view.findViewById(R.id.tv_pps_class);
        tvZan = (TextView) view.findViewById(R.id.tv_zan);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        tvJia1 = (TextView) view.findViewById(R.id.tv_jia1);
        ivPpsInfoBack = (ImageButton) view.findViewById(R.id.iv_pps_info_back);
        ivPpsContent = (ImageView) view.findViewById(R.id.iv_pps_info_content);
        ivPpsIcon = (CircleImageView) view.findViewById(R.id.iv_pps_icon);
        iconUser = (ImageView) view.findViewById(R.id.icon_user);
        ivShare = (ImageButton) view.findViewById(R.id.iv_share);
        btnPlayRecord = (ImageView) view.findViewById(R.id.btn_play_record);
        mProPlayer = (RecordProgress) view.findViewById(R.id.mPro_player);
        pbLoad = (ProgressBar) view.findViewById(R.id.pb_pps_info_content);
        dividerView = view.findViewById(R.id.divider_pps_info);
        shadowView = view.findViewById(R.id.view_shadow);
        return view;

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The base title bar is hidden. This screen has its own back button over the picture.
        layoutPpsTitle.setVisibility(View.GONE);
    }

    @Override
    public void initWeight() {
        // White text, since all labels sit over the picture.
        tvPpsInfoCh.setTextColor(Color.WHITE);
        tvPpsInfoEn.setTextColor(Color.WHITE);
        tvPpsUsername.setTextColor(Color.WHITE);
        tvPpsDate.setTextColor(Color.WHITE);
        tvPpsClass.setTextColor(Color.WHITE);
        tvComment.setTextColor(Color.WHITE);
        tvZan.setTextColor(Color.WHITE);
        tvPpsInfoCh.setText(mPpsitem.title);
        tvPpsInfoEn.setText(mPpsitem.describe);
        tvPpsUsername.setText(mPpsitem.userName);
        // An empty class name is stored as "--" in the item itself, so the returned parcel also
        // carries it.
        if (TextUtils.isEmpty(mPpsitem.className)) {
            mPpsitem.className = "--";
        }
        tvPpsClass.setText(mPpsitem.className);
        tvPpsDate.setText(mPpsitem.createTime);
        // The like count shown here is what backPress later compares with pointNumber to detect a
        // change.
        tvZan.setText(mPpsitem.pointNumber);
        shadowView.setVisibility(View.GONE);
        ivPpsInfoBack.setOnClickListener(this);
        btnPlayRecord.setOnClickListener(this);
        tvZan.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Any non-empty thumbUpState other than "0" counts as already liked and gets the filled
        // icon.
        if (!TextUtils.isEmpty(mPpsitem.thumbUpState) && !"0".equals(mPpsitem.thumbUpState)) {
            Drawable drawable = getResources().getDrawable(R.drawable.paitsadallzan);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's
            // intrinsic minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvZan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.paitsaidzan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvZan.setCompoundDrawables(drawable, null, null, null);
        }
        ppsPlayer = new PPSRecordPlayer(this);
        ppsZanController = new PPSZanController(this);
        ivPpsIcon.setVisibility(View.GONE);
        iconUser.setVisibility(View.VISIBLE);
        // Delete mode reveals the delete button. Submit mode swaps the like and comment row for
        // the submit button.
        if (TYPE_DELETE.equals(type)) {
            ibDelete.setVisibility(View.VISIBLE);
            ibDelete.setOnClickListener(this);
        } else if (TYPE_SUBMIT.equals(type)) {
            rlZan.setVisibility(View.GONE);
            ibSubmit.setVisibility(View.VISIBLE);
            ibSubmit.setOnClickListener(this);
        }

        // Viewport for fitting and panning: full screen width, and height minus the status bar.
        int[] screenSize = getScreenSize();
        mScreenWidth = screenSize[0];
        mScreenHeight = screenSize[1] - getStatusBarHeight();
        CommonUtil.getScreenParams(this);
        // Request manager bound to this activity. initData skips picture loading while this is
        // still null.
        Glidemanager = GlideUtils.getRequestManager(this);
    }

    RequestManager Glidemanager;

    @Override
    public void onNetSuccess(String tag, String result) {
        // A like reply passes its "result" field to the controller. A reply that fails to parse is
        // ignored.
        if ("savePaipaisthumbsUp".equals(tag)) {
            try {
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                String result1 = person.getString("result");
                ppsZanController.onZanResult(result1);
            } catch (Exception e) {
            }

        } else if ("deleteRecord".equals(tag)) {
            // A successful delete closes the screen with RESULT_CODE_DELETE, so the caller can
            // drop the item.
            setResult(RESULT_CODE_DELETE);
            this.finish();
        } else if ("savePaipaisSummitWorkRecord".equals(tag)) {//提交后返回录音id
            try {
                JSONObject results = new JSONObject(result);
                String result2 = results.getString("result");
                int recordId = results.getInt("recordId");
                upItem.recordId = recordId;
                if (result2.equals("1")) {
                    Intent intt = new Intent(PPSInfoActivity.this, FeedBackPaitSaitActivity.class);
                    intt.putExtra("UpSuccItem", upItem);
                    startActivity(intt);
                    finish();
                } else {
                    Toast.makeText(PPSInfoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException arg0, String arg1) {
        // Each request tag has its own failure message. Unknown tags get the generic load-failure
        // text.
        if (tag.equals("savePaipaisthumbsUp")) {
            ToastUtils.show(this, getResources().getString(R.string.zan_fail));
        } else if (tag.equals("deleteRecord")) {
            ToastUtils.show(this, getResources().getString(R.string.pps_delete_fail));
        } else if (tag.equals("savePaipaisSummitWorkRecord")) {
            Toast.makeText(PPSInfoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
        } else {
            ToastUtils.show(this, getResources().getString(R.string.load_false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                ppsZanController.share(mPpsitem);
                break;
            case R.id.tv_zan:
                // tvJia1 and tvZan are passed so the controller can show the +1 and update the
                // count text, which backPress reads later.
                ppsZanController.zan(mPpsitem, tvJia1, tvZan);
                break;
            case R.id.tv_comment:
                ppsZanController.comment(mPpsitem);
                break;
            case R.id.btn_play_record:
                // A tap while sound is playing is ignored, so playback is not restarted.
                if (!ppsPlayer.isPlaying()) {
                    ppsPlayer.play(mPpsitem.soundUrl, mProPlayer, btnPlayRecord, true);
                }
                break;
            case R.id.iv_pps_info_back:
                backPress();
                break;
            case R.id.iv_pps_info_delete:
                // The delete request is sent only when checkNetWork returns true. Otherwise the
                // dialog stays open.
                ShowDialogUtil.showAlertDialog(this,
                        "提示",
                        "是否删除该作品？",
                        "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (checkNetWork()) {
                                    dialog.dismiss();
                                    deletePps();
                                }
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        },
                        false);
                break;
            case R.id.ib_submit:
                submitPps();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through backPress too, so a result is set on every exit path.
        backPress();
    }

    /**
     * Outside submit mode, the displayed like count and the comment count that the comment screen
     * returned (not the "99+" shown) are compared with those the screen was opened with. Only when
     * either changed is the updated item returned, so the caller can refresh its row.
     */
    private void backPress() {
        if (!TYPE_SUBMIT.equals(type)) {
            String zan_sum = tvZan.getText().toString();
            // The tag holds the raw count returned by the comment screen, not the "99+" text.
            // Without a tag, the original count is used.
            String comment_sum = tvComment.getTag() != null ? (String) tvComment.getTag() : mPpsitem.commentNumber;
            // Like state is derived from whether the count moved. Example: opened with "5" and now
            // showing "6" gives thumbUpState "1"; unchanged gives "0".
            if (zan_sum.equals(mPpsitem.pointNumber)) {
                mPpsitem.thumbUpState = "0";
            } else {
                mPpsitem.thumbUpState = "1";
            }
            if (zan_sum.equals(mPpsitem.pointNumber) && comment_sum.equals(mPpsitem.commentNumber)) {
                setResult(RESULT_OK);
            } else {
                mPpsitem.pointNumber = zan_sum;
                mPpsitem.commentNumber = comment_sum;
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ppsitem", mPpsitem);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
            }
        }
        // In submit mode the screen closes without setting any result.
        this.finish();
    }

    public static final int RESULT_CODE_DELETE = 0x01bc;

    /**
     * 提交作品
     */
    private void submitPps() {
        // Submitting starts the recording upload. The record itself is posted only after the
        // upload returns a voice URL.
        uploading();
    }

    UpSuccItem upItem;
    String serverUrl;
    /**
     * Written by the upload thread and read by the handler on the main thread before
     * initUploadData sends it.
     */
    String voiceUrl = null;

    /**
     * Parameters are positional and sent in this order: domain, student id, picture upload url,
     * voice url, title, description, score. Apostrophes in the title are replaced with backticks.
     */
    private void initUploadData() {
        LinkedList<String> list = new LinkedList<>();
        list.add(AccentZSharedPreferences.getDomain(this));
        list.add(AccentZSharedPreferences.getStuId(this));
        list.add(mPpsitem.uploadurl);
        list.add(voiceUrl);
        list.add(mPpsitem.title.replace("'", "`"));
        list.add(mPpsitem.describe);
        list.add(mPpsitem.score + "");
        requestGetNetData("savePaipaisSummitWorkRecord", list, false);
    }

    /**
     * Receives the upload thread's results on the thread that created it. 0 shows a non-cancelable
     * progress dialog, 1 carries the voice URL and posts the record, 2 closes the dialog and
     * reports failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ShowDialogUtil.showProressNotCancel(PPSInfoActivity.this, "上传中", false);
                    break;
                case 1:
                    String url = (String) msg.obj;
                    voiceUrl = url;
                    initUploadData();
                    break;
                case 2:
                    ShowDialogUtil.closeProgress();
                    Toast.makeText(PPSInfoActivity.this, "上传失败，请检查网络", Toast.LENGTH_LONG).show();
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 上传文件
     */
    public void uploading() {
        // Upload endpoint, with domain and user id in the query string.
        serverUrl = "http://img2txt.service.example/Img2TxtService?tag=uploadFile&domain=" + AccentZSharedPreferences.getDomain(this) + "&userId=" + AccentZSharedPreferences.getStuId(this);
        new Thread() {
            public void run() {
                // Obtained up front but sent only on success, carrying the voice URL.
                Message message = Message.obtain();

                // The dialog is shown through the handler because this code runs off the main
                // thread.
                handler.sendEmptyMessage(0);
                // Always uploads the fixed file Nrecord.wav under PATH_PPS_RECODE. The reply is
                // expected to be JSON holding "voiceUrl".
                String response = Commutil.testUpload(serverUrl, new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav"));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    voiceUrl = jsonObject.getString("voiceUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the reply leaves voiceUrl null, which selects
                    // the failure message.
                    voiceUrl = null;
                }
                if (voiceUrl != null) {//上传成功
                    message.what = 1;
                    message.obj = voiceUrl;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }


    /**
     * Deletes by item id. The reply returns under the "deleteRecord" tag.
     */
    private void deletePps() {
        LinkedList<String> list = new LinkedList<>();
        list.add(mPpsitem.id + "");
        requestGetNetData("deleteRecord", list);
    }


    /**
     * Tap toggle for the overlay. Hiding it also hides the delete button, and showing it restores
     * that button only in delete mode.
     */
    private void imageClick() {
        if (ivPpsInfoBack.getVisibility() == View.VISIBLE) {
            ivPpsInfoBack.setVisibility(View.GONE);
            layoutUser.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            ibDelete.setVisibility(View.GONE);
        } else {
            ivPpsInfoBack.setVisibility(View.VISIBLE);
            layoutUser.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            if ("delete".equals(type))
                ibDelete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen returns its count under KEY_COMMENT_COUNT. The -1 default, used when
        // it is absent, leaves both the text and the tag as they were.
        if (requestCode == PPSConstants.REQUESTCODE_COMMENT && resultCode == RESULT_OK) {
            int count = data.getIntExtra(PPSCommentActivity.KEY_COMMENT_COUNT, -1);
            if (count > 99) {
                tvComment.setText("99+");
            } else if (count != -1) {
                tvComment.setText(count + "");
            }
            if (count != -1) {
                // The raw count is kept in the tag because the visible text may read "99+".
                // backPress compares this value.
                tvComment.setTag(count + "");
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player when initWeight created one, and drops Glide's memory cache, which
        // holds the full-size picture loaded here.
        super.onDestroy();
        if (ppsPlayer != null) ppsPlayer.release();
        Glide.get(this).clearMemory();
    }

}
