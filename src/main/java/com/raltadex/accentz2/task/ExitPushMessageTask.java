/*
 * Sends the exit status and user id to the server's updateMessageSendTypeByExitStatus call and
 * returns the raw reply text to an optional ExitPushMessageListener. The base address is the
 * stored school URL when one is set, otherwise a fixed default. In both cases
 * "/webinterface/webcall.action" is appended as the endpoint path.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

public class ExitPushMessageTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String statu;
    private String userId;
    /**
     * The raw reply, set from the HTTP callback. It stays null if no response arrives, and the
     * listener then receives null.
     */
    private String result;
    private ExitPushMessageListener listener;

    public ExitPushMessageTask(Context mContext, String statu, String userId, ExitPushMessageListener listener) {
        this.context = mContext;
        this.statu = statu;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Receives the unparsed server reply, or null, on the UI thread.
     */
    public interface ExitPushMessageListener {
        public void OnExitPushMessage(String result);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        // Unlike the tasks that read preferences, this message uses fixed literals for its second
        // and fourth items.
        String base64Str = CommonUtil.createSendInfo(context, new String[]{"42",
                "122", "102", "40:89:06:07:6e", "23h2",
                "2fd1", "updateMessageSendTypeByExitStatus", statu, userId});
        postdata.put("msg", base64Str);
        String url = "";
        // A stored school URL is used directly as the prefix of the path appended below.
        if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
            url = "http://api.example/webinterface/webcall.action";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
        }
        try {
            httpUtil.makeHTTPRequest(url, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                @Override
                public void onResponseReceived(String result, int requestID) {
                    MyLog.e("exitpushmessage", result);
                    // The qualified name is needed because the callback's parameter, also named
                    // result, shadows the field.
                    ExitPushMessageTask.this.result = result;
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
        // A null listener is allowed and simply gets no callback.
        if (null != listener) {
            listener.OnExitPushMessage(this.result);
        }
    }
}
