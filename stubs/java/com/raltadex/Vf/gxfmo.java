/*
 * Stand-in for the packer's loader (com.raltadex.Vf.gxfmo) that WelcomeActivity.attachBaseContext
 * calls: the loader is not part of the app's source, and this stand-in decodes and loads nothing.
 */
package com.raltadex.Vf;

import android.content.Context;

public final class gxfmo {

    private gxfmo() {
    }

    public static void a(Context context, Object unused, int flags) {
    }
}
