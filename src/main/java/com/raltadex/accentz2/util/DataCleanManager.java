package com.raltadex.accentz2.util;

import java.io.File;

/**
 * Clears the app's caches.
 */
public class DataCleanManager {

	/** Deletes everything in the folder at the path, keeping the folder. */
	public static void cleanCustomCache(String path) {
		File dir = new File(path);
		// A missing path or a plain file is left alone; nothing is deleted then.
		if (dir.exists() && dir.isDirectory()) {
			FileOperateUtils.delFile(dir, false);
		}
	}
}
