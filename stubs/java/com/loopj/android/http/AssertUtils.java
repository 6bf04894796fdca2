/*
 * Stand-in for android-async-http's AssertUtils: the served 1.4.8 (the last whose handlers take org.apache.http
 * headers, as the code's do) has none (1.4.6 had it, package
 * private, and later versions renamed it Utils). Its one caller, PenBLEManager, only declares a field
 * of this type, so the type is all there is.
 */
package com.loopj.android.http;

public final class AssertUtils {

    private AssertUtils() {
    }
}
