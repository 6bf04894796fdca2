/*
 * Shows one dubbing work passed in as a VoiceItem and lets the user play its video, praise it,
 * open its comments and browse the same user's other works. Each onResume re-requests the record
 * for item.id. The reply fills the header views, stores itemMore and playId, and then requests the
 * user's work list for a horizontal RecyclerView. Tapping play goes through a network check and a
 * transcoding request before the VideoView starts. Picking another work from the list or from a
 * child screen rewrites item, so later reloads, shares, praises and comments target that work, and
 * leaving returns a praise count string to the caller.
 */
package com.raltadex.ycode.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltadex.accentz2.adapter.HisVoiceAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.CommendListActivity;
import com.raltadex.accentz2.plaza.HisVoiceActivity;
import com.raltadex.accentz2.plaza.SameVoiceActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import net.sourceforge.simcpux.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户作品
 *
 */
public class UserVoiceNoHeadActivity extends BaseActivity implements View.OnClickListener, HisVoiceAdapter.OnItemClickLitener {
    /**
     * Looked up lazily in player and set back to null by pausePlayer, so it is non-null only
     * between starting a video and stopping it.
     */
    VideoView iv_player;
    RoundImageView iv_userIcon;
    /**
     * Created for each playback in player and dropped in pausePlay; the buffering listener checks
     * it for null because pausePlay can clear it while the player is still reporting.
     */
    MediaController mc;
    ImageView btn_player, iv_bg_player;
    RelativeLayout rl_player;
    TextView tv_userName, tv_userInfo, tv_userCreateTime, tv_comment, tv_userZan, tv_jia1, tv_more;
    RecyclerView hls_listView;
    RatingBar rb_num;
    ScrollView scv_view;
    LinearLayout ll_defult;

    int chooiceIndex;
    ProgressBar prog = null;
    /**
     * Latest user work list; onItemClick indexes its data, so positions match the adapter built
     * from this same list.
     */
    PlazeBean hisBean;
    /**
     * Id sent for transcoding. It is set from the loaded record, a list pick or a child result,
     * and stays null until one of those happens, in which case flv2Mp4 sends nothing.
     */
    String playId;
    /**
     * Incoming work from the intent. changeItemData overwrites its id and other fields, so it
     * follows the work currently shown rather than the one first passed in.
     */
    VoiceItem item;
    /**
     * Full record of the shown work. It is null until the first record load or pick, which is why
     * the similar-voice and more buttons do nothing before then.
     */
    PlazeBean.VoiceItemMore itemMore;
    CommentListBean.CommentItem sendItem;

    //返回给调用页面的点赞数
    private String parims = "";

    /**
     * Binds the views and click listeners; the work list gets a horizontal LinearLayoutManager
     * here, and its adapter is attached later in onNetSuccess.
     */
    @Override
    public void initWeight() {
        findViewById(R.id.home_sm).setOnClickListener(this);
        ll_defult = (LinearLayout) findViewById(R.id.ll_defult);
        scv_view = (ScrollView) findViewById(R.id.sv_scrol);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        rb_num = (RatingBar) findViewById(R.id.rb_num);
        prog = (ProgressBar) findViewById(R.id.secondBar);
        findViewById(R.id.tv_some_voice).setOnClickListener(this);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        iv_userIcon = (RoundImageView) findViewById(R.id.iv_userIcon);
        tv_userZan = (TextView) findViewById(R.id.tv_zan);
        tv_userZan.setOnClickListener(this);
        tv_jia1 = (TextView) findViewById(R.id.tv_jia1);
        findViewById(R.id.iv_share).setOnClickListener(this);
        tv_userInfo = (TextView) findViewById(R.id.tv_userInfo);
        tv_userCreateTime = (TextView) findViewById(R.id.tv_userCreateTime);
        hls_listView = (RecyclerView) findViewById(R.id.hls_listView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hls_listView.setLayoutManager(manager);
        btn_player = (ImageView) findViewById(R.id.iv_player_button);
        rl_player = (RelativeLayout) findViewById(R.id.rl_player);
        iv_bg_player = (ImageView) findViewById(R.id.iv_bg_player);
        btn_player.setOnClickListener(this);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
    }


    /**
     * The work comes from the "data" extra; the reload in onResume dereferences item, so the
     * launching intent must carry it.
     */
    @Override
    public void initBundleData() {
        item = (VoiceItem) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initData() {

    }


    /**
     * Asks the server for a playable URL for this work id, and the reply is handled in
     * onNetSuccess under the same tag. An empty id, for example before any record has loaded,
     * shows the failure toast and sends no request.
     */
    private void flv2Mp4(String playId) {
        if (TextUtils.isEmpty(playId)) {
            ToastUtils.show(this, getString(R.string.get_failed_please_check));
            return;
        }
        LinkedList<String> body = new LinkedList<>();
        body.add(playId);
        requestGetNetData("dubbingTranscodingForPhone", body);
    }

    /**
     * The body is the work's dubbingUserId and domain followed by a fixed "0"; the reply replaces
     * the RecyclerView adapter in onNetSuccess.
     */
    private void requestHisVoice(PlazeBean.VoiceItemMore temp) {
        LinkedList<String> bodyList = new LinkedList<>();
        bodyList.add(temp.dubbingUserId);
        bodyList.add(temp.domain);
        bodyList.add("0");
        requestGetNetData("queryHisVoiceForPhone", bodyList);
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_voice_nohead);
    }


    /**
     * 做动画
     *
     * @param tv_visibility 显示+1添加的布局
     */
    private void priser(final BaseActivity act, final TextView tv_src, final TextView tv_visibility) {
        // The +1 label fades in over 1000 ms from alpha 0.01 to 1.0. When the fade ends, the label
        // is hidden again and the source TextView's top icon switches to the pressed praise
        // drawable.
        tv_visibility.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0.01f, 1.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_visibility.setVisibility(View.INVISIBLE);
                Drawable able = act.getResources().getDrawable(R.drawable.zan_pressed);
                // Bounds must be set because setCompoundDrawables, unlike
                // setCompoundDrawablesWithIntrinsicBounds, uses the drawable's own bounds.
                able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
                tv_src.setCompoundDrawables(null, able, null, null);
            }
        });
        tv_visibility.startAnimation(anim);
        // The work list is re-requested as soon as the animation starts, not in onAnimationEnd.
        requestHisVoice(itemMore);
    }

    /**
     * Dispatches each reply by request tag; a tag not listed here is ignored.
     */
    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("findDubbingRecordForPhone")) {
            PlazeBean bean = Commutil.useJsonReader(result, PlazeBean.class);
            // Only the first record of the response is used; an empty data list is reported as a
            // failed load before any view is filled.
            if (bean.data.isEmpty()) {
                ToastUtils.show(this, getString(R.string.get_failed_please_check));
                return;
            }
            itemMore = bean.data.get(0);//使用配音信息
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), itemMore.headPortraitUrl, iv_userIcon);
            // playId and the cover both come from the first record, so pressing play transcodes
            // exactly this work.
            playId = bean.data.get(0).id;
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(bean.data.get(0).imgUrl, "_big.jpg"), iv_bg_player);
            tv_comment.setText(itemMore.messageNum);
            tv_userZan.setText(itemMore.praiseNum + "");
            int num = Integer.parseInt(itemMore.praiseNum);
            // Counts below 1000 are shown unchanged, so 999 stays 999.
            if (num < 1000) {
                tv_userZan.setText("" + itemMore.praiseNum);
            } else if (num < 10000 && (num >= 1000)) {
                // Counts from 1000 to 9999 are shown in thousands with integer division and a unit,
                // so 1500 displays as 1千 and 9999 as 9千.
                tv_userZan.setText("" + Integer.valueOf(num / 1000) + "千");
            } else {
                // Counts of 10000 and above are shown in ten-thousands, so 25000 displays as 2万. A
                // praiseNum that is not a whole number makes parseInt throw before this branch is
                // reached.
                tv_userZan.setText("" + Integer.valueOf(num / 10000) + "万");
            }
            tv_userName.setText(itemMore.cname);
            tv_userInfo.setText(itemMore.userName + "  " + itemMore.className);
            tv_userCreateTime.setText(itemMore.createTime);
            rb_num.setRating(DubbingUtil.getStarsByFloatScore(itemMore.score));
            // Keeps the share icon in step with the loaded record, so showShareWindows(item) uses
            // this image.
            item.shareIcon = itemMore.imgUrl;//分享Icon
            // The list request needs dubbingUserId and domain from itemMore, so it can only be
            // sent once the record has arrived.
            requestHisVoice(itemMore);
        } else if (tag.equals("queryHisVoiceForPhone")) {

            hisBean = Commutil.useJsonReader(result, PlazeBean.class);
            // A new adapter is built for every reply, so the list shows only the latest response.
            HisVoiceAdapter hisAdapter = new HisVoiceAdapter(this);
            hisAdapter.setListData(hisBean.data);
            hisAdapter.setOnItemClickLitener(this);
            hls_listView.setAdapter(hisAdapter);
            // The more link appears only when at least 6 works came back: 5 hides it and 6 shows
            // it.
            if (hisBean.data.size() < 6) {
                tv_more.setVisibility(View.GONE);
            } else {
                tv_more.setVisibility(View.VISIBLE);
            }

        } else if (tag.equals("ifHasPraiseTodayForPhone")) {

            try {
                JSONObject obj = new JSONObject(result);
                // Code 1 means the praise counted, and the server's new praiseNum is shown before
                // the animation. Any other code, including a missing result that optInt reads as
                // 0, shows the already-praised toast.
                int resultCode = obj.optInt("result");
                switch (resultCode) {
                    case 1://点赞成功，上面返回了praiseNum
                        int praiseNum = obj.optJSONObject("data").optInt("praiseNum");
                        tv_userZan.setText(praiseNum + "");
                        priser(this, tv_userZan, tv_jia1);
                        break;
                    default://点赞失败或者今天点过赞了
                        ToastUtils.show(UserVoiceNoHeadActivity.this, getString(R.string.toast_zan_yidian));
                        break;
                }

            } catch (JSONException e) {
                // A malformed body is only logged, so the count and the icon stay unchanged.
                e.printStackTrace();
            }
        } else if (tag.equals("dubbingTranscodingForPhone")) {
            String videoUrl = "";
            try {
                JSONObject obj = new JSONObject(result);
                // The URL is kept only when result is 1. Any other code, a missing data field or
                // unparsable JSON leaves it empty and ends in the URL-error toast.
                if (obj.optInt("result") == 1) {
                    videoUrl = obj.optString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.show(UserVoiceNoHeadActivity.this, getString(R.string.toast_video_url_error));
                return;
            }
            // The cover layout is hidden so the VideoView is visible; pausePlay shows the cover
            // again when playback stops.
            rl_player.setVisibility(View.GONE);
            player(videoUrl);
        }
    }

    /**
     * Every failed request shows a toast. Only the praise request gets a network-specific message,
     * and all other tags share the generic one.
     */
    @Override
    public void onNetError(String tag, HttpException exception, String message) {
        if (tag.equals("ifHasPraiseTodayForPhone")) {
            ToastUtils.show(this, (getString(R.string.toast_zan_failed_net)));
        } else if (tag.equals("dubbingTranscodingForPhone")) {
            ToastUtils.show(this, (getString(R.string.get_failed_please_check)));
        } else if (tag.equals("queryHisVoiceForPhone")) {
            ToastUtils.show(this, (getString(R.string.get_failed_please_check)));
        } else {
            ToastUtils.show(this, (getString(R.string.get_failed_please_check)));
        }
    }


    /**
     * The icon is reset to unpraised because the record reply never sets it. The view also scrolls
     * back to the top before the record is re-requested for item.id, which may be a work picked
     * from the list.
     */
    private void refreshData() {
        Drawable able = getResources().getDrawable(R.drawable.zan_normal);
        able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
        tv_userZan.setCompoundDrawables(null, able, null, null);
        scv_view.scrollTo(0, 0);
        initFindData(item);
    }

    /**
     * 请求作品详情
     */
    public void initFindData(VoiceItem item) {
        LinkedList<String> bodyList = new LinkedList<String>();
        bodyList.add(item.id);
        requestGetNetData("findDubbingRecordForPhone", bodyList);
    }


    /**
     * Runs on the first start and on every return, for example from comments, so the record is
     * fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Returns the praise count through the launching intent with RESULT_OK. parims is filled from
     * the label only while it is empty, so a count captured earlier by onItemClick wins: if 12 was
     * shown and the user then picked a work with 30, back returns "12".
     */
    private void check() {
        Intent in = getIntent();
        if (TextUtils.isEmpty(parims))
            parims = tv_userZan.getText().toString();
        in.putExtra("parims", parims);
        setResult(RESULT_OK, in);
        finish();
    }
    /**
     * Back always goes through check, so the caller always receives RESULT_OK with parims.
     */
    @Override
    public void onBackPressed() {
        check();
    }

    @Override
    public void onClick(View arg0) {
        // The cases that leave this screen pause the video first, so playback does not go on
        // behind the next screen.
        switch (arg0.getId()) {
            case R.id.home_sm:
                pausePlayer();
                check();
                break;
            case R.id.iv_player_button:
                checkNet();
                break;
            case R.id.iv_share:
                showShareWindows(item);
                break;
            case R.id.tv_zan:
                // Uses item.id, which after any pick is the id of the work now shown.
                requestPraise(item.id);//今日是否点赞过
                break;
            case R.id.tv_comment:
                //查看留言
                pausePlayer();
                Intent intt = new Intent(UserVoiceNoHeadActivity.this, CommendListActivity.class);
                intt.putExtra("data", item);
                startActivity(intt);
                break;
            case R.id.tv_some_voice:
                // Ignored until a record has loaded, because the next screen is passed itemMore.
                if (itemMore != null) {
                    pausePlayer();
                    Intent intts = new Intent(UserVoiceNoHeadActivity.this, SameVoiceActivity.class);
                    intts.putExtra("data", itemMore);
                    intts.putExtra("realName", item.realName);
                    // Both child screens use request code 99 and reply with a work under "data",
                    // which onActivityResult shows.
                    startActivityForResult(intts, 99);
                }

                break;
            case R.id.tv_more:
                if (null != itemMore) {
                    pausePlayer();
                    Intent more_intt = new Intent(UserVoiceNoHeadActivity.this, HisVoiceActivity.class);
                    // HisVoiceActivity receives the whole record under the key "userId".
                    more_intt.putExtra("userId", itemMore);
                    more_intt.putExtra("realName", item.realName);
                    startActivityForResult(more_intt, 99);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 作品
     * 回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scrolls back to the top for any result, even a canceled one without data.
        scv_view.scrollTo(0, 0);
        if (data != null) {
            // A code 99 result switches the views and item to the returned work, as onItemClick
            // does, and reloads the list for that work's user. Because onResume runs after
            // onActivityResult, refreshData then re-fetches the record for the new item.id.
            if (requestCode == 99) {//查看更多作品
                PlazeBean.VoiceItemMore tempItem = (PlazeBean.VoiceItemMore) data.getSerializableExtra("data");
                tv_comment.setText(tempItem.messageNum);
                tv_userZan.setText(tempItem.praiseNum);
                tv_userName.setText(tempItem.cname);
                tv_userInfo.setText(tempItem.userName + "  " + tempItem.className);
                tv_userCreateTime.setText(tempItem.createTime);
                rb_num.setRating(DubbingUtil.getStarsByFloatScore(tempItem.score));
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(tempItem.imgUrl, "_big.jpg"), iv_bg_player);
                playId = tempItem.id;
                Drawable able = getResources().getDrawable(R.drawable.zan_normal);
                able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
                tv_userZan.setCompoundDrawables(null, able, null, null);
                changeItemData(tempItem);
                // pausePlay only restores the cover and drops the controller; it does not pause
                // the video or clear iv_player, unlike pausePlayer.
                pausePlay();
                requestHisVoice(tempItem);
            }
        }

    }


    /**
     * 观看视频
     */
    @SuppressLint("NewApi")
    private void player(String videoUrl) {
        // pausePlayer clears the VideoView and pausePlay clears the controller, so each playback
        // looks the view up again and creates a fresh MediaController with no fast-forward
        // buttons.
        if (iv_player == null)
            iv_player = (VideoView) findViewById(R.id.iv_voice_player);
        if (mc == null) {
            mc = new MediaController(this, false);
            iv_player.setMediaController(mc);
        }

        // The controller stays hidden and the spinner stays visible until buffering shows that
        // playback has moved.
        mc.setVisibility(View.GONE);
        mc.setAnchorView(iv_player);
        iv_player.setVideoURI(Uri.parse(videoUrl));
        iv_player.requestFocus();
        btn_player.setVisibility(View.GONE);
        prog.setVisibility(View.VISIBLE);
        iv_player.start();
        // Error and completion both go through pausePlayer to restore the cover and play button.
        // Returning true marks the error as handled, so the VideoView shows no dialog of its own
        // and skips the completion listener.
        iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                pausePlayer();
                ToastUtils.show(UserVoiceNoHeadActivity.this, getString(R.string.toast_video_failed));
                return true;
            }
        });

        iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                pausePlayer();
                ToastUtils.show(UserVoiceNoHeadActivity.this, getString(R.string.toast_video_play_finish));
            }
        });
        iv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        if (mc != null) {
                            mc.setVisibility(View.GONE);
                        }
                        //开始播放后隐藏加载进度并显示控制条
                        if (mediaPlayer.getCurrentPosition() >= 2) {
                            prog.setVisibility(View.GONE);
                            if (mc != null) {
                                mc.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Leaving the screen stops playback, and it restarts only through the play button.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * 暂停视频并释放播放器引用
     */
    public void pausePlayer() {
        // Does nothing unless a VideoView is held, so the repeated calls from onPause, onDestroy
        // and the click handlers have no effect after the first. The reference is dropped last, so
        // the next play repeats the lookup in player.
        if (iv_player != null) {
            pausePlay();
            iv_player.setOnTouchListener(null);
            iv_player.setOnClickListener(null);
            iv_player.pause();
            iv_player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pausePlayer();
    }

    private void pausePlay() {
        // Restores the idle look: hides the spinner, disables and drops the controller, and shows
        // the cover and play button.
        prog.setVisibility(View.GONE);
        if (mc != null) {
            mc.setVisibility(View.GONE);
            mc.setEnabled(false);
            mc = null;
        }
        rl_player.setVisibility(View.VISIBLE);
        btn_player.setVisibility(View.VISIBLE);
    }

    /***
     * recycleView自定义点击
     **/
    @Override
    public void onItemClick(View view, int position) {
        // Captures the displayed praise count before it is overwritten, then shows the tapped
        // entry of hisBean, resets the icon, rewrites item and stops playback. The list is not
        // re-requested.
        if (TextUtils.isEmpty(parims))
            parims = tv_userZan.getText().toString();
        PlazeBean.VoiceItemMore hisTempBean = hisBean.data.get(position);
        tv_comment.setText(hisTempBean.messageNum);
        tv_userZan.setText(hisTempBean.praiseNum);
        tv_userName.setText(hisTempBean.cname);
        tv_userInfo.setText(hisTempBean.userName + "  " + hisTempBean.className);
        tv_userCreateTime.setText(hisTempBean.createTime);
        rb_num.setRating(DubbingUtil.getStarsByFloatScore(hisTempBean.score));
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(hisTempBean.imgUrl, "_big.jpg"), iv_bg_player);
        playId = hisTempBean.id;
        Drawable able = getResources().getDrawable(R.drawable.zan_normal);
        able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
        tv_userZan.setCompoundDrawables(null, able, null, null);
        changeItemData(hisTempBean);
        pausePlayer();
    }

    /**
     * Keeps itemMore and item in step with the shown work. item.realName takes the work's
     * userName, and that value is later passed to the child screens. Because item.id changes, the
     * next reload, praise, share and comment all target the picked work.
     */
    private void changeItemData(PlazeBean.VoiceItemMore temp) {
        itemMore = temp;
        item.dubbingUserId = temp.dubbingUserId;
        item.id = temp.id;
        item.cname = temp.cname;
        item.shareIcon = temp.imgUrl;
        item.realName = temp.userName;

    }

    /**
     * 提示播放视频
     */
    private void checkNet() {

        // Network type 1 starts the transcoding request directly. Every other value, 0 included,
        // first shows the same confirm dialog, whose positive button starts the request and whose
        // negative button just dismisses it.
        if (AndroidUtils.getNetWorkType(this) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_net_tip_wifi));
            builder.setTitle(getString(R.string.dialog_title));
            builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    flv2Mp4(playId);

                }
            });
            builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface pDialog, int which) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            builder.create().show();
        } else if (1 == AndroidUtils.getNetWorkType(this)) {
            flv2Mp4(playId);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_net_tip_wifi));
            builder.setTitle(getString(R.string.dialog_title));
            builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    flv2Mp4(playId);
                }
            });
            builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface pDialog, int which) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            builder.create().show();
        }

    }

}
