// Stand-in for the Easemob chat SDK's EMChatDB (not served): the SDK's message store on this
// device, kept in memory: each user's conversations, under the user who is signed in (messages
// stored while nobody is signed in go to a store of their own).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

class EMChatDB {
	private static EMChatDB instance;

	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();

	static synchronized EMChatDB getInstance() {
		if (instance == null) {
			instance = new EMChatDB();
		}
		return instance;
	}

	/** The user's conversations by name (the table itself); null stands for nobody. */
	synchronized Hashtable<String, EMConversation> conversations(String user) {
		String key = user != null ? user : "";
		Hashtable<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	synchronized Hashtable<String, EMConversation> conversations() {
		return conversations(EMChatManager.getInstance().getCurrentUser());
	}

	synchronized EMConversation conversation(String user, String name) {
		Hashtable<String, EMConversation> store = conversations(user);
		EMConversation conversation = store.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name);
			store.put(name, conversation);
		}
		return conversation;
	}

	/** Stores a message in its conversation as it is, without telling anyone. */
	void importMessage(EMMessage message) {
		conversation(EMChatManager.getInstance().getCurrentUser(), message.conversationName()).addMessage(message);
	}
}
