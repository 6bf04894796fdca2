package com.raltadex.ycode.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a dubbing's sentence recordings into the zip that is uploaded.
 */
public class ZipUtils {

    /** Writes the files into a new zip, each under its own file name. */
    public static void zipFiles(Collection<File> files, String zipFilePath) throws IOException {
        // An existing file at zipFilePath is overwritten.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath)));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Only the file name is kept, so two files with the same name from different
                // folders make putNextEntry throw.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    // read gives -1 at the end, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // Closing writes the zip's directory, without which the zip can't be read. A zip that
            // failed partway stays on disk.
            out.close();
        }
    }
}
