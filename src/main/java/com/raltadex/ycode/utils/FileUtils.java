package com.raltadex.ycode.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Files and folders of recordings, downloads and the scoring engine's grammar.
 */
public class FileUtils {

    /** The length of a file, or the sum of the files in a folder, in bytes; 0 if it is missing. */
    public static long getFileSize(File file) {
        // A missing file is no directory, and its length() is 0.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles gives null for a folder that can't be read, which counts as empty.
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /** The size of a file or folder in readable units ("0B", "12KB", "1.5MB"); "0B" if missing. */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = getFileSize(new File(filePath));
        DecimalFormat df = new DecimalFormat("#.##");
        // DecimalFormat drops trailing zeros and uses the device locale's separator. 1536 gives
        // "1.5KB" and 1048576 gives "1MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Deletes one file; a null path or a missing file is nothing to do. */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // isFile keeps this from deleting folders.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file by first renaming it, so that a file that is still open elsewhere can't keep
     * its name taken.
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null) {
            return false;
        }
        // The file gets the same path with the current milliseconds appended. If the rename fails,
        // it is deleted in place.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (file.renameTo(to)) {
            return to.delete();
        }
        return file.delete();
    }

    /** Deletes a folder with everything in it; a null or missing folder is nothing to do. */
    public static void delFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }
        File folder = new File(folderPath);
        // A plain file path gives null here, so the file itself is then deleted below.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delFolder(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // The folder is deleted last, since a folder that still holds files can't be deleted.
        folder.delete();
    }

    /** Deletes every file under a folder, its subfolders' files too, but keeps the folders. */
    public static void delAllFileButFolder(String folderPath) {
        // A missing path or a file path does nothing.
        File[] children = new File(folderPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                delAllFileButFolder(child.getPath());
            } else {
                child.delete();
            }
        }
    }

    /** Whether the grammar folder holds a compiled grammar (any file in it). */
    public static boolean checkYuFa(String grammarPath) {
        File[] files = new File(grammarPath).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Only a file counts, so a tree of empty folders gives false.
            if (file.isFile() || checkYuFa(file.getPath())) {
                return true;
            }
        }
        return false;
    }
}
