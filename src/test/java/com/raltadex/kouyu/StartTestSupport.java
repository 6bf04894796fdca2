package com.raltadex.kouyu;


import com.raltadex.accentz2.util.CommonUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What the start part's tests share: messages to the server stand-in, and waiting for the app's threads. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** A domain of the test's own, so that tests don't meet on the server. */
    static String domain() {
        return "d" + Long.toHexString(System.nanoTime());
    }

    /** Sends one message as the app does (e.g. the quick register that makes a user); answers the reply. */
    static String message(String action, String... paras) throws Exception {
        String[] v = new String[7 + paras.length];
        System.arraycopy(new String[] {"42", "500", "102", "00:00:5e:00:53:01", "23h2", "2fd1", action}, 0, v, 0, 7);
        System.arraycopy(paras, 0, v, 7, paras.length);
        String form = "msg=" + URLEncoder.encode(CommonUtil.createSendInfo(RuntimeEnvironment.getApplication(), v),
                StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/webinterface/webcall.action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper until the condition holds (the app's background work posts back to it). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }
}
