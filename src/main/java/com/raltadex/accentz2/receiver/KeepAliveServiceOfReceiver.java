/*
 * Starts KeepAliveService every time this receiver gets a broadcast, whatever the intent's action
 * is.
 */
package com.raltadex.accentz2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltadex.accentz2.service.KeepAliveService;

public class KeepAliveServiceOfReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, KeepAliveService.class));
	}
}
