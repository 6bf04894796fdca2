package com.raltadex.test.util;

import com.raltadex.lame.LameUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The exam packages: unpacking a downloaded exam zip, packing a sitting's answer folder for the
 * upload, and turning the sitting's WAV recordings into MP3 before it is packed.
 */
public class ZipUtils {

    private static final int BUFFER = 8192;

    /**
     * Unpacks zipPath into destDir (entries keep their folders). Returns 0 when every entry was
     * written, -1 when the zip is missing or damaged.
     */
    public static int unzip(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File dest = new File(destDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined to destDir as they stand, so folders in a name become
                // subfolders.
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Each file's parent folders are made here, because a folder's own entry may be
                // missing or come later.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                try {
                    // copy closes the output file, and the entry's input is closed here.
                    copy(in, new FileOutputStream(out));
                } finally {
                    in.close();
                }
            }
            // Reached only when every entry was written. The first I/O error stops unpacking and
            // leaves the files already written in place.
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Packs the files of folder srcDir into destDir/&lt;folder name&gt;.zip, entries named relative
     * to the folder, and returns the zip's path.
     */
    public static String zip(String srcDir, String destDir) throws IOException {
        File src = new File(srcDir);
        if (!src.isDirectory()) {
            throw new IOException("not a folder: " + srcDir);
        }
        File dest = new File(destDir);
        dest.mkdirs();
        // The zip is named after the folder: /x/sit1 gives destDir/sit1.zip. An existing zip of
        // that name is overwritten.
        File zipFile = new File(dest, src.getName() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            // With an empty prefix, entry names start below the folder, as in "answer.txt" or
            // "rec/1.wav".
            addFolder(out, src, "");
        } finally {
            // Closing writes the zip's central directory; without it the file cannot be read as a
            // zip.
            out.close();
        }
        return zipFile.getPath();
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null when a folder cannot be read, and that folder is left out rather
        // than failing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addFolder(out, f, prefix + f.getName() + "/");
            } else {
                // Only files get entries, so empty subfolders do not appear in the zip.
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                InputStream in = new BufferedInputStream(new FileInputStream(f));
                try {
                    byte[] buf = new byte[BUFFER];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        }
    }

    /** Whether path is an existing zip that can be opened. */
    public static boolean isZip(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        ZipFile zip = null;
        try {
            // Opening reads the zip's central directory, so a damaged or cut-off file fails here.
            zip = new ZipFile(file);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Encodes a WAV recording, or every WAV recording of a folder, into an MP3 beside it (same
     * name, ".mp3"), mono, at a bit rate that suits the recorder's sample rate; the WAV stays.
     */
    public static void WavToMp3(File wavOrFolder, int sampleRate) {
        LameUtil lame = new LameUtil();
        File[] wavs;
        if (wavOrFolder.isDirectory()) {
            wavs = wavOrFolder.listFiles();
        } else {
            wavs = new File[]{wavOrFolder};
        }
        // listFiles gives null when the folder cannot be listed.
        if (wavs == null) {
            return;
        }
        for (File wav : wavs) {
            String name = wav.getPath();
            // Takes only the folder's own files ending in ".wav" in any case; subfolders are not
            // searched.
            if (wav.isFile() && name.toLowerCase().endsWith(".wav")) {
                // Swaps the four-character extension: "a/1.WAV" gives "a/1.mp3".
                String mp3 = name.substring(0, name.length() - 4) + ".mp3";
                // One channel, with 16 for sample rates of 8000 Hz or less and 32 otherwise.
                lame.Convert4Exam(name, mp3, 1, sampleRate <= 8000 ? 16 : 32);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[BUFFER];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
