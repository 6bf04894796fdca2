/*
 * Wraps an InputStream to read big-endian integers and length-prefixed strings, in the layout
 * TSOutputStream writes. Every typed read goes through the four-argument read. By default that
 * read loops until the requested byte count arrives and turns end of stream into EOFException.
 * close releases the wrapped stream and sets it to null, after which reads through that method
 * fail with a "Closed Connection" IOException.
 */
package com.raltadex.kouyu.xml;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 阻塞型式的读取类库.
 */
public class TSInputStream extends InputStream
{
	/** 数据流. */
	private InputStream m_input = null;

	public TSInputStream( InputStream inputStream )
	{
		m_input = inputStream;
	}

	/**
	 * 关闭数据流.
	 */
	public void close()
	{
		if (m_input != null)
		{
			// Rechecks the field under the lock, so a second caller finds it null and does
			// nothing; an IOException from close is ignored.
			synchronized (m_input)
			{
				try
				{
					if (m_input != null)
					{
						m_input.close();
						m_input = null;
					}
				}
				catch (IOException ioe)
				{
				}
			}
		}

	}
	
	@Override
	public int available() throws IOException
	{
		return m_input.available();
	}
	
	@Override
	public void mark(int readlimit)
	{
		m_input.mark(readlimit);
	}
	@Override
	public boolean markSupported()
	{
		return m_input.markSupported();
	}
	@Override
	public void reset() throws IOException
	{
		m_input.reset();
	}
	
	@Override
	public long skip(long byteCount) throws IOException
	{
		return m_input.skip(byteCount);
	}

	@Override
	public int read() throws IOException
	{
		return m_input.read();
	}

	@Override
	public int read(byte[] buf) throws IOException
	{
		return read(buf, 0, buf.length);
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws IOException
	{
		return read(buf, offset, len, true);
	}

	/**
	 * With bBlock true, keeps reading until exactly len bytes are in buf; with false, returns
	 * after the first successful read, which may be shorter. A len of 0 returns 0 without touching
	 * the stream.
	 */
	public int read(byte[] buf, int offset, int len, boolean bBlock) throws IOException
	{
		int nReadSize = 0;

		if (len != 0)
		{
			int size;

			while ((m_input != null) && (m_input.available() > -1))
			{
				size = m_input.read(buf, offset + nReadSize, len - nReadSize);
				// End of stream, even partway through a blocking read, throws instead of returning
				// a partial count.
				if (size == -1)
				{
					throw new EOFException("EOF");
				}

				// A read that returns 0 bytes is also treated as an error.
				if (size < 1)
				{
					throw new IOException("Unexpected Read :" + size);
				}

				if (size > 0)
				{
					nReadSize += size;
				}

				if (bBlock)
				{
					if (nReadSize == len)
					{
						return nReadSize;
					}

					continue;
				}

				return nReadSize;
			}
			// Reached when m_input is null, as after close.
			throw new IOException("Closed Connection");
		}

		return nReadSize;
	}

	/**
	 * Returns the byte as an unsigned value from 0 to 255, so 0xFF gives 255, whereas readByte
	 * keeps the sign and gives -1.
	 */
	public short readChar() throws IOException
	{
		byte[] buf = new byte[1];
		int size;

		size = read(buf, 0, 1);
		if (size != 1)
		{
			throw new IOException("Unexpected Read");
		}

		return charValue(buf, 0);
	}

	public byte readByte() throws IOException
	{
		byte[] buf = new byte[1];
		int size;

		size = read(buf, 0, 1);
		if (size != 1)
		{
			throw new IOException("Unexpected Read");
		}

		return byteValue(buf, 0);
	}

	public short readShort() throws IOException
	{
		byte[] buf = new byte[2];
		int size;

		size = read(buf, 0, 2);
		if (size != 2)
		{
			throw new IOException("Unexpected Read");
		}

		return shortValue(buf, 0);
	}

	public int readInt() throws IOException
	{
		byte[] buf = new byte[4];
		int size;

		size = read(buf, 0, 4);
		if (size != 4)
		{
			throw new IOException("Unexpected Read");
		}

		return intValue(buf, 0);
	}

	public long readLong() throws IOException
	{
		byte[] buf = new byte[8];
		int size;

		size = read(buf, 0, 8);
		if (size != 8)
		{
			throw new IOException("Unexpected Read");
		}

		return longValue(buf, 0);
	}

	public String readString() throws IOException
	{
		return readString(StreamDefine.g_szDefaultEncoding);
	}

	public String readString(String szEncoding) throws IOException
	{
		int nSizeString = readInt(); // 先读取4个字节，代表后面字符串占用的byte数量。

		if (nSizeString == 0)
		{
			return new String();
		}

		if (nSizeString < 0)
		{
			throw new IOException("Unexpected Read");
		}

		{
			int nSizeRead;
			// A 10000-byte string is read as 8192 then 1808 bytes, so the buffer never grows past
			// 8192 whatever the prefix says.
			int nChunk = Math.min(nSizeString, 8192);
			byte[] buf = new byte[nChunk];
			ByteArrayOutputStream out = new ByteArrayOutputStream(nChunk);
			int nRemain = nSizeString;

			while (nRemain > 0)
			{
				int nWant = Math.min(nRemain, buf.length);

				nSizeRead = read(buf, 0, nWant);
				if (nWant != nSizeRead)
				{
					throw new IOException("Unexpected Read");
				}

				out.write(buf, 0, nSizeRead);
				nRemain -= nSizeRead;
			}

			// Decodes all collected bytes at once, so a multi-byte character split across two
			// chunks still decodes correctly.
			return new String(out.toByteArray(), szEncoding);
		}
	}

	// 数值按大端序存放：高位字节在前。
	public static short charValue(byte buf[], int offset)
	{
		short nValue;

		nValue = (short) ((buf[offset] & 0xff) << 0);
		return nValue;
	}

	public static byte byteValue(byte buf[], int offset)
	{
		byte nValue;

		nValue = (byte) ((buf[offset] & 0xff) << 0);
		return nValue;
	}

	public static short shortValue(byte buf[], int offset)
	{
		short nValue;

		// Bytes 0x01 0x02 give 258.
		nValue = (short) ((buf[offset] & 0xff) << 8 | (buf[offset + 1] & 0xff) << 0);
		return nValue;
	}

	public static int intValue(byte buf[], int offset)
	{
		int nValue;

		nValue = (int) ((buf[offset] & 0xff) << 24 | (buf[offset + 1] & 0xff) << 16
				| (buf[offset + 2] & 0xff) << 8 | (buf[offset + 3] & 0xff) << 0);
		return nValue;
	}

	public static long longValue(byte buf[], int offset)
	{
		// Masking the low half with 0xffffffffL stops its sign spreading into the high half: bytes
		// 00 00 00 00 FF FF FF FF give 4294967295, not -1.
		return ((long) (intValue(buf, offset)) << 32)
				| (intValue(buf, offset + 4) & 0xffffffffL);
	}
}
