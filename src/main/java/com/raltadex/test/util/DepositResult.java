package com.raltadex.test.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes one result file of an exam sitting (answer.txt, examResult.txt, log.log) into the
 * sitting's folder, which is zipped and uploaded afterwards. Each call holds the whole current
 * content, so the file is replaced, not appended to.
 */
public class DepositResult {

    public void writeTxtToFile(String content, String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Writer out = null;
        try {
            // Without append, FileOutputStream empties an existing file, so it holds exactly this
            // content. The text is always UTF-8, whatever the platform default.
            out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8");
            // A null content leaves an empty file.
            out.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
