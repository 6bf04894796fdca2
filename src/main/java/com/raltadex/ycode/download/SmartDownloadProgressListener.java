package com.raltadex.ycode.download;

/**
 * 文件下载长度监听
 *
 */
public interface SmartDownloadProgressListener {
	/**
	 * 已下载的文件长度
	 * @param size
	 */
	public void onDownloadSize(int size);
}
