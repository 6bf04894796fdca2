/*
 * Shows a square of published works in two tabs: a hot tab and a paged newest tab. Each tab has
 * its own item list, adapter and pull-to-refresh list view, and the field mMode decides which set
 * every load, refresh, click and network callback works on. getData sends a
 * "getPaipaisWorksSquare" request. onNetSuccess appends the returned records to the active list
 * and calls refreshView, which re-binds the adapter and picks which view is visible. Like results
 * and results returned from the comment screen patch the row at the adapter's opened position,
 * either locally when offline or by reloading the active tab.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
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
 * 拍拍说作品广场
 */
public class PPSSquareActivity extends PPSBaseActivity implements View.OnClickListener {
    private TextView tvPpsSquareHot;
    private TextView tvPpsSquareNew;
    private TextView tvPpsSquareNodata;


    /**
     * The hot list gets no refresh listener in this class; only the newest list can be pulled to
     * refresh or to load more.
     */
    private PullToRefreshListView lvPpsSquareHot;
    private PullToRefreshListView lvPpsSquareNew;
    private MyPPSAdapter mHotAdaper;
    private MyPPSAdapter mNewAdaper;

    /**
     * Each adapter is built on its own one of these lists, so the lists are changed in place and
     * are never replaced.
     */
    private List<Ppsitem> mHotPpsItemList;
    private List<Ppsitem> mNewPpsItemList;

    /**
     * The offset sent with each query. getData recomputes it on every call, so its stored value
     * only matters within one request.
     */
    private int start = 0; //拍拍说作品查询起始记录
    /**
     * The page size for the newest tab. showViews also uses it to decide whether pull-up loading
     * is allowed.
     */
    private int length = 20;//拍拍说作品查询记录长度
    /**
     * This value is sent to the server as the query mode, and it selects which list, adapter and
     * view every other method touches.
     */
    private int mMode = 2;//查询模式  2 热门（默认），1 最新
    private static final int MODE_NEW = 1;
    private static final int MODE_HOT = 2;

    /**
     * The reload area is hidden after a successful load and shown after a failed load, so the user
     * can tap ivReflash to try again.
     */
    private RelativeLayout rlReflash;
    private ImageView ivReflash;
    /**
     * Uses the views found in getContentView, so that method must run first. Tab styling is
     * applied before any click can arrive.
     */
    @Override
    public void initWeight() {
        selectTab();
        ivTitleLeft.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        tvPpsSquareHot.setOnClickListener(this);
        tvPpsSquareNew.setOnClickListener(this);
        ivReflash.setOnClickListener(this);
        //刷新和分页加载更多的监听
        lvPpsSquareNew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                // The pull animation is ended even when there is no network; otherwise the list
                // would stay stuck in its refreshing state.
                if (!checkNetWork()) {
                    lvPpsSquareNew.onRefreshComplete();
                } else {
                    refreshData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
                if (!checkNetWork()) {
                    lvPpsSquareNew.onRefreshComplete();
                } else {
                    // Loading more does not clear the list, so getData continues from the current
                    // newest list size.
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

        // The lists and adapters are created only once, so calling initData again keeps the data
        // already loaded.
        if (mHotPpsItemList == null) {
            mHotPpsItemList = new ArrayList<Ppsitem>();
        }
        if (mNewPpsItemList == null) {
            mNewPpsItemList = new ArrayList<Ppsitem>();
        }

        if (mHotAdaper == null) {
            mHotAdaper = new MyPPSAdapter(this, mHotPpsItemList,true);
        }
        if (mNewAdaper == null) {
            mNewAdaper = new MyPPSAdapter(this, mNewPpsItemList,false);
        }
        lvPpsSquareHot.setAdapter(mHotAdaper);
        lvPpsSquareNew.setAdapter(mNewAdaper);

        // The first load uses the default hot mode.
        getData();

    }

    //刷新数据
    private void refreshData() {
        // Only the active tab's list is cleared. The other tab keeps its items until it is
        // selected again.
        if (mMode == MODE_HOT) {
            mHotPpsItemList.clear();
        } else {
            mNewPpsItemList.clear();
        }
        getData();
    }

    //分页查询
    private void getData() {
        // The hot tab always starts at offset 0 and asks for 10 records. For the newest tab, the
        // next offset is the number of items already held: after one page of 20, start becomes 20.
        if (mMode == MODE_HOT) {
            start = 0;
        } else {
            start = mNewPpsItemList.size();
        }

        // The parameters are positional: student id, domain, mode, offset, count.
        LinkedList<String> params = new LinkedList<String>();
        params.add(AccentZSharedPreferences.getStuId(PPSSquareActivity.this));
        params.add(AccentZSharedPreferences.getDomain(PPSSquareActivity.this));
        params.add(mMode + "");
        params.add(start + "");
        if (mMode == MODE_NEW) {
            params.add(length + "");//最新按length分页
        } else {
            //热门固定取10条
            params.add("10");
        }
        // The progress dialog cannot be cancelled. It is closed only in onNetSuccess or onNetError
        // for this request tag.
        ShowDialogUtil.showProressNotCancel(PPSSquareActivity.this,"数据加载中...",false);
        requestGetNetData("getPaipaisWorksSquare",params,false);
    }

    /**
     * Inflates the layout and stores every view reference that the other methods use.
     */
    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.layout_pps_content_square,null);
        tvPpsSquareHot = (TextView) view.findViewById(R.id.tv_pps_square_hot);
        tvPpsSquareNew = (TextView) view.findViewById(R.id.tv_pps_square_new);
        tvPpsSquareNodata = (TextView) view.findViewById(R.id.tv_pps_square_nodata);
        lvPpsSquareHot = (PullToRefreshListView) view.findViewById(R.id.lv_pps_square_hot);
        lvPpsSquareNew = (PullToRefreshListView) view.findViewById(R.id.lv_pps_square_new);
        rlReflash = (RelativeLayout) view.findViewById(R.id.rl_reflash);
        ivReflash = (ImageView) view.findViewById(R.id.iv_reflash);
        return view;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitleMiddle.setText(R.string.text_title_ppssquare);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                finish();
                break;
            // The title-right button and the reload icon both reload the active tab, and only when
            // the network is available.
            case R.id.iv_title_right:
            case R.id.iv_reflash:
                if (checkNetWork()) {
                    refreshData();
                }

                break;
            case R.id.tv_pps_square_hot:
                // Tapping the tab that is already selected does nothing, which avoids a reload.
                if (mMode != MODE_HOT) {
                    mMode = MODE_HOT;
                    selectTab();
                    refreshData();
                }
                break;
            case R.id.tv_pps_square_new:
                if (mMode != MODE_NEW) {
                    mMode = MODE_NEW;
                    selectTab();
                    refreshData();
                }
                break;
        }
    }

    //刷新视图
    private void refreshView() {
        // Re-binds the active adapter to its list, then updates which view is visible.
        if (mMode == MODE_HOT) {
            mHotAdaper.setDataList(mHotPpsItemList);
        } else {
            mNewAdaper.setDataList(mNewPpsItemList);
        }
        showViews();
    }

    /**
     * Exactly one of the three views is shown: the active tab's list when its adapter has rows, or
     * the no-data text when it has none. The inactive list is always hidden.
     */
    private void showViews() {
        if (mMode == MODE_HOT){
            if (mHotAdaper.getCount() == 0){
                lvPpsSquareHot.setVisibility(View.GONE);
                lvPpsSquareNew.setVisibility(View.GONE);
                tvPpsSquareNodata.setVisibility(View.VISIBLE);
            } else {
                lvPpsSquareHot.setVisibility(View.VISIBLE);
                lvPpsSquareNew.setVisibility(View.GONE);
                tvPpsSquareNodata.setVisibility(View.GONE);
            }
        } else {
            if (mNewAdaper.getCount() == 0){
                lvPpsSquareHot.setVisibility(View.GONE);
                lvPpsSquareNew.setVisibility(View.GONE);
                tvPpsSquareNodata.setVisibility(View.VISIBLE);
            } else {
                lvPpsSquareNew.setVisibility(View.VISIBLE);
                lvPpsSquareHot.setVisibility(View.GONE);
                tvPpsSquareNodata.setVisibility(View.GONE);
                //数据不少于length时才允许上拉加载更多
                if (mNewPpsItemList.size() >= length){//上下都可刷新
                    lvPpsSquareNew.setMode(PullToRefreshBase.Mode.BOTH);
                } else {//只能下拉刷新
                    lvPpsSquareNew.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }

    }

    /**
     * The selected tab gets white text and a pressed background; the other tab gets blue text and
     * its normal background.
     */
    private void selectTab() {
        if (mMode == MODE_HOT) {
            tvPpsSquareHot.setTextColor(Color.WHITE);
            tvPpsSquareHot.setBackgroundResource(R.drawable.yifabu_press);
            tvPpsSquareNew.setTextColor(Color.parseColor("#2e79f9"));
            tvPpsSquareNew.setBackgroundResource(R.drawable.weifabu_false);
        } else {
            tvPpsSquareNew.setTextColor(Color.WHITE);
            tvPpsSquareNew.setBackgroundResource(R.drawable.weifabu_press);
            tvPpsSquareHot.setTextColor(Color.parseColor("#2e79f9"));
            tvPpsSquareHot.setBackgroundResource(R.drawable.yifabu_false);
        }
    }

    @Override
    public void onNetSuccess(String tag, String message) {
        MyLog.e("WXT","类名===PPSSquareActivity===方法名===onNetSuccess: " + message);
        // Responses are told apart by request tag. Any other tag is only logged.
        if (tag.equals("getPaipaisWorksSquare")){
            ShowDialogUtil.closeProgress();
            rlReflash.setVisibility(View.GONE);
            // Only the newest list is ever put into a refreshing state, so only it needs to be
            // completed.
            if (mMode != MODE_HOT) {
                lvPpsSquareNew.onRefreshComplete();
            }
            // If parsing returns null or the record list is null, nothing is appended, but
            // refreshView still runs so the no-data text can appear.
            PaitSaiditem ppsItems = (PaitSaiditem) Commutil.useJsonReader(message,PaitSaiditem.class);
            if (ppsItems != null){
                if (ppsItems.recordList != null) {
                    if (mMode == MODE_HOT) {
                        mHotPpsItemList.addAll(ppsItems.recordList);
                    }
                    if (mMode == MODE_NEW) {
                        //提示一下分页查询已经没有更多数据了
                        if (mNewPpsItemList.size() > 0 && ppsItems.recordList.size() == 0) {
                            ToastUtils.show(this, getResources().getString(R.string.load_nomore));
                        }
                        mNewPpsItemList.addAll(ppsItems.recordList);
                    }
                }
            }
            /**
             * 刷新数据
             * */
            refreshView();
        } else if (tag.equals("savePaipaisthumbsUp")){//点赞
            //{"result":"1"}
            try {
                // Expects a body like {"result":"1"}; only "1" counts as success.
                JSONTokener jsonParser = new JSONTokener(message);
                JSONObject object = (JSONObject)jsonParser.nextValue();
                String result = object.getString("result");
                if (mMode == MODE_HOT){
                    mHotAdaper.getPpsZanController().onZanResult(result);
                    // On success, the liked item's count goes up locally, for example "5" becomes
                    // "6", and it is marked as liked, with no reload from the server.
                    if ("1".equals(result)) {
                        int position = mHotAdaper.getOpenedPosition();
                        Ppsitem ppsItem = mHotPpsItemList.get(position);

                        // Exceptions thrown while parsing here are caught by the catch block
                        // below.
                        int nPointNumber = Integer.parseInt(ppsItem.pointNumber);
                        ppsItem.pointNumber = "" + (nPointNumber + 1);
                        ppsItem.thumbUpState = "1";
                        mHotAdaper.refreshPosition(ppsItem);

                    }
                    // Reached whether or not the like succeeded, so the adapter no longer tracks
                    // the opened row.
                    mHotAdaper.resetOpenPosition();
                } else {
                    mNewAdaper.getPpsZanController().onZanResult(result);
                    if ("1".equals(result)) {
                        int position = mNewAdaper.getOpenedPosition();
                        Ppsitem ppsItem = mNewPpsItemList.get(position);

                        int nPointNumber = Integer.parseInt(ppsItem.pointNumber);
                        ppsItem.pointNumber = "" + (nPointNumber + 1);
                        ppsItem.thumbUpState = "1";
                        mNewAdaper.refreshPosition(ppsItem);
                    }
                    mNewAdaper.resetOpenPosition();
                }
            } catch (Exception e){

            }

        }
    }

    /**
     * On a load error the reload area is shown and the pull animation is ended. The lists keep
     * what they already had.
     */
    @Override
    public void onNetError(String tag, HttpException error, String message) {
        MyLog.e("WXT","类名===PPSSquareActivity===方法名===onNetError: " + message);
        if (tag.equals("getPaipaisWorksSquare")){
            ShowDialogUtil.closeProgress();
            ToastUtils.show(this,getResources().getString(R.string.load_false));
            rlReflash.setVisibility(View.VISIBLE);
            if (mMode != MODE_HOT) {
                lvPpsSquareNew.onRefreshComplete();
            }
        } else if (tag.equals("savePaipaisthumbsUp")){//点赞
            // A failed like only clears the opened row and shows a toast; the item's counts are
            // not changed.
            if (mMode == MODE_HOT) {
                mHotAdaper.resetOpenPosition();
            } else {
                mNewAdaper.resetOpenPosition();
            }
            ToastUtils.show(this,getResources().getString(R.string.zan_fail));
        }
    }

    /**
     * 页面返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK brings back an updated item in the "ppsitem" extra; result code 444 means the
        // item was deleted.
        if (requestCode == PPSConstants.REQUESTCODE_COMMENT){

            if(resultCode == RESULT_OK){
                if (data != null){

                    // When offline, the like count, comment count and like state are copied from
                    // the returned item into the row at the opened position. When online, the
                    // active tab is reloaded from the server.
                    if (!checkNetWork()){//无网络，local更新数据
                        Ppsitem ppsItem = (Ppsitem) data.getExtras().getParcelable("ppsitem");
                        if (mMode ==MODE_HOT){
                            //直接更新之前查询出来的对象值
                            Ppsitem item = mHotPpsItemList.get(mHotAdaper.getOpenedPosition());
                            item.pointNumber = ppsItem.pointNumber;
                            item.commentNumber = ppsItem.commentNumber;
                            item.thumbUpState = ppsItem.thumbUpState;
                            mHotAdaper.refreshPosition(ppsItem);
                            mHotAdaper.notifyDataSetChanged();
                            mHotAdaper.resetOpenPosition();
                        } else {
                            //直接更新之前查询出来的对象值
                            Ppsitem item = mNewPpsItemList.get(mNewAdaper.getOpenedPosition());
                            item.pointNumber = ppsItem.pointNumber;
                            item.commentNumber = ppsItem.commentNumber;
                            item.thumbUpState = ppsItem.thumbUpState;
                            mNewAdaper.refreshPosition(ppsItem);
                            mNewAdaper.notifyDataSetChanged();
                            mNewAdaper.resetOpenPosition();
                        }

                    } else {//有网络，net更新数据
                        refreshData();
                    }
                }
            }
            //删除后，有网络走下面的刷新数据，没网络的话，直接更新local数据
            if(resultCode == 444){
                // Offline deletion removes the row at the opened position from both the list and
                // the adapter, without a reload.
                if (checkNetWork()) {
                    refreshData();
                } else {
                    if (mMode == MODE_HOT){
                        mHotPpsItemList.remove(mHotAdaper.getOpenedPosition());
                        mHotAdaper.deletePosition();
                    } else {
                        mNewPpsItemList.remove(mNewAdaper.getOpenedPosition());
                        mNewAdaper.deletePosition();
                    }
                }
            }

        }

    }

    /**
     * Releases both adapters and clears Glide's in-memory image cache once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHotAdaper != null) {
            mHotAdaper.release();
        }
        if (mNewAdaper != null) {
            mNewAdaper.release();
        }
        Glide.get(this).clearMemory();
    }
}
