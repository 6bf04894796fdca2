// Stand-in for the Easemob chat SDK's EMContactManager (not served): the signed-in user's
// contacts and contact requests, kept by EMChatServer. A request (addContact) reaches the other
// user's listener as onContactInvited; accepting makes both contacts (the inviter hears
// onContactAgreed, both hear onContactAdded); refusing tells the inviter onContactRefused;
// deleting removes both sides and tells the other onContactDeleted. News for a user who is not
// signed in here waits for that user's next sign-in; listener calls run on the main thread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static EMContactManager instance;

	private volatile EMContactListener listener;

	public static synchronized EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		EMChatServer server = EMChatServer.instance;
		synchronized (server) {
			return new ArrayList<String>(server.contacts(me()));
		}
	}

	public void addContact(final String toAddUsername, final String reason) throws EaseMobException {
		final String me = me();
		if (me.equals(toAddUsername)) {
			throw new EaseMobException("can't add oneself");
		}
		EMChatServer server = EMChatServer.instance;
		synchronized (server) {
			server.requests(toAddUsername).put(me, reason);
		}
		tell(toAddUsername, () -> {
			EMContactListener l = listener;
			if (l != null) {
				l.onContactInvited(me, reason);
			}
		});
	}

	public void acceptInvitation(final String username) throws EaseMobException {
		final String me = me();
		EMChatServer server = EMChatServer.instance;
		synchronized (server) {
			if (server.requests(me).remove(username) == null) {
				throw new EaseMobException("no request from " + username);
			}
			server.contacts(me).add(username);
			server.contacts(username).add(me);
		}
		tell(username, () -> {
			EMContactListener l = listener;
			if (l != null) {
				l.onContactAgreed(me);
				l.onContactAdded(Collections.singletonList(me));
			}
		});
		tell(me, () -> {
			EMContactListener l = listener;
			if (l != null) {
				l.onContactAdded(Collections.singletonList(username));
			}
		});
	}

	public void refuseInvitation(final String username) throws EaseMobException {
		final String me = me();
		EMChatServer server = EMChatServer.instance;
		synchronized (server) {
			if (server.requests(me).remove(username) == null) {
				throw new EaseMobException("no request from " + username);
			}
		}
		tell(username, () -> {
			EMContactListener l = listener;
			if (l != null) {
				l.onContactRefused(me);
			}
		});
	}

	public void deleteContact(final String username) throws EaseMobException {
		final String me = me();
		EMChatServer server = EMChatServer.instance;
		synchronized (server) {
			server.contacts(me).remove(username);
			server.contacts(username).remove(me);
		}
		tell(username, () -> {
			EMContactListener l = listener;
			if (l != null) {
				l.onContactDeleted(Collections.singletonList(me));
			}
		});
	}

	private static String me() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
		}
		return me;
	}

	private static void tell(String user, Runnable event) {
		EMChatServer.instance.post(user, event);
		EMChatManager.getInstance().handOver();
	}
}
