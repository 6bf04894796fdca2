package com.raltadex.accentz2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders and files of the app's caches and downloads.
 */
public class FileOperateUtils {

	/** True when external storage is mounted. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The folder of that name on the external storage, or in the app's cache folder when there is
	 * none; made when missing.
	 */
	public static File createFileDir(Context context, String name) {
		// Without mounted external storage the folder goes under the cache folder, which the
		// system may clear.
		File root = hasSdcard() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
		File dir = new File(root, name);
		if (!dir.exists()) {
			// The folder is returned even when mkdirs fails.
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean isFileExists(File dir, String name) {
		return new File(dir, name).exists();
	}

	/** The size in bytes of a file, or of everything in a folder. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable folder, which then counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** Deletes everything in a folder, and the folder too when deleteSelf. */
	public static void delFile(File dir, boolean deleteSelf) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Subfolders always go with their contents; deleteSelf applies only to the top
					// folder.
					delFile(child, true);
				} else {
					child.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/** Deletes one file. */
	public static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			delFile(file, true);
		} else {
			file.delete();
		}
	}

	/**
	 * Deletes what an exam's folder holds except its "2" folder, where the recorded answers wait
	 * for upload.
	 */
	public static void deleteFolderExcept2(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				// Only a folder named "2" is kept; a plain file of that name is deleted.
				if (!(child.isDirectory() && "2".equals(child.getName()))) {
					deleteFile(child);
				}
			}
		}
	}

	/** The size in bytes of the file at the path. */
	public static int jisuandaxiao(String path) {
		// 0 when the file is missing.
		return (int) new File(path).length();
	}

	/** The size in bytes of the file of that name in the folder. */
	public static long size(String dir, String name) {
		return new File(dir, name).length();
	}

	/** Writes the picture as a PNG file of that name in the folder. */
	public static void savaBitmap(File dir, String name, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				// The quality argument is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Utils.Loge(FileOperateUtils.class, "savaBitmap: " + e);
		}
	}
}
