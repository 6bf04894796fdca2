package com.rallavio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.rallavio.device.StandInPen;
import com.rallavio.lib.data.document.DBDocumentInfoAdapter;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.data.page.PageData;
import com.rallavio.lib.streaming.spp.SppRadio;
import com.rallavio.lib.util.pageaddress.PageAddress;
import com.rallavio.sdk.pen.OnPenStreamListener;
import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.rallavio.sdk.pen.PenManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PGDrawingViewTest {
    static final String ADDRESS = "00:11:22:33:44:77";
    // segment 1, shelf 2, book 3, page 4
    static final long PAGE = (1L << 40) | (2L << 24) | (3L << 12) | 4;

    /**
     * Holds the page file for this test only.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    PenManager manager;
    PGDrawingView drawing;
    StandInPen pen;

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.destroy();
        if (drawing != null) drawing.destory();
        if (pen != null) pen.close();
        // Each part is released only if the test got far enough to make it, and the reader wait
        // leaves the shared transport free for the next test.
        SppRadio.awaitReleased(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePensDotsAreDrawnAsAStrokeOnTheirPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout page = new FrameLayout(context);
        // The view adds itself inside the given layout; the test later draws it back as the
        // layout's first child.
        drawing = PGDrawingView.GetInstance(context, page);

        final LinkedBlockingQueue<Long> pages = new LinkedBlockingQueue<>();
        final CountDownLatch strokeDone = new CountDownLatch(1);
        final CountDownLatch connected = new CountDownLatch(1);
        manager = PenManager.GetInstance(context);
        manager.setPenStreamListener(new OnPenStreamListener() {
            @Override public int onNewSession(long t, short b, short p, String a, String o) { return 0; }
            @Override public int onNewSession(long t, short b, short p, String a, String o, int type) { return 0; }
            @Override public int onPendown(byte seq) { drawing.onPendown(); return 0; }
            // Each coordinate's page code is queued so the test can check where the dots landed;
            // the view gets only x, y and force.
            @Override public int onCoord(long t, long pageCode, short x, short y, byte force, byte seq, boolean hover) {
                pages.add(pageCode);
                drawing.onCoord(x, y, force, true);
                return 0;
            }
            @Override public int onNoCoord(short event, byte seq) { return 0; }
            // The latch opens only after the view's onPenup has returned, so the stroke is
            // complete when the test reads it.
            @Override public int onPenup(byte seq) { drawing.onPenup(); strokeDone.countDown(); return 0; }
            @Override public int onDisconnected() { return 0; }
        }, "PGDrawingViewTest");

        SppRadio.pair(context, ADDRESS);
        pen = new StandInPen("PEN-0100", "1.05", (short) 1, (short) 2);
        PGPen target = new PGPen();
        target.mBtAddress = ADDRESS;
        target.mPenType = PGPen.PEN_TYPE.ADP_612;
        manager.penConnect(target, new PenCommand.OnConnectStateListener() {
            @Override public void onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE reason) {
                if (state == PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED) connected.countDown();
            }
            @Override public void onTimeout() { }
        }, 1);
        // attach waits for the SDK's socket, so it must follow penConnect.
        SppRadio.attach(context, pen);
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertTrue(pen.awaitStreaming(10000));

        // the page's document, in the SDK's store
        DocumentInfo doc = new DocumentInfo();
        doc.Book_Code = "B1";
        doc.Content_Name = "English 1";
        doc.File_Name = "english1";
        doc.File_Guid = "GUID-ENG-1";
        doc.Page_Width = 210;
        doc.Page_Height = 297;
        doc.Page_Count = 10;
        doc.Print_Margin_X = 30;
        doc.Print_Margin_Y = 40;
        doc.License_Address = "1.2.0.0";
        doc.Start_Address = "1.2.3.0";
        doc.Stop_Address = "1.2.3.9";
        // The record spans the book's pages from PAGE - 4 to PAGE + 5: ten pages, matching
        // Page_Count, with the drawn page inside.
        doc.Start_Address64 = PAGE - 4;
        doc.Stop_Address64 = PAGE + 5;
        doc.State = DocumentInfo.FileState.Use;
        doc.Create_Date = new Date();
        assertTrue(new DBDocumentInfoAdapter(context).Add(doc) > 0);
        PageData pageData = new PageData();
        pageData.Address64 = PAGE;
        pageData.Page_Width = 210;
        pageData.Page_Height = 297;
        pageData.File_Path = new File(folder.getRoot(), "1.2.3.4.pg").getPath();
        drawing.setDocumentInfo(pageData);

        pen.penDown();
        pen.dot(PAGE, 100, 200, 50);
        pen.dot(PAGE, 110, 210, 60);
        // A zero force on the last dot still adds a point to the path.
        pen.dot(PAGE, 120, 220, 0);
        pen.penUp();
        assertTrue(strokeDone.await(10, TimeUnit.SECONDS));

        // The page code of the first dot reads back as segment, shelf, book and page.
        assertEquals("1.2.3.4", new PageAddress(pages.poll()).toString());

        // the page is stored in its file; loaded again from it, the view draws the stroke at the
        // pen's points less the print margins
        assertTrue(drawing.savePage(pageData));
        assertTrue(drawing.loadPage(pageData));
        Canvas canvas = new Canvas();
        page.getChildAt(0).draw(canvas);
        // Each dot less the margins 30 and 40: 100,200 gives 70,160, 110,210 gives 80,170 and
        // 120,220 gives 90,180. The first point is the move and the rest are lines.
        assertEquals("Path [Point(70.0,160.0,MOVE_TO), Point(80.0,170.0,LINE_TO), Point(90.0,180.0,LINE_TO)]",
                ShadowCanvas.visualize(canvas));
    }
}
