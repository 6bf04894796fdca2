/*
 * Tests the screen for writing a short mood. The hint comes from the MOOD_CONTENT extra, a counter
 * shows how many characters remain, and saving posts the text to the backend. The test class
 * registers itself on the default EventBus, so onEvent collects each MsgUpdate the screen posts
 * after a save. The second test checks the input checks made before any sending, then a save that
 * the backend refuses because of a wrong stored password.
 */
package com.raltadex.im;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.im.model.MsgUpdate;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.server;
import static com.raltadex.im.ImTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoodActivityTest {

    /**
     * Filled by onEvent while this instance is registered on the EventBus. Both members are public
     * so the bus can find and call the handler.
     */
    public final List<MsgUpdate> updates = new ArrayList<MsgUpdate>();

    public void onEvent(MsgUpdate update) {
        updates.add(update);
    }

    private MoodActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoodActivity.class)
                .putExtra(MoodActivity.MOOD_CONTENT, "请编辑你的吐槽");
        return Robolectric.buildActivity(MoodActivity.class, intent).setup().get();
    }

    /** The new mood is stored on the server, the home screen hears it, and the screen closes. */
    @Test
    public void savesTheMood() throws Exception {
        String domain = domain();
        signedIn(domain, "5", "lilei");
        // The test is registered only around the save and unregistered right after it, so later
        // posts do not reach this instance.
        EventBus.getDefault().register(this);
        MoodActivity mood = open();
        assertEquals("请编辑你的吐槽", ((EditText) mood.findViewById(R.id.edit_moodActivity_moodContent)).getHint());
        ((EditText) mood.findViewById(R.id.edit_moodActivity_moodContent)).setText("今天背完了单词");
        // The remaining count follows the entered text's length; this 7-character mood leaves 40.
        assertEquals("你还可以输入40个字", ((TextView) mood.findViewById(R.id.txt_moodActivity_textCount)).getText());
        mood.findViewById(R.id.btn_moodActivity_ok).performClick();
        // The screen finishes only after the backend answers, so the looper is run until then.
        idleUntil(mood::isFinishing);
        EventBus.getDefault().unregister(this);
        // The posted MsgUpdate carries tucao in its userId field and the mood text in its type
        // field.
        assertEquals("tucao", updates.get(0).getUserId());
        assertEquals("今天背完了单词", updates.get(0).getType());
        // The backend's show query for the student's full id should now contain the saved text.
        assertTrue(server("show", "id", domain + "_5").contains("今天背完了单词"));
    }

    /** Emoji, markup and an empty mood are refused before sending; a refused password fails. */
    @Test
    public void refusesWhatItCannotSave() throws Exception {
        signedIn(domain(), "5", "lilei");
        MoodActivity mood = open();
        EditText content = (EditText) mood.findViewById(R.id.edit_moodActivity_moodContent);
        // An emoji written as a surrogate pair and an HTML tag both produce the same refusal
        // toast.
        for (String bad : new String[]{"好开心\ud83d\ude00", "<b>hi</b>"}) {
            content.setText(bad);
            mood.findViewById(R.id.btn_moodActivity_ok).performClick();
            assertEquals("吐槽失败，试试纯文字？？", ShadowToast.getTextOfLatestToast());
        }
        // Text made only of spaces counts as empty and gets its own toast.
        content.setText("   ");
        mood.findViewById(R.id.btn_moodActivity_ok).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // With a wrong stored password the backend refuses the save. The new screen must show the
        // failure toast and stay open.
        com.raltadex.accentz2.util.AccentZSharedPreferences.setUserPwd(mood, "wrong");
        MoodActivity again = open();
        ((EditText) again.findViewById(R.id.edit_moodActivity_moodContent)).setText("hello");
        again.findViewById(R.id.btn_moodActivity_ok).performClick();
        idleUntil(() -> "吐槽失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
