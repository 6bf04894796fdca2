/*
 * Static helpers that POST a local file to an upload URL with xUtils HttpUtils and report the
 * outcome, plus a score lookup and a database save for the results. Each upload method adds the
 * file as the multipart field "file" and puts domain, token, filename, fileSize and clientVersion
 * in the query string. The request callbacks then drive the caller's progress bar, hint text and
 * buttons through start, progress, success and failure. All three upload paths share the static
 * uploadHandler, so starting one cancels any upload still running, and cancel() stops the current
 * one. Outcomes go to the single static listener set by setOnUpLoadSuccessListener. That listener
 * must be registered before calling sendms or the first two upload overloads, because they call it
 * without a null check.
 */
package com.raltadex.test.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPostMessage {

    public static int sWavId = -1;// 测试ID
    public static String sSaveTime = "";// 测试上传的时间
    /**
     * Read by saveDataToDatabase; while it is still empty, the paper name is stored in its place.
     */
    public static String filePath = "";//上传的路径

    /**
     * Handle of the most recent POST from sendms or any upload overload; it is replaced on each
     * new upload and set back to null only by cancel().
     */
    private static HttpHandler<String> uploadHandler = null;

    /**
     * The flag is true with the raw response body when the server returns status 0, and false with
     * an empty string on any other status, a parse error or a network failure.
     */
    public interface OnUpLoadSuccess {
        void isUpLoadSuccess(boolean b, String result);
    }

    /**
     * Zero retries, so a failed request goes straight to onFailure with no automatic resend.
     */
    public static final int RETRY_COUNT = 0;

    /**
     * One shared listener for the uploads and getScoreResult; setting a new one replaces the old,
     * so only the latest caller hears results.
     */
    private static OnUpLoadSuccess mOnUpLoadListener;

    /**
     * Uploads the given File and shows progress in tv and the progress bar. The success text
     * appears as soon as every byte is sent, before the server's reply is parsed. senObject picks
     * between the "go to my scores" wording with a view-now button and a plain confirmation.
     */
    public static void sendms(File un, String domain, String filename, String filesize, String url, final TextView tv, final Button btn, final RoundCornerProgressBar roundCornerProgressBar, final Button agin, final Button viewNow, final boolean senObject, int clientVersion) {
        RequestParams params = new RequestParams(); // 默认编码UTF-8
        params.addBodyParameter("file", un);
        // The token is always 1; the other values are appended exactly as passed in.
        String path = "?" + "domain=" + domain + "&" + "token=1" + "&" + "filename=" + filename + "&" + "fileSize=" + filesize + "&" + "clientVersion=" + clientVersion;
        MyLog.e("WXT", "类名===SendPostMessage===方法名===sendms: " + url + path);
        MyLog.e("WXT", "类名===SendPostMessage===方法名===sendms: " + un.getAbsolutePath());
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5 * 1000);// 设置5秒内返回上一次的请求
        http.configRequestRetryCount(RETRY_COUNT);
        // Cancels any earlier upload before the handle is overwritten, so two uploads never update
        // the same views at once.
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
        uploadHandler = http.send(HttpRequest.HttpMethod.POST,
                url + path, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        tv.setText("正在准备上传...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Percentage is worked out in integers, e.g. current 512 and total 2048
                        // give temp 51200, and 51200 / 2048 = 25, shown as 25%. The bar itself is
                        // fed raw byte counts.
                        if (current < total) {
                            int temp = (int) (current * 100l);
                            long baifen = temp / total;
                            tv.setText("正在上传..." + baifen + "%");
                            roundCornerProgressBar.setProgress((int) current);
                        } else {
                            roundCornerProgressBar.setVisibility(View.GONE);
                            MyLog.e("GAX", "类名==SendPostMessage==方法名==onLoading: " + senObject);
                            if (senObject) {
                                tv.setText("上传成功，请到我的成绩页面查看成绩");
                                btn.setText("稍后查看");
                                btn.setTextColor(Color.parseColor("#666666"));
                                viewNow.setVisibility(View.VISIBLE);
                            } else {
                                tv.setText("上传成功");
                                btn.setText("确定");
                            }
                        }
                        // The bar's maximum is set to the byte total on every progress call, so
                        // setProgress above works in bytes rather than percent.
                        roundCornerProgressBar.setMax((int) total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.i("成功", "成功");
                        System.out.println("测试功能听写上传成功的返回值:" + responseInfo.result);
                        try {
                            JSONObject resultJS = new JSONObject(responseInfo.result);
                            int status = resultJS.optInt("status");
                            // optInt yields 0 when "status" is absent, so a JSON body with no
                            // status field is also treated as accepted.
                            if (status == 0) {
                                mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                            } else {
                                roundCornerProgressBar.setVisibility(View.GONE);
                                tv.setText("服务器异常，请尝试重新上传或稍后上传。");
                                tv.setVisibility(View.VISIBLE);
                                btn.setText("取消");
                                agin.setVisibility(View.VISIBLE);
                                mOnUpLoadListener.isUpLoadSuccess(false,"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            roundCornerProgressBar.setVisibility(View.GONE);
                            tv.setText("服务器异常，请尝试重新上传或稍后上传。");
                            tv.setVisibility(View.VISIBLE);
                            btn.setText("取消");
                            agin.setVisibility(View.VISIBLE);
                            mOnUpLoadListener.isUpLoadSuccess(false,"");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.i("失败", "失败");
                        roundCornerProgressBar.setVisibility(View.GONE);
                        tv.setText("网络异常，请检查网络后重新上传。");
                        tv.setVisibility(View.VISIBLE);
                        btn.setText("取消");
                        agin.setVisibility(View.VISIBLE);
                        mOnUpLoadListener.isUpLoadSuccess(false,"");

                    }
                });

    }

    /**
     * 上传文件
     *
     * @param url      地址
     * @param file     文件地址
     * @param domain   域名
     * @param filename 文件名
     * @param filesize 文件大小
     * @param pro      进度条
     */
    public static void upload(final String url, String file, String domain,
                              String filename, String filesize, final RoundCornerProgressBar pro,
                              final TextView tvUploadHint,
                              final LinearLayout llyCancel,
                              final Button btnConfirm,
                              final Button btnReUpload, final TextView tvLIne, int clientVersion) {
        // Same as the full overload with isMock false, so success shows the scoring-time message
        // rather than the teacher-review one.
        upload(url, file, domain, filename, filesize, pro, tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLIne, false, clientVersion);
    }

    /**
     * 上传文件
     *
     * @param url      网络地址
     * @param file     文件地址
     * @param domain   域名
     * @param filename 文件名
     * @param filesize 文件大小
     * @param pro      进度条
     */
    public static void upload(final String url, String file, String domain,
                              String filename, String filesize, final RoundCornerProgressBar pro,
                              final TextView tvUploadHint,
                              final LinearLayout llyCancel,
                              final Button btnConfirm,
                              final Button btnReUpload, final TextView tvLIne, boolean isMock, int clientVersion) {
        // Unlike sendms, this path uses the bar as a 0–100 percentage. It shows the hint, bar and
        // cancel row immediately, before the request starts.
        RequestParams params = new RequestParams(); // 默认编码UTF-8
        params.addBodyParameter("file", new File(file));
        String path = "?" + "domain=" + domain + "&" + "token=1" + "&" + "filename=" + filename + "&" + "fileSize=" + filesize + "&" + "clientVersion=" + clientVersion;
        MyLog.e("链接:" + url + path, "  文件地址:" + file);
        MyLog.e("WXT", "类名===SendPostMessage===方法名===upload: ==链接==" + url + path);
        tvUploadHint.setText("上传中...");
        pro.setVisibility(View.VISIBLE);
        llyCancel.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        http.configRequestRetryCount(RETRY_COUNT);
        // The shared handle is cancelled first, so a new upload from any method stops the previous
        // one.
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
        uploadHandler = http.send(
                HttpRequest.HttpMethod.POST,
                url + path,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Repeats the pre-send view setup, and also hides the confirm button and
                        // shows the divider.
                        tvUploadHint.setText("上传中...");
                        pro.setVisibility(View.VISIBLE);
                        llyCancel.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.GONE);
                        tvLIne.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Float division avoids integer truncation, e.g. current 300 and total
                        // 1200 give 0.25 × 100 = 25.0, so the bar is set to 25.
                        float queue = (float) current / total * 100; // 当前进度
                        int baifen = (int) queue;
                        pro.setProgress(baifen);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("测试功能听说上传成功的返回值:" + responseInfo.result);
                        try {
                            JSONObject resultJS = new JSONObject(responseInfo.result);
                            int status = resultJS.optInt("status");
                            if (status == 0) {
                                // isMock true tells the user to wait for the teacher's marking;
                                // false gives the estimated half-hour-to-hour wait for scores.
                                tvUploadHint.setText(isMock ? "上传成功，请耐心等待老师批阅试卷后查看成绩" : "上传成功，预计半小时到一小时后显示成绩");
                                btnConfirm.setVisibility(View.VISIBLE);
                                // On success the confirm button replaces the cancel row and the
                                // bar is hidden.
                                llyCancel.setVisibility(View.GONE);
                                pro.setVisibility(View.GONE);
                                tvLIne.setVisibility(View.VISIBLE);
                                MyLog.i("upload", "succeed");
                                mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                            } else {
                                // On server rejection the re-upload button is shown and the cancel
                                // row is kept, so the user can retry or leave.
                                tvUploadHint.setText("服务器异常，请尝试重新上传或稍后上传。");
                                tvUploadHint.setVisibility(View.VISIBLE);
                                btnReUpload.setVisibility(View.VISIBLE);
                                pro.setVisibility(View.GONE);
                                btnConfirm.setVisibility(View.GONE);
                                llyCancel.setVisibility(View.VISIBLE);
                                tvLIne.setVisibility(View.VISIBLE);
                                mOnUpLoadListener.isUpLoadSuccess(false,"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvUploadHint.setText("服务器异常，请尝试重新上传或稍后上传。");
                            tvUploadHint.setVisibility(View.VISIBLE);
                            btnReUpload.setVisibility(View.VISIBLE);
                            pro.setVisibility(View.GONE);
                            btnConfirm.setVisibility(View.GONE);
                            llyCancel.setVisibility(View.VISIBLE);
                            tvLIne.setVisibility(View.VISIBLE);
                            mOnUpLoadListener.isUpLoadSuccess(false,"");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(
                                "测试功能听说上传失败的返回值:" + error.getMessage() + "======" + msg);
                        // Network failure uses the same layout as a server error but with the
                        // check-network message.
                        tvUploadHint.setText("网络异常，请检查网络后重新上传。");
                        tvUploadHint.setVisibility(View.VISIBLE);
                        btnReUpload.setVisibility(View.VISIBLE);
                        pro.setVisibility(View.GONE);
                        btnConfirm.setVisibility(View.GONE);
                        llyCancel.setVisibility(View.VISIBLE);
                        tvLIne.setVisibility(View.VISIBLE);
                        MyLog.e("upload", error.getMessage() + ": " + msg);
                        mOnUpLoadListener.isUpLoadSuccess(false,"");
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param url      网络地址
     * @param file     文件地址
     * @param domain   域名
     * @param filename 文件名
     * @param filesize 文件大小
     * @param pro      进度条
     */
    public static void upload(final String url, String file, String domain,
                              String filename, String filesize, final RoundCornerProgressBar pro,
                              final TextView tvUploadHint,
                              final LinearLayout llyCancel,
                              final Button btnConfirm,
                              final Button btnReUpload, final TextView tvLIne,
                              boolean isMock, final boolean isMatch, int clientVersion) {
        // Adds isMatch on top of the isMock overload. In match mode the cancel row is hidden while
        // uploading, failures point the user to the participation page with an upload-later
        // button, and failures are not reported to the listener.
        RequestParams params = new RequestParams(); // 默认编码UTF-8
        params.addBodyParameter("file", new File(file));
        String path = "?" + "domain=" + domain + "&" + "token=1" + "&" + "filename=" + filename + "&" + "fileSize=" + filesize + "&" + "clientVersion=" + clientVersion;
        MyLog.e("链接:" + url + path, "  文件地址:" + file);
        tvUploadHint.setText("上传中...");
        pro.setVisibility(View.VISIBLE);
        llyCancel.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        http.configRequestRetryCount(RETRY_COUNT);
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
        uploadHandler = http.send(
                HttpRequest.HttpMethod.POST,
                url + path,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        tvUploadHint.setText("上传中...");
                        pro.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.GONE);
                        tvLIne.setVisibility(View.VISIBLE);
                        // In match mode the cancel row stays hidden for the whole transfer and
                        // reappears only through onFail.
                        if (isMatch) {
                            llyCancel.setVisibility(View.GONE);
                        } else {
                            llyCancel.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Same percentage step as the other overload: bytes sent divided by total
                        // as a float, times 100, truncated to int.
                        float queue = (float) current / total * 100; // 当前进度
                        int baifen = (int) queue;
                        pro.setProgress(baifen);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("测试功能听说上传成功的返回值:" + responseInfo.result);
                        try {
                            JSONObject resultJS = new JSONObject(responseInfo.result);
                            int status = resultJS.optInt("status");
                            if (status == 0) {
                                tvUploadHint.setText(isMock ? "上传成功，请耐心等待老师批阅试卷后查看成绩" : "上传成功，预计半小时到一小时后显示成绩");
                                btnConfirm.setVisibility(View.VISIBLE);
                                llyCancel.setVisibility(View.GONE);
                                pro.setVisibility(View.GONE);
                                tvLIne.setVisibility(View.VISIBLE);
                                MyLog.i("upload", "succeed");
                                // This overload null-checks the listener, so it can run without
                                // one registered.
                                if (mOnUpLoadListener != null) {
                                    mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                                }
                            } else {
                                // Nonzero status and parse errors both go through onFail with the
                                // server-error text.
                                onFail("服务器异常，请尝试重新上传或稍后上传。");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail("服务器异常，请尝试重新上传或稍后上传。");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(
                                "测试功能听说上传失败的返回值:" + error.getMessage() + "======" + msg);
                        MyLog.e("upload", error.getMessage() + ": " + msg);
                        onFail("网络异常，请检查网络后重新上传。");
                    }

                    // Shared failure handler for this overload. In match mode the passed message
                    // is replaced by a fixed one, the upload-later button replaces the cancel
                    // button, and the listener is not called. Otherwise the message is kept,
                    // cancel is shown, and the listener gets false.
                    private void onFail(String msg) {
                        msg = isMatch ? "上传失败，请检查网络重新上传或者到参赛情况处完成上传" : msg;
                        tvUploadHint.setText(msg);
                        tvUploadHint.setVisibility(View.VISIBLE);
                        btnReUpload.setVisibility(View.VISIBLE);
                        pro.setVisibility(View.GONE);
                        btnConfirm.setVisibility(View.GONE);
                        llyCancel.setVisibility(View.VISIBLE);
                        if (isMatch) {
                            // Both buttons are looked up inside llyCancel, so that layout must
                            // contain btn_test_uploadAfter and btn_test_cancel, or findViewById
                            // returns null and setVisibility throws.
                            Button btnAfter = (Button) llyCancel.findViewById(R.id.btn_test_uploadAfter);
                            Button btnCancel = (Button) llyCancel.findViewById(R.id.btn_test_cancel);
                            btnAfter.setVisibility(View.VISIBLE);
                            btnCancel.setVisibility(View.GONE);
                        } else {
                            Button btnAfter = (Button) llyCancel.findViewById(R.id.btn_test_uploadAfter);
                            Button btnCancel = (Button) llyCancel.findViewById(R.id.btn_test_cancel);
                            btnAfter.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.VISIBLE);
                        }
                        tvLIne.setVisibility(View.VISIBLE);
                        // Match-mode failures are deliberately left unreported, so a listener sees
                        // nothing when a match upload fails.
                        if (!isMatch && mOnUpLoadListener != null) {
                            mOnUpLoadListener.isUpLoadSuccess(false, "");
                        }
                    }
                });
    }


    /**
     *  获取成绩的结果
     */
    public static void getScoreResult(final Context context, String homeworkScoreId) {
        // Fixed fields, the stored MAC address, the action name getHomeworkScore and the score id
        // go to CommonUtil.createWordBookInfo, whose result becomes the msg query value.
        String other[] = {"42", "102", AccentZSharedPreferences.getMacAddress(context), "23h2", "2fd1", "getHomeworkScore", homeworkScoreId};
        String emotion = CommonUtil.createWordBookInfo(context, other);
        String path;
        // Falls back to the built-in base address only when no school URL is stored; any stored
        // value, even an empty one, is used as the prefix.
        if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
            path = "http://school.example/webinterface/webcall.action";
        } else {
            path = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
        }

        String url = path + "?msg=" + emotion;
        System.out.println("访问的链接:" + url);

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.configRequestRetryCount(RETRY_COUNT);
        // Both cache expiries are zero, so every score query is sent to the server instead of
        // reusing an earlier cached reply.
        httpUtil.configCurrentHttpCacheExpiry(0);
        httpUtil.configDefaultHttpCacheExpiry(0);
        httpUtil.configRequestThreadPoolSize(10);
        httpUtil.configResponseTextCharset("utf-8");//响应文本的编码

        // The result goes to the same listener as the uploads, so a registered listener receives
        // score lookups and upload outcomes through one callback.
        httpUtil.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    // Network failure is reported as false with an empty string, the same as a
                    // rejected status.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.e("测试功能获取成绩的失败返回值", error.getMessage() + ": " + msg);
                        if (mOnUpLoadListener != null) {
                            mOnUpLoadListener.isUpLoadSuccess(false, "");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("测试功能获取成绩的返回值:" + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int statusCode = json.optInt("status");
                            // Status 0 passes the raw JSON body to the listener; a missing status
                            // also reads as 0 here.
                            if (statusCode == 0) {
                                if (mOnUpLoadListener != null) {
                                    mOnUpLoadListener.isUpLoadSuccess(true, responseInfo.result);
                                }
                            } else {
                                if (mOnUpLoadListener != null) {
                                    mOnUpLoadListener.isUpLoadSuccess(false, "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mOnUpLoadListener != null) {
                                mOnUpLoadListener.isUpLoadSuccess(false, "");
                            }
                        }
                    }
                });
    }

    /**
     * 保存试卷信息到数据库
     *
     * @param db 数据库实例
     */
    public static void saveDataToDatabase(SQLiteDatabase db, Context context, boolean answerStatus, long unitId, long paperId,
                                          String unitName, String paperName, String audioDate, String grade, String homeworkScoreId,
                                          String questionId, String homeworkId, int scid) {

        // A true answerStatus saves a score row, and a false one marks the matching record as
        // failed using audioDate, homeworkId, homeworkScoreId and questionId.
        if (answerStatus) {
            // The stored path is filePath, or paperName while filePath is empty. The last key
            // joins student id and domain with a slash, e.g. id 1001 and domain abc give
            // "1001/abc".
            DatabaseUtil.saveStudentScore(db, context, unitId, paperId, unitName, paperName,
                    "".equals(filePath) ? paperName : filePath, -1, audioDate, homeworkId, grade, homeworkScoreId, questionId,
                    AccentZSharedPreferences.getStuId(context) + "/" + AccentZSharedPreferences.getDomain(context), scid);
        } else {
            DatabaseUtil.updateScoreFaile(db, context, audioDate, homeworkId, homeworkScoreId, questionId);
        }
    }

    /**
     * 上传成功的回调
     *
     * @param upLoadListener
     */
    public static void setOnUpLoadSuccessListener(OnUpLoadSuccess upLoadListener) {
        // Replaces any earlier listener; passing null detaches it, after which only the
        // null-checked paths are safe to run.
        mOnUpLoadListener = upLoadListener;
    }

    /**
     * 取消发送
     */
    public static void cancel() {
        // Nulling the handle after cancelling means the next upload, or a second cancel(), has
        // nothing left to cancel.
        if (uploadHandler != null) {
            uploadHandler.cancel();
            uploadHandler = null;
        }
    }
}
