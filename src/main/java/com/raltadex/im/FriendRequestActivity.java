/*
 * Lists stored friend_request messages in reverse cursor order and lets the user accept or refuse
 * each one still undecided. The list reloads on every resume and on each EventBus MsgUpdate of
 * that type; the activity registers in onCreate and unregisters in onDestroy. A decision calls the
 * contact manager on a new thread. On success it writes "1" or "-1" to the database on the UI
 * thread and reloads; on any exception it shows a toast and leaves the row undecided.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.easemob.chat.EMContactManager;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.model.Msg;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求: 收到的请求 (friend_request 消息), 未处理的可以同意或拒绝 (状态 0 未处理, 1 已同意, -1 已拒绝).
 */
public class FriendRequestActivity extends FragmentActivity {

	/** 看过了好友请求 (系统消息界面据此刷新未读数) */
	public static boolean isRead = false;

	/**
	 * Backing list handed to the ArrayAdapter; refresh changes it in place and then notifies the
	 * adapter.
	 */
	private final List<Msg> mRequests = new ArrayList<Msg>();
	private FriendRequestAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friend_request);
		findViewById(R.id.imv_friendRequestActivity_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new FriendRequestAdapter();
		((ListView) findViewById(R.id.friendRequestActivityListView)).setAdapter(adapter);
		// Registered only after the adapter exists, because the event handler's refresh uses it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		DbManage.getInstance(this).resetNewFriendRequest();
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isRead = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * onEventMainThread names make EventBus deliver on the main thread, so refresh may touch
	 * views; other message types are ignored.
	 */
	public void onEventMainThread(MsgUpdate msg) {
		if (TextUtils.equals(msg.getType(), "friend_request")) {
			refresh();
		}
	}

	private void refresh() {
		mRequests.clear();
		// The finally block closes the cursor even if reading a row throws.
		MsgDbHelper.MsgCursor cursor = DbManage.getInstance(this).getDbHelper().queryFriendRequestMsg();
		try {
			while (cursor.moveToNext()) {
				// Inserting at 0 reverses the cursor order: rows A, B, C become C, B, A.
				mRequests.add(0, cursor.getMsg());
			}
		} finally {
			cursor.close();
		}
		// ViewAnimator child 1 is shown when the list is empty, child 0 otherwise.
		adapter.notifyDataSetChanged();
		((ViewAnimator) findViewById(R.id.viewAnimator_friendRequestActivity))
				.setDisplayedChild(mRequests.isEmpty() ? 1 : 0);
	}

	/**
	 * 同意或拒绝 from 的请求, 成功后记下新状态.
	 */
	private void answer(final String from, final boolean accept) {
		// The contact manager call runs off the main thread; results come back through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (accept) {
						EMContactManager.getInstance().acceptInvitation(from);
					} else {
						EMContactManager.getInstance().refuseInvitation(from);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The new state is saved only after the contact manager call returned
							// without throwing.
							DbManage.getInstance(FriendRequestActivity.this)
									.updateFriendRequdestMsgByUserName(from, accept ? "1" : "-1");
							refresh();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(FriendRequestActivity.this, "操作失败，请检查网络");
						}
					});
				}
			}
		}).start();
	}

	private class FriendRequestAdapter extends ArrayAdapter<Msg> {

		FriendRequestAdapter() {
			// Resource id 0 is unused because getView inflates its own row layout.
			super(FriendRequestActivity.this, 0, mRequests);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.im_list_item_friend_request, parent, false);
			}
			// Recycled rows get fresh listeners each time, so the buttons always act on this row's
			// request.
			final Msg request = getItem(position);
			((TextView) convertView.findViewById(R.id.txt_friendRequestActivity_name)).setText(request.getMsgContent());
			ViewAnimator state = (ViewAnimator) convertView.findViewById(R.id.friendRequestActivity_viewAnimator);
			// "1" shows child 1 and "-1" shows child 2. Anything else, null included, shows child
			// 0 with the buttons.
			if (TextUtils.equals(request.getMsgTypeValue(), "1")) {
				state.setDisplayedChild(1);
			} else if (TextUtils.equals(request.getMsgTypeValue(), "-1")) {
				state.setDisplayedChild(2);
			} else {
				state.setDisplayedChild(0);
			}
			convertView.findViewById(R.id.txt_friendRequestActivity_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sender's name is used both for the contact manager call and as the
					// database key in answer.
					answer(request.getMsgFrom(), true);
				}
			});
			convertView.findViewById(R.id.txt_friendRequestActivity_refuse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(request.getMsgFrom(), false);
				}
			});
			return convertView;
		}
	}
}
