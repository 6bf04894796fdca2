/*
 * Unpacks a content archive on background threads and reports the XML files it contains. Start
 * launches ImportThread, which runs ExtractThread and then ExplorerThread and joins each before
 * going on. The archive is extracted into a folder named after the part of the file name before
 * its first dot, and that folder is searched for files whose names contain '.xml'. The File_Guid
 * read from a doc_info file is used to rename the folder and rewrite the found paths. The outcome
 * is a ResourceState, and the listener is then called on the import thread for each doc_info and
 * penlinker path.
 */
package com.raltadex.kouyu.peninfo;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.raltadex.kouyu.document.DocumentManager;
import com.rallavio.lib.serialize.SerializeObject;
import com.rallavio.lib.util.zip.ZipArchieve;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.sourceforge.simcpux.MyLog;

public class ResourceManager {
    private static final boolean D = true;
    private static final String TAG = "ResourceManager";
    
	String m_Path = null;
    String m_FileName = null;
    String m_Folder = null;
    Context m_Context;
    
    /**
     * ImportThread calls this from its own thread once its work is done; Start replaces it only
     * with a non-null argument, so a listener from an earlier call stays in place otherwise.
     */
    OnResouceLoadCompleteListener m_Listener = null;
    
    public ResourceManager(Context context, String path, String filename, String folder) {
        m_Context = context;
    	m_FileName = filename;
        m_Path = path;
        m_Folder = folder;
	}
    
    public void Start(OnResouceLoadCompleteListener listener)
    {
    	if(listener != null) {
    		m_Listener = listener;
    	}
    	
    	// If any constructor value is null, no thread starts and no callback is ever made.
    	if(m_Context != null && m_FileName != null && m_Path != null && m_Folder != null ) {
    		ImportThread importResource = new ImportThread(m_Context, m_Path, m_FileName, m_Folder);
    		importResource.start();
    	}
    }
    
    /**
     * Splits a name at its last dot: 'book.v2.zip' gives 'book.v2' and 'zip'. The name must
     * contain a dot, since lastIndexOf returns -1 and substring(0, -1) throws.
     */
    private class FileUtil{
    	String filename_Without_Ext = "";
    	String ext = "";
    	
    	FileUtil(String file) {
    		int dotposition = file.lastIndexOf(".");
    		filename_Without_Ext = file.substring(0,dotposition);
    		ext = file.substring(dotposition+1,file.length());
    	}

    	String getFilename_Without_Ext() {
    		return filename_Without_Ext;
    	}

    	String getExt() {
    		return ext;
    	}
    }

	class ImportThread extends Thread {
		String m_Path = null;
	    String m_FileName = null;
	    String m_Folder = null;
	    Context m_Context = null;
	    
		ImportThread(Context context, String path, String filename, String folder)
		{
	        m_Path = path;
	        m_FileName = filename;
	        m_Folder = folder;
	        m_Context = context;
		}
		
    	@Override
		public void run() {
    		
    		if(D) Log.d(TAG, "#### run() entered -------------------------------------");

    		OnResouceLoadCompleteListener.ResourceState state = OnResouceLoadCompleteListener.ResourceState.CONTENTS_NEW;
    		
    		// Splits on every dot and keeps the first piece, so both 'book.zip' and 'book.v2.zip'
    		// give 'book', which names the extraction folder under m_Folder.
    		String[] bookName = m_FileName.split("\\.");
    		
    		ExtractThread extract = null;
    		ExplorerThread explorer = null;
    		
    		// -1. Extract Zip archieve
    		if(D) Log.d(TAG, "#### ..... Step#-1 extract Zip archieve");
    		extract = new ExtractThread(m_Context, m_Path, m_FileName, m_Folder+"/"+bookName[0]);
    		extract.start();
    		try {
    		  // join makes extraction finish before the search starts; a failed extraction is only
    		  // logged, and the search still runs on whatever was written.
    		  extract.join();
    		 } catch (InterruptedException e1) {
    		  e1.printStackTrace();
    		 }

    		 if(extract.GetResult() == false) {
    			 MyLog.e(TAG, "#### ..... ..... Extract Error!!!");
     		 }
    		
    		// -2. Find XML files
    		if(D) Log.d(TAG, "#### ..... Step#-2 Find Excel File ");
    		// The keyword may appear anywhere in a file name, not only as its extension.
    		explorer = new ExplorerThread(m_Folder+ "/" + bookName[0], ".xml");
    		explorer.start();
    		try {
    		  explorer.join();
    		 } catch (InterruptedException e) {
    		  e.printStackTrace();
    		 }
    		if(explorer.GetResult() == false) {
    			if(D) Log.d(TAG, "#### ..... ..... Explorer Error!!!");
    		}

    		DocumentManager doc = new DocumentManager(m_Context);
    		String[] file = null;
    		String guid = null;

    		// -3. change the book name to contents_guid
    		if(D) Log.d(TAG, "#### ..... Step#-3 change the book name to contents_guid ");
    		// With no matches the whole block is skipped: the folder keeps the book name, and the
    		// listener is never called.
    		if(explorer.GetFindedCount() >0 ) {
    			file = explorer.GetFindedFile();	// get extracted files Array
    			for(int i=0; i< explorer.GetFindedCount(); i++) {
    				// If several paths contain doc_info, the last one found decides the guid.
    				if(file[i].contains("doc_info")) {
    					guid = doc.loadDocuInfoXml(file[i]).File_Guid;
    					if(D) Log.d(TAG, "#### ..... Step#-3.1 found guid --> " + guid);
    				}
    			}

    			File oldName = new File(m_Folder + "/" + bookName[0]);
    			File reName = new File(m_Folder + "/"+guid);

    			// change the file name from book to guid
    			if(D) Log.d(TAG, "#### ..... Step#-3.2 change the file name from book to guild");
    			for(int i=0; i< explorer.GetFindedCount(); i++) {
    				// replaceAll treats the book name as a regular expression and replaces every
    				// occurrence in the path, e.g. '<folder>/book/doc_info.xml' becomes
    				// '<folder>/<guid>/doc_info.xml'; the paths are rewritten before the folder
    				// itself is renamed.
    				if(guid != null && file[i].contains(bookName[0])) {
    					file[i] = file[i].replaceAll(bookName[0], guid);
    					if(D) Log.d(TAG, "#### ..... ..... replaced [ from " + bookName[0] + " to " + guid + " ]");
    				}
    			}

    			// Check the duplicate Guid is exsited
    			if(guid == null) {
    				// A missing guid, from no doc_info file or a null File_Guid, marks the
    				// contents CORRUPTED and leaves the extracted folder under the book name.
    				state = OnResouceLoadCompleteListener.ResourceState.CONTENTS_CORRUPTED;
    			} else if(!reName.exists()) {
    				oldName.renameTo(reName);
    				state = OnResouceLoadCompleteListener.ResourceState.CONTENTS_NEW;
    			} else {
    				// An existing folder with this guid is deleted before the rename, giving
    				// REPLACE; if the deletion throws, the new extraction is deleted instead and
    				// the state is CORRUPTED.
    				if(DeleteRecursive(reName)) {
    					oldName.renameTo(reName);
    					state = OnResouceLoadCompleteListener.ResourceState.CONTENTS_REPLACE;
    				} else {
    					DeleteRecursive(oldName);
    					state = OnResouceLoadCompleteListener.ResourceState.CONTENTS_CORRUPTED;
    				}
    			}
    			if(D) Log.d(TAG, "#### ..... Step#-3-4 check the duplicate Guid is exsited : Result ===> " + state);
    			// -4. selecting the doc_info.xml and pelinker 's path.
    			if(D) Log.d(TAG, "#### ..... Step#-4 callback ....");
    			if(explorer.GetFindedCount() >0 ) {
    				for(int i=0; i< explorer.GetFindedCount(); i++) {
    					if(file[i].contains("doc_info")) {
    						if(D) Log.d(TAG, "#### ..... ..... onFindedDocumentInfo called. State ---> " + state);
    						if(D) Log.d(TAG, "#### ..... ..... doc_info.xml is located in " + file[i] );
    						// Callbacks receive the rewritten paths, which point into the guid
    						// folder, and they run on this background thread rather than the
    						// caller's.
    						m_Listener.onFindedDocumentInfo(file[i], state);
    					}
    					else if(file[i].contains("penlinker")) {
    						MyLog.e(TAG, "#### ..... ..... onFindedLinkerInfo called. Pelinker path --> " + file[i]);
    						if(D) Log.d(TAG, "#### ..... ..... Pelinker.xml is located in " + file[i] );
    						m_Listener.onFindedLinkerInfo(file[i]);
    					}
    				}
    			}
    		}
    		
    		if(D) Log.d(TAG, "#### run() leaved -------------------------------------");
		}
    	
    	/**
    	 * Deletes children depth first, so each directory is already emptied when its own delete
    	 * runs. The result only shows whether an exception was thrown; the value delete returns
    	 * does not change it.
    	 */
    	boolean DeleteRecursive(File fileOrDirectory) {
    		boolean resullt = false;
    		try{
	    	    if (fileOrDirectory.isDirectory()) {
	    	        for (File child : fileOrDirectory.listFiles())
	    	            DeleteRecursive(child);
	    	    }
	    	    fileOrDirectory.delete();
	    	    resullt = true;
    		} catch(Exception e) {}

	    	return resullt;
    	}
	}
	
    class ExplorerThread extends Thread {
    	/**
    	 * Starting capacity of the match array; RFileExplorer doubles it when it is full, so more
    	 * than ten matches are kept.
    	 */
    	static final int MAX_SEARCH_COUNT = 10;
    	Message msg;
    	boolean m_Result = false;
    	String keyWord = null;
    	String m_Path = null;
    	/**
    	 * Slots at or past m_FindedCount are null, so readers must stop at GetFindedCount().
    	 */
    	String[] m_FindedFileInfo = new String[MAX_SEARCH_COUNT];
    	int m_FindedCount = 0;
    	
    	ExplorerThread(String path, String _keyWord) {
    		keyWord = _keyWord;
    		m_Path = path;
    	}
        @Override
        public void run() {
        	RFileExplorer(m_Path, keyWord);
        }
        /**
         * Walks the tree depth first, descending into each subdirectory as it is met, and appends
         * the path of every file whose name contains KeyWord. For example, the eleventh match
         * finds the array full at length 10 and grows it to 20.
         */
        public void RFileExplorer(String path, String KeyWord) {
            File f = new File(path);
            File[] fs = f.listFiles();
            // listFiles() returns null when the path is missing or not a directory
            if (fs == null) {
                return;
            }
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isDirectory()) {
                    RFileExplorer(fs[i].getPath(), KeyWord);
                } else {
                    if (fs[i].getName().indexOf(KeyWord) != -1) {
                        Log.d(TAG, fs[i].getPath());
                        if (m_FindedCount == m_FindedFileInfo.length) {
                            m_FindedFileInfo = Arrays.copyOf(m_FindedFileInfo, m_FindedFileInfo.length * 2);
                        }
                        m_FindedFileInfo[m_FindedCount++] = fs[i].getPath();
                        m_Result = true;
                    }
                }
            }
        }
    	/**
    	 * Returns the internal array itself, which ImportThread then rewrites in place.
    	 */
    	public String[] GetFindedFile() { return m_FindedFileInfo; }
    	public int GetFindedCount() { return m_FindedCount; }
    	public boolean GetResult() { return m_Result; }
    }
	
    class ExtractThread extends Thread {
    	String m_Path = null;
	    String m_FileName = null;
	    String m_Folder = null;
	    Context m_Context = null;
	    
	    boolean m_Result = false;
	    
		ExtractThread(Context context, String path, String filename, String folder)
		{
	        m_Context = context;
	        m_Path = path;
	        m_FileName = filename;
	        m_Folder = folder;
		}
		@Override
        public void run() {
			ZipArchieve zip = new ZipArchieve();
			try {
				// Extract runs only if Open succeeds; an IOException from either one leaves
				// m_Result false and is only logged.
				m_Result = zip.Open(m_Path + "/" + m_FileName) && zip.Extract(m_Folder, true, new SerializeObject.StopObject());
			} catch (IOException e) {
				MyLog.e(TAG, "#### ..... ..... " + e.getMessage());
			}
		}
		public boolean GetResult() { return m_Result; }
	}

}
