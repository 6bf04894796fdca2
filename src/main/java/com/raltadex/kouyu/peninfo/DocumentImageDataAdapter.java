/*
 * Stores one row per page image in the document_image_data table, keyed in practice by document
 * index and 64-bit page address. Add first calls Delete(DocumentImageData) for that pair and then
 * inserts, so adding a page again replaces its earlier row. Get filters on the same pair.
 * Cursor2Data rebuilds an object by column position and parses the stored date text back into a
 * Date.
 */
package com.raltadex.kouyu.peninfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.raltadex.kouyu.database.CursorDataAdapter;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

public class DocumentImageDataAdapter extends CursorDataAdapter {
	private static final String TAG = "DocumentImageDataAdapter";

	/**
	 * These must match the positions in COLUMNS, because Cursor2Data reads by index.
	 */
	public static final int IDX_INDEX = 0;
	public static final int DOCUMENT_INFO_IDX_INDEX = 1;
	public static final int PAGE_ADDRESS_INDEX = 2;
	public static final int PAGE_ADDRESS64_INDEX = 3;
	public static final int IMAGE_WIDTH_INDEX = 4;
	public static final int IMAGE_HEIGHT_INDEX = 5;
	public static final int PAGE_NUMBER_INDEX = 6;
	public static final int DISPLAY_NUMBER_INDEX = 7;
	public static final int FILE_PATH_INDEX = 8;
	public static final int CREATE_DATE_INDEX = 9;

	private static final String TABLE_NAME = "document_image_data";

	public static final String IDX = "Idx";
	public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";
	public static final String PAGE_ADDRESS = "Page_Address";
	public static final String PAGE_ADDRESS64 = "Page_Address64";
	public static final String IMAGE_WIDTH = "Image_width";
	public static final String IMAGE_HEIGHT = "Image_Height";
	public static final String PAGE_NUMBER = "Page_Number";
	public static final String DISPLAY_NUMBER = "Display_Number";
	public static final String FILE_PATH = "File_Path";
	public static final String CREATE_DATE = "Create_Date";

	public static final String[] COLUMNS = { IDX, DOCUMENT_INFO_IDX,
			PAGE_ADDRESS, PAGE_ADDRESS64, IMAGE_WIDTH, IMAGE_HEIGHT,
			PAGE_NUMBER, DISPLAY_NUMBER, FILE_PATH,
			CREATE_DATE };

	public DocumentImageDataAdapter(Context context) {
		super(context);
	}

	/**
	 * Writes Document_Info_Idx into the caller's object before use, so the passed data is changed.
	 * The earlier row is removed only when both the index and Page_Address64 are positive. Returns
	 * the new row ID, or 0 if anything throws.
	 */
	public long Add(int Document_Info_Idx, DocumentImageData data) {
		long iInsertedIdx = 0;
		try {
			data.Document_Info_Idx = Document_Info_Idx;
			Delete(data);
			ContentValues cv = new ContentValues();
			cv.put(this.DOCUMENT_INFO_IDX, data.Document_Info_Idx);
			cv.put(PAGE_ADDRESS, data.Page_Address);
			cv.put(PAGE_ADDRESS64, data.Page_Address64);
			cv.put(IMAGE_WIDTH, data.Image_Width);
			cv.put(IMAGE_HEIGHT, data.Image_Height);
			cv.put(PAGE_NUMBER, data.Page_Number);
			cv.put(DISPLAY_NUMBER, data.Display_Number);
			cv.put(FILE_PATH, data.File_Path);
			// The Create_Date field on data is not used. The stored value is whatever
			// StringHelper.GetDate returns at insert time.
			cv.put(CREATE_DATE, StringHelper.GetDate());

			iInsertedIdx = db.insert(TABLE_NAME, null, cv);
			MyLog.e(TAG, "#### ..... ..... insert image data. row id ----> "
					+ iInsertedIdx);

		} catch (Exception e) {
		}

		return iInsertedIdx;
	}

	/**
	 * Returns false for null input and for a non-positive index or address; in those cases no
	 * query runs. It also returns false whenever the delete removes anything other than exactly
	 * one row, so removing two duplicate rows reports false.
	 */
	public boolean Delete(DocumentImageData oldPageInfo) {
		boolean result = true;
		if (oldPageInfo == null) {
			result = false;
			return result;
		}

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		if (oldPageInfo.Document_Info_Idx <= 0
				|| oldPageInfo.Page_Address64 <= 0) {
			result = false;
			return result;
		} else {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrWhere.add(PAGE_ADDRESS64 + "=?");
			// The int index goes through Long.toString, which gives the same decimal digits as
			// Integer.toString would.
			arrArg.add(Long.toString(oldPageInfo.Document_Info_Idx));
			arrArg.add(Long.toString(oldPageInfo.Page_Address64));
		}

		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);

		int count = db.delete(TABLE_NAME, TextUtils.join(" AND ", arrWhere),
				args);
		if (count != 1) {
			result = false;
		}

		return result;
	}

	/**
	 * Unlike the other overload, this returns the number of rows removed rather than a flag, so 0
	 * means nothing matched.
	 */
	public int Delete(int Document_Info_Idx) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		// A non-positive index leaves the where clause empty, so every row is deleted.
		if (Document_Info_Idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Long.toString(Document_Info_Idx));
		}
		String wherecause = TextUtils.join(" AND ", arrWhere);

		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);

		int count = db.delete(TABLE_NAME, wherecause, args);

		return count;
	}

	/**
	 * Each filter is left out when it is not positive. With both left out, the where clause is
	 * empty.
	 */
	public DocumentImageData Get(int Document_Info_Idx, long Page_Address64) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (Document_Info_Idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(Document_Info_Idx));
		}

		if (Page_Address64 > 0) {
			arrWhere.add(PAGE_ADDRESS64 + "=?");
			arrArg.add(Long.toString(Page_Address64));
		}

		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);

		return (DocumentImageData) Get(TABLE_NAME, COLUMNS,
				TextUtils.join(" AND ", arrWhere), args, null, null, null);
	}

	@Override
	public DocumentImageData Cursor2Data(Cursor cursor) {
		DocumentImageData d = new DocumentImageData();
		d.Idx = cursor.getInt(IDX_INDEX);
		d.Document_Info_Idx = cursor.getInt(DOCUMENT_INFO_IDX_INDEX);
		d.Page_Address = cursor.getString(PAGE_ADDRESS_INDEX);
		d.Page_Address64 = cursor.getLong(PAGE_ADDRESS64_INDEX);
		d.Image_Width = cursor.getInt(IMAGE_WIDTH_INDEX);
		d.Image_Height = cursor.getInt(IMAGE_HEIGHT_INDEX);
		d.Page_Number = cursor.getInt(PAGE_NUMBER_INDEX);
		d.Display_Number = cursor.getInt(DISPLAY_NUMBER_INDEX);
		d.File_Path = cursor.getString(FILE_PATH_INDEX);
		// On a ParseException the stack trace is printed and Create_Date stays null. The rest of
		// the object is still returned.
		try {
			d.Create_Date = StringHelper.ConvertStringToDate(cursor
					.getString(CREATE_DATE_INDEX));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return d;
	}

}
