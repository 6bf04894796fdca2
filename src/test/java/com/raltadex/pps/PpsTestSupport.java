package com.raltadex.pps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltadex.accentz2.util.AccentZSharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the pps tests share: a student of their own, the server's data, waiting for the app's threads. */
public final class PpsTestSupport {

    private PpsTestSupport() {
    }

    /**
     * Signs a student of a domain of the test's own in (the stored student id and domain), on a
     * device whose storage is mounted; gives the domain.
     */
    public static String student(String stuId) {
        // Each test starts with storage mounted and clicks enabled, whatever the test before left.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clicksOn();
        String domain = "d" + Long.toHexString(System.nanoTime());
        AccentZSharedPreferences.setStuId(RuntimeEnvironment.getApplication(), stuId);
        AccentZSharedPreferences.setDomain(RuntimeEnvironment.getApplication(), domain);
        AccentZSharedPreferences.setAlias(RuntimeEnvironment.getApplication(), "s" + stuId);
        return domain;
    }

    /**
     * ButterKnife's click debouncing is one static flag that a click clears until the main looper
     * runs again; a test that ended right after a click leaves it cleared for the next one.
     */
    public static void clicksOn() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so the target is null.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // If the field is not there, the test fails here rather than later on a click that is
            // ignored.
            throw new AssertionError(e);
        }
    }

    /** Sends a message to the server stand-in as the app does, and gives its answer. */
    public static String message(String action, String... paras) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        JsonArray list = new JsonArray();
        for (String p : paras) {
            list.add(p);
        }
        o.add("paras", list);
        String msg = Base64.getEncoder().encodeToString(o.toString().replace('"', '\'').getBytes(StandardCharsets.UTF_8));
        // The whole answer is read; an error status makes openStream throw IOException.
        return new String(new URL("http://estore.example/webinterface/webcall.action?msg=" + URLEncoder.encode(msg, "UTF-8"))
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A work of the student's, put in as the app submits one; gives its id. */
    public static String work(String domain, String stuId, String title, String describe) throws Exception {
        // The picture and voice URLs and the last field, 80, are fixed; only domain, student,
        // title and description vary.
        String answer = message("savePaipaisSummitWorkRecord", domain, stuId, "http://media.example/ppsfiles/pic/0.jpg",
                "http://media.example/ppsfiles/voice/0.wav", title, describe, "80");
        // The id is found by pattern, so it must be a bare number right after "recordId":.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"recordId\":(\\d+)").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** A JPEG picture of two colours, left and right. */
    public static byte[] picture(File file, int left, int right) throws Exception {
        // 64x48; the left half, 32 px wide, gets the left colour, the rest the right one.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 32, 48, paint);
        // A parent that cannot be made fails at the FileOutputStream, not here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bytes as written, to hand to caption() for this same picture.
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** Gives the picture-to-text engine stand-in the descriptions of a picture (/ppsfiles/manage). */
    public static void caption(byte[] picture, String first, String second, String third) throws Exception {
        com.raltadex.accentz2.FeaturesBackend.post("http://media.example/ppsfiles/manage", "what", "caption",
                "picture", Base64.getEncoder().encodeToString(picture), "first", first, "second", second, "third", third);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        com.raltadex.accentz2.FeaturesBackend.idleUntil(condition);
    }
}
