/*
 * Shows the current user's own works as a paged pull-to-refresh list, with a no-data text and a
 * tap-to-retry layout. initData binds the shared item list to the adapter and loads the first
 * page. Pulling down clears the list and reloads from offset 0, while pulling up appends the next
 * page. Replies arrive in onNetSuccess and onNetError, keyed by request tag. Like replies and
 * results from the detail screen update the item at the adapter's opened position.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.adapter.MyPPSAdapter;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.PaitSaiditem;
import com.raltadex.pps.model.Ppsitem;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的作品列表页
 */
public class MyPPSActivity extends PPSBaseActivity implements View.OnClickListener {

    /**
     * Retry image and its container, shown only after a failed list load and tapped to reload.
     */
    private ImageView ivReflash;
    private RelativeLayout rlReflash;

    //一刷多少条
    private int start = 0;
    /**
     * Page size sent to the server; showViews also compares the list size against it to decide
     * whether pull-up paging is offered.
     */
    private int length = 20;

    //作品列表数据
    private List<Ppsitem> mPpsItemList;
    /**
     * Built over mPpsItemList itself, so clearing or appending to the list changes what the
     * adapter reads.
     */
    private MyPPSAdapter mAdapter;

    private TextView tvPpsNodata;
    private PullToRefreshListView lvPpsContent;

    @Override
    public void initWeight() {
        // The retry layout starts hidden and is shown only by onNetError for the list request.
        rlReflash.setVisibility(View.GONE);
        ivTitleLeft.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        ivReflash.setOnClickListener(this);

        //设置listview的监听
        lvPpsContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //初始为第一条
                if (!checkNetWork()) {
                    // Without network the refresh indicator must still be dismissed or the list
                    // stays in its refreshing state; checkNetWork has already shown the toast.
                    lvPpsContent.onRefreshComplete();
                } else {
                    // Pull-down discards loaded items and reloads from offset 0.
                    refreshData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!checkNetWork()) {
                    lvPpsContent.onRefreshComplete();
                } else {
                    // Pull-up appends the next page; getData derives the offset from how many
                    // items are already loaded.
                    getData();
                }
            }
        });
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initData() {
        // List and adapter are created only if absent, so a repeated initData reuses them.
        if (mPpsItemList == null) {
            mPpsItemList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MyPPSAdapter(this, mPpsItemList,false);
        }
        lvPpsContent.setAdapter(mAdapter);
        // First page request; start becomes 0 because the list is still empty.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Offset paging: 20 loaded items give start 20, so the server is asked for items 20 to 39.
        start = mPpsItemList.size();
        // Parameters are positional: student id, domain, offset, then page size.
        LinkedList<String> paramsValue = new LinkedList<>();
        paramsValue.add(AccentZSharedPreferences.getStuId(this));
        paramsValue.add(AccentZSharedPreferences.getDomain(this));
        paramsValue.add(start + "");
        paramsValue.add(length + "");
        // This non-cancelable dialog is closed by onNetSuccess or onNetError for the same tag.
        ShowDialogUtil.showProressNotCancel(this, "数据加载中...", false);
        // The tag is the key both callbacks match on.
        requestGetNetData("getPaipaisMyWorks", paramsValue, false);
    }

    /**
     * 刷新数据，重新请求
     */
    private void refreshData() {
        // Clearing first makes getData compute offset 0, so the reply replaces the list instead of
        // appending to it.
        mPpsItemList.clear();
        getData();
    }

    /**
     * 显示view的内容
     */
    private void showViews() {
        // An empty adapter swaps the list for the no-data text.
        if (mAdapter.getCount() == 0) {
            //一条都没有
            tvPpsNodata.setVisibility(View.VISIBLE);
            lvPpsContent.setVisibility(View.GONE);
        } else {
            tvPpsNodata.setVisibility(View.GONE);
            lvPpsContent.setVisibility(View.VISIBLE);
            // Pull-up is offered only once a full page is held: 15 items allow pull-down only,
            // while 20 or more allow both directions.
            if (mPpsItemList.size() >= length) {
                lvPpsContent.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                lvPpsContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    protected View getContentView() {
        // Inflated without a parent; the base class attaches it to its content container at full
        // size.
        View contentView = getLayoutInflater().inflate(R.layout.layout_pps_content_mypps, null);
        lvPpsContent = (PullToRefreshListView) contentView.findViewById(R.id.lv_pps_content);
        tvPpsNodata = (TextView) contentView.findViewById(R.id.tv_pps_nodata);
        rlReflash = (RelativeLayout)contentView.findViewById(R.id.rl_reflash);
        ivReflash = (ImageView)contentView.findViewById(R.id.iv_reflash);
        return contentView;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitleMiddle.setText(getResources().getString(R.string.text_title_mypps));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.iv_title_right:
            // The title's right icon and the retry image both reload the list, but only when a
            // network is present.
            case R.id.iv_reflash:
                if(checkNetWork()){
                    refreshData();
                }
                break;
        }
    }

    /**
     * 刷新view的UI
     */
    private void refreshView() {
        // Hands the same list instance back to the adapter, then recomputes visibility and pull
        // modes.
        mAdapter.setDataList(mPpsItemList);
        showViews();
    }

    @Override
    public void onNetSuccess(String tag, String s) {
        MyLog.e("WXT", "类名===MyPPSActivity===方法名===onNetSuccess: " + s);
        if (tag.equals("getPaipaisMyWorks")) {
            ShowDialogUtil.closeProgress();
            rlReflash.setVisibility(View.GONE);
            // Ends any pull gesture before parsing, so the indicator stops even when the reply
            // holds no records.
            lvPpsContent.onRefreshComplete();//先将下拉刷新的view给去掉
            PaitSaiditem paitSaiditem = Commutil.useJsonReader(s, PaitSaiditem.class);
            if (paitSaiditem != null && paitSaiditem.recordList != null) {
                // An empty page arriving for a non-empty list means paging has reached the end. A
                // fresh load with no records shows no toast; showViews shows the no-data text
                // instead.
                if (mPpsItemList.size() > 0 && paitSaiditem.recordList.size() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.load_nomore));
                }
                mPpsItemList.addAll(paitSaiditem.recordList);
            }
            // Runs even when parsing yields nothing, so visibility and pull mode always follow the
            // current list.
            refreshView();
        } else if(tag.equals("savePaipaisthumbsUp")){
            //点赞回调
            try {
                // 解析JSON字符串
                JSONTokener jsonParser = new JSONTokener(s);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                String zanFlag  = person.getString("result");
                //给adapter设置点赞回调
                mAdapter.getPpsZanController().onZanResult(zanFlag);
                // Only "1" counts as success: the item at the opened position has its count raised
                // by one, so "7" becomes "8", and it is marked as liked.
                if("1".equals(zanFlag)){
                    //点赞成功（更新点赞数，点赞状态）
                    int openedPosition = mAdapter.getOpenedPosition();
                    Ppsitem ppsitem = mPpsItemList.get(openedPosition);
                    int zanCount = Integer.parseInt(ppsitem.pointNumber);
                    ppsitem.pointNumber = (zanCount + 1) + "";
                    ppsitem.thumbUpState = "1";

                    mAdapter.refreshPosition(ppsitem);
                }
                //重置打开的position
                mAdapter.resetOpenPosition();
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException e, String s) {
        MyLog.e("WXT", "类名===MyPPSActivity===方法名===onNetError: " + s);
        // A failed list load hides the list and shows the retry layout in its place.
        if (tag.equals("getPaipaisMyWorks")) {
            ShowDialogUtil.closeProgress();
            ToastUtils.show(this, getResources().getString(R.string.load_false));
            rlReflash.setVisibility(View.VISIBLE);
            lvPpsContent.setVisibility(View.GONE);
        } else if(tag.equals("savePaipaisthumbsUp")){
            // A failed like only clears the opened position; no count is changed.
            mAdapter.resetOpenPosition();
            ToastUtils.show(this,getResources().getString(R.string.zan_fail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles returns from the screen opened with the comment request code; the adapter's
        // opened position identifies the item that screen showed.
        if(requestCode == PPSConstants.REQUESTCODE_COMMENT){
            if(resultCode == RESULT_OK){
                if(data!= null){
                    // When online, the whole list is reloaded. When offline, the counts and like
                    // state returned in the ppsitem extra are copied into the held item.
                    if(checkNetWork()){
                        refreshData();
                    }else{
                        //更新 点赞数，评论数，点赞状态
                        Ppsitem ppsitem = data.getExtras().getParcelable("ppsitem");
                        int openedPosition = mAdapter.getOpenedPosition();
                        Ppsitem afterPpsitem = mPpsItemList.get(openedPosition);
                        afterPpsitem.pointNumber = ppsitem.pointNumber;
                        afterPpsitem.commentNumber = ppsitem.commentNumber;
                        afterPpsitem.thumbUpState = ppsitem.thumbUpState;
                        mAdapter.refreshPosition(ppsitem);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Result code 444 marks the opened work as deleted: reload when online, otherwise drop
            // the item from both the list and the adapter.
            if(resultCode == 444){
                //作品已删除，刷新列表
                if(checkNetWork()){
                    refreshData();
                }else{
                    int openedPosition = mAdapter.getOpenedPosition();
                    mPpsItemList.remove(openedPosition);
                    mAdapter.deletePosition();
                }
            }
            // Cleared after every return with this request code, whatever the result.
            mAdapter.resetOpenPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the adapter exists only once initData has run.
        if(mAdapter != null){
            mAdapter.release();
        }
        // Clears Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory();
    }
}
