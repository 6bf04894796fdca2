/*
 * Sets up process-wide services when the app starts: the database, one shared HttpClient, push
 * registration on phones Commutil recognises, the chat SDK helper, and an in-memory map of
 * recordings loaded from the database. A lifecycle callback counts started activities to detect
 * switches between foreground and background, and toggles the push alias on each switch. The class
 * also holds token preferences, delegates login data to the chat helper, and keeps several lists
 * of activities that callers register and later finish as a group. Other code reaches it through
 * the static getInstance, which stays null until onCreate has run.
 */
package com.raltadex.kouyu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Downloader;
import com.raltadex.im.emchat.KouYuHXSDKHelper;
import com.raltadex.im.emchat.applib.controller.RecordManager;
import com.raltadex.im.model.User;
import com.raltadex.ycode.bean.Record;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.google.gson.Gson;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import net.sourceforge.simcpux.MyLog;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * 自定义控制类便于管理，使用缓存，传递数据
 * 
 */
public class AccentZApplication extends TTApplication {
	/**
	 * Most recently started activity, set in onActivityStarted and never cleared, so it can still
	 * point at an activity that has stopped or been destroyed.
	 */
	private static Activity sActivity;
	/**
	 * Log tag used by the push SDK logger installed in initMiPush.
	 */
	public static final String TAG = "com.xiaomi.mipush";
	public static Map<String, Long> map;

	@Override
	public void onCreate() {
		super.onCreate();
		getDatabase();
		// instance must be set before the preference lookup further down, which goes through
		// instance and would throw NullPointerException if it were still null.
		instance = this;
		createHttpClient();
		MyLog.e("WXT", "类名===AccentZApplication===方法名===onCreate: ==" + Commutil.isXiaomiPhone());
		// Push is registered only when Commutil reports the phone as one the push SDK targets; on
		// other phones initMiPush is skipped entirely.
		if (Commutil.isXiaomiPhone()) {
			initMiPush();
		}
		// Auto login is turned off, so the chat SDK logs in only when the app asks it to.
		EMChat.getInstance().setAutoLogin(false);
		// hx code
		hxSDKHelper = new KouYuHXSDKHelper();
		KouYuHXSDKHelper.getInstance().onInit(getApplicationContext());

		initDataMap();
		tokenPreference = instance.getSharedPreferences("tokenPreference", 0);
		MultiDex.install(this);
		registerAction();

	}

	/**
	 * Number of activities between onStart and onStop. For example, A starts (0 to 1, foreground
	 * branch runs), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0, background branch runs).
	 */
	int count = 0;

	private void registerAction() {
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// 存入正在显示的activity
				sActivity = activity;
				// Runs only on the 0 to 1 transition, so moving between activities inside the app
				// does not touch the alias; the alias is removed while any activity is visible.
				if (count == 0) {
					MyLog.e("WXT", "类名===AccentZApplication===方法名===onActivityStarted: >>>>>>>>>>>>>>>>>>>切到前台" + Commutil.isXiaomiToken(getApplicationContext()));
					// An empty token skips the alias call, as does a phone the push SDK does not
					// target.
					if (!Commutil.isXiaomiToken(getApplicationContext()).equals("") && Commutil.isXiaomiPhone()) {
						MiPushClient.unsetAlias(getApplicationContext(), Commutil.isXiaomiToken(getApplicationContext()), null);
					}
				}
				count++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Decrement before the check, so the background branch fires when the last started
				// activity stops, setting the alias again.
				count--;
				if (count == 0) {
					MyLog.e("WXT", "类名===AccentZApplication===方法名===onActivityStopped: >>>>>>>>>>>>>>>>>>>切到后台");
					MyLog.e("WXT", "类名===AccentZApplication===方法名===onActivityStopped: ==" + Commutil.isXiaomiToken(getApplicationContext()));
					if (!Commutil.isXiaomiToken(getApplicationContext()).equals("") && Commutil.isXiaomiPhone()) {
						MiPushClient.setAlias(getApplicationContext(), Commutil.isXiaomiToken(getApplicationContext()), null);
					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

		});
	}

	/**
	 * Registration happens only in the main process (see shouldInit), but the logger is installed
	 * in every process that reaches here.
	 */
	private void initMiPush() {
		// 注册push服务
		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// 忽略
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		Logger.setLogger(this, newLogger);
	}

	/**
	 * Returns true only when an entry in the running-process list has this process's pid and a
	 * name equal to the package name, i.e. the default process; a secondary process such as
	 * ":push" has a different name and gets false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	// 数据库的Record 转MAP
	private void initDataMap() {

		// Records are keyed by mp4 URL; if two records share a URL, the later one in the list
		// overwrites the earlier.
		List<Record> list = getRecordManager().getALLRecordEsitLocalFile();

		for (Record r : list) {
			RecordsMap.put(r.getMp4Url(), r);
		}
	}

	// ****************************sharedPreference********************************************
	// 增加偏好设置
	public SharedPreferences tokenPreference;

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public void savePreference(String key, String value) {
		SharedPreferences.Editor edit = tokenPreference.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * Stores false under isFirstPY; ifShowGuide defaults to true when the key is missing, so the
	 * guide shows until this has been called once.
	 */
	public void saveGuide() {
		SharedPreferences.Editor edit = tokenPreference.edit();
		edit.putBoolean("isFirstPY", false);
		edit.commit();
	}

	/**
	 * Same pattern as saveGuide for the review guide flag isReviewPY.
	 */
	public void saveGuideReview() {
		SharedPreferences.Editor edit = tokenPreference.edit();
		edit.putBoolean("isReviewPY", false);
		edit.commit();
	}

	public boolean ifShowGuide() {
		return tokenPreference.getBoolean("isFirstPY", true);
	}

	public boolean ifShowGuideReview() {
		return tokenPreference.getBoolean("isReviewPY", true);
	}

	// **********************************************
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * Login id and password are held by the chat helper, not by this class.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * Web cookies are cleared before the chat helper logs out; the callback is handed to the
	 * helper unchanged.
	 */
	public void logout(final EMCallBack emCallBack) {
		clearCookies(getApplicationContext());
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * CookieSyncManager.createInstance must run before CookieManager is used on older Android
	 * versions, so it comes first even though its return value is ignored.
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		// 清除所有cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * Created at class load so static access works before onCreate; onCreate replaces it with a
	 * new instance.
	 */
	static KouYuHXSDKHelper hxSDKHelper = new KouYuHXSDKHelper();

	/**
	 * One Gson shared by callers of getGson.
	 */
	private Gson mGson = new Gson();

	@Override
	public Gson getGson() {
		return mGson;
	}

	// ************************上传token标记
	private static boolean processKeyCanUseFlag = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("task", "ManagerApplication onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Log.d("task", "ManagerApplication onLowMemory()");
		super.onLowMemory();

	}

	/**
	 * Null until onCreate has run.
	 */
	public static AccentZApplication getInstance() {
		return instance;
	}

	private static AccentZApplication instance;
	private HttpClient httpClient;

	/**
	 * Builds one HttpClient with a thread-safe connection pool; the second charset line overrides
	 * the first, because setContentCharset writes the same HTTP_CONTENT_CHARSET parameter, so the
	 * final value is UTF-8.
	 */
	private void createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		HttpProtocolParams.setUseExpectContinue(params, true);
		params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory factory = null;
		try {
			// The trust store is loaded empty (null stream); if any step throws, factory stays
			// null and https falls back to SSLSocketFactory.getSocketFactory() when the scheme is
			// registered.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			factory = new SSLSocketFactoryEx(trustStore);
			// The browser-compatible verifier accepts wildcard certificate names the way browsers
			// do.
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (KeyStoreException e2) {
			e2.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		schReg.register(new Scheme("https", factory == null ? SSLSocketFactory.getSocketFactory() : factory, 443));
		// ThreadSafeClientConnManager lets the single client be shared across threads with pooled
		// connections.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
		// Preemptive Basic auth: if no auth scheme is chosen yet and the credentials provider has
		// credentials for this host and port, they are attached to the first request instead of
		// waiting for a 401 challenge; with no credentials the request goes out unchanged.
		HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
				AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
				CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
				HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

				if (authState.getAuthScheme() == null) {
					AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
					Credentials creds = credsProvider.getCredentials(authScope);
					if (creds != null) {
						authState.setAuthScheme(new BasicScheme());
						authState.setCredentials(creds);
					}
				}
			}
		};
		// Index 0 puts this interceptor ahead of the client's other request interceptors.
		httpClient.addRequestInterceptor(preemptiveAuth, 0);
		this.httpClient = httpClient;
	}

	/**
	 * Closes the pool's connections; the client cannot send requests after this.
	 */
	private void shutdownHttpClient() {
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sockets come from this class's own TLS context, initialised with null managers (platform
	 * default key and trust managers), not from the empty trust store handed to super.
	 */
	private static class SSLSocketFactoryEx extends SSLSocketFactory {
		private SSLContext context = SSLContext.getInstance("TLS");

		private SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// 使用系统默认的证书校验
			context.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Because the socket is built outside the parent class, the host name is checked
			// explicitly here; verify throws an IOException on mismatch, so a bad host never
			// returns a socket.
			SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same default TLS context.
			return context.getSocketFactory().createSocket();
		}
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	// ******************************************页面销毁管理

	// 管理活动的Activity
	private Map<String, User> kouyuFriendsMap;
	public List<Activity> mActivityList = new ArrayList<Activity>();

	// 管理关闭的Activity
	private List<Activity> activityList = new LinkedList<Activity>();
	// 泛听活动栈
	private List<Activity> activityListFanTing = new LinkedList<Activity>();
	// 设置(我的団，我的分组，通知)
	private List<Activity> activityListSetAndIM = new LinkedList<Activity>();
	// 退出登录 活动栈
	private List<Activity> activityListTryLogin = new LinkedList<Activity>();
	// 密码修改不同
	private List<Activity> activityListChangePwdLogin = new LinkedList<Activity>();
	// 试听活动栈
	private List<Activity> activityListAuditions = new LinkedList<Activity>();
	// 跟读首页；lesson；
	private List<Activity> activityListFowllowSelect = new LinkedList<Activity>();
	private List<Activity> activityListFowllowSelectLessonAct = new LinkedList<Activity>();
	// 比赛选手相关页面
	private List<Activity> activityListContestants = new LinkedList<Activity>();
	// 听音辩说比赛页面
	private List<Activity> PPSPAIDACT = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public Map<String, User> getKouyuFriendsMap() {
		if (kouyuFriendsMap == null) {
			kouyuFriendsMap = new HashMap<String, User>();
		}
		return kouyuFriendsMap;
	}

	public void setKouyuFriendsMap(Map<String, User> kouyuFriendsMap) {
		this.kouyuFriendsMap = kouyuFriendsMap;
	}

	/**
	 * Finishes every non-null activity in the group, ignoring exceptions so one failure does not
	 * stop the rest, then swaps in a new empty list to drop the references. Activities stay listed
	 * until this runs, even after they are destroyed, and one added twice gets finish twice.
	 */
	public void closeActivityForFanTing() {
		for (Activity activity : activityListFanTing) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListFanTing = new LinkedList<Activity>();
	}

	/**
	 * Same finish-all-then-reset pattern for the settings and chat group.
	 */
	public void closeActivityForSetAndIM() {
		for (Activity activity : activityListSetAndIM) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListSetAndIM = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for the logout group filled by addTuichudengl.
	 */
	public void closeActivityForTryLogin() {
		for (Activity activity : activityListTryLogin) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListTryLogin = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for the password change group.
	 */
	public void closeActivityForListChanegePwd() {
		for (Activity activity : activityListChangePwdLogin) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListChangePwdLogin = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for the group filled by addAuditions.
	 */
	public void closeActivityForAuditions() {
		for (Activity activity : activityListAuditions) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListAuditions = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for PPSPAIDACT, filled by addActivityForpps.
	 */
	public void closeActivityForpps() {
		for (Activity activity : PPSPAIDACT) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		PPSPAIDACT = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for the contestant pages group.
	 */
	public void closeActivityForContestants() {
		for (Activity activity : activityListContestants) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListContestants = new LinkedList<Activity>();
	}

	/**
	 * Same pattern for the follow-select group; the lesson group below is a separate list and is
	 * not closed here.
	 */
	public void closeActivityForFowlloSelec() {
		for (Activity activity : activityListFowllowSelect) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListFowllowSelect = new LinkedList<Activity>();
	}

	public void closeActivityForFowlloSelecForLesson() {
		for (Activity activity : activityListFowllowSelectLessonAct) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
				}
			}
		}
		activityListFowllowSelectLessonAct = new LinkedList<Activity>();
	}

	public void addActivityForListChanegePwd(Activity activity) {
		activityListChangePwdLogin.add(activity);
	}

	public void addActivityForFanting(Activity activity) {
		activityListFanTing.add(activity);
	}

	public void addActivityForIM(Activity activity) {
		activityListSetAndIM.add(activity);
	}

	public void addActivityForContestants(Activity activity) {
		activityListContestants.add(activity);
	}

	public void addActivityForpps(Activity activity) {
		PPSPAIDACT.add(activity);
	}

	public void addTuichudengl(Activity activity) {
		activityListTryLogin.add(activity);
	}

	public void addAuditions(Activity activity) {
		activityListAuditions.add(activity);
	}

	public void addFowllowForSelectLesson(Activity activity) {
		activityListFowllowSelectLessonAct.add(activity);
	}

	public void addFowllowForSelect(Activity activity) {
		activityListFowllowSelect.add(activity);
	}

	/**
	 * Both maps are returned directly by their getters, so callers add and remove entries in the
	 * shared maps themselves.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	private Map<String, ExamLesson> doadingLessons = new HashMap<String, ExamLesson>();

	public Map<String, Downloader> getDownloaders() {
		return downloaders;
	}

	public Map<String, ExamLesson> getDowningLessons() {
		return doadingLessons;
	}

	// 作业
	private List<HWLessonDownLoad> homeworks;

	/**
	 * Stores the caller's list as given; getHomeWorks returns null until this is called.
	 */
	public void setHomeWorks(List<HWLessonDownLoad> Works) {
		homeworks = Works;
	}

	// *****************************录音*******************************************************8
	private RecordManager mRecordManager;

	/**
	 * Returns mRecordManager when it is set; when it is null, a fresh RecordManager is constructed
	 * for this call and not stored.
	 */
	public synchronized RecordManager getRecordManager() {
		if (mRecordManager != null) {
			return mRecordManager;
		} else {
			return new RecordManager(this);
		}
	}

	// 录音列表
	private Map<String, Record> RecordsMap = new HashMap<String, Record>();

	public Map<String, Record> getRecordMap() {
		return RecordsMap;
	}

	public List<HWLessonDownLoad> getHomeWorks() {
		return homeworks;
	}

	public Record rmFromRecordMap(String key) {
		// HashMap allows a null key, so without this guard a record stored under null would be
		// removed; here null simply returns null and the map is unchanged.
		if (key == null) {
			return null;
		}
		return RecordsMap.remove(key);
	}

	/**
	 * Null until the first activity has started.
	 */
	public static Activity getActivity() {
		return sActivity;
	}
}
