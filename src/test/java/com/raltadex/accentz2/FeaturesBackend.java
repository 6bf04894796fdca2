package com.raltadex.accentz2;

import android.content.Context;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.ycode.DubbingTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * What the features part's tests share: a school and students of the test's own on the server
 * stand-in (FeaturesMessages' /features/manage, as the backend's own pages), works that students
 * hand in (the dubbing upload servlets, as a phone does), the signed-in student, and waiting for
 * the app's threads.
 */
public final class FeaturesBackend {

    /**
     * Starts from the clock so that ids differ between runs: a clock ending in 123456 gives
     * 12345600, and each new student takes the next number after that.
     */
    private static long next = System.nanoTime() % 1000000 * 100;

    private FeaturesBackend() {
    }

    /** A school (domain) of the test's own, so that tests don't meet on the server. */
    public static String school() {
        // The hex of the clock, after a letter, gives each call a domain of its own, such as
        // "s1a2b3c".
        return "s" + Long.toHexString(System.nanoTime());
    }

    /** A new student of the school (numeric id, as the app's ids are). */
    public static String student(String domain, String name, String... more) throws Exception {
        String id = String.valueOf(next++);
        // Eight fixed strings (four name, value pairs) come first, then the extra pairs. The
        // extras must come in pairs, or post reads past the end.
        String[] fields = new String[8 + more.length];
        String[] base = {"what", "student", "userId", id, "domain", domain, "realName", name};
        System.arraycopy(base, 0, fields, 0, base.length);
        System.arraycopy(more, 0, fields, base.length, more.length);
        manage(fields);
        return id;
    }

    /** Signs the student in on the phone (what the login leaves in the preferences). */
    public static void signIn(String stuId, String domain, String alias) {
        Context c = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setStuId(c, stuId);
        AccentZSharedPreferences.setDomain(c, domain);
        // The school id is the domain itself here.
        AccentZSharedPreferences.setSchoolId(c, domain);
        AccentZSharedPreferences.setAlias(c, alias);
        AccentZSharedPreferences.setSchoolUrl(c, "http://estore.example");
        com.raltadex.pps.PpsTestSupport.clicksOn();
    }

    /** Puts data in as the school's backend would; answers the new row's id. */
    public static String manage(String... fields) throws Exception {
        String answer = post("http://server.example/features/manage", fields);
        // The manage answer carries the id as bare digits. With no id, the whole answer becomes
        // the exception's message.
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(answer);
        if (!m.find()) {
            throw new IllegalStateException(answer);
        }
        return m.group(1);
    }

    /** A dubbing book with one clip (DubbingTestSupport's two actors); answers the clip's id. */
    public static String clip(String domain, String cname) throws Exception {
        return DubbingTestSupport.addClip(DubbingTestSupport.addBook("Book of " + cname, domain), cname);
    }

    /**
     * A work that a student hands in from the phone: the recordings of both lines of the clip, to
     * the upload servlet of that kind (e.g. saveDubbingSoundRecordForPhone.action), with the extra
     * form fields given (e.g. matchId). Answers the work's id.
     */
    public static String work(String servlet, String clipId, String stuId, int score, String... fields) throws Exception {
        // Each line of the clip has its own file name, <clip>_<line>_1.wav: for clip 7 that gives
        // "7_1_1.wav,7_2_1.wav".
        return upload(servlet, clipId, clipId + "_1_1.wav," + clipId + "_2_1.wav", stuId, score, fields);
    }

    /** A work of one line only (a cooperation's first part: the other actor waits for a partner). */
    public static String partWork(String servlet, String clipId, int line, String stuId, int score, String... fields) throws Exception {
        return upload(servlet, clipId, clipId + "_" + line + "_1.wav", stuId, score, fields);
    }

    private static String upload(String servlet, String clipId, String names, String stuId, int score, String... fields) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // The names are split on commas, so a single name must not hold one.
            for (String n : names.split(",")) {
                z.putNextEntry(new ZipEntry(n));
                z.write(("voice " + n).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        String boundary = "----features" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The work's header: clip, file names, score and student joined by '#', e.g.
        // "7#7_1_1.wav,7_2_1.wav#90#12345600".
        part(body, boundary, "dubbingInfoAll", null, (clipId + "#" + names + "#" + score + "#" + stuId).getBytes(StandardCharsets.UTF_8));
        // The extra fields are name, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            part(body, boundary, fields[i], null, fields[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        part(body, boundary, "dubbingZip", "dubbing.zip", zip.toByteArray());
        // The boundary followed by "--" closes the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        HttpURLConnection c = (HttpURLConnection) new URL("http://estore.example/" + servlet).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        String answer = read(c);
        // Unlike the manage answer, this id may come quoted or bare; both forms match.
        Matcher m = Pattern.compile("\"id\":\"?(\\d+)").matcher(answer);
        if (!m.find()) {
            throw new IllegalStateException(answer);
        }
        return m.group(1);
    }

    /** Sends a message to the server as the app does (msg = Base64 of the JSON), answers its text. */
    public static String message(String action, String... paras) throws Exception {
        // The JSON is single-quoted and the paras are not escaped, so a para must not hold a
        // quote.
        StringBuilder json = new StringBuilder("{'code':'42','action':'" + action + "','paras':[");
        for (int i = 0; i < paras.length; i++) {
            json.append(i == 0 ? "" : ",").append('\'').append(paras[i]).append('\'');
        }
        json.append("]}");
        // Base64 output can hold '+', '/' and '=', hence the URL encoding that follows.
        String msg = Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
        return read((HttpURLConnection) new URL("http://estore.example/webinterface/webcall.action?msg="
                + URLEncoder.encode(msg, "UTF-8")).openConnection());
    }

    /**
     * Runs the main looper until the condition holds (the app's requests post back to it), for up
     * to about 20 s on a loaded machine; the other parts' test support hands on to this.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 20 ms sleep, about 20 s in all. After the loop, the
        // looper is idled once more so that a late post-back still counts before the check.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits, the main looper and its clock standing still, until the condition holds: for what the
     * app's own threads do in real time (the microphone's recorder, the card reader).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 sleeps of 10 ms, about 20 s. The looper is never idled here, so the main
        // thread's clock does not move.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void part(ByteArrayOutputStream body, String boundary, String name, String file, byte[] value) throws Exception {
        // One part: the boundary line, its header, a blank line, the raw value, then CRLF.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (file == null ? "" : "; filename=\"" + file + "\"") + "\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        body.write(value);
        body.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Posts a form (name, value pairs) to the server stand-in, as a backend's own page does; answers its text. */
    public static String post(String url, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Only the values are URL-encoded, so the names must be plain form names.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Unlike read, an error status makes getInputStream throw here instead of giving back the
        // body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // An error response may have no stream at all, in which case the answer is an empty
        // string.
        try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
            if (in != null) {
                in.transferTo(body);
            }
        }
        return body.toString("UTF-8");
    }
}
