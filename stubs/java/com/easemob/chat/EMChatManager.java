// Stand-in for the Easemob chat SDK's EMChatManager (not served): a small working chat service
// inside the app's process. Sign-in and sign-out; sending: a sent message is stored in its
// conversation and goes to the receiver, who gets it at once when signed in here, else at the
// next sign-in (EMChatServer keeps it); receiving: the message is stored (unread) in the
// receiver's conversation and an ordered broadcast (getNewMessageBroadcastAction, extras
// "msgid" and "from") tells the app; a command message is not stored, its broadcast
// (getCmdMessageBroadcastAction) carries the message as "message". Broadcasts and listener calls
// run on the main thread once the app has called EMChat.setAppInited; the callbacks of login,
// logout and sendMessage run on the chat's own thread, as the SDK's do.
package com.easemob.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static EMChatManager instance;

	private volatile String currentUser;
	/** Events handed to the main thread; handing is true while it works through them. */
	private final Queue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private boolean handing;
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "EMChat");
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	/** Signs the user in (another signed-in user is signed out first). */
	public void login(final String username, final String password, final EMCallBack callback) {
		worker.execute(() -> {
			if (!EMChatServer.instance.signIn(username, password)) {
				callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
				return;
			}
			currentUser = username;
			for (final EMConnectionListener listener : connectionListeners) {
				onMain(listener::onConnected);
			}
			handOver();
			callback.onSuccess();
		});
	}

	public void logout() {
		currentUser = null;
	}

	/** The callback may be null. */
	public void logout(final EMCallBack callback) {
		worker.execute(() -> {
			logout();
			if (callback != null) {
				callback.onSuccess();
			}
		});
	}

	/** A listener added while signed in hears onConnected at once. */
	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
		if (isConnected()) {
			onMain(listener::onConnected);
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + packageName();
	}

	private static String packageName() {
		Context context = EMChat.getInstance().getContext();
		return context != null ? context.getPackageName() : "";
	}

	/** The signed-in user's conversations (a copy of the table). */
	public Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(EMChatDB.getInstance().conversations());
	}

	/** Made empty if there is none yet. */
	public EMConversation getConversation(String username) {
		return EMChatDB.getInstance().conversation(currentUser, username);
	}

	public boolean deleteConversation(String username) {
		return EMChatDB.getInstance().conversations().remove(username) != null;
	}

	/** Null if no conversation of the signed-in user holds it. */
	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : EMChatDB.getInstance().conversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : EMChatDB.getInstance().conversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Sends on the chat's thread; the callback hears the outcome. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		worker.execute(() -> {
			try {
				sendMessage(message);
				callback.onSuccess();
			} catch (EaseMobException e) {
				callback.onError(e.getErrorCode(), e.getMessage());
			}
		});
	}

	/**
	 * Sends from the signed-in user to getTo(): the message (not a command) is stored in its
	 * conversation, a file is put in the chat's storage (its remote URL), and a one-to-one
	 * message goes to the receiver. Status ends SUCCESS, or FAIL with the exception.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		String me = currentUser;
		if (me == null) {
			throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
		}
		message.from = me;
		message.direct = EMMessage.Direct.SEND;
		message.status = EMMessage.Status.INPROGRESS;
		if (message.type != EMMessage.Type.CMD) {
			EMChatDB.getInstance().conversation(me, message.to).addMessage(message);
		}
		try {
			if (message.body instanceof FileMessageBody && ((FileMessageBody) message.body).remoteUrl == null) {
				upload(message, (FileMessageBody) message.body);
			}
		} catch (EaseMobException e) {
			message.status = EMMessage.Status.FAIL;
			throw e;
		}
		message.status = EMMessage.Status.SUCCESS;
		if (message.chatType == EMMessage.ChatType.Chat) {
			final String to = message.to;
			final EMMessage received = message.copy();
			received.direct = EMMessage.Direct.RECEIVE;
			received.unread = true;
			if (received.body instanceof FileMessageBody) {
				FileMessageBody body = (FileMessageBody) received.body;
				File dir = EMChatConfig.getInstance().downloadDir(to);
				body.localUrl = dir != null ? new File(dir, body.fileName).getAbsolutePath() : null;
			}
			EMChatServer.instance.post(to, () -> receive(to, received));
			handOver();
		}
	}

	private static void upload(EMMessage message, FileMessageBody body) throws EaseMobException {
		File source = new File(body.localUrl);
		File dir = EMChatConfig.getInstance().storageDir();
		if (!source.isFile()) {
			throw new EaseMobException(EMError.FILE_NOT_FOUND, "file not found: " + body.localUrl);
		}
		if (dir == null) {
			throw new EaseMobException("EMChat.init was not called");
		}
		File stored = new File(dir, message.msgId + "_" + body.fileName);
		dir.mkdirs();
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(stored)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			throw new EaseMobException("upload failed: " + e.getMessage());
		}
		body.remoteUrl = stored.toURI().toString();
	}

	/** Runs on the main thread for the signed-in receiver. */
	private static void receive(String user, EMMessage message) {
		Context context = EMChat.getInstance().getContext();
		Intent intent;
		if (message.type == EMMessage.Type.CMD) {
			intent = new Intent(getInstance().getCmdMessageBroadcastAction());
			intent.putExtra("msgid", message.msgId);
			intent.putExtra("message", message);
		} else {
			EMChatDB.getInstance().conversation(user, message.conversationName()).addMessage(message);
			intent = new Intent(getInstance().getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.msgId);
			intent.putExtra("from", message.from);
		}
		if (context != null) {
			intent.setPackage(context.getPackageName());
			context.sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * Hands the signed-in user's waiting events (messages, contact news) to the main thread,
	 * once the app is ready for them.
	 */
	void handOver() {
		String user = currentUser;
		if (user != null && EMChat.getInstance().isAppInited()) {
			events.addAll(EMChatServer.instance.take(user));
			onMain(() -> {
				if (!handing) {
					handing = true;
					nextEvent();
				}
			});
		}
	}

	/** One event a turn of the main thread, so each broadcast reaches its receivers before the next. */
	private void nextEvent() {
		Runnable event = events.poll();
		if (event == null) {
			handing = false;
			return;
		}
		event.run();
		onMain(this::nextEvent);
	}

	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
