/*
 * Fetches a friends list from the web interface on a background thread and hands it to the caller
 * on the UI thread. doInBackground builds an encoded "msg" post parameter, picks the server URL
 * and posts it. The response listener parses the JSON array into MyFriendsModel objects stored in
 * the result field, which doInBackground then returns. A progress dialog is opened in onPreExecute
 * and closed in onPostExecute before the listener is called.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.MyFriendsModel;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyFrindsMessTask extends AsyncTask<String, Integer, List<MyFriendsModel>> {

    private Context act;
    /**
     * Filled by the response listener through pareStringResult. It stays null when no usable
     * response arrives, and that null is what the listener receives.
     */
    private List<MyFriendsModel> result;
    private OnTaskFinishListener onTaskFinishListener;

    public GetMyFrindsMessTask(Context act, OnTaskFinishListener onTaskFinishListener) {
        this.act = act;
        this.onTaskFinishListener = onTaskFinishListener;
    }

    @Override
    protected List<MyFriendsModel> doInBackground(String... params) {

        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        // params[0] and params[1] are appended after the method name, so execute must be given at
        // least two strings or this line throws.
        String base64Str = CommonUtil.createWordBookInfo(act,
                new String[]{"42", "102", "70:f3:95:c4:21:2d", "YOUR_APP_ID", "YOUR_APP_KEY", "getMyFrindsMess", params[0], params[1]});
        postdata.put("msg", base64Str);
        String serverUrl;
        // With no stored school URL the default endpoint is used; otherwise the fixed path is
        // appended to the stored school URL.
        if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
            serverUrl = "http://service.example/webinterface/webcall.action";
        } else {
            serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
        }
        try {
            httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

                @Override
                public void onResponseReceived(String response, int requestID) {
                    // A body equal to the text "null", in any letter case, is treated like an
                    // absent body: nothing is parsed.
                    if (null != response && !response.equalsIgnoreCase("null")) {
                        result = pareStringResult(response);
                    } else {
                        Utils.Logs(this.getClass(), "暂无数据");
                    }

                }
            }, 1);
        } catch (IOException e) {
            Utils.Logs(this.getClass(), "网络异常");
            e.printStackTrace();
        } finally {
            // Runs after both a completed request and an IOException.
            postdata.clear();
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<MyFriendsModel> result) {
        super.onPostExecute(result);
        ShowDialogUtil.closeProgress();
        onTaskFinishListener.onGetMyFrindsMessTaskResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ShowDialogUtil.showProress(act, "数据正在加载");
    }

    /**
     * Appends one entry per array element. A JSONException from a bad array or a missing userId or
     * userName stops the loop but keeps the entries already added. For example, a 3-element array
     * whose second item lacks userName yields one friend.
     */
    private List<MyFriendsModel> pareStringResult(String json) {

        if (null == result) {
            result = new ArrayList<>();
        }

        try {
            JSONArray array = new JSONArray(json);

            int length = array.length();
            for (int n = 0; n < length; n++) {

                JSONObject jsonObject = array.getJSONObject(n);
                MyFriendsModel friendsModel = new MyFriendsModel();
                friendsModel.id = jsonObject.getString("userId");
                friendsModel.name = jsonObject.getString("userName");
                // Every parsed friend starts unchecked.
                friendsModel.isChecked = 0;
                result.add(friendsModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
