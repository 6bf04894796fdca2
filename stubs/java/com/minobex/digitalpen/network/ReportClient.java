// Stand-in for the Minobex SDK's registration and report server client (the maker's server,
// not reachable here). Every request is refused: the handler gets a failure and nothing is sent.
package com.minobex.digitalpen.network;

import com.loopj.android.http.ResponseHandlerInterface;
import com.minobex.digitalpen.storage.PenInfo2;
import com.minobex.digitalpen.storage.SdkInfo;

import java.io.IOException;

public class ReportClient {
	private static final ReportClient instance = new ReportClient();

	public static ReportClient getInstance() {
		return instance;
	}

	public void reportAppRegistration(SdkInfo sdkInfo, ResponseHandlerInterface handler) {
		refuse(handler);
	}

	public void reportPenUse(PenInfo2 penInfo, ResponseHandlerInterface handler) {
		refuse(handler);
	}

	private static void refuse(ResponseHandlerInterface handler) {
		handler.sendFailureMessage(403, null, null, new IOException("the SDK's report server refuses"));
	}
}
