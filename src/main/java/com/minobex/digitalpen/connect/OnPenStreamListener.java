package com.minobex.digitalpen.connect;

/**
 * The pen's stream and status as the app receives them from PenBLEManager (the BLE pen) or
 * PenServiceManager (the pen service).
 */
public interface OnPenStreamListener {

	void onNewSession(long sessionCode, int bookNum, int pageNum, String pageAddress, String owner);

	void onPendown();

	/**
	 * x and y arrive as signed 16-bit values.
	 */
	void onCoord(long sessionCode, long pageCode, short x, short y, int force);

	void onNoCoord(int event);

	void onPenup();

	void onDisconnected();

	/**
	 * The level is passed on as the pen reports it. No range is checked.
	 */
	void onRemainBattery(int level);

	void onMemoryFillLevel(int level);
}
