/*
 * Lists every conversation that has at least one message, newest last message first, with the
 * friend's alias when known, a one-line digest, the time and an unread count. refresh rebuilds the
 * list on every resume and whenever the EventBus delivers the string "messageChange"; tapping a
 * row opens ChatActivity for that user. When nothing is listed, tapping the empty hint sends the
 * host activity to its friends tab.
 */
package com.raltadex.im.emchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.raltadex.im.FriendsChatActivity;
import com.raltadex.im.MyMessageActivity;
import com.raltadex.im.model.User;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表: 每个有消息的会话一行 (好友, 最后一条消息, 时间, 未读数), 最近的在上面.
 * 没有会话时点提示去好友列表.
 */
public class ChatAllHistoryFragment extends Fragment {

	/**
	 * Backing list shared with ConversationAdapter; refresh changes it in place, so the adapter is
	 * notified after each rebuild.
	 */
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration spans onCreate to onDestroy, so events can arrive before onCreateView has
		// built the adapter, which onEventMainThread checks for.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.im_fragment_conversation_history, container, false);
		ListView listView = (ListView) v.findViewById(R.id.list);
		emptyView = (TextView) v.findViewById(R.id.txt_chatHistory_empty);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The conversation's user name becomes the "userId" ChatActivity chats with.
				intent.putExtra("userId", adapter.getItem(position).getUserName());
				startActivity(intent);
			}
		});
		// Only MyMessageActivity and FriendsChatActivity hosts are handled; in any other activity
		// the tap does nothing.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去好友标签找人聊天
				if (getActivity() instanceof MyMessageActivity) {
					((MyMessageActivity) getActivity()).switchTab();
				} else if (getActivity() instanceof FriendsChatActivity) {
					((FriendsChatActivity) getActivity()).searchHandler
							.sendEmptyMessage(FriendsChatActivity.SWITCH_TO_FRIENDS);
				}
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 主界面收到新消息时发 "messageChange"
	 */
	public void onEventMainThread(String event) {
		// Every String event posted on the default bus reaches this method, so the value is
		// checked; adapter is null until the view exists.
		if ("messageChange".equals(event) && adapter != null) {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping conversations without a last message also keeps the comparator and getView
			// from reading a null message.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Arguments are reversed for descending order: for last-message times 2000 and
				// 1000, Long.compare(1000, 2000) is -1, so the 2000 conversation sorts first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
		// The tappable hint appears only when no conversation qualified.
		emptyView.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the message text itself, a fixed tag for an image, or a tag plus file name for a
	 * file; any other body type gives an empty string.
	 */
	static String digest(EMMessage message) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		} else if (message.getBody() instanceof ImageMessageBody) {
			return "[图片]";
		} else if (message.getBody() instanceof FileMessageBody) {
			return "[文件] " + ((FileMessageBody) message.getBody()).getFileName();
		}
		return "";
	}

	private class ConversationAdapter extends ArrayAdapter<EMConversation> {

		ConversationAdapter() {
			// Passing conversationList itself makes the adapter read the list refresh fills; the 0
			// resource is never used because getView inflates its own row.
			super(getActivity(), 0, conversationList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.im_row_chat_history, parent, false);
			}
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			// Friends are looked up by chat user name; users not in the map are shown by that raw
			// name.
			User friend = AccentZApplication.getInstance().getKouyuFriendsMap().get(conversation.getUserName());
			((TextView) convertView.findViewById(R.id.name)).setText(friend != null ? friend.getAlias() : conversation.getUserName());
			((TextView) convertView.findViewById(R.id.message)).setText(digest(last));
			((TextView) convertView.findViewById(R.id.time))
					.setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// INVISIBLE rather than GONE keeps the badge's space in the row layout when there is
			// nothing unread.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
