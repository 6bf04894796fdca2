/*
 * Checks a schoolmate's profile screen. The signed-in student has one gift to give, and the
 * schoolmate starts on the backend with three flowers, a title and a school name. The screen loads
 * the profile by the FRIEND_ID extra, and each gift tap asks the backend, so each flower check
 * waits on the looper.
 */
package com.raltadex.im;

import android.content.Intent;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.signedIn;
import static com.raltadex.im.ImTestSupport.student;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonDataActivityTest {

    /** A schoolmate's data is shown; a sent flower is counted; chat with a non-friend is refused. */
    @Test
    public void showsASchoolmateAndSendsAFlower() throws Exception {
        String domain = domain();
        // The extra field gifts set to 1 lets exactly one flower be sent.
        signedIn(domain, "5", "lilei", "gifts", "1");
        student(domain, "6", "hanmeimei", "flowers", "3", "title", "学霸", "domainName", "实验中学");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonDataActivity.class)
                .putExtra(PersonDataActivity.FRIEND_ID, "6").putExtra(PersonDataActivity.FRIEND_NAME, "hanmeimei");
        PersonDataActivity person = Robolectric.buildActivity(PersonDataActivity.class, intent).setup().get();
        TextView flowers = (TextView) person.findViewById(R.id.txt_personDataActivity_friendFlower);
        idleUntil(() -> "3".contentEquals(flowers.getText()));
        assertEquals("学霸", ((TextView) person.findViewById(R.id.txt_personDataActivity_friendLevel)).getText().toString());
        assertEquals("实验中学", ((TextView) person.findViewById(R.id.txt_personDataActivity_friendSchool)).getText().toString());

        person.findViewById(R.id.layout_personDataActivity_sendGift).performClick();
        // The first send uses the one gift and raises the count from 3 to 4.
        idleUntil(() -> "4".contentEquals(flowers.getText()));
        assertEquals("送花成功!", ShadowToast.getTextOfLatestToast());
        person.findViewById(R.id.layout_personDataActivity_sendGift).performClick();
        // The second send has no gift left and ends with the failure toast.
        idleUntil(() -> "鲜花数为0，送花失败！".equals(ShadowToast.getTextOfLatestToast()));

        // The two students were never made friends on the backend, so chat is refused with a toast
        // and no wait is needed.
        person.findViewById(R.id.layout_personDataActivity_chat).performClick();
        assertEquals("不是好友，不可以聊天", ShadowToast.getTextOfLatestToast());
    }
}
