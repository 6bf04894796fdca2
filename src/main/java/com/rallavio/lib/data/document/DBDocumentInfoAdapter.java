/*
 * Maps DocumentInfo objects to rows of the document_info table through the inherited mDB handle
 * and query helpers. Add, Delete and Update build their values or filters from the column-name
 * constants. Get and GetList request columns in COLUMNS order, so Cursor2Data can read each row by
 * the fixed *_INDEX positions. Get combines whichever of its arguments are positive with a State
 * filter that always excludes deleted rows, while GetList returns every row.
 */
package com.rallavio.lib.data.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.rallavio.lib.log.LOG;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class DBDocumentInfoAdapter extends DBCursorDataAdapter {
	private static final String LOG_TAG = "DBBookInfoAdapter";
	private static final boolean DEBUG = false;

	private static final String TABLE_NAME = "document_info";

	public static final String IDX = "Idx";
	public static final String BOOK_CODE = "BookCode";
	public static final String CONTENT_NAME = "Content_Name";
	public static final String FILE_NAME = "File_Name";
	public static final String FILE_GUID = "File_Guid";
	public static final String VERSION = "Version";
	public static final String TYPE = "Type";
	public static final String PAGE_WIDTH = "Page_Width";
	public static final String PAGE_HEIGHT = "Page_Height";
	public static final String PAGE_COUNT = "Page_Count";
	public static final String PRINT_MARGIN_X = "Print_Margin_X";
	public static final String PRINT_MARGIN_Y = "Print_Margin_Y";
	public static final String LICENSE_ADDRESS = "License_Address";
	public static final String START_ADDRESS = "Start_Address";
	public static final String STOP_ADDRESS = "Stop_Address";
	public static final String START_ADDRESS64 = "Start_Address64";
	public static final String STOP_ADDRESS64 = "Stop_Address64";
	public static final String START_OFFSET = "Start_Offset";
	public static final String STOP_OFFSET = "Stop_Offset";
	public static final String STATE = "State";
	public static final String CREATE_DATE = "Create_Date";

	/**
	 * Both read paths use this projection. Its order is what the *_INDEX constants below rely on,
	 * so inserting or reordering a name here shifts every position Cursor2Data reads.
	 */
	public static final String[] COLUMNS = new String[] {
		IDX, BOOK_CODE, CONTENT_NAME, FILE_NAME, FILE_GUID,
		VERSION, TYPE, PAGE_WIDTH, PAGE_HEIGHT, PAGE_COUNT,
		PRINT_MARGIN_X, PRINT_MARGIN_Y, LICENSE_ADDRESS, START_ADDRESS, STOP_ADDRESS,
		START_ADDRESS64, STOP_ADDRESS64, START_OFFSET, STOP_OFFSET, STATE,
		CREATE_DATE
	};

	/**
	 * Each value is the position of the matching name in COLUMNS, e.g. STATE sits at COLUMNS[19].
	 * All of them must be renumbered whenever COLUMNS changes.
	 */
	public static final int IDX_INDEX = 0;
	public static final int BOOK_CODE_INDEX = 1;
	public static final int CONTENT_NAME_INDEX = 2;
	public static final int FILE_NAME_INDEX = 3;
	public static final int FILE_GUID_INDEX = 4;
	public static final int VERSION_INDEX = 5;
	public static final int TYPE_INDEX = 6;
	public static final int PAGE_WIDTH_INDEX = 7;
	public static final int PAGE_HEIGHT_INDEX = 8;
	public static final int PAGE_COUNT_INDEX = 9;
	public static final int PRINT_MARGIN_X_INDEX = 10;
	public static final int PRINT_MARGIN_Y_INDEX = 11;
	public static final int LICENSE_ADDRESS_INDEX = 12;
	public static final int START_ADDRESS_INDEX = 13;
	public static final int STOP_ADDRESS_INDEX = 14;
	public static final int START_ADDRESS64_INDEX = 15;
	public static final int STOP_ADDRESS64_INDEX = 16;
	public static final int START_OFFSET_INDEX = 17;
	public static final int STOP_OFFSET_INDEX = 18;
	public static final int STATE_INDEX = 19;
	public static final int CREATE_DATE_INDEX = 20;

	public DBDocumentInfoAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies every field except Idx into ContentValues and inserts one row, returning the insert
	 * result (the new row id, or -1 when SQLiteDatabase reports a failed insert). Any exception
	 * while building or inserting, such as a null State, is logged and returned as -99, so a
	 * thrown failure can be told apart from a rejected insert.
	 */
	public long Add(DocumentInfo info) {
		long result = -99;
		try {
			ContentValues cv = new ContentValues();
			cv.put(BOOK_CODE, info.Book_Code);
			cv.put(CONTENT_NAME, info.Content_Name);
			cv.put(FILE_NAME, info.File_Name);
			cv.put(FILE_GUID, info.File_Guid);
			cv.put(VERSION, info.Version);
			cv.put(TYPE, info.Type);
			cv.put(PAGE_WIDTH, info.Page_Width);
			cv.put(PAGE_HEIGHT, info.Page_Height);
			cv.put(PAGE_COUNT, info.Page_Count);
			cv.put(PRINT_MARGIN_X, info.Print_Margin_X);
			cv.put(PRINT_MARGIN_Y, info.Print_Margin_Y);
			cv.put(LICENSE_ADDRESS, info.License_Address);
			cv.put(START_ADDRESS, info.Start_Address);
			cv.put(STOP_ADDRESS, info.Stop_Address);
			cv.put(START_ADDRESS64, info.Start_Address64);
			cv.put(STOP_ADDRESS64, info.Stop_Address64);
			cv.put(START_OFFSET, info.Start_Offset);
			cv.put(STOP_OFFSET, info.Stop_Offset);
			// State is stored as its integer code (Delete 0, Use 1, Stanby_Delete 8), the same
			// code FileState.Parse reads back in Cursor2Data.
			cv.put(STATE, info.State.toInt());
			cv.put(CREATE_DATE, StringHelper.GetDate(info.Create_Date));

			result = mDB.insert(TABLE_NAME, null, cv);
		} catch (Exception exp) {
			LOG.e(LOG_TAG, exp.getMessage());
			result = -99;
		}

		return result;
	}

	/**
	 * Returns how many rows were removed for the given idx. A thrown exception is logged and
	 * reported as 0 deleted.
	 */
	public int Delete(int idx) {
		LOG.e(LOG_TAG, "#### Delete() for IDX - " + idx);
		int deleted_count = 0;
		try {
			ArrayList<String> arrWhere = new ArrayList<String>();
			ArrayList<String> arrArg = new ArrayList<String>();

			// The IDX filter is added only for a positive idx. For 0 or less the lists stay empty
			// and the joined where clause is an empty string.
			if (idx > 0) {
				arrWhere.add(IDX + "=?");
				arrArg.add(Integer.toString(idx));
			}

			String whereClause = TextUtils.join(" AND ", arrWhere);
			String[] arrTemp = new String[arrArg.size()];
			String[] whereArgs = arrArg.toArray(arrTemp);

			deleted_count = mDB.delete(TABLE_NAME, whereClause, whereArgs);
			LOG.e(LOG_TAG, "#### ..... Delete OK. deleted item :" + deleted_count);
		} catch (Exception e) {
			Log.e(LOG_TAG, "#### ..... Exception @ DB Delete" + e.getMessage());
		}

		return deleted_count;
	}

	/**
	 * Joins the conditions with AND and passes them to the inherited Get with no grouping, having
	 * or ordering. For GetByAddress(5000) the clause is Start_Address64<=? AND Stop_Address64>=?
	 * AND State<>?, with arguments 5000, 5000 and 0. That selects a non-deleted document whose
	 * address range contains 5000.
	 */
	public DocumentInfo Get(int idx, long address64) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		// between address
		if (address64 > 0) {
			arrWhere.add(START_ADDRESS64 + "<=?");
			arrWhere.add(STOP_ADDRESS64 + ">=?");

			arrArg.add(Long.toString(address64));
			arrArg.add(Long.toString(address64));
		}
		// Added unconditionally, so rows marked Delete (code 0) are never returned by this lookup,
		// even when matched directly by idx.
		arrWhere.add(STATE + "<>?");
		arrArg.add(Integer.toString(DocumentInfo.FileState.Delete.toInt()));

		String[] arrTemp = new String[arrArg.size()];
		String[] whereArgs = arrArg.toArray(arrTemp);

		return (DocumentInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), whereArgs, null, null, null);
	}

	/**
	 * Passes 0 for idx, so only the address-range and State filters apply.
	 */
	public DocumentInfo GetByAddress(long address64) {
		return Get(0, address64);
	}

	/**
	 * Passes 0 for the address, so only the IDX and State filters apply.
	 */
	public DocumentInfo GetByIdx(int idx) {
		return Get(idx, 0);
	}

	/**
	 * Unlike Get, this passes no selection, so rows in every State, Delete included, are returned.
	 * orderBy is passed on unchanged as the ORDER BY text.
	 */
	public ArrayList<DocumentInfo> GetList(String orderBy) {
		return (ArrayList<DocumentInfo>) GetList(TABLE_NAME, COLUMNS, null, null, null, null, orderBy, null);
	}

	/**
	 * Writes the new State code and reports whether at least one row changed. As in Delete, the
	 * IDX filter is built only for a positive idx.
	 */
	public boolean Update(int idx, DocumentInfo.FileState file_state){
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		ContentValues cv = new ContentValues();
		cv.put(IDX, idx);
		cv.put(STATE, file_state.toInt());
		int update_count = mDB.update(TABLE_NAME, cv, TextUtils.join(" AND ", arrWhere), arrArg.toArray(new String[0]));
		return update_count > 0;
	}

	/**
	 * Reads the cursor's current row by fixed position, which lines up only with cursors queried
	 * with COLUMNS, as Get and GetList do. FileState.Parse throws for a stored State other than 0,
	 * 1 or 8, and that exception is not caught here.
	 */
	@Override
	public DocumentInfo Cursor2Data(Cursor cursor) {
		DocumentInfo ret_value = new DocumentInfo();

		ret_value.Idx = cursor.getInt(IDX_INDEX);
		ret_value.Book_Code = cursor.getString(BOOK_CODE_INDEX);
		ret_value.Content_Name = cursor.getString(CONTENT_NAME_INDEX);
		ret_value.File_Name = cursor.getString(FILE_NAME_INDEX);
		ret_value.File_Guid = cursor.getString(FILE_GUID_INDEX);
		ret_value.Version = cursor.getString(VERSION_INDEX);
		ret_value.Type = cursor.getString(TYPE_INDEX);
		ret_value.Page_Width = cursor.getInt(PAGE_WIDTH_INDEX);
		ret_value.Page_Height = cursor.getInt(PAGE_HEIGHT_INDEX);
		ret_value.Page_Count = cursor.getInt(PAGE_COUNT_INDEX);
		ret_value.Print_Margin_X = cursor.getInt(PRINT_MARGIN_X_INDEX);
		ret_value.Print_Margin_Y = cursor.getInt(PRINT_MARGIN_Y_INDEX);
		ret_value.License_Address = cursor.getString(LICENSE_ADDRESS_INDEX);
		ret_value.Start_Address = cursor.getString(START_ADDRESS_INDEX);
		ret_value.Stop_Address = cursor.getString(STOP_ADDRESS_INDEX);
		ret_value.Start_Address64 = cursor.getLong(START_ADDRESS64_INDEX);
		ret_value.Stop_Address64 = cursor.getLong(STOP_ADDRESS64_INDEX);
		ret_value.Start_Offset = cursor.getInt(START_OFFSET_INDEX);
		ret_value.Stop_Offset = cursor.getInt(STOP_OFFSET_INDEX);
		ret_value.State = DocumentInfo.FileState.Parse(cursor.getInt(STATE_INDEX));

		// A date string that fails to parse is printed and skipped, leaving Create_Date null in
		// the returned object.
		try {
			ret_value.Create_Date = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret_value;
	}
}
