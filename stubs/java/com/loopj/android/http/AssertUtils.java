/*
 * Stand-in for android-async-http's AssertUtils: the served 1.4.9 has none (1.4.6 had it, package
 * private, and later versions renamed it Utils). Its one caller, PenBLEManager, only declares a field
 * of this type, so the type is all there is.
 */
package com.loopj.android.http;

public final class AssertUtils {

    private AssertUtils() {
    }
}
