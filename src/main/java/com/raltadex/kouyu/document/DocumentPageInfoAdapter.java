/*
 * Maps rows of the document_page_map table to DocumentPageInfo objects through the
 * CursorDataAdapter base, which supplies db and the Get and GetList helpers. Each query method
 * builds its WHERE clause only from the filters given positive values, joins them with AND and
 * passes the values as bound arguments. Cursor2Data then turns each result row into an object by
 * column position.
 */
package com.raltadex.kouyu.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.raltadex.kouyu.database.CursorDataAdapter;

import java.util.ArrayList;

public class DocumentPageInfoAdapter extends CursorDataAdapter {
	/**
	 * Positions within COLUMNS. Cursor2Data reads by these numbers, so they must stay in step with
	 * the array order.
	 */
	public static final int IDX_INDEX = 0;
	public static final int DOCUMENT_INFO_IDX_INDEX = 1;
	public static final int PAGE_ADDRESS_INDEX = 2;
	public static final int PAGE_ADDRESS64_INDEX = 3;
	public static final int PAGE_NUMBER_INDEX = 4;
	public static final int PAGE_DISPLAY_NUMBER_INDEX = 5;

	private static final String TABLE_NAME = "document_page_map";

	public static final String IDX = "Idx";
	public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";
	public static final String PAGE_ADDRESS = "Page_Address";
	public static final String PAGE_ADDRESS64 = "Page_Address64";
	public static final String PAGE_NUMBER = "Page_Number";
	public static final String PAGE_DISPLAY_NUMBER = "Page_Display_Number";

	public static final String[] COLUMNS = { IDX, DOCUMENT_INFO_IDX,
			PAGE_ADDRESS, PAGE_ADDRESS64, PAGE_NUMBER, PAGE_DISPLAY_NUMBER };

	public DocumentPageInfoAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the new row ID. Any exception is swallowed and 0 comes back, and
	 * SQLiteDatabase.insert itself returns -1 on failure. Idx is never put, so any value the
	 * caller set there is ignored.
	 */
	public long Add(DocumentPageInfo data) {
		long iInsertedIdx = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(DOCUMENT_INFO_IDX, data.Document_Info_Idx);
			cv.put(PAGE_ADDRESS, data.Page_Address);
			cv.put(PAGE_ADDRESS64, data.Page_Address64);
			cv.put(PAGE_NUMBER, data.Page_Number);
			cv.put(PAGE_DISPLAY_NUMBER, data.Page_Display_Number);

			iInsertedIdx = db.insert(TABLE_NAME, null, cv);

		} catch (Exception e) {
		}

		return iInsertedIdx;
	}

	/**
	 * Returns true when at least one row was removed. A non-positive index adds no condition,
	 * which leaves the where clause as an empty string, and SQLiteDatabase.delete then removes
	 * every row in the table.
	 */
	public boolean Delete(int Document_Info_Idx) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (Document_Info_Idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(Document_Info_Idx));
		}
		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);

		return db.delete(TABLE_NAME, TextUtils.join(" AND ", arrWhere), args) > 0;
	}

	/**
	 * Each filter is dropped when it is not positive. For example, (5, 0) matches any row with
	 * Document_Info_Idx = 5, whatever its address.
	 */
	public DocumentPageInfo Get(int Document_Info_Idx, long Page_Address64) {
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
		// Sized exactly to the argument count, so toArray fills this array in place. Two filters
		// give a length-2 array.
		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);
		return (DocumentPageInfo) Get(TABLE_NAME, COLUMNS,
				TextUtils.join(" AND ", arrWhere), args, null, null, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<DocumentPageInfo> GetList(int Document_Info_Idx,
			String OrderBy) {

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		if (Document_Info_Idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(Document_Info_Idx));
		}
		String[] where = new String[arrArg.size()];
		String[] args = arrArg.toArray(where);

		// OrderBy goes through unchanged as the ORDER BY clause. For example, passing PAGE_NUMBER
		// sorts the pages by their number.
		return (ArrayList<DocumentPageInfo>) GetList(TABLE_NAME, COLUMNS,
				TextUtils.join(" AND ", arrWhere), args, null, null, OrderBy);
	}

	@Override
	public DocumentPageInfo Cursor2Data(Cursor cursor) {
		DocumentPageInfo d = new DocumentPageInfo();
		d.Idx = cursor.getInt(IDX_INDEX);
		d.Document_Info_Idx = cursor.getInt(DOCUMENT_INFO_IDX_INDEX);
		d.Page_Address = cursor.getString(PAGE_ADDRESS_INDEX);
		d.Page_Address64 = cursor.getLong(PAGE_ADDRESS64_INDEX);
		d.Page_Number = cursor.getInt(PAGE_NUMBER_INDEX);
		d.Page_Display_Number = cursor.getInt(PAGE_DISPLAY_NUMBER_INDEX);
		return d;
	}

}
