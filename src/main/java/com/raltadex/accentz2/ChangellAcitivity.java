/*
 * Lets the user pick friends from a grid and send them a challenge. On creation it reads the
 * student id and domain from AccentZSharedPreferences and starts GetMyFrindsMessTask to fetch the
 * friend list. A tap on a grid row toggles that friend's check mark and adds or removes the
 * friend's id in inviteerIds. The confirm tap sends those ids to GetSaveChallengeResultTask,
 * together with stored selection values chosen by whether demandId is "request". On a "1" result
 * it opens TowMinutuesHomeAcitivity and finishes. Outside "request" mode the stored selection is
 * cleared on success and again in onDestroy.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.MyFriendsModel;
import com.raltadex.accentz2.task.GetMyFrindsMessTask;
import com.raltadex.accentz2.task.GetSaveChallengeResultTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChangellAcitivity extends Activity {
    private Button back;

    private GridView gv_home;

    private TextView tv_queding;

    private GetMyFrindsMessTask mGetMyFrindsMessTask;

    private Context mContext;

    /**
     * Assigned only when the fetch returns a non-empty list, and the adapter is created at that
     * same moment, so getCount never reads it before it is set.
     */
    private List<MyFriendsModel> userlists;
    private String userid = "";
    private String domain = "";
    private GridHomeAdaper hadper;
    /**
     * Ids of checked friends, in the order they were checked; the confirm tap does nothing while
     * this list is empty.
     */
    private ArrayList<String> inviteerIds = new ArrayList<String>();
    private GetSaveChallengeResultTask mGetSaveChallengeResultTask;
    /**
     * Taken from the launching intent and may be null; every check uses
     * "request".equals(demandId), so null takes the non-request path.
     */
    private String demandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changellacitivity);
        mContext = this;
        userid = AccentZSharedPreferences.getStuId(mContext);
        domain = AccentZSharedPreferences.getDomain(mContext);
        demandId = getIntent().getStringExtra("demandId");
        // findView must run first, because initView and initData use the views it looks up.
        findView();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    private void initData() {

        // Cancels any earlier fetch before replacing it, so one task holds the field at a time.
        if (mGetMyFrindsMessTask != null) {
            mGetMyFrindsMessTask.cancel(true);
        }
        mGetMyFrindsMessTask = new GetMyFrindsMessTask(this,
                new OnTaskFinishListener() {
                    protected void onGetMyFrindsMessTaskResult(
                            List<MyFriendsModel> mylist) {
                        // A null list is shown as a network error; an empty list is only logged,
                        // and the grid is left without an adapter.
                        if (mylist == null) {
                            Toast.makeText(mContext, "网络不佳,请检查网络！",
                                    Toast.LENGTH_SHORT).show();
                        } else if (mylist.isEmpty()) {
                            Utils.Logs(this.getClass(), "无数据");
                        } else {
                            userlists = mylist;

                            // Kept in hadper because each row's click handler calls
                            // hadper.updateAdaper to redraw.
                            hadper=new GridHomeAdaper();

                            gv_home.setAdapter(hadper);
                        }
                    }
                });
        mGetMyFrindsMessTask.execute(userid, domain);
    }

    private void initView() {
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no friend checked, the tap is silently ignored.
                if (inviteerIds.size() != 0) {
                    if (mGetSaveChallengeResultTask != null) {
                        mGetSaveChallengeResultTask.cancel(true);
                    }
                    mGetSaveChallengeResultTask = new GetSaveChallengeResultTask(
                            ChangellAcitivity.this,
                            new OnTaskFinishListener() {

                                @Override
                                protected void onSaveChallengeResultTaskResult(
                                        String result) {
                                    // Only the exact string "1" counts as success; any other
                                    // result shows the failure toast and leaves the screen open
                                    // for a retry.
                                    if (result.equals("1")) {

                                        startActivity(new Intent(
                                                ChangellAcitivity.this,
                                                TowMinutuesHomeAcitivity.class));

                                        Toast.makeText(getApplicationContext(),
                                                "发起挑战成功~", Toast.LENGTH_LONG)
                                                .show();
                                        // Clears the stored selection outside request mode;
                                        // finish() then leads to onDestroy, which clears it again
                                        // under the same condition.
                                        if (!"request".equals(demandId)) {
                                            AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), null);
                                            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
                                            AccentZSharedPreferences.setBookInfoSeclect(getApplicationContext(), "");
                                        }
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "连接服务器失败，请稍后重试~",
                                                Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                    Utils.Logs(
                            getClass(),
                            "挑战者id"
                                    + CommonUtil.getMyHaveString(inviteerIds)
                                    + "msid"
                                    + AccentZSharedPreferences.getMSID(mContext)+"demanid===="+demandId);
                    // Request mode sends eight strings: the joined invitee ids, user id, MSID,
                    // book selection id, book info, book type, cibiao id and cibiao info. The
                    // other mode sends empty strings for the book id, book type and last slot, and
                    // puts the cibiao info in the fifth slot instead. Appending "" turns each
                    // value into a String, and a null reference becomes "null".
                    if ("request".equals(demandId)) {
                        mGetSaveChallengeResultTask.execute(CommonUtil.getMyHaveString(inviteerIds),
                                userid, AccentZSharedPreferences.getMSID(mContext),
                                AccentZSharedPreferences.getCibiaoBookInfoSeclectID(getApplicationContext()) + "",
                                AccentZSharedPreferences.getBookInfoSeclect(getApplicationContext()),
                                AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(getApplicationContext()) + "",
                                AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()) + "",
                                AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()));
                    } else {

                        mGetSaveChallengeResultTask.execute(CommonUtil.getMyHaveString(inviteerIds),
                                userid, AccentZSharedPreferences.getMSID(mContext), "",
                                AccentZSharedPreferences.getCibiaoInfoSeclect(getApplicationContext()),
                                "", AccentZSharedPreferences.getCibiaoInfoSeclectID(getApplicationContext()) + "", "");
                    }
                }

            }
        });
    }

    private void findView() {
        back = (Button) findViewById(R.id.changer_friend_back);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
        gv_home = (GridView) findViewById(R.id.gv_home);

    }

    /**
     * Rows read the outer userlists directly; getItem returns null and getItemId returns 0, and
     * each row is inflated fresh because convertView is ignored.
     */
    private class GridHomeAdaper extends BaseAdapter {
        /**
         * Reassigns the shared list and calls notifyDataSetChanged so every row is redrawn with
         * its current check state.
         */
        public void updateAdaper(List<MyFriendsModel> list) {
            userlists =list;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return userlists.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = getLayoutInflater().inflate(
                    R.layout.gird_item_changle, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv = (ImageView) view.findViewById(R.id.check_or_no);
            LinearLayout llview = (LinearLayout) view.findViewById(R.id.ll_view);
            tv.setText(userlists.get(position).name);
            // An isChecked of 0 means unchecked; any other value draws the check icon.
            if (userlists.get(position).isChecked == 0) {
                iv.setBackgroundResource(R.drawable.no_check);
            } else {
                iv.setBackgroundResource(R.drawable.check);
            }
            llview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checking a row sets isChecked to 1, appends its id and turns the confirm
                    // text blue.
                    if (userlists.get(position).isChecked == 0) {
                        userlists.get(position).isChecked = 1;
                        inviteerIds.add(userlists.get(position).id);
                        tv_queding.setTextColor(getResources().getColor(
                                R.color.blue));
                        // Passes the same list back in; the effect that matters is the redraw that
                        // updates the icon.
                        hadper.updateAdaper(userlists);
                    } else {
                        // Unchecking removes the first matching id. The confirm text turns gray
                        // only once no ids remain, so unchecking one of two friends keeps it blue.
                        if (inviteerIds
                                .contains(userlists.get(position).id)) {
                            inviteerIds.remove(userlists
                                    .get(position).id);
                        }
                        if (inviteerIds.size() == 0) {
                            tv_queding.setTextColor(getResources().getColor(
                                    R.color.gray));
                        }
                        userlists.get(position).isChecked = 0;
                        hadper.updateAdaper(userlists);
                    }

                }
            });

            return view;
        }
    }

	@Override
	protected void onDestroy() {

        // Mirrors the success path: unless in request mode, the stored selection is cleared
        // whenever this screen goes away, including on back.
        if (!"request".equals(demandId)) {
            AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), null);
            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
            AccentZSharedPreferences.setBookInfoSeclect(getApplicationContext(), "");
        }
		super.onDestroy();
	}

}
