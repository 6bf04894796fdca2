// Stand-in for the Easemob chat SDK's CloudOperationCallback (not served): how a file transfer
// of HttpFileManager reports back.
package com.easemob.cloud;

public interface CloudOperationCallback {

	void onSuccess(String result);

	void onError(String msg);

	void onProgress(int progress);
}
