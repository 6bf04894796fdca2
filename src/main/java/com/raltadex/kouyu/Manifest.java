/*
 * Holds custom permission name strings as constants for use in code.
 */
package com.raltadex.kouyu;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.raltadex.kouyu.permission.MIPUSH_RECEIVE";
        public static final String permission="com.accentz_provider.permission";
    }
}
