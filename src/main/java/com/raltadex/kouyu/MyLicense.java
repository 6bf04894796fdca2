package com.raltadex.kouyu;

import java.nio.charset.StandardCharsets;

public final class MyLicense {

    // Raw license XML (UTF-8) returned by getBytes()
    private static final byte[] bytes = "LICENSE_XML_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * Every call returns the same array instance, so a caller that writes into it changes the
     * bytes later callers see.
     */
    public static final byte[] getBytes() {
        return bytes;
    }
}
