/*
 * Static helpers for file work: recursive delete, copying a file or stream to a destination file,
 * moving by rename, and reading a whole file into memory. The copy and move helpers create missing
 * parent folders first. They report failure by returning null or false after printing the stack
 * trace, rather than by throwing.
 */
package com.rallavio.lib.util;

import java.io.FileInputStream;
import java.io.IOException;

public class FileHelper {

	/**
	 * Deletes children depth first and then the directory itself; an empty directory, or one whose
	 * listing is null, is deleted at once.
	 */
	public static void deleteWithSub(java.io.File deleteFile) {
		if (deleteFile.isDirectory()) {
			java.io.File[] tempFileList = deleteFile.listFiles();
			if (tempFileList == null || tempFileList.length <= 0) {
				deleteFile.delete();
				return;
			}
			for (java.io.File file : tempFileList) {
				deleteWithSub(file);
				// The directory delete is tried after each child; File.delete fails while entries
				// remain, so only the attempt after the last child can succeed.
				deleteFile.delete();
			}
		} else {
			deleteFile.delete();
		}
	}

	public static void deleteWithSub(String filePath) {
		java.io.File deleteFile = new java.io.File(filePath);
		deleteWithSub(deleteFile);
	}

	public static java.io.File doFileCopy(java.io.File fSrc,	java.io.File fDest) {
		java.io.File fOut = null;
		
		try {
			// A null or missing source returns null without touching the destination.
			if (fSrc == null || !fSrc.exists() )
				return null;

			java.io.File fDestFolder = fDest.getParentFile();
			if (fDestFolder != null && !fDestFolder.exists()) {
				fDestFolder.mkdirs();
			}

			java.io.InputStream inputStream = new java.io.FileInputStream(fSrc);
			// The stream opened here is closed by this method, because the stream overload does
			// not close its input.
			fOut = doFileCopy(inputStream, fDest);
			inputStream.close();
 		} catch (Exception e) {
			e.printStackTrace();
		}

		return fOut;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream, returning fDest on
	 * success and null on any exception. The caller owns and closes inputStream.
	 */
	public static java.io.File doFileCopy(java.io.InputStream inputStream, java.io.File fDest) {
		java.io.File fOut = fDest;
		
		try {
			if (inputStream == null || fDest == null)
				return null;
			java.io.File fDestFolder = fDest.getParentFile();
			if (fDestFolder != null && !fDestFolder.exists()) {
				fDestFolder.mkdirs();
			}

			int read;
			byte[] bytes = new byte[1024];

			java.io.OutputStream outputStream = new java.io.FileOutputStream( fDest );
			while((read = inputStream.read(bytes)) > 0){
				outputStream.write(bytes, 0, read);
			}
			outputStream.flush();
			outputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			fOut = null;
		}
		
		return fOut;
	}

	/**
	 * Creates the folder path, then writes the stream into destFileName inside it; only
	 * IOException is caught, and inputStream is left open.
	 */
	public static java.io.File doFileCopy( java.io.InputStream inputStream, String destFolderName, String destFileName) {
		try {
			java.io.File fDestFolder = new java.io.File ( destFolderName );
			fDestFolder.mkdirs();

			java.io.File fOut = new java.io.File ( fDestFolder, destFileName);

			int read;
			byte[] bytes = new byte[1024];

			java.io.OutputStream outputStream = new java.io.FileOutputStream( fOut );
			while((read = inputStream.read(bytes)) > 0){
				outputStream.write(bytes, 0, read);
			}
			outputStream.close();
			return fOut;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static java.io.File doFileCopy(String fSrc, String fDest) {
		return doFileCopy( new java.io.File( fSrc ), new java.io.File( fDest ) );
	}

	public static java.io.File doFileCopy(String fSrc, String destFolderName, String destFileName) {
		java.io.File fOut = null;
		
		try {
			java.io.InputStream inputStream =  new java.io.FileInputStream( fSrc );
			// A missing source file throws FileNotFoundException before this line, so the result
			// stays null.
			fOut =doFileCopy( inputStream,  destFolderName,  destFileName);
			inputStream.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		return fOut;
	}

	/**
	 * 
	 * @param src
	 * @param dest
	 * @param bOverWrite
	 * @return true if the file was renamed
	 */
	public static boolean doFileMove(java.io.File src, java.io.File dest,	boolean bOverWrite) {
		boolean bRet = false;
		try {
			if (src == null || dest == null || (src != null && !src.exists()))
				return bRet;

			java.io.File fDestFolder = dest.getParentFile();
			if (fDestFolder != null && fDestFolder.exists() == false) {
				fDestFolder.mkdirs();
			}

			// With overwrite set, an existing destination is deleted first; the result is exactly
			// the value returned by renameTo.
			if (bOverWrite && dest.exists()) {
				dest.delete();
			}
			boolean bRenameTo = src.renameTo(dest);
			
			bRet = bRenameTo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * 
	 * @param src
	 * @param dest
	 * @return true if the file was renamed
	 */
	public static boolean doMoveFile(java.io.File src, java.io.File dest) {
		// Always overwrites an existing destination.
		return doFileMove(src, dest, true);
	}	

	/**
	 * this function is to read file.
	 * 
	 * @param file
	 *            java.io.File file to read
	 * @return byte[] read file bytes
	 */
	public static byte[] readFile(java.io.File file) {
		byte[] byte_arr = null;
		java.io.FileInputStream fis = null;

		// A missing file returns null, and so does any exception while opening or reading; the
		// stream is closed in finally either way.
		if (!file.exists())
			return null;

		// set byte array and read file.
		byte_arr = new byte[(int) file.length()];

		try {
			// read file.
			fis = new FileInputStream(file);
			fis.read(byte_arr);
		} catch (Exception e) {
			e.printStackTrace();
			byte_arr = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return byte_arr;
	}
}
