/*
 * Joins the display labels of running processes into one string, skipping the system and phone
 * processes and any process PackagesInfo returns null for.
 */
package com.raltadex.accentz2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 获取正在运行的应用程序，
 * 即出了系统应用，手机预装的应用和从其他地方安装的应用都属于此种
 * 非系统应用
 */
public class GetRunApplicationMsg {
	public static String getRunningProcess(Context context){
		StringBuilder strBuild = new StringBuilder();
		PackagesInfo pi = new PackagesInfo(context);
		 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		 	//所有正在运行的进程，不只是应用程序
		 List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();
		 for(ActivityManager.RunningAppProcessInfo ra : run){
				// Every label is followed by a comma, so two matches give A,B, and none gives an
				// empty string.
				if((!ra.processName.equals("system")
				 && !ra.processName.equals("com.android.phone"))){
					//进一步筛选，只显示第三方应用程序
					if(pi.getInfo(ra.processName) != null){
						//得到应用程序名
							strBuild.append(pi.getInfo(ra.processName)
							 .loadLabel(pm).toString()+",");
					}
					
				}
		 }
		 String content = strBuild.toString();
		 run.clear();
		return content;
	}
}
