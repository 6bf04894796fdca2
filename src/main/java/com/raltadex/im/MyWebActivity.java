/*
 * Shows one in-app web page chosen by intent extras, puts the login token into a cookie, and
 * connects the page and native screens in both directions. initValue builds urlString from the
 * extras before onCreate configures and loads the WebView. After that,
 * MyWebViewClient.onPageStarted overwrites urlString each time a page starts, so every later
 * urlString check follows the current page. Calls from the page arrive through JsInterface on a
 * non-UI thread and become mHandler messages, which run back navigation, the share popup and tip
 * dialogs on the main thread. The back icon, the close icon and the back key set backType, so a
 * later confirmation from the page knows whether to step back or to finish.
 */
package com.raltadex.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.HomeWorkPCActivity;
import com.raltadex.accentz2.NotepadWordActivityT;
import com.raltadex.accentz2.adapter.ListPopupWindowsAdapter;
import com.raltadex.accentz2.data.result.LoginUser;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.UrlConstants;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.WebShareModel;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.QQShareListener;
import com.raltadex.accentz2.util.ShareUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ADFilterTool;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.CoRecordActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.controller.PPSZanController;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.ui.MyPPSActivity;
import com.raltadex.pps.ui.PPSInfoActivity;
import com.raltadex.pps.ui.PaitSaidHomeAcitity;
import com.raltadex.test.HomeWatcher;
import com.raltadex.upload.StreamTool;
import com.raltadex.ycode.ui.DubbingActivity;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebActivity extends AccentZBaseActivity {

	protected ImageView back_imgView, close_imgView, contactCustomer_imgView;// 返回，关闭图标
	protected TextView title_textView, more_textView;//标题，右上角title
	protected WebView myWebView;//webview
	protected Dialog dialog;
	private HomeWatcher mHomeWatcher;
	private String urlString;
	private Timer timer;
	protected boolean loadError = false;// 页面是否加载出错
	/**
	 * Milliseconds that onPageStarted gives a page before MSG_PAGE_TIMEOUT fires: 30000 means 30
	 * seconds.
	 */
	private long timeout = 30000;// 超时
	/**
	 * Set by the Home-key listener and read and cleared in onResume, so resuming after Home can
	 * undo what the listener loaded.
	 */
	public boolean isHome = false;

	private TextView error_textView;// 网络错误
	private TextView refresh_btn;// 刷新按钮
	private ViewAnimator networkAnim;// 网络错误动画
	private ProgressBar progressbar;

	protected ImageButton ibShare;

	private final static int MSG_PAGE_TIMEOUT = 100;
	private final static int MSG_PAGE_BACK = 200;
	private final static int MSG_PAGE_CLOSE = 201;
	private static final int MSG_SHOW_SHARE_POPUP = 210;
	private static final int MSG_CLOSE_SHARE_POPUP = 211;
	private static final int MSG_SHARE = 212;
	private static final int MSG_SHOW_TIP_DIALOG = 213;
	private static final String BACKTYPE_BACK = "type_back";
	private static final String BACKTYPE_CLOSE = "type_close";
	/**
	 * Either BACKTYPE_BACK or BACKTYPE_CLOSE, or null until a back or close icon is pressed; the
	 * page's before-unload callbacks and showTipDialog use it to pick MSG_PAGE_BACK or
	 * MSG_PAGE_CLOSE.
	 */
	private String backType;

	private static final int SHARE_TYPE_QQ = 1;
	private static final int SHARE_TYPE_QQZONE = 2;
	private static final int SHARE_TYPE_WX = 3;
	private static final int SHARE_TYPE_WXQ = 4;
	private PopupWindow mSharePopup;
	/**
	 * Set by shareClick before the page is asked for its share data, and read again in gotoShare
	 * and in its AsyncTask, so it must not change while a share is in flight.
	 */
	private int shareType;
	private TextView tvShareTite;


	protected TextView tv_content;
	protected Button ldms_btn;
	protected Button vip_btn;

	/**
	 * Created on the main thread when the activity is constructed, so every message runs on the UI
	 * thread; JsInterface methods and the timeout TimerTask send messages here instead of touching
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PAGE_TIMEOUT:
					// A progress below 100 means the page is still loading after the timeout, so
					// loading is stopped and the error view is shown; a finished page ignores the
					// late message.
					if (myWebView != null && myWebView.getProgress() < 100) {
						myWebView.stopLoading();
						setErrorHint();
						refreshActivity();
					}
					break;
				case MSG_PAGE_BACK:
					myBack();
					break;
				case MSG_PAGE_CLOSE:
					onBackPressed();
					break;
				case MSG_SHOW_SHARE_POPUP:
					String title = (String) msg.obj;
					showSharePopup(title);
					break;
				case MSG_CLOSE_SHARE_POPUP:
					if (mSharePopup != null) {
						mSharePopup.dismiss();
					}
					break;
				case MSG_SHARE:
					// Parses the field model rather than msg.obj; onGetShareModel writes model
					// just before it sends this message.
					WebShareModel webShareModel = gson.fromJson(model, WebShareModel.class);
					gotoShare(webShareModel);
					break;
				case MSG_SHOW_TIP_DIALOG:
					showTipDialog((String) msg.obj);
					break;
				default:
					break;
			}
		}
	};
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Last share JSON sent by the page through onGetShareModel; an empty string until then.
	 */
	String model = "";
	private QQShareListener shareListener = new QQShareListener(this);
	public PopupWindow popupWindow;
	/**
	 * Filled only for the puzzle-page intent in initValue and stored with each score in
	 * saveDatabastScore.
	 */
	String lesson_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		// Order matters: initValue sets urlString, which initListener reads to pick the top-right
		// button, and the settings must be applied before the first loadUrl.
		initValue();
		initWeight();
		initListener();
		initWebViewSettings();

		initWebView();

		// With no connection nothing is loaded; the error view appears and the refresh button
		// later retries the same urlString.
		if (NetworkUtils.checkNetworkConnection(this)) {
			myWebView.loadUrl(urlString);
		} else {
			setErrorHint();
			refreshActivity();
		}
		seeTheHome();
	}

	// 查看home键
	private void seeTheHome() {
		
		// On Home, the puzzle page is told to pause, the chat and AI pages pause their audio, and
		// any other page is replaced with about:blank; onResume reverses this based on isHome.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher
				.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						isHome = true;
						if ("intent_content_spell_pic_select".equals(getIntent().getStringExtra("intent_content"))) {//拼图游戏，锁屏放暂停
							myWebView.loadUrl("javascript:lockScreen()");
						} else if ("Chat.action?from=h5".equals(getIntent().getStringExtra("intent_content")) || "gotoAIStudentH5.action".equals(getIntent().getStringExtra("intent_content"))) {//二人聊
							myWebView.loadUrl("javascript:pauseAudio()");
						} else {
							// Loading about:blank adds a history entry, which onResume removes
							// with goBack when the user returns.
							myWebView.loadUrl("about:blank");
						}
					}

					@Override
					public void onHomeLongPressed() {
					}
				});
		mHomeWatcher.startWatch();
	}

	public void initWeight() {
		back_imgView = (ImageView) findViewById(R.id.back_imgView);
		close_imgView = (ImageView) findViewById(R.id.close_imgView);
		contactCustomer_imgView = (ImageView) findViewById(R.id.contactCustomer_imgView);
		title_textView = (TextView) findViewById(R.id.title_textView);
		more_textView = (TextView) findViewById(R.id.more_textView);
		networkAnim = (ViewAnimator) findViewById(R.id.webView_ani);
		myWebView = (WebView) findViewById(R.id.myWebView);
		error_textView = (TextView) findViewById(R.id.error_textView);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		ibShare = (ImageButton) findViewById(R.id.ib_h5_share);

	}

	/**
	 * 控件监听
	 * */
	private void initListener() {
		back_imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Commutil.hideKey(MyWebActivity.this);
				backType = BACKTYPE_BACK;
				// The creation pages decide for themselves whether leaving is allowed:
				// beforeunload() answers through showInfoFromBefore, which either proceeds using
				// backType or asks for confirmation.
				if (urlString.contains("gotoDirectorCreation.action") || urlString.contains("gotoDirectorCreativeRoom.action")) {//口语秀设置页&口语秀完成创作页
					myWebView.loadUrl("javascript:beforeunload()");
				} else if (urlString.contains("Chat.action?from=h5")) {//二人聊返回键
					myWebView.loadUrl("javascript:beforeUnloadAI()");
				} else if (urlString.contains("gotoDirectorH5Share.action")) {//口语秀完成分享页
					showTipDialog("是否放弃当前分享");
				} else if (urlString.contains("getStdInfoH5.action")) {//设置页
					onBackPressed();
				}else {
					myBack();
				}
			}
		});

		close_imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Commutil.hideKey(MyWebActivity.this);
				// Same page checks as the back icon, but backType makes a confirmed exit finish
				// the activity instead of going back one page.
				backType = BACKTYPE_CLOSE;
				if (urlString.contains("gotoDirectorCreation.action") || urlString.contains("gotoDirectorCreativeRoom.action")) {
					myWebView.loadUrl("javascript:beforeunload()");
				} else if (urlString.contains("Chat.action?from=h5")) {//二人聊返回键
					myWebView.loadUrl("javascript:beforeUnloadAI()");
				} else if (urlString.contains("gotoDirectorH5Share.action")) {//口语秀完成分享页
					showTipDialog("是否放弃当前分享");
				}else {
					onBackPressed();
				}
			}
		});

		refresh_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The only place that clears loadError, so the error view stays selected until a
				// retry.
				loadError = false;
				if (NetworkUtils.checkNetworkConnection(MyWebActivity.this)) {
					myWebView.loadUrl(urlString);
				} else {
					setErrorHint();
					refreshActivity();
				}
			}
		});

		// The extra top-right action is chosen once from the launch URL; at most one of these
		// branches applies, and a null or empty urlString gets none.
		if (!TextUtils.isEmpty(urlString)) {
			if (urlString.contains("gotoWordsDictForH5.action")) {
				more_textView.setText("单词本");
				more_textView.setVisibility(View.VISIBLE);
				more_textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyWebActivity.this, NotepadWordActivityT.class));
					}
				});
			} else if (urlString.contains("Chat.action?from=h5")) {
				more_textView.setText("说明");
				more_textView.setVisibility(View.VISIBLE);
				more_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent tempIntent = new Intent(MyWebActivity.this, MyWebActivity.class);
						tempIntent.putExtra("intent_content", "chatHelp.action");
						startActivity(tempIntent);
					}
				});

			} else if (urlString.contains(UrlConstants.HELP)) {

				contactCustomer_imgView.setVisibility(View.VISIBLE);
				contactCustomer_imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopWindow(v);
					}
				});
			} else if (urlString.contains(UrlConstants.PC_TASK)) { // 查看作业
				more_textView.setText("查看作业");
				more_textView.setVisibility(View.VISIBLE);
				more_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyWebActivity.this, HomeWorkPCActivity.class));
					}
				});
			}
		}

	}

	/**
	 * openShare, openTipDialog and closeShare only post messages, so bridge methods on the
	 * JavaScript thread can call them.
	 */
	private void openShare(String title) {
		Message m = mHandler.obtainMessage();
		m.what = MSG_SHOW_SHARE_POPUP;
		m.obj = title;
		mHandler.sendMessage(m);
	}

	private void openTipDialog(String message) {
		Message m = mHandler.obtainMessage();
		m.what = MSG_SHOW_TIP_DIALOG;
		m.obj = message;
		mHandler.sendMessage(m);
	}

	private void closeShare() {
		Message m = mHandler.obtainMessage();
		m.what = MSG_CLOSE_SHARE_POPUP;
		mHandler.sendMessage(m);
	}

	/**
	 * The popup is built once and reused; later calls only replace the title when a non-empty one
	 * is given, and the popup is not shown a second time if it is already visible.
	 */
	private void showSharePopup(String title) {
		if (mSharePopup == null) {
			View view = View.inflate(getApplicationContext(), R.layout.popup_web_share, null);
			// Created unfocused and then made focusable, with outside touches off, so only the
			// listed buttons or cancel close it; the dismiss listener undoes the dimming done at
			// 411.
			mSharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			mSharePopup.setBackgroundDrawable(new ColorDrawable(0));
			mSharePopup.setTouchable(true);
			mSharePopup.setFocusable(true);
			mSharePopup.setOutsideTouchable(false);
			mSharePopup.setAnimationStyle(R.style.PopupAnimation_bottom);

			mSharePopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareClick(v.getId());
				}
			};

			tvShareTite = (TextView) view.findViewById(R.id.tv_title_popup_share);
			tvShareTite.setText("分享至");
			view.findViewById(R.id.ll_share_qq).setOnClickListener(listener);
			view.findViewById(R.id.ll_share_qqzone).setOnClickListener(listener);
			view.findViewById(R.id.ll_share_weixin).setOnClickListener(listener);
			view.findViewById(R.id.ll_share_weixinquan).setOnClickListener(listener);

			view.findViewById(R.id.btn_share_cancle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSharePopup.dismiss();
				}
			});
		}
		if (tvShareTite != null && !TextUtils.isEmpty(title)) {
			tvShareTite.setText(title);
		}
		if (!mSharePopup.isShowing()) {
			backgroundAlpha(0.5f);
			mSharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Changes the alpha of the whole activity window; 0.5 fades it while the share popup is up,
	 * and 1.0 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Nothing happens without a network. Otherwise the clicked row sets shareType and webShare
	 * asks the page for the share data.
	 */
	private void shareClick(int id) {
		if (checkNetWork()) {
			switch (id) {
				case R.id.ll_share_qq:
					shareType = SHARE_TYPE_QQ;
					break;
				case R.id.ll_share_qqzone:
					shareType = SHARE_TYPE_QQZONE;
					break;
				case R.id.ll_share_weixin:
					shareType = SHARE_TYPE_WX;
					break;
				case R.id.ll_share_weixinquan:
					shareType = SHARE_TYPE_WXQ;
					break;
			}
			webShare();
		}
	}

	private void webShare() {
		// The page is expected to answer through JsInterface.onGetShareModel; the progress dialog
		// cannot be cancelled and is closed in gotoShare once that answer arrives.
		myWebView.loadUrl("javascript:getShareModel('" + shareType + "')");
		ShowDialogUtil.showProressNotCancel(this, "数据处理中", true);
	}

	private void gotoShare(final WebShareModel shareModel) {
		// Dismisses the popup by posting a message, so it closes after this handler call returns.
		closeShare();
		if (urlString.contains("gotoShareCenter.action")) {
			String domainId = AccentZSharedPreferences.getDomain(this);
			AccentZSharedPreferences.getSchoolName(this);
			String schoolUrl = AccentZSharedPreferences.getSchoolUrl(this).substring(7);
			if (schoolUrl.endsWith("/")) {
				schoolUrl = schoolUrl.substring(0, schoolUrl.length() - 1);
			}

			// Only on the share-center page is the page's shareurl replaced: type "1" and type "2"
			// each build a different link from urlId, the school domain id and the trimmed host;
			// any other type keeps the page's URL.
			if ("1".equals(shareModel.type)) {//配音大赛详情 type=1
				shareModel.shareurl = "http://weixin.vendor-site.example/shareDubbingAction.action?reid=" + shareModel.urlId + "&domainUrl=" + schoolUrl +
						"&domainId=" + domainId;
			} else if ("2".equals(shareModel.type)) {//k拍拍详情 type=2
				String format = "http://weixin.vendor-site.example/getPaipaiShare.action?recordId=%1$s&domain=%2$s&domainUrl=%3$s";
				shareModel.shareurl = String.format(format, shareModel.urlId + "", domainId, schoolUrl);
			}

			MyLog.e("wxt", "分享中心 shareurl:" + shareModel.shareurl);
		}
		// A resize query is appended to every image URL, even if it already has a query string.
		shareModel.imgurl = shareModel.imgurl + "?x-oss-process=image/resize,m_fill,w_100,h_100";
		// The two SHARE_TYPE_QQ targets take the image URL directly; the other two need a Bitmap,
		// so the image is downloaded first on a background thread.
		if (shareType == SHARE_TYPE_QQ) {
			ShowDialogUtil.closeProgress();
			ShareUtil.qqShare(MyWebActivity.this, shareModel.sharetitle, shareModel.sharecontent, shareModel.shareurl, shareModel.imgurl);
		} else if (shareType == SHARE_TYPE_QQZONE) {
			ShowDialogUtil.closeProgress();
			ShareUtil.qqZoneShare(this, shareModel.sharetitle, shareModel.sharecontent, shareModel.shareurl, shareModel.imgurl);
		} else {
			new AsyncTask<Void, Void, Bitmap>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = getShareBitmap(shareModel.imgurl);
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					super.onPostExecute(bitmap);
					ShowDialogUtil.closeProgress();
					// A failed download or decode gives a null Bitmap; the share is then dropped
					// with a toast, after the progress dialog has already been closed.
					if (bitmap == null) {
						Toast.makeText(MyWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
						return;
					}
					if (shareType == SHARE_TYPE_WX) {
						ShareUtil.wxShare(MyWebActivity.this, shareModel.sharetitle, shareModel.sharecontent, shareModel.shareurl, bitmap);
					} else if (shareType == SHARE_TYPE_WXQ) {
						ShareUtil.wxQuanShare(MyWebActivity.this, shareModel.sharetitle, shareModel.sharecontent, shareModel.shareurl, bitmap);
					}
				}
			}.execute();
		}
	}

	/**
	 * Returns null for a malformed URL or any IOException while reading; otherwise returns
	 * whatever StreamTool makes of the downloaded bytes.
	 */
	private Bitmap getShareBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}

		try {
			byte[] data = PPSZanController.getBytes(fileUrl
					.openStream());
			bitmap = StreamTool.getBitmapByBytes(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private boolean checkNetWork() {
		boolean isNetWorkConnected = true;
		// getNetWorkState is read as negative when there is no network; in that case a toast is
		// shown and false is returned.
		if (NetworkUtils.getNetWorkState(this) < 0) {
			ToastUtils.show(this, getResources().getString(R.string.error_network_tishi1));
			isNetWorkConnected = false;
		}
		return isNetWorkConnected;
	}

	/**
	 * 识别返回
	 * */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles the back key like the back icon, except on the settings page, where the close
		// icon is also hidden. The method returns true for every key, so no key-up reaches the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Commutil.hideKey(MyWebActivity.this);
			// Only this branch sets backType, to BACKTYPE_BACK; the others leave any earlier value
			// in place.
			if (urlString.contains("gotoDirectorCreation.action") || urlString.contains("gotoDirectorCreativeRoom.action")) {//口语秀设置页&口语秀完成创作页
				backType = BACKTYPE_BACK;
				myWebView.loadUrl("javascript:beforeunload()");
			} else if (urlString.contains("Chat.action?from=h5")) {//二人聊返回键
				myWebView.loadUrl("javascript:beforeUnloadAI()");
			} else if (urlString.contains("gotoDirectorH5Share.action")) {//口语秀完成分享页
				showTipDialog("是否放弃当前分享");
			}  else if (urlString.contains("getStdInfoH5.action")) {//设置页
				close_imgView.setVisibility(View.INVISIBLE);
				onBackPressed();
			} else {
				myBack();
			}
		}
		return true;
	}

	/**
	 * 浏览器回退
	 * */
	private void myBack() {
		try {
			// Steps back through the WebView history unless there is none or the current page ends
			// with saveVisitor4H5.action, in which case the activity goes back. Any exception from
			// this check is swallowed.
			if (myWebView.canGoBack() && !myWebView.getUrl().endsWith("saveVisitor4H5.action")) {
				myWebView.goBack();// 返回前一个页面
			} else {
				onBackPressed();
			}
		} catch (Exception e) {
		}
	}
	
	private void initWebViewSettings() {		
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setInitialScale(100);
		// setAllowFileAccess is called twice with the same value; the second call at 580 changes
		// nothing.
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_NO_CACHE makes every load go to the network, so the offline case is handled by the
		// error view, not by cached pages.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setAppCacheEnabled(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setDatabaseEnabled(true);
		// setMediaPlaybackRequiresUserGesture exists from API 17 on; turning it off lets the page
		// start audio without a tap.
		if (Build.VERSION.SDK_INT > 17) {
			myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initWebView() {
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new WebChromeClient());
		// Pages reach the JsInterface methods as AndroidWebView.methodName(...); only methods
		// marked @JavascriptInterface are visible to them.
		myWebView.addJavascriptInterface(new JsInterface(this),
				"AndroidWebView");
	}

	@Override
	protected void onPause() {
		// Only the chat and AI pages get pauseAudio(); other pages keep playing when the activity
		// is paused.
		if ("Chat.action?from=h5".equals(getIntent().getStringExtra("intent_content")) || "gotoAIStudentH5.action".equals(getIntent().getStringExtra("intent_content"))) {
			myWebView.loadUrl("javascript:pauseAudio()");
		}
		super.onPause();
	}

	private void saveDatabastScore(String msg) {
		String[] split = msg.split("@@");
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String time1 = sdf.format(Calendar.getInstance().getTime());
		MyLog.e("WXT", "类名===MyWebActivity===方法名===saveDatabastScore: "+split[0]);
		String bookname = DatabaseUtil.getbookname(getDatabase(), split[0]);
		MyLog.e("WXT", "类名===MyWebActivity===方法名===saveDatabastScore: "+lesson_name);
		String type = "";
		if (split[7].equals("3")) {
			type = "25";
		} else {
			type = "26";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(split[2] + "/" + split[5] + "/" + split[6]);
		DatabaseUtil.saveStudentScore(getDatabase(), MyWebActivity.this, Long
						.parseLong(split[0]), Long.parseLong(split[1]),
				bookname, lesson_name, sb
						.toString(), 1, "SCORE:1;VOICE:ALL,0", ""
						+ time1, type,
				split[2], String.valueOf(split[3]),
				AccentZSharedPreferences.getStuId(MyWebActivity.this)
						+ "/" + AccentZSharedPreferences.getDomain(this), 1);
	}

	/**
	 * 初始化页面链接
	 * */
	private void initValue() {
		// Each known intent_content value maps to a path under schoolUrl plus domain. Most set the
		// token cookie, some also send version "2", chatHelp.action sets no cookie, and anything
		// unmatched loads intent_url as given.
		String schoolUrl = AccentZSharedPreferences
				.getSchoolUrl(MyWebActivity.this);
		String domain = AccentZSharedPreferences
				.getDomain(MyWebActivity.this);
		if ("intent_content_mySpace".equals(getIntent()
				.getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/saveVisitor4H5.action";
			setToken2Cookie(schoolUrl,"2");
		} else if ("intent_content_mySpace_leavemessage".equals(getIntent().getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/gotoMessageBoard.action";
			setToken2Cookie(schoolUrl,"2");
		} else if ("intent_content_myMessage".equals(getIntent()
				.getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/gotoMessage.action";
			setToken2Cookie(schoolUrl);
		} else if ("intent_content_schoolList".equals(getIntent()
				.getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/gotoSchoolList4H5.action";
			setToken2Cookie(schoolUrl);
		} else if ("intent_content_spell_pic_select".equals(getIntent().getStringExtra("intent_content"))) {
			//拼图智力学习页面
			String lesson_id = getIntent().getStringExtra("lessonid");
			String book_id = getIntent().getStringExtra("bookid");
			lesson_name = getIntent().getStringExtra("lesson_name");
			urlString = schoolUrl + domain + "/gotoWordPracticeH5.action" + "?lessonId=" + lesson_id + "&bookId=" + book_id
					+ "&mac=" + AccentZSharedPreferences.getMacAddress(this);
			setToken2Cookie(schoolUrl);
		} else if ("getStdInfoH5.action".equals(getIntent().getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/" + getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl);
		}else if ("Chat.action?from=h5".equals(getIntent().getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/" + "Chat.action?from=h5&ver=v2";
			setToken2Cookie(schoolUrl);
		} else if ("chatHelp.action".equals(getIntent().getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/" + "chatHelp.action";
		} else if ("action_lunbotu".equals(getIntent().getStringExtra("lun_bo_tu"))) {
			urlString = schoolUrl + domain + "/" + getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl);
		} else if ("gotoVipDetailH5.action".equals(getIntent().getStringExtra("intent_content"))) {
			urlString = schoolUrl + domain + "/" + getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl);
		} else if ("gotoDirectorHomeWork.action".equals(getIntent().getStringExtra("intent_content"))) {//新口语秀入口
			urlString = schoolUrl + domain + "/" + getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl);
		} else if ("gotoAIStudentH5.action".equals(getIntent().getStringExtra("intent_content"))) {// AI学生养成
			urlString = schoolUrl + domain + "/"+getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl);
		}else if ("gotoShareCenter.action".equals(getIntent().getStringExtra("intent_content"))) {
			//分享中心
			urlString = schoolUrl + domain + "/"+getIntent().getStringExtra("intent_content");
			setToken2Cookie(schoolUrl,"2");
		} else {
			urlString = getIntent().getStringExtra("intent_url");
		}
		System.out.println("MyWebActivity url = " + urlString);
	}

	/**
	 * Removes every cookie and then sets authToken for schoolUrl; the version overload below also
	 * adds a version cookie. The getTokenDialog success path calls initValue again, so these also
	 * store a refreshed token.
	 */
	private void setToken2Cookie(String schoolUrl) {
		removeCookie();
		CookieSyncManager.createInstance(MyWebActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(schoolUrl, String.format("authToken=%s", AccentZSharedPreferences.getToken(MyWebActivity.this)));
		CookieSyncManager.getInstance().sync();
	}

	private void setToken2Cookie(String schoolUrl,String version) {
		removeCookie();
		CookieSyncManager.createInstance(MyWebActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(schoolUrl, String.format("authToken=%s", AccentZSharedPreferences.getToken(MyWebActivity.this)));
		cookieManager.setCookie(schoolUrl, String.format("version=%s", version));
		CookieSyncManager.getInstance().sync();
	}


	/**
	 * 清除cookie
	 */
	private void removeCookie() {
		// removeAllCookies exists from API 21 on and reports its result to the callback; older
		// systems use removeAllCookie.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					MyLog.i("清除结果：", value + "");
				}
			});
		} else {
			CookieManager.getInstance().removeAllCookie();
		}
	}

	/**
	 * webiewclient
	 * */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			System.out.println("onReceivedError");
			setErrorHint();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself, so navigation stays inside
			// this activity.
			return false;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("onPageFinished");
			System.out.println("url = " + urlString);

			String htmlTitle = view.getTitle();
			// The customer-service chat page opened from showPopWindow gets a fixed title from
			// resources instead of its HTML title.
			if (url.contains("www7.53kf.com/m.php")) {
				title_textView.setText(getString(R.string.kouyu100_customeService));
			} else {
				title_textView.setText(htmlTitle);
			}


			if (urlString.contains("Chat.action?from=h5")) {
				more_textView.setText("说明");
				more_textView.setVisibility(View.VISIBLE);
				more_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent tempIntent = new Intent(MyWebActivity.this, MyWebActivity.class);
						tempIntent.putExtra("intent_content", "chatHelp.action");
						startActivity(tempIntent);
					}
				});
			} else {
				more_textView.setVisibility(View.GONE);
			}

			// Reward and medal pages open the share popup as soon as they finish loading.
			if (url.contains("gotoRewardPageH5.action") || url.contains("gotoMedalPage.action")) {
				//奖章分享
				openShare("分享至");
			}
			// Stops the 30-second timeout started in onPageStarted, so a finished page is not
			// reported as timed out.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			refreshActivity();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted");
			// From here on, urlString holds the page that is loading, not the launch URL.
			urlString = url;
			if (urlString.contains("gotoSchoolList4H5.action")) {
				ibShare.setVisibility(View.VISIBLE);
				ibShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The school-list share button leaves the action to the page;
						// getListTextModel is the bridge entry that builds a share title from a
						// tab name.
						myWebView.loadUrl("javascript:listShare()");
					}
				});
			} else {
				ibShare.setVisibility(View.GONE);
			}

			if (urlString.contains("gotoRewardPageH5.action") || urlString.contains("gotoMedalPage.action")) {
				ibShare.setVisibility(View.VISIBLE);
				ibShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openShare("分享至");
					}
				});
			}
			if (urlString.contains("getStdInfoH5.action")) {
				close_imgView.setVisibility(View.INVISIBLE);
			}

			// If onPageFinished has not cancelled the timer within timeout milliseconds, this
			// posts MSG_PAGE_TIMEOUT and stops its own timer.
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					Message m = mHandler.obtainMessage();
					m.what = MSG_PAGE_TIMEOUT;
					mHandler.sendMessage(m);
					timer.cancel();// 加载超时
					timer.purge();
				}
			};

			// A new Timer is created on every page start, and the field always refers to the
			// latest one.
			timer = new Timer();
			timer.schedule(tt, timeout);
		}

		@Override
		public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
			WebResourceResponse response;
			if (!TextUtils.isEmpty(url)) {
				System.out.println("访问的url==================" + url);
				// The URL is lower-cased before the ad check, and the lower-cased form is what is
				// passed on to the default handling.
				url = url.toLowerCase();
				if (!ADFilterTool.hasAd(MyWebActivity.this, url)) {
					response = super.shouldInterceptRequest(view, url);
				} else {
					// A response with null MIME type, encoding and data blocks the request; this
					// is used for matched ads and for empty URLs.
					response = new WebResourceResponse(null, null, null);
				}
			} else {
				response = new WebResourceResponse(null, null, null);
			}
			return response;
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			// The bar is shown with the current value for any progress below 100 and hidden at
			// 100.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}

		}


		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			title_textView.setText(title);
			// This exact page title is treated as a failed fetch of the user's details, and
			// getTokenDialog offers to log in again.
			if ("口语训练平台".equals(title)) {
				try {
					getTokenDialog("个人信息获取失败，请尝试重新获取个人信息。", MyWebActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 隐藏的openFileChooser方法，供旧版WebView打开文件选择器
		public void openFileChooser(ValueCallback<Uri> uploadFile,
									String acceptType, String capture) {
			uploadMessage = uploadFile;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback valueCallback, String acceptType) {
			uploadMessage = valueCallback;
			openImageChooserActivity();
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			uploadMessage = uploadFile;
			openImageChooserActivity();
		}

		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			uploadMessageAboveL = filePathCallback;
			openImageChooserActivity();
			// Returning true means this activity must call filePathCallback later;
			// onActivityResultAboveL does that, with null when nothing was picked.
			return true;
		}

	}

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// Only images can be picked, whatever accept type the page asked for.
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"),
				FILE_CHOOSER_RESULT_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first; the page is then blanked, the Home watcher stopped, any
		// pending timeout cancelled and JavaScript turned off.
		myWebView.loadUrl("about:blank");
		mHomeWatcher.stopWatch();

		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		if (myWebView != null) {
			myWebView.getSettings().setJavaScriptEnabled(false);
		}
	}

	/**
	 * 刷新activity
	 * */
	private void refreshActivity() {
		// Child 1 of networkAnim is the error view and child 0 the WebView, selected by loadError.
		if (loadError) {
			networkAnim.setDisplayedChild(1);
		} else {
			networkAnim.setDisplayedChild(0);
		}

		// The close icon shows only when there is WebView history to skip over, and never on the
		// settings page.
		if (myWebView.canGoBack()) {
			if (urlString.contains("getStdInfoH5.action")) {
				close_imgView.setVisibility(View.INVISIBLE);
			} else {
				close_imgView.setVisibility(View.VISIBLE);
			}
		} else {
			close_imgView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The hint says whether the device is offline or the page itself failed; either way loadError
	 * is set.
	 */
	private void setErrorHint() {
		if (NetworkUtils.checkNetworkConnection(this)) {
			error_textView.setText(getResources().getString(R.string.error_network_tishi2));
		} else {
			error_textView.setText(getResources().getString(R.string.error_network_tishi1));
		}
		loadError = true;
	}

	/**
	 * Fills the shared dialog fields each time it is called. "Later" goes back via myBack. "Now"
	 * logs in again in the background and, on result 0, rebuilds the URL and cookies with
	 * initValue and reloads; any other result reopens this same dialog.
	 */
	public void getTokenDialog(String text, final Activity act) {
		dialog = new Dialog(act, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(text);
		ldms_btn.setText("稍后获取");
		vip_btn.setText("立即获取");
		ldms_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				myBack();
			}
		});

		vip_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				ShowDialogUtil.showProress(act, "正在获取中");
				new AsyncTask<String, Void, Void>() {
					// -1 until the response listener sets it; -5 covers a null response, an
					// unparsable response and any exception, and otherwise it is the login result,
					// where 0 means the token was saved.
					private int resultCode = -1;
					private String serverUrl;


					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}


					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						ShowDialogUtil.closeProgress();
						switch (resultCode) {
							case 0://成功
								initValue();
								if (NetworkUtils.checkNetworkConnection(MyWebActivity.this)) {
									myWebView.loadUrl(urlString);
								} else {
									setErrorHint();
									refreshActivity();
								}
								break;
							default:
								try {
									getTokenDialog("个人信息获取失败，请尝试重新获取个人信息。", act);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

						}
					}

					@Override
					protected Void doInBackground(String... plan) {
						try {
							CommHttpClientUtil httpUtil = new CommHttpClientUtil();
							HashMap<String, String> postdata = new HashMap<String, String>();
							String msg;

							msg = CommonUtil.createSendInfo(
									act,
									new String[]{
											"42",// 访问模块(42为登录模块)
											String.valueOf(AccentZSharedPreferences.getVersioncode(act)), // 版本号
											"102",// 访问功能号（102为登录功能号）
											AccentZSharedPreferences.getMacAddress(act),// 设备号
											"23h2",
											"2fd1",
											"kouyu100LoginV2",
											AccentZSharedPreferences.getSchoolId(act),// 学校id
											AccentZSharedPreferences.getUserName(act),// 用户名
											AccentZSharedPreferences.getUserPwd(act)});
							// With no stored school URL a fixed default server is used; otherwise
							// the call goes to the school's own webcall.action.
							if (AccentZSharedPreferences.getSchoolUrl(act) == null) {
								serverUrl = "http://estore.vendor-site.example/webinterface/webcall.action";
							} else {

								serverUrl = AccentZSharedPreferences.getSchoolUrl(act) + "/webinterface/webcall.action";
							}
							postdata.put("msg", msg);
							httpUtil
									.makeHTTPRequest(
											serverUrl,
											postdata,
											null,
											new CommHttpClientUtil.OnResponseReceivedListener() {

												@Override
												public void onResponseReceived(String response,
																			   int arg1) {
													if (response == null) {
														resultCode = -5;
														return;
													}
													LoginUser loginUser = Commutil
															.useJsonReader(response,
																	LoginUser.class);

													if (loginUser == null) {
														resultCode = -5;
														return;
													}
													// Only a result of 0 stores the new token;
													// onPostExecute reads resultCode as it stands once
													// doInBackground returns.
													if ((resultCode = loginUser.result) == 0) {
														AccentZSharedPreferences.setToken(act, loginUser.token);
													}
												}
											}, 1);
						} catch (Exception e) {
							resultCode = -5;
							e.printStackTrace();
						}
						return null;
					}
				}.execute();

			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * js调用
	 * */
	private class JsInterface {

		private Context context;

		public JsInterface(Context context) {
			this.context = context;
		}

		/**
		 * Runs on the bridge thread and writes straight to the database without going through
		 * mHandler.
		 */
		@JavascriptInterface
		public void showInfoFromJs(String msg) {
			saveDatabastScore(msg);
		}

		@JavascriptInterface
		public void showInfoFromBefore(int isNum) {
			// 0 means the page allows leaving, and backType chooses between going back and
			// closing; any other value asks for confirmation with a message that depends on the
			// creation page.
			if (isNum == 0) {
				Message m = mHandler.obtainMessage();
				if (backType.equals(BACKTYPE_BACK)) {
					m.what = MSG_PAGE_BACK;
				} else if (backType.equals(BACKTYPE_CLOSE)) {
					m.what = MSG_PAGE_CLOSE;
				}
				mHandler.sendMessage(m);
			} else {
				if (urlString.contains("gotoDirectorCreation.action")) {
					openTipDialog("是否放弃台词编辑");
				} else if (urlString.contains("gotoDirectorCreativeRoom.action")) {
					openTipDialog("是否放弃本次创作");
				}
			}
		}

		/**
		 * 分享中心分享
		 *
		 * @param shareModel shareModel
		 */
		@JavascriptInterface
		public void onGetShareModel(String shareModel) {
			MyLog.e("wxt", "shareModel:" + shareModel);
			// Stored in the field because the MSG_SHARE case parses model, not msg.obj.
			model = shareModel;
			Message m = mHandler.obtainMessage();
			m.what = MSG_SHARE;
			m.obj = shareModel;
			mHandler.sendMessage(m);
		}

		@JavascriptInterface
		public void getListTextModel(String tab) {
			MyLog.e("wxt", "tab:" + tab);
			openShare("分享" + tab + "至");
		}

		/**
		 * 通知app分享弹框要打开了。
		 */

		@JavascriptInterface
		public void share() {
			openShare("分享至");
		}

		/**
		 * H5页面点击事件。
		 *
		 * @param type 类型，1-我的作业
		 *             2-精品配音
		 *             3-我的拍拍
		 *             4-配音大赛
		 *             5-我的作品
		 *             6-拍说活动
		 *             7-我的拍说
		 */
		@JavascriptInterface
		public void onclickType(int type, String json) {
			MyLog.e("WXT", "类名===JsInterface===方法名===onclickType: ===" + type+"===="+json);
			// Each type opens a different native screen; types outside 1 to 7 do nothing. Type 1
			// also clears the application's stored homeworks before opening AllActivity.
			if (type == 2) {
				goToPeiy(json);
			} else if (type == 1) {
				Intent intent = new Intent(MyWebActivity.this, AllActivity.class);
				intent.putExtra("adutions",
						AccentZSharedPreferences.getAudionsShutle(MyWebActivity.this));
				((AccentZApplication) getApplicationContext()).setHomeWorks(null);
				startActivity(intent);
			} else if (type == 3) {
				goToPaitSaid(json);
			} else if (type == 4) {
				startActivity(new Intent(MyWebActivity.this, DubbingActivity.class));
			} else if (type == 5) {
				Intent myrecord = new Intent(MyWebActivity.this, CoRecordActivity.class);
				myrecord.putExtra("dubbingRecordType", "MyDubbingRecord");
				startActivity(myrecord);
			} else if (type == 6) {
				startActivity(new Intent(MyWebActivity.this, PaitSaidHomeAcitity.class));
			} else if (type == 7) {
				startActivity(new Intent(MyWebActivity.this, MyPPSActivity.class));
			}
		}

		/**
		 * 点击x时调用，关闭页面。
		 * AI学习页面使用
		 */
		@JavascriptInterface
		public void closeAI() {
			Message m = mHandler.obtainMessage();
			m.what = MSG_PAGE_CLOSE;
			mHandler.sendMessage(m);
		}

		/**
		 * 退出页面时调用。
		 * AI学习页面使用
		 *
		 * @param status 状态(0:放弃对话，1:确定，2：不保存)
		 */
		@JavascriptInterface
		public void exitAI(String status) {
			// Status "1" leaves, going back unless backType is BACKTYPE_CLOSE, so a null backType
			// counts as back. "2" and "0" show a tip dialog, whose confirm button then leaves the
			// same way.
			if ("1".equals(status)) {
				Message m = mHandler.obtainMessage();
				if (!BACKTYPE_CLOSE.equals(backType)) {
					m.what = MSG_PAGE_BACK;
				} else if (backType.equals(BACKTYPE_CLOSE)) {
					m.what = MSG_PAGE_CLOSE;
				}
				mHandler.sendMessage(m);
			} else if ("2".equals(status)) {
				openTipDialog("退出将不保存此次作业");
			} else if ("0".equals(status)) {
				openTipDialog("返回将放弃此次对话，是否确定");
			}
		}
	}

	@Override
	protected void onResume() {
		// After Home, the puzzle page is resumed with homeBack(). Other pages, except the chat
		// page, go back one history entry, which removes the about:blank set by the Home listener.
		if (isHome) {//从home键返回
			isHome = false;
			if ("intent_content_spell_pic_select".equals(getIntent().getStringExtra("intent_content"))) {//拼图开始练习
				myWebView.loadUrl("javascript:homeBack()");
			} else {
				if (!urlString.contains("Chat.action?from=h5")) {//二人聊返回页面，list，内容页，智能评测
					if (myWebView.canGoBack()) {
						myWebView.goBack();// 返回前一个页面
					}
				}
			}
		} else if (urlString != null && urlString.contains("gotoShareCenter.action")) {
			myWebView.reload();
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first offered to the Tencent SDK with shareListener, so share callbacks
		// arrive even though this activity also handles the file chooser.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		if (requestCode == 10100) {
			if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
				Tencent.handleResultData(data, shareListener);
			}
		}
		// Only a chooser result with a pending callback is handled here. A cancelled or empty pick
		// gives null, which still completes the callback and lets the page open the chooser again.
		if (requestCode == FILE_CHOOSER_RESULT_CODE && (uploadMessage != null || uploadMessageAboveL != null)) {
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			if (uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (uploadMessage != null){
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// When both ClipData and a data string are present, the single data string
				// replaces the ClipData list.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		// Always answers once, with null when nothing was picked, and then clears the field so a
		// stale callback is not reused.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	private void showPopWindow(View v) {
		// The contact popup is built lazily. hidePopupWindow sets the field to null, so the next
		// call builds it again; a tap on the backdrop only dismisses it and keeps it for reuse.
		if (popupWindow == null) {
			final List<String> strings = new ArrayList<>();
			strings.add(getString(R.string.contactCustomer_telephone));
			strings.add(getString(R.string.contactCustomer_online));
			ListPopupWindowsAdapter listAdapter = new ListPopupWindowsAdapter(this, strings);
			View myView = getLayoutInflater().inflate(R.layout.list_popupwindow, null, false);
			ListView listView = (ListView) myView.findViewById(R.id.popupWindows_listView);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title = strings.get(position);
					if (getString(R.string.contactCustomer_online).equals(title)) {
						Intent intentHelp = new Intent(MyWebActivity.this, MyWebActivity.class);
						// The online option opens another MyWebActivity with intent_url, which
						// initValue's last branch loads as given.
						intentHelp.putExtra("intent_url", "http://www7.53kf.com/m.php?cid=YOUR_53KF_CID&arg=YOUR_53KF_ARG&style=1&tfrom=55");
						startActivity(intentHelp);
					} else if (getString(R.string.contactCustomer_telephone).equals(title)) {
						// ACTION_CALL dials directly rather than opening the dialer.
						Intent telIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
						startActivity(telIntent);
					}
					hidePopupWindow();
				}
			});
			popupWindow = new PopupWindow(myView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(android.R.anim.fade_out);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			myView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	protected void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {

			}
			popupWindow = null;
		}
	}

	/**
	 * 口语秀放弃弹窗
	 *
	 * @param message message
	 */
	private void showTipDialog(String message) {
		// Builds a new dialog on each call that cannot be dismissed by back or outside taps.
		// Confirm leaves by backType, closing only for BACKTYPE_CLOSE and otherwise going back;
		// cancel just dismisses it.
		try {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.layout_read_tip_dialog);
			TextView tvTip = (TextView) dialog.findViewById(R.id.tv_read_tip);
			tvTip.setText(message);

			TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_read_confirm);
			tvConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Message m = mHandler.obtainMessage();
					if (BACKTYPE_CLOSE.equals(backType)) {
						m.what = MSG_PAGE_CLOSE;
					} else {
						m.what = MSG_PAGE_BACK;
					}
					mHandler.sendMessage(m);
				}
			});

			TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_read_cancel);
			tvCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配音
	 * H5的口语-》精品配音
	 *
	 * @param json json
	 */
	private void goToPeiy(String json) {
		try {
			// optString returns an empty string when "id" is missing, so the screen still opens
			// with an empty id; only JSON that does not parse is caught.
			String id = new JSONObject(json).optString("id");
			VoiceItem voiceItem = new VoiceItem();
			voiceItem.id = id;
			Intent intt = new Intent(this, UserVoiceActivity.class);
			intt.putExtra("data", voiceItem);
			startActivity(intt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void goToPaitSaid(String json) {
		// The page's JSON is parsed straight into a Ppsitem and passed as a Parcelable, with type
		// "delete" added.
		Ppsitem ppsitem = gson.fromJson(json, Ppsitem.class);
		Intent intent = new Intent(this, PPSInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("ppsitem", ppsitem);
		intent.putExtras(bundle);
		intent.putExtra("type", "delete");
		startActivity(intent);
	}
}
