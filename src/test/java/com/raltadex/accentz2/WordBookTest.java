/*
 * Robolectric tests of the word book: words come into it from the review of a round's wrong words,
 * and the notepad screen lists, deletes or marks them. The @Before method sets a fresh student id
 * and posts two words, apple and pear, to the backend, so each test starts with an empty word book
 * of its own. The screens load asynchronously, so each check waits on the adapter before reading
 * rows. The second test reads the backend back through message to check what a tap changed.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wrong words of a round go into the word book (AddWordToBook), which NotepadWordActivityT shows and empties. */
@RunWith(RobolectricTestRunner.class)
public class WordBookTest {

    /**
     * A fresh student id for each instance keeps the word book empty at the start of each test.
     */
    private final String user = unique("u");
    /**
     * Backend ids of the two words; they are not the English words themselves.
     */
    private final String apple = unique("w"), pear = unique("w");

    @Before
    public void words() throws Exception {
        // Set before the words are posted and before any screen opens, because the screens read
        // the student id from the preferences.
        AccentZSharedPreferences.setStuId(RuntimeEnvironment.getApplication(), user);
        String list = unique("list");
        post("/coremanage", "what", "word", "list", list, "wordID", apple, "wordEN", "apple", "wordCN", "苹果",
                "sentence", "I eat an apple.");
        post("/coremanage", "what", "word", "list", list, "wordID", pear, "wordEN", "pear", "wordCN", "梨",
                "sentence", "A pear.");
    }

    @Test
    public void aWrongWordAddedInTheReviewIsInTheWordBookTillDeleted() throws Exception {
        Intent review = new Intent(RuntimeEnvironment.getApplication(), AddWordToBook.class)
                .putExtra("PricticeResultWordIds", pear + "," + apple);
        AddWordToBook screen = Robolectric.buildActivity(AddWordToBook.class, review).setup().get();
        final ListView words = (ListView) screen.findViewById(R.id.add_word_list);
        idleUntil(() -> words.getAdapter() != null);
        assertEquals(2, words.getAdapter().getCount());
        // Row 1 is apple, so the review keeps the order of the ids in the extra.
        final ErrorWordsMess second = (ErrorWordsMess) words.getAdapter().getItem(1);
        assertEquals("apple", second.wordEN);
        words.getAdapter().getView(1, null, words).findViewById(R.id.question_img).performClick();
        // Waits on the same item object the adapter returned, so the add is done once the screen
        // has marked that item as added.
        idleUntil(() -> second.isAdd);

        NotepadWordActivityT book = Robolectric.buildActivity(NotepadWordActivityT.class).setup().get();
        final ListView list = (ListView) book.findViewById(R.id.nopade_scroll_listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only apple was added; pear stayed in the review and must not appear in the word book.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(ScreensTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("apple"));

        // Edit mode has to be on before everything can be checked and the delete is offered.
        book.findViewById(R.id.title_edt).performClick();
        book.findViewById(R.id.title_check_all).performClick();
        book.findViewById(R.id.word_book_bottom_del).performClick();
        final View none = book.findViewById(R.id.notepad_nowords);
        // The empty-state view is shown once the delete has gone through and the list is empty.
        idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aWordMarkedReviewedStaysInTheWordBook() throws Exception {
        // A word is put straight into this student's notepad on the backend, without any review
        // screen.
        post("/coremanage", "what", "notepad", "userId", user, "wordEN", "kiwi", "wordCN", "猕猴桃", "sentence", "A kiwi.");
        NotepadWordActivityT book = Robolectric.buildActivity(NotepadWordActivityT.class).setup().get();
        final ListView list = (ListView) book.findViewById(R.id.nopade_scroll_listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.notepadword_reviewed_btn).performClick();
        // A word marked as reviewed leaves the list on screen.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        JSONArray kept = new JSONArray(message("getNotepadWordMess", user, "1"));
        // The backend still holds the word, now with a review count of one.
        assertEquals("1", kept.getJSONObject(0).getString("reviewCount"));
    }
}
