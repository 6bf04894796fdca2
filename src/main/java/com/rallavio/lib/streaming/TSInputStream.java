package com.rallavio.lib.streaming;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/*
 * short 형, int 형 등의 데이터를 전달하기 위해서는 network byte order 를 고려해야 한다.
 * Java 에서 제공하는 readshort readInt 등의 메소드는 PC 등에서도 호출 할 수 있지만, 그쪽은 항상 Big 인지 Little 인지 알 수가 없어서
 * 혼용성에 문제가 생길 수 있다. 여기서는 동기적인 통신 특성 / length 기반의 packet structure / Android device / blue tooth and usb 사용
 * 등의 조건을 모두 만족하는 경우이므로 조건을 고정해서 혼용성 문제를 해결해야 한다.
 *
 * 예) network 부분에서는 항상 big-endian 으로 한다.
 * integer 4바이트를 모두 byte로 변환해서 전송하는 방식으로 한다. (함수 setValue, intValue, readInt, writeInt 참고)
 *
 * (Java based example) Create Bytes
 * > byte[] b = new byte[4];
 * > int val = new int(0x77777777);
 * > b[0] = (byte)((val >> 24) & 0xff);  // most significant byte
 * > b[1] = (byte)((val >> 16) & 0xff);
 * > b[2] = (byte)((val >> 8) & 0xff);
 * > b[3] = (byte)(val & 0xff);          // least significant byte
 *
 * (Java based example) Receive Bytes
 * > byte[] b
 * > int val;
 * > val = b[3] & 0x000000FF; // mask back to original sign
 * > val |= (((int)b[2] << 8) & 0x0000FF00);
 * > val |= (((int)b[1] << 16) & 0x00FF0000);
 * > val |= (((int)b[0] << 24) & 0xFF000000);
 */
public class TSInputStream extends InputStream {

    private InputStream inputStream = null;

    /**
     * Every stream operation is forwarded to the wrapped stream; after close that field is null
     * and most calls throw.
     */
    public TSInputStream(InputStream inputStream) {
        super();
        this.inputStream = inputStream;
    }

    private static final String TAG = "TSInputStream";

    private static final int STRING_READ_CHUNK = 8192;
    
    /**
     * Masking with (byte)0xFF keeps the value unchanged; the result is still a signed byte.
     */
    public static byte byteValue(byte[] bData, int nOffset) {
        return (byte) (bData[nOffset] & (byte) 0xFF);
    }

    /**
     * Returns the byte as unsigned in a short, e.g. 0xFF gives 255 instead of -1.
     */
    public static short charValue(byte[] bData, int nOffset) {
        return (short) ((short)(bData[nOffset] & (short)0xFF));
    }

    /**
     * Reads four big-endian bytes as IEEE 754 bits, e.g. 3F 80 00 00 gives 1.0f.
     */
    static public float floatValue(byte[] bBuffer, int nOffset) {

        // Each byte is masked after widening so its sign extension cannot spill into the higher
        // bytes.
        int i3 = bBuffer[nOffset + 3] & 0x000000FF; // mask back to original sign
        int i2 = ((int) bBuffer[nOffset + 2] << 8) & 0x0000FF00;
        int i1 = ((int) bBuffer[nOffset + 1] << 16) & 0x00FF0000;
        int i0 = ((int) bBuffer[nOffset] << 24) & 0xFF000000;

        i0 = i0 | i1 | i2 | i3;

        return Float.intBitsToFloat(i0);
    }

    /**
     * Big-endian: bytes 12 34 56 78 give 0x12345678.
     */
    static public int intValue(byte[] bBuffer, int nOffset) {
        int i3 = bBuffer[nOffset + 3] & 0x000000FF; // mask back to original sign
        int i2 = ((int) bBuffer[nOffset + 2] << 8) & 0x0000FF00;
        int i1 = ((int) bBuffer[nOffset + 1] << 16) & 0x00FF0000;
        int i0 = ((int) bBuffer[nOffset] << 24) & 0xFF000000;

        return i0 | i1 | i2 | i3;
    }

    /**
     * The first four bytes are the high half; the low half is masked so a negative int does not
     * set the top 32 bits.
     */
    static public long longValue(byte[] bBuffer, int nOffset) {

        long l1 = intValue(bBuffer, nOffset);
        long l0 = intValue(bBuffer, nOffset + 4);

        l0  = (l0 & 0x00000000FFFFFFFFL) | (l1 << 32);

        return l0;
    }

    /**
     * Bytes FF FE give (short)0xFFFE, which is -2.
     */
    static public short shortValue(byte[] bBuffer, int nOffset) {
        int i1 = ((int) bBuffer[nOffset + 1] << 0) & 0x000000FF;
        int i0 = ((int) bBuffer[nOffset] << 8) & 0x0000FF00;

        i1 = i0 | i1;
        return (short) i1;
    }
    
    
	@Override
	public int available() throws IOException {
		return this.inputStream.available();
	}

	/**
	 * Closing twice is harmless; IOException from the wrapped stream is swallowed and the field is
	 * not cleared then.
	 */
	@Override
	public void close() {
		if( this.inputStream != null ) {
            synchronized(this.inputStream){
                try{
                    if( this.inputStream != null ) {
                        this.inputStream.close();
                        this.inputStream = null;
                    }
                }
                catch(IOException e){
                }
            }
		}
	}

	@Override
	public void mark(int readlimit) {
		this.inputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return this.inputStream.markSupported();
	}

	@Override
	public int read() throws IOException {
		return this.inputStream.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int size) throws IOException {
		return read(buffer, offset, size, true);
	}

	/**
	 * With wait true this loops until size bytes are read; with wait false it returns after the
	 * first read that gets at least one byte. End of stream throws EOFException rather than
	 * returning -1.
	 */
	public int read(byte[] buffer, int offset, int size, boolean wait) throws IOException {
		int totalReadSize = 0;

		if(size == 0) {
			return totalReadSize;
		}

		while(true) {
			// The wrapped stream having been closed shows up as a null field and is reported as a
			// closed connection.
			if(inputStream == null || inputStream.available() < 0) {
				throw new IOException("Closed Connection");
			}

			int sizeRead = inputStream.read(buffer, offset + totalReadSize, size - totalReadSize);
			if( sizeRead == -1)
				throw new EOFException("EOF");

			// A zero-length read is treated as an error rather than retried, so the loop cannot
			// spin.
			if( sizeRead <= 0) {
				throw new IOException("Unexpected Read :" + sizeRead);
			}

			if(sizeRead > 0)
				totalReadSize += sizeRead;
			
			// without wait, return after the first successful read
			if(!wait || totalReadSize == size) {
				break;
			}
		}

		return totalReadSize;
	}

	public byte readByte() throws IOException {

		byte[] bBuffer = new byte[1];
		int nSizeRead = 0;
		int nSizesiz = 1;

		nSizeRead = read(bBuffer, 0, nSizesiz);

		if (nSizesiz != nSizeRead) {
			throw new IOException("Unexpected Read");
		}

		return byteValue(bBuffer, 0);
	}
	
    public short readChar() throws IOException {

        byte[] bBuffer = new byte[1];
        int nSizeRead = 0;
        int nSizesiz = 1;

        nSizeRead = read(bBuffer, 0, nSizesiz);

        if (nSizesiz != nSizeRead) {
            throw new IOException("Unexpected Read");
        }

        return charValue(bBuffer, 0);
    }
    
	public float readFloat() throws IOException {

		byte[] bBuffer = new byte[4];	// require for Socket
		int nSizeRead = 0;
		int nSizesiz = 4;
		
		nSizeRead = read(bBuffer, 0, nSizesiz);
		
		if ( nSizesiz != nSizeRead )
			throw new IOException("Unexpected Read");
		
		return floatValue(bBuffer, 0);
	}
	
	public int readInt() throws IOException {

		byte[] bBuffer = new byte[4];
		int nSizeRead = 0;
		int nSizesiz = 4;
		
		nSizeRead = read(bBuffer, 0, nSizesiz);
		
		if ( nSizesiz != nSizeRead )
			throw new IOException("Unexpected Read");
		
		return intValue(bBuffer, 0);
	}
	
	
	public long readLong() throws IOException {

		byte[] bBuffer = new byte[8];
		int nSizeRead = 0;
		int nSizesiz = 8;
		
		nSizeRead = read(bBuffer, 0, nSizesiz);
		
		if ( nSizesiz != nSizeRead )
			throw new IOException("Unexpected Read");
		
		return longValue(bBuffer, 0);
	}
	
	public short readShort() throws IOException {

		byte[] bBuffer = new byte[2];
		int nSizeRead = 0;
		int nSizesiz = 2;
		
		nSizeRead = read(bBuffer, 0, nSizesiz);
		
		if ( nSizesiz != nSizeRead )
			throw new IOException("Unexpected Read");
		
		return shortValue(bBuffer, 0);
	}
	

	/**
	 * Wire format: a 4-byte big-endian length, then that many encoded bytes; a length of 0 gives
	 * the empty string.
	 */
	public String readString() throws IOException {
		return readString(StreamDefine.g_szDefaultEncoding);
	}
	
	public String readString( String szEncoding) throws IOException {
		String szRet = null;
		int nSizeString = readInt();
		
		if ( nSizeString < 0 )
			throw new IOException("Invalid String Size :" + nSizeString);
		
		if ( nSizeString == 0 ) {
			szRet = new String();
		}else
		{
			// Reading in chunks of at most 8192 bytes keeps a large or corrupt length from
			// allocating the whole size up front; e.g. 20000 bytes take 3 reads, 8192, 8192 and
			// 3616.
			int nChunkSize = Math.min(nSizeString, STRING_READ_CHUNK);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(nChunkSize);
			byte bTemp[] = new byte[nChunkSize];
			int nRemain = nSizeString;
			while ( nRemain > 0 ) {
				int nChunk = Math.min(nRemain, bTemp.length);
				int nSizeRead = read(bTemp, 0, nChunk);
				if ( nChunk != nSizeRead )
					throw new IOException("Unexpected Read");
				bos.write(bTemp, 0, nSizeRead);
				nRemain -= nSizeRead;
			}
			
			szRet = new String(bos.toByteArray(), szEncoding);			
		}
		return szRet;
	}
	
	@Override
	public void reset() throws IOException {
		this.inputStream.reset();
	}

	@Override
	public long skip( long byteCount) throws IOException {
		return this.inputStream.skip(byteCount);
	}

}
