/*
 * Shows and sends the one-to-one conversation with the user given in the "userId" extra. messages
 * is a snapshot of the conversation that refresh rebuilds while resetting its unread count, and
 * the adapter, the long-press popup, copy and delete all index into it by list position. Sending
 * adds the message locally and refreshes, then sends through EMChatManager and refreshes again on
 * the main thread when the callback reports success or failure. A picked picture first goes to
 * SendPictureActivity for preview and is sent only when that screen confirms.
 */
package com.raltadex.im.emchat.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.raltadex.im.ChatPop;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 和一个好友 (extra "userId") 聊天: 文字和图片消息, 长按复制/删除, 点图片看大图, 点文件下载打开.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Request codes told apart in onActivityResult: 1 comes back from the gallery picker, 2 from
	 * the preview screen.
	 */
	public static final int REQUEST_CODE_PICK_PICTURE = 1;
	public static final int REQUEST_CODE_SEND_PICTURE = 2;

	/** 正在聊天的界面 (好友把我删了时关掉它) */
	public static ChatActivity activityInstance = null;

	private String toChatUsername;
	private EMConversation conversation;
	/**
	 * Own list of the conversation's messages; refresh clears and refills it, so a list position
	 * is meaningful only until the next refresh.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText mEditTextContent;
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_chat);
		activityInstance = this;
		// This value serves as the conversation key, the title and the recipient of every message
		// sent from this screen.
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(toChatUsername);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.imv_chatActivity_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = mEditTextContent.getText().toString();
				// Whitespace-only input is ignored, but a non-blank message keeps its surrounding
				// spaces, since s rather than the trimmed text goes into the body.
				if (!TextUtils.isEmpty(s.trim())) {
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
					message.addBody(new TextMessageBody(s));
					sendMessage(message);
					mEditTextContent.setText("");
				}
			}
		});
		findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Text messages get copy and delete in the popup; every other type gets delete
				// only.
				int type = messages.get(position).getType() == EMMessage.Type.TXT ? ChatPop.TYPE_DELETE_COPY
						: ChatPop.TYPE_DELETE;
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// The row's top edge is compared with half the screen height: on a 1920-pixel
				// display a row at y=700 is UPPER_HALF and one at y=1200 is LOWER_HALF; the
				// section is passed to ChatPop with the row as anchor.
				int section = location[1] < getResources().getDisplayMetrics().heightPixels / 2 ? ChatPop.UPPER_HALF
						: ChatPop.LOWER_HALF;
				new ChatPop(position, ChatActivity.this, type).showLikeQuickAction(view, 0, 0, section);
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比主界面的接收者先收到
		filter.setPriority(5);
		registerReceiver(receiver, filter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume picks up messages that arrived while another screen was in
		// front and marks them read.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		// Pairs with registerReceiver in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(receiver);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 复制第 position 条消息的文字
	 */
	public void copyMessageText(int position) {
		// position must index messages as it stood at the last refresh.
		EMMessage message = messages.get(position);
		// Non-text bodies are ignored here; the popup only offers copy for TXT messages anyway.
		if (message.getBody() instanceof TextMessageBody) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(((TextMessageBody) message.getBody()).getMessage());
		}
	}

	/**
	 * 删除第 position 条消息
	 */
	public void deleteMessage(int position) {
		// Removes by message id rather than position, then rebuilds messages so the row
		// disappears.
		conversation.removeMessage(messages.get(position).getMsgId());
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers a cancelled picker or preview and any result without a URI, for both request
		// codes.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_PICK_PICTURE) {
			// 发送前先预览
			Intent intent = new Intent(this, SendPictureActivity.class);
			// The picked URI travels to the preview as a string under PICTURE_RUI.
			intent.putExtra(SendPictureActivity.PICTURE_RUI, data.getData().toString());
			startActivityForResult(intent, REQUEST_CODE_SEND_PICTURE);
		} else if (requestCode == REQUEST_CODE_SEND_PICTURE
				&& SendPictureActivity.PICTURE_SEND_TAG.equals(data.getStringExtra(SendPictureActivity.PICTURE_SEND))) {
			// Reaching here means the preview returned PICTURE_SEND_TAG; the returned URI must
			// become a readable file path for the image body.
			String path = getPath(data.getData());
			// No path or a file that no longer exists ends in a toast and nothing is sent.
			if (path == null || !new File(path).exists()) {
				ToastUtils.show(this, "找不到图片");
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			message.addBody(new ImageMessageBody(new File(path)));
			sendMessage(message);
		}
	}

	/**
	 * file URIs and scheme-less URIs already carry the path; any other URI is resolved through the
	 * MediaStore DATA column of its first row, and null means no cursor, no row or no value.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The message joins the conversation before the network send, so it appears at once; the
	 * callbacks use runOnUiThread so the later refresh touches views on the main thread whichever
	 * thread reports back.
	 */
	private void sendMessage(EMMessage message) {
		message.setTo(toChatUsername);
		conversation.addMessage(message);
		refresh();
		// messages.size() - 1 is the message just added, because refresh has just copied it from
		// the conversation.
		listView.setSelection(messages.size() - 1);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The refresh after the toast lets getView pick up the FAIL status and
						// show the failure text on that row.
						ToastUtils.show(ChatActivity.this, "发送失败 " + error);
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		// Opening, resuming or refreshing the chat counts all of its messages as read.
		conversation.resetUnreadMsgCount();
		messages.clear();
		// messages holds its own copy of the references, so the adapter sees conversation changes
		// only after the next refresh.
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages from the current partner refresh this screen; TextUtils.equals also
			// treats two nulls as equal.
			if (TextUtils.equals(intent.getStringExtra("from"), toChatUsername)) {
				refresh();
				listView.setSelection(messages.size() - 1);
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids do not follow a message across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep the previous message's text, listeners and visibility, which is
			// why every branch below sets them again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.im_row_message, parent, false);
			}
			final EMMessage message = getItem(position);
			// Outgoing messages are aligned right, incoming ones left.
			boolean send = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.timestamp))
					.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getMsgTime()));
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			ImageView picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			TextView status = (TextView) convertView.findViewById(R.id.tv_status);
			// The status text is cleared in all other cases because a recycled row may still show
			// a failure.
			status.setText(send && message.status == EMMessage.Status.FAIL ? "发送失败" : "");
			// 只有文件和图片可以点, 其它的长按交给列表
			content.setOnClickListener(null);
			content.setClickable(false);
			picture.setOnClickListener(null);
			picture.setClickable(false);
			if (message.getBody() instanceof TextMessageBody) {
				content.setVisibility(View.VISIBLE);
				picture.setVisibility(View.GONE);
				content.setText(((TextMessageBody) message.getBody()).getMessage());
			} else if (message.getBody() instanceof ImageMessageBody) {
				final ImageMessageBody body = (ImageMessageBody) message.getBody();
				content.setVisibility(View.GONE);
				picture.setVisibility(View.VISIBLE);
				// The local file is preferred while it still exists; otherwise the remote URL is
				// used both in the row and in the big-image view.
				final File local = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
				final boolean hasLocal = local != null && local.exists();
				GlideUtils.loadImage(GlideUtils.getRequestManager(ChatActivity.this),
						hasLocal ? local.getAbsolutePath() : body.getRemoteUrl(), picture);
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, ShowBigImage.class);
						// ShowBigImage decodes a local file from "uri" and otherwise loads
						// "remotepath", so only one of the two is sent.
						if (hasLocal) {
							intent.putExtra("uri", Uri.fromFile(local));
						} else {
							intent.putExtra("remotepath", body.getRemoteUrl());
						}
						startActivity(intent);
					}
				});
			} else if (message.getBody() instanceof FileMessageBody) {
				final FileMessageBody body = (FileMessageBody) message.getBody();
				content.setVisibility(View.VISIBLE);
				picture.setVisibility(View.GONE);
				content.setText(body.getFileName());
				content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, ShowNormalFileActivity.class);
						// Putting the body into an extra compiles only because FileMessageBody is
						// Parcelable or Serializable.
						intent.putExtra("msgbody", body);
						startActivity(intent);
					}
				});
			} else {
				// Any other body type shows neither text nor picture, leaving only the timestamp
				// and status.
				content.setVisibility(View.GONE);
				picture.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
