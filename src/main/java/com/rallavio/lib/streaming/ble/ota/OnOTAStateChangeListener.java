/*
 * Upgrade events OTAManager reports: start, per-block progress, completion and error; elapsed
 * times are whole seconds.
 */
package com.rallavio.lib.streaming.ble.ota;

public interface OnOTAStateChangeListener {
	void onOTAInitailze(int dataSize, int subBlockSize, int subBlocks);
	void onOTATransferred(int dataSize, int blocks, int elapsedTime);
	void onOTADone(int elapsedTime);
	void onOTAError();
}
