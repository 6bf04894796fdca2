/*
 * Base for background tasks that produce a Result. onPreExecute may show a progress dialog, and
 * onPostExecute closes it, routes the Result's error code to onTaskSuccess or onTaskFail, and then
 * always calls onTaskFinished. The setters only take effect if they are called before execute,
 * because the dialog is built in onPreExecute. Subclasses do the work by overriding
 * doInBackground; the default returns null, which is handled as a host error.
 */
package com.raltadex.accentz2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.raltadex.accentz2.data.result.MiscUtil;
import com.raltadex.accentz2.data.result.Result;
import com.raltadex.kouyu.R;

abstract public class BaseAsyncTask extends AsyncTask<Void, Void, Result> {

    private ProgressDialog mProgressDialog;

    private Context mContext;

    private String mLoadingStr;

    private boolean mCancelAble = false; //是否可以取消进度

    private boolean mShowProgress = false; //是否显示进度

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    public void setLoadingStr(String str){
        mLoadingStr = str;
    }

    public void setShowProgress(boolean show){
        mShowProgress = show;
    }

    public void setCancelAble(boolean cancel){
        mCancelAble = cancel;
    }

    private void showProgress() {
        // Nothing is shown unless setShowProgress(true) was called and a context exists.
        if (mContext != null && mShowProgress) {
            mProgressDialog = ProgressDialog.show(mContext, "数据加载中...", mLoadingStr);
            mProgressDialog.setCancelable(mCancelAble);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task with interruption, and onCancelled
                    // then closes the dialog; for a cancelled task onPostExecute does not run, so
                    // onTaskFinished is not called.
                    BaseAsyncTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        return null;
    }


    protected void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            } finally {
                // Nulling the field in finally makes repeated calls do nothing, even if dismiss
                // threw.
                mProgressDialog = null;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
    }

    abstract protected void onTaskSuccess(Result result);

    abstract protected void onTaskFail();

    /**
     * Called on the main ui thread after every completed task
     */
    abstract protected void onTaskFinished();


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgress();
        if (result != null) {
            // Code 0 means success, 1 shows the server's message, 999 is a host error and 998 a
            // timeout; any other code gets no success or fail callback.
            switch (result.getErrorCode()) {
                case 0:
                    // A result value of -1 under code 0 only shows a data error toast and calls
                    // neither onTaskSuccess nor onTaskFail.
                    if(result.getResult() == -1){
                        MiscUtil.toastShortShow(mContext, "数据异常~!");
                    }else {
                        onTaskSuccess(result);
                    }
                    break;

                case 1:
                    MiscUtil.toastShortShow(mContext, result.getErrorMessage());
                    onTaskFail();
                    break;

                case 999:
                    MiscUtil.toastShortShow(mContext, R.string.error_message_http_host);
                    onTaskFail();
                    break;

                case 998:
                    MiscUtil.toastShortShow(mContext, R.string.error_message_http_timeout);
                    onTaskFail();
                    break;

            }
        } else {
            MiscUtil.toastShortShow(mContext, R.string.error_message_http_host);
            onTaskFail();
        }
        // Runs after every routed result, including null results and unrecognised codes.
        onTaskFinished();
    }
}
