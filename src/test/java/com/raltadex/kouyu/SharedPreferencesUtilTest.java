/*
 * Checks that clearing the dubbing preferences removes dubbing keys such as matchId but leaves the
 * pen address kept by SharedPreferencesUtil, and that a dubbing type set after the clear stays.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;

import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void aDubbingMatchsFreshStartKeepsThePensAddress() {
        SharedPreferencesUtil.savePenAddress("00:11:22:33:44:88");
        DubbingSharedPreferencesUtil dubbing = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        dubbing.setStringValue("matchId", "7");
        // what FilmDubbingMatchDetailActivity does before a match's dubbing
        dubbing.clear();
        // The type is set after the clear, so it must survive as 5 while matchId falls back to the
        // default.
        dubbing.setDubbingType(5);

        assertEquals("00:11:22:33:44:88", SharedPreferencesUtil.getPenAddress());
        assertEquals("", dubbing.getStringValue("matchId", ""));
        assertEquals(5, dubbing.getDubbingType());
    }
}
