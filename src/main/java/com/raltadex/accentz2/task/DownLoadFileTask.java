/*
 * Runs FileDownLoader.downloadFile off the UI thread, then passes the integer state it returns to
 * OnTaskFinishListener.checkDownloadFile. The call receives the application's SQLite database, the
 * stored MAC address and version code, the caller's Handler and the execute arguments.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.FileDownLoader;
import com.raltadex.kouyu.AccentZApplication;

/**
 * 下载文件
 */
public class DownLoadFileTask extends AsyncTask<String, Integer, Integer> {
    private Handler handler;
    private Activity activity;

    private OnTaskFinishListener onTaskFinishListener;

    private SQLiteDatabase db;

    public DownLoadFileTask(Handler handler, Activity activity, OnTaskFinishListener onTaskFinishListener) {
        super();
        this.handler = handler;
        this.activity = activity;
        this.onTaskFinishListener = onTaskFinishListener;
        // The database is taken from AccentZApplication when the task is built. The Activity's
        // application must be that class, or this cast throws ClassCastException.
        db = ((AccentZApplication) this.activity.getApplication()).getDatabase();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Any exception from the downloader leaves this default of 20, which the listener receives
        // like any other state.
        Integer state = 20;// 默认下载失败20
        try {
            // The execute arguments are forwarded unchanged as the varargs of downloadFile,
            // together with the caller's Handler.
            state = FileDownLoader.getInstance().downloadFile(db,
                    AccentZSharedPreferences.getMacAddress(activity),
                    String.valueOf(AccentZSharedPreferences.getVersioncode(activity)), handler, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        onTaskFinishListener.checkDownloadFile(result);
    }
}
