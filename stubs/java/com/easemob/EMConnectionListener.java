// Stand-in for the Easemob chat SDK's EMConnectionListener (not served): hears the chat
// connection come up and go down.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
