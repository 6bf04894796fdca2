package com.raltadex.accentz2.model;

/**
 * The part of a file that one download thread fetches: bytes startPos to endPos of the address,
 * compeleteSize of them already in.
 */
public class DownloadInfo {
	private int threadId;
	private int startPos;
	/**
	 * startPos and endPos bound this thread's part. compeleteSize counts the bytes done from
	 * startPos. As int values, positions reach at most 2,147,483,647.
	 */
	private int endPos;
	private int compeleteSize;
	private String url;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
