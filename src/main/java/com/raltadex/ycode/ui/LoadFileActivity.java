package com.raltadex.ycode.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.VideoPlayerBean;
import com.raltadex.ycode.constant.Constant;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * The base of the film clip screen (VideoPlayerActivity, which fills the clip's extras and its
 * script into these fields): fetches the clip's video and its sound track without speech into the
 * dubbing folder with a progress dialog, keeps a record of the two files (so a later dubbing of
 * the clip needs no download), and goes on to the choice of actors.
 */
public abstract class LoadFileActivity extends BaseActivity {
    protected String cName, imgUrl, wavurl, xmlUrl, videoUrl, bookId_id;
    protected VideoPlayerBean playerBean;
    private ProgressDialog loadDialog;
    private HttpHandler<File> loadHandler;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_video_player);
    }

    @Override
    public void initBundleData() {
    }

    @Override
    public void initWeight() {
    }

    @Override
    public void initData() {
    }

    /** Downloads the video, then the sound track, then finishes the load. */
    protected void startLoad(String videoUrl, final String wavUrl) {
        String folder = Constant.getBaseFilePath(this);
        // The folder may not exist yet; the download needs it. The result is ignored, so a failure
        // shows up as a download failure.
        new File(folder).mkdirs();
        // Both files are named by bookId_id, so downloading the same clip again overwrites its
        // files.
        final String videoPath = folder + bookId_id + ".mp4";
        // The sound track keeps its own extension, taken from the last '.' of its URL. A URL with
        // no '.' makes substring throw.
        final String audioPath = folder + bookId_id + wavUrl.substring(wavUrl.lastIndexOf('.'));
        loadDialog = new ProgressDialog(this);
        loadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadDialog.setMessage(getString(R.string.dialog_file_loading));
        loadDialog.setMax(100);
        // Only the end of both downloads, a failure or onDestroy closes the dialog.
        loadDialog.setCancelable(false);
        loadDialog.show();
        // The sound track starts only once the video has succeeded. One dialog shows both files,
        // one after the other.
        download(videoUrl, videoPath, new Runnable() {
            @Override
            public void run() {
                download(wavUrl, audioPath, new Runnable() {
                    @Override
                    public void run() {
                        // saveRecord has to run before finishLoad, since it sets the paths in
                        // playerBean that SelectActorsActivity receives.
                        closeLoadDialog();
                        saveRecord(videoPath, audioPath);
                        finishLoad();
                    }
                });
            }
        });
    }

    private void download(String url, String target, final Runnable then) {
        // Each file's progress starts again from 0 on the same dialog.
        loadDialog.setProgress(0);
        loadHandler = new HttpUtils().download(url, target, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // total is checked to avoid dividing by 0. The dialog is null once a failure or
                // onDestroy has closed it.
                if (total > 0 && loadDialog != null) {
                    // The product is a long, so large files don't overflow. For example, 3 MB of
                    // 12 MB gives 25.
                    loadDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                then.run();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure of either file ends the load with no record. A video already
                // downloaded stays on disk.
                closeLoadDialog();
                ToastUtils.show(LoadFileActivity.this, getString(R.string.toast_file_load_failed));
            }
        });
    }

    /** Keeps the downloaded files in the record table and the Application's map, by bookId_id. */
    private void saveRecord(String videoPath, String audioPath) {
        Record record = new Record();
        record.setMp4Url(bookId_id);
        record.setMp4Path(videoPath);
        record.setWavPath(audioPath);
        record.setRecordName(cName);
        record.setImageUrl(imgUrl);
        record.setDubbingId(playerBean.getDubbingId());
        record.setRecordTime(DateTimeUtils.getCurrentDate4());
        ((AccentZApplication) getApplication()).getRecordManager().saveOrUpdate(record);
        playerBean.setVideoPath(videoPath);
        playerBean.setAudioPath(audioPath);
        // Spaces are escaped only in the bean; the record keeps the cover URL as it came.
        playerBean.setImgUrl(imgUrl.replaceAll(" ", "%20"));
    }

    /** The clip's files are on the device (playerBean holds their paths): choose the actors. */
    protected void finishLoad() {
        Intent intent = new Intent(this, SelectActorsActivity.class);
        intent.putExtra("bean", playerBean);
        startActivity(intent);
    }

    private void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // Set to null so that late progress callbacks skip it and a second close does nothing.
        loadDialog = null;
    }

    @Override
    protected void onDestroy() {
        // loadHandler holds only the latest download, which is the one that can still be running.
        if (loadHandler != null) {
            loadHandler.cancel();
        }
        closeLoadDialog();
        super.onDestroy();
    }
}
