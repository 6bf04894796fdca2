/*
 * Downloads a chat file attachment to the local path stored in its message body, then opens it.
 * The download runs on a worker thread, and each callback hops back to the UI thread before
 * touching the progress bar, opening the file or showing a toast. On success the file is opened
 * and the activity closes; on error the partial file is removed, a toast shows, and it closes too.
 */
package com.raltadex.im.emchat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.raltadex.kouyu.R;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * download and show file
 * 
 */
public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_show_file);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The launching intent must carry a FileMessageBody under "msgbody"; its local URL is both
		// the download target and the file opened afterwards.
		final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());

		final Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is sent only when the message carries a non-empty secret.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			maps.put("share-secret", messageBody.getSecret());
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
				// The remote file is written to the same local path that the file field points at.
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps,
						new CloudOperationCallback() {
							public void onSuccess(String resultMsg) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										FileUtils.openFile(file, ShowNormalFileActivity.this);
										finish();
									}
								});
							}

							public void onProgress(final int progress) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										progressBar.setProgress(progress);
									}
								});
							}

							public void onError(final String msg) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Removes whatever partial file the failed download left
										// at the local path.
										if (file != null && file.exists() && file.isFile())
											file.delete();
										String st2 = getResources().getString(R.string.Failed_to_download_file);
										// The SDK's error text is appended directly to the
										// localized failure message.
										Toast.makeText(ShowNormalFileActivity.this, st2 + msg, Toast.LENGTH_SHORT).show();
										finish();
									}
								});
							}
						});
			}
		}).start();
	}

}
