/*
 * Handles the server reply to a single pen report. On success it reads the "response" field and
 * decrypts it with CipherKeys.key, using the IV derived from that same key. If errCode is "0", it
 * deletes the local rows that hold this pen's serial number, so the next registerStoredPens run no
 * longer reads them.
 */
package com.minobex.digitalpen.main;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.crypto.AesUtil;
import com.minobex.digitalpen.common.CipherKeys;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.storage.PenInfo2;
import com.minobex.digitalpen.storage.PenInfoDao;

import org.apache.http.Header;
import org.json.JSONObject;

final class PenDeleteHandler extends TextHttpResponseHandler {

	/**
	 * Pen whose serial number selects the rows to delete; one handler is created per pen request.
	 */
	private final PenInfo2 penInfo;

	PenDeleteHandler(MinobexSdkReceiver receiver, PenInfo2 p) {
		this.penInfo = p;
	}

	/**
	 * A failed request leaves the row in place, so the pen is reported again on a later
	 * connectivity change.
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			if (!TextUtils.isEmpty(responseString)) {
				JSONObject obj = new JSONObject(responseString);
				final String response = obj.optString("response");
				final String str = AesUtil.decrypt(response, CipherKeys.key,
						AesUtil.extractIv(CipherKeys.key));
				LogUtil.d("response str==" + str);
				JSONObject auth = new JSONObject(str);
				final String code = auth.optString("errCode");
				// Only errCode "0" deletes; a missing code or any other value keeps the row.
				if (!TextUtils.isEmpty(code) && code.equals("0")) {
					if (MinobexManager.mContext != null) {
						PenInfoDao df = new PenInfoDao(MinobexManager.mContext);
						String penSerialNum = penInfo.penSerialNum;
						SQLiteDatabase db = df.dbHelper.getWritableDatabase();
						db.delete("peninfo", "penSerialNum=?", new String[]{penSerialNum});
						db.close();
					}
				}
			}
		} catch (Exception e) {
			// Parse or decryption errors are printed and otherwise ignored, leaving the row
			// stored.
			e.printStackTrace();
		}
	}

}
