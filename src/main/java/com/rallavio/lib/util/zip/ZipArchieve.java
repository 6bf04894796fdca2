/*
 * Wraps zip4j to build and extract zip archives, plus file-tree helpers. Building needs Create
 * before AddFile or addDirectory, which share one ZipParameters whose encryption settings come
 * from the stored password. Extraction needs Open to record an existing path; Extract then reads
 * the archive through zip4j, passing the stored password when it is non-empty. Entries that would
 * land outside the target directory are skipped, and a StopObject lets a caller cancel between
 * entries.
 */
package com.rallavio.lib.util.zip;

import android.text.TextUtils;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.serialize.SerializeObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

public class ZipArchieve
{
	private static final int BUFFER_SIZE = 8192;

	private static final String logTag = "ZipArchieve";
	private String zipPath = null;
	private String password = null;
	private ZipFile zipFile = null;
	private ZipParameters zipParameters = null;

	
	public static final boolean DeleteFiles(File fileDelete)
	{
		return DeleteFiles(fileDelete, false);
	}
    
	/**
	 * Deletes a file, or a directory's contents recursively; with bOnlyFile the directories
	 * themselves are kept. It stops at the first failure and returns false, and a missing path
	 * counts as success.
	 */
	public static final boolean DeleteFiles(File fileDelete, boolean bOnlyFile)
	{
		// 파일 삭제는 무조건 삭제
		// Directory의 경우만 간단 논리 처리
		boolean bRet = true;

		if(fileDelete.exists())
		{
			if (fileDelete.isFile())
			{
				bRet = fileDelete.delete();
			}
			else 
			{
				File[] DeletedFiles = fileDelete.listFiles();
                 
				for (int i = 0; i < DeletedFiles.length; i++)
				{
					if ( DeleteFiles(DeletedFiles[i], bOnlyFile) == false )
					{
						bRet = false;
						break;
					}
				}
				
				if ( bRet == true && bOnlyFile == false)
				{
					bRet = fileDelete.delete();
				}
			}
		}

		return bRet;
	}

	/**
	 * Copies the current entry of zis into fileTarget until the entry ends or stop is set. An
	 * existing file is returned untouched unless bOverwrite is set. A stopped copy is deleted but
	 * the File is still returned, so callers must check stop themselves.
	 */
	public static final File ExtractFile(ZipInputStream zis, File fileTarget, boolean bOverwrite, SerializeObject.StopObject stop) throws IOException
	{
		// Create the parent directory before the output stream is opened

		File ParentDir = new File(fileTarget.getParent());

		if (ParentDir.exists() == false)
		{
			ParentDir.mkdirs();
		}

		if ( fileTarget.exists() == true )
		{
			if ( bOverwrite == false )
			{
				return fileTarget;
			}
			else
			{
				fileTarget.delete();
			}
		}

		FileOutputStream fos = null;

		try
		{
			if (fileTarget.exists() == false)
			{
				fileTarget.createNewFile();
			}
 
			fos = new FileOutputStream(fileTarget);
		    
			byte[] buffer = new byte[BUFFER_SIZE];
	        int len = 0; 
	        while (true)
	        {
	        	len = zis.read(buffer);
	        	
	        	if(len == -1)
	        	{
	        		break;
	        	}
	        	
	        	if (stop.IsStop() == true)
	        	{
	        		break;
	        	}
	        	
		        fos.write(buffer,0, len);
	        }
		}

		finally
		{
			if(fos != null)
			{
				fos.close();
			}
		}

		// Stopped: remove the partially written file
		if (stop.IsStop() == true)
		{
			fileTarget.delete();
		}

		return fileTarget;
	}
	
	// True when target resolves to a location inside directory
	private static boolean isInsideDirectory(File directory, File target) throws IOException
	{
		// The appended separator keeps a sibling such as /out2 from passing as inside /out.
		// Canonical paths resolve .. segments, so an entry named ../x is rejected.
		String directoryPath = directory.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(directoryPath);
	}
	
	private static void configureEncryption(ZipParameters zipParam, String szPassword)
	{
		if ( zipParam != null )
		{
			zipParam.setEncryptFiles(true);
			zipParam.setEncryptionMethod(0); // standard zip encryption
			zipParam.setPassword(szPassword);
		}
	}
	
	/**
	 * Extractor built on java.util.zip that creates folders for directory entries and writes only
	 * entries whose method is not STORED. It returns true whenever no exception is thrown, even
	 * after a stop.
	 */
	private boolean extractEntries(String szExtractDirectoryPath, boolean bOverWrite, SerializeObject.StopObject stop) throws IOException
	{
		FileInputStream fis = null;
		ZipInputStream zis = null;

		File fileExtractDir = new  File(szExtractDirectoryPath);

		if ( !fileExtractDir.exists() )
		{
			fileExtractDir.mkdirs();
		}

		try
		{
			fis = new java.io.FileInputStream(new File(zipPath));
			zis = new java.util.zip.ZipInputStream(fis);

			while(true)
			{
				ZipEntry zentry = zis.getNextEntry();
				if(zentry == null)
				{
					break;
				}

				if (stop.IsStop() == true)
				{
					break; 
				}

				String fileNameToUnzip = zentry.getName();
				// fileName can be path string
				File targetFile = new File(szExtractDirectoryPath, fileNameToUnzip);

				if (!isInsideDirectory(fileExtractDir, targetFile))
				{
					continue;
				}

				if ( zentry.isDirectory() == true )
				{ 
					File AbsolutePath = new File(targetFile.getAbsolutePath());
					AbsolutePath.mkdirs();
					continue;
				}

				if ( zentry.getMethod() != java.util.zip.ZipEntry.STORED ) 
				{
					ExtractFile(zis, targetFile, bOverWrite, stop);
					zis.closeEntry();
				} 
			}
		}
		 
		finally
		{  
			if(zis != null)
			{
				zis.close();
			}
			if(fis != null)
			{
				fis.close();
			}
		}  
		return true;
	}

	/**
	 * Creates the target directory, then extracts with zip4j and turns ZipException into
	 * IOException. szPassword only decides whether a password is set, and the value comes from the
	 * password field.
	 */
	private boolean extractZip(String szExtractDirectoryPath, boolean bOverWrite, String szPassword, SerializeObject.StopObject stop) throws IOException 
	{
		try 
		{
			LOG.d(logTag, "PENLINKER:IMPORT:UNZIP - ZipPath " + zipPath);
			ZipFile zFile = new ZipFile(zipPath);

			
			if( szPassword != null )
			{
				zFile.setPassword(password);
			}

			File fileExtractDir = new  File(szExtractDirectoryPath);

			if ( !fileExtractDir.exists() )
			{
				fileExtractDir.mkdirs();
			}

			return extractUsingLingala(zFile, fileExtractDir.getAbsolutePath(), bOverWrite, stop);
		} 
		catch (ZipException zie)
		{
			throw new IOException(zie.toString());
		}
	}

	/**
	 * Returns false as soon as stop is set, leaving earlier entries extracted. With bOverWrite an
	 * existing file is deleted and extracted again, otherwise it is skipped. A ZipException on one
	 * entry ends the loop as an IOException naming that entry.
	 */
	private static boolean extractUsingLingala(ZipFile zipFile, String szExtractPath, boolean bOverWrite, SerializeObject.StopObject stop) throws ZipException, IOException
	{
		@SuppressWarnings("unchecked")
		List<FileHeader> zFileList = zipFile.getFileHeaders();

		for(int i = 0 ; i < zFileList.size(); i++)
		{
			if (stop.IsStop() == true)
			{
				return false; 
			}

			FileHeader fileHeader 		= (FileHeader) zFileList.get(i);
			String fileNameForHdr 		= fileHeader.getFileName();

			try {
				File fileExtract = new File(szExtractPath, fileNameForHdr);

				if (!isInsideDirectory(new File(szExtractPath), fileExtract))
				{
					continue;
				}

				if ((bOverWrite == true) &&
						(fileExtract.exists()))
				{
					fileExtract.delete();
				}

				if (!fileExtract.exists()) 
				{
					LOG.e(logTag, "PENLINKER:IMPORT:UNZIP - _ExtractUsingLingala()  "+fileHeader.getFileName());
					zipFile.extractFile(fileHeader, szExtractPath);
				}
			}
			catch (ZipException zie) 
			{ 
				LOG.e(logTag, "PENLINKER:IMPORT:UNZIP - _ExtractUsingLingala() - Exception: zie.toString()  : " + fileNameForHdr);
				throw new IOException(zie.toString()+" : "+fileNameForHdr); 
			}
		}
		return true;
	}

	public boolean AddFile(File file)
	{
		return AddFile(file, "");
	}

	/**
	 * Returns false without throwing when the file is missing, Create has not succeeded, or zip4j
	 * fails. The folder is written into the shared parameters, so it stays set for later adds.
	 */
	public boolean AddFile(File file, String szDestPath)
	{
		boolean bRet = false;

		if (file.exists())
		{
			try 
			{ 
				if(zipFile != null)
				{
					zipParameters.setRootFolderInZip(szDestPath);
					zipFile.addFile(file, zipParameters);
					
					bRet = true;
				}
			} 
			catch (ZipException zie)
			{
			}
		}

		return bRet;
	}

	/**
	 * Prepares a new archive at szZipPath for adding. On failure zipFile is reset, so later
	 * AddFile calls return false.
	 */
	public boolean Create(String szZipPath) throws IOException
	{
		try 
		{
			zipFile = new ZipFile(szZipPath);
			
			zipParameters = new ZipParameters();

			zipParameters.setCompressionMethod(8); // deflate
			
			zipParameters.setCompressionLevel(5);

			configureEncryption(zipParameters, password);
			return true;
		} 
		catch (ZipException zie) 
		{
			zipFile = null;
			throw new IOException(zie.toString());
		}
	}

	/**
	 * An empty password is treated the same as none.
	 */
	public boolean Extract(String szExtractDirectoryPath, boolean bOverWrite, SerializeObject.StopObject stop) throws IOException
	{
		if ((password != null) && (password.length() > 0))
		{
			return extractZip(szExtractDirectoryPath, bOverWrite, password, stop); 
		}
		else
		{
			return extractZip(szExtractDirectoryPath, bOverWrite, null, stop);
		}
	}

	public String GetZipPath()
	{
		return zipPath;
	}

	/**
	 * The path is recorded only when the file exists; otherwise zipPath keeps its earlier value,
	 * which may be null.
	 */
	public boolean Open(String szZipPath)
	{
		boolean bRet = true;
		LOG.d(logTag, "PENLINKER:IMPORT:UNZIP - Open " + szZipPath);
		File fileZip = new File(szZipPath);

		if (fileZip.exists() == false )
		{
			LOG.e(logTag, "PENLINKER:IMPORT:UNZIP - Open failed: " + szZipPath + " is not found");
			bRet = false;
		}
		else
		{
			zipPath = szZipPath;
		}

		return bRet;
	}

	/**
	 * Adds the directory's regular files under szDestPath and recurses into non-empty
	 * subdirectories, so empty folders are not stored. For example, dir holding x.txt and b/y.txt
	 * with szDestPath d gives d/x.txt and d/b/y.txt. A missing directory returns false and a plain
	 * file throws.
	 */
	public boolean addDirectory(File fileDirectory, String szDestPath) throws IOException 
	{
		boolean result = false;

		if (fileDirectory.exists()) {
			if (fileDirectory.isDirectory() == false) {
				throw new IOException(fileDirectory.getAbsolutePath() + " is not Directory, file is used by AddFile");
			}

			try {
				if(zipFile != null) {
					String[] filesInDirectory = fileDirectory.list();
					for (int fi = 0; fi < filesInDirectory.length; fi++) {
						// This is reset for every file because a recursive call leaves the shared
						// parameters pointing at the subfolder.
						zipParameters.setRootFolderInZip(szDestPath); //Remove the absolute path and start at this folder

						File fileInDirectory = new File(fileDirectory, filesInDirectory[fi]);

						if (fileInDirectory.isFile()) {
							zipFile.addFile(fileInDirectory, zipParameters);
						} else if (fileInDirectory.list().length > 0) {
							addDirectory(fileInDirectory, 
									((TextUtils.isEmpty(szDestPath) ? "" : szDestPath) +
											"/" + filesInDirectory[fi]));
						}
					}

					result = true;
				}
			}
			catch (ZipException zie) {
				throw new IOException(zie.getMessage());
			}
		}

		return result;
	}

	public boolean addDirectory(String szDirectory, String szDestPath) throws IOException 
	{
		return addDirectory(new File(szDirectory), szDestPath);
	}

	public boolean addFile(String szFile)
	{
		return AddFile(new File(szFile));
	}

	public boolean addFile(String szFile, String szDestPath)
	{
		return AddFile(new File(szFile), szDestPath);
	}   

	/**
	 * Get header(file list) on configured unzip path
	 * @return file header list (<b>null</b>) : failure
	 */
	@SuppressWarnings("unchecked")
	public List<FileHeader> getZipHeader() 
	{
		ZipFile zFile = null;
		List<FileHeader> zFileList = null;

		try {
			// Headers are read again from zipPath on every call, independent of any archive
			// prepared by Create.
			zFile = new ZipFile(zipPath);
			zFileList = zFile.getFileHeaders();
		} catch (ZipException e) 
		{
			e.printStackTrace();
		} 

		return zFileList;
	}

	/**
	 * If Create already ran, this also applies encryption with the new password to files added
	 * afterwards.
	 */
	public void setPassword(String szPassword)
	{
		this.password = szPassword;
		
		configureEncryption(zipParameters, this.password);
	}
}
