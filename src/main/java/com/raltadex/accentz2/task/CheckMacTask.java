/*
 * Asks the server in the background for the device's registered MAC value and a URL, then compares
 * that value with the stored MAC address on the UI thread. The request body is one "msg" field
 * built by CommonUtil.createSendInfo from a fixed string array ending with the call name
 * genUniqueMac. The HTTP callback writes macString and url, which onPostExecute reads later, so
 * these fields carry the answer from the worker thread to the UI thread.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测mac地址是否有效
 */
public class CheckMacTask extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    /**
     * Stays empty unless a response parses; onPostExecute treats the empty string as no usable
     * answer.
     */
    String macString = "";
    String url = "";
    private OnTaskFinishListener onTaskFinishListener;

    public CheckMacTask(Activity activity,
                        OnTaskFinishListener onTaskFinishListener) {
        super();
        this.activity = activity;
        this.onTaskFinishListener = onTaskFinishListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        String base64Str = CommonUtil.createSendInfo(activity,
                new String[]{"42", "" + AccentZSharedPreferences.getVersioncode(activity),
                        "102", AccentZSharedPreferences.getMacAddress(activity),
                        "23h2", "2fd1", "genUniqueMac",
                        "A"});
        postdata.put("msg", base64Str);
        // doInBackground returns right after this call, so onPostExecute sees the reply only if
        // makeHTTPRequest runs the listener before it returns.
        try {
            httpUtil.makeHTTPRequest("http://api.example/estore/webinterface/webcall.action", postdata, null,
                    new CommHttpClientUtil.OnResponseReceivedListener() {
                        @Override
                        public void onResponseReceived(String result, int requestID) {
                            if (result != null) {
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    // The key read is "reuslt". If it parses but "url" is missing,
                                    // getString throws after macString is set, so the MAC check
                                    // still runs with url left empty.
                                    macString = jo.getString("reuslt");
                                    url = jo.getString("url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ShowDialogUtil.closeProgress();
        // A null response, an IOException or bad JSON leaves macString empty, so nothing below
        // runs and the listener is not called.
        if (!"".equals(macString)) {
            String currentCode = AccentZSharedPreferences.getMacAddress(activity);
            Utils.Logs(getClass(), "currentCode>>>" + currentCode);
            Utils.Logs(getClass(), "macString>>>" + macString);
            // Case is ignored, so a stored "AA:bb" matches a returned "aa:BB". On a mismatch the
            // listener is not told.
            if (currentCode.equalsIgnoreCase(macString)) {
                onTaskFinishListener.onCheckMacFinish(url, String.valueOf(macString));
                Utils.Logs(getClass(), "macStri2ng>>>" + macString);
            }
            // Stores the current day-of-year through setWeekOfYear whenever the server gave a
            // value, whether it matched or not.
            AccentZSharedPreferences.setWeekOfYear(activity, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }
}
