/*
 * Takes one snapshot of the installed applications when built and finds an entry by process name.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {

    private List<ApplicationInfo> appList;


    /**
     * Apps installed after construction are not seen; the flag also lists apps that were removed
     * but kept their data.
     */
    public PackagesInfo( Context context) {
        //获取所有已安装程序的信息。
        appList = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * 获取指定名称的应用的信息
     * @param  processName
     * @return ApplicationInfo
     */
    public ApplicationInfo getInfo( String processName) {
        // A linear scan that returns the first match; a null name or no match gives null.
        if (processName != null) {
            for (ApplicationInfo app : appList) {
                if (processName.equals(app.processName)) {
                    return app;
                }
            }
        }
        /* 未找到,返回为空 */
        return null;
    }
}
