/*
 * Prepares local data and bundled audio on first run, or again when reCopy is set. It checks the
 * book table. If it is empty or reCopy is true, it loads one preinstalled book from an asset text
 * file, saves it and copies a sound package to the SD card or internal storage, recording where it
 * went. It then copies a fixed set of audio files and a data folder, reporting progress 5, 15, 30,
 * 40 and 80 through the listener, and calls onTaskFinish on the UI thread when done.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.CopyFileUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.CoverActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class InitWaveTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Forces the book reinstall below even when books exist, and is passed to every copyWavFile
	 * call.
	 */
	private boolean reCopy;
	private Activity activity;
	private OnTaskFinishListener onTaskFinishListener;
	private SQLiteDatabase db;
	public InitWaveTask(boolean reCopy,Activity activity,OnTaskFinishListener onTaskFinishListener) {
		super();
		this.reCopy = reCopy;
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
		// The database is obtained on the thread that builds the task, so the constructor must run
		// after the Application has opened it.
		this.db = ((AccentZApplication)activity.getApplication()).getDatabase();
	}
	@Override
	protected Void doInBackground(Void... params) {
		// Must be set before the reinstall below, because the internal-storage branch records
		// CommonUtil.FILE_ROOT as the package location.
		CommonUtil.FILE_ROOT = activity.getFilesDir().getAbsolutePath();

	    /*检查sqlite数据库中是否有数据。得到是与否列表*/
        List<Book> books = DatabaseUtil.getBooks(db, activity);
		// Progress runs 5, then 15 from inputstreamToString, 30, 40 and 80; each call happens on
		// the worker thread.
		onTaskFinishListener.onProgressChanged(5);
        /*如果没有（或需要重新拷贝）就读取assets中的预设书籍数据信息文件，放入mBookFeed*/
        if (books.size() == 0 || reCopy) {
            try {
                BookFeed mBookFeed = new BookFeed();
                // The asset text is read in full into one string before DatabaseUtil parses it; a
                // null result means no book is added to the feed.
                Book preInstallbook = DatabaseUtil.preInstalled(db,
                                inputstreamToString(activity.getAssets().open("yuzhuang_29zh.txt")));
                if (preInstallbook != null) {
                    mBookFeed.addBook(preInstallbook);
                }
                //将mBookFeed存入数据库。
                DatabaseUtil.saveAllBooks(db, mBookFeed);
                // The SD card is used only when one is present and the space check with 600000L
                // passes; otherwise the package goes to internal storage.
                if (FileOperateUtils.hasSdcard() && CommonUtil.canWriteOnSDcard(600000L)) {
                    // Existing lesson packages are cleared through the listener before the new
                    // package is copied to the SD card.
                    onTaskFinishListener.clearLessonPackages();
                    //复制声音包到SD卡
                    CopyFileUtil.copyPreInstallPackage(activity, "all059001",
                            null, CommonUtil.SDCARD_PACKAGE_DIC);
                    // Records the package under the SD card directory so later lookups match where
                    // the files were copied.
                    DatabaseUtil.preInstallPackage(db, CommonUtil.SDCARD_PACKAGE_DIC,
                            "all059001", 59L, 896L);
                } else {
                    //否则复制声音包到内部存储
                    CopyFileUtil.copyPreInstallPackage(activity, "all059001",
                            null, null);
                    // Same record as the SD branch, but pointing at the internal files directory
                    // set at the start of doInBackground.
                    DatabaseUtil.preInstallPackage(db, CommonUtil.FILE_ROOT,
                            "all059001", 59L, 896L);
                }
            } catch (Exception e) {

                // Any failure in the reinstall is logged and swallowed, so the audio copying below
                // still runs.
                MyLog.e(CoverActivity.class.getName(), e.toString());
                e.printStackTrace();
            }
        }
		// The copies below run whether or not the reinstall happened; reCopy is passed to each
		// copyWavFile call.
		onTaskFinishListener.onProgressChanged(30);
        // 拷贝音频文件
        CopyFileUtil.copyWavFile(activity, "beep.wav", "wavpath", reCopy, false,
                null);
        CopyFileUtil.copyWavFile(activity, "error.mp3", "wavpath", reCopy, false,
                null);
        CopyFileUtil.copyWavFile(activity, "right.mp3", "wavpath", reCopy, false,
                null);
		CopyFileUtil.copyWavFile(activity, "xuezhan_add_star.mp3", "wavpath",
				reCopy, false, null);
        CopyFileUtil.copyWavFile(activity, "blank.wav", "wavpath", reCopy, false,
                null);
        CopyFileUtil.copyWavFile(activity, "whistle.wav", "wavpath", reCopy,
                false, null);
        CopyFileUtil.copyWavFile(activity, "bomb.wav", "wavpath", reCopy, false,
                null);
        CopyFileUtil.copyWavFile(activity, "Go_on.wav", "wavpath", reCopy, true,
                null);

        CopyFileUtil.copyWavFile(activity, "Let's_begin_First_sentence.wav", "wavpath", reCopy, true,
                null);

        CopyFileUtil.copyWavFile(activity, "Try_it_again.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "One_more_time.wav", "wavpath", reCopy, true,
                null);

        //拷贝数据
        CopyFileUtil.CopyAssets(activity,"Data",CommonUtil.SDCARD_GRAMMER_DATA_MODEL);

        onTaskFinishListener.onProgressChanged(40);
        CopyFileUtil.copyWavFile(activity, "Next_one.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence5.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence10.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence15.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence20.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence25.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Sentence30.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "Last_one.wav", "wavpath", reCopy, true,
                null);
        CopyFileUtil.copyWavFile(activity, "You_have_finished_this_session_Here_is_the_result.wav", "wavpath", reCopy, true,
                null);

        onTaskFinishListener.onProgressChanged(80);
        CopyFileUtil.copyWavFile(activity, "r_begin.wav", "wavpath", reCopy, false,
                null);
        CopyFileUtil.copyWavFile(activity, "r_stop.wav", "wavpath", reCopy, false,
                null);

		CopyFileUtil.copyWavFile(activity, "hf_on.wav", "wavpath", reCopy, true,
				null);
		CopyFileUtil.copyWavFile(activity, "hf_off.wav", "wavpath", reCopy, true,
				null);
		CopyFileUtil.copyWavFile(activity, "wavpathw.pac", "wavpath", reCopy, true,
				null);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after all copies, whether or not the reinstall threw.
		onTaskFinishListener.onTaskFinish();
	}
	/**
	 * 按行读取输入流并拼接为一个字符串（不保留换行符），读取后上报进度15。
	 */
	private String inputstreamToString(InputStream is) {
        // The reader wraps the asset stream with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String content = "";
        try {
            for (String line = br.readLine(); line != null; line = br
                    .readLine()) {
                content += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fires between the 5 and 30 reports, since it runs inside the reinstall block; it is
        // reported even when reading stopped on IOException.
        onTaskFinishListener.onProgressChanged(15);
        return content;
    }
	
}
