/*
 * Wraps an OutputStream to write big-endian integers and length-prefixed strings in the layout
 * TSInputStream reads back. Each typed write fills a small buffer through a static setter and
 * sends it with the three-argument write. That write throws "Closed Connection" once close has set
 * the wrapped stream to null, while flush after close does nothing.
 */
package com.raltadex.kouyu.xml;

import java.io.IOException;
import java.io.OutputStream;

public class TSOutputStream extends OutputStream
{
	OutputStream m_output = null;

	public TSOutputStream( OutputStream outputStream )
	{
		m_output = outputStream;
	}

	/**
	 * 关闭数据流.
	 */
	public void close()
	{
		if (m_output != null)
		{
			synchronized (m_output)
			{
				try
				{
					if (m_output != null)
					{
						m_output.close();
						m_output = null;
					}
				}
				catch (IOException ioe)
				{
				}
			}
		}
	}

	@Override
	public void flush() throws IOException
	{
		if (m_output != null)
		{
			m_output.flush();
		}
	}

	/**
	 * Only the low 8 bits of oneByte are written.
	 */
	@Override
	public void write(int oneByte) throws IOException
	{
		byte[] buf = new byte[] { (byte) oneByte };

		write(buf, 0, 1);
	}

	public void write(byte[] buf, int nOffsetBuf, int nLen) throws IOException
	{
		if (null == m_output)
		{
			throw new IOException("Closed Connection");
		}

		m_output.write(buf, nOffsetBuf, nLen);
	}
	
	public void writeChar(int nValue) throws IOException
	{
		byte[] buf = new byte[1];

		setCharValue(nValue, buf, 0);
		write(buf, 0, 1);
	}

	public void writeByte(int nValue) throws IOException
	{
		byte[] buf = new byte[1];

		setValue((byte) nValue, buf, 0);
		write(buf, 0, 1);
	}

	public void writeShort(int nValue) throws IOException
	{
		byte[] buf = new byte[2];

		setValue((short) nValue, buf, 0);
		write(buf, 0, 2);
	}

	public void writeInt(int nValue) throws IOException
	{
		byte[] buf = new byte[4];

		setValue(nValue, buf, 0);
		write(buf, 0, 4);
	}

	public void writeLong(long nValue) throws IOException
	{
		byte[] buf = new byte[8];

		setValue(nValue, buf, 0);
		write(buf, 0, 8);
	}

	/**
	 * Writes the encoded bytes with no length prefix, so the reader must already know how many
	 * bytes to take.
	 */
	public void writeChar(String szValue) throws IOException
	{
		writeChar(szValue, StreamDefine.g_szDefaultEncoding);
	}

	public void writeChar(String szValue, String szEncoding) throws IOException
	{
		byte[] buf = szValue.getBytes(szEncoding);

		write(buf, 0, buf.length);
	}

	public void writeString(String szValue) throws IOException
	{
		writeString(szValue, StreamDefine.g_szDefaultEncoding);
	}

	/**
	 * The prefix counts bytes in the chosen encoding, not characters: "中" in UTF-8 writes 3 and
	 * then three bytes. Null and empty both write 0, so the reader gets an empty string in both
	 * cases.
	 */
	public void writeString(String szValue, String szEncoding) throws IOException
	{
		if ((szValue == null) || (szValue.length() == 0))
		{
			writeInt(0);
		}
		else
		{
			byte[] buf = szValue.getBytes(szEncoding);

			writeInt(buf.length);

			write(buf, 0, buf.length);
		}
	}

	// 数值按大端序写入：高位字节在前。
	
	public static void setCharValue(int nValue, byte[] buf, int offset)
	{
		// Keeps only the low 8 bits, so 0x1234 writes 0x34.
		buf[offset] = (byte) (((char)nValue >>> 0) & 0xff);
	}

	public static void setValue(byte nValue, byte[] buf, int offset) throws IOException
	{
		buf[offset] = (byte) (nValue >>> 0 & 0xff);
	}

	public static void setValue(short nValue, byte[] buf, int offset) throws IOException
	{
		buf[offset] = (byte) (nValue >>> 8 & 0xff);
		buf[offset + 1] = (byte) (nValue >>> 0 & 0xff);
	}

	/**
	 * 258 becomes the bytes 00 00 01 02.
	 */
	public static void setValue(int nValue, byte[] buf, int offset) throws IOException
	{
		buf[offset] = (byte) (nValue >>> 24 & 0xff);
		buf[offset + 1] = (byte) (nValue >>> 16 & 0xff);
		buf[offset + 2] = (byte) (nValue >>> 8 & 0xff);
		buf[offset + 3] = (byte) (nValue >>> 0 & 0xff);
	}

	public static void setValue(long nValue, byte[] buf, int offset) throws IOException
	{
		buf[offset] = (byte) (nValue >>> 56 & 0xff);
		buf[offset + 1] = (byte) (nValue >>> 48 & 0xff);
		buf[offset + 2] = (byte) (nValue >>> 40 & 0xff);
		buf[offset + 3] = (byte) (nValue >>> 32 & 0xff);
		buf[offset + 4] = (byte) (nValue >>> 24 & 0xff);
		buf[offset + 5] = (byte) (nValue >>> 16 & 0xff);
		buf[offset + 6] = (byte) (nValue >>> 8 & 0xff);
		buf[offset + 7] = (byte) (nValue >>> 0 & 0xff);
	}
}
