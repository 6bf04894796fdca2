package com.raltadex.accentz2.model;

import java.io.Serializable;

/**
 * One lesson of a listening book ("getExamFstingList"): its audio or video and, while the list
 * shows it, its download state.
 */
public class ExamLesson implements Serializable {

	/**
	 * Fixed id, so a lesson serialized into an Intent still reads after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	public long examId;
	public String examName;
	/** 1 audio to download, 2 and 3 other kinds of lesson (3 a video). */
	public int type;
	public String title;
	public String mp3Url;
	public String videoUrl;
	public String homeWorkId;

	/**
	 * loading, loaded, info_progress and max are the list's download state, not server data:
	 * info_progress of max done.
	 */
	private boolean loading;
	private boolean loaded;
	private int info_progress;
	private int max;

	public long getExamId() {
		return examId;
	}

	public String getExamName() {
		return examName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getHomeWorkId() {
		return homeWorkId;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getInfo_progress() {
		return info_progress;
	}

	public void setInfo_progress(int info_progress) {
		this.info_progress = info_progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
