package com.raltadex.kouyu;


import com.raltadex.accentz2.util.CommonUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the start part's tests share: messages to the server stand-in, and waiting for the app's threads. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** A domain of the test's own, so that tests don't meet on the server. */
    static String domain() {
        // nanoTime in hex gives each call a new name within a run; the leading "d" keeps it
        // starting with a letter.
        return "d" + Long.toHexString(System.nanoTime());
    }

    /** Sends one message as the app does (e.g. the quick register that makes a user); answers the reply. */
    static String message(String action, String... paras) throws Exception {
        // Six fixed fields, then the action as the seventh, then its own parameters: quickRegister
        // with four parameters makes 11 entries.
        String[] v = new String[7 + paras.length];
        System.arraycopy(new String[] {"42", "500", "102", "00:00:5e:00:53:01", "23h2", "2fd1", action}, 0, v, 0, 7);
        System.arraycopy(paras, 0, v, 7, paras.length);
        return com.raltadex.accentz2.FeaturesBackend.post("http://service.example/webinterface/webcall.action", "msg",
                CommonUtil.createSendInfo(RuntimeEnvironment.getApplication(), v));
    }

    /** Runs the main looper until the condition holds (the app's background work posts back to it). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Returns once the condition holds; the wait itself belongs to FeaturesBackend.
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }
}
