package com.rallavio.lib.streaming.ble;

import java.util.UUID;

/**
 * The pen's GATT streaming service: the pen notifies its frames on the read characteristic and
 * the host writes its frames to the write characteristic.
 */
public class PGGattAttributes {
    /**
     * The three UUIDs differ only in the first group's last digits (0001 service, 0002 read, 0003
     * write); keep the shared tail identical.
     */
    public static final String PG_STREAMING_SERVICE_UUID = "5a3d0001-8c1e-4f6b-9d2a-7e4b1c9f0a21";
    public static final String PG_STREAMING_SERVICE_READ_UUID = "5a3d0002-8c1e-4f6b-9d2a-7e4b1c9f0a21";
    public static final String PG_STREAMING_SERVICE_WRITE_UUID = "5a3d0003-8c1e-4f6b-9d2a-7e4b1c9f0a21";

    /**
     * UUID.fromString throws IllegalArgumentException on text that is not a UUID.
     */
    public static UUID String2UUID(String uuid) {
        return UUID.fromString(uuid);
    }
}
