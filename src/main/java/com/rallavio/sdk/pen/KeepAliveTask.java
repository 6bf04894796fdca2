/*
 * Timer task that, on each run, asks the pen for its battery level when the current pen is an
 * ADP_611 or ADP_612, and otherwise only logs.
 */
package com.rallavio.sdk.pen;

import android.util.Log;

import java.util.TimerTask;

final class KeepAliveTask extends TimerTask {
	final PenManager.SessionTimerThread timerThread;
	KeepAliveTask(final PenManager.SessionTimerThread timerThread) { this.timerThread = timerThread; }

	public final void run() {
		if ((timerThread.penManager.mCurPen.mPenType == PGPen.PEN_TYPE.ADP_611)
				|| (timerThread.penManager.mCurPen.mPenType == PGPen.PEN_TYPE.ADP_612)) {
			PenManager.penInterface.penBatteryInfoReq();
		} else {
			Log.e("PenManager", "Not Support Type");
		}
	}
}
