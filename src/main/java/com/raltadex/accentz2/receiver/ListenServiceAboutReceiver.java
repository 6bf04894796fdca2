/*
 * Starts KeepAliveService in response to two broadcasts: the custom action defined here and the
 * system boot-completed action. Any other action is ignored.
 */
package com.raltadex.accentz2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltadex.accentz2.service.KeepAliveService;

public class ListenServiceAboutReceiver extends BroadcastReceiver {
	/**
	 * The incoming intent's action is compared with this string, and a match starts the service.
	 */
	public static final String STOP_SERVICE_ACTION = "com.test.listener.service"; 

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(STOP_SERVICE_ACTION)){ 
			System.out.println("(广播)服务停止了!"); 
			Intent stateIntent1 = new Intent(context, KeepAliveService.class);
			intent.setPackage("com.raltadex.kouyu");
			context.startService(stateIntent1);
		}else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			Intent stateIntent2 = new Intent(context, KeepAliveService.class);
			intent.setPackage("com.raltadex.kouyu");
			context.startService(stateIntent2);
		}
	}
}
