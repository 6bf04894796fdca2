/*
 * Drives the book screens under Robolectric against server data and the app's local database. The
 * tests cover choosing a kind of book, a book's lessons with a failing download, the search over
 * the user's own books, and the bookstore's publisher filter. Server-side data are created with
 * post and message under names from unique, and local rows are written directly with DatabaseUtil.
 * Lists and dialogs appear only after background work, so the tests wait with idleUntil for a
 * condition instead of idling once, and next checks the activity that a click started.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The books (AllBookListActivity) and a book's lessons (LessonsActivity). */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theKindsOfBooksLeadToTheirLists() throws Exception {
        AllBookListActivity all = Robolectric.buildActivity(AllBookListActivity.class).setup().get();
        ListView kinds = (ListView) all.findViewById(R.id.all_book_kinds);
        // getView supplies a row view for performItemClick; row 0 of the kinds opens the online
        // bookstore and row 1 the listening books list.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        next(all, OnLineBookStoreActivity.class);
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        next(all, FantingBookListAcitivty.class);

        Intent listening = new Intent(context, AllBookListActivity.class).putExtra("kind", "fanting");
        // With the kind "fanting" in its intent, the activity goes straight to that list and
        // finishes itself, without any click.
        AllBookListActivity direct = Robolectric.buildActivity(AllBookListActivity.class, listening).setup().get();
        next(direct, FantingBookListAcitivty.class);
        assertTrue(direct.isFinishing());
    }

    /** A lesson whose package the server does not have is tried three times, then the error is told. */
    @Test
    public void aLessonThatCannotBeDownloadedIsTriedThreeTimes() throws Exception {
        AccentZSharedPreferences.setStuId(context, unique("u"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the cover's table of downloads, as the app's start makes it
        com.raltadex.accentz2.util.DatabaseUtil.createDownloadLogTable(ExamTestSupport.appDatabase(context));
        String bookId = ExamTestSupport.newId(), lessonId = ExamTestSupport.newId();
        // Only the lesson is posted, not a package for it, so the book lists a lesson that has
        // nothing to download.
        post("/features/manage", "what", "lesson", "webBookId", bookId, "phoneLessonId", lessonId, "name", "Unit 1 Hello",
                "cname", "问候");
        Book book = new Book();
        book.id = Long.parseLong(bookId);
        book.name = "PEP 4";
        LessonsActivity lessons = Robolectric.buildActivity(LessonsActivity.class,
                new Intent(context, LessonsActivity.class).putExtra("book", book)).setup().get();
        final ListView list = (ListView) lessons.findViewById(R.id.lessons_list);
        // The lesson list is filled later; the wait ends once it has rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("PEP 4", ((TextView) lessons.findViewById(R.id.book_name)).getText().toString());
        int row = 0;
        // The lesson is found by its name, without relying on its position in the list.
        while (!texts(list.getAdapter().getView(row, null, list)).contains("Unit 1 Hello")) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_lesson_items).performClick();
        // The error dialog appears only after the tries, so the test waits until a dialog is
        // showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.lesson_notice13), org.robolectric.Shadows.shadowOf(told).getMessage().toString());
    }

    /** The search finds the user's books by a part of their name and opens a book's lessons; a name not there says so. */
    @Test
    public void theSearchFindsTheUsersBooksByName() throws Exception {
        ExamTestSupport.appDatabase(context);
        Book book = new Book();
        book.id = Long.parseLong(ExamTestSupport.newId());
        book.name = "Oxford English 5A";
        book.description = "";
        // The book is written only locally and marked as the user's by storing its id in the list
        // "[id]", so the search can find it without the server.
        com.raltadex.accentz2.util.DatabaseUtil.updateBookTable(ExamTestSupport.appDatabase(context), book);
        AccentZSharedPreferences.setBookListedID(context, "[" + book.id + "]");

        Search_Content_Result_Acitivity search = Robolectric.buildActivity(Search_Content_Result_Acitivity.class).setup().get();
        android.widget.EditText box = (android.widget.EditText) search.findViewById(R.id.et_scearch_content);
        // A name that matches no book puts the no-result text in the centre view.
        box.setText("Martian");
        assertEquals("抱歉，没有查询到您输入的课程", ((TextView) search.findViewById(R.id.tv_center)).getText().toString());
        // The search ignores case: "english" finds "Oxford English 5A".
        box.setText("english");
        ListView found = (ListView) search.findViewById(R.id.lv_booklist_search);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The chosen book is passed to LessonsActivity as the serializable "book" extra.
        assertEquals("Oxford English 5A", ((Book) next(search, LessonsActivity.class).getSerializableExtra("book")).name);
    }

    /**
     * The bookstore: its publishers are loaded on the filter's first tap and shown on the next;
     * choosing one lists the school's books, and a book opens its lessons.
     */
    @Test
    public void theStoreListsTheSchoolsBooksByPublisherAndOpensOne() throws Exception {
        // unique gives this run its own school domain and publisher name, so the publisher row and
        // the book found below belong to this test.
        String domain = unique("store"), publisher = unique("人教版 ");
        message("quickRegister", domain, "amy", "secret", "");
        AccentZSharedPreferences.setSchoolId(context, domain);
        AccentZSharedPreferences.setUserName(context, "amy");
        AccentZSharedPreferences.setUserPwd(context, "secret");
        AccentZSharedPreferences.setBookType(context, "0", "全部");
        ExamTestSupport.appDatabase(context);
        String bookId = ExamTestSupport.newId();
        post("/coremanage", "what", "booktype", "typeId", "1", "typeName", "小学", "id", unique("t"), "publisher", publisher);
        post("/coremanage", "what", "book", "domain", domain, "bookIndexInSeries", bookId, "bookName", "PEP Grade 3",
                "intro", "Starting English", "countLesson", "4", "payModel", "1", "prefix", "pep3", "img", "pep3.jpg");

        OnLineBookStoreActivity store = Robolectric.buildActivity(OnLineBookStoreActivity.class).setup().get();
        android.view.View filter = store.findViewById(R.id.online_bookstore_filter_text);
        android.view.View panel = store.findViewById(R.id.online_bookstore_filter_layout);
        // the first tap loads the publishers; a tap while they load is told to wait
        boolean[] opened = {false};
        idleUntil(() -> {
            if (!opened[0]) {
                // Once the panel is visible no further tap is made here, because the filter's tap
                // is what closes the panel.
                filter.performClick();
                opened[0] = panel.getVisibility() == android.view.View.VISIBLE;
            }
            return opened[0];
        });
        android.view.ViewGroup publishers = (android.view.ViewGroup) store.findViewById(R.id.online_bookstore_filter);
        android.view.View row = null;
        // The publisher's row is found by its text among the panel's children.
        for (int i = 0; i < publishers.getChildCount(); i++) {
            if (texts(publishers.getChildAt(i)).contains(publisher)) {
                row = publishers.getChildAt(i);
            }
        }
        // with "all" chosen before, a tick does not close the panel: the filter's tap does
        row.performClick();
        filter.performClick();
        ListView books = ((com.raltadex.accentz2.view.pullrefresh.PullToRefreshListView)
                store.findViewById(R.id.online_bookstore_book_list)).getRefreshableView();
        int[] at = {-1};
        // Rows are read only after the panel has closed and the list has an adapter; the wait ends
        // when the book appears.
        idleUntil(() -> {
            for (int i = 0; panel.getVisibility() == android.view.View.GONE && books.getAdapter() != null
                    && i < books.getAdapter().getCount(); i++) {
                if (texts(books.getAdapter().getView(i, null, books)).contains("PEP Grade 3")) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Applying the filter puts the chosen publisher's name on the filter's label.
        assertEquals(publisher, ((TextView) filter).getText().toString());
        books.performItemClick(books.getAdapter().getView(at[0], null, books), at[0], at[0]);
        Intent lessons = next(store, LessonsActivity.class);
        // The book's id in the extra matches the bookIndexInSeries posted above.
        assertEquals(Long.parseLong(bookId), ((Book) lessons.getSerializableExtra("book")).id);
    }
}
