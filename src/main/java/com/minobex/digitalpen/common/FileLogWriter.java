/*
 * Appends one chunk of text to a per-pen, per-day log file on its own background thread.
 * LogUtil.writeToFile starts one writer per message, and all writers share LogUtil's lock so their
 * appends never interleave.
 */
package com.minobex.digitalpen.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * @描述: 在后台线程中把日志追加到本地文件
 */
final class FileLogWriter extends Thread {
	private String text;

	public FileLogWriter(String text) {
		this.text = text;
	}

	@Override
	public final void run() {

		// All writers lock the same object, so only one appends at a time.
		synchronized (LogUtil.m_SyncObject) {
			try {
				// The name comes from LogUtil.penType and LogUtil.dateStr, e.g. penType 611_101
				// gives logcat_file_611_101_<date>.txt.
				File file = new File("/sdcard/logcat_file_" + LogUtil.penType
						+ '_' + LogUtil.dateStr + ".txt");

				if (!file.exists()) {
					file.createNewFile();
				}

				// true opens the file in append mode, so earlier lines are kept.
				FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(this.text);
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
