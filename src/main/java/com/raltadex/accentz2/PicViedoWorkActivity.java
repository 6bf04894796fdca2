/*
 * Lists a student's picture, video and document homework and uploads a chosen file for one item in
 * two stages. The list arrives from requestGetNetData under the tag getVideoHomework and is shown
 * by PicWorkApter. A picked file returns through onActivityResult, which opens a modal dialog; the
 * dialog first posts the file to a storage endpoint, then reports the returned URLs in a
 * finishVideoHomework request. Both stages read the loaded picWorklist at
 * MyAdapter.onclickPostion. A failed report keeps the URLs and paths in shared preferences, while
 * a successful one removes them and saves the work in the local database.
 */
package com.raltadex.accentz2;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.adapter.PicWorkApter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.PicWorkVedieoMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.model.PicWorkList;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PicViedoWorkActivity extends BaseActivity {
    /**
     * Request code for the camera intent started by mPhotograph; onActivityResult matches it to
     * rebuild the photo's path.
     */
    public static final int CODE_CAMERA_REQUEST = 1601;
    @InjectView(R.id.home_sm)
    ImageView home_sm;
    @InjectView(R.id.tv_title_text)
    TextView tv_title;
    @InjectView(R.id.ls_view)
    ListView lsListView;
    @InjectView(R.id.vs_alert)
    RelativeLayout vsAlert;
    @InjectView(R.id.upload_lessons)
    ImageView upload_lessons;
    //上传文件类型
    public static final int video = 1, photo = 2, txt = 3;
    /**
     * Application-wide database, fetched in initBundleData and used by the adapter and
     * saveTuWenHomeWork.
     */
    private SQLiteDatabase database;
    /**
     * Dialog views, rebound by every showUploadDialog call; the upload callbacks, onNetSuccess and
     * setUploadStatusFail update whichever dialog was opened last.
     */
    ImageView iv_close, iv_show;
    ProgressBar my_progress;
    TextView work_content, tv_uploading;
    /**
     * Created in initLayout with a 60 000 ms timeout; only the two file uploads go through it,
     * while list and report requests use requestGetNetData.
     */
    private HttpUtils httpUtils;
    String serverUrl;
    /**
     * Remote URLs of the file already sent in the current upload: cleared when a new file is
     * picked and set by upLoadUrl, so a retry after a failed report skips sending the file again.
     */
    private String isHavePicUrl = "";
    private String isHaveVieUrl = "";
    /**
     * Set once a report succeeds, so closing the dialog reloads the list.
     */
    private boolean isNeedRefresh = false;

    @Override
    public void initWeight() {
        tv_title.setText(getResources().getString(R.string.picviewdiohomework));
        home_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vsAlert.setVisibility(View.GONE);
    }

    @Override
    public void initBundleData() {
        database = ((AccentZApplication) getApplication()).getDatabase();
    }

    @Override
    public void initData() {
        getPicWorkList();
        upload_lessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicWorkList();
            }
        });

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mock_list);
        httpUtils = new HttpUtils(60 * 1000);
    }

    @Override
    public void onNetSuccess(String tag, String jsonStr) {
        // The list response is parsed with Gson; any parse failure leaves picWorklist null and
        // ends in the connection-failure toast.
        if ("getVideoHomework".equals(tag)) {
            try {
                Type listType = new TypeToken<PicWorkList>() {
                }.getType();
                picWorklist = gson.fromJson(jsonStr, listType);
            } catch (Exception e) {
                picWorklist = null;
            }
            if (picWorklist != null && picWorklist.workList != null) {
                // resetTuwenHomeWork runs on every successful load, before a new adapter is built
                // over the same database.
                DbManage.getInstance(this).resetTuwenHomeWork();
                picWorkApter = new PicWorkApter(this, picWorklist, database);
                lsListView.setAdapter(picWorkApter);
                // An empty but present list still replaces the adapter and only adds a toast.
                if (picWorklist.workList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "您当前没有作业",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "服务器连接失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else if ("finishVideoHomework".equals(tag)) {
            // Only status 0 counts as success; any other status or an unparsable body saves the
            // pending record through SavePicUrl and switches the dialog to its retry state.
            try {
                JSONObject jb = new JSONObject(jsonStr);
                int status = jb.getInt("status");
                if (status == 0) {
                    my_progress.setVisibility(View.GONE);
                    work_content.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    tv_uploading.setText("上传完成");
                    tv_uploading.setEnabled(true);
                    // After completion the upload button closes the dialog and reloads the list;
                    // any exception from dismiss is ignored.
                    tv_uploading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPicWorkList();
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Order matters: deletSpUrl and saveTuWenHomeWork both read the row at
                    // MyAdapter.onclickPostion in the current picWorklist, so the list must not be
                    // reloaded before them; the reload waits until the user closes the dialog.
                    isNeedRefresh = true;
                    deletSpUrl();
                    //作业完成 保存在数据库
                    saveTuWenHomeWork();
                } else {
                    SavePicUrl();
                    setUploadStatusFail();
                }
            } catch (JSONException e) {
                SavePicUrl();
                setUploadStatusFail();
            }
        }
    }

    //完成作业 删除sp保存的 作业url
    private void deletSpUrl() {
        // Removes the pending record whose workid matches the selected row from the JSON list in
        // shared preferences and writes the list back. Only the first match goes, which suffices
        // because SavePicUrl never stores two records for one workid. An empty stored string means
        // nothing is pending, and nothing is written.
        String oldJson = AccentZSharedPreferences.getPicViewhworkJson(this);
        if (!"".equals(oldJson)) {
            ArrayList<PicWorkVedieoMode> picWorkVedies = gson.fromJson(oldJson,
                    new TypeToken<ArrayList<PicWorkVedieoMode>>() {
                    }.getType());
            for (int i = 0; i < picWorkVedies.size(); i++) {
                if (picWorklist.workList.get(MyAdapter.onclickPostion).workId.equals(picWorkVedies.get(i).workid)) {
                    picWorkVedies.remove(picWorkVedies.get(i));
                    break;
                }
            }
            String picWorkViewJsons = gson.toJson(picWorkVedies);
            AccentZSharedPreferences.setPicViewhworkJson(getApplicationContext(), picWorkViewJsons);
        }
    }

    /**
     * Stores the current upload as pending: the selected row's workId with the remote URLs and the
     * local picture and video paths. A record already stored for that workid is kept and the new
     * one dropped; with stored workids 12 and 40, a failure on 40 leaves the list unchanged, while
     * one on 7 appends a third record.
     */
    private void SavePicUrl() {
        boolean isNeedSave = true;
        PicWorkVedieoMode picWorkVedieoMode = new PicWorkVedieoMode(picWorklist.workList.get(MyAdapter.onclickPostion).workId, isHavePicUrl, isHaveVieUrl, picPath, videwPath);
        String oldJson = AccentZSharedPreferences.getPicViewhworkJson(getApplicationContext());
        ArrayList<PicWorkVedieoMode> picWorkVedies;
        if (!"".equals(oldJson)) {
            picWorkVedies = gson.fromJson(oldJson,
                    new TypeToken<ArrayList<PicWorkVedieoMode>>() {
                    }.getType());

            for (int i = 0; i < picWorkVedies.size(); i++) {
                if (picWorkVedies.get(i).workid.equals(picWorkVedieoMode.workid)) {
                    isNeedSave = false;
                }
            }
        } else {
            picWorkVedies = new ArrayList<PicWorkVedieoMode>();
        }
        if (isNeedSave) {
            picWorkVedies.add(picWorkVedieoMode);
        }
        String picWorkViewJsons = gson.toJson(picWorkVedies);
        AccentZSharedPreferences.setPicViewhworkJson(getApplicationContext(), picWorkViewJsons);
    }

    /**
     * Retry state of the dialog: spinner hidden, failure text and close button shown, upload
     * button re-enabled with retry text. Its click listener stays as showUploadDialog set it, so a
     * retry takes the same path as the first try.
     */
    private void setUploadStatusFail() {
        tv_uploading.setEnabled(true);
        my_progress.setVisibility(View.GONE);
        work_content.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        work_content.setText("上传失败，请稍后再试");
        tv_uploading.setText("重新上传");
    }

    @Override
    public void onNetError(String tag, HttpException e, String strMsg) {
        // A failed list request only shows a toast and keeps the old adapter; a failed report is
        // handled the same way as a rejected one.
        if ("getVideoHomework".equals(tag)) {
            Toast.makeText(getApplicationContext(), "网络异常，请检查网络稍后重试",
                    Toast.LENGTH_SHORT).show();
        } else if ("finishVideoHomework".equals(tag)) {
            SavePicUrl();
            setUploadStatusFail();
        }
    }

    private PicWorkApter picWorkApter;
    /**
     * Last loaded list; the upload, report and save steps index it with MyAdapter.onclickPostion.
     */
    PicWorkList picWorklist = null;

    private void getPicWorkList() {
        // Request keys are positional: domain, student id, then the constant "1".
        LinkedList<String> keys = new LinkedList<String>();
        keys.add(AccentZSharedPreferences.getDomain(this));
        keys.add(AccentZSharedPreferences.getStuId(this));
        keys.add("1");
        requestGetNetData("getVideoHomework", keys);
    }

    /**
     * Sends the second-stage report. The URLs are stored first so that a failure can still save
     * them and a retry can reuse them. Without a video URL the picture URL comes first, otherwise
     * the order flips: an image gives [domain, stuId, workId, workName, picUrl, ""], a video
     * [domain, stuId, workId, workName, flvUrl, picUrl].
     */
    private void upLoadUrl(String Picurl, String ViewdieoUrl) {
        this.isHavePicUrl = Picurl;
        this.isHaveVieUrl = ViewdieoUrl;
        LinkedList<String> keys = new LinkedList<String>();
        keys.add(AccentZSharedPreferences.getDomain(this));
        keys.add(AccentZSharedPreferences.getStuId(this));
        keys.add(picWorklist.workList.get(MyAdapter.onclickPostion).workId);
        keys.add(picWorklist.workList.get(MyAdapter.onclickPostion).workName);
        if ("".equals(ViewdieoUrl)) {
            keys.add(Picurl);
            keys.add(ViewdieoUrl);
        } else {
            keys.add(ViewdieoUrl);
            keys.add(Picurl);
        }
        requestGetNetData("finishVideoHomework", keys, false);
    }

    /**
     * Local paths of the last picked picture, video and document; SavePicUrl stores picPath and
     * videwPath alongside the URLs.
     */
    String picPath = "";
    String videwPath = "";
    String docPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does nothing and skips the super call; every other result clears the
        // stored URLs so the new file is uploaded from the start.
        if (resultCode == RESULT_CANCELED) {

        } else {
            if (101 == requestCode) {//图库
                // The gallery path comes from the adapter's static selection rather than from the
                // intent data.
                picPath = MyAdapter.mSelectedImage.toString();
                isHavePicUrl = "";
                isHaveVieUrl = "";
                showUploadDialog(picPath, "", "", photo);
            } else if (CODE_CAMERA_REQUEST == requestCode) {//照相程序
                // The camera wrote to the file named in mPhotograph, so the path is rebuilt from
                // paizhaoGh, which onRestoreInstanceState keeps if the activity was recreated in
                // the meantime.
                picPath = CommonUtil.PIC_HOMEWORK + "/" + paizhaoGh;
                isHavePicUrl = "";
                isHaveVieUrl = "";
                showUploadDialog(picPath, "", "", photo);
            } else if (170 == requestCode) {//视频
                // The video and document paths likewise come from static fields of the chooser
                // activities.
                videwPath = Commutil.getImageAbsolutePath(this, ChooseFileListActivity.viewdioUri);
                isHavePicUrl = "";
                isHaveVieUrl = "";
                showUploadDialog(videwPath, "", "", video);
            } else if (178 == requestCode) {//文件
                docPath = ChooseFileActivity.bean.path;
                isHavePicUrl = "";
                isHaveVieUrl = "";
                showUploadDialog(docPath, "", "", txt);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    Dialog dialog;

    /**
     * Builds a new upload dialog and rebinds the dialog view fields to it. Empty picUrl and
     * VedioUrl mean a fresh file, and a set picUrl means the file is already stored, so only the
     * report is resent; a video needs both URLs set. status is photo, video or txt. Photo and txt
     * go through uploadImg and video through uploadVedio. Each branch requires a non-empty path.
     */
    public void showUploadDialog(final String path, final String picUrl, final String VedioUrl, final int status) {
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.pic_work_upload);
        // Neither back nor an outside touch closes the dialog, so iv_close, or the reload button
        // after success, is the only way out while an upload may still be running.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_show = (ImageView) dialog.findViewById(R.id.iv_show);
        my_progress = (ProgressBar) dialog.findViewById(R.id.my_progress);
        work_content = (TextView) dialog.findViewById(R.id.work_content);
        tv_uploading = (TextView) dialog.findViewById(R.id.tv_uploading);


        tv_uploading.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        work_content.setVisibility(View.VISIBLE);
        //初次上传进行判断,判断文件大小
        if (new File(path).length() == 0) {
            // Reached for an empty file and for a missing one, since File.length() returns 0 for
            // both; the upload button is hidden.
            work_content.setText("文件大小问0，不能上传");
            tv_uploading.setVisibility(View.GONE);
        } else {
            // In network state 1 only the limit of 5 is checked and the button stays, so the user
            // may still go on; in any other state files over 200 are refused and smaller ones show
            // their size. The messages call these limits 5M and 200M.
            if (Commutil.getNetWorkState(getApplicationContext()) == 1) {
                //文件超过5M时提示是否继续用流量上传
                if (Commutil.getFileSizeint(new File(path)) > 5) {
                    work_content.setText("您上传的文件大小超过5M,请您确认是否继续用流量上传");
                }

            } else {
                //上传文件不能超过200M
                if (Commutil.getFileSizeint(new File(path)) > 200) {
                    work_content.setText("上传文件大小不能超过200M，请重新选择。");
                    tv_uploading.setVisibility(View.GONE);
                } else {
                    work_content.setText("文件大小" + Commutil.getFileSize(new File(path)) + ",上传过程中不能中断");
                }
            }
        }
        //文件重新选择 上传 状态为2的图片 3的文件
        if ("".equals(picUrl) && "".equals(VedioUrl) && !"".equals(path) && (status == photo || status == txt)) {
            // Photo previews load the local file through Glide; documents get a fixed icon.
            if (status == 2) {
                GlideUtils.loadImage(GlideUtils.getRequestManager(this), "file://" + path, iv_show);
            } else {
                iv_show.setBackgroundResource(R.drawable.ic_word_biaozhi);
            }
            tv_uploading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click checks the network again; if isHavePicUrl is already set by an
                    // earlier upload whose report failed, it goes straight to the report.
                    if (Commutil.getNetWorkState(getApplicationContext()) == 0) {
                        work_content.setText("上传失败，请检查网络");
                    } else {
                        if ("".equals(isHavePicUrl)) {
                            uploadImg(path);
                        } else {
                            work_content.setText("文件处理中，请耐心等待");
                            upLoadUrl(isHavePicUrl, isHaveVieUrl);
                        }
                    }
                }
            });
            //文件已经上传成功,但是网络发生中断，重新请求一次网络,View不能 获取网络照片
        } else if (!"".equals(picUrl) && "".equals(VedioUrl) && !"".equals(path) && (status == photo || status == txt)) {
            if (status == 2) {
                GlideUtils.loadImage(GlideUtils.getRequestManager(this), "file://" + path, iv_show);
            } else {
                iv_show.setBackgroundResource(R.drawable.ic_word_biaozhi);
            }
            // The file is already stored, so the dialog opens directly in its retry state and the
            // click resends only the report with the given URLs.
            iv_close.setVisibility(View.VISIBLE);
            work_content.setVisibility(View.GONE);
            my_progress.setVisibility(View.GONE);
            tv_uploading.setText("重新上传");
            tv_uploading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_uploading.setText("文件处理中，请耐心等待");
                    work_content.setVisibility(View.GONE);
                    upLoadUrl(picUrl, VedioUrl);
                }
            });
        } else if (!"".equals(picUrl) && !"".equals(VedioUrl) && !"".equals(path) && status == video) {
            // Video previews load the chooser's static URI, not the path.
            GlideUtils.loadImage(GlideUtils.getRequestManager(this), ChooseFileListActivity.viewdioUri.toString(), iv_show, R.drawable.ad1, R.drawable.iv_default);
            iv_close.setVisibility(View.VISIBLE);
            work_content.setVisibility(View.GONE);
            my_progress.setVisibility(View.GONE);
            tv_uploading.setText("重新上传");
            tv_uploading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_uploading.setText("文件处理中，请耐心等待");
                    work_content.setVisibility(View.GONE);
                    upLoadUrl(picUrl, VedioUrl);
                }
            });
            //视频文件上传
        } else if ("".equals(picUrl) && "".equals(VedioUrl) && !"".equals(path) && status == video) {
            GlideUtils.loadImage(GlideUtils.getRequestManager(this), ChooseFileListActivity.viewdioUri.toString(), iv_show, R.drawable.ad1, R.drawable.iv_default);
            tv_uploading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Commutil.getNetWorkState(getApplicationContext()) == 0) {
                        work_content.setText("上传失败，请检查网络");
                    } else {
                        // Same as the picture branch but keyed on the video URL, since a video
                        // upload sets both URLs.
                        if ("".equals(isHaveVieUrl)) {
                            uploadVedio(path);
                        } else {
                            work_content.setText("文件处理中，请耐心等待");
                            upLoadUrl(isHavePicUrl, isHaveVieUrl);
                        }
                    }
                }
            });
        }


        // Closing dismisses the dialog, cancels any file upload still running, and reloads the
        // list only after a successful report.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                if (requestHandler != null) {
                    requestHandler.cancel();
                }
                if (isNeedRefresh) {
                    getPicWorkList();
                }
            }
        });
        dialog.show();


    }

    /**
     * Handle of the running file upload, kept so iv_close and onDestroy can cancel it; the report
     * request is not tracked here.
     */
    HttpHandler<?> requestHandler = null;

    // 上传图片
    protected void uploadImg(String url) {
        // First stage for photos and documents: posts the file and its byte length as multipart
        // body parameters.
        serverUrl = "https://media.homework-upload.example/video/uploadFileToOss.action";
        RequestParams params = new RequestParams();
        params.addBodyParameter("ossFile", new File(url));
        params.addBodyParameter("length", "" + new File(url).length());
        requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        my_progress.setVisibility(View.GONE);
                        iv_close.setVisibility(View.VISIBLE);
                        work_content.setVisibility(View.VISIBLE);
                        work_content.setText("上传失败，请检查网络");
                        tv_uploading.setText("重新上传");
                        tv_uploading.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        // While sending, the close button is hidden and the upload button
                        // disabled, so the dialog cannot be left or restarted mid-upload;
                        // onFailure and setUploadStatusFail undo both.
                        iv_close.setVisibility(View.GONE);
                        my_progress.setVisibility(View.VISIBLE);
                        work_content.setVisibility(View.GONE);
                        tv_uploading.setEnabled(false);
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Percent done from bytes sent: 512 of 2048 gives (512/2048)*100 = 25; the
                        // double division keeps the fraction that integer division would drop.
                        int len = (int) (((double) current / total) * 100);
                        my_progress.setProgress(len);
                        tv_uploading.setText("已上传" + len + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resInfo) {
                        MyLog.i("PicViedoWorkActivity",
                                "====onSuccess=====" + resInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(resInfo.result);
                            String result = jsonObject.optString("result");
                            String url = jsonObject.optString("url");
                            // Only result SUCCESS moves on to the report, with the returned url as
                            // the picture URL and an empty video URL; any other result, or
                            // unparsable JSON, shows the retry state without saving a pending
                            // record.
                            if ("SUCCESS".equals(result)) {
                                my_progress.setProgress(100);
                                tv_uploading.setText("文件处理中，请耐心等待");
                                upLoadUrl(url, "");
                            } else {
                                setUploadStatusFail();
                            }
                        } catch (JSONException e) {
                            setUploadStatusFail();
                        }
                    }
                });
    }

    // 上传视频
    protected void uploadVedio(String url) {
        // First stage for videos: besides file and length it sends domain and host, and the reply
        // carries a cover picture URL and a video URL.
        serverUrl = "https://media.homework-upload.example/video/uploadVideoAndTranscode.action";
        RequestParams params = new RequestParams();
        params.addBodyParameter("ossFile", new File(url));
        params.addBodyParameter("length", "" + new File(url).length());
        params.addBodyParameter("domain", AccentZSharedPreferences.getDomain(this));
        params.addBodyParameter("host", AccentZSharedPreferences.getSchoolUrl(this));
        requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        my_progress.setVisibility(View.GONE);
                        iv_close.setVisibility(View.VISIBLE);
                        work_content.setVisibility(View.VISIBLE);
                        work_content.setText("上传失败，请检查网络");
                        tv_uploading.setText("重新上传");
                        tv_uploading.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        iv_close.setVisibility(View.GONE);
                        my_progress.setVisibility(View.VISIBLE);
                        work_content.setVisibility(View.GONE);
                        tv_uploading.setEnabled(false);
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        int len = (int) (((double) current / total) * 100);
                        my_progress.setProgress(len);
                        tv_uploading.setText("已上传" + len + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resInfo) {
                        MyLog.i("PicViedoWorkActivity",
                                "====onSuccess=====" + resInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(resInfo.result);
                            String result = jsonObject.optString("result");
                            String picUrl = jsonObject.optString("picUrl");
                            String videoUrl = jsonObject.optString("flvUrl");
                            if ("SUCCESS".equals(result)) {
                                my_progress.setProgress(100);
                                tv_uploading.setText("文件处理中，请耐心等待");
                                // When flvUrl is present, upLoadUrl puts it before the picture URL
                                // in the report keys.
                                upLoadUrl(picUrl, videoUrl);
                            } else {
                                setUploadStatusFail();
                            }
                        } catch (Exception e) {
                            // Any exception here, not only a JSON error, ends in the retry state,
                            // including one thrown while building the report.
                            setUploadStatusFail();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Cancels a file upload still in flight so its callbacks stop once the activity is
        // destroyed.
        if (requestHandler != null) {
            requestHandler.cancel();
        }
        super.onDestroy();
    }

    File file;

    /**
     * Opens the camera for the given row. It stores the row in MyAdapter.onclickPostion for the
     * later upload, creates the photo directory if needed and names the photo workId.jpg.
     * EXTRA_OUTPUT is set only when external storage exists, but onActivityResult builds the same
     * path either way. Any exception ends the method without starting the camera.
     */
    public void mPhotograph(int postion) {
        try {
            MyAdapter.onclickPostion = postion;
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = new File(CommonUtil.PIC_HOMEWORK);
            if (!file.exists()) {
                file.mkdirs();
            }
            paizhaoGh = picWorklist.workList.get(postion).workId + ".jpg";
            if (Utils.isExitsSdcard()) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(file, paizhaoGh)));
            }
            startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        } catch (Exception e) {

        }

    }

    String paizhaoGh;

    /**
     * paizhaoGh must outlive a recreation while the camera is in front, since onActivityResult
     * needs it to rebuild the photo path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", paizhaoGh);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A value already set is kept; the saved one only fills an empty field.
        if (TextUtils.isEmpty(paizhaoGh)) {
            paizhaoGh = savedInstanceState.getString("filePath");
        }
    }

    //完成图文作业保存本地数据库
    private void saveTuWenHomeWork() {
        // Records the finished work in the local score table with the current time as yyyy-MM-dd
        // HH:mm:ss. Any old row for the workId is deleted first, so the work keeps a single
        // record. workId must parse as a long for Long.parseLong.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        String time = sdf.format(date);
        DatabaseUtil.DeletTuwenHomeWorkScore(database, picWorklist.workList.get(MyAdapter.onclickPostion).workId);
        DatabaseUtil.saveStudentScore(database, this, Long.parseLong(picWorklist.workList.get(MyAdapter.onclickPostion).workId), -1L, "命题名称", picWorklist.workList.get(MyAdapter.onclickPostion).workName, "", -1, "SCORE:1;VOICE:ALL,0", time, "21", "", "",
                AccentZSharedPreferences.getStuId(this) + "/" + AccentZSharedPreferences.getDomain(this), 1);

    }

}
