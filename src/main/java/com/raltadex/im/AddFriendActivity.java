/*
 * Shows the signed-in user's fellow students in one expandable group and lets the user search for
 * people and send them contact requests. onCreate reads the domain, alias and password from shared
 * preferences and builds an empty "student" group. It shares that map and title list by reference
 * with AddFriendAdapter, then starts AllFriendTask, which fills the list from the server and seeds
 * the local database. A non-empty search hides the grouped view and shows a flat ListView backed
 * by searchedFriends, and a blank search restores the group. In both lists a status of "1" selects
 * row child 1, "2" selects child 2 and anything else selects child 0; the add button marks a user
 * "2" at once and rolls back if the request throws.
 */
package com.raltadex.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.util.AsyncTask;
import com.raltadex.im.model.StudentAndTeacher;
import com.raltadex.im.model.User;
import com.raltadex.im.service.FriendService;
import com.raltadex.im.utils.CharacterParser;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表界面
 */
public class AddFriendActivity extends FragmentActivity {

	private ExpandableListView mListView;
	private List<String> mGroupTitle;
	/**
	 * Maps each group title to its users; only the STUDENT key is ever put, and AddFriendAdapter
	 * receives this same map, so lists added to here show up in the adapter.
	 */
	private Map<String, List<User>> mFriends;
	private AddFriendAdapter adapter;
	private ImageView mImvPrevious;
	private ArrayAdapter<User> searchFriendAdapter;
	/**
	 * The only group title added to mGroupTitle; getGroupView shows the classmate heading for it.
	 */
	private final String STUDENT = "student";
	private ListView searchFriendListview;
	private ImageView mImvSearchIcon;

	private EditText mEditSearchContent;
	private TextView noFriendFoundTextview;
	private Map<String, List<User>> searchData;
	private ViewAnimator mViewAnimator;
	/**
	 * True while a non-empty query is active; the add handlers use it to decide whether mPosition
	 * indexes searchedFriends or mFriends.get(group).
	 */
	private boolean isSearch;
	/**
	 * Target user id of the latest add click; written on the UI thread and read by the worker
	 * thread that click starts.
	 */
	private String toFriend;
	private int mPosition;
	private String group;
	/**
	 * Backing list of searchFriendAdapter; ArrayAdapter's clear and addAll change this same list,
	 * so searchedFriends.get(mPosition) sees the rows on screen.
	 */
	private List<User> searchedFriends;
	private String domain;
	private String alias;
	private String password;
	/**
	 * Written by the HTTP response listener and returned by AllFriendTask.doInBackground; stays
	 * null after an empty, "null", "{}" or "[]" reply, and is reset to null after one that fails
	 * to parse.
	 */
	private StudentAndTeacher studentAndTeacher = null;
	/**
	 * Raw text of the last submitted search, kept so onEventMainThread can run the same query
	 * again.
	 */
	private String mEdtContent = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.im_activity_add_friend);
		// Paired with unregister in onDestroy; while registered, any String posted to the default
		// bus reruns the last search.
		EventBus.getDefault().register(this);
		// These three values go to AllFriendTask as its params and to every FriendService search
		// call.
		domain = AccentZSharedPreferences.getDomain(this);
		alias = AccentZSharedPreferences.getUserName(this);
		password = AccentZSharedPreferences.getUserPwd(this);
		this.initView();
		mImvPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Every title in mGroupTitle needs a list in mFriends, because getChildrenCount and
		// getChildView dereference the lookup without a null check.
		searchData = new HashMap<String, List<User>>();
		mFriends = new HashMap<String, List<User>>();
		mGroupTitle = new ArrayList<String>();
		List<User> sFriends = new ArrayList<User>();
		List<User> friends = new ArrayList<User>();
		mFriends.put(STUDENT, friends);
		searchData.put(STUDENT, sFriends);
		mGroupTitle.add(STUDENT);
		adapter = new AddFriendAdapter(mGroupTitle, mFriends);
		mListView.setAdapter(adapter);
		// getCount counts flat rows, groups plus the children of expanded groups; here the single
		// group is collapsed and empty, so this is 1 and the loop expands the student group.
		int groupCount = mListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}
		// Dismissed in AllFriendTask.onPostExecute whether the load succeeds or fails.
		ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
		new AllFriendTask().execute(domain, alias, password);
		searchedFriends = new ArrayList<User>();
		searchFriendAdapter = new SearchFriendAdapter(this, searchedFriends);
		searchFriendListview.setAdapter(searchFriendAdapter);

		// The search icon and the keyboard action do the same steps: store the raw text, hide the
		// keyboard, then search the trimmed text.
		mImvSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdtContent = mEditSearchContent.getText().toString();
				hideKeyboard();
				String conditions = mEditSearchContent.getText().toString();
				search(conditions.trim());
			}
		});

		mEditSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mEdtContent = mEditSearchContent.getText().toString();
				hideKeyboard();
				String conditions = mEditSearchContent.getText().toString();
				search(conditions.trim());
				// Returning true consumes every editor action, including key events, so the
				// default IME handling does not run.
				return true;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * EventBus delivers String events here on the main thread; msg is only logged, and the last
	 * query reruns, which restores the full list if that query was blank.
	 */
	public void onEventMainThread(String msg) {
		Log.d("devlog","AddFriendActivity订阅者收到消息了："+msg);
		hideKeyboard();
		search(mEdtContent.trim());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 查询好友
	 */
	private void search(String conditions) {
		// Callers pass trimmed text, so a query of spaces lands here: the group view returns, the
		// search list hides, and no request is made.
		if (TextUtils.isEmpty(conditions)) {
			mViewAnimator.setVisibility(View.VISIBLE);
			searchFriendListview.setVisibility(View.GONE);
			adapter.update(mFriends);
			isSearch = false;
		} else {
			isSearch = true;
			mViewAnimator.setVisibility(View.GONE);
			FriendService friendService = new FriendService();
			// handle receives the raw reply body and expects a JSON array of users.
			friendService.search(this, new com.raltadex.im.service.Callback() {

				@SuppressLint("NewApi")
				@Override
				public void handle(String data) {
					Gson gson = new Gson();
					List<User> friends = gson.fromJson(data, new TypeToken<List<User>>() {
					}.getType());
					// A null result or an empty array shows the not-found text; its wording
					// depends on connectivity when the reply arrives, with no active connection
					// giving the check-network message.
					if (null == friends || friends.size() == 0) {
						searchFriendListview.setVisibility(View.GONE);
						noFriendFoundTextview.setVisibility(View.VISIBLE);
						if (checkNetworkConnection() == false) {
							noFriendFoundTextview.setText("无结果，请检查网络");
						}else{
							noFriendFoundTextview.setText("没有你查找的好友信息");
						}
					} else {
						noFriendFoundTextview.setVisibility(View.GONE);
						searchFriendListview.setVisibility(View.VISIBLE);
						// clear then addAll replaces the contents of searchedFriends in place
						// rather than swapping the list.
						searchFriendAdapter.clear();
						searchFriendAdapter.addAll(friends);
						searchFriendAdapter.notifyDataSetChanged();
					}
				}
			}, domain, alias, password, conditions);
		}

	}

	private void initView() {
		mImvPrevious = (ImageView) this.findViewById(R.id.imv_addFriendActivity_previous);
		mListView = (ExpandableListView) findViewById(R.id.addFriendActivity_expandableListView);
		mEditSearchContent = (EditText) this.findViewById(R.id.edit_search_content);
		mImvSearchIcon = (ImageView) this.findViewById(R.id.imv_search_icon);
		mViewAnimator = (ViewAnimator) this.findViewById(R.id.viewAnimator_addFriendActivity);
		// listview显示与隐藏
		searchFriendListview = (ListView) this.findViewById(R.id.search_friend_listview);
		noFriendFoundTextview = (TextView) this.findViewById(R.id.no_friend_found);
		// Called only for its side effect; the returned instance is not kept.
		CharacterParser.getInstance();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so the keyboard hides whichever of the two triggers
		// fired.
		imm.hideSoftInputFromWindow(mEditSearchContent.getWindowToken(), 0);
	}

	/**
	 * Loads the student list off the main thread; params must be domain, alias and password in
	 * that order, since they fill the last three slots of the request array.
	 */
	private class AllFriendTask extends AsyncTask<String, Integer, StudentAndTeacher> {

		@Override
		protected StudentAndTeacher doInBackground(String... params) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// The fixed fields, the action name and the three credentials are packed by
			// createWordBookInfo into one string sent as the "msg" form field.
			String base64Str = CommonUtil.createWordBookInfo(AddFriendActivity.this, new String[] { "42", "102",
					"70:f3:95:c4:21:2d", "23h2", "2fd1", "showClassesAndTeachers", params[0], params[1], params[2] });
			postdata.put("msg", base64Str);
			String serverUrl;
			// A stored school URL takes precedence; without one a default host is used, and both
			// get the same webcall path appended.
			if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null) {
				serverUrl = "http://estore.example/webinterface/webcall.action";
			} else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext())
						+ "/webinterface/webcall.action";
			}
			try {
				// The listener stores its parse result in studentAndTeacher, and doInBackground
				// returns whatever that field holds once makeHTTPRequest returns; 1 is the request
				// id passed back to the listener.
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

					@Override
					public void onResponseReceived(String responseStr, int requestID) {
						String response = responseStr;
						// The comparisons ignore case, so "NULL" or "Null" is also treated as no
						// data, and the field keeps its previous value.
						if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")
								|| response.equalsIgnoreCase("{}") || response.equalsIgnoreCase("[]")) {
							return;
						}
						try {
							Gson gson = new Gson();
							studentAndTeacher = gson.fromJson(response, StudentAndTeacher.class);
						} catch (Exception e) {
							studentAndTeacher = null;
						}
					}
				}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				postdata.clear();
			}
			return studentAndTeacher;
		}

		@Override
		protected void onPostExecute(StudentAndTeacher result) {
			super.onPostExecute(result);
			ProgressDialogCommon.dismissDialog();
			// On a null result the group stays empty and the page ViewAnimator keeps whichever
			// child it already shows.
			if (result == null) {
				ToastUtils.show(AddFriendActivity.this.getApplicationContext(), "获取好友列表失败，请稍后重试");
			} else {
				// mGroupTitle.get(0) is STUDENT, so this appends the server's students to the list
				// the adapter is already reading.
				mFriends.get(mGroupTitle.get(0)).addAll(result.getStudents());
				// insertFriends runs for each student only when isHasFriends reports false;
				// otherwise the stored statuses are left as they are.
				boolean isCache = DbManage.getInstance(AddFriendActivity.this).isHasFriends();

				if (!isCache) {
					for (User u : result.getStudents()) {
						DbManage.getInstance(AddFriendActivity.this).insertFriends(u.getUserId(), u.getFriend());
					}
				}
				// Example: zero students after the append selects page child 1, while one or more
				// selects child 0.
				if (mFriends.get(mGroupTitle.get(0)).size() < 1) {
					mViewAnimator.setDisplayedChild(1);
				} else {
					mViewAnimator.setDisplayedChild(0);
				}
				adapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Its fields shadow the activity's fields of the same name but start as the same instances, so
	 * changes to the activity's lists reach this adapter.
	 */
	private class AddFriendAdapter extends BaseExpandableListAdapter {

		private List<String> mGroupTitle;
		private Map<String, List<User>> mFriends;

		public AddFriendAdapter(List<String> groupTitles, Map<String, List<User>> friends) {
			mGroupTitle = groupTitles;
			mFriends = friends;
		}

		/**
		 * 更新数据
		 * 
		 * @param friends
		 */
		public void update(Map<String, List<User>> friends) {
			// Swaps the map reference and then notifies through the activity's adapter field,
			// which holds this instance.
			mFriends = friends;
			adapter.notifyDataSetChanged();
		}

		/***
		 * 获取有多少个父菜单的方法
		 */
		@Override
		public int getGroupCount() {
			return mGroupTitle.size();
		}

		/***
		 * 获取有多少子菜单
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			String groupName = mGroupTitle.get(groupPosition);
			return mFriends.get(groupName).size();
		}

		/***
		 * 得到父菜单对应的信息
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return mGroupTitle.get(groupPosition);
		}

		/***
		 * 子菜单每次加载的内容
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String groupName = mGroupTitle.get(groupPosition);
			return mFriends.get(groupName).get(childPosition);
		}

		/***
		 * 父菜单每次的ID
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/***
		 * 子菜单每次的ID
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child gets id 0 and hasStableIds is false, so the list cannot use ids to track
			// rows across changes.
			return 0;
		}

		/***
		 * 指出每个child id是否永远指向一个唯一的项
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
			AddFriendGroupViewHolder groupViewHolder = null;
			if (groupView == null) {
				groupView = getLayoutInflater().inflate(R.layout.im_list_item_group, parent, false);
				groupViewHolder = new AddFriendGroupViewHolder(groupView);
				groupView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (AddFriendGroupViewHolder) groupView.getTag();
			}

			// The indicator drawable follows the expansion state on every bind, since views are
			// recycled between groups.
			if (isExpanded) {
				groupViewHolder.groupIndicator.setBackgroundResource(R.drawable.add_friend_pull_down);
			} else {
				groupViewHolder.groupIndicator.setBackgroundResource(R.drawable.add_friend_collapse);
			}
			// Any title other than STUDENT would get the teacher heading; only STUDENT is added in
			// the shown code.
			if (TextUtils.equals(mGroupTitle.get(groupPosition), STUDENT)) {
				groupViewHolder.friendTitle.setText("同学");
			} else {
				groupViewHolder.friendTitle.setText("老师");
			}

			return groupView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View childView,
				ViewGroup parent) {
			AddFriendChildViewHolder childViewHolder = null;
			if (childView == null) {
				childView = getLayoutInflater().inflate(R.layout.im_list_item_child, parent, false);
				childViewHolder = new AddFriendChildViewHolder(childView);
				childView.setTag(childViewHolder);
			} else {
				childViewHolder = (AddFriendChildViewHolder) childView.getTag();
			}
			String grouName = mGroupTitle.get(groupPosition);
			final User user = mFriends.get(grouName).get(childPosition);
			childViewHolder.friendName.setText(user.getAlias());
			// A status of "1" also writes "1" to the database on every bind; a status that is
			// neither "1" nor "2" falls back to the stored status, so a user with "0" in memory
			// but "2" in the database shows child 2.
			if (TextUtils.equals(user.getFriend(), "1")) {
				childViewHolder.viewAnimator.setDisplayedChild(1);
				DbManage.getInstance(AddFriendActivity.this).updateFriendById(user.getUserId(), "1");
			} else if (TextUtils.equals(user.getFriend(), "2")) {
				childViewHolder.viewAnimator.setDisplayedChild(2);
			} else {
				// 查找数据库
				String status = DbManage.getInstance(AddFriendActivity.this).getStatusByFriendId(user.getUserId());
				if (TextUtils.equals(status, "2")) {
					childViewHolder.viewAnimator.setDisplayedChild(2);
				} else {
					childViewHolder.viewAnimator.setDisplayedChild(0);
				}
			}

			// The launcher icon serves as both the placeholder and the error image.
			GlideUtils.loadImage(GlideUtils.getRequestManager(AddFriendActivity.this), user.getHeadUrl(),
					childViewHolder.friendPhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);

			// 设置按钮观察者
			childViewHolder.addFriend.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				@SuppressLint({ "NewApi", "InlinedApi" })
				public void onClick(View v) {
					// With no active connection only a toast is shown and nothing is sent.
					if (checkNetworkConnection() == false) {
						ToastUtils.show(AddFriendActivity.this, "验证失败，请检查网络");
					} else {
						// If this user already has an unhandled request to us, a dialog offers to
						// open FriendRequestActivity instead of sending a new request.
						boolean b = DbManage.getInstance(AddFriendActivity.this)
								.isHasNewFriendRequestMsgByName(user.getUserId());
						if (b) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AddFriendActivity.this,
									android.R.style.Theme_Holo_Light_Dialog);
							builder.setTitle("系统提示");
							builder.setMessage("有此好友尚未处理的请求");
							builder.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent friendRequest = new Intent(AddFriendActivity.this,
											FriendRequestActivity.class);
									startActivity(friendRequest);
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							});

							AlertDialog dialog = builder.create();
							// The window background is replaced with a transparent drawable before
							// show, over the Holo light dialog theme.
							dialog.getWindow()
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
							dialog.show();

						} else {
							// group, mPosition and toFriend are written before the thread starts,
							// because the thread reads toFriend and the optimistic update below
							// reads group and mPosition.
							AddFriendActivity.this.group = mGroupTitle.get(groupPosition);
							AddFriendActivity.this.mPosition = childPosition;
							String userId = user.getUserId();
							AddFriendActivity.this.toFriend = userId;
							// Both the in-memory and stored statuses are captured before they
							// change, so a failed request can restore each one.
							final String friendBefore = user.getFriend();
							final String statusBefore = DbManage.getInstance(AddFriendActivity.this).getStatusByFriendId(userId);
							new Thread(new Runnable() {
								public void run() {
									try {
										String userName = AccentZSharedPreferences
												.getUserName(AddFriendActivity.this);
										// Runs on a new thread; the request reason is the alias
										// and target id joined by "|". Any exception hops back to
										// the UI thread to restore both snapshots, refresh and
										// toast.
										EMContactManager.getInstance().addContact(toFriend,
												userName + "|" + toFriend);
									} catch (Exception e) {
										runOnUiThread(new Runnable() {
											public void run() {
												user.setFriend(friendBefore);
												DbManage.getInstance(AddFriendActivity.this).updateFriendById(user.getUserId(), statusBefore);
												adapter.notifyDataSetChanged();
												ToastUtils.show(AddFriendActivity.this, "操作失败，请检查网络");
											}
										});
									}
								}
							}).start();
							// The status becomes "2" before the request finishes; in search mode
							// only the search item changes, otherwise the group item and its
							// database row both change.
							if (isSearch) {
								searchedFriends.get(mPosition).setFriend("2");
							} else {
								User friend = mFriends.get(group).get(mPosition);
								friend.setFriend("2");
								DbManage.getInstance(AddFriendActivity.this).updateFriendById(friend.getUserId(), "2");
							}
							// Both adapters are refreshed because the same user may show in either
							// list.
							adapter.notifyDataSetChanged();
							searchFriendAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			return childView;
		}

		/***
		 * 当选择子节点的时候，调用该方法
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; only the add button inside each row reacts.
			return false;
		}
	}

	/**
	 * True only when an active network exists and reports connected; no active network counts as
	 * offline.
	 */
	private boolean checkNetworkConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Holder for group header views, kept in the view's tag so recycled headers skip findViewById.
	 */
	private class AddFriendGroupViewHolder {
		TextView friendTitle;
		ImageView groupIndicator;

		public AddFriendGroupViewHolder(View v) {
			friendTitle = (TextView) v.findViewById(R.id.txt_addFriendActivity_friendTitle);
			groupIndicator = (ImageView) v.findViewById(R.id.imv_addFriendActivity_groupIndicator);
		}
	}

	/**
	 * Holder shared by both adapters' rows, which inflate the same child layout; viewAnimator's
	 * three children show the three status states.
	 */
	private class AddFriendChildViewHolder {
		ImageView friendPhoto;
		TextView friendName;
		ImageView addFriend;
		ViewAnimator viewAnimator;

		public AddFriendChildViewHolder(View v) {
			friendPhoto = (ImageView) v.findViewById(R.id.imv_addFriendActivity_friendPhoto);
			friendName = (TextView) v.findViewById(R.id.txt_addFriendActivity_friendName);
			addFriend = (ImageView) v.findViewById(R.id.imv_addFriendActivity_addFriend);
			viewAnimator = (ViewAnimator) v.findViewById(R.id.addFriendActivity_viewAnimator);
		}
	}

	/**
	 * Resource id 0 is passed because getView always inflates its own layout rather than letting
	 * ArrayAdapter do it.
	 */
	private class SearchFriendAdapter extends ArrayAdapter<User> {

		public SearchFriendAdapter(Context context, List<User> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddFriendChildViewHolder childViewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.im_list_item_child, parent, false);
				childViewHolder = new AddFriendChildViewHolder(convertView);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (AddFriendChildViewHolder) convertView.getTag();
			}
			final User user = getItem(position);
			childViewHolder.friendName.setText(user.getAlias());
			// Status comes only from the in-memory user; unlike the group list, nothing is read
			// from or written to the database here.
			if (TextUtils.equals(user.getFriend(), "1")) {
				childViewHolder.viewAnimator.setDisplayedChild(1);
			} else if (TextUtils.equals(user.getFriend(), "2")) {
				childViewHolder.viewAnimator.setDisplayedChild(2);
			} else {
				childViewHolder.viewAnimator.setDisplayedChild(0);
			}
			GlideUtils.loadImage(GlideUtils.getRequestManager(AddFriendActivity.this), user.getHeadUrl(),
					childViewHolder.friendPhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);
			// 设置按钮观察者
			childViewHolder.addFriend.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkNetworkConnection() == false) {
						ToastUtils.show(AddFriendActivity.this, "验证失败，请检查网络");
					} else {
						boolean b = DbManage.getInstance(AddFriendActivity.this)
								.isHasNewFriendRequestMsgByName(user.getUserId());
						if (b) {
							// Built with the default dialog theme, unlike the group list's Holo
							// light theme.
							AlertDialog.Builder builder = new AlertDialog.Builder(AddFriendActivity.this);
							builder.setTitle("系统提示");
							builder.setMessage("有此好友尚未处理的请求");
							builder.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent friendRequest = new Intent(AddFriendActivity.this,
											FriendRequestActivity.class);
									startActivity(friendRequest);
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							});
							AlertDialog dialog = builder.create();
							dialog.getWindow()
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
							dialog.show();

						} else {
							// Sets mPosition and toFriend from this row but does not set group.
							mPosition = position;
							String userId = user.getUserId();
							toFriend = userId;
							// Only the in-memory status is captured; a failed request restores it
							// and refreshes the search list alone.
							final String friendBefore = user.getFriend();
							new Thread(new Runnable() {
								public void run() {
									try {
										String userName = AccentZSharedPreferences.getUserName(AddFriendActivity.this);
										EMContactManager.getInstance().addContact(toFriend, userName + "|" + toFriend);
									} catch (Exception e) {
										runOnUiThread(new Runnable() {
											public void run() {
												user.setFriend(friendBefore);
												searchFriendAdapter.notifyDataSetChanged();
												ToastUtils.show(AddFriendActivity.this, "操作失败，请检查网络");
											}
										});
									}
								}
							}).start();
							// When searching, position indexes searchedFriends directly, since
							// that list backs this adapter.
							if (isSearch) {
								searchedFriends.get(mPosition).setFriend("2");
							} else {
								mFriends.get(group).get(mPosition).setFriend("2");
							}
							adapter.notifyDataSetChanged();
							searchFriendAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			return convertView;
		}
	}
}
