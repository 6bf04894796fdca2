/*
 * Ties an archive to a fixed extraction directory. The constructor records the directory and opens
 * the zip, Extract fills the directory, and Close deletes it along with its contents.
 */
package com.rallavio.lib.util.zip;

import com.rallavio.lib.serialize.SerializeObject;

import java.io.File;
import java.io.IOException;

public class ZipToDirectory extends ZipArchieve
{
	private static final String logTag = "com.minobex.zip.ZipToDirectory";

	private String directoryPath = null;

	public ZipToDirectory(String szZipPath, String szDirectoryPath)
	{
		super();

		directoryPath = szDirectoryPath;
		Open(szZipPath);
	}

	public void Close()
	{
		if ( directoryPath != null )
		{
			DeleteFiles(new java.io.File( directoryPath) );
		}
	}

	public boolean Extract(SerializeObject.StopObject stop) throws IOException
	{
		return Extract(true, stop);
	}

	/**
	 * A false result from extraction, such as after a stop, deletes the directory through Close.
	 * Exceptions propagate without that cleanup.
	 */
	public boolean Extract(boolean bOverWrite, SerializeObject.StopObject stop) throws IOException
	{
		boolean bRet = false;

		try
		{
			bRet = Extract(directoryPath, bOverWrite, stop);
		}
		catch(IOException ioe)
		{
			throw ioe;
		}

		if ( bRet == true )
		{
			bRet = true;
		}
		else
		{
			Close();
			bRet = false;
		}

		return bRet;
	}

	public String GetExractPath()
	{
		return directoryPath;
	}

	public boolean IsValid()
	{
		return (directoryPath != null && new File(directoryPath).exists());
	}
}
