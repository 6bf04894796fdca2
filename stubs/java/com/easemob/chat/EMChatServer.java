// Part of the Easemob chat stand-in (the SDK is not served): what the chat server keeps, in this
// process's memory: the accounts and their passwords, each user's contacts, the contact requests
// still unanswered, and the events (messages, contact news) waiting for a user until that user
// is signed in here. The app's backend registers each of its users with the chat; here an
// account is made at its first sign-in, and later sign-ins check its password.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class EMChatServer {
	static final EMChatServer instance = new EMChatServer();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** Invitee → (inviter → reason). */
	private final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
	private final Map<String, List<Runnable>> waiting = new HashMap<String, List<Runnable>>();

	synchronized boolean signIn(String user, String password) {
		String known = passwords.get(user);
		if (known == null) {
			passwords.put(user, password);
			return true;
		}
		return known.equals(password);
	}

	synchronized Set<String> contacts(String user) {
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}

	synchronized Map<String, String> requests(String invitee) {
		Map<String, String> map = requests.get(invitee);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			requests.put(invitee, map);
		}
		return map;
	}

	/** Queues an event for the user; EMChatManager hands it over once the user is signed in. */
	synchronized void post(String user, Runnable event) {
		List<Runnable> list = waiting.get(user);
		if (list == null) {
			list = new ArrayList<Runnable>();
			waiting.put(user, list);
		}
		list.add(event);
	}

	synchronized List<Runnable> take(String user) {
		List<Runnable> list = waiting.remove(user);
		return list != null ? list : new ArrayList<Runnable>();
	}
}
