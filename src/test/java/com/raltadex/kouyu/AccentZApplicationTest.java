/*
 * Checks that the manifest's application is AccentZApplication and that starting it opened the
 * database, set up the chat helper and handed itself to the pen manager. The push test reads the
 * push commands the app broadcast while one screen moves from resumed to stopped. pushCommands
 * collects those commands from the application shadow's recorded broadcasts.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.minobex.digitalpen.MinobexManager;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccentZApplicationTest {

    @Test
    public void theManifestsApplicationStartsTheDatabaseChatAndPen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AccentZApplication);
        assertSame(app, AccentZApplication.getInstance());
        assertTrue(AccentZApplication.getInstance().getDatabase().isOpen());
        assertNotNull(HXSDKHelper.getInstance());
        assertSame(app, MinobexManager.mContext);
    }

    /** The push commands that the app sent (their broadcasts to its receiver), as "command argument". */
    static List<String> pushCommands(Application app) {
        // Each matching broadcast carries a MiPushCommandMessage under "key_message", and only its
        // first argument is kept, giving strings such as "set-alias code1".
        List<String> commands = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(i.getAction())) {
                MiPushCommandMessage m = (MiPushCommandMessage) i.getSerializableExtra("key_message");
                commands.add(m.getCommand() + " " + m.getCommandArguments().get(0));
            }
        }
        return commands;
    }

    @Test
    public void onAXiaomiPhoneTheAliasIsSetInTheBackgroundAndUnsetInFront() {
        Application app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before any screen is built, so the push path for that maker is
        // taken.
        ShadowBuild.setManufacturer("Xiaomi");
        AccentZSharedPreferences.setPushMessageCode(app, "code1");
        ActivityController<MyDubbingRecordActivity> screen = Robolectric.buildActivity(MyDubbingRecordActivity.class).setup();
        // Bringing a screen to the front sent one command, which unsets the alias.
        assertEquals(List.of("unset-alias code1"), pushCommands(app));

        screen.pause().stop();
        // Pausing and stopping the screen adds a set-alias with the same code after the earlier
        // command.
        assertEquals(List.of("unset-alias code1", "set-alias code1"), pushCommands(app));
    }
}
