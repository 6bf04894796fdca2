/*
 * Drives the SDK's network receiver and its server-answer handlers against a Robolectric database
 * seeded with one SDK record and one pen under the device's serial. setUp writes those rows and
 * the shared cipher key, and answer() builds a server reply that is encrypted with that same key.
 * One test fires a connectivity broadcast and checks that nothing is registered and nothing is
 * deleted. The other feeds the handlers encrypted replies directly and checks that the
 * registration id is stored and that the pen is dropped only on errCode "0".
 */
package com.minobex.digitalpen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.common.CipherKeys;
import com.minobex.digitalpen.common.CommonUtil;
import com.minobex.digitalpen.storage.PenInfo2;
import com.minobex.digitalpen.storage.PenInfoDao;
import com.minobex.digitalpen.storage.SdkInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MinobexSdkReceiverTest {
    static final String KEY = "0123456789abcdef";
    Application app;
    String serial;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MinobexManager.getInstance().init(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        serial = CommonUtil.getIMEI(app);
        ContentValues values = new ContentValues();
        values.put("sdkId", "SDK-1");
        values.put("type", 1002);
        values.put("serialNum", serial);
        // Both rows carry the same serial, so findSdkInfoBySerial(serial) in the tests finds this
        // record.
        SQLiteDatabase db = new SdkInfoDao(app).dbHelper.getWritableDatabase();
        db.insert("SdkInfo", null, values);
        db.close();
        PenInfo2 pen = new PenInfo2();
        pen.penSerialNum = "PEN-0042";
        pen.serialNum = serial;
        new PenInfoDao(app).savePenInfo(pen);
        // The test key goes into a shared static field, so tearDown resets it after each test to
        // keep it from leaking into later tests.
        CipherKeys.key = KEY;
    }

    @After
    public void tearDown() {
        CipherKeys.key = "";
    }

    /** An answer of the SDK's server: {"response": Base64 of the AES/CBC text}. */
    static String answer(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The 16 UTF-8 bytes of KEY serve both as the AES-128 key and as the CBC initialisation
        // vector.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(KEY.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line, so it can sit inside the JSON string with no
        // line breaks to escape.
        return "{\"response\":\"" + Base64.encodeToString(encrypted, Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void onANetworkTheAppAsksToRegisterAndTheServerRefuses() {
        new MinobexSdkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs whatever the receiver posted there before the database is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new SdkInfoDao(app).findSdkInfoBySerial(serial).regId);
        assertNotNull(new PenInfoDao(app).findPenInfo("PEN-0042"));
    }

    @Test
    public void theServersAnswersAreDecodedRegistrationKeptAndAReportedPenDropped() throws Exception {
        MinobexSdkReceiver receiver = new MinobexSdkReceiver();
        // The handler gets the record read back from the database and the DAO it stores regId
        // through. onSuccess is called with status 200, null as its second argument and the
        // encrypted body.
        new SdkRegisterHandler(receiver, new SdkInfoDao(app).findSdkInfoBySerial(serial), new SdkInfoDao(app))
                .onSuccess(200, null, answer("{\"data\":{\"id\":\"REG-7\"}}"));
        assertEquals("REG-7", new SdkInfoDao(app).findSdkInfoBySerial(serial).regId);

        PenInfo2 pen = new PenInfoDao(app).findPenInfo("PEN-0042");
        new PenDeleteHandler(receiver, pen).onSuccess(200, null, answer("{\"errCode\":\"1\"}"));
        assertNotNull(new PenInfoDao(app).findPenInfo("PEN-0042"));
        new PenDeleteHandler(receiver, pen).onSuccess(200, null, answer("{\"errCode\":\"0\"}"));
        assertNull(new PenInfoDao(app).findPenInfo("PEN-0042"));
    }
}
