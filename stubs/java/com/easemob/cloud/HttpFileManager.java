// Stand-in for the Easemob chat SDK's HttpFileManager (not served): downloads a chat file from
// the chat's file storage (a URL, relative ones taken against the storage URL) to a local file,
// on the calling thread.
package com.easemob.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import android.content.Context;

public class HttpFileManager {
	private final String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl;
	}

	/**
	 * Reports progress in percent while the length is known, then onSuccess with the local path;
	 * any failure reports onError and leaves whatever was written.
	 */
	public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
			CloudOperationCallback callback) {
		try {
			URL url = new URL(storageUrl != null ? new URL(storageUrl) : null, remoteUrl);
			URLConnection connection = url.openConnection();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code / 100 != 2) {
					callback.onError("HTTP " + code);
					return;
				}
			}
			long length = connection.getContentLengthLong();
			File file = new File(localFilePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0 && (int) (done * 100 / length) != lastPercent) {
						lastPercent = (int) (done * 100 / length);
						callback.onProgress(lastPercent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onSuccess(localFilePath);
		} catch (Exception e) {
			callback.onError(String.valueOf(e.getMessage()));
		}
	}
}
