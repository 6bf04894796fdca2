/*
 * Shows the ranking for one dubbing match, lets the user page through it and opens a selected
 * recording. initBundleData reads the match id and status from shared preferences, initLayout
 * inflates and binds the views, and initData requests the first page. getDubbingMatchRankingList
 * sends a paged request, and onNetSuccess either fills the match header, the user's own ranking
 * row and the list, or shows the empty state. pageIndex and the adapter are shared across calls:
 * pulling at the list end appends the next page, and the right image resets both and reloads from
 * page 1.
 */
package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.adapter.FilmDubbingMatchRankingAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.util.UserInfoUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.model.FilmDubbingMatchRankingList;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class FilmDubbingMatchRankingActivity extends BaseActivity {


    @InjectView(R.id.back_Button)
    Button backButton;

    @InjectView(R.id.right_imgView)
    ImageView rightImgView;

    @InjectView(R.id.title_tView)
    TextView titleTView;

    @InjectView(R.id.noData_imgView)
    ImageView noDataImgView;

    @InjectView(R.id.noData_tView)
    TextView noDataTView;

    @InjectView(R.id.noDate_reLayout)
    RelativeLayout noDateReLayout;

    @InjectView(R.id.matchName_tView)
    TextView matchNameTView;

    @InjectView(R.id.matchRule_tView)
    TextView matchRuleTView;

    @InjectView(R.id.listData_linLayout)
    LinearLayout listDataLinLayout;

    @InjectView(R.id.ranking_tView)
    TextView rankingTView;

    @InjectView(R.id.ranking_imgView)
    ImageView rankingImgView;

    @InjectView(R.id.head_cirImgView)
    CircleImageView headCirImgView;

    @InjectView(R.id.userName_tView)
    TextView userNameTView;

    @InjectView(R.id.className_tView)
    TextView classNameTView;

    @InjectView(R.id.rb_num)
    android.widget.RatingBar rbNum;

    @InjectView(R.id.score_tView)
    TextView scoreTView;

    @InjectView(R.id.rankingItem_reLayout)
    RelativeLayout rankingItemLinLayout;

    @InjectView(R.id.myRanking_tView)
    TextView myRankingView;

    @InjectView(R.id.matchRanking_listView)
    com.handmark.pulltorefresh.library.PullToRefreshListView matchRankingListView;


    /**
     * Read once in initBundleData and sent as the first request parameter; it stays null if
     * nothing was stored.
     */
    private String matchId;
    /**
     * Defaults to -1 when unset; only the value 2 changes behaviour, choosing the second no-record
     * message and the rule text without "当前" (current).
     */
    private int matchStatus;


    /**
     * Null until the first page with data arrives; later pages are appended to this same adapter.
     */
    private FilmDubbingMatchRankingAdapter matchRankingAdapter;
    /**
     * The 1-based page to request next; it advances only after a full page arrives while more
     * pages remain.
     */
    private int pageIndex = 1;


    @OnClick({R.id.rankingItem_reLayout, R.id.right_imgView, R.id.back_Button})
    public void onEvent(View v) {
        // The ranking item case is empty because that row's clicks are handled by the listener
        // installed in showMyRankingLayout.
        switch (v.getId()) {
            case R.id.right_imgView:
                invisibleAllLayout();
                pageIndex = 1;
                // The mode is restored because showListLayout sets DISABLED after the last page,
                // which would otherwise block loading after a reload.
                matchRankingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                if (matchRankingAdapter != null) {
                    // Clearing the old rows before the request starts keeps page 1 from being
                    // appended after the previous results.
                    matchRankingAdapter.clearUsers();
                }
                getDubbingMatchRankingList();
                break;
            case R.id.back_Button:
                onBackPressed();
                break;
            case R.id.rankingItem_reLayout:
                break;
        }
    }


    @Override
    public void initWeight() {
        titleTView.setText("比赛排名");
        // Pulling from the end requests the page held in pageIndex, so each pull appends one more
        // page.
        matchRankingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        matchRankingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDubbingMatchRankingList();
            }
        });

        matchRankingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are offset by the list's header row
                String recordId = matchRankingAdapter.getItemRecordId(position-1);
                // An empty record id returned for the position makes goVideoDetailActivity do
                // nothing.
                goVideoDetailActivity(recordId);
            }
        });
    }

    /**
     * Packs only the record id into a VoiceItem, with isInvited set to 0, and passes it as the
     * "data" extra. A null or empty id opens nothing.
     */
    private void goVideoDetailActivity(String recordId) {
        if (!TextUtils.isEmpty(recordId)) {
            Intent intt = null;

            VoiceItem voiceItem = new VoiceItem();
            intt = new Intent(this, UserVoiceActivity.class);
            voiceItem.id = recordId;
            voiceItem.isInvited = 0;
            intt.putExtra("data", voiceItem);

            startActivity(intt);
        }
    }


    @Override
    public void initBundleData() {
        // Values come from preferences rather than from the launching intent, so they reflect
        // whatever was last stored under these keys.
        DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(this);
        matchId = dubbingShared.getStringValue("matchId", null);
        matchStatus = dubbingShared.getIntValue("dubbingMatch_status", -1);
    }

    @Override
    public void initData() {
        getDubbingMatchRankingList();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dubbing_match_ranking);
        // Injection has to follow setContentView, since the required views are looked up in the
        // inflated content.
        ButterKnife.inject(this);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        // Only replies to the ranking request are handled; replies with other tags are ignored.
        if (tag.equals("getDubbingMatchPublish4Phone")) {
            Type listType = new TypeToken<FilmDubbingMatchRankingList>() {
            }.getType();
            FilmDubbingMatchRankingList dubbingMatchList = gson.fromJson(result, listType);
            // A reply with at least one row shows all sections; a missing or empty data list
            // switches to the empty state instead.
            if (dubbingMatchList != null && dubbingMatchList.data != null && dubbingMatchList.data.size() > 0) {
                noDateReLayout.setVisibility(View.GONE);
                showMatchInfoLayout(dubbingMatchList.matchInfo, dubbingMatchList.personCount);
                showMyRankingLayout(dubbingMatchList.userInfo);
                showListLayout(dubbingMatchList);
            } else {
                String toastString;
                if (matchStatus == 2) {
                    toastString = getResources().getString(R.string.dubingMatch_ranking_noRecord2);
                } else {
                    toastString = getResources().getString(R.string.dubingMatch_ranking_noRecord1);
                }
                showErrorLayout(toastString);
            }
        }
    }


    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        // The toast is shown for any failed request, but the pull spinner is stopped only for the
        // ranking request.
        ToastUtils.show(this, "网络异常，请检查网络。");
        if (tag.equals("getDubbingMatchPublish4Phone")) {
            matchRankingListView.onRefreshComplete();
        }

    }

    /**
     * Hides the list, the user's own row, its label and the data container, then shows the empty
     * view with the given message.
     */
    private void showErrorLayout(String string) {
        matchRankingListView.setVisibility(View.GONE);
        rankingItemLinLayout.setVisibility(View.GONE);
        myRankingView.setVisibility(View.GONE);
        listDataLinLayout.setVisibility(View.GONE);

        noDateReLayout.setVisibility(View.VISIBLE);

        noDataTView.setText(string);
    }

    private void showMatchInfoLayout(FilmDubbingMatchRankingList.MatchInfo matchInfo, int personCount) {
        matchRankingListView.setVisibility(View.VISIBLE);
        // matchInfo is dereferenced without a check, so the reply must carry it whenever data is
        // non-empty.
        matchNameTView.setText(matchInfo.matchName);
        if (matchStatus == 2) {
            // For example, personCount 12 with status 2 shows "参赛人数12人，…".
            matchRuleTView.setText("参赛人数" + personCount + "人，比赛成绩取多次参赛成绩的最高分。");
        } else {
            matchRuleTView.setText("当前参赛人数" + personCount + "人，比赛成绩取多次参赛成绩的最高分。");
        }

    }

    private void showMyRankingLayout(FilmDubbingMatchRankingList.RankingItemUserInfo rankingUserInfo) {
        // A missing user entry, or a rank of 0 or below, hides the user's own row and its label.
        if (rankingUserInfo != null && rankingUserInfo.rank > 0) {
            // Ranks above 3 show as plain text, for example rank 7 shows "7"; ranks 1 to 3 show a
            // medal image instead.
            if (rankingUserInfo.rank > 3) {
                rankingTView.setVisibility(View.VISIBLE);
                rankingImgView.setVisibility(View.GONE);

                rankingTView.setText("" + rankingUserInfo.rank);
            } else {
                rankingTView.setVisibility(View.GONE);
                rankingImgView.setVisibility(View.VISIBLE);
                switch (rankingUserInfo.rank) {
                    case 1:
                        rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_1);
                        break;
                    case 2:
                        rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_2);
                        break;
                    case 3:
                        rankingImgView.setImageResource(R.drawable.icon_dubbingmatch_rank_3);
                        break;
                }
            }
            String headImgUrl = UserInfoUtil.getUserHeadURL(rankingUserInfo.userId, AccentZSharedPreferences.getDomain(this));
            // The same placeholder image is used while loading and when loading fails.
            GlideUtils.loadImage(GlideUtils.getRequestManager(this), headImgUrl, headCirImgView, R.drawable.my_friend_photo, R.drawable.my_friend_photo);
            userNameTView.setText(rankingUserInfo.userName);
            classNameTView.setText(rankingUserInfo.className);
            scoreTView.setText(rankingUserInfo.score + "分");

            // The star rating is derived from the score string by DubbingUtil, so the stars follow
            // the displayed score.
            float starNum = DubbingUtil.getStarsByStringScore(rankingUserInfo.score);
            rbNum.setRating(starNum);

            rankingItemLinLayout.setVisibility(View.VISIBLE);
            myRankingView.setVisibility(View.VISIBLE);

            // The id is captured as a final local, so the row opens this user's recording even
            // after later pages load.
            final String recordId = rankingUserInfo.dubbing_record_id;
            rankingItemLinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVideoDetailActivity(recordId);
                }
            });
        } else {
            rankingItemLinLayout.setVisibility(View.GONE);
            myRankingView.setVisibility(View.GONE);
        }
    }


    private void showListLayout(FilmDubbingMatchRankingList dubbingMatchList) {
        // The first page creates the adapter and attaches it to the inner ListView; later pages
        // reuse it.
        if (matchRankingAdapter == null) {
            matchRankingAdapter = new FilmDubbingMatchRankingAdapter(this, dubbingMatchList.data);
            matchRankingListView.getRefreshableView().setAdapter(matchRankingAdapter);
        } else {
            matchRankingAdapter.addMatchRankingUsers(dubbingMatchList.data);
        }
        // The page is treated as the last when it returns fewer than the 50 rows requested or when
        // totalPage is no greater than pageIndex. For example, with totalPage 3, a full page at
        // pageIndex 1 advances pageIndex to 2, while pageIndex 3 stops paging.
        if (dubbingMatchList.data.size() < 50 || dubbingMatchList.totalPage <= pageIndex) {
            // A null entry is appended once at the end, and pulling is then disabled so no further
            // pages are requested.
            matchRankingAdapter.addMatchRankingUser(null);
            matchRankingListView.onRefreshComplete();
            matchRankingListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pageIndex++;
            matchRankingListView.onRefreshComplete();
        }
        // The adapter is notified after the rows are appended, so the list redraws with both old
        // and new rows.
        matchRankingAdapter.notifyDataSetChanged();
        listDataLinLayout.setVisibility(View.VISIBLE);
    }


    private void invisibleAllLayout() {
        // INVISIBLE keeps the sections' layout space while the reload runs; onNetSuccess makes
        // them visible again.
        listDataLinLayout.setVisibility(View.INVISIBLE);

        listDataLinLayout.setVisibility(View.INVISIBLE);
        rankingItemLinLayout.setVisibility(View.INVISIBLE);
        myRankingView.setVisibility(View.INVISIBLE);
        matchRankingListView.setVisibility(View.INVISIBLE);
    }


    private void getDubbingMatchRankingList() {
        // A network state of 0 is treated as offline, in which case no request is sent.
        if (Commutil.getNetWorkState(this) != 0) {
            LinkedList<String> lis = new LinkedList<>();
            // Parameters are positional: match id, student id, page number, then page size. The
            // size "50" matches the full-page check in showListLayout.
            lis.add(matchId);
            lis.add(AccentZSharedPreferences.getStuId(this));
            lis.add(pageIndex + "");
            lis.add("50");
            requestGetNetData("getDubbingMatchPublish4Phone", lis);
        } else {
            ToastUtils.show(this, "网络异常，请检查网络。");
            // Completing the refresh stops the pull spinner, which would otherwise keep spinning
            // because no reply will arrive.
            matchRankingListView.onRefreshComplete();
        }
    }

}
