/*
 * Null-tolerant status checks for AsyncTask: a null task counts as finished and never as running,
 * and cancelTask requests cancellation with interruption only while the status is RUNNING.
 */
package com.raltadex.accentz2.data.result;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	//异步任务是否正在运行
	public static boolean isAsyncTaskRunning(AsyncTask<?,?,?> task){
		if (task != null
				&& task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			return true;
		}
		return false;
	}
	//异步任务是否完成
	public static boolean isAsyncTaskFinished(AsyncTask<?,?,?> task){
		if( task == null || task.getStatus().equals( AsyncTask.Status.FINISHED ) || task.isCancelled() ){
			return true;
		}
		return false;
	}
	
	public static void cancelTask(AsyncTask<?,?,?> task){
		if (isAsyncTaskRunning(task)) {
			task.cancel(true);
		}
	}
	
}
