package com.raltadex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raltadex.jni.model.LockInfo;
import com.raltadex.jni.model.Packinfo;
import com.raltadex.jni.model.Sentenceinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Courseware calls reach the native library; locked courseware is never opened. Run in the app's host
 * like the tests that open courseware, so that the library is loaded by one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class QRLCTest {

    @Test
    public void lockedCoursewareIsRefusedAndNothingFilledIn() {
        QRLC qrlc = new QRLC();
        Packinfo pack = new Packinfo();
        Sentenceinfo sentence = new Sentenceinfo();
        LockInfo lock = new LockInfo();
        assertEquals(-1, qrlc.getCoursewareInfoGetV002Lock("/sdcard/kouyu100/lesson1.pak", pack));
        assertEquals(-1, qrlc.getCoursewareSentenceInfoGetV002Lock("/sdcard/kouyu100/lesson1.pak", 1, sentence));
        assertEquals(-1, qrlc.getCoursewareSentenceGetV002Lock("/sdcard/kouyu100/lesson1.pak", 1, 0, "a.wav", "b.wav", "c.mod"));
        assertEquals(-1, qrlc.getCoursewareLockInfoGetV002Lock("/sdcard/kouyu100/lesson1.pak", lock));
        assertEquals(-1, qrlc.getCoursewareInfoGetV002("/sdcard/kouyu100/lesson1.pak", pack));
        assertEquals(0, pack.sentence_num);
        assertNull(pack.courseware_name);
        assertNull(sentence.txt);
        assertNull(lock.secretCode);
    }
}
