/*
 * Callbacks a streaming connection uses to report connect and disconnect events.
 */
package com.minobex.digitalpen.connect;

/**
 * 连接彙報
 * 
 * 
 */
public interface OnStreamingConnectionListeneter {
	
	/**
	 * @param event
	 *            连接事件
	 */
	public void onConnected(int event);
	
	public int onDisconnected();

}
