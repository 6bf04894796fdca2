/*
 * Writes XML to a file, either from a prepared string or by letting an XMLizeObject stream itself,
 * and creates the missing parent directories and file first. Each Save returns true only when
 * writing completes without an exception, since exceptions are caught instead of thrown. The
 * String-path overloads just wrap the path in a File.
 */
package com.rallavio.lib.util.xml;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.TSOutputStream;
import com.rallavio.lib.util.PGUtilLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XmlWriter extends XmlBase
{
	private static final String logTag = "XmlWriter";

	public static boolean Save(File fileSaved, XMLizeObject objectSaved) 
	{
		boolean bret = false;
		try 
		{
			if ( fileSaved.exists() == false )
			{
				// getParentFile is null for a bare file name, so there is no directory to create.
				File parentDirectory = fileSaved.getParentFile();

				if ( parentDirectory != null ) parentDirectory.mkdirs();
				fileSaved.createNewFile();
			}
 
			// FileOutputStream truncates an existing file, so the new XML replaces the old
			// content. Success means no exception was thrown, whatever XMLize returns.
			FileOutputStream fos = new FileOutputStream(fileSaved);
			objectSaved.XMLize(new TSOutputStream(fos));
			fos.close();

			bret = true;
		} 
		catch(FileNotFoundException e) { } 
		catch(IOException e)
		{
			LOG.e(logTag, e.getMessage());
		}

		return bret;
	}

	public static boolean Save(File fileXml, String szXml) 
	{
		boolean bret = false;
		PGUtilLog.i("Xml Save Start2");
		try 
		{
			if ( fileXml.exists() == false )
			{
				File parentDirectory = fileXml.getParentFile();

				if ( parentDirectory != null ) parentDirectory.mkdirs();
				fileXml.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(fileXml);
			// GetBytes encodes the string as UTF-8, and a null string produces an empty file.
			fos.write(GetBytes(szXml));
			fos.close();

			bret = true;
		} 
		catch(FileNotFoundException e) { } 
		catch(IOException e) { }
		finally {
			PGUtilLog.i("Xml Save End");
		}

		return bret;
	} 

	public static boolean Save(String szFileSaved, XMLizeObject objectSaved) 
	{
		return Save(new File(szFileSaved), objectSaved);
	}

	public static boolean Save(String szXmlPath, String szXml) 
	{
		return Save(new File(szXmlPath), szXml);
	}
}
