/*
 * Writes several values through TSOutputStream and reads them back in the same order through
 * TSInputStream, including a null string that reads back as empty. It also checks that a string
 * cut short by the end of the stream is refused with an IOException rather than returned short.
 */
package com.raltadex.kouyu.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class TSStreamTest {

    @Test
    public void whatIsWrittenReadsBack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TSOutputStream out = new TSOutputStream(bytes);
        out.writeInt(258);
        out.writeLong(-5L);
        out.writeString("中文 page");
        // A null string is allowed on write; it reads back as the empty string, not as null.
        out.writeString(null);
        out.writeShort(-2);

        TSInputStream in = new TSInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(258, in.readInt());
        assertEquals(-5L, in.readLong());
        assertEquals("中文 page", in.readString());
        assertEquals("", in.readString());
        assertEquals(-2, in.readShort());
    }

    @Test(expected = IOException.class)
    public void aShortStreamIsRefused() throws IOException {
        // Four leading bytes are followed by a single byte of text; the read must throw rather
        // than return what little is there.
        new TSInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 9, 'a' })).readString();
    }
}
