package com.raltadex.test;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.UpdateUtil;
import com.raltadex.kouyu.AccentZApplication;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A test's own exams, published to the server stand-in as a school does (ExamMessages,
 * /examadmin/publish), and the signed-in student the screens read.
 */
public final class ExamTestSupport {

    /**
     * Seeding from the clock keeps ids from separate runs apart. For example, a time ending in
     * 12345 ms gives a first id of 1234501. The largest seed, 9999900, fits in an int.
     */
    private static final AtomicInteger IDS = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);

    private ExamTestSupport() {
    }

    /** A fresh numeric id (the screens read exam and book ids as numbers). */
    public static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /**
     * Signs the student in, and drops the exam database helper that an earlier test's application
     * left in ExamInfoManage (a process-wide singleton).
     */
    public static void signIn(Context context, String stuId, String domain) throws Exception {
        AccentZSharedPreferences.setStuId(context, stuId);
        AccentZSharedPreferences.setDomain(context, domain);
        // Fails with NoSuchFieldException if the field is renamed.
        java.lang.reflect.Field single = com.raltadex.test.model.ExamInfoManage.class.getDeclaredField("sExamInfoManage");
        single.setAccessible(true);
        // Nulling the static field makes the next lookup build its helper on this test's
        // application.
        single.set(null, null);
    }

    /** The app's database, brought up to date as the app's first start does (CoverActivity). */
    public static SQLiteDatabase appDatabase(Context context) {
        SQLiteDatabase db = AccentZApplication.getInstance().getDatabase();
        boolean current = false;
        // Column 1 of table_info is the column name. A stuId column in student_score marks the
        // schema as up to date.
        try (Cursor c = db.rawQuery("pragma table_info(student_score)", null)) {
            while (c.moveToNext()) {
                current |= "stuId".equalsIgnoreCase(c.getString(1));
            }
        }
        if (!current) {
            // The update runs only when stuId is missing, so repeated calls leave an up-to-date
            // database alone.
            UpdateUtil.onAppUpdateTable(context, db, 0);
        }
        return db;
    }

    /** A zip of the named files, each given as text or bytes. */
    public static byte[] zip(Map<String, ?> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, ?> f : files.entrySet()) {
                // Entries follow the map's iteration order. Map keys are unique, so no entry name
                // repeats.
                out.putNextEntry(new ZipEntry(f.getKey()));
                Object v = f.getValue();
                // A byte[] is written as is. Anything else is written as its String.valueOf in
                // UTF-8, so null becomes the text "null".
                out.write(v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Publishes an exam package of a book; key: "itemId=answer" pairs joined by ";". */
    public static void publish(String type, String bookId, String bookName, String examId, String examName,
                               int isFree, String key, byte[] zip) throws Exception {
        // Only the names and key are encoded. The ids go in raw, which newId's digit-only ids
        // allow.
        post("/examadmin/publish?type=" + type + "&bookId=" + bookId + "&bookName=" + enc(bookName)
                + "&examId=" + examId + "&examName=" + enc(examName) + "&isFree=" + isFree + "&key=" + enc(key), zip);
    }

    public static void publishVideo(String examId, byte[] video) throws Exception {
        post("/examadmin/video?examId=" + examId, video);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void post(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://downloads.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // A reply other than 2xx makes getInputStream throw before this point.
            in.transferTo(answer);
        }
        // Any reply without "status":0 fails the test, with the reply body as the message.
        if (!answer.toString("UTF-8").contains("\"status\":0")) {
            throw new IllegalStateException(answer.toString("UTF-8"));
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's network work posts back to it),
     * letting the app's clock move with the real one (layout frames, short delays).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms idle plus 20 ms sleep, about 10 s of real time, before
        // giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last idle runs anything posted during the final sleep before the condition is
        // checked again.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
