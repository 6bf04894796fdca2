/*
 * Polls the pen for its information once a second until gotNewSession is true, stopping after ten
 * requests; the closing log line is written either way.
 */
package com.rallavio.sdk.pen;

import com.rallavio.lib.log.LOG;

final class SessionStarter implements Runnable {
	final PenManager penManager;
	SessionStarter(final PenManager penManager) { this.penManager = penManager; }

	public final void run() {
		int nRetry = 0;
		while(!penManager.gotNewSession) {
			LOG.d("PenManager", "PGSDK:CMD:PEN_INFO:DEBUG - penGetPenInfo() retry : " + nRetry++);
			PenManager.penInterface.penPenInfoReq();
			// Interrupts are ignored, so polling continues.
			try { Thread.sleep(1000); } catch (InterruptedException e) {}
			if (nRetry == 10)
				break;
		}
		LOG.d("PenManager", "PGSDK:CMD:PEN_INFO:DEBUG - Got PenInfo!!!");		
	}
}
