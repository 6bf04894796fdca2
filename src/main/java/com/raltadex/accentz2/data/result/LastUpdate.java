package com.raltadex.accentz2.data.result;

/**
 * One cached server answer: its key, its text and when it was fetched.
 */
public class LastUpdate {
	private String key;
	private String content;
	/**
	 * When the answer was fetched, in whatever unit the caller stores.
	 */
	private long time;

	/**
	 * Empty constructor, for readers that fill the fields through the setters.
	 */
	public LastUpdate() {
	}

	public LastUpdate(String key, String content, long time) {
		this.key = key;
		this.content = content;
		this.time = time;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
