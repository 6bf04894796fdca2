/*
 * Runs a subclass's cursor query off the main thread and closes each cursor once it is replaced,
 * cancelled or reset. onStartLoading redelivers the cached cursor and reloads only when content
 * changed or nothing is cached. deliverResult swaps mCursor first and closes the old cursor only
 * after the new one has been handed out.
 */
package com.raltadex.im.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 在后台线程里执行 loadCursor() 的 Loader; 子类只写查询. 结果被替换或 Loader 重置时关闭旧 Cursor.
 */
public abstract class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

	private Cursor mCursor;

	public SQLiteCursorLoader(Context context) {
		super(context);
	}

	protected abstract Cursor loadCursor();

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = loadCursor();
		if (cursor != null) {
			// 在后台线程里先把数据读进窗口
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor data) {
		Cursor oldCursor = mCursor;
		mCursor = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		// Skipping the close when old and new are the same object matters because onStartLoading
		// redelivers mCursor itself, and closing it would close the cursor the client is showing.
		if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
