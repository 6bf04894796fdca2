/*
 * Holds the version details of the bundled pen firmware and compares a pen's reported version
 * against it.
 */
package com.rallavio.lib.streaming.ble.ota;

public class FirmwareInfo {
    private static final String FIRMWARE_VERSION = "Ver 0.2.4";
    private static final String FIRMWARE_FILE_NAME = "V024.pg";
    private static final int FIRMWARE_MAJOR 	= 0;
    public static final int	mFW_Minor1		= 0x02;
    public static final int	mFW_Minor2		= 0x04;

    /**
     * Returns true when the pen's firmware version (minor1, then minor2) is below the bundled firmware's.
     */
    public static boolean IsNewFirmware(int _fwMinor1, int _fwMinor2){
        // Only the minor parts are compared: a pen at 0.2.3 gives 2 == 2 and 3 < 4, so true; a pen
        // at 0.3.0 gives false.
        return  _fwMinor1 < mFW_Minor1 || (_fwMinor1 == mFW_Minor1 && _fwMinor2 < mFW_Minor2);
    }

    public static String getFirmwaerVersion() {
        return FIRMWARE_VERSION;
    }
    public static String getFirmware() {
        return FIRMWARE_FILE_NAME;
    }
    public static int getFirmwareMajor() {
        return FIRMWARE_MAJOR;
    }
    public static int getFirmwareMinor1() {
        return mFW_Minor1;
    }
    public static int getFirmwareMinor2() {
        return mFW_Minor2;
    }

}
