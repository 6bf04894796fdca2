/*
 * Handles the HTTP reply. On success it reads the JSON field "response", decrypts it with AES
 * using CipherKeys.key, and logs the plaintext. Failures are ignored.
 */
package com.minobex.digitalpen.connect;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.minobex.digitalpen.common.CipherKeys;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.crypto.AesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @描述: 解密并打印手写笔日志上报的响应
 */
final class PenResponseHandler extends TextHttpResponseHandler {

	PenResponseHandler(final PenBLEManager penManager) {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		if (!TextUtils.isEmpty(responseString)) {

			try {
				// optString yields an empty string when the field is missing, and that string
				// still goes to decrypt.
				String str = new JSONObject(responseString).optString("response");
				// The IV is derived from the same key by AesUtil.extractIv.
				str = AesUtil.decrypt(str, CipherKeys.key,
						AesUtil.extractIv(CipherKeys.key));
				LogUtil.d("pen log response str==" + str);
			} catch (Exception e) {
				// Bad JSON or a failed decrypt is printed and dropped; nothing is rethrown.
				e.printStackTrace();
			}

		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
	}

}
