/*
 * Callbacks that PGBLEManager makes as frames arrive. Each returns an int, which PGBLEManager
 * ignores.
 */
package com.rallavio.lib.streaming.ble;

/**
 * The BLE pen's stream and status as PGBLEManager reports them.
 */
public interface OnBLEPenStreamListener {
    /**
     * PGBLEManager passes vid and pid as unsigned 16-bit values, and 0 for both the MAC and the
     * pen type.
     */
    int onNewSession(long nTimeStamp, int nVid, int nPid, long lPenMac, int nPenTypeDefine);

    int onPendown(byte nSeq);

    int onCoord(long nTimeStamp, long ullPageAddress, short nX, short nY, byte nForce, byte nSeq);

    int onNoCoord(int nEventType);

    int onPenup(byte nSeq);

    int onDisconnected();

    int onRemainBattery(int nBattery);

    int onMemoryFillLevel(int nMemoryFillLevel);

    int onSoundCtrol(byte nSoundSetting, byte nSleepVibration);
}
