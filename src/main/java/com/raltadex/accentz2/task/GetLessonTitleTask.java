/*
 * Loads the lesson titles of one book in the background while a progress dialog is shown, then
 * passes them to onGetTitleFinish. doInBackground calls GetLessonTitlesUtil with the book id, the
 * MAC address stored in preferences and the version code as a string.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.model.LessonTitle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.GetLessonTitlesUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.kouyu.R;

/**
 * 
 * 获取课程名称
 */
public class GetLessonTitleTask extends AsyncTask<Void, Void, Void> {
	private long bookId;
	private Activity activity;
	private LessonTitle titles;
	private OnTaskFinishListener onTaskFinishListener;

	public GetLessonTitleTask(long bookId, Activity activity,
			OnTaskFinishListener onTaskFinishListener) {
		this.bookId = bookId;
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(activity,
				activity.getString(R.string.course_notice2));
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			titles = GetLessonTitlesUtil.getInstance().getTitles(
					bookId,
					AccentZSharedPreferences.getMacAddress(activity),
					String.valueOf(AccentZSharedPreferences
							.getVersioncode(activity)));
		} catch (Exception e) {
			// Any exception is replaced by an empty LessonTitle, so on this path the listener
			// receives an object rather than null.
			titles = new LessonTitle();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		 onTaskFinishListener.onGetTitleFinish(titles);
	}

}
