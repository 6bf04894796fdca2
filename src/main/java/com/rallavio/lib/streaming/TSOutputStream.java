/*
 * Writes values to a wrapped stream in big-endian byte order, the layout TSInputStream reads back.
 * The static setValue overloads pack a value into a caller's array at pos, most significant byte
 * first. Each write method fills a small buffer this way and passes it to write, which throws once
 * close has cleared the wrapped stream. Strings go out as a 4-byte byte count followed by their
 * encoded bytes.
 */
package com.rallavio.lib.streaming;

import java.io.IOException;
import java.io.OutputStream;

public class TSOutputStream extends OutputStream {

	/**
	 * Set to null by close. After that, write throws "Closed Connection" and flush does nothing.
	 */
	OutputStream outputStream = null;
    private static final String TAG = "TSOutputStream";
    
	public TSOutputStream(OutputStream outputStream) {
		super();
		this.outputStream = outputStream;
	}

    /**
     * Keeps only the low 8 bits, so 0x1234 stores 0x34.
     */
    public static void setCharValue(int i, byte[] b, int pos) {
        b[pos] = (byte) ((char) i & 0xFF);
    }

	public static void setValue(byte byteVal, byte[] pData, int offset) throws IOException
	{
        pData[offset] = (byte) (byteVal & 0xFF); 
	}

	static public void setValue( float v, byte[] b, int pos ) throws IOException
	{
        // Uses the IEEE bit pattern, so 1.0f becomes 0x3F800000 and is stored as 3F 80 00 00.
        int i = Float.floatToIntBits(v);
        b[pos] = (byte) ((i >> 24) & 0xFF);
        b[pos+1] = (byte) ((i >> 16) & 0xFF);
        b[pos+2] = (byte) ((i >> 8) & 0xFF);
        b[pos+3] = (byte) (i & 0xFF);
	}

	public static void setValue( int i, byte[] b, int pos ) throws IOException
	{
		// For example, 0x01020304 is stored as 01 02 03 04 from pos onward.
		b[pos] = (byte)((i >> 24) & 0xFF);
		b[pos+1] = (byte)((i >> 16) & 0xFF);
		b[pos+2] = (byte)((i >> 8) & 0xFF);
		b[pos+3] = (byte)(i & 0xFF);
	}

	static public void setValue( long v, byte[] b, int pos ) throws IOException
	{
		b[pos] = (byte)((v >> 56) & 0xFF);
		b[pos+1] = (byte)((v >> 48) & 0xFF);
		b[pos+2] = (byte)((v >> 40) & 0xFF);
		b[pos+3] = (byte)((v >> 32) & 0xFF);

		b[pos+4] = (byte)((v >> 24) & 0xFF);
		b[pos+5] = (byte)((v >> 16) & 0xFF);
		b[pos+6] = (byte)((v >> 8) & 0xFF);
		b[pos+7] = (byte)(v & 0xFF);
		
	}

	static public void setValue( short i, byte[] b, int pos ) throws IOException
	{
		// The mask keeps one byte after the sign-extending shift, so -1 is stored as FF FF and
		// 0x1234 as 12 34.
		b[pos] = (byte)((i >> 8) & 0xFF);
		b[pos+1] = (byte)(i & 0xFF);
	}
	
	
	@Override
	public void close() {

		if( this.outputStream != null ) {
            synchronized(this.outputStream){
                try{
                    // The check is repeated inside the lock so that two threads closing at the
                    // same time close the wrapped stream only once.
                    if( this.outputStream != null ) {
                        this.outputStream.close();
                        this.outputStream = null;
                    }
                }
                catch(IOException e){        	
                }
            }
		}
	}

	@Override
	public void flush() throws IOException {
		if( this.outputStream != null )
			this.outputStream.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		
		byte[] buffer = { (byte) oneByte };
		
		write(buffer, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		if( this.outputStream != null ) {
			this.outputStream.write(buffer, offset, length);
		}
		else {
			throw new IOException("Closed Connection");
		}
	}
	
	public void writeByte(int val) throws IOException {

        byte[] bBuffer = new byte[1];
        setValue( (byte)val,  bBuffer, 0 );
        write( bBuffer, 0, 1 );
    }
	
	/**
	 * Writes a single byte, the low 8 bits of val, not a two-byte char.
	 */
	public void writeChar(int val) throws IOException {

        byte[] bBuffer = new byte[1];
        setCharValue(val,  bBuffer, 0 );
        write( bBuffer, 0, 1 );
    }
	
	public void writeChar(String szVal) throws IOException {
		writeChar(szVal, StreamDefine.g_szDefaultEncoding);
	}	
	
	/**
	 * Writes the encoded bytes with no length prefix, unlike writeString, so a reader must already
	 * know the byte count.
	 */
	public void writeChar(String szVal, String szEncoding) throws IOException {

		byte bTemp[];
        
        bTemp = szVal.getBytes(szEncoding);

        write( bTemp, 0, bTemp.length );
	}	

	public void writeFloat(float val) throws IOException {

		byte[] bBuffer = new byte[4];
		setValue( val, bBuffer, 0 );
		write( bBuffer, 0, 4 );
	}
	
	public void writeInt(int val) throws IOException {

		byte[] bBuffer = new byte[4];
		setValue( val, bBuffer, 0 );
		write( bBuffer, 0, 4 );
	}	

	
	public void writeLong(long val) throws IOException {

		byte[] bBuffer = new byte[8];
		setValue( val, bBuffer, 0 );
		write( bBuffer, 0, 8 );
	}
	
	/**
	 * The cast drops the high 16 bits. For example, 70000 (0x11170) is written as 11 70.
	 */
	public void writeShort(int val) throws IOException {

		byte[] bBuffer = new byte[2];
		setValue( (short)val, bBuffer, 0 );
		write( bBuffer, 0, 2 );
	}

	
	
	public void writeString( String szVal ) throws IOException {

        writeString(szVal, StreamDefine.g_szDefaultEncoding);
	}
	
	
	/**
	 * Null and empty strings both write a length of 0, which TSInputStream.readString reads back
	 * as an empty string. The length counts encoded bytes, not characters, so "é" in UTF-8 has a
	 * length of 2.
	 */
	public void writeString( String szVal, String szEncoding ) throws IOException {

		// Write int value to describe the string size in network byte order.
		if( szVal == null || szVal.length() == 0) {
			writeInt(0);
			return;
		}

		byte[] bTemp = szVal.getBytes(szEncoding);

		writeInt(bTemp.length);
		write( bTemp, 0, bTemp.length );
	}

}
