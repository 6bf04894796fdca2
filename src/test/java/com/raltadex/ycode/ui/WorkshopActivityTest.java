/*
 * Walks the choice of a clip to dub. The test seeds one book with two clips under a unique school
 * domain and opens the workshop. It waits until the book list holds a book row and clicks it, then
 * waits until the clip dialog has inflated its list and clicks the second clip. The intent that
 * follows starts the clip player with the clip's name, the book-and-clip key, and a script URL
 * built from the clip id.
 */
package com.raltadex.ycode.ui;

import static com.raltadex.ycode.DubbingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.accentz2.kazeik.bean.News;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.DubbingTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing what to dub: the school's dubbing books, a book's clips, and the clip opened for dubbing. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopActivityTest {

    @Test
    public void opensTheChosenClipOfTheChosenBook() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String domain = "workshop" + System.nanoTime();
        // The domain is stored before the activity is built, and the book list shown is the one
        // seeded under this domain.
        AccentZSharedPreferences.setDomain(app, domain);
        String book = DubbingTestSupport.addBook("Films", domain);
        DubbingTestSupport.addClip(book, "At the station");
        String clip = DubbingTestSupport.addClip(book, "In the park");

        final WorkshopActivity activity = Robolectric.buildActivity(WorkshopActivity.class).setup().get();
        final ListView books = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        // More than one row is needed, because a list holding only the header means the books have
        // not arrived yet.
        idleUntil(() -> books.getAdapter() != null && books.getAdapter().getCount() > 1);
        // the list's first row is the pull-to-refresh header
        assertEquals("Films", ((News) books.getItemAtPosition(1)).getName());

        // A null view is accepted here; position 1 is the first book, just past the header.
        books.performItemClick(null, 1, books.getItemIdAtPosition(1));
        // The dialog can exist before its clip list is in place, so both are checked before the
        // list is read.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView clips = dialog.findViewById(R.id.listview_dialog);
        assertEquals(2, clips.getAdapter().getCount());
        // The dialog list has no header, so position 1 is the second clip added, "In the park".
        clips.performItemClick(null, 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("In the park", next.getStringExtra("cname"));
        assertEquals(book + "_" + clip, next.getStringExtra("bookId_id"));
        // The script URL is the shared media base followed by the clip id and ".xml".
        assertEquals("http://media.example/dubbingfiles/clip/" + clip + ".xml", next.getStringExtra("xmlurl"));
    }
}
