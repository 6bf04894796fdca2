/*
 * Runs an in-dialog app update. download hides the dialog's buttons, shows a progress area, and
 * starts a thread that streams the APK from url into a file named after versionCode. That thread
 * posts progress to the main thread through handler. When it ends, the main thread opens the
 * package installer on success; on failure, unless stop was called, it restores the buttons and
 * shows a toast. Besides views touched only in posted runnables, the volatile stopped flag is the
 * one state the two threads share.
 */
package com.raltadex.accentz2.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.data.result.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app inside the update dialog: the dialog's buttons give way to a
 * progress bar, and when the file is in, the installer is opened. Unless the update is a must, the
 * user can send the download to the background, which closes the dialog.
 */
public class DownloadAPKUtil {

	private final Activity activity;
	private final String versionCode;
	private final String url;
	private final LinearLayout llBlue;
	private final LinearLayout llBottom;
	private final View viewXuline;
	private final LinearLayout llProgressBottom;
	private final RelativeLayout llProgress;
	private final ProgressBar progressBar;
	private final TextView tvJindu;
	private final TextView tvBackground;
	private final Dialog dialog;
	private final TextView tvUpdate;
	private final TextView tvCancel;
	private final boolean isMust;
	/**
	 * Bound to the main looper so that runnables posted from the download thread run where views
	 * may be changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by stop on the main thread and read by the download thread after each chunk; volatile
	 * makes the write visible to that thread.
	 */
	private volatile boolean stopped;

	private DownloadAPKUtil(Activity activity, String versionCode, String url, LinearLayout llBlue,
			LinearLayout llBottom, View viewXuline, LinearLayout llProgressBottom, RelativeLayout llProgress,
			ProgressBar progressBar, TextView tvJindu, TextView tvBackground, Dialog dialog, TextView tvUpdate,
			TextView tvCancel, boolean isMust) {
		this.activity = activity;
		this.versionCode = versionCode;
		this.url = url;
		this.llBlue = llBlue;
		this.llBottom = llBottom;
		this.viewXuline = viewXuline;
		this.llProgressBottom = llProgressBottom;
		this.llProgress = llProgress;
		this.progressBar = progressBar;
		this.tvJindu = tvJindu;
		this.tvBackground = tvBackground;
		this.dialog = dialog;
		this.tvUpdate = tvUpdate;
		this.tvCancel = tvCancel;
		this.isMust = isMust;
	}

	/**
	 * The only way to build one; the caller passes the views of its dialog layout, which this
	 * object then shows, hides and enables.
	 */
	public static DownloadAPKUtil init(Activity activity, String versionCode, String url, LinearLayout llBlue,
			LinearLayout llBottom, View viewXuline, LinearLayout llProgressBottom, RelativeLayout llProgress,
			ProgressBar progressBar, TextView tvJindu, TextView tvBackground, Dialog dialog, TextView tvUpdate,
			TextView tvCancel, boolean isMust) {
		return new DownloadAPKUtil(activity, versionCode, url, llBlue, llBottom, viewXuline, llProgressBottom,
				llProgress, progressBar, tvJindu, tvBackground, dialog, tvUpdate, tvCancel, isMust);
	}

	/** Starts the download, showing msg until the first progress arrives. */
	public void download(String msg) {
		// Cleared so that a download started again after stop is not cut short at once.
		stopped = false;
		llBottom.setVisibility(View.GONE);
		llBlue.setVisibility(View.GONE);
		viewXuline.setVisibility(View.GONE);
		// Both buttons stay disabled until failed enables them again.
		tvUpdate.setEnabled(false);
		tvCancel.setEnabled(false);
		llProgress.setVisibility(View.VISIBLE);
		// The row that sends the download to the background is shown only for an optional update.
		llProgressBottom.setVisibility(isMust ? View.GONE : View.VISIBLE);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		tvJindu.setText(msg);
		// This only closes the dialog; the thread keeps downloading, and finished still opens the
		// installer.
		tvBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// For example, versionCode "25" gives kouyu_25.apk in the download folder; fetching the
		// same version again overwrites it, because FileOutputStream truncates.
		final File apk = new File(Constant.DATA_APK_DOWNLOAD, "kouyu_" + versionCode + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = fetch(apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failure after stop was called stays silent: no toast, and the views
						// are left as they are.
						if (ok) {
							finished(apk);
						} else if (!stopped) {
							failed();
						}
					}
				});
			}
		}).start();
	}

	/** Stops a download that runs. */
	public void stop() {
		stopped = true;
	}

	private boolean fetch(File apk) {
		try {
			// The result of mkdirs is not checked; if the folder can't be made, opening the file
			// throws and the download counts as failed.
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			try {
				// Any final status other than 200 counts as failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// This is -1 when the server sends no length; then no percent is posted, and the
				// bar stays at 0 until finished sets it to 100.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						// Checked after each read, so stop takes effect within one 8192-byte chunk
						// or one read timeout; the partial file stays on disk.
						if (stopped) {
							return false;
						}
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// Multiplying in long before dividing avoids int overflow; for
							// example, 4096000 of 8192000 bytes gives 50.
							final int percent = (int) (done * 100 / total);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(percent);
									tvJindu.setText(percent + "%");
								}
							});
						}
					}
				} finally {
					// Runs on every exit from the loop, including stop and exceptions.
					out.close();
					in.close();
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Utils.Loge(DownloadAPKUtil.class, "download " + url + ": " + e);
			return false;
		}
	}

	private void finished(File apk) {
		progressBar.setProgress(100);
		tvJindu.setText("100%");
		// For a required update the dialog stays open while the installer starts.
		if (dialog.isShowing() && !isMust) {
			dialog.dismiss();
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The installer is started from the Activity context but gets its own task through this
		// flag.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(install);
	}

	private void failed() {
		// The toast says, in Chinese, that the download failed and to try again later.
		Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		// Undoes what download hid and disabled, so the update can be tapped again.
		llProgress.setVisibility(View.GONE);
		llProgressBottom.setVisibility(View.GONE);
		llBottom.setVisibility(View.VISIBLE);
		llBlue.setVisibility(View.VISIBLE);
		viewXuline.setVisibility(View.VISIBLE);
		tvUpdate.setEnabled(true);
		tvCancel.setEnabled(true);
	}
}
