/*
 * Stand-in for the Alipay SDK's com.alipay.android.Base64 (not served): the standard Base64 encoding,
 * the same as com.alipay.android.util.Base64.
 */
package com.alipay.android;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return com.alipay.android.util.Base64.encode(data);
    }
}
