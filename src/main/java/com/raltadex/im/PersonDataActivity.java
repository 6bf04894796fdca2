/*
 * Shows a friend's profile and lets the student send that friend flowers or open a chat with them.
 * onCreate reads the stored domain, alias, password and student id, plus the friend id and name
 * from the launching Intent. It binds the views, shows a loading dialog and starts FriendDataTask,
 * whose result fills the views through initViewData. The send-flowers button runs SendGfitTask,
 * and on success that task posts an update event and runs FriendDataTask again so the shown counts
 * refresh. Both tasks post one encoded form field built by CommonUtil.createWordBookInfo to the
 * school's webcall endpoint.
 */
package com.raltadex.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.emchat.util.AsyncTask;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.User;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDataActivity extends FragmentActivity {

	/**
	 * Credentials read from preferences in onCreate and handed to each task as its request
	 * parameters.
	 */
	private String domain, alias, password, userId;
	private ImageView mImvPrevious;
	private CircleImageView mImvFriendPhoto;
	private TextView mTxtFriendName, mTxtFriendSchool, mTxtFriendLevel, mTxtFriendPracticeTime, mTxtFriendFans, mTxtFriendFocus, mTxtFriendFlower, mTxtFriendDiploma, mTxtFriendMedal,
	mTxtFriendSound;
	private LinearLayout mLayoutSendGift, mLayoutChat;

	/**
	 * Last parsed profile, written by the response listener inside FriendDataTask and kept across
	 * runs, so a later request that yields no body returns the earlier profile.
	 */
	private User user;
	private String friendId;
	private String friendName;
	/**
	 * Raw response of the latest flower request, reset to null at the start of each SendGfitTask.
	 */
	private String json;

	/**
	 * Intent extra keys callers must set; the friend name is shown as passed, not taken from the
	 * fetched profile.
	 */
	public final static String FRIEND_ID = "friendId";
	public final static String FRIEND_NAME = "friendName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_person_data);

		// 获得域名，学员账号，学员的密码，学员Id，聊天好友Id
		domain = AccentZSharedPreferences.getDomain(this);
		alias = AccentZSharedPreferences.getAlias(this);
		password = AccentZSharedPreferences.getUserPwd(this);
		userId = AccentZSharedPreferences.getStuId(this);
		friendId = getIntent().getStringExtra(FRIEND_ID);
		friendName = getIntent().getStringExtra(FRIEND_NAME);
		
		// 初始化View
		initView();
		
		// 获得好友的信息
		ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
		// Order matters: domain, alias, password and friendId become params[0..3], appended after
		// the interface name "personalMsg".
		new FriendDataTask().execute(domain,alias,password,friendId);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imv_personDataActivity_previous:
					finish();
					break;
				case R.id.layout_personDataActivity_sendGift:
					ProgressDialogCommon.showDialog(getSupportFragmentManager(), "鲜花快递中");
					new SendGfitTask().execute(domain,alias,password,userId,friendId);
					break;
				// The friends map is keyed as domain_friendId, so domain "abc" and friend "12"
				// give "abc_12"; the same key is passed to ChatActivity as its userId extra.
				case R.id.layout_personDataActivity_chat:
					// 先判断是否为好友
					if (!AccentZApplication.getInstance().getKouyuFriendsMap()
							.containsKey(domain + "_" + friendId)) {
						ToastUtils.show(PersonDataActivity.this, "不是好友，不可以聊天");
						break;
					}
					// 判断是否登录到了环信
					if (!HXSDKHelper.getInstance().isLogined()) {
						ToastUtils.show(PersonDataActivity.this, "您还没有登录，不可以聊天");
						break;
					}
					Intent chat = new Intent(PersonDataActivity.this, ChatActivity.class);
					chat.putExtra("userId", domain + "_" + friendId);
					startActivity(chat);
					break;
				default:
					break;
				}

			}
		};
		// All three views share one listener that switches on the view id.
		mImvPrevious.setOnClickListener(listener);
		mLayoutSendGift.setOnClickListener(listener);
		mLayoutChat.setOnClickListener(listener);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}


	private void initView() {
		mImvPrevious = (ImageView) findViewById(R.id.imv_personDataActivity_previous);
		mImvFriendPhoto = (CircleImageView) findViewById(R.id.imv_personDataActivity_friendPhoto);

		mTxtFriendName = (TextView) findViewById(R.id.txt_personDataActivity_friendName);
		mTxtFriendSchool = (TextView) findViewById(R.id.txt_personDataActivity_friendSchool);
		mTxtFriendLevel = (TextView) findViewById(R.id.txt_personDataActivity_friendLevel);
		mTxtFriendPracticeTime = (TextView) findViewById(R.id.txt_personDataActivity_friendPracticeTime);
		mTxtFriendFans = (TextView) findViewById(R.id.txt_personDataActivity_friendFans);
		mTxtFriendFocus = (TextView) findViewById(R.id.txt_personDataActivity_friendFocus);
		mTxtFriendFlower = (TextView) findViewById(R.id.txt_personDataActivity_friendFlower);
		mTxtFriendDiploma = (TextView) findViewById(R.id.txt_personDataActivity_friendDiploma);
		mTxtFriendMedal = (TextView) findViewById(R.id.txt_personDataActivity_friendMedal);
		mTxtFriendSound = (TextView) findViewById(R.id.txt_personDataActivity_friendSound);

		mLayoutSendGift = (LinearLayout) findViewById(R.id.layout_personDataActivity_sendGift);
		mLayoutChat = (LinearLayout) findViewById(R.id.layout_personDataActivity_chat);
	}
	
	/**
	 * Runs only from FriendDataTask.onPostExecute, on the UI thread, after a non-null profile
	 * arrives.
	 */
	private void initViewData(User user) {
		mTxtFriendName.setText(friendName);
		mTxtFriendSchool.setText(user.getDomainName());
		mTxtFriendLevel.setText(user.getTitle());
		mTxtFriendPracticeTime.setText(user.getTime());
		mTxtFriendFans.setText(user.getFans());
		mTxtFriendFocus.setText(user.getAttention());
		mTxtFriendFlower.setText(user.getFlowers());
		mTxtFriendDiploma.setText(user.getAwards());
		mTxtFriendMedal.setText(user.getMedals());
		mTxtFriendSound.setText(user.getVoices());
		// The launcher icon serves as both placeholder and error image while the head photo loads.
		GlideUtils.loadImage(GlideUtils.getRequestManager(this), user.getHeadUrl(), mImvFriendPhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);

	}

	// 获得好友信息
	private class FriendDataTask extends AsyncTask<String, Integer, User> {

		@Override
		protected User doInBackground(String... params) {
			
			// When the fourth parameter is exactly "r", no request is made and the current user
			// field is returned unchanged.
			if (params != null && params.length==4 && "r".equals(params[3])) {
				return user;
			}
			
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// 固定的请求参数，后接接口名和接口参数
			String base64Str = CommonUtil.createWordBookInfo(PersonDataActivity.this, new String[] {"42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "personalMsg", params[0], params[1], params[2], params[3]});
			// The encoded string is the only form field, sent under the key "msg".
			postdata.put("msg", base64Str);
			// With no stored school URL a fixed default endpoint is used; otherwise the webcall
			// path is appended to the school base URL.
			String serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null ? "http://api.example/webinterface/webcall.action"
					: AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
			try {
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

					@Override
					public void onResponseReceived(String responseBody, int requestId) {
						// A missing body or the literal text "null", in any case, leaves user
						// untouched.
						if (responseBody != null && !responseBody.equalsIgnoreCase("null")) {
							user = Commutil.useJsonReader(responseBody, User.class);
						}
					}
				}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The form map is cleared in finally, whether or not the request threw.
				postdata.clear();
			}
			// An IOException is only printed; the method then returns whatever the field holds.
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			ProgressDialogCommon.dismissDialog();
			// The dialog is dismissed in both branches; null means nothing was parsed, now or on
			// any earlier run.
			if (result == null) {
				ToastUtils.show(PersonDataActivity.this, "获取信息失败");
			} else {
				initViewData(result);
			}
		}

	}

	// 送花
	private class SendGfitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// 固定的请求参数，后接接口名和接口参数
			String base64Str = CommonUtil.createWordBookInfo(PersonDataActivity.this, new String[] {"42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "sendFlowers", params[0], params[1], params[2], params[3], params[4]});
			// Cleared first so an earlier response is not reported again if this request gets no
			// body; params are domain, alias, password, sender userId and receiver friendId.
			json = null;
			postdata.put("msg", base64Str);
			String serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null ? "http://api.example/webinterface/webcall.action"
					: AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
			try {
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

					@Override
					public void onResponseReceived(String responseBody, int requestId) {
						if (responseBody != null && !responseBody.equalsIgnoreCase("null")) {
							json = responseBody;
						}
					}
				}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				postdata.clear();
			}
			
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ProgressDialogCommon.dismissDialog();
			try {
				// A null body opens the failure dialog, whose prompt then depends on whether a
				// network is connected.
				if (json == null) {
					SendGiftFragment.newInstance(SendGiftFragment.SendGiftState.FAILURE, null).show(getSupportFragmentManager(), "SendGiftFragment");
				} else {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws if "result" is missing, and so does the constructor on
					// malformed text; the catch below only prints, so no toast appears.
					String result = jsonObject.getString("result");
					// "1" means sent, "0" means the sender has no flowers, and any other value is
					// reported as having no red or pink flowers.
					if (TextUtils.equals(result, "1")) {
						// 刷新最新的鲜花
						EventBus.getDefault().post(new MsgUpdate(HomeActivity.MSG_SEND_GIFT));
						// 刷新好友送花
						new FriendDataTask().execute(domain,alias,password,friendId);
						Toast.makeText(PersonDataActivity.this, "送花成功!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(result, "0")) {
						Toast.makeText(PersonDataActivity.this, "鲜花数为0，送花失败！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonDataActivity.this, "送花失败！您现在无红花或粉花！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
