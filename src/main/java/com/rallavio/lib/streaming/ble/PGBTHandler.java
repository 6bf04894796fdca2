package com.rallavio.lib.streaming.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Blutooth 핸들러 Class
 */
public class PGBTHandler {
    private static final String TAG = "BPBTHandler";

    private Context mContext ;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt = null;

    /**
     *
     * 블루투스 핸들러 Constructor
     */
    public PGBTHandler(Context context) {
        mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 입력된 btAddress의 디바이스가 본드 상태인지 확인합니다.
     *
     * @param btAddress : 확인하고자 하는 디바이스의 블루투스 주소
     *
     * @return : 본드이면 true, 아니면 false
     */
    public boolean IsBonded(String btAddress) {
        // Matches when btAddress contains a bonded device's address, so surrounding text still
        // matches. The comparison is case-sensitive. With no bonded devices it returns false.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (btAddress.contains(device.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * targetDevice로 GATT 연결을 시도합니다.
     * @param targetDevice : 블루투스 디바이스 객체
     * @param mGattCallback : interface 콜백 함수에 대한 처리를 담당할 구현체
     */
    public void connect(BluetoothDevice targetDevice, BluetoothGattCallback mGattCallback) {
        // The returned BluetoothGatt is not kept here; the callback receives it with each event.
        targetDevice.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * 입력된 btAddress의 블루투스 디바이스 객체를 반환합니다.
     * @param btAddress : Bluetooth 장치의 주소
     * @return : BluetoothDevice 객체
     */
    public BluetoothDevice getRemoteDevice(String btAddress) {
        return mBluetoothAdapter.getRemoteDevice(btAddress);
    }

    /**
     * 입력된 targetDev를 페어링합니다.
     * 먼저 페어링을 해제한 뒤 다시 페어링합니다.
     * @param targetDev : 페어링 할 블루투스 디바이스 객체
     */
    public void pair(BluetoothDevice targetDev) {
        // The bond is removed first, so an already bonded device loses its bond before createBond
        // runs 100 ms later.
        unPair(targetDev);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        targetDev.createBond();
        targetDev.setPairingConfirmation(true);
    }

    /**
     * 입력된 targetDev의 페어링을 해제합니다.
     * @param targetDev : 페어링 해제할 블루투스 디바이스 객체
     */
    public void unPair(BluetoothDevice targetDev) {
        // removeBond is hidden API reached by reflection; failures are only logged.
        try {
            Method m = targetDev.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(targetDev, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
