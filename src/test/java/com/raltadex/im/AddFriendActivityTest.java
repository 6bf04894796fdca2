/*
 * Tests AddFriendActivity against a chat account and a local friend database. The setup signs in
 * one student, adds a classmate in the same class and a student in another class, then logs in to
 * chat as the signed-in student. The test waits for the class list to load. It sends a friend
 * request first while logged out of chat and then while logged in, checking the stored friend
 * status after each attempt. Finally it searches by part of a name. idleUntil is used wherever the
 * result arrives asynchronously.
 */
package com.raltadex.im;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.raltadex.im.db.DbManage;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.raltadex.im.ImTestSupport.chatLogin;
import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.signedIn;
import static com.raltadex.im.ImTestSupport.student;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    /** Classmates are listed; a friend request that fails leaves the classmate to ask, one that goes through marks them as waiting; a search finds a schoolmate. */
    @Test
    public void listsClassmatesAsksOneAndSearches() throws Exception {
        // A fresh domain keeps these students apart from other runs.
        String domain = domain();
        signedIn(domain, "5", "lilei", "cls", "c1");
        student(domain, "6", "hanmeimei", "cls", "c1");
        // Lucy is in class c2, not c1, so she is missing from the classmate list but is found by
        // the search.
        student(domain, "7", "lucy", "cls", "c2");
        chatLogin(domain + "_5");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) add.findViewById(R.id.addFriendActivity_expandableListView);
        // Waits until the first group holds exactly one classmate, hanmeimei.
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, new FrameLayout(add));
        assertEquals("hanmeimei", ((TextView) row.findViewById(R.id.txt_addFriendActivity_friendName)).getText());
        // Logging out of chat makes the request below fail with the network toast.
        EMChatManager.getInstance().logout();
        row.findViewById(R.id.imv_addFriendActivity_addFriend).performClick();
        idleUntil(() -> "操作失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the stored status stays "0".
        assertEquals("0", DbManage.getInstance(add).getStatusByFriendId(domain + "_6"));
        chatLogin(domain + "_5");
        row.findViewById(R.id.imv_addFriendActivity_addFriend).performClick();
        // Once logged in, the status reads "2" right after the click, without idling.
        assertEquals("2", DbManage.getInstance(add).getStatusByFriendId(domain + "_6"));
        // The row is built again, since the old view does not reflect the new status.
        row = list.getExpandableListAdapter().getChildView(0, 0, false, null, new FrameLayout(add));
        assertEquals(2, ((ViewAnimator) row.findViewById(R.id.addFriendActivity_viewAnimator)).getDisplayedChild());

        ((EditText) add.findViewById(R.id.edit_search_content)).setText("luc");
        add.findViewById(R.id.imv_search_icon).performClick();
        ListView found = (ListView) add.findViewById(R.id.search_friend_listview);
        idleUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals("lucy", ((com.raltadex.im.model.User) found.getAdapter().getItem(0)).getAlias());
    }
}
