/*
 * Turns the QQ SDK's share outcome into a short toast on the given activity for failure, success
 * or cancel; success is also logged.
 */
package com.raltadex.accentz2.util;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.sourceforge.simcpux.MyLog;

public class QQShareListener implements IUiListener{
	
	/**
	 * The context for the toasts, held for this listener's life.
	 */
	private Activity activity;
	
	public QQShareListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onError(UiError arg0) {
		Toast.makeText(activity, "分享失败请稍后重试", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onComplete(Object arg0) {
		MyLog.e("dev01", "分享成功");
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
		
	}


}
