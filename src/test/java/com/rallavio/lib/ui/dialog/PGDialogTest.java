/*
 * Checks the SDK's dialog helpers under Robolectric. Confirm and alert dialogs must show the given
 * text and buttons, each button must run only its own listener, and the progress and alert dialogs
 * must be dismissed independently. Each test builds a fresh FragmentActivity. Dialog fragments are
 * shown through fragment transactions that run on the main looper, so the looper is idled after
 * every show and click before ShadowDialog.getLatestDialog is read. The clicks list records which
 * listener ran, in order.
 */
package com.rallavio.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PGDialogTest {

    @Test
    public void aConfirmAsksAndAnAlertAnswersWithTheRightButtons() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each listener appends its own word, so the list's toString shows which buttons fired and
        // in what order.
        final List<String> clicks = new ArrayList<>();

        PGShowDialogFragment.showConfirmDlg(activity, "Delete", "Delete this page?",
                (d, w) -> clicks.add("delete"), (d, w) -> clicks.add("keep"));
        // Without this idle the fragment transaction has not run yet, and getLatestDialog would
        // not return this confirm.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this page?", shadowOf(confirm).getMessage().toString());
        assertEquals(activity.getString(android.R.string.cancel), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button is Cancel; it must run the second listener ("keep") and close the
        // dialog, and the first listener must not run.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[keep]", clicks.toString());
        assertFalse(confirm.isShowing());

        PGCustomDialog.ShowDialogAlert(activity, "Page saved", () -> clicks.add("yes"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Page saved", shadowOf(alert).getTitle().toString());
        assertEquals(activity.getString(android.R.string.yes), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert's Yes runs its Runnable, which appends after the earlier "keep".
        assertEquals("[keep, yes]", clicks.toString());

        PGCustomDialog.showLoading(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // showLoading and dismissProgressDialog are static and get no dialog back, so the helper
        // keeps track of the one it showed; getLatestDialog still points at it to check that it
        // closed.
        PGCustomDialog.dismissProgressDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlainAlertsOkDoesNotRunTheLastConfirmsAction() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();

        PGShowDialogFragment.showConfirmDlg(activity, "Delete", "Delete this page?",
                (d, w) -> clicks.add("delete"), (d, w) -> clicks.add("keep"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PGDialogFragment.newInstance(PGDialogFragment.DLG_ALERT, "Saved", "Page saved")
                .show(activity.getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Page saved", shadowOf(alert).getMessage().toString());
        // A plain DLG_ALERT has no listener of its own; its OK must not reach the confirm's
        // listeners from before, so the list stays [keep].
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[keep]", clicks.toString());
        assertFalse(alert.isShowing());
    }

    @Test
    public void aConfirmOutlivesAProgressAndClosesWithTheAlerts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Null listeners are accepted here because the buttons are never clicked.
        PGShowDialogFragment.showConfirmDlg(activity, "Delete", "Delete this page?", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        PGShowDialogFragment.showProgressDialog(activity, "Saving");
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the progress dialog must leave the confirm showing, so the two kinds are
        // tracked apart.
        PGShowDialogFragment.dismissProgressDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isShowing());

        // dismissAlertDialog closes the confirm as well, so confirms count as alert dialogs when
        // dismissing.
        PGShowDialogFragment.dismissAlertDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
    }
}
