/*
 * Drives ChatActivity through the chat SDK, with chatLogin switching which account is signed in.
 * In the text test, the friend signs in and sends a message before the user signs in; opening the
 * chat then has to show it, mark it read, send a reply, and offer copy and delete through a
 * long-press pop-up. In the picture test, a PNG is written and chosen through the pick intent. It
 * then passes through SendPictureActivity and is sent, and clicking its row opens ShowBigImage.
 * Results from started screens are fed back by hand through the activity shadow, in the order the
 * screens are started.
 */
package com.raltadex.im.emchat.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import static com.raltadex.im.ImTestSupport.chatLogin;
import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void chatsWithAFriendCopiesAndDeletesMessages() throws Exception {
        // Both accounts share the domain() prefix and differ only in the suffix.
        String me = domain() + "_1", friend = domain() + "_2";
        // the friend writes first, while I am not signed in
        chatLogin(friend);
        // Created while signed in as the friend, so the friend is its sender and the user its
        // receiver.
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("hello from a friend"));
        hello.setTo(me);
        EMChatManager.getInstance().sendMessage(hello);
        // Signing in as the user only now makes the friend's message an incoming, unread one.
        chatLogin(me);

        // The "userId" extra names the other side of the conversation the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", friend);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Opening the conversation on screen has already marked the friend's message read.
        assertEquals(0, EMChatManager.getInstance().getConversation(friend).getUnreadMsgCount());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi, back");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous, so the test waits for both the second row and its SUCCESS
        // status.
        idleUntil(() -> list.getAdapter().getCount() == 2
                && ((EMMessage) list.getAdapter().getItem(1)).status == EMMessage.Status.SUCCESS);

        // long press: the pop-up copies the text, then deletes the message
        list.measure(0, 0);
        // Without a measure and layout pass the list creates no child views and getChildAt(0)
        // would be null; 480 by 800 is just a size big enough for the rows.
        list.layout(0, 0, 480, 800);
        // The listener is called directly on position 0, the friend's message, instead of
        // simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello from a friend", clipboard.getText().toString());
        // A second long press is needed because the first pop-up's copy action was already used;
        // the latest pop-up is looked up again.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Deletion removed the message from the stored conversation too, so the reply is now its
        // first message.
        assertEquals("hi, back", ((TextMessageBody) EMChatManager.getInstance().getConversation(friend)
                .getAllMessages().get(0).getBody()).getMessage());
    }

    @Test
    public void sendsAPictureAfterThePreviewAndShowsItBig() throws Exception {
        String me = domain() + "_1", friend = domain() + "_2";
        chatLogin(me);
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 30 bitmap is saved so the big-image screen can later be checked by its
            // width.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", friend);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the pick result, a file Uri to the PNG, to the chat as if the picker had returned.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the preview: sending hands the picture back
        Intent preview = shadowOf(chat).getNextStartedActivity();
        SendPictureActivity send = Robolectric.buildActivity(SendPictureActivity.class, preview).setup().get();
        send.findViewById(R.id.btn_sendPictureActivity_send).performClick();
        assertTrue(send.isFinishing());
        // The preview's result code and intent are passed to the chat by hand, as the real system
        // would on return.
        shadowOf(chat).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        EMConversation conversation = EMChatManager.getInstance().getConversation(friend);
        // Wait until the picture message has been uploaded and marked sent.
        idleUntil(() -> conversation.getLastMessage() != null
                && conversation.getLastMessage().status == EMMessage.Status.SUCCESS);
        ImageMessageBody body = (ImageMessageBody) conversation.getLastMessage().getBody();
        // The local URL stays the original file path, while a remote URL exists only after the
        // upload.
        assertEquals(png.getAbsolutePath(), body.getLocalUrl());
        assertNotNull(body.getRemoteUrl());

        ListView list = (ListView) chat.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 0 is the only message, the sent picture; clicking its image starts the big-image
        // screen.
        list.getChildAt(0).findViewById(R.id.iv_sendPicture).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        ShowBigImage image = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
        Drawable shown = ((ImageView) image.findViewById(R.id.image)).getDrawable();
        // A width of 40 matches the bitmap written at the start of the test.
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
    }
}
