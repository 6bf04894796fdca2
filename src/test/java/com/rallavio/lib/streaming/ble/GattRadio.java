package com.rallavio.lib.streaming.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.rallavio.device.StandInPen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The radio between the SDK's GATT client (Robolectric's shadows) and the stand-in pen: the pen's
 * streaming service, the host's writes handed to the pen, the pen's frames notified to the host.
 */
public final class GattRadio {
    final BluetoothGatt gatt;
    final BluetoothGattCallback host;
    final BluetoothGattCharacteristic read;
    /**
     * A single thread keeps the callbacks in the order they were caused, and off the caller's
     * stack.
     */
    private final ExecutorService radio = Executors.newSingleThreadExecutor();

    private GattRadio(BluetoothGatt gatt, final StandInPen pen) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        host = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        read = new BluetoothGattCharacteristic(UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_READ_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which the host
        // writes to turn notifications on.
        read.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(PGGattAttributes.PG_STREAMING_SERVICE_WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(read);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(read);
        // Callbacks come on the radio's own thread, after the call that caused them returns.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                radio.execute(() -> host.onConnectionStateChange(g, status, newState));
            }
            @Override public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                radio.execute(() -> host.onServicesDiscovered(g, status));
            }
            @Override public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                // the host turned the pen's notifications on: the pen opens its session
                radio.execute(() -> {
                    host.onDescriptorWrite(g, d, status);
                    pen.open(frame -> {
                        // The lock keeps setValue and its callback together, so a second frame
                        // cannot overwrite the value before the host has read it.
                        synchronized (read) {
                            read.setValue(frame);
                            host.onCharacteristicChanged(gatt, read);
                        }
                    });
                });
            }
            @Override public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                // Copied at once, because the host may set a new value on c before the radio
                // thread runs.
                final byte[] written = c.getValue().clone();
                radio.execute(() -> {
                    host.onCharacteristicWrite(g, c, status);
                    pen.receive(written);
                });
            }
        });
    }

    /** Waits for the SDK's GATT connection to the device, and wires the pen to it. */
    public static GattRadio attach(BluetoothDevice device, StandInPen pen) throws InterruptedException {
        // the shadow lists the GATT before it takes the SDK's callback, and the SDK holds the handle
        // only once connectGatt has returned: wait for the handle in the SDK
        PGBLEInterface sdk = PGBLEInterface.GetInstance(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(device).getBluetoothGatts().contains(sdk.mBluetoothGatt) && System.currentTimeMillis() < end) Thread.sleep(10);
        return new GattRadio(shadowOf(device).getBluetoothGatts().get(0), pen);
    }

    /** Stops the radio once the callbacks already sent have reached the host. */
    public void drain() throws InterruptedException {
        // shutdown still runs the tasks already queued. awaitTermination waits up to 10 s for
        // them.
        radio.shutdown();
        radio.awaitTermination(10, TimeUnit.SECONDS);
    }

    /** The link comes up; the host then discovers the services and turns notifications on. */
    public void connect() {
        // The connection change passes through the wrapper too, so it reaches the host on the
        // radio's thread.
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
    }
}
