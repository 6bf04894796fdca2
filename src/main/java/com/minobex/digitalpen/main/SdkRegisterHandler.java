/*
 * Handles the server reply to SDK registration. It decrypts the "response" field and takes data.id
 * as the registration id. It saves that id on the SdkInfo row matching the serial number, then
 * reports the stored pens through the receiver. Once the id is written, later connectivity changes
 * skip registration and go straight to pen reporting.
 */
package com.minobex.digitalpen.main;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.TextHttpResponseHandler;
import com.minobex.digitalpen.crypto.AesUtil;
import com.minobex.digitalpen.common.CipherKeys;
import com.minobex.digitalpen.common.LogUtil;
import com.minobex.digitalpen.storage.SdkInfo;
import com.minobex.digitalpen.storage.SdkInfoDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class SdkRegisterHandler extends TextHttpResponseHandler {

    private final SdkInfo sdkInfo;
    private final SdkInfoDao sdkInfoDao;
    /**
     * Receiver that created this handler; used only to start pen reporting once the id is stored.
     */
    private MinobexSdkReceiver receiver;

    SdkRegisterHandler(MinobexSdkReceiver receiver, SdkInfo sdkInfo, SdkInfoDao sdkInfoDao) {
        this.receiver = receiver;
        this.sdkInfo = sdkInfo;
        this.sdkInfoDao = sdkInfoDao;
    }

    /**
     * Nothing is retried here; the SDK row keeps an empty regId, so registration is requested
     * again on the next connectivity change.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject obj = new JSONObject(responseString);
            String response = obj.optString("response");
            String str = AesUtil.decrypt(response, CipherKeys.key,
                    AesUtil.extractIv(CipherKeys.key));
            LogUtil.d("response str==" + str);
            JSONObject auth = new JSONObject(str);
            JSONObject data = auth.optJSONObject("data");
            // Without a data object, nothing is saved or reported.
            if (data != null) {
                try {
                    // getString throws when id is absent; the inner catch prints the error, so
                    // neither the update nor pen reporting happens.
                    String regId = data.getString("id");
                    sdkInfo.regId = regId;
                    SQLiteDatabase db = sdkInfoDao.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("regId", sdkInfo.regId);
                    // Updates by serialNum, the same value the receiver used to find this record.
                    db.update("SdkInfo", values, "serialNum=?", new String[]{sdkInfo.serialNum});
                    db.close();
                    // Pen reporting starts only after the id is written, so every pen request
                    // carries this new id.
                    receiver.registerStoredPens(regId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
