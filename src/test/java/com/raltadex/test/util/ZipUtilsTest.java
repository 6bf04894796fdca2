/*
 * Exercises ZipUtils on real files in a temporary folder. WavToMp3 encodes the WAV files of a
 * folder to MP3 files next to them. zip packs a folder into an archive named after it, unzip
 * restores that archive, and isZip tells an intact archive from a damaged or missing one. The WAV
 * input is built in memory by wav, so no sample files are needed.
 */
package com.raltadex.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** LameUtil's conversion: a sitting's WAV recordings get an MP3 beside them before packing. */
    @Test
    public void recordingsOfASittingAreEncodedToMp3() throws IOException {
        // The folder holds one WAV and one text file, which shows that only the .wav file is
        // converted.
        File sitting = tmp.newFolder("sitting");
        File wav = new File(sitting, "1700000000-d_s_0_70_5_g5_r1.wav");
        Files.write(wav.toPath(), wav(16000, 16000));
        Files.write(new File(sitting, "answer.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));

        // 16000 matches the sample rate written into the WAV header.
        ZipUtils.WavToMp3(sitting, 16000);

        File mp3 = new File(sitting, "1700000000-d_s_0_70_5_g5_r1.mp3");
        assertTrue(mp3.length() > 0);
        byte[] head = Files.readAllBytes(mp3.toPath());
        // The MP3 must begin with an ID3 tag or with an MPEG frame sync, whose first 11 bits are
        // all set: a 0xff byte, then a byte whose top three bits (0xe0) are set.
        assertTrue((head[0] == 'I' && head[1] == 'D' && head[2] == '3') || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
        // The source WAV is still there after encoding.
        assertTrue(wav.exists());
        assertFalse(new File(sitting, "answer.mp3").exists());
    }

    @Test
    public void packsAndUnpacksAndTellsADamagedZip() throws IOException {
        // The nested folders exam/4/d1s117000 let the test check that the archive takes its name
        // from the last folder.
        File sitting = tmp.newFolder("exam", "4", "d1s117000");
        Files.write(new File(sitting, "answer.txt").toPath(), "g#@#1#@#c1#@#A\r\n".getBytes(StandardCharsets.UTF_8));
        new File(sitting, "img").mkdir();
        Files.write(new File(sitting, "img/a.png").toPath(), new byte[]{1, 2, 3});

        // Both paths end with a slash, and the archive is written to exam/4 as d1s117000.zip.
        String zip = ZipUtils.zip(sitting.getPath() + "/", new File(tmp.getRoot(), "exam/4").getPath() + "/");
        assertEquals(new File(tmp.getRoot(), "exam/4/d1s117000.zip").getPath(), zip);
        assertTrue(ZipUtils.isZip(zip));

        File out = tmp.newFolder("out");
        // unzip returns 0 on success and recreates the img subfolder, and the CRLF in answer.txt
        // comes back byte for byte.
        assertEquals(0, ZipUtils.unzip(zip, out.getPath() + "/"));
        assertEquals("g#@#1#@#c1#@#A\r\n", new String(Files.readAllBytes(new File(out, "answer.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(3, new File(out, "img/a.png").length());

        File broken = tmp.newFile("broken.zip");
        // The file starts with the PK letters of a zip signature but is not an archive.
        Files.write(broken.toPath(), "PK not really".getBytes(StandardCharsets.UTF_8));
        assertFalse(ZipUtils.isZip(broken.getPath()));
        assertFalse(ZipUtils.isZip(new File(tmp.getRoot(), "none.zip").getPath()));
        // A damaged archive makes unzip return -1, and here the target path has no trailing slash.
        assertEquals(-1, ZipUtils.unzip(broken.getPath(), out.getPath()));
    }

    /** One second of a loud 440 Hz tone, 16-bit mono PCM WAV. */
    static byte[] wav(int rate, int samples) {
        // The buffer is 44 header bytes plus two bytes per 16-bit sample, which is 32044 bytes for
        // 16000 samples. It is little-endian because WAV stores its numbers that way.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own first 8 bytes: 36 header bytes plus the
        // data, which is 32036 for 16000 samples.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk is 16 bytes: PCM format 1, one channel, the sample rate, a byte rate of
        // rate * 2, a block align of 2 and 16 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine scaled to 12000 stays well inside the 16-bit range of ±32767.
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 12000));
        }
        return b.array();
    }
}
