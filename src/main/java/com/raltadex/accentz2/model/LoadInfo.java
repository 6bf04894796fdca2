package com.raltadex.accentz2.model;

/** A file about to be downloaded: its size, how much of it is in, and its address. */
public class LoadInfo {
	/**
	 * Size in bytes, held as an int, so at most Integer.MAX_VALUE bytes.
	 */
	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}
}
