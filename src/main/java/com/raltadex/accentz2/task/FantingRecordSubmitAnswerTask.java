/*
 * Submits an answer to the server's submitAnswerV2 call and reports the reply's "status" text to
 * OnTaskFinishListener.onGetStringTaskResult. A separate static helper uploads a recorded .mp3
 * file with a signed multipart POST. The task needs eight execute arguments, which are passed in
 * order after the call name. The HTTP callback writes status through pareStringResult before
 * doInBackground returns it, so the result depends on the callback having run by then.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.simcpux.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:提交作业答案并上传录音文件
 */
public class FantingRecordSubmitAnswerTask extends AsyncTask<String, Integer, String> {
    private Context mContext;
    /**
     * Three outcomes reach the listener: the parsed status; "" when no usable response came back;
     * or null when the reply was not JSON holding a "status" string.
     */
    private String status = "";
    private OnTaskFinishListener onTaskFinishListener;

    public FantingRecordSubmitAnswerTask(Context mContext,OnTaskFinishListener onTaskFinishListener) {
        this.mContext = mContext;
        this.onTaskFinishListener=onTaskFinishListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {

        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        // Reads params[0] through params[7]; fewer than eight arguments throws
        // ArrayIndexOutOfBoundsException before any request is sent.
        String base64Str = CommonUtil.createSendInfo(mContext,
                new String[]{"42",
                     "122","102","70:f3:95:c4:21:2d",
                        "23h2",
                        "2fd1",
                        "submitAnswerV2",params[0],params[1],params[2],params[3],
                        params[4],params[5],params[6],params[7]});
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata.put("msg", base64Str);
        String url = "";
        if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
            url = "http://api.example/webinterface/webcall.action";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
        }
        try {
            httpUtil.makeHTTPRequest(url, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                @Override
                public void onResponseReceived(String response, int requestID) {
                    Utils.Logs(getClass(), "response:" + response);
                    // A reply of the text "null", in any letter case, is treated like no reply and
                    // leaves status as "".
                    if (response != null && !response.equalsIgnoreCase("null") ) {
                        status=pareStringResult(response);
                    } else {
                        Utils.Logs(getClass(), "数据为空");
                    }
                }
            }, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The finally block empties the map after the request, whether it succeeded or threw.
            postdata.clear();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        onTaskFinishListener.onGetStringTaskResult(result);
    }


    private String pareStringResult(String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            // getString throws JSONException when the key is missing, so a valid JSON reply
            // without "status" also ends with null.
            status = jsonobject.getString("status");
        } catch (JSONException e) {
            Utils.Logs(getClass(), "json解析异常");
            e.printStackTrace();
            status=null;
        }
        return status;
    }
    /**
     * 上传文件
     *
     * @param fileName 文件名字,不带mp3后缀名
     */
    public static void uploadFile( String filePath, String fileName, RequestCallBack<String> callBack) {
        String uploadRecordFileName = fileName + ".mp3";
        File recordFile = new File(filePath + uploadRecordFileName);
        // The same date, name and length strings are sent as fields and also fed to getSignValue.
        String currDate = DateTimeUtils.getCurrentTime("yyyyMMdd");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ossFile", recordFile);
        params.addBodyParameter("length", "" + recordFile.length());
        params.addBodyParameter("date", currDate);
        params.addBodyParameter("fileName", uploadRecordFileName);
        params.addBodyParameter("sign", getSignValue(currDate, uploadRecordFileName, recordFile.length() + ""));
        HttpUtils utlis = new HttpUtils();
        utlis.send(HttpRequest.HttpMethod.POST, "http://media.example/video/uploadFileToOssFST.action", params, callBack);

    }

    private static String getSignValue(String currDate, String fileName, String length) {
        StringBuffer sbA = new StringBuffer();
        sbA.append("@" + currDate);
        sbA.append("@" + fileName);
        sbA.append("@" + length);
        sbA.append("@SIGN_SECRET_PLACEHOLDER@");
        // getBytes() uses the platform default charset, which affects the hash only for non-ASCII
        // file names.
        return MD5.getMessageDigest(sbA.toString().getBytes()).toUpperCase();
    }
}
