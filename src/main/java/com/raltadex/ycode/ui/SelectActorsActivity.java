/*
 * Shows one video's role list so the user can pick roles, then hands the chosen set to
 * RecordYPActivity. The VideoPlayerBean from the intent drives everything: the adapter lists its
 * actors, and the stored dubbing type decides whether an earlier selection is restored or
 * completed roles are fetched. refreshNextButton turns the actors' select flags into per-sentence
 * flags, a line count and a total duration. It also sets selectRolesNum, the shared field nextStep
 * checks before moving on. The preview image, loading bar and VideoView switch between three
 * visibility states through reFreshPlayerView.
 */
package com.raltadex.ycode.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.HasDubbing;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.adapter.SelectActorAdapter;
import com.raltadex.ycode.bean.Sentence;
import com.raltadex.ycode.bean.VideoActiorBean;
import com.raltadex.ycode.bean.VideoPlayerBean;
import com.raltadex.ycode.utils.ClassUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class SelectActorsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectActorsActivity";
    private ImageView imBack;
    private TextView tvTitle;

    private RelativeLayout rl_player;
    private ImageView iv_bg_player, btn_player;
    private ProgressBar prog;
    private VideoView iv_player;
    private MediaController mc;

    private TextView tvSum,selectRole_title_tv;
    private Button goNext;
    private ListView listview;
    private SelectActorAdapter adapter;
    private HasDubbing hasDubbing;
    private VideoPlayerBean playerBean;
    /**
     * Within this class only refreshNextButton writes this count, so nextStep refuses to continue
     * until that method has run with at least one selected actor.
     */
    private int selectRolesNum = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_actors);
        ClassUtil.saveActivity(this);
    }

    @Override
    public void initBundleData() {
        // The same "bean" key is used when nextStep forwards the bean to RecordYPActivity.
        playerBean = (VideoPlayerBean) getIntent().getSerializableExtra("bean");
        // A missing bean or an empty sentence list closes the screen with a toast. onBackPressed
        // only finishes later, so the remaining init steps still run; initData skips a missing bean.
        if (playerBean ==null || playerBean.getSentence() ==null || playerBean.getSentence().size()<=0){
            ToastUtils.show(this, getString(R.string.toast_notext));
            onBackPressed();
        }
    }

    @Override
    public void initWeight() {
        imBack = (ImageView) findViewById(R.id.home_sm);
        tvTitle = (TextView) findViewById(R.id.tv_title_text);

        rl_player = (RelativeLayout) findViewById(R.id.playerController_reLayout);
        iv_bg_player = (ImageView) findViewById(R.id.playerPreview_imgView);
        btn_player = (ImageView) findViewById(R.id.startPlay_imgView);
        prog = (ProgressBar) findViewById(R.id.loading_proBar);
        iv_player = (VideoView) findViewById(R.id.player_videoView);
        // Passing false hides the controller's rewind and fast-forward buttons.
        mc = new MediaController(this, false);
        iv_player.setMediaController(mc);
        tvSum = (TextView) findViewById(R.id.tv_select_count);
        selectRole_title_tv=(TextView)findViewById(R.id.selectRole_title_tv);
        goNext = (Button) findViewById(R.id.go_next);
        listview = (ListView) findViewById(R.id.listview);

        imBack.setOnClickListener(this);
        btn_player.setOnClickListener(this);
        goNext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Needed because initBundleData does not stop the remaining setup when the bean is
        // missing.
        if (playerBean == null) {
            return;
        }
        adapter = new SelectActorAdapter(this);
        adapter.setListData(playerBean.getActor());
        listview.setAdapter(adapter);
        DubbingSharedPreferencesUtil dubbingShared =new  DubbingSharedPreferencesUtil(this);
        // Types 2, 4 and 5 restore an earlier selection from preferences, 11 asks the server which
        // roles are already done, and any other type starts with no summary.
        int dubbingType=dubbingShared.getDubbingType();
        if (2==dubbingType||
                5==dubbingType||
                4==dubbingType){
            String roleIds = dubbingShared.getStringValue("roleIds", null);
            // roleIds is only checked for being non-empty; the recount itself reads the select
            // flags already on playerBean's actors.
            if (!TextUtils.isEmpty(roleIds)){
                refreshNextButton();
                selectRole_title_tv.setText(getResources().getString(R.string.selected_actor));
            }
        }else if (11==dubbingType){
            getCompletedRoles();
        }
        tvTitle.setText(playerBean.getDubbingCName());
        // For example "…/cover.jpg" becomes "…/cover_big.jpg" before it is loaded into the
        // preview.
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(playerBean.getImgUrl(), "_big.jpg"), iv_bg_player);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume puts the player back into the preview state with the play button showing,
        // even if a video was playing before the screen was left.
        reFreshPlayerView(10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pausePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_sm:
                pausePlayer();
                onBackPressed();
                break;
            case R.id.go_next:
                nextStep();
                break;
            case R.id.startPlay_imgView:
                player(playerBean.getVideoPath());
                break;
        }
    }

    @Override
    public String replaceShareUrlStr(String url, String type) {
        if (!TextUtils.isEmpty(url)) {
            // Only the part from the last dot onward is replaced, so dots earlier in the host or
            // path stay intact; an empty or null url is returned unchanged.
            int index = url.lastIndexOf(".");
            url = url.substring(0, index) + type;
        }
        return url;
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        try {
                // Only this tag is handled, and it must match the tag sent by getCompletedRoles.
                // The adapter is updated only when the parsed result code is 1. A parse failure is
                // printed, and any earlier hasDubbing value is kept.
                if ("findHasDubbingActords".equals(tag)) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<HasDubbing>() {
                    }.getType();
                    hasDubbing = gson.fromJson(result, listType);
                    if (hasDubbing != null && hasDubbing.getResult() == 1) {
                        adapter.setHasDubbing(hasDubbing);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetError(String tag, HttpException exception, String result) {
    }

    /***获取已经完成的角色*/
    private void getCompletedRoles() {
        // When offline, only a toast is shown and no request is sent.
        if (!HttpUtil.checkNetworkConnectionState(this)) {
            ToastUtils.show(this, getString(R.string.net_close));
        } else {
            LinkedList<String> data = new LinkedList<>();
            DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(this);
            String dubbingId = dubbingShared.getStringValue("dubbingCo_id", null);
            // The stored "dubbingCo_id" is the single request parameter.
            data.add(dubbingId);
            requestGetNetData("findHasDubbingActords", data);
        }
    }

    @SuppressLint("NewApi")
    private void player(String url) {
        // State 11 shows the loading bar over the VideoView until onPrepared switches to state 12.
        // An error or the end of playback returns to state 10.
        reFreshPlayerView(11);
        iv_player.setVideoPath(url);
        iv_player.requestFocus();
        iv_player.start();
        iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reFreshPlayerView(10);
                ToastUtils.show(SelectActorsActivity.this, getString(R.string.toast_video_failed));
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not also call the completion listener.
                return true;
            }
        });
        iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                pausePlayer();
                ToastUtils.show(SelectActorsActivity.this, getString(R.string.toast_video_play_finish));
            }
        });
        iv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                MyLog.e(TAG, "VideoView onPrepared()");
                reFreshPlayerView(12);
            }
        });
    }

    /**
     * 播放相关视图状态
     */
    public void reFreshPlayerView(int returnCode) {
        // Codes are 10 for preview with play button, 11 for loading, and 12 for playing; any other
        // code changes nothing.
        switch (returnCode) {
            case 10: //恢复原始状态
                iv_player.setVisibility(View.GONE);
                prog.setVisibility(View.GONE);
                rl_player.setVisibility(View.VISIBLE);
                btn_player.setVisibility(View.VISIBLE);
                iv_bg_player.setVisibility(View.VISIBLE);
                break;
            case 11: //准备提示状态
                rl_player.setVisibility(View.GONE);
                prog.setVisibility(View.VISIBLE);
                iv_player.setVisibility(View.VISIBLE);
                break;
            case 12: //播放器可以播放时状态
                iv_player.setVisibility(View.VISIBLE);
                prog.setVisibility(View.GONE);
                rl_player.setVisibility(View.GONE);
                break;
        }
    }

    public void pausePlayer() {
        // The views are reset to the preview even when nothing was playing, which is what the
        // completion listener and the back button rely on.
        if (iv_player != null && iv_player.isPlaying()) {
            iv_player.pause();
        }
        reFreshPlayerView(10);
    }
    /** 获取已选择的角色*/
    private int getSelectedActors(){
        // This applies the same rule as refreshNextButton, where select values 1 or 2 count as
        // chosen. It does not change the field or any sentence.
        int selectRolesNum=0;
        for (VideoActiorBean actorBean : playerBean.getActor()) {
            if (actorBean.getSelect() == 1||actorBean.getSelect() == 2) {
                selectRolesNum++;
            }
        }
        return selectRolesNum;
    }

    public void refreshNextButton(){
        List<String> actors = new ArrayList<>();
        // Reset before recounting so deselected actors no longer count; the chosen actors' indices
        // are collected for matching against sentences.
        selectRolesNum = 0;
        for (VideoActiorBean actorBean : playerBean.getActor()) {
            if (actorBean.getSelect() == 1||actorBean.getSelect() == 2) {
                selectRolesNum++;
                actors.add(actorBean.getActorIndex());
            }
        }
        if (selectRolesNum > 0 && actors != null && actors.size() > 0) {
            int selectlinesNum = 0;
            double sumTime = 0;
            for (Sentence bean : playerBean.getSentence()) {
                // A sentence belongs to the selection when its actor string equals one of the
                // collected indices. Every sentence is rewritten to 1 or 0, so earlier flags never
                // linger. Durations are summed from the string start and end times, so a line from
                // 1.5 to 4.0 adds 2.5 seconds.
                if (actors.contains(bean.getActor())) {
                    selectlinesNum++;
                    bean.setSelect(1);
                    sumTime = Double.parseDouble(bean.getEnd()) - Double.parseDouble(bean.getStart()) + sumTime;
                } else {
                    bean.setSelect(0);
                }
            }
            // For example, 125.4 seconds gives m = 2 and s = 5, shown as minutes and seconds.
            // Exactly 60 seconds still takes the seconds-only branch. The cast on sumTime happens
            // before the division, so m is an integer quotient.
            if (sumTime > 60) {
                int s = (int) (sumTime % 60);
                int m = (int) sumTime / 60;
                tvSum.setText("已选角色共" + selectlinesNum + "句台词，时长约" + m + "分钟" + s + "秒");
            } else {
                tvSum.setText("已选角色共" + selectlinesNum + "句台词，时长约" + (int) sumTime + "秒");
            }
            // Only the background changes with the selection; the button stays clickable, and
            // nextStep does the actual check.
            goNext.setBackgroundResource(R.drawable.round_rectangle_02);
        } else {
            goNext.setBackgroundResource(R.drawable.round_rectangle_03);
            tvSum.setText(null);
        }
    }
    private void nextStep() {
        // This uses the count from the last refreshNextButton call, not a fresh scan of the
        // actors.
        if (selectRolesNum <=0) {
            ToastUtils.show(this, getString(R.string.toast_select_actor));
        }else {
            Intent intent = new Intent(this, RecordYPActivity.class);
            intent.putExtra("bean", playerBean);
            startActivity(intent);
            DubbingSharedPreferencesUtil sharedPreferences =new DubbingSharedPreferencesUtil(this);
            int dubbingType=sharedPreferences.getDubbingType();
            // Only type 1 records the selected and total actor counts, for example roleNum 2 and
            // roleSum 3. These are written after the next screen has already been started.
            if (1 == dubbingType) {
                sharedPreferences.setIntValue("roleNum", selectRolesNum);
                sharedPreferences.setIntValue("roleSum", playerBean.getActor().size());
            }
      }

    }
}
