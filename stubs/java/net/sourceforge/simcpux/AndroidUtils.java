/*
 * Stand-in for net.sourceforge.simcpux.AndroidUtils (not served): the type of the active network as
 * ConnectivityManager numbers it (0 mobile, 1 wifi), -1 where there is none.
 */
package net.sourceforge.simcpux;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtils {

    private AndroidUtils() {
    }

    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
