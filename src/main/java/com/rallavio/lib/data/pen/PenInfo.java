/*
 * In-memory pen record filled from pen_info by DBPenInfoAdapter, with a use state stored as 0 or
 * 1.
 */
package com.rallavio.lib.data.pen;

import android.text.TextUtils;

import com.rallavio.lib.data.base.ICursorData;

import java.util.Date;

public class PenInfo  implements ICursorData {
    public enum PenState {
        Use,
        Non_Use;

        /**
         * Non_Use is stored as 0 and Use as 1; the default branch shares Use's value.
         */
        public final int toInt() {
            int ret;
            switch (this) {
                case Non_Use:
                    ret = 0;
                    break;
                case Use:
                default:
                    ret = 1;
                    break;

            }
            return ret;
        }

        /**
         * Inverse of toInt; any other stored value throws IndexOutOfBoundsException.
         */
        public static PenState Parse(int i) {
            switch (i) {
                case 0:
                    return Non_Use;
                case 1:
                    return Use;
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    };
    public int Idx;
    public String Serial;
    public long Serial64;
    public String Device_Name;
    public String Device_Address;
    public PenState State;
    public Date Create_Date;
    public Date Modify_Date;
    public int Max_Force;

    /**
     * Uses the device name when it is non-null and non-empty, and otherwise falls back to the
     * serial.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(Device_Name) ? Serial : Device_Name;
    }
}
