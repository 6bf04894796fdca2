/*
 * Runs a firmware update end to end. A BLE pen is connected through GattRadio, then OTAManager
 * reads a firmware file from assets and sends it to the pen, and the pen's installed image is
 * compared byte for byte with the original. withFirmware builds those assets on the fly as a zip
 * in a temporary folder and returns a context whose resources read from that zip. The listener's
 * callbacks fill latches and atomics, which the test thread checks once done and reported have
 * counted down.
 */
package com.rallavio.lib.streaming.ble.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.rallavio.device.StandInPen;
import com.rallavio.lib.streaming.ble.GattRadio;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OTAManagerTest {
    static final String ADDRESS = "00:11:22:33:44:88";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    PenManager manager;
    StandInPen pen;

    @After
    public void tearDown() {
        if (manager != null) manager.destroy();
        if (pen != null) pen.close();
    }

    /** The app's context, with its assets holding firmware/<name>: a 16-byte header, then the image. */
    Context withFirmware(Context base, String name, byte[] image) throws Exception {
        // TemporaryFolder removes the zip when the test ends.
        File apk = folder.newFile("firmware.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/firmware/" + name));
            // The 16 header bytes come before the image. The installed firmware is later compared
            // with image alone, so the header must not end up installed.
            zip.write(new byte[16]);
            zip.write(image);
            zip.closeEntry();
        }
        // AssetManager's no-argument constructor and addAssetPath are reached by reflection. The
        // zip is added as an asset path, so its assets/ entries become readable assets.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Display metrics and configuration are copied from the base context, so only the assets
        // differ.
        final Resources resources = new Resources(assets, base.getResources().getDisplayMetrics(), base.getResources().getConfiguration());
        // Only getResources is overridden; every other call goes to the base context.
        return new ContextWrapper(base) {
            @Override public Resources getResources() { return resources; }
        };
    }

    @Test
    public void theFirmwareIsSentBlockByBlockAndThePenInstallsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] image = new byte[2000];
        // A fixed seed makes the 2000 image bytes the same on every run.
        new Random(7).nextBytes(image);
        Context app = withFirmware(context, "V100.pg", image);

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // The device is already bonded when connect is called, unlike in the plain BLE connection
        // test.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        pen = new StandInPen("BLE-0009", "1.00", (short) 1, (short) 2);
        final CountDownLatch connected = new CountDownLatch(1);
        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_611;
        manager = PenManager.GetInstance(context);
        manager.penConnect(target, new PenCommand.OnConnectStateListener() {
            @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) {
                if (state == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED) connected.countDown();
            }
            @Override public void onTimeout() { }
        }, 1);
        // attach waits for the manager's GATT handle and connect() then raises the link; the latch
        // allows up to 5 seconds for CONNECTED.
        GattRadio.attach(device, pen).connect();
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        final CountDownLatch done = new CountDownLatch(1);
        // the init's report and one per stored block (900, 900, 200 bytes); the last block's report
        // comes after its thread has sent the done request, so it can follow onOTADone
        final CountDownLatch reported = new CountDownLatch(4);
        // Callbacks may arrive on other threads, so counts are kept in atomics. The plain init
        // array is read only after reported's await, which orders the read after the write.
        final AtomicInteger errors = new AtomicInteger();
        final int[] init = new int[3];
        final AtomicInteger transferred = new AtomicInteger();
        OTAManager ota = new OTAManager(app, new OnOTAStateChangeListener() {
            @Override public void onOTAInitailze(int dataSize, int subBlockSize, int subBlocks) { init[0] = dataSize; init[1] = subBlockSize; init[2] = subBlocks; reported.countDown(); }
            @Override public void onOTATransferred(int dataSize, int blocks, int elapsedTime) { transferred.set(dataSize); reported.countDown(); }
            @Override public void onOTADone(int elapsedTime) { done.countDown(); }
            @Override public void onOTAError() { errors.incrementAndGet(); }
        }, "V100.pg");
        ota.OTAInitMessageProcess();

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(reported.await(10, TimeUnit.SECONDS));
        assertEquals(0, errors.get());
        // dataSize is the image alone, 2000 bytes without the 16-byte header, and 900 is the size
        // the first blocks are cut to.
        assertArrayEquals(new int[] { 2000, 900, 2 }, init);
        assertEquals(2000, transferred.get());
        assertArrayEquals(image, pen.installedFirmware());
        assertEquals(7, pen.mode);
        ota.deintialize();
    }
}
