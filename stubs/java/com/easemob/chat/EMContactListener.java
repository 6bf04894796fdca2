// Stand-in for the Easemob chat SDK's EMContactListener (not served): hears the signed-in
// user's contact news (see EMContactManager).
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
