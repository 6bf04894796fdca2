/*
 * Shows the user's challenges in a two-group expandable list, fetched from a web endpoint, and
 * lets the user refuse a challenge, enter it, or view its outcome. onCreate builds two lists keyed
 * by group name, and the adapter holds those same list objects, so a refresh only has to replace
 * their contents and notify. loadData checks the network and calls initData, whose background step
 * posts an encoded request, parses the reply and splits it into the two groups sorted by time; the
 * post step then copies them in and picks the ViewAnimator page. A MsgUpdate of type "pk" reloads
 * at once while the fragment is resumed, or sets a flag that onResume consumes. A refuse click
 * stores the row in fields and runs RefuseChallengeTask, whose result marks that row refused and
 * opens the refusal screen.
 */
package com.raltadex.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.TowMinutuesHomeAcitivity;
import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.util.AsyncTask;
import com.raltadex.im.model.Challenge;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.ResultResponse;
import com.raltadex.im.utils.DensityUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MyLog;

public class MyChallengeFragment extends Fragment {

    /**
     * Written by RefuseChallengeTask's response listener and returned from its background step; it
     * is reset to null at the start of each refusal, so a request that gets no usable reply yields
     * null.
     */
    private ResultResponse res;
    /**
     * Row of the most recent refuse click; RefuseChallengeTask reads it when it finishes, so a
     * later click replaces the row it will update.
     */
    private Challenge mChallenge;

    /**
     * Group keys, used both as entries of groupTitle and as keys of containerChallenges; a title
     * with no matching key would leave the adapter without a list for that group.
     */
    private static final String CHALLENGE = "challenge";

    private static final String RECEIVER = "receiver";

    private int mPosition;

    /**
     * Group index of the refused row, used by RefuseChallengeTask to choose which list to scan for
     * the matching pk id.
     */
    private int mGroupPosition;

    private ImageView mPrevious;

    private ViewAnimator mViewAnimator;

    private ExpandableListView mExpandableListView;

    /**
     * Maps each group key to listChallenge or listReceiver; the adapter reads the same list
     * objects, so those lists must be changed in place with clear and addAll, never reassigned.
     */
    private Map<String, List<Challenge>> containerChallenges;

    private ChallengeAdapter challengeAdapter;

    private List<String> groupTitle;

    private List<Challenge> listChallenge;

    private List<Challenge> listReceiver;
    TextView goToChallenge;
    private Button mBtnReload;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so pk updates arrive for the whole
        // fragment lifetime, including while paused.
        EventBus.getDefault().register(this);
        containerChallenges = new HashMap<>();

        groupTitle = new ArrayList<>();
        listChallenge = new ArrayList<>();
        listReceiver = new ArrayList<>();

        // Insertion order fixes group order: index 0 is CHALLENGE and index 1 is RECEIVER, which
        // the adapter and mGroupPosition rely on.
        groupTitle.add(CHALLENGE);
        groupTitle.add(RECEIVER);

        containerChallenges.put(CHALLENGE, listChallenge);
        containerChallenges.put(RECEIVER, listReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_my_challenge, container, false);
        // Must run before the listeners below are set, since the view fields stay null until
        // initView looks them up.
        initView(v);
        //返回
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //重新加载
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        //去挑战监听
        goToChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TowMinutuesHomeAcitivity.class));
            }
        });
        // The adapter gets the fragment's own title list and map, not copies, so later changes to
        // listChallenge and listReceiver show up after notifyDataSetChanged.
        challengeAdapter = new ChallengeAdapter(groupTitle, containerChallenges);
        mExpandableListView.setAdapter(challengeAdapter);
        // Returning true consumes every group click, so the user cannot collapse a group by
        // tapping its header.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });
        // Both lists are still empty and no group is expanded, so getCount returns only the two
        // group rows and the loop expands groups 0 and 1.
        int groupCount = mExpandableListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mExpandableListView.expandGroup(i);
        }
        // Loads each time the view is created; the reload button runs the same path after the
        // offline page has been shown.
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // While resumed, pk updates reload directly; a refresh missed while paused is done here.
        isActive = true;
        if (needRefresh) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isActive makes pk updates that arrive while paused set needRefresh instead of
        // loading.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        isActive = false;


    }

    /**
     * True only between onResume and onPause; decides whether a pk update loads now or waits for
     * the next resume.
     */
    private boolean isActive = false;

    /**
     * Set when a pk update arrives while paused; it is cleared only when a fetch parses a
     * non-empty list, so an empty or failed fetch leaves it set and later resumes keep reloading.
     */
    private boolean needRefresh = false;

    /**
     * EventBus calls this on the main thread. Only type "pk" triggers a reload; other types are
     * ignored.
     */
    public void onEventMainThread(MsgUpdate msg) {
        if (TextUtils.equals(msg.getType(), "pk")) {
            if (isActive) {
                initData();
            } else {
                needRefresh = true;
            }
        }
    }

    /**
     * Offline shows page 2 of mViewAnimator; online, initData picks page 0 or 1 when it finishes.
     * onResume and the event handler call initData directly, without this check.
     */
    private void loadData() {
        if (HttpUtil.checkNetworkConnectionState(getActivity())) {
            initData();
        } else {
            mViewAnimator.setDisplayedChild(2);
        }
    }

    /**
     * Fetches the challenge list off the main thread. The background step only fills newChallenge
     * and newReceiver; the shared lists and views are touched only in onPostExecute, on the main
     * thread.
     */
    private void initData() {
        new AsyncTask<Void, Void, Void>() {

            private List<Challenge> newChallenge;

            private List<Challenge> newReceiver;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Dismissed in onPostExecute whatever the fetch outcome.
                ProgressDialogCommon.showDialog(getActivity().getSupportFragmentManager(), "正在加载...");

            }

            @Override
            protected Void doInBackground(Void... params) {
                // Fixed request fields. Together with the function name, school id and student id,
                // they are packed in this order by CommonUtil.createSendInfo into the single "msg"
                // post field.
                String infoCode1 = "42";
                String infoCode2 = "122";
                String infoCode3 = "102";
                String macAddress = "70:f3:95:c4:21:2d";
                String infoPartA = "23h2";
                String infoPartB = "2fd1";
                String func = "findW2mDemandMessages";

                CommHttpClientUtil httpUtil = new CommHttpClientUtil();
                HashMap<String, String> postdata = new HashMap<>();
                // Stops if the fragment is detached; newChallenge stays null, so the post step
                // keeps the lists already shown.
                if (getActivity() == null || getActivity().getApplicationContext() == null) {
                    return null;
                }
                String domain = AccentZSharedPreferences.getSchoolId(getContext());
                String userId = AccentZSharedPreferences.getStuId(getContext());
                String[] infoArrs =
                        new String[]{infoCode1, infoCode2, infoCode3, macAddress, infoPartA, infoPartB, func,
                                domain, userId};
                String base64Str = CommonUtil.createSendInfo(getContext(), infoArrs);
                postdata.put("msg", base64Str);
                try {
                    String serverUrl = null;
                    // A school URL saved in preferences replaces the default host, and the web
                    // call path is appended to it; any exception while reading it aborts the
                    // fetch.
                    try {
                        if (AccentZSharedPreferences.getSchoolUrl(getActivity()
                                .getApplicationContext()) == null) {
                            serverUrl = "http://server.example/webinterface/webcall.action";
                        } else {
                            serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity()
                                    .getApplicationContext())
                                    + "/webinterface/webcall.action";
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    // The listener fills newChallenge and newReceiver, and onPostExecute reads
                    // them, so only results the listener has written by that point are shown.
                    httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                            new CommHttpClientUtil.OnResponseReceivedListener() {
                                @Override
                                public void onResponseReceived(String response, int requestID) {
                                    MyLog.e("wxt", "getpkdata:" + response);
                                    // An empty reply is skipped, which leaves both fields null and
                                    // the old data on screen.
                                    if (!TextUtils.isEmpty(response)) {
                                        Gson gson = new Gson();
                                        List<Challenge> list = gson.fromJson(response,
                                                new TypeToken<List<Challenge>>() {
                                                }.getType());
                                        // Both new lists are created only for a non-empty parse,
                                        // so an empty array leaves the shown data unchanged and
                                        // needRefresh still set.
                                        if (list != null && list.size() > 0) {
                                            newChallenge = new ArrayList<>();
                                            newReceiver = new ArrayList<>();
                                            needRefresh = false;
                                            // A row with vs "0" goes to the CHALLENGE group; every
                                            // other value, null included, goes to RECEIVER.
                                            for (Challenge c : list) {
                                                if (TextUtils.equals(c.getVs(), "0")) {
                                                    newChallenge.add(c);
                                                } else {
                                                    newReceiver.add(c);
                                                }
                                            }
                                            // Both groups sort ascending by time, oldest first:
                                            // times 300, 100, 200 become 100, 200, 300.
                                            Collections.sort(newChallenge,
                                                    new Comparator<Challenge>() {
                                                        @Override
                                                        public int compare(Challenge lhs,
                                                                Challenge rhs) {
                                                            return Long.compare(lhs.getTime(), rhs
                                                                    .getTime());
                                                        }
                                                    });
                                            Collections.sort(newReceiver,
                                                    new Comparator<Challenge>() {
                                                        @Override
                                                        public int compare(Challenge lhs,
                                                                Challenge rhs) {
                                                            return Long.compare(lhs.getTime(), rhs
                                                                    .getTime());
                                                        }
                                                    });
                                        }
                                    }

                                }
                            }, 1);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    postdata.clear();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Dismissed before any other check, so the dialog closes even when nothing was
                // fetched.
                ProgressDialogCommon.dismissDialog();

                // The listener sets the two lists together, so both being non-null means a
                // successful parse. Copying into the existing lists keeps the adapter's references
                // valid.
                if (newChallenge != null && newReceiver != null) {
                    listChallenge.clear();
                    listChallenge.addAll(newChallenge);
                    listReceiver.clear();
                    listReceiver.addAll(newReceiver);
                }

                // Page 1 is shown when both groups are empty, page 0 otherwise; after a failed
                // fetch the choice is based on the previous data.
                if (listChallenge.size() < 1 && listReceiver.size() < 1) {
                    mViewAnimator.setDisplayedChild(1);
                } else {
                    mViewAnimator.setDisplayedChild(0);
                }
                challengeAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Presents groupTitle as group rows and each group's list from the map as its children. It
     * only reads the structures passed in and holds no data of its own.
     */
    private class ChallengeAdapter extends BaseExpandableListAdapter {

        private List<String> mGroupTitle;
        private Map<String, List<Challenge>> mChallenges;

        /**
         * Stores references, not copies; the fragment mutates these collections and then calls
         * notifyDataSetChanged.
         */
        public ChallengeAdapter(List<String> groupTitles,
                Map<String, List<Challenge>> challenges) {
            mGroupTitle = groupTitles;
            mChallenges = challenges;
        }

        @Override
        public int getGroupCount() {
            return mGroupTitle.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String groupName = mGroupTitle.get(groupPosition);
            // Looks up the list by group name: groupPosition 1 gives "receiver", so the count is
            // listReceiver.size().
            return mChallenges.get(groupName).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupTitle.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String groupName = mGroupTitle.get(groupPosition);
            return mChallenges.get(groupName).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child has id 0 and hasStableIds is false, so the list cannot use ids to follow
            // rows across data changes.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View groupView,
                ViewGroup parent) {
            // Inflates a group row once and keeps its holder in the view tag; recycled rows reuse
            // the holder instead of looking up the views again.
            MyChallengeGroupViewHolder groupViewHolder;
            if (groupView == null) {
                groupView = getActivity().getLayoutInflater()
                        .inflate(R.layout.im_list_item_challenge_group, null);
                groupViewHolder = new MyChallengeGroupViewHolder(groupView);
                groupView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (MyChallengeGroupViewHolder) groupView.getTag();
            }
            // The indicator reflects the expanded state; since group clicks are consumed and all
            // groups are expanded, the pull-down drawable is the usual one.
            if (isExpanded) {
                groupViewHolder.groupIndicator.setBackgroundResource(R.drawable.add_friend_pull_down);
            } else {
                groupViewHolder.groupIndicator.setBackgroundResource(R.drawable.add_friend_collapse);
            }
            // The CHALLENGE group is titled "被挑战" (challenged) and any other group "主动挑战"
            // (challenge sent).
            if (TextUtils.equals(mGroupTitle.get(groupPosition), CHALLENGE)) {
                groupViewHolder.challengeTitle.setText("被挑战");
            } else {
                groupViewHolder.challengeTitle.setText("主动挑战");
            }
            return groupView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View childView, ViewGroup parent) {
            MyChallengeChildViewHolder childViewHolder;
            if (childView == null) {
                childView = getActivity().getLayoutInflater()
                        .inflate(R.layout.im_list_item_my_challenge, null);
                childViewHolder = new MyChallengeChildViewHolder(childView);
                childView.setTag(childViewHolder);
            } else {
                childViewHolder = (MyChallengeChildViewHolder) childView.getTag();
            }
            // Same name-to-list lookup as getChildrenCount, giving the Challenge bound to this
            // row.
            String grouName = mGroupTitle.get(groupPosition);
            final Challenge challenge = mChallenges.get(grouName).get(childPosition);

            // For vs "0", the other person sent the challenge, so the sender's photo and name are
            // shown; otherwise the user sent it and the recipient's photo and name are shown.
            if (TextUtils.equals(challenge.getVs(), "0")) {
                GlideUtils.loadImage(GlideUtils.getRequestManager(getActivity()),
                        challenge.getFromHeadUrl(), childViewHolder.friendPhoto,
                        R.drawable.my_friend_photo, R.drawable.my_friend_photo);
                childViewHolder.challengeContent.setText("向你发起了挑战");
                childViewHolder.friendName.setText(challenge.getFromName());
                // Result "-2" shows page 0 of the row animator with the reminder visible; "3"
                // shows page 2 and any other result page 1, both with the reminder hidden.
                if (TextUtils.equals(challenge.getResult(), "-2")) {
                    childViewHolder.viewAnimator.setDisplayedChild(0);
                    childViewHolder.remind.setVisibility(View.VISIBLE);
                } else {
                    // resetMyPk runs on every bind of such a row, not once, so scrolling calls it
                    // again for the same pk id.
                    if (TextUtils.equals(challenge.getResult(),"3")){
                        //拒绝挑战
                        childViewHolder.viewAnimator.setDisplayedChild(2);
                        childViewHolder.remind.setVisibility(View.INVISIBLE);
                        // 拒绝后红点消失
                        DbManage.getInstance(getActivity()).resetMyPk(challenge.getPkId());
                    }else{
                        childViewHolder.viewAnimator.setDisplayedChild(1);
                        childViewHolder.remind.setVisibility(View.INVISIBLE);
                        // 接受了之后红点消失
                        DbManage.getInstance(getActivity()).resetMyPk(challenge.getPkId());
                    }

                }

            } else {
                GlideUtils.loadImage(GlideUtils.getRequestManager(getActivity()),
                        challenge.getToHeadUrl(), childViewHolder.friendPhoto,
                        R.drawable.my_friend_photo, R.drawable.my_friend_photo);
                childViewHolder.friendName.setText(challenge.getToName());

                // For a sent challenge, "-3" shows the refused page and text; any other result,
                // null included, shows the accepted text on page 1.
                if (TextUtils.equals(challenge.getResult(), "-3")) {
                    childViewHolder.challengeContent.setText("拒绝了我的挑战");
                    //拒绝挑战
                    childViewHolder.viewAnimator.setDisplayedChild(2);
                    childViewHolder.remind.setVisibility(View.INVISIBLE);
                    // 拒绝后红点消失
                    DbManage.getInstance(getActivity()).resetMyPk(challenge.getPkId());


                } else {

                    childViewHolder.challengeContent.setText("接受了我的挑战");
                    childViewHolder.viewAnimator.setDisplayedChild(1);
                    // 接受了之后红点消失
                    DbManage.getInstance(getActivity()).resetMyPk(challenge.getPkId());
                    childViewHolder.remind.setVisibility(View.INVISIBLE);
                }
            }

            // The book name is shown for both kinds of row.
            childViewHolder.friendContent.setText(challenge.getBookName());
            if (TextUtils.equals(challenge.getVs(), "0")
                    ) {
                // Only the last row of the CHALLENGE group gets a 40dp bottom margin: with three
                // rows, childPosition 2 gets it and 0 and 1 get none, while left and right stay
                // 16dp. The size comes from listChallenge because only vs "0" rows, which live in
                // that list, reach this branch.
                if (childPosition == listChallenge.size() - 1 ) {
                    int left = DensityUtils.dp2px(getActivity(), 16);
                    childViewHolder.layout.setPadding(left, 0, left, DensityUtils.dp2px(getActivity(), 40));
                } else {
                    int left = DensityUtils.dp2px(getActivity(), 16);
                    childViewHolder.layout.setPadding(left, 0, left, 0);
                }
            }


            // Listeners are set again on every bind, so a recycled row acts on the challenge it
            // now shows rather than the one it was first built for.
            childViewHolder.refuseChallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNetworkConnection()) {
                        ProgressDialogCommon.showDialog(getActivity().getSupportFragmentManager(),
                                "正在拒绝...");
                        // The task has no reference to the row, so the row and its positions are
                        // stored in fields that onPostExecute reads back.
                        mChallenge = challenge;
                        mPosition = childPosition;
                        mGroupPosition = groupPosition;
                        // The arguments become the last two entries of the request array: "1"
                        // first, then the pk id.
                        new RefuseChallengeTask().execute("1", challenge.getPkId());
                    }
                }
            });

            // Opens the challenge screen with this row's pk id as the "current_challenge_pk_id"
            // extra.
            childViewHolder.enterChallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intoChallenge = new Intent(getActivity(), TowMinutuesHomeAcitivity.class);
                    intoChallenge.putExtra("current_challenge_pk_id", challenge.getPkId());
                    startActivity(intoChallenge);
                }
            });

            // The result button opens a screen chosen by the row's result, passing the Challenge
            // itself as an extra.
            childViewHolder.lookResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "3" and "-3" are the two refused states used when binding above; they open
                    // RefuseChallengeActivity, and every other result opens
                    // ChallengeResultActivity.
                    if (TextUtils.equals(challenge.getResult(), "3") || TextUtils
                            .equals(challenge.getResult(), "-3")) {
                        Intent refuseChallenge = new Intent(getActivity(),
                                RefuseChallengeActivity.class);
                        refuseChallenge.putExtra("refuse_challenge", challenge);
                        startActivity(refuseChallenge);
                    } else {
                        Intent challengeResult = new Intent(getActivity(),
                                ChallengeResultActivity.class);
                        challengeResult.putExtra("challenge_result", challenge);

                        startActivity(challengeResult);
                    }
                }
            });
            return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
    //检查网络连接状态
    private boolean checkNetworkConnection() {
        // Returns true only when an active network is connected; otherwise it shows the "请连接网络"
        // (please connect to the network) toast and returns false, so callers need no message of
        // their own.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnect;
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnect = true;
        } else {
            isConnect = false;
            ToastUtils.show(getActivity(), "请连接网络");
        }
        return isConnect;
    }

    /**
     * Looks up the views used by onCreateView; the layout must contain every id here, or the later
     * listener calls receive null.
     */
    private void initView(View v) {
        mPrevious = (ImageView) v.findViewById(R.id.imv_myChallengeFragment_previous);
        mViewAnimator = (ViewAnimator) v.findViewById(R.id.viewAnimator_myChallengeFragment);
        goToChallenge = (TextView) v.findViewById(R.id.txt_go_to_challenge);
        mExpandableListView = (ExpandableListView) v
                .findViewById(R.id.myChallengeFragment_expandableListView);
        mBtnReload = (Button) v.findViewById(R.id.btn_network_reload);
    }

    /**
     * Holds the same views as MyChallengeChildViewHolder except challengeContent and layout; the
     * adapter binds rows through MyChallengeChildViewHolder.
     */
    public class MyChallengeViewHolder {
        CircleImageView friendPhoto;
        TextView friendName;
        TextView friendContent;
        TextView refuseChallenge;
        TextView enterChallenge;
        TextView lookResult;
        TextView remind;

        ViewAnimator viewAnimator;

        public MyChallengeViewHolder(View v) {
            friendPhoto = (CircleImageView) v
                    .findViewById(R.id.imv_myChallengeFragment_friendPhoto);
            friendName = (TextView) v.findViewById(R.id.txt_myChallengeFragment_friendName);
            friendContent = (TextView) v.findViewById(R.id.txt_myChallengeFragment_friendContent);
            refuseChallenge = (TextView) v
                    .findViewById(R.id.txt_myChallengeFragment_refuseChallenge);
            enterChallenge = (TextView) v.findViewById(R.id.txt_myChallengeFragment_enterChallenge);
            lookResult = (TextView) v.findViewById(R.id.txt_myChallengeFragment_lookResult);
            remind  = (TextView) v
                    .findViewById(R.id.txt_myChallengeActivity_remind);

            viewAnimator = (ViewAnimator) v.findViewById(R.id.myChallengeFragment_viewAnimator);
        }
    }

    /**
     * Child row holder, created once per inflated row and kept in its tag; the ids must match
     * im_list_item_my_challenge.
     */
    private class MyChallengeChildViewHolder {

        CircleImageView friendPhoto;
        TextView friendName;
        TextView friendContent;
        TextView refuseChallenge;
        TextView enterChallenge;
        TextView lookResult;
        ViewAnimator viewAnimator;
        TextView remind;
        TextView challengeContent;
        LinearLayout layout;

        public MyChallengeChildViewHolder(View v) {
            friendPhoto = (CircleImageView) v
                    .findViewById(R.id.imv_myChallengeFragment_friendPhoto);
            friendName = (TextView) v.findViewById(R.id.txt_myChallengeFragment_friendName);
            friendContent = (TextView) v.findViewById(R.id.txt_myChallengeFragment_friendContent);
            refuseChallenge = (TextView) v
                    .findViewById(R.id.txt_myChallengeFragment_refuseChallenge);
            enterChallenge = (TextView) v.findViewById(R.id.txt_myChallengeFragment_enterChallenge);
            lookResult = (TextView) v.findViewById(R.id.txt_myChallengeFragment_lookResult);
            remind = (TextView) v.findViewById(R.id.txt_myChallengeActivity_remind);
            viewAnimator = (ViewAnimator) v.findViewById(R.id.myChallengeFragment_viewAnimator);
            challengeContent = (TextView) v.findViewById(R.id.txt_myChallengeFragment_challengeContent);
            layout = (LinearLayout) v.findViewById(R.id.layout_myChallenge_child);

        }
    }

    /**
     * Group row holder for the title text and the expand indicator.
     */
    private class MyChallengeGroupViewHolder {
        TextView challengeTitle;
        ImageView groupIndicator;

        public MyChallengeGroupViewHolder(View v) {
            challengeTitle = (TextView) v.findViewById(R.id.txt_myChallengeFragment_challengeTitle);
            groupIndicator = (ImageView) v.findViewById(R.id.imv_myChallengeFragment_groupIndicator);
        }
    }

    /**
     * Sends a refusal for one challenge. params[0] is the flag passed by the click handler and
     * params[1] is the pk id; the result is parsed into a ResultResponse.
     */
    private class RefuseChallengeTask extends AsyncTask<String, Integer, ResultResponse> {
        @Override
        protected ResultResponse doInBackground(String... params) {
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            // The request array here is shorter than initData's and is encoded by
            // createWordBookInfo rather than createSendInfo.
            HashMap<String, String> postdata = new HashMap<>();
            // 拒绝比赛结果
            String[] infoArrs = new String[]{"42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
                    "getInviteResult", params[0], params[1]};
            // Cleared before the request so a result left over from an earlier refusal cannot be
            // returned.
            res = null;
            if (getActivity() == null || getActivity().getApplicationContext() == null) {
                return null;
            }
            String base64Str = CommonUtil.createWordBookInfo(getActivity(), infoArrs);
            postdata.put("msg", base64Str);
            try {
                // Same URL choice as initData: a saved school URL replaces the default host, and
                // any exception while reading it returns null.
                String serverUrl = null;
                try {
                    if (AccentZSharedPreferences.getSchoolUrl(getActivity()
                            .getApplicationContext()) == null) {
                        serverUrl = "http://server.example/webinterface/webcall.action";
                    } else {
                        serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity()
                                .getApplicationContext())
                                + "/webinterface/webcall.action";
                    }
                } catch (Exception e) {
                    return null;
                }
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String response, int requestID) {
                                // Both a null reply and the literal text "null" leave res null,
                                // which onPostExecute reports as a failure.
                                if (response != null && !response.equalsIgnoreCase("null")) {
                                    res = (ResultResponse) (Commutil
                                            .useJsonReader(response, ResultResponse.class));
                                }
                            }
                        }, 1);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                postdata.clear();
            }
            return res;
        }

        @Override
        protected void onPostExecute(ResultResponse result) {
            super.onPostExecute(result);
            ProgressDialogCommon.dismissDialog();
            // The dialog is dismissed first; if the fragment has since been detached, nothing else
            // runs, since toasts and the next screen need the activity.
            if (getActivity() == null) {
                return;
            }
            // A null result means no usable reply; the toast is wrapped so an exception while
            // showing it is swallowed.
            if (result == null) {
                try {
                    ToastUtils.show(getActivity(), "拒绝失败");
                } catch (Exception e) {
                }
            } else if (TextUtils.equals(result.getResult(), "1")) {
                // 拒绝成功后，改变列表中数据的值
                List<Challenge> challenges = containerChallenges.get(groupTitle.get(mGroupPosition));
                // Marks every row in the refused row's group whose pk id matches as "3", so the
                // next bind shows the refused page for it.
                for (Challenge c : challenges) {
                    if (TextUtils.equals(c.getPkId(), mChallenge.getPkId())) {
                        c.setResult("3");
                    }
                }
                // mChallenge is also set directly, since the extra passed to
                // RefuseChallengeActivity must carry the refused state even if the list was
                // reloaded in the meantime.
                mChallenge.setResult("3");
                challengeAdapter.notifyDataSetChanged();
                // After a successful refusal, the refusal screen opens at once with the updated
                // challenge.
                Intent refuseChallenge = new Intent(getActivity(), RefuseChallengeActivity.class);
                refuseChallenge.putExtra("refuse_challenge", mChallenge);
                startActivity(refuseChallenge);
            } else {
                ToastUtils.show(getActivity(), "拒绝失败");
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




}
