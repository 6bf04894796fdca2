/*
 * Covers ShowNormalFileActivity's download of a file message, in two cases. In the first, the
 * friend sends a text file through the chat SDK, the user opens it from the chat row, and the
 * screen must finish, leave the same bytes at the message body's local URL and start an
 * ACTION_VIEW on that path. In the second, the screen is started straight from an intent whose
 * body wraps a local file that was never sent. That download must fail, delete the file and show a
 * toast starting with the failure text.
 */
package com.raltadex.im.emchat.activity;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.raltadex.im.ImTestSupport.chatLogin;
import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowNormalFileActivityTest {

    /** The friend sends a file; I open it from the chat: it is downloaded, handed to a viewer, and the screen closes. */
    @Test
    public void downloadsAReceivedFileAndOpensIt() throws Exception {
        String me = domain() + "_1", friend = domain() + "_2";
        chatLogin(friend);
        // Known content is written so the downloaded copy can be compared byte for byte.
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "homework notes".getBytes(StandardCharsets.UTF_8));
        EMMessage file = EMMessage.createSendMessage(EMMessage.Type.FILE);
        file.addBody(new NormalFileMessageBody(notes));
        file.setTo(me);
        EMChatManager.getInstance().sendMessage(file);
        // The user signs in only after the friend has sent the file, so it arrives as received.
        chatLogin(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", friend);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicking the message content of row 0 is what starts the file screen.
        list.getChildAt(0).findViewById(R.id.tv_chatcontent).performClick();

        ShowNormalFileActivity show = Robolectric.buildActivity(ShowNormalFileActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Downloading runs in the background, so the looper is run until the screen closes itself.
        idleUntil(show::isFinishing);
        // The local URL is read from the conversation's stored message after the download, not
        // from the body built above.
        String local = ((FileMessageBody) EMChatManager.getInstance().getConversation(friend).getLastMessage()
                .getBody()).getLocalUrl();
        assertEquals("homework notes", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer is handed the downloaded file itself, so its Uri path equals the local URL.
        assertEquals(local, view.getData().getPath());
    }

    /** A file that the storage no longer holds: the screen says so, leaves no partial file and closes. */
    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        // Only the user signs in and nothing is sent, so the body's file has no counterpart on the
        // chat server.
        chatLogin(domain() + "_1");
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.txt");
        try (FileOutputStream out = new FileOutputStream(gone)) {
            // One byte makes the file exist beforehand, so its removal shows the failed download
            // cleaned up.
            out.write(1);
        }
        NormalFileMessageBody body = new NormalFileMessageBody(gone);
        // The body goes in the "msgbody" extra, the same key the chat uses to open this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class)
                .putExtra("msgbody", body);
        ShowNormalFileActivity show = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
        idleUntil(show::isFinishing);
        assertFalse(gone.exists());
        // startsWith is used because the toast may carry more text after the failure string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(show.getString(R.string.Failed_to_download_file)));
    }
}
