/*
 * Abstract FragmentActivity that fixes the setup order for subclasses and runs every network call
 * through one xUtils-based method. onCreate drops the title bar and then calls initLayout,
 * ButterKnife injection, initBundleData, initWeight and initData in that order. requestGetNetData
 * and requestHttp build a GET URL with MyHttpUtils and pass it to requestNetData. requestNetData
 * optionally shows a cancelable loading dialog and sends the request, keeping its handler in
 * requestHandler. Unless a callback is supplied, results end in onNetSuccess or onNetError keyed
 * by the action tag. onDestroy and dialog cancellation both cancel the pending request through
 * cancelHttpRequest.
 */
package com.raltadex.accentz2.kazeik;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.raltadex.accentz2.dubbing.ShareUtil;
import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.ycode.utils.MyHttpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 封装所有activity 通用的的网络请求及方法
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Handle of the most recent request only. Each requestNetData call overwrites it, so earlier
	 * requests can no longer be cancelled from here.
	 */
	protected HttpHandler<?> requestHandler = null;

	public PopupWindow popupWindow;

	protected Gson gson;

	public static final String TAG = "BaseActivity";

	/**
	 * Replaced with a new HttpUtils on every requestNetData call.
	 */
	public HttpUtils utils;
	public boolean isStart = true;
	/**
	 * Written by requestGetNetData(String, List, int), but requestNetData uses its own timeout
	 * argument rather than this field.
	 */
	private int timeout = 10;
	/**
	 * Stays 0, so xUtils makes no automatic retries.
	 */
	private int requestRetryCount = 0;

	/**
	 * Bundle的数据传递，在initWeight之前调用
	 */
	public abstract void initBundleData();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why it comes ahead of initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gson = new Gson();
		initLayout();
		// Injection needs the layout in place, so it follows initLayout and precedes the
		// initialisers that use the bound views.
		ButterKnife.inject(this);
		initBundleData(); // 数据传递
		initWeight(); // 初始化控件
		initData(); // 初始化数据
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	};

	protected void onDestroy() {
		super.onDestroy();
		cancelHttpRequest();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case -1:
				ToastUtils.show(BaseActivity.this, "分享失败，请重试");
				break;
			case 99:
				ToastUtils.show(BaseActivity.this, "图片获取失败，请重试");
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 在onCreate()中调用
	 */
	public abstract void initLayout();

	public abstract void initWeight();

	public abstract void initData();

	/**
	 * Nulling the handle after cancel makes repeat calls, from onDestroy and from the dialog,
	 * harmless.
	 */
	private void cancelHttpRequest() {
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
	}

	/**
	 * 统一网络请求，处理统一对话框，错误处理， isShowDialog, 是否显示默认对话框，如果true, alertMsg为null
	 * 则展示默认数据 ； cancelable, 对话框是否可以取消
	 */
	public <T> void requestNetData(final HttpMethod method, String url, final String tag, RequestParams params,
			RequestCallBack<String> callback, boolean isShowLoadingDialog, String alertMsg, boolean cancelable,
			int timeout) {
		// Both the URL and the action tag are required. When either is empty, the method shows a
		// toast and returns without sending anything.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.show(this, "请求 URL 不能为空！");
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			ToastUtils.show(this, "请求 Action 不能为空！");
			return;
		}
		// 显示数据加载对话框,如果使用默认的网络对话框二次封装，alertMsg可以为null
		if (isShowLoadingDialog) {
			ShowDialogUtil.showProress2(this, TextUtils.isEmpty(alertMsg) ? "数据加载中.." : alertMsg, cancelable);
			// Cancelling the dialog also cancels the pending request, so no callback arrives after
			// the user backs out.
			ShowDialogUtil.pd.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					;
					cancelHttpRequest();
				}
			});
		}

		// 设置回调并判断
		if (callback == null) {
			// The default callback applies only when the caller passes none. A custom callback
			// must close the dialog itself.
			callback = new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String message) {
					// 关闭对话框
					ShowDialogUtil.closeProgress();
					// 网络请求出错，或者其他异常失败时，在此统一处理
					onNetError(tag, error, message);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// 关闭对话框
					ShowDialogUtil.closeProgress();
					// A null response, an empty body, the literal "null" and "[]" are all treated
					// as failures. In those cases onNetError receives a null error, and the
					// message is null when responseInfo itself is null.
					if (responseInfo == null || TextUtils.isEmpty(responseInfo.result)
							|| responseInfo.result.equals("null") || responseInfo.result.equals("[]")) {
						// 网络请求成功，结果为空时，在此统一处理
						onNetError(tag, null, responseInfo == null ? null : responseInfo.result);
					} else {
						Utils.Loge(getClass(), tag + " | " + responseInfo.result);
						onNetSuccess(tag, responseInfo.result);
					}
				}

			};
		}

		// 超时单位为秒
		if (timeout <= 0) {
			timeout = 10;
		}

		utils = new HttpUtils();

		// 缓存时间，单位毫秒
		utils.configCurrentHttpCacheExpiry(100);
		utils.configSoTimeout(timeout * 1000);// 读取超时
		utils.configTimeout(timeout * 1000); // 连接超时
		utils.configRequestRetryCount(requestRetryCount); // 重试次数

		// 开始网络请求
		if (params == null) {
			// The form without params is used by every GET wrapper here, since they encode the
			// body in the URL.
			requestHandler = utils.send(method, url, callback);
		} else {
			// 应对于需要封装参数和头部的网络请求
			requestHandler = utils.send(method, url, params, callback);
		}

		Utils.Loge(getClass(), url);
	}

	/** get请求,参数1：action,参数2：参数列表 */
	public <T> void requestGetNetData(String tag, List<String> body, boolean isShowLoadingDialog) {
		String requestURL = MyHttpUtils.getGetRequestURL(this, tag, body);
		requestNetData(HttpMethod.GET, requestURL, tag, null, null, isShowLoadingDialog, null, false, -1);
	}

	/** get请求,参数1：action,参数2：参数列表 */
	public <T> void requestGetNetData(String tag, List<String> body, String alertMsg) {
		String requestURL = MyHttpUtils.getGetRequestURL(this, tag, body);
		requestNetData(HttpMethod.GET, requestURL, tag, null, null, true, alertMsg, false, -1);
	}

	/** get请求,参数1：action,参数2：参数列表 */
	public <T> void requestGetNetData(String tag, List<String> body, int timeout) {
		// Only the stored field is set here; the same value is also passed down as the request's
		// timeout.
		this.timeout = timeout;
		String requestURL = MyHttpUtils.getGetRequestURL(this, tag, body);
		requestNetData(HttpMethod.GET, requestURL, tag, null, null, true, null, false, timeout);
	}

	/**
	 * get请求,参数1：action,参数2：参数列表,参数3:网络请求回调
	 * 注意，此处默认显示数据加载对话框，如果自己操作对话框会产生冲突，请使用requestGetNetData(String tag, List<String>
	 * body, boolean isShowLoadingDialog)
	 */
	public <T> void requestGetNetData(String tag, List<String> body, RequestCallBack<String> callback) {
		String requestURL = MyHttpUtils.getGetRequestURL(this, tag, body);
		requestNetData(HttpMethod.GET, requestURL, tag, null, callback, true, null, false, -1);
	}

	/**
	 * get请求,参数1：action,参数2：参数列表 注意，此处默认显示数据加载对话框，如果自己操作对话框会产生冲突，
	 * 请使用requestGetNetData(String tag, List<String> body, boolean isShowLoadingDialog)
	 * or requestGetNetData(String tag, List<String> body, String alertMsg)
	 * 
	 */
	public <T> void requestGetNetData(String tag, List<String> body) {
		String requestURL = MyHttpUtils.getGetRequestURL(this, tag, body);
		requestNetData(HttpMethod.GET, requestURL, tag, null, null, true, null, false, -1);
	}

	/** 点赞请求 */
	public void requestPraise(String id) {
		LinkedList<String> bodyList = new LinkedList<String>();
		// Body order matters to the URL builder: student id first, then the item id.
		bodyList.add(AccentZSharedPreferences.getStuId(this));
		bodyList.add(id);
		requestGetNetData("ifHasPraiseTodayForPhone", bodyList);
	}

	/**
	 * 网络请求成功返回时调用,数据正常有效
	 */
	public abstract void onNetSuccess(String tag, String result);

	/** 网络请求失败返回时调用,数据异常或缺失时调用 */
	public abstract void onNetError(String tag, HttpException error, String message);

	/**
	 * Replaces everything from the last dot onward with type, so "clip.mp3" with ".jpg" gives
	 * "clip.jpg". A non-empty string without a dot makes lastIndexOf return -1, and substring then
	 * throws. Empty or null input is returned unchanged.
	 */
	public String replaceShareUrlStr(String str, String type) {
		if (!TextUtils.isEmpty(str)) {
			int index = str.lastIndexOf(".");

			str = str.substring(0, index) + type;
		}

		return str;

	}

	public void showShareWindows(final VoiceItem voiceItem) {
		ShareUtil.showShareWindows(BaseActivity.this, voiceItem);
	}

	protected void hidePopupWindow() {
		// Dismiss errors are swallowed, and the reference is dropped either way so the window is
		// not reused.
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
			}
			popupWindow = null;
		}
	}

	public void goBack() {
		MyLog.e("goback", "2222");
	}

	public void setTrue() {
		isStart = true;
	}

	/**
	 * 处理第2套接口,使用get请求
	 * 
	 * @param tag
	 *            动作类型
	 * @param body
	 *            请求体
	 * @param url
	 *            服务器地址
	 */
	public void requestHttp(String tag, LinkedList<String> body, String url, String domain) {
		if (TextUtils.isEmpty(url))// 未指定服务器地址时使用默认地址
		{
			requestGetNetData(tag, body);
		} else {
			String newUrl = "http://" + url + UrlConstants.NEWURL;
			String requestURL = MyHttpUtils.getGetRequestURL(this, newUrl, tag, body, domain);
			// Always shows the default loading dialog with the default 10-second timeout.
			requestNetData(HttpMethod.GET, requestURL, tag, null, null, true, null, false, -1);
		}
	}
}
