/*
 * Shows the current student's invitation list in a ListView, loading it from the server in a
 * background task. onCreateView binds an adapter to the invitedList field and starts a load only
 * when the network state is non-zero, and an EventBus "Invited_0" string message repeats the load.
 * GetAtMeData posts the request and keeps the raw JSON in jsonStr. Back on the main thread it
 * parses that JSON with Gson and shows one of three views: the list, the empty text or the
 * no-network text. refreshData refills the same list instance the adapter holds, so
 * notifyDataSetChanged is enough to redraw.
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
 * 描述：配音
 */
public class AtMeFragment extends Fragment {


    Context ctx;
    String serverUrl;
    private String jsonStr;
    /**
     * Owned by the fragment and handed to the adapter in onCreateView; it is never replaced, only
     * cleared and refilled, so the adapter always sees the current rows.
     */
    private ArrayList<Invited.InvitedBean> invitedList=new ArrayList<Invited.InvitedBean>();
    private InvitedAdapter adapter;
    private ListView lvAtMe;
    private TextView tvNoNet;
    private TextView tvEmpty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter and for the progress dialog, which onPreExecute builds from it.
        ctx=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two calls, posted String events
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_at_me, container, false);

        tvEmpty = ((TextView) view.findViewById(R.id.tv_empty));
        tvNoNet = ((TextView) view.findViewById(R.id.tv_NoNet));
        lvAtMe = ((ListView) view.findViewById(R.id.at_me));

        adapter = new InvitedAdapter(invitedList,ctx,1);
        lvAtMe.setAdapter(adapter);

        // A state of 0 is treated as offline: the list is not requested and only the no-network
        // text is shown.
        if (Commutil.getNetWorkState(getActivity()) != 0) {
            getData();
        }else{
            tvNoNet.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void getData() {
        // Passes the student id and the fixed strings "0" and "100" as params[0..2] of
        // doInBackground, where they are appended to the request fields.
        new GetAtMeData().execute(AccentZSharedPreferences.getStuId(ctx), "0", "100");
        MyLog.e("@我的界面:",AccentZSharedPreferences.getStuId(ctx) );
    }
    /**
     * EventBus delivers String events here on the main thread; any string other than "Invited_0"
     * is ignored.
     */
    public void onEventMainThread (String order) {
        if (order.equals("Invited_0")) {
            getData();
        }
    }
    private void refreshData(Invited invited) {
            // Clearing before addAll replaces the rows rather than appending, so repeated loads do
            // not duplicate entries.
            invitedList.clear();
            List<Invited.InvitedBean> data = invited.getData();
            invitedList.addAll(data);

            adapter.notifyDataSetChanged();
    }



    private Invited json2InvitedList(String jsonString)  {
        // Null or empty input returns null before Gson is used.
        if(TextUtils.isEmpty(jsonString))
            return null;
        Invited invited = null;

        try {
            Gson gson = new Gson();// 创建 Gson 对象
            Type listType = new TypeToken<Invited>() {
            }.getType();
            // Any exception from parsing is caught and leaves invited null, so the caller treats
            // unreadable JSON like an empty answer.
            invited = gson.fromJson(jsonString, listType);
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
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("数据加载中");
            dialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            // Reset first, so a request that gets no response returns null instead of an earlier
            // response.
            jsonStr = null;
            CommHttpClientUtil httpUtil = new CommHttpClientUtil();
            HashMap<String, String> postdata = new HashMap<String, String>();
            // Builds the encoded msg value from fixed protocol fields, the app version code, the
            // device MAC address, the action name invitationMyCo and the three task parameters.
            String base64Str = CommonUtil.createSendInfo(getActivity(), new String[]{

                    "42",
                    String.valueOf(AccentZSharedPreferences
                            .getVersioncode(getActivity())),
                    "102",
                    AccentZSharedPreferences.getMacAddress(getActivity()),
                    "23h2",
                    "2fd1",
                    "invitationMyCo",params[0],params[1],params[2]
            });
            // Uses the saved school URL as the host when one is present, otherwise the built-in
            // default; both end in the same web call path.
            if (AccentZSharedPreferences.getSchoolUrl(getActivity()) == null) {
                serverUrl = "http://service.example/webinterface/webcall.action";
            } else {
                serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity())
                        + "/webinterface/webcall.action";
            }
            postdata.put("msg", base64Str);
            try {
                httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                        new CommHttpClientUtil.OnResponseReceivedListener() {
                            @Override
                            public void onResponseReceived(String result,
                                                           int connectionID) {

                                // A cancelled task drops the result, so doInBackground returns
                                // null.
                                if (!isCancelled()) {
                                    jsonStr = result;
                                }
                            }

                        }, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns whatever the listener stored by the time makeHTTPRequest returns; an
            // IOException leaves it null.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Null means no response and is shown as no network. A parsed answer shows the list
            // only when result is 1 and data has at least one entry; anything else shows the empty
            // text.
            if (s != null) {
                Invited invited = json2InvitedList(s);
                if (invited != null && invited.getResult()==1&&invited.getData().size()>0){
                    lvAtMe.setVisibility(View.VISIBLE);
                    tvNoNet.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    refreshData(invited);
                }else{
                    lvAtMe.setVisibility(View.GONE);
                    tvNoNet.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }

            }else{
                lvAtMe.setVisibility(View.GONE);
                tvNoNet.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            }
        }

    }
}
