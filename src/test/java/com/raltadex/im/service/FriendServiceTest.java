/*
 * Exercises FriendService's list, search and delete calls against the test server, seeded through
 * ImTestSupport with three students and one friendship. Each call reports through one shared
 * callback, and the call helper waits for and returns the answer a request produced. The requests
 * run in order, since the final list sees the deletion and the last request sends a wrong
 * password.
 */
package com.raltadex.im.service;

import com.raltadex.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static com.raltadex.im.ImTestSupport.server;
import static com.raltadex.im.ImTestSupport.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendServiceTest {

    /**
     * Every answer, null included, is appended in the order the callback receives it.
     */
    private final List<String> answers = new ArrayList<String>();
    private final Callback callback = new Callback() {
        @Override
        public void handle(String result) {
            answers.add(result);
        }
    };

    /**
     * Records how many answers exist, runs the request, runs the looper until one more arrives and
     * returns that one; it assumes each request answers exactly once.
     */
    private String call(Runnable request) throws InterruptedException {
        int n = answers.size();
        request.run();
        idleUntil(() -> answers.size() > n);
        return answers.get(n);
    }

    /** Lists my friends, finds a classmate by name, removes a friend; a refused password answers nothing. */
    @Test
    public void listsSearchesAndRemovesFriends() throws Exception {
        final String d = domain();
        student(d, "1", "lilei");
        student(d, "2", "hanmeimei");
        student(d, "3", "lucy");
        // Links students 1 and 2 as friends, so lilei starts with one friend.
        server("friend", "a", d + "_1", "b", d + "_2");
        final FriendService service = new FriendService();
        final android.content.Context c = RuntimeEnvironment.getApplication();

        String friends = call(() -> service.list(c, callback, d, "lilei", "pw", "1"));
        // The friend list names student 2 and leaves out student 3, who is not a friend.
        assertTrue(friends.contains("\"userId\":\"" + d + "_2\"") && !friends.contains(d + "_3"));
        String found = call(() -> service.search(c, callback, d, "lilei", "pw", "luc"));
        // "luc" finds lucy, whose "friend" field is "0" because she is not lilei's friend.
        assertTrue(found.contains("\"alias\":\"lucy\"") && found.contains("\"friend\":\"0\""));
        assertEquals("{\"result\":1}", call(() -> service.del(c, callback, d, "lilei", "pw", "2")));
        // After the removal, the same list request returns an empty array.
        assertEquals("[]", call(() -> service.list(c, callback, d, "lilei", "pw", "1")));
        // A refused password makes the callback receive null.
        assertNull(call(() -> service.list(c, callback, d, "lilei", "wrong", "1")));
    }
}
