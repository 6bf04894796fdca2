/*
 * Tests of importing a book package. A zip holding doc_info.xml and penlinker.xml is written into
 * a temporary folder, and ResourceManager unpacks it and reports both files' paths to a listener.
 * A latch of two waits up to five seconds for both callbacks. The first test then parses doc_info
 * with DocumentManager, stores the document, its pages and one page image through the three
 * adapters, and reads them back by page address. The second test checks unpacking with many more
 * entries. The third checks that a delete with document index 0 removes an image stored under
 * index 1.
 */
package com.raltadex.kouyu.peninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltadex.kouyu.CommonDefine;
import com.raltadex.kouyu.document.DocumentInfo;
import com.raltadex.kouyu.document.DocumentInfoAdapter;
import com.raltadex.kouyu.document.DocumentManager;
import com.raltadex.kouyu.document.DocumentPageInfo;
import com.raltadex.kouyu.document.DocumentPageInfoAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DocumentImportTest {
    // segment 1, shelf 2, book 3, pages 0 to 9
    static final long FIRST = (1L << 40) | (2L << 24) | (3L << 12);
    /**
     * FIRST is 2^40 + 2·2^24 + 3·2^12 = 1099545194496, so the page number sits in the low 12 bits
     * and PAGE4 adds 4. FIRST + 10 lies past the stop address, FIRST + 9.
     */
    static final long PAGE4 = FIRST + 4;

    /**
     * Each test gets a fresh root, removed afterwards, so both import tests can create "resources"
     * and english1.zip without clashing.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 64-bit addresses are built from FIRST and PAGE4 so they match the dotted forms 1.2.3.x.
     * Values read back later: Guid names the unpacked folder, Width 210.5 is expected as 210,
     * MarginX 30, ImageHeight 1754 and DisplayNumber 4.
     */
    static final String DOC_INFO = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<doc_info>\n"
            + " <Document CreateDate=\"2016-03-01\" State=\"1\" FileName=\"english1.pdf\" Guid=\"GUID-ENG-1\" Version=\"1.0\" Type=\"book\"/>\n"
            + " <ContentInfo ContentId=\"7\" ContentName=\"English 1\"/>\n"
            + " <LicenseInfo Uniqueid=\"1.2.0.0\"/>\n"
            + " <AddressInfo StartAddress=\"1.2.3.0\" StopAddress=\"1.2.3.9\" StartAddress64=\"" + FIRST + "\" StopAddress64=\"" + (FIRST + 9)
            + "\" StartOffset=\"0\" StopOffset=\"9\"/>\n"
            + " <PrintInfo MarginX=\"30\" MarginY=\"40\"/>\n"
            + " <PageInfo Count=\"10\" Width=\"210.5\" Height=\"297\"/>\n"
            + " <Page PageNumber=\"5\" DisplayNumber=\"4\" Address=\"1.2.3.4\" Address64=\"" + PAGE4 + "\"/>\n"
            + " <ImageInfo Address=\"1.2.3.4\" Address64=\"" + PAGE4 + "\" ImageWidth=\"1240\" ImageHeight=\"1754\" PageNumber=\"5\" DisplayNumber=\"4\"/>\n"
            + "</doc_info>\n";

    @Test
    public void anImportedDocumentIsStoredWithItsPagesAndImages() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        File resources = folder.newFolder("resources");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.newFile("english1.zip")))) {
            zip.putNextEntry(new ZipEntry("doc_info.xml"));
            zip.write(DOC_INFO.getBytes("UTF-8"));
            // penlinker.xml is left empty; only its unpacked path is checked.
            zip.putNextEntry(new ZipEntry("penlinker.xml"));
        }

        final String[] found = new String[2];
        final OnResouceLoadCompleteListener.ResourceState[] state = new OnResouceLoadCompleteListener.ResourceState[1];
        final CountDownLatch done = new CountDownLatch(2);
        // Each callback stores its path and counts the latch down once, so the await returns only
        // after both have been called.
        new ResourceManager(context, folder.getRoot().getPath(), "english1.zip", resources.getPath()).Start(new OnResouceLoadCompleteListener() {
            @Override public void onFindedLinkerInfo(String path) { found[1] = path; done.countDown(); }
            @Override public void onFindedDocumentInfo(String path, ResourceState result) {
                found[0] = path;
                state[0] = result;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // unpacked, the book's folder is renamed after the document's guid
        assertEquals(new File(resources, "GUID-ENG-1/doc_info.xml").getPath(), found[0]);
        assertEquals(new File(resources, "GUID-ENG-1/penlinker.xml").getPath(), found[1]);
        // The state reported with doc_info is expected to be CONTENTS_NEW; the resources folder is
        // fresh for this test.
        assertEquals(OnResouceLoadCompleteListener.ResourceState.CONTENTS_NEW, state[0]);

        DocumentManager documents = new DocumentManager(context);
        DocumentInfo info = documents.loadDocuInfoXml(found[0]);
        DocumentInfoAdapter infoStore = new DocumentInfoAdapter(context);
        // Add returns the new row's index, positive on success; it is cast to int and used to tie
        // pages and the image to this document.
        long idx = infoStore.Add(info);
        assertTrue(idx > 0);
        DocumentPageInfoAdapter pageStore = new DocumentPageInfoAdapter(context);
        for (DocumentPageInfo page : info.GetPageInfoList()) {
            page.Document_Info_Idx = (int) idx;
            assertTrue(pageStore.Add(page) > 0);
        }
        // Builds the image record for PAGE4 from the parsed info and the unpacked doc_info path.
        DocumentImageData image = documents.getDocuImageData(info, found[0], PAGE4);
        DocumentImageDataAdapter imageStore = new DocumentImageDataAdapter(context);
        assertTrue(imageStore.Add((int) idx, image) > 0);

        // GetByAddress finds the document whose address range covers PAGE4; FIRST + 10 is outside
        // pages 0 to 9, so that lookup returns null.
        DocumentInfo loaded = infoStore.GetByAddress(PAGE4);
        assertEquals("GUID-ENG-1", loaded.File_Guid);
        assertEquals("English 1", loaded.Content_Name);
        assertEquals(210, loaded.Page_Width);
        assertEquals(30, loaded.Print_Margin_X);
        assertNull(infoStore.GetByAddress(FIRST + 10));
        assertEquals(4, pageStore.Get((int) idx, PAGE4).Page_Display_Number);
        DocumentImageData loadedImage = imageStore.Get((int) idx, PAGE4);
        assertNotNull(loadedImage);
        assertEquals(1754, loadedImage.Image_Height);
        assertEquals(CommonDefine.PATH_RESOURCES_ROOT + "/GUID-ENG-1/background/1.2.3.4.png", loadedImage.File_Path);
    }

    @Test
    public void aBookWithMoreThanTenXmlFilesIsImported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File resources = folder.newFolder("resources");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.newFile("english1.zip")))) {
            zip.putNextEntry(new ZipEntry("doc_info.xml"));
            zip.write(DOC_INFO.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("penlinker.xml"));
            // With doc_info and penlinker, these ten page entries make twelve xml files in the
            // zip; the two named files must still be found.
            for (int page = 0; page < 10; page++) {
                zip.putNextEntry(new ZipEntry("page" + page + ".xml"));
            }
        }

        final String[] found = new String[2];
        final CountDownLatch done = new CountDownLatch(2);
        new ResourceManager(context, folder.getRoot().getPath(), "english1.zip", resources.getPath()).Start(new OnResouceLoadCompleteListener() {
            @Override public void onFindedLinkerInfo(String path) { found[1] = path; done.countDown(); }
            @Override public void onFindedDocumentInfo(String path, ResourceState result) { found[0] = path; done.countDown(); }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(new File(resources, "GUID-ENG-1/doc_info.xml").getPath(), found[0]);
        assertEquals(new File(resources, "GUID-ENG-1/penlinker.xml").getPath(), found[1]);
    }

    @Test
    public void aDeleteWithNoDocumentIndexClearsTheImageTable() {
        DocumentImageDataAdapter imageStore = new DocumentImageDataAdapter(RuntimeEnvironment.getApplication());
        DocumentImageData image = new DocumentImageData();
        image.Page_Address64 = PAGE4;
        image.File_Path = "1.2.3.4.png";
        assertTrue(imageStore.Add(1, image) > 0);
        // Delete(0) is expected to report one row removed even though the image was stored under
        // index 1, so index 0 clears the whole table and the later Get finds nothing.
        assertEquals(1, imageStore.Delete(0));
        assertNull(imageStore.Get(1, PAGE4));
    }
}
