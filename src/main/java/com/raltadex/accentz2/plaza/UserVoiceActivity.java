/*
 * Shows one dubbing record with its author, praise count, star rating and a horizontal list of
 * that user's other dubbings, and plays the record's video on demand. Each time the screen comes
 * to the foreground, refreshData requests "findDubbingRecordForPhone". The success branch of
 * onNetSuccess fills the views, stores itemMore and playId, then requests "queryHisVoiceForPhone"
 * to fill the list. The play button requests "dubbingTranscodingForPhone" and plays the URL that
 * comes back. Picking a list entry, or getting a result from a child screen, swaps the shown
 * record in place through changeItemData, which rewrites fields of item that later requests,
 * praise and share read.
 */
package com.raltadex.accentz2.plaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.VideoView;

import com.raltadex.accentz2.adapter.HisVoiceAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//用户自己看自己的
public class UserVoiceActivity extends BaseActivity implements View.OnClickListener, HisVoiceAdapter.OnItemClickLitener {
    /**
     * Record passed in as extra "data". changeItemData overwrites its id, cname, shareIcon and
     * realName, so after a switch every later use of item refers to the switched-to record.
     */
    VoiceItem item;
    //缓存当前播放的配音id
    String playId;
    TextView tv_comment, tv_userZan, tv_userName, tv_userInfo, tv_userCreateTime, tv_title, tv_jia1, tv_more;
    RoundImageView iv_userIcon;
    /**
     * Looked up lazily in player() and set back to null by pausePlayer, so it is non-null only
     * while a playback session is open.
     */
    VideoView iv_player;
    RecyclerView hls_listView;
    ScrollView scv_view;
    ImageView btn_player, iv_bg_player;
    /**
     * Created on the first play of a session and dropped by pausePlay, so each new play builds a
     * fresh controller.
     */
    MediaController mc;
    RelativeLayout rl_player;
    RatingBar rb_num;
    LinearLayout ll_defult;
    /**
     * Text copies of the comment and praise views, captured when a snapshot is added to mList.
     */
    String comment;
    String parims;
    /**
     * Extra "type", default 0. Only the value 1 turns on collecting snapshots into mList and
     * returning them on back.
     */
    int type = 0;
    ProgressBar prog = null;
    /**
     * itemMore is the record currently shown; it stays null until the first record loads and
     * guards the "same voice" and "more" buttons. mHisTempBean is the latest snapshot.
     */
    PlazeBean.VoiceItemMore itemMore, mHisTempBean;
    CommentListBean.CommentItem sendItem;
    /**
     * Last parsed list response. onItemClick indexes hisBean.data by the adapter position, so this
     * list must match the one the adapter was given.
     */
    PlazeBean hisBean;
    /**
     * With type 1, each list click adds one snapshot and back adds one more. Opening two entries
     * and then leaving returns three items.
     */
    private List<PlazeBean.VoiceItemMore> mList = new ArrayList<PlazeBean.VoiceItemMore>();

    /**
     * Binds views and click listeners. It reads item.cname, so initBundleData must already have
     * set item.
     */
    @Override
    public void initWeight() {
        this.findViewById(R.id.home_sm).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText(item.cname);
        this.findViewById(R.id.upload_lessons).setOnClickListener(this);
        ll_defult = (LinearLayout) findViewById(R.id.ll_defult);
        scv_view = (ScrollView) findViewById(R.id.sv_scrol);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        rb_num = (RatingBar) findViewById(R.id.rb_num);
        prog = (ProgressBar) findViewById(R.id.secondBar);
        this.findViewById(R.id.tv_some_voice).setOnClickListener(this);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        iv_userIcon = (RoundImageView) findViewById(R.id.iv_userIcon);
        tv_userZan = (TextView) findViewById(R.id.tv_zan);
        tv_userZan.setOnClickListener(this);
        tv_jia1 = (TextView) findViewById(R.id.tv_jia1);
        this.findViewById(R.id.iv_share).setOnClickListener(this);
        tv_userInfo = (TextView) findViewById(R.id.tv_userInfo);
        tv_userCreateTime = (TextView) findViewById(R.id.tv_userCreateTime);
        hls_listView = (RecyclerView) findViewById(R.id.hls_listView);
        // The user's other dubbings scroll sideways.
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

    @Override
    public void initBundleData() {
        // Stays null if the extra is absent, and initWeight and initFindData both dereference it.
        item = (VoiceItem) this.getIntent().getSerializableExtra("data");
        type = this.getIntent().getIntExtra("type", 0);
    }

    /**
     * Nothing loads here; the first request is made from onResume through refreshData.
     */
    @Override
    public void initData() {

    }

    // 加载网络播放vedio
    private void flv2Mp4(String playId) {
        // A null or empty playId only shows a toast. This happens before the first record loads,
        // when playId is still unset. Otherwise the id is the sole parameter of the transcoding
        // request, and its reply yields the video URL.
        if (TextUtils.isEmpty(playId)) {
            ToastUtils.show(UserVoiceActivity.this, "数据加载异常，请检查网络");
        } else {
            LinkedList<String> body = new LinkedList<>();
            body.add(playId);
            this.requestGetNetData("dubbingTranscodingForPhone", body);
        }
    }

    private void requestHisVoice(PlazeBean.VoiceItemMore temp) {
        // Parameters go in order: user id, domain, then the literal "0". The reply is handled
        // under the "queryHisVoiceForPhone" tag.
        LinkedList<String> bodyList = new LinkedList<>();
        bodyList.add(temp.dubbingUserId);
        bodyList.add(temp.domain);

        bodyList.add("0");
        this.requestGetNetData("queryHisVoiceForPhone", bodyList);
    }

    public void initLayout() {
        this.setContentView(R.layout.activity_user_voice);
    }

    /**
     * Fades the label tv_visibility from alpha 0.01 to 1 over 1000 ms. Afterwards it hides the
     * label and puts the pressed praise icon above tv_src. It then re-requests the user's list if
     * a record is shown.
     */
    private void priser(final BaseActivity act, final TextView tv_src, final TextView tv_visibility) {
        tv_visibility.setVisibility(View.VISIBLE);
        // 点赞的动画效果
        AlphaAnimation anim = new AlphaAnimation((float) 0.01, 1);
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
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size.
                able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
                tv_src.setCompoundDrawables(null, able, null, null);
            }
        });
        tv_visibility.startAnimation(anim);
        if (itemMore != null) {
            requestHisVoice(itemMore);
        }

    }

    /**
     * Dispatches on the request tag. Each branch handles one of the four requests this screen
     * makes.
     */
    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("findDubbingRecordForPhone")) {// 获取当前配音记录
            try {
                // Only the first element of data is shown. A missing or empty data list gives the
                // toast instead.
                PlazeBean bean = gson.fromJson(result, PlazeBean.class);
                if (bean != null && bean.data != null && bean.data.size() > 0) {
                    itemMore = bean.data.get(0);
                    playId = itemMore.id;
                    GlideUtils.loadImage(GlideUtils.getRequestManager(UserVoiceActivity.this), itemMore.headPortraitUrl, iv_userIcon);
                    GlideUtils.loadImage(GlideUtils.getRequestManager(UserVoiceActivity.this), replaceShareUrlStr(itemMore.imgUrl, "_big.jpg"), iv_bg_player);

                    tv_comment.setText(itemMore.messageNum);
                    tv_userZan.setText("" + itemMore.praiseNum);
                    int num = Integer.parseInt(itemMore.praiseNum);
                    // Counts of 1000 or more are shown by integer division with a unit suffix;
                    // for example, 2500 shows as "2千" and 25000 shows as "2万". Integer.parseInt
                    // throws on a non-numeric praiseNum, and the outer catch then skips every line
                    // after this one.
                    if (num < 1000) {
                        tv_userZan.setText("" + itemMore.praiseNum);
                    } else if (num < 10000 && num >= 1000) {
                        tv_userZan.setText("" + (Integer) (num / 1000) + "千");
                    } else {
                        tv_userZan.setText("" + (Integer) (num / 10000) + "万");
                    }
                    tv_userName.setText(itemMore.cname);
                    tv_userInfo.setText(itemMore.userName + "  " + itemMore.className);

                    tv_userCreateTime.setText(itemMore.createTime);
                    rb_num.setRating(DubbingUtil.getStarsByFloatScore(itemMore.score));
                    tv_title.setText(itemMore.cname);
                    // changeItemData below sets this same value again.
                    item.shareIcon = itemMore.imgUrl;
                    // The list request reads itemMore's user id and domain. changeItemData then
                    // makes this record current, so later refreshes ask for itemMore.id.
                    requestHisVoice(itemMore);   //请求 他的配音方法
                    changeItemData(itemMore);

                } else {
                    Toast.makeText(getApplicationContext(), "数据有些异常请稍后重试", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tag.equals("queryHisVoiceForPhone")) {
            try {
                // A parse failure is swallowed and hisBean keeps its previous value. An earlier
                // good list is then rebuilt instead of being cleared.
                hisBean = gson.fromJson(result, PlazeBean.class);
            } catch (Exception e) {

            }

            // A null bean or null data clears the list. An empty but present data list takes the
            // else branch, and "more" is hidden.
            if (hisBean == null || hisBean.data == null) {
                hls_listView.setAdapter(null);
                Toast.makeText(getApplicationContext(), "服务器数据有点异常，请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                HisVoiceAdapter hisAdapter = new HisVoiceAdapter(this);
                hisAdapter.setListData(hisBean.data);
                hisAdapter.setOnItemClickLitener(this);
                hls_listView.setAdapter(hisAdapter);

                // Fewer than 6 entries hides "more"; 6 or more shows it.
                if (hisBean.data.size() < 6) {//  当数据条数少于6条时 设置"更多 不可见
                    tv_more.setVisibility(View.GONE);
                } else {

                    tv_more.setVisibility(View.VISIBLE);
                }


            }
        } else if (tag.equals("ifHasPraiseTodayForPhone")) {
            try {
                JSONObject obj = new JSONObject(result);
                // Result 1 means the praise was accepted: the view shows the new count from
                // data.praiseNum and the animation plays. Every other value, including a missing
                // key (optInt gives 0), shows the already-praised toast.
                int resultCode = obj.optInt("result");
                switch (resultCode) {
                    case 1:
                        int praiseNum = obj.optJSONObject("data").optInt("praiseNum");
                        tv_userZan.setText("" + praiseNum);
                        priser(this, tv_userZan, tv_jia1);
                        break;
                    default:
                        ToastUtils.show(this, "你已经赞过了");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("dubbingTranscodingForPhone")) {// 点击播放时的数据处理
            // Stays empty on a parse error or a result other than 1, and both cases end in the
            // error toast below.
            String videoUrl = "";
            try {
                JSONObject obj = new JSONObject(result);
                int bob = obj.optInt("result");
                if (bob == 1) {
                    videoUrl = obj.optString("data");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.show(this, "视频地址请求出错,请稍后重试");

            } else {
                // Hides the cover overlay; pausePlay shows it again.
                rl_player.setVisibility(View.GONE);
                player(videoUrl);
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException error, String message) {
        // A failed praise request gets its own message; every other tag gets the generic one.
        if (tag.equals("ifHasPraiseTodayForPhone")) {
            ToastUtils.show(this, "网络异常，点赞失败");
        } else {
            ToastUtils.show(this, "网络异常，请重试");
        }
    }

    /**
     * Resets the praise icon to normal, scrolls to the top and re-requests the current record.
     * Because onResume calls this, the record reloads every time the screen returns, including
     * after the comment screen.
     */
    private void refreshData() {
        Drawable able = getResources().getDrawable(R.drawable.zan_normal);
        able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
        tv_userZan.setCompoundDrawables(null, able, null, null);
        scv_view.scrollTo(0, 0);
        initFindData(item);
    }

    public void initFindData(VoiceItem item) {   //请求当前配音记录
        LinkedList<String> bodyList = new LinkedList<>();
        // Uses item.id, which changeItemData keeps pointed at the displayed record. After a
        // switch, a refresh therefore reloads the switched-to record, not the one the screen was
        // opened with.
        bodyList.add(item.id);
        this.requestGetNetData("findDubbingRecordForPhone", bodyList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_sm:
                onBackPressed();
                break;
            case R.id.upload_lessons:
                // Stops playback before reloading so the video and the refreshed data cannot
                // disagree.
                pausePlayer();
                this.refreshData();
                break;
            case R.id.iv_player_button:
                flv2Mp4(playId);
                break;
            case R.id.iv_share:
                this.showShareWindows(item);
                break;
            case R.id.tv_zan:
                // item.id follows the displayed record, so the praise goes to whatever is on
                // screen.
                requestPraise(item.id);
                break;
            case R.id.tv_comment:
                pausePlayer();
                Intent intt = new Intent(this, CommendListActivity.class);
                intt.putExtra("data", item);

                this.startActivity(intt);
                break;
            case R.id.tv_some_voice:
                // Both navigation buttons do nothing until the first record has loaded.
                if (itemMore != null) {
                    pausePlayer();
                    Intent intts = new Intent(UserVoiceActivity.this, SameVoiceActivity.class);
                    intts.putExtra("data", itemMore);
                    intts.putExtra("realName", item.realName);
                    // Both child screens use request code 99, so onActivityResult treats their
                    // results the same way.
                    this.startActivityForResult(intts, 99);
                }
                break;
            case R.id.tv_more:
                if (itemMore != null) {
                    pausePlayer();
                    // 更多的配音跳转
                    Intent more_intt = new Intent(UserVoiceActivity.this, HisVoiceActivity.class);
                    // The key "userId" carries the whole current record object, not just an id.
                    more_intt.putExtra("userId", itemMore);
                    more_intt.putExtra("realName", item.realName);
                    this.startActivityForResult(more_intt, 99);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback. When type is 1, it appends a snapshot of the shown comment count, praise
     * text and create time, then returns mList under "list" with RESULT_OK. Otherwise no result is
     * set. The praise text is read from the view, so a count of 2500 comes back as "2千".
     */
    public void onBackPressed() {
        pausePlayer();
        if (type == 1) {
            comment = tv_comment.getText().toString();
            parims = tv_userZan.getText().toString();
            mHisTempBean = new PlazeBean.VoiceItemMore();

            mHisTempBean.messageNum = comment;
            mHisTempBean.praiseNum = parims;
            mHisTempBean.createTime = tv_userCreateTime.getText().toString();
            mList.add(mHisTempBean);
            // Reuses the screen's own launch intent as the result, so its original extras travel
            // back alongside "list".
            Intent in = getIntent();
            Bundle bundle = new Bundle();
            // The cast holds because mList is an ArrayList, which is Serializable.
            bundle.putSerializable("list", (Serializable) mList);
            in.putExtras(bundle);
            setResult(RESULT_OK, in);
        }
        finish();
    }

    /**
     * Any result carrying data under code 99 is applied, whatever the resultCode. The returned
     * record is shown and made current. onResume runs after this and refreshData then requests
     * that record again, replacing these values with the server's.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scv_view.scrollTo(0, 0);
        if (data != null && requestCode == 99) {
            PlazeBean.VoiceItemMore tempItem = (PlazeBean.VoiceItemMore) data.getSerializableExtra("data");
            tv_comment.setText(tempItem.messageNum);
            tv_userZan.setText(tempItem.praiseNum);
            tv_userName.setText(tempItem.cname);
            tv_userInfo.setText(tempItem.userName + "  " + tempItem.className);
            tv_userCreateTime.setText(tempItem.createTime);
            rb_num.setRating(DubbingUtil.getStarsByFloatScore(tempItem.score));
            GlideUtils.loadImage(GlideUtils.getRequestManager(UserVoiceActivity.this), replaceShareUrlStr(tempItem.imgUrl, "_big.jpg"), iv_bg_player);
            tv_title.setText(tempItem.cname);
            playId = tempItem.id;
            Drawable able = getResources().getDrawable(R.drawable.zan_normal);
            able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
            tv_userZan.setCompoundDrawables(null, able, null, null);
            changeItemData(tempItem);
            // Only resets the overlay and controller. The player reference was already released
            // when onPause ran as the child screen opened.
            pausePlay();
            requestHisVoice(tempItem);
        }
    }

    /**
     * Looks up the VideoView and creates the controller only when a previous pausePlayer or
     * pausePlay has dropped them. The controller starts hidden and the spinner shows until
     * buffering reports playback has begun.
     */
    @SuppressLint("NewApi")
    private void player(String videoUrl) {
        if (iv_player == null) {
            iv_player = (VideoView) findViewById(R.id.iv_voice_player);
        }
        if (mc == null) {
            mc = new MediaController(UserVoiceActivity.this, false);
            iv_player.setMediaController(mc);
        }
        mc.setVisibility(View.GONE);
        // Anchoring to the VideoView makes the controller appear over the video area.
        mc.setAnchorView(iv_player);
        iv_player.setVideoURI(Uri.parse(videoUrl));
        iv_player.requestFocus();
        btn_player.setVisibility(View.GONE);
        prog.setVisibility(View.VISIBLE);
        iv_player.start();

        // 播放发生错误监听
        iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pausePlayer();
                ToastUtils.show(UserVoiceActivity.this, "视频播放出错，请稍后重试");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });
        // 播放完成监听
        iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                pausePlayer();
                ToastUtils.show(UserVoiceActivity.this, "播放完毕");
            }
        });
        iv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The buffering listener is attached to the MediaPlayer once it is prepared,
                // because VideoView does not expose one.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer media, int percent) {
                        // The controller stays hidden on each buffering update until the check
                        // below passes.
                        if (mc != null) {
                            mc.setVisibility(View.GONE);
                        }
                        // A position of at least 2 ms counts as started playback. Only then is the
                        // spinner hidden and the controller shown.
                        if (media.getCurrentPosition() >= 2) {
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
     * Playback stops whenever the screen leaves the foreground, including when a child screen
     * opens.
     */
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Resets the UI through pausePlay, then pauses and drops the VideoView reference so the next
     * player() call looks it up again. When no session is open it does nothing, not even the UI
     * reset.
     */
    public void pausePlayer() {
        if (iv_player != null) {
            pausePlay();
            iv_player.setOnTouchListener(null);
            iv_player.setOnClickListener(null);
            iv_player.pause();
            iv_player = null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        pausePlayer();
    }

    /**
     * Hides the spinner, releases the controller so player() builds a new one, and restores the
     * cover and play button. Unlike pausePlayer it does not touch the video itself.
     */
    private void pausePlay() {
        prog.setVisibility(View.GONE);
        if (mc != null) {
            mc.setVisibility(View.GONE);
            mc.setEnabled(false);
            mc = null;
        }
        rl_player.setVisibility(View.VISIBLE);
        btn_player.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (type == 1) {
            comment = tv_comment.getText().toString();
            parims = tv_userZan.getText().toString();
            mHisTempBean = new PlazeBean.VoiceItemMore();

            mHisTempBean.messageNum = comment;
            mHisTempBean.praiseNum = parims;
            mHisTempBean.createTime = tv_userCreateTime.getText().toString();
            mList.add(mHisTempBean);

        }
        PlazeBean.VoiceItemMore hisTempBean = hisBean.data.get(position);
        tv_comment.setText(hisTempBean.messageNum);
        tv_userZan.setText(hisTempBean.praiseNum);
        tv_userName.setText(hisTempBean.cname);
        tv_userInfo.setText(hisTempBean.userName + "  " + hisTempBean.className);
        tv_userCreateTime.setText(hisTempBean.createTime);
        rb_num.setRating(DubbingUtil.getStarsByFloatScore(hisTempBean.score));
        GlideUtils.loadImage(GlideUtils.getRequestManager(UserVoiceActivity.this), replaceShareUrlStr(hisTempBean.imgUrl, "_big.jpg"), iv_bg_player);
        playId = hisTempBean.id;
        tv_title.setText(hisTempBean.cname);
        Drawable able = getResources().getDrawable(R.drawable.zan_normal);
        able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
        tv_userZan.setCompoundDrawables(null, able, null, null);
        changeItemData(hisTempBean);
        pausePlayer();
    }

    /**
     * Makes temp the current record and copies its id, user id, title and image into item, so
     * share, praise, comments and refresh act on it. realName is taken from temp.userName.
     */
    private void changeItemData(PlazeBean.VoiceItemMore temp) {
        itemMore = temp;
        item.dubbingUserId = temp.dubbingUserId;
        item.id = temp.id;
        item.cname = temp.cname;
        item.shareIcon = temp.imgUrl;// 分享时使用的图片地址
        item.realName = temp.userName;
    }
}
