package com.raltadex.kouyu.start;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's RFCOMM socket (robolectric.properties) as the platform's: close() ends the link, so a
 * read waiting on it ends, and a read at the link's end throws (BluetoothSocket.read) rather than
 * answering -1.
 */
@Implements(BluetoothSocket.class)
public class ShadowRfcommSocket extends ShadowBluetoothSocket {
    /**
     * One wrapped stream per socket, so every getInputStream call returns the same stream.
     */
    private final InputStream in = new FilterInputStream(super.getInputStream()) {
        @Override public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            // End of stream becomes an IOException, so read loops that stop on an exception end
            // here instead of spinning on -1.
            if (n < 0) throw new IOException("bt socket closed, read return: " + n);
            return n;
        }
    };

    @Implementation
    protected InputStream getInputStream() {
        return in;
    }

    @Implementation
    protected void close() throws IOException {
        super.close();
        // Closing the feeder ends the input, which wakes a blocked read; it then sees -1 and
        // throws above.
        getInputStreamFeeder().close();
        // The output side is closed too, so both directions end with the link.
        super.getOutputStream().close();
    }
}
