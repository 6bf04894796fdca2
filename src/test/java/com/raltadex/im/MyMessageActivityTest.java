/*
 * Checks the chat list screen using the chat SDK directly. A friend account sends two text
 * messages to the student, then the student signs in and the list is read. The row must show the
 * sender's id, the later message and an unread count of two, and clicking the row starts
 * ChatActivity for that sender.
 */
package com.raltadex.im;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.im.ImTestSupport.chatLogin;
import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /** The chat list shows each conversation's last message and unread count, and opens the chat. */
    @Test
    public void listsTheChatsAndOpensOne() throws Exception {
        // Each domain() call gives its own prefix, so the two ids are distinct accounts.
        String me = domain() + "_1", friend = domain() + "_2";
        chatLogin(friend);
        // Both messages go to the same conversation, so the list holds one row showing the last
        // text and counting two unread.
        for (String text : new String[]{"hi", "are you there?"}) {
            EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
            m.addBody(new TextMessageBody(text));
            m.setTo(me);
            EMChatManager.getInstance().sendMessage(m);
        }
        // Signing back in as the receiver makes the received messages appear in that account's
        // conversations.
        chatLogin(me);
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The name shown is the raw chat id, because no student with that id was put on the
        // backend.
        assertEquals(friend, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(friend, started.getStringExtra("userId"));
    }
}
