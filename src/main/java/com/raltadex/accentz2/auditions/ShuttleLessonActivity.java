/*
 * Shows the book list for one match and sends a tapped book either to ShuttleBookActivity or to
 * PayLessonActivity. The match state and shuttle item arrive as intent extras, etTheExerciseBook
 * posts them with the saved grade number, and onNetSuccess parses the reply into bean and feeds
 * its pay status and book list to the adapter. A failed or unparsable load reveals ll_empty, whose
 * retry button hides it and requests again. The same request is repeated when an EventBusMode
 * event of type "zhifuchenggong" arrives or when a local pay-state broadcast carries value "0", so
 * the list and pay status are reloaded after those signals.
 */
package com.raltadex.accentz2.auditions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.ShuttleLessonAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class ShuttleLessonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    PullToRefreshListView ls_view;
    ShuttleLessonAdapter adapter;
    /**
     * Read from the "data" extra in initBundleData; without it the activity finishes, and every
     * request and item click reads it.
     */
    MatchStateBean matchState;
    LinearLayout ll_empty;
    /**
     * From the "shuttleBean" extra; its matchStage chooses the request's cross-server URL, and it
     * is passed on unchanged to the next screen.
     */
    ShuttleItemBean.ShuttleItem itemBean;

    /**
     * Set in initLayout and used to register and unregister pbcr; LocalBroadcastManager only
     * delivers broadcasts sent inside this app's process.
     */
    LocalBroadcastManager lbm;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.home_sm:
                finish();
                break;
            // Hiding the empty view before the request means a successful reload leaves the list
            // visible, while a new failure shows the view again through onNetError.
            case R.id.retry:
                ll_empty.setVisibility(View.GONE);
                etTheExerciseBook();
                break;
        }
    }

    @Override
    public void initWeight() {
        findViewById(R.id.home_sm).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText(getResources().getString(R.string.audition_match));
        findViewById(R.id.upload_lessons).setVisibility(View.GONE);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        findViewById(R.id.retry).setOnClickListener(this);
        ls_view = ((PullToRefreshListView) findViewById(R.id.list_view));
        ls_view.setDividerDrawable(getResources().getDrawable(R.color.black));
        ls_view.setOnItemClickListener(this);
        // Pulling is turned off, so the list reloads only through retry, the EventBus event or the
        // pay-state broadcast.
        ls_view.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ShuttleLessonAdapter(this);
        ls_view.setAdapter(adapter);
    }

    @Override
    public void initBundleData() {
        matchState = (MatchStateBean) getIntent().getSerializableExtra("data");
        itemBean = (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
        if (matchState == null) {
            ToastUtils.show(this, "数据获取失败，请稍后重试");
            this.finish();
        }
    }

    /**
     * Sends four positional parameters in this order: user id, domain, match type and saved grade
     * number; each field is made a string by concatenation, so a null one is sent as "null". The
     * tag given to requestHttp is the one onNetSuccess compares, so both must change together.
     */
    private void etTheExerciseBook() {
        LinkedList<String> postParams = new LinkedList<String>();
        postParams.add(matchState.newUserId + "");
        postParams.add(matchState.newDomain + "");
        postParams.add(matchState.definedMatch.type + "");
        postParams.add(AccentZSharedPreferences.getGradeNum(getApplicationContext()));
        String crossUrl;
        // Stage 2 and later use the item's own crossServer address: matchStage 1 sends an empty
        // URL, matchStage 3 sends itemBean.crossServer.
        if ((itemBean.matchStage) >= 2) {
            crossUrl = itemBean.crossServer;
        } else {
            crossUrl = "";
        }
        requestHttp("etTheExerciseBook", postParams, crossUrl, matchState.newDomain);

    }

    @Override
    public void initData() {
        etTheExerciseBook();
    }

    @Override
    public void initLayout() {

        AccentZApplication.getInstance().addActivityForContestants(this);
        setContentView(R.layout.activity_shuttle_lesson);
        // This registration is undone in onDestroy; lbm must be set here before onResume calls
        // registerBroadCast.
        EventBus.getDefault().register(this);//注册eventbus
        lbm = LocalBroadcastManager.getInstance(this);
    }



    /**
     * Last successfully parsed reply; onItemClick reads its payStatus, so it stays null until a
     * load succeeds and keeps its old value when a later load fails.
     */
    ShuttleLessonBean bean;

    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("etTheExerciseBook")) {
            ShuttleLessonBean parsed = Commutil.useJsonReader(result, ShuttleLessonBean.class);
            // A null result means it could not be parsed, and that is shown the same way as
            // an empty or failed load.
            if (parsed == null) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                bean = parsed;
                // Pay status and rows come from the same reply, so the adapter's display and the
                // pay check in onItemClick agree.
                adapter.setPayState(bean.payStatus);
                adapter.setListData(bean.definedBookList);
            }
        }

    }

    @Override
    public void onNetError(String tag, HttpException arg0, String msg) {
        // Any failed request, whatever its tag, shows the toast and the empty view with its retry
        // button.
        ToastUtils.show(this, "获取比赛状态失败，请检查网络");
        ll_empty.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        Intent intt = new Intent();
        // The position is one above the adapter index because the pull-to-refresh list counts its
        // header row; the first book arrives as position 1 and maps to index 0.
        ShuttleLessonBean.DefinedLessonItemBean item = (ShuttleLessonBean.DefinedLessonItemBean) adapter
                .getListData().get(position - 1);
        // Books with isEx 0 open directly; any other isEx value goes through the pay check on
        // bean.payStatus.
        if (item.isEx == 0) {
            intt.setClass(ShuttleLessonActivity.this, ShuttleBookActivity.class);
        } else {
            /*1  已付费  0 未付费*/
            if (bean.payStatus == 1) {
                intt.setClass(ShuttleLessonActivity.this, ShuttleBookActivity.class);
            } else {
                intt.setClass(ShuttleLessonActivity.this, PayLessonActivity.class);
            }

        }
        // The next screen gets the tapped book under "data" plus the match state and shuttle item
        // under their own keys.
        intt.putExtra("data", item);
        intt.putExtra("matchState", matchState);
        intt.putExtra("shuttleBean", itemBean);
        startActivity(intt);

    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in initLayout and onResume, so no event or broadcast
        // reloads a destroyed activity.
        EventBus.getDefault().unregister(this);
        unRegisterBroadCast();
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusMode; only type
     * "zhifuchenggong" triggers a reload, other types are ignored.
     */
    public void onEventMainThread(EventBusMode event) {
        if ("zhifuchenggong".equals(event.getType())) {
            etTheExerciseBook();

        }
    }

    /**
     * Created on the first onResume and kept until onDestroy, so it also receives broadcasts while
     * the activity is paused.
     */
    PayBroadCastReceiver pbcr;

    private void registerBroadCast() {
        // 只注册一次，避免每次 onResume 重复注册
        if (pbcr != null) {
            return;
        }
        IntentFilter inf = new IntentFilter();
        pbcr = new PayBroadCastReceiver();
        inf.addAction("com.raltadex.kazeik.wxPayState");
        lbm.registerReceiver(pbcr, inf);
    }

    private void unRegisterBroadCast() {
        lbm.unregisterReceiver(pbcr);

    }

    public class PayBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only the "com.raltadex.kazeik.wxPayState" action is handled, and only a "value"
            // extra of "0" reloads the list; a value of "1", for example, is ignored.
            if (arg1 != null && arg1.getAction().equals("com.raltadex.kazeik.wxPayState")) {
                if(arg1.getStringExtra("value").equals("0")){
                    etTheExerciseBook();
                }
            }

        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, but the pbcr check in registerBroadCast keeps a single
        // registration.
        registerBroadCast();
        super.onResume();
    }
}
