package com.rallavio.sdk.pen;

/**
 * Receives the pen's stream in order: a new session, then pen-down, coordinates and pen-up for
 * each stroke, no-coordinate events, and a disconnect (PenManager's stream queue delivers them).
 */
public interface OnPenStreamListener {

	int onNewSession(long lSessionCode, short nBookNum, short nPageNum, String sPageAddress, String sOwner);

	/**
	 * Same as the five-argument form plus sessionType. Implementers must supply both.
	 */
	int onNewSession(long lSessionCode, short nBookNum, short nPageNum, String sPageAddress, String sOwner, int sessionType);

	int onPendown(byte nForce);

	/**
	 * seq here and in onNoCoord is a byte, so as a running count it wraps within 256 values.
	 */
	int onCoord(long lSessionCode, long lPageCode, short nX, short nY, byte nForce, byte seq, boolean isHover);

	int onNoCoord(short nEvent, byte seq);

	int onPenup(byte nCurFsr);

	int onDisconnected();
}
