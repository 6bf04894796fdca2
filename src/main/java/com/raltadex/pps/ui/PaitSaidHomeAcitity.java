/*
 * Shows a weekly hot-records carousel with three feature tiles, and turns the carousel every three
 * seconds through a handler. Each onResume resets the pager and dots and then requests
 * "getPaipaisLastWeekHotRecord"; onNetSuccess fills the pager and installs a page listener, while
 * onNetError shows a failure text instead. The page listener and ImageHandler share currentItem
 * and pauseLoop: a page selection posts MSG_PAGE_CHANGED, which queues the next MSG_UPDATE_IMAGE,
 * and a drag posts MSG_KEEP_SILENT, which stops the loop until the pager goes idle. onPause and
 * onDestroy clear queued messages so no advance fires while the screen is away.
 */
package com.raltadex.pps.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltadex.accentz2.BindPhoneActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.adapter.HotPaitSaidAdatpter;
import com.raltadex.pps.model.PaitSaiditem;
import com.raltadex.ycode.widget.CustomViewPager;
import com.lidroid.xutils.exception.HttpException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PaitSaidHomeAcitity extends BaseActivity {
    /**
     * Dialog button listeners, rebuilt each time DowhitNeedChangePwd shows its dialog; cancel
     * closes this screen, and confirm opens phone binding and then closes it.
     */
    DialogInterface.OnClickListener cancelClicklis;
    DialogInterface.OnClickListener confimClickLis;
    @InjectView(R.id.function1_reLayout)
    RelativeLayout function1_reLayout;
    @InjectView(R.id.function2_reLayout)
    RelativeLayout function2_reLayout;
    @InjectView(R.id.function3_reLayout)
    RelativeLayout function3_reLayout;

    @InjectView(R.id.hot_viewpager)
    CustomViewPager hot_viewpager;//热点图片
    /**
     * Pager index the carousel advances from. It is static, so every instance of this activity
     * shares it and the static ImageHandler reads it directly. It can grow past the record count,
     * and onPageSelected reduces it to a dot index.
     */
    private static int currentItem = 0;
    @InjectView(R.id.v_dot0)
    View v_dot0;
    @InjectView(R.id.v_dot1)
    View v_dot1;
    @InjectView(R.id.v_dot2)
    View v_dot2;
    @InjectView(R.id.v_dot3)
    View v_dot3;
    @InjectView(R.id.v_dot4)
    View v_dot4;
    @InjectView(R.id.tv_title_text)
    TextView tv_title_text;
    @InjectView(R.id.home_sm)
    ImageView home_sm;
    @InjectView(R.id.tv_empty_tishi)
    TextView tv_empty_tishi; //当前没有最新记录

    private HotPaitSaidAdatpter hotppsAd;
    private PaitSaiditem paitSaiditem;
    /**
     * The handler holds the activity only weakly, so a queued delayed message does not keep a
     * finished activity reachable; messages that arrive after collection are ignored.
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<PaitSaidHomeAcitity>(this));

    private List<View> dots = new ArrayList<>();

    /**
     * Fills dots in display order, so index i marks record i; resetData and onNetSuccess index
     * into this list. Tile one goes through the phone-binding check, tiles two and three open
     * their screens directly, and home_sm closes this screen.
     */
    @Override
    public void initWeight() {
        tv_title_text.setText(getString(R.string.text_title_pps));
        dots.add(v_dot0);
        dots.add(v_dot1);
        dots.add(v_dot2);
        dots.add(v_dot3);
        dots.add(v_dot4);
        function1_reLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                DowhitNeedChangePwd(V);

            }
        });
        function2_reLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaitSaidHomeAcitity.this, MyPPSActivity.class);
                startActivity(intent);
            }
        });
        function3_reLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaitSaidHomeAcitity.this, PPSSquareActivity.class);
                startActivity(intent);
            }
        });
        home_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the picture upload screen unless all three conditions hold: the stored parent
     * telephone is "0", the trimmed domain is neither "demo1" nor "demo0", and the custom type is
     * not "1". When they all hold it shows the dialog instead, and either button ends this
     * activity.
     */
    private void DowhitNeedChangePwd(View V) {
        if ("0".equals(AccentZSharedPreferences.getparentsTelephone(this)) && !AccentZSharedPreferences.getDomain(getApplicationContext()).trim().equals("demo1")
                && !AccentZSharedPreferences.getDomain(getApplicationContext()).trim().equals("demo0")
                && !"1".equals(AccentZSharedPreferences.getCustomType(this))/*需要绑定手机*/) {
            cancelClicklis= new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PaitSaidHomeAcitity.this.finish();
                }
            };
            confimClickLis = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(PaitSaidHomeAcitity.this, BindPhoneActivity.class));
                    PaitSaidHomeAcitity.this.finish();
                }
            };
            MyDialogUtils.showChangePwd(this,cancelClicklis,confimClickLis);
        } else {
            Intent intent = new Intent(PaitSaidHomeAcitity.this, PaitSaidPicUpActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initBundleData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A negative network state gets only a toast, so the pager keeps whatever it showed
        // before.
        if (NetworkUtils.getNetWorkState(this) < 0) {
            ToastUtils.show(PaitSaidHomeAcitity.this, getResources().getString(R.string.error_network_tishi1));
        } else {
            // resetData runs before the request, so the loop is paused and the dots are hidden
            // while data loads; the progress dialog is closed in onNetSuccess for this tag, or in
            // onNetError.
            resetData();
            ShowDialogUtil.showProressNotCancel(this, "数据加载中...", false);
            LinkedList<String> paramsData = new LinkedList<String>();
            paramsData.add(AccentZSharedPreferences.getStuId(this));
            paramsData.add(AccentZSharedPreferences.getDomain(this));
            requestGetNetData("getPaipaisLastWeekHotRecord", paramsData, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every queued carousel message. pauseLoop is left as it is, and resetData in
        // onResume sets it back to true.
        handler.clearMessagges();
    }

    /**
     * Returns the carousel to its unloaded state: no item, index 0, position -1 for no selection,
     * and the loop paused. Dot 0 gets the focused background and the rest the normal one, all
     * hidden until onNetSuccess shows one per record. Removing the page listener stops the
     * previous listener, which reads paitSaiditem (now null), from firing while new data loads.
     */
    private void resetData() {
        paitSaiditem = null;
        currentItem = 0;
        position = -1;
        pauseLoop = true;

        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setVisibility(View.INVISIBLE);
            if (i == 0) {
                dots.get(i).setBackgroundResource(R.drawable.dot_focused_lan);
            } else {
                dots.get(i).setBackgroundResource(R.drawable.dot_normal_pps);
            }
        }
        tv_empty_tishi.setVisibility(View.GONE);
        hot_viewpager.setVisibility(View.VISIBLE);
        hot_viewpager.setOnPageChangeListener(null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.layout_pait_said_home);
    }

    /**
     * Message loop that advances the pager every MSG_DELAY milliseconds; the codes below decide
     * whether the next advance is queued, restarted or dropped.
     */
    public static class ImageHandler extends Handler {
        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
         * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
         * 则应该播放的是第一页，如果继续按照原来的第二页播放，则会出现错误。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        // 轮播间隔时间
        protected static final long MSG_DELAY = 3000;

        public void clearMessagges() {
            if (hasMessages(MSG_UPDATE_IMAGE)) {
                removeMessages(MSG_UPDATE_IMAGE);
            }
            if (hasMessages(MSG_PAGE_CHANGED)) {
                removeMessages(MSG_PAGE_CHANGED);
            }
            if (hasMessages(MSG_KEEP_SILENT)) {
                removeMessages(MSG_KEEP_SILENT);
            }
            if (hasMessages(MSG_BREAK_SILENT)) {
                removeMessages(MSG_BREAK_SILENT);
            }
        }

        // 持有Activity的弱引用
        private WeakReference<PaitSaidHomeAcitity> weakReference;

        protected ImageHandler(WeakReference<PaitSaidHomeAcitity> wk) {
            weakReference = wk;
        }

        /**
         * Each message first cancels the pending MSG_UPDATE_IMAGE, so at most one delayed advance
         * waits at a time. Trace: MSG_PAGE_CHANGED with arg1 0 sets currentItem to 0 and queues an
         * advance 3000 ms later. That advance sets currentItem to 1 and moves the pager, whose
         * selection posts MSG_PAGE_CHANGED with arg1 1. Handling that message drops the queued
         * advance and queues a fresh one, which restarts the 3000 ms wait.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PaitSaidHomeAcitity activity = weakReference.get();
            if (activity != null) {
                if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                    activity.handler.removeMessages(MSG_UPDATE_IMAGE);
                }
                switch (msg.what) {
                    case MSG_UPDATE_IMAGE:
                        // The advance is dropped without queuing another while the loop is paused
                        // or the pager field has been reset to null.
                        if (!activity.pauseLoop && activity.hot_viewpager != null) {
                            currentItem++;
                            activity.hot_viewpager.setCurrentItem(currentItem);
                            activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        }
                        break;
                    case MSG_KEEP_SILENT://停止循环
                        // A drag has started: pausing and removing queued advances and page
                        // changes keeps the carousel from jumping under the finger.
                        activity.pauseLoop = true;
                        if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                            activity.handler.removeMessages(MSG_UPDATE_IMAGE);
                        }
                        if (activity.handler.hasMessages(MSG_PAGE_CHANGED)) {
                            activity.handler.removeMessages(MSG_PAGE_CHANGED);
                        }
                        break;
                    case MSG_BREAK_SILENT:
                        // pauseLoop stays true here, so the advance queued below moves the pager
                        // only if something clears pauseLoop within MSG_DELAY.
                        activity.pauseLoop = true;
                        activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case MSG_PAGE_CHANGED:
                        // currentItem follows the page actually shown, so after a manual swipe the
                        // loop continues from that page rather than from the old one.
                        if (!activity.pauseLoop) {
                            currentItem = msg.arg1;
                            activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        }
                        break;
                }
            }
        }

    }

    /**
     * position is the dot index of the shown page, -1 before any selection. pauseLoop gates every
     * advance: resetData and drags set it true, and a selection, an idle scroll or a finished load
     * sets it false.
     */
    int position = -1;
    boolean pauseLoop = true;

    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("getPaipaisLastWeekHotRecord")) {
            ShowDialogUtil.closeProgress();
            paitSaiditem = Commutil.useJsonReader(result, PaitSaiditem.class);
            // A null parse result or an empty recordList falls through to the empty hint below.
            if (paitSaiditem != null && paitSaiditem.recordList.size() != 0) {
                for (int i = 0; i < paitSaiditem.recordList.size(); i++) {
                    dots.get(i).setVisibility(View.VISIBLE);
                    paitSaiditem.recordList.get(i).order = i;
                }
                hotppsAd = new HotPaitSaidAdatpter(this, paitSaiditem);
                hot_viewpager.setAdapter(hotppsAd);
                hot_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int index) {
                        currentItem = index;
                        // The pager index can exceed the record count, so the remainder picks the
                        // dot: with 3 records, index 7 gives 7 % 3 = 1 and focuses dot 1.
                        position = index % paitSaiditem.recordList.size();
                        for (int i = 0; i < dots.size(); i++) {
                            dots.get(i).setBackgroundResource(R.drawable.dot_normal_pps);
                        }
                        dots.get(position).setBackgroundResource(R.drawable.dot_focused_lan);
                        // Cleared before posting, because the handler ignores MSG_PAGE_CHANGED
                        // while pauseLoop is true.
                        pauseLoop = false;
                        handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, index, 0));

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // A drag pauses through MSG_KEEP_SILENT, and settling changes nothing.
                        // Idle resumes the loop and queues an advance only when none is pending,
                        // so repeated idle callbacks never stack advances.
                        switch (state) {
                            case 1://手势滑动中
                                handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                                break;
                            case 2://界面切换中
                                break;
                            case 0://滑动结束，即切换完毕或者加载完毕
                                pauseLoop = false;
                                if (!handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE))
                                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                                break;
                        }
                    }
                });
                // Starts the loop at page 0. pauseLoop must be false first, or the handler drops
                // this message and the carousel waits for a scroll to reach idle.
                pauseLoop = false;
                handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, 0, 0));
            } else {
                Toast.makeText(getApplicationContext(), "当前没有最新", Toast.LENGTH_LONG).show();
                // The hint takes the pager's place, and the dots stay hidden from resetData.
                hot_viewpager.setVisibility(View.GONE);
                tv_empty_tishi.setVisibility(View.VISIBLE);
                tv_empty_tishi.setText("当前无拍拍说作品，快去\n拍照吧");
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        // Handles a failed request whatever its tag: it closes the progress dialog and shows the
        // load-failed text in the pager's place, and the loop stays paused from resetData.
        ShowDialogUtil.closeProgress();
        hot_viewpager.setVisibility(View.GONE);
        tv_empty_tishi.setVisibility(View.VISIBLE);
        tv_empty_tishi.setText(getResources().getString(R.string.load_false));
    }

    @Override
    protected void onDestroy() {
        // Messages are cleared before super.onDestroy, so no queued advance reaches this
        // activity's views once teardown begins.
        handler.clearMessagges();
        super.onDestroy();
    }
}
