/*
 * Builds, in the background, the list of stored books whose book_index is 1 and passes it to
 * onPackBooksFinish. packBookList runs one query that joins books to their lessons, keeps the
 * highest lesson status per book and reads the rows from last to first. needShow marks a book for
 * display by setting its book_index to 1 when one of its lessons qualifies. packLessonList maps a
 * book's lesson rows to Lesson objects.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.AccentZApplication;

import java.util.ArrayList;
import java.util.List;

public class PackBooksTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Filled in doInBackground and read in onPostExecute, which runs after it.
	 */
	private List<Book> books;
	private Activity activity;
	private OnTaskFinishListener onTaskFinishListener;
	
	public PackBooksTask(Activity activity, 
			OnTaskFinishListener onTaskFinishListener) {
		super();
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		books = packBookList();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Utils.Logs(getClass(), "PackBooksTask");
		// Closes a progress dialog opened elsewhere through ShowDialogUtil, since this task opens
		// none.
		ShowDialogUtil.closeProgress();
		onTaskFinishListener.onPackBooksFinish(books);		
	}
	
	/**
	 * Looked up on every call, so each query uses the Application's current database.
	 */
	private SQLiteDatabase getDatabase(){
	    return ((AccentZApplication) activity
                .getApplication()).getDatabase();
    }
	
	 protected List<Book> packBookList() {
	        long start_time = System.currentTimeMillis();
	        List<Book> books = new ArrayList<Book>();
	        // The left join keeps books without lessons; lm is the highest lesson status per book,
	        // and rows are ordered by lm descending and then by book_name.
	        String sql = "select b.*,max(l.status) as lm from book as b "
	                + "left join lesson as l on b.book_id=l.book_id "
	                + "group by b.book_id order by lm desc,book_name asc";

	        Cursor c = getDatabase().rawQuery(sql, null);
	        // Reading backwards reverses the query order. For example, rows A (lm 2), B (lm 1), C
	        // (lm 1) come out as C, B, A. An empty cursor is already before first, so the loop is
	        // skipped.
	        c.moveToLast();
	        while (!c.isBeforeFirst()) {
	            Book b = new Book();
	            b.id = c.getLong(c.getColumnIndex("book_id"));
	            b.name = c.getString(c.getColumnIndex("book_name"));
	            b.index = c.getInt(c.getColumnIndex("book_index"));
	            b.countLessons = c.getInt(c.getColumnIndex("count_lessons"));
	            b.prefix = c.getString(c.getColumnIndex("book_prefix"));
	            b.payModel = c.getInt(c.getColumnIndex("book_paymodel"));
	            b.description = c.getString(c.getColumnIndex("book_description"));
	            b.image = c.getString(c.getColumnIndex("book_img"));
	            b.step = c.getString(c.getColumnIndex("book_step"));
	            b.stepAll = c.getString(c.getColumnIndex("book_stepall"));

        		    // Only books whose book_index is 1 are returned, the value needShow writes.
        		    if(b.index==1){
        		        books.add(b);
                    }
                c.moveToPrevious();
            }
            c.close();
            long end_time = System.currentTimeMillis();
            // Elapsed time is logged in seconds, e.g. 250 ms prints 0.25.
            Utils.Logs(getClass(), "packBookList（）的时间"
                    + (double) (end_time - start_time) / 1000);
            return books;
        }

        protected boolean needShow(long bookid) {

        // Queries every lesson of the book, in the order the table returns them.
        Cursor c1 = getDatabase().query("lesson", null, "book_id=" + bookid,
                null, null, null, null);
        boolean res = false;

        c1.moveToFirst();
        while (!c1.isAfterLast()) {
            long lid = c1.getLong(c1.getColumnIndex("lesson_id"));
            // The status comes from DatabaseUtil.getLessonStatus, not from this row's columns.
            int lessonStatus = DatabaseUtil.getLessonStatus(getDatabase(), lid, bookid);
            // 课程状态为1，或状态为2且不是第1、2课时，将该书标记为显示
            if (((lid != 1) && (lid != 2) && (lessonStatus == 2))
                    || (lessonStatus == 1)) {

                // Stops at the first qualifying lesson. For example, lessons 1 (status 2) and 3
                // (status 2): lesson 1 is skipped and lesson 3 sets book_index to 1.
                DatabaseUtil.updateBookIndex(getDatabase(), bookid, 1);
                res = true;
                break;
            }
            c1.moveToNext();
        }
        c1.close();

        return res;
    }

    /**
     * Returns an empty list when the book has no lessons.
     */
    protected List<Lesson> packLessonList(long id) {
        List<Lesson> tempList = new ArrayList<Lesson>();
        Cursor c = getDatabase().query("lesson", null, "book_id="+id, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Lesson l = new Lesson();

            l.id = c.getLong(c.getColumnIndex("lesson_id"));
            l.name = c.getString(c.getColumnIndex("lesson_name"));
            l.bookId = c.getLong(c.getColumnIndex("book_id"));
            l.courseWaveId = c.getInt(c.getColumnIndex("lesson_cid"));
            l.courseWaveName = c.getString(c.getColumnIndex("lesson_cname"));

            tempList.add(l);
            c.moveToNext();
        }
        c.close();
        return tempList;
    }
}
