/*
 * Reacts to connectivity broadcasts. When the network is available, it looks up this device's
 * stored SDK record. If that record has no registration id, it requests one from the server;
 * otherwise it reports each pen saved in the local table. Registration runs asynchronously through
 * SdkRegisterHandler, which stores the returned id and then calls registerStoredPens, so pens are
 * reported only once an id exists. Each pen report gets its own PenDeleteHandler, which deletes
 * rows with that pen's serial number when the server reports success.
 */
package com.minobex.digitalpen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.common.CommonUtil;
import com.minobex.digitalpen.network.ReportClient;
import com.minobex.digitalpen.storage.PenInfo2;
import com.minobex.digitalpen.storage.PenInfoDao;
import com.minobex.digitalpen.storage.SdkInfo;
import com.minobex.digitalpen.storage.SdkInfoDao;

import java.util.ArrayList;
import java.util.List;

public class MinobexSdkReceiver extends BroadcastReceiver {

	public MinobexSdkReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored. Work starts only for a connectivity change when the network
		// check also passes.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (CommonUtil.checkNetWorkStatus()) {
				SdkInfoDao sdkD = new SdkInfoDao(MinobexManager.mContext);
				// The SDK record is looked up by the identifier from CommonUtil.getIMEI; with no
				// record, nothing is registered or reported.
				SdkInfo sdkInfo = sdkD.findSdkInfoBySerial(CommonUtil.getIMEI(MinobexManager.mContext));
				if (sdkInfo != null) {
					SdkRegisterHandler handler = new SdkRegisterHandler(this, sdkInfo, sdkD);
					// A null or empty regId means the SDK is not registered yet, so registration
					// is requested first and the pens are reported later from the handler's
					// success callback.
					if (TextUtils.isEmpty(sdkInfo.regId)) {
						ReportClient.getInstance().reportAppRegistration(sdkInfo, handler);
					} else {
						registerStoredPens(sdkInfo.regId);
					}
				}
			}
		}

	}

	/*向服务注册该SDK端的点笔*/
	public final void registerStoredPens(String regId) {
		PenInfoDao penD = new PenInfoDao(MinobexManager.mContext);
		SQLiteDatabase db = penD.dbHelper.getReadableDatabase();
		// Reads every stored pen, newest id first; the column order here fixes the indices used by
		// the getters below.
		final Cursor cursor = db.query(false, "PenInfo", new String[]{"sdkId", "type", "name", "version", "mac", "serialNum", "regId", "penSerialNum"}, null, null, null, null, "id DESC", null);
		List<PenInfo2> pens = new ArrayList<PenInfo2>();
		while (cursor.moveToNext()) {
			PenInfo2 penInfo = new PenInfo2();
			penInfo.sdkId = cursor.getString(0);
			penInfo.type = cursor.getInt(1);
			penInfo.name = cursor.getString(2);
			penInfo.version = cursor.getString(3);
			penInfo.mac = cursor.getString(4);
			penInfo.serialNum = cursor.getString(5);
			penInfo.regId = cursor.getString(6);
			penInfo.penSerialNum = cursor.getString(7);
			pens.add(penInfo);
		}
		cursor.close();
		db.close();
		if (pens.size() > 0) {
			for (int i = 0; i < pens.size(); i++) {
				PenInfo2 penInfo = pens.get(i);
				// Each pen is reported under the SDK's current regId, replacing whatever regId its
				// row held.
				penInfo.regId = regId;
				PenDeleteHandler handler = new PenDeleteHandler(this, penInfo);
				// One request is sent per pen without waiting for replies; an empty table sends
				// none.
				ReportClient.getInstance().reportPenUse(penInfo, handler);
			}
		}
	}

}
