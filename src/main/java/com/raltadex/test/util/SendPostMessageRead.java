/*
 * Sends recorded files to a server as multipart POSTs, fetches a score with a GET, and writes
 * score rows into a local database. Each request builds a query string from its arguments, sets up
 * an xUtils HttpUtils with RETRY_COUNT retries, and handles the reply asynchronously. On success
 * the body is parsed as JSON, and a "status" of 0 counts as success. sendms and getScoreResult
 * report every outcome to the single static listener set through setOnUpLoadSuccessListener.
 * upload passes only success to that listener, shows toasts otherwise, and keeps a progress dialog
 * open while the request runs.
 */
package com.raltadex.test.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPostMessageRead {
    public static int sWavId = -1;
    public static String sSaveTime = "";
    /**
     * Shared path read by upload's log line and by saveDataToDatabase, where an empty value makes
     * the lesson name be stored in its place.
     */
    public static String filePath = "";
    /**
     * Passed to configRequestRetryCount by all three requests.
     */
    public static final int RETRY_COUNT = 5;

    /**
     * Posts file as the multipart part "file". The listener gets true with the raw body when
     * status is 0, and false with an empty string for any other status, an unparsable body or a
     * transport failure.
     */
    public static void sendms(File file, String domain, String stuId, String scId, String postUrl) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        // stuId goes out as the filename parameter and scId as fileSize, token is fixed at 1, and
        // the values are appended to the query string as given.
        String uploadUrl="?domain=" + domain + "&token=1&filename=" + stuId + "&fileSize=" + scId;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.configRequestRetryCount(RETRY_COUNT);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                postUrl+uploadUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.e("GAX", "类名==SendPostMessageRead==方法名==onSuccess: 阅读测试上传成功的返回值" + responseInfo.result);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // optInt gives 0 when "status" is missing or not numeric, so a body
                            // such as {} also counts as success.
                            int status = jsonObject.optInt("status");
                            if (status == 0) {//上传成功
                                mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                            } else {
                                mOnUpLoadListener.isUpLoadSuccess(false, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mOnUpLoadListener.isUpLoadSuccess(false, "");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mOnUpLoadListener.isUpLoadSuccess(false, "");
                    }
                });
    }

    /**
     * Works like sendms, but opens the file at wavPath and adds sizeType as clientVersion. A
     * non-cancellable progress dialog is shown in onStart and closed by either result callback.
     */
    public static void upload(final Context mContext, final String urlAddress, final String wavPath, final String domain
            , final String stuid, final String scoreId, final int sizeType) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(wavPath));
        // For example, domain "d", stuid "s", scoreId "7" and sizeType 2 give
        // "?domain=d&token=1&filename=s&fileSize=7&clientVersion=2".
        String uploadUrl = "?domain=" + domain + "&token=1&filename=" + stuid + "&fileSize=" + scoreId + "&clientVersion=" + sizeType;

        MyLog.e("GAX", "类名==SendPostMessageRead==方法名==upload: 上传连接" + urlAddress + uploadUrl);
        MyLog.e("GAX", "类名==SendPostMessageRead==方法名==upload: 文件路径" + filePath);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(RETRY_COUNT);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                urlAddress + uploadUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        ShowDialogUtil.showProressNotCancel(mContext, "上传中...", false);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Closed before parsing, so the dialog goes away on every success path,
                        // including a JSON error.
                        ShowDialogUtil.closeProgress();

                        MyLog.e("阅读测试上传成功的返回值:", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int status = jsonObject.optInt("status");
                            // Only a status of 0 reaches the listener. Other statuses and JSON
                            // errors show a toast and leave the listener uncalled.
                            if (status == 0) {//上传成功
                                mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                            } else {
                                Toast.makeText(mContext, "服务器异常，请稍后重试。", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "服务器异常，请稍后重试。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a transport failure the dialog is closed and a toast is shown; the
                        // listener is not called.
                        ShowDialogUtil.closeProgress();
                        Toast.makeText(mContext, "网络异常，请检查网络重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 测试功能
     * 访问连接，获取成绩
     */
    public static void getScoreResult(final Context context, String scoreId) {
        String mac = AccentZSharedPreferences.getMacAddress(context);

        // The array is handed to CommonUtil.createWordBookInfo, whose result becomes the msg query
        // value. The stored MAC address and scoreId sit among the fixed entries, which are used as
        // they stand.
        String[] getScoreMsg = {"42", "102", mac, "23h2", "2fd1", "getHomeworkScore", scoreId};
        String loginMsg = CommonUtil.createWordBookInfo(context, getScoreMsg);
        // When no school URL is stored, a built-in webcall address is used; otherwise the webcall
        // path is appended to the stored URL.
        String url = AccentZSharedPreferences.getSchoolUrl(context) == null ?
                "http://estore.example/webinterface/webcall.action" :
                AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
        String urlReadBook = url + "?msg=" + loginMsg;
        System.out.println("访问的链接:" + urlReadBook);
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.configRequestRetryCount(RETRY_COUNT);
        // Both cache expiries are zero for this client, unlike the 5000 ms that sendms sets.
        httpUtil.configCurrentHttpCacheExpiry(0);
        httpUtil.configDefaultHttpCacheExpiry(0);
        httpUtil.configRequestThreadPoolSize(10);
        httpUtil.configResponseTextCharset("utf-8");
        httpUtil.send(HttpRequest.HttpMethod.GET, urlReadBook, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.e("测试功能获取成绩的失败返回值", e.getMessage() + ": " + s);
                mOnUpLoadListener.isUpLoadSuccess(false, "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("测试功能获取成绩的返回值" + ":" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int status = jsonObject.optInt("status");
                    // Same rule as sendms: status 0 passes the raw body to the listener, and
                    // anything else passes false with an empty string.
                    if (status == 0) {
                        mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                    } else {
                        mOnUpLoadListener.isUpLoadSuccess(false, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mOnUpLoadListener.isUpLoadSuccess(false, "");
                }
            }
        });
    }

    /**
     * With isUpdate true, a full row goes to saveStudentScore, tagged with the student id and
     * domain joined by "/". With false, only scoreupdate, time, scoreId and score are passed to
     * updateScoreFaile.
     */
    public static void saveDataToDatabase(SQLiteDatabase mdb, Context context,
                                          boolean isUpdate, long bookId, long lessonId, String bookName, String lessonName,
                                          String scoreupdate, String resultType, String scoreId, String score,
                                          String time, int scid) {
        if (isUpdate) {
            // An empty filePath makes lessonName stand in for the stored path.
            DatabaseUtil.saveStudentScore(mdb, context, bookId, lessonId, bookName, lessonName, "".equals(filePath) ? lessonName : filePath, -1,
                    scoreupdate, time, resultType, scoreId, score, AccentZSharedPreferences.getStuId(context) + "/" + AccentZSharedPreferences.getDomain(context), scid);
        } else {
            DatabaseUtil.updateScoreFaile(mdb, context, scoreupdate, time, scoreId, score);
        }
    }

    /**
     * Callback used by all three requests. The second argument carries the raw response body on
     * success and an empty string on failure.
     */
    public interface OnUpLoadSuccess {
        void isUpLoadSuccess(boolean isSuccess, String logcation);
    }

    /**
     * A single static slot, so only the most recently set listener is called. It is read when a
     * callback fires, not when the request starts.
     */
    private static OnUpLoadSuccess mOnUpLoadListener;

    public static void setOnUpLoadSuccessListener(OnUpLoadSuccess onUpLoadSuccess) {
        SendPostMessageRead.mOnUpLoadListener = onUpLoadSuccess;
    }
}
