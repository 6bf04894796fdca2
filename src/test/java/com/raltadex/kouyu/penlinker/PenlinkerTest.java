/*
 * Checks that the pen link handler, fed a link XML file, turns a pen dot into an action. A dot
 * outside every area returns false. A dot in the colour area broadcasts a colour change. A dot in
 * an area with an unknown code shows a dialog listing that action. The handler must import the XML
 * and have its action listener set before onCoord is called.
 */
package com.raltadex.kouyu.penlinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.kouyu.complexlist.ComplexListDialog;
import com.raltadex.kouyu.complexlist.ComplexListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenlinkerTest {
    // segment 1, shelf 2, book 3, page 4
    static final long PAGE = (1L << 40) | (2L << 24) | (3L << 12) | 4;

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    static final String LINKS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<penlinkers bookname=\"English 1\" bookid=\"7\">\n"
            + " <pageaddress address=\"1.2.3.4\">\n"
            + "  <action ltx=\"100\" lty=\"100\" rbx=\"200\" rby=\"150\" code=\"300\" name=\"red\" link1=\"#ff0000\" link2=\"\" link3=\"\"/>\n"
            + "  <action ltx=\"300\" lty=\"100\" rbx=\"400\" rby=\"150\" code=\"999\" name=\"quiz\" link1=\"a\" link2=\"b\" link3=\"c\"/>\n"
            + " </pageaddress>\n"
            + "</penlinkers>\n";

    @Test
    public void tappingALinkedAreaRunsItsActionAndAnUnknownOneIsListedInADialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File xml = folder.newFile("penlinker.xml");
        try (FileWriter w = new FileWriter(xml)) {
            w.write(LINKS);
        }
        PenlinkerHandler handler = PenlinkerHandler.getInstance(context);
        assertTrue(handler.importPenlinkInfoXml(xml.getPath()));
        handler.setOnUserActionHandler(new OnPenLinkerUserActionListener(context));

        // a dot outside every area draws; one in the colour area changes the colour
        assertFalse(handler.onCoord(0, PAGE, (short) 50, (short) 50, 40));
        // (150, 120) lies in x 100..200 and y 100..150, the colour area, so the handler takes the
        // dot.
        assertTrue(handler.onCoord(0, PAGE, (short) 150, (short) 120, 40));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the one this dot caused.
        Intent colour = sent.get(sent.size() - 1);
        assertEquals(OnPenLinkerUserActionListener.INTENT_ACTION_COLOR_CHANGE, colour.getAction());
        assertEquals("#ff0000", colour.getStringExtra(OnPenLinkerUserActionListener.INTENT_KEY_COLOR));
        // The pen is lifted between the two taps.
        handler.onPenup();

        // (350, 120) falls in x 300..400 and y 100..150, the area with code 999.
        assertTrue(handler.onCoord(0, PAGE, (short) 350, (short) 120, 40));
        // Runs queued main-thread work so that the dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ComplexListDialog dialog = (ComplexListDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Below action is not implemented", ((TextView) dialog.findViewById(R.id.tvItemText)).getText().toString());
        ListView list = dialog.findViewById(R.id.lvListItemView);
        // Five rows describe the action, with the code first and link3 last, as the two checks
        // below pin.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Code : 999", ((ComplexListItem) list.getAdapter().getItem(0)).getItem01());
        assertEquals("Link3: c", ((ComplexListItem) list.getAdapter().getItem(4)).getItem01());
    }
}
