/*
 * Shows the collaborative dubbing invitations in which the current student was @-mentioned, as a
 * ListView backed by invitedList through an InvitedAdapter. onAttach stores the context, and
 * onCreateView builds the list and starts a GetAtMeData load when a network is available. That
 * task posts a request to the school server, parses the JSON reply with Gson and switches between
 * the list, an empty message and a no-network message. The fragment is registered with EventBus
 * from onCreate until onDestroy, so a posted "Invited_1" string reloads the data.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.InvitedAdapter;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Invited;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 我被@提到的合作配音
 * A simple {@link Fragment} subclass.
 */
public class AtMatesFragment extends Fragment {
    /**
     * Shared with GetAtMeData: reset to null at the start of each background load and filled by
     * the HTTP response listener.
     */
    private String jsonStr;
    /**
     * The same list instance is handed to the adapter, so refreshData must change it in place
     * rather than assign a new list.
     */
    private ArrayList<Invited.InvitedBean> invitedList = new ArrayList<>();
    private TextView tvNoNet, tvEmpty;
    private InvitedAdapter adapter;
    private ListView lvAtMe;
    /**
     * Set in onAttach and used for the adapter, the progress dialog and the stored student id, so
     * it must be set before onCreateView runs.
     */
    Context ctx;
    /**
     * Rebuilt on every load from the saved school URL, with a fixed fallback address when none is
     * stored.
     */
    String serverUrl;

    public AtMatesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ctx = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册自己订阅事件
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With this EventBus, a public method named onEventMainThread receives each posted String on
     * the main thread. Only "Invited_1" triggers a reload; other strings are ignored.
     */
    public void onEventMainThread(String order) {
        if (order.equals("Invited_1")) {
            MyLog.e("GAX", "=+++++++++++++++++++++++++++++++++++++++++++++++++++++=");
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_at_mates, container, false);
        tvEmpty = (TextView) v.findViewById(R.id.tv_empty);
        tvNoNet = (TextView) v.findViewById(R.id.tv_NoNet);
        lvAtMe = (ListView) v.findViewById(R.id.at_mates);
        adapter = new InvitedAdapter(invitedList, ctx, 2);
        lvAtMe.setAdapter(adapter);
        // A network state of 0 is treated as offline: no request is made and the no-network text
        // is shown instead.
        if (Commutil.getNetWorkState(getActivity()) != 0) {
            getData();
        } else {
            tvNoNet.setVisibility(View.VISIBLE);
        }
        return v;
    }

    private void getData() {
        GetAtMeData getAtMeData = new GetAtMeData();
        // The three strings arrive as strings[0..2] in doInBackground and are appended, in this
        // order, after the fixed fields of the request.
        getAtMeData.execute(AccentZSharedPreferences.getStuId(ctx), "0", "100");
    }

    /**
     * Replaces the whole list content with the reply's data and redraws. An empty data list leaves
     * the ListView visible but with no rows, not the empty text.
     */
    private void refreshData(Invited invited) {
        invitedList.clear();
        List<Invited.InvitedBean> data = invited.getData();
        invitedList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null for an empty or null string, and also for any JSON that Gson fails to parse,
     * because the exception is swallowed. onPostExecute treats both cases as the empty state.
     */
    private Invited json2InvitedList(String jsonStr) {
        Invited invited = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return invited;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Invited>() {
            }.getType();
            invited = gson.fromJson(jsonStr, type);
        } catch (Exception e) {

        }
        return invited;
    }

    public class GetAtMeData extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx);
            dialog.setCancelable(false);
            dialog.setMessage("数据加载中");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first so that a reply left over from an earlier load is never returned if
            // this request yields nothing.
            jsonStr = null;
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            HashMap<String, String> postdata = new HashMap<String, String>();
            String str = CommonUtil.createSendInfo(getActivity(),
                    new String[]{"42", String.valueOf(AccentZSharedPreferences.
                            getVersioncode(getActivity())), "102",
                            AccentZSharedPreferences.getMacAddress(getActivity()), "23h2",
                            "2fd1", "invitationAllCo", strings[0],strings[1],strings[2]});
            if (AccentZSharedPreferences.getSchoolUrl(getActivity()) == null) {
                serverUrl = "http://store.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences
                        .getSchoolUrl(getActivity())
                        + "/webinterface/webcall.action";
            }
            postdata.put("msg", str);
            try {
                // jsonStr is returned as it stands once makeHTTPRequest returns, so only a
                // response handed to the listener before then reaches onPostExecute. If the task
                // has been cancelled, the listener discards the result.
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {

                            @Override
                            public void onResponseReceived(String result,
                                                           int requestID) {

                                if (!isCancelled()) {
                                    jsonStr = result;
                                }
                            }
                        }, 1);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog was made non-cancelable, so the user cannot close it with back and it
            // stays up until this point.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // Three outcomes: a null response shows the no-network text; a reply that fails to
            // parse or has a result other than 1 shows the empty text; result 1 shows the list
            // with the new data.
            if (s != null) {
                Invited invited = json2InvitedList(s);
                if (invited != null && invited.getResult() == 1) {
                    lvAtMe.setVisibility(View.VISIBLE);
                    tvNoNet.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    refreshData(invited);
                } else {
                    lvAtMe.setVisibility(View.GONE);
                    tvNoNet.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }

            } else {
                lvAtMe.setVisibility(View.GONE);
                tvNoNet.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            }
        }
    }

}
