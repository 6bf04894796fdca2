/*
 * Exercises the exam database helper on a real SQLite file. It covers the book-list cache keyed by
 * type and student, the per-student download records, the per-book exam data and clearing a table
 * by name. It also covers upgrading a version-3 file. setUp opens a new helper for each test, and
 * the upgrade test closes it and rebuilds the file by hand before reopening.
 */
package com.raltadex.test.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseHelperTest {

    private Context context;
    private ExamDatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new ExamDatabaseHelper(context);
    }

    /** The job: book lists cached per type and student, an exam's download record kept per student. */
    @Test
    public void keepsBookListsAndDownloadRecords() {
        db.saveCacheData("2", Arrays.asList(new ExamBook("b1", "English 7", "1"), new ExamBook("b2", "English 8", "2")), "s1");
        // A second save for the same type and student updates b1 and keeps b2, so saving merges by
        // book id rather than replacing the list: 2 books, with b1 first under its new name.
        db.saveCacheData("2", Arrays.asList(new ExamBook("b1", "English 7 (new)", "1")), "s1");
        List<ExamBook> books = db.getCache("2", "s1");
        assertEquals(2, books.size());
        assertEquals("English 7 (new)", books.get(0).bookName);
        // Another type, or another student, sees nothing of this list.
        assertTrue(db.getCache("1", "s1").isEmpty());
        assertTrue(db.getCache("2", "s2").isEmpty());
        // Of the two cached names, only "English 8" contains "8", so the search finds one book.
        assertEquals(1, db.GetExamListLike("8", 2).size());

        ExamInfo info = new ExamInfo("s1", "b1", "e1", "http://x/e1.zip", "/sd/e1/", "e1.zip", 1, 100, 10, 0);
        db.insertExamInfo(info);
        assertTrue(db.hasExamInfo("s1", "b1", "e1"));
        // Download records are per student: s2 has none for the same book and exam.
        assertFalse(db.hasExamInfo("s2", "b1", "e1"));
        info.currSize = 100;
        info.downloaded = 1;
        info.examName = "changed.zip";
        // One row is updated; the reads below show the new size is kept while the exam name stays
        // "e1.zip".
        assertEquals(1, db.updateExamInfo("s1", "b1", "e1", info));
        assertEquals("1", db.getExamDownLoadStatus("s1", "b1", "e1"));
        ExamDatabaseHelper.ExamInfoCursor cursor = db.queryExamInfo("s1", "b1");
        // getExamInfo returns null until the cursor is moved onto a row.
        assertNull(cursor.getExamInfo());
        assertTrue(cursor.moveToFirst());
        ExamInfo read = cursor.getExamInfo();
        cursor.close();
        assertEquals("e1.zip", read.examName);
        assertEquals(100, read.currSize);
        assertEquals("/sd/e1/", db.getExamInfoForBookid("s1", "b1", "e1").examDir);
        assertEquals(1, db.deleteExamInfo("s1", "b1", "e1"));
        // After deletion the status reads "0", and the lookup returns an object with a null examId
        // rather than null.
        assertEquals("0", db.getExamDownLoadStatus("s1", "b1", "e1"));
        assertNull(db.getExamInfoForBookid("s1", "b1", "e1").examId);
    }

    @Test
    public void examDataIsReplacedNotAddedAndTablesAreEmptiedByName() {
        // Exam data that was never saved reads as "".
        assertEquals("", db.getExamData("1", "b1"));
        db.saveExamData("1", "b1", "{old}");
        db.saveExamData("1", "b1", "{new}");
        db.saveExamData("4", "b1", "{read}");
        // Saving twice for type "1" and book "b1" keeps only the last text; the type "4" entry is
        // stored separately.
        assertEquals("{new}", db.getExamData("1", "b1"));

        db.saveCacheData("1", Arrays.asList(new ExamBook("b1", "Listening", "1")), "s1");
        assertTrue(db.deletTable(ExamDatabaseHelper.EXAM_DATA_BOOK));
        assertTrue(db.getCache("1", "s1").isEmpty());
        // deletTable reports false for an unknown name and for null.
        assertFalse(db.deletTable("no_such_table"));
        assertFalse(db.deletTable(null));
    }

    /** A version-3 database keeps its download records and gets the video column and book table. */
    @Test
    public void upgradeFromVersion3KeepsDownloadRecords() {
        // The helper is closed before its file is deleted and recreated by hand.
        db.close();
        context.deleteDatabase("examInfo.sqlite");
        SQLiteDatabase old = context.openOrCreateDatabase("examInfo.sqlite", 0, null);
        // Recreates the version-3 schema: exam_info without a video column, plus an
        // exam_data_cache table.
        old.execSQL("create table exam_info(_id integer primary key autoincrement, student_id text, book_id text,"
                + " exam_id text, exam_url text, exam_dir text, exam_name text, max_size long, curr_size long,"
                + " downloading integer, downloaded integer)");
        old.execSQL("create table exam_data_cache(_id integer primary key)");
        ContentValues cv = new ContentValues();
        cv.put("student_id", "s1");
        cv.put("book_id", "b1");
        cv.put("exam_id", "e1");
        cv.put("downloaded", 1);
        old.insert("exam_info", null, cv);
        // Stamping version 3 on the file makes the helper opened next run its upgrade.
        old.setVersion(3);
        old.close();

        db = new ExamDatabaseHelper(context);
        // The download record written before the upgrade still reads as downloaded.
        assertEquals("1", db.getExamDownLoadStatus("s1", "b1", "e1"));
        ExamInfo video = new ExamInfo("s1", "b1", "e2", "u", "/d/", "e2.zip", 0, 0, 0, 1);
        video.examVideoUrl = "http://v/e2.mp4";
        db.insertExamInfo(video);
        assertEquals("http://v/e2.mp4", db.getExamInfoForBookid("s1", "b1", "e2").examVideoUrl);
        db.saveCacheData("4", Arrays.asList(new ExamBook("b9", "Reading", "1")), "s1");
        assertEquals(1, db.getCache("4", "s1").size());
        // The result is false here, as for a missing table, so the upgraded database has no
        // exam_data_cache table.
        assertFalse(db.deletTable("exam_data_cache"));
    }
}
