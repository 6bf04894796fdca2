/*
 * Shows a paged list of dubbing matches and opens a match's details when one is tapped. Each list
 * load sends a request tagged getDubbingMatchList4Phone with domain, student id, page number and
 * page size 10. onNetSuccess parses that reply, creates or extends the adapter and decides whether
 * another page may be pulled. A tap sends a getDubbingMatchDetails4Phone request, and its reply
 * starts FilmDubbingMatchDetailActivity with the parsed detail. pageIndex and the adapter are
 * shared by the request and reply paths, and every onResume reloads from page 1.
 */
package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.adapter.FilmDubbingMatchAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.FilmDubbingMatchList;
import com.raltadex.test.model.FilmDubbingMatchListDetail;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * [电影配音比赛列表]
 */
public class FilmDubbingMatchActivity extends BaseActivity {

    /**
     * Load types for getDubbingMatchList: reload empties the list and restarts at page 1, and
     * loadMore asks for the page held in pageIndex.
     */
    private final int reload = 1;
    private final int loadMore = 2;


    /**
     * Page number sent with the next list request. It starts at 1, is reset to 1 on reload, and
     * advances only after a full page arrives while more pages remain.
     */
    private int pageIndex = 1;
    //列表
    @InjectView(R.id.match_listView)
    PullToRefreshListView matchListView;

    //数据为空布局
    @InjectView(R.id.noDate_reLayout)
    RelativeLayout noDateReLayout;
    @InjectView(R.id.noData_imgView)
    ImageView noDataImgView;
    @InjectView(R.id.noData_tView)
    TextView noDataTView;

    //标题栏
    @InjectView(R.id.back_Button)
    Button backButton;
    @InjectView(R.id.right_imgView)
    ImageView rightImgView;
    @InjectView(R.id.title_tView)
    TextView titleTView;
    private FilmDubbingMatchAdapter filmWorkAdapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dubbing_match);
        ButterKnife.inject(this);
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initData() {

    }

    /**
     * Uses the fields injected in initLayout, so it must run after that. Pulling from the list end
     * fetches the next page, and the right title image reloads from page 1.
     */
    @Override
    public void initWeight() {
        matchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        matchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDubbingMatchList(loadMore);
            }
        });

        matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is lowered by one before it is used as the adapter index,
                // so position 1 maps to the first match at index 0.
                String matchId = filmWorkAdapter.getItemMatchId(position - 1);
                getDubbingMatchDetail(matchId);// 通过matchId获取比赛详情。
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDubbingMatchList(reload);
            }
        });

        titleTView.setText("配音比赛");

    }

    @Override
    protected void onResume() {
        super.onResume();
        getDubbingMatchList(reload);
    }

    /**
     * 网络请求成功
     */
    @Override
    public void onNetSuccess(String tag, String result) {

        // Replies are routed by the tag given to requestGetNetData, so these strings must match
        // the ones sent below.
        if (tag.equals("getDubbingMatchList4Phone")) {//获取配音比赛列表
            FilmDubbingMatchList dubbingMatchList = null;
            // A reply that fails to parse leaves dubbingMatchList null, which is handled like an
            // empty list and shows the no-data layout.
            try {
                Type listType = new TypeToken<FilmDubbingMatchList>() {
                }.getType();
                dubbingMatchList = gson.fromJson(result, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dubbingMatchList != null && dubbingMatchList.data != null && dubbingMatchList.data.size() > 0) {
                if (filmWorkAdapter == null) {
                    filmWorkAdapter = new FilmDubbingMatchAdapter(this, dubbingMatchList);
                    matchListView.getRefreshableView().setAdapter(filmWorkAdapter);
                } else {
                    filmWorkAdapter.addDubbingMatches(dubbingMatchList.data);
                }

                // Another page is allowed only when this page was full and the server reports more
                // pages. With totalPage 3, page 1 moves pageIndex to 2, page 2 moves it to 3, and
                // page 3 ends paging. A short page, such as 7 items, also ends it.
                if (dubbingMatchList.data.size() >= 10
                        && dubbingMatchList.totalPage > pageIndex) {
                    pageIndex++;
                    matchListView.onRefreshComplete();
                } else {
                    // At the end, a null entry is appended and pull-from-end is turned off, so no
                    // further page is requested until a reload switches the mode back on.
                    filmWorkAdapter.addDubbingMatch(null);
                    matchListView.onRefreshComplete();
                    matchListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                filmWorkAdapter.notifyDataSetChanged();
                showListLayout();
            } else {
                String toastString = getResources().getString(R.string.dubingMatch_noData);
                showErrorLayout(toastString);
            }
        } else if (tag.equals("getDubbingMatchDetails4Phone")) {//获取配音比赛中的一条数据

            Type listType = new TypeToken<FilmDubbingMatchListDetail>() {
            }.getType();
            FilmDubbingMatchListDetail dubbingMatchListDetail = gson.fromJson(result, listType);
            // A detail with a negative status opens nothing. Otherwise the detail is passed under
            // the key that the detail activity reads.
            if(dubbingMatchListDetail != null && dubbingMatchListDetail.status >= 0){
                Intent intent = new Intent(FilmDubbingMatchActivity.this,FilmDubbingMatchDetailActivity.class);
                intent.putExtra("dubbingMatchListDetail",dubbingMatchListDetail);
                startActivity(intent);
            }
        }
    }

    /**
     * 网络请求失败响应
     */
    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        ToastUtils.show(this, "网络异常，请检查网络。");
        if (tag.equals("getDubbingMatchList4Phone")) {//获取配音比赛列表
            matchListView.onRefreshComplete();
        }
    }

    /**
     * 获取电影配音比赛列表
     */
    private void getDubbingMatchList(int loadType) {
        // A network state of 0 is handled as offline: no request is sent, and the refresh is ended
        // so the list does not stay in its loading state.
        if (Commutil.getNetWorkState(this) != 0) {
            // Setting PULL_FROM_END here undoes the DISABLED mode set after the last page, and the
            // old items are removed before page 1 arrives.
            if (reload == loadType) {
                pageIndex = 1;
                matchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                if (filmWorkAdapter != null) {
                    filmWorkAdapter.clearMatches();
                    filmWorkAdapter.notifyDataSetChanged();
                    matchListView.onRefreshComplete();
                }
            }

            // Argument order is domain, student id, page number, then page size 10, which matches
            // the 10 that onNetSuccess treats as a full page.
            LinkedList<String> lis = new LinkedList<>();
            lis.add(AccentZSharedPreferences.getDomain(this));
            lis.add(AccentZSharedPreferences.getStuId(this));
            lis.add(pageIndex + "");
            lis.add("10");

            requestGetNetData("getDubbingMatchList4Phone", lis);//获取配音比赛列表
        } else {
            ToastUtils.show(this, "网络异常，请检查网络。");
            matchListView.onRefreshComplete();
        }
    }

    /**
     * 通过比赛ID获取比赛信息
     */
    private void getDubbingMatchDetail(String matchId) {
        if (Commutil.getNetWorkState(this) != 0) {
            // An empty or null match id sends no request and shows nothing.
            if(!TextUtils.isEmpty(matchId)){
                LinkedList<String> lis = new LinkedList<>();
                lis.add(matchId);
                lis.add(AccentZSharedPreferences.getStuId(this));
                requestGetNetData("getDubbingMatchDetails4Phone", lis);//获取比赛详情
            }
        } else {
            ToastUtils.show(this, "网络异常，请检查网络。");
        }
    }

    /**
     * 显示无数据布局
     */
    private void showErrorLayout(String string) {
        // Hides the list and shows the no-data layout with the given message; showListLayout
        // reverses this.
        matchListView.setVisibility(View.GONE);
        noDateReLayout.setVisibility(View.VISIBLE);
        noDataTView.setText(string);
    }

    private void showListLayout() {
        matchListView.setVisibility(View.VISIBLE);
        noDateReLayout.setVisibility(View.GONE);
    }


}
