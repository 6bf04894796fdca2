/*
 * Runs doInBackground on one shared cached thread pool, so tasks can run side by side while idle
 * threads are reused. A handler on the main looper carries either the result or a RuntimeException
 * back to the main thread.
 */
package com.raltadex.im.emchat.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务: onPreExecute 在调用线程, doInBackground 在线程池里 (任务之间可以并行),
 * onPostExecute 回到主线程. 后台抛出的异常也回到主线程再抛出.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		// Bound to the main looper rather than the caller's, so results reach the main thread even
		// when execute is called from a worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = doInBackground(params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							onPostExecute(result);
						}
					});
				} catch (final RuntimeException e) {
					// Rethrowing inside a posted Runnable makes the failure surface on the main
					// thread instead of ending only the pool thread; an Error is not caught here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							throw e;
						}
					});
				}
			}
		});
		return this;
	}
}
