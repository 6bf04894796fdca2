/*
 * Writes XML to disk, either by letting an XMLizeObject write itself through a TSOutputStream
 * wrapping the file stream, or by writing a string's bytes. Missing parent directories and the
 * file are created first. Both paths return true only when writing and closing finish without an
 * IOException. Failures are swallowed, so the caller sees only false.
 */
package com.raltadex.kouyu.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XmlWriter extends XmlBase {
	public static boolean Save(String szFileSaved, XMLizeObject objectSaved) {
		return Save(new File(szFileSaved), objectSaved);
	}
	public static boolean Save(File fileSaved, XMLizeObject objectSaved) {
		boolean bSaved = false;
		
		try {
			// An existing file is not deleted, but opening a FileOutputStream on it truncates it,
			// so the old content is replaced.
			if (!fileSaved.exists()) {
				File parentDirectory = fileSaved.getParentFile();
				// getParentFile is null for a bare file name, which then resolves against the
				// working directory.
				if (parentDirectory != null) parentDirectory.mkdirs();
				
				fileSaved.createNewFile();
			}
			
			FileOutputStream fos = new FileOutputStream(fileSaved);
			
			// The content and format written depend entirely on the object's XMLize
			// implementation.
			objectSaved.XMLize(new TSOutputStream(fos));
			
			fos.close();
			
			bSaved = true;
		} catch(FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return bSaved;
	}
	
	public static boolean Save(String szXmlPath, String szXml) {
		return Save(new File(szXmlPath), szXml);
	}
	public static boolean Save(File fileXml, String szXml) {
		boolean bSaved = false;
		
		try {
			if (!fileXml.exists()) {
				File parentDirectory = fileXml.getParentFile();
				if (parentDirectory != null) parentDirectory.mkdirs();
				
				fileXml.createNewFile();
			}
			
			FileOutputStream fos = new FileOutputStream(fileXml);
			fos.write(GetBytes(szXml));
			fos.close();
			
			bSaved = true;
		} catch(FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return bSaved;
	}
}
