package renreno.answercardreader.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerCardReaderTest {

    /** The job over the native stand-in: the preview is scaled to the size asked; no card is read. */
    @Test
    public void scalesThePreviewAndReadsNoCard() throws Exception {
        byte[] gray = new byte[64 * 48];
        for (int i = 0; i < gray.length; i++) {
            gray[i] = (byte) (i % 64 < 32 ? 0 : 255);
        }
        AnswerCardReader reader = new AnswerCardReader();
        Bitmap preview = reader.getLocationBitmap(8, 64, 48, gray, 32, 32, 24);
        assertEquals(32, preview.getWidth());
        assertEquals(24, preview.getHeight());
        assertEquals(0xff000000, preview.getPixel(0, 0));
        assertEquals(0xffffffff, preview.getPixel(31, 0));
        assertNull(reader.readImage(8, 64, 48, gray));
        assertFalse(reader.canRead());
        assertNull(reader.getLocationBitmap(8, 64, 48, null, 32, 32, 24));
    }
}
