/*
 * Maps DocumentInfo objects to and from rows of the document_info table, using the database handle
 * inherited from CursorDataAdapter. Add writes a row from every field except Idx. Update changes
 * only the state of a row. Get and GetList pass the fixed COLUMNS projection to the base class,
 * and Cursor2Data turns each row back into a DocumentInfo by column position. Single-record
 * lookups skip rows whose state is Delete, while GetList returns every row.
 */
package com.raltadex.kouyu.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.raltadex.kouyu.database.CursorDataAdapter;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

public class DocumentInfoAdapter extends CursorDataAdapter {
	private static final boolean D = true;
	private static final String TAG = "DocumentInfoAdapter";
	
	private static final String TABLE_NAME         = "document_info";

	public static final String IDX                 = "Idx";
	public static final String CONTENT_ID          = "Content_Id";
	public static final String CONTENT_NAME        = "Content_Name";
	public static final String FILE_NAME           = "File_Name";
	public static final String FILE_GUID           = "File_Guid";
	public static final String VERSION             = "Version";
	public static final String TYPE                = "Type";
	public static final String PAGE_WIDTH          = "Page_Width";
	public static final String PAGE_HEIGHT         = "Page_Height";
	public static final String PAGE_COUNT          = "Page_Count";
	public static final String PRINT_MARGIN_X      = "Print_Margin_X";
	public static final String PRINT_MARGIN_Y      = "Print_Margin_Y";
	public static final String LICENSE_ADDRESS     = "License_Address";
	public static final String START_ADDRESS       = "Start_Address";
	public static final String STOP_ADDRESS        = "Stop_Address";
	public static final String START_ADDRESS64     = "Start_Address64";
	public static final String STOP_ADDRESS64      = "Stop_Address64";
	public static final String START_OFFSET        = "Start_Offset";
	public static final String STOP_OFFSET         = "Stop_Offset";
	public static final String STATE               = "State";
	public static final String CREATE_DATE         = "Create_Date";

	/**
	 * Positions within COLUMNS, used by Cursor2Data to read the cursor. Each value must equal the
	 * position of its name in COLUMNS, or fields are read from the wrong column.
	 */
	public static final int IDX_INDEX              = 0;
	public static final int CONTENT_ID_INDEX       = 1;
	public static final int CONTENT_NAME_INDEX     = 2;
	public static final int FILE_NAME_INDEX        = 3;
	public static final int FILE_GUID_INDEX        = 4;
	public static final int VERSION_INDEX          = 5;
	public static final int TYPE_INDEX             = 6;
	public static final int PAGE_WIDTH_INDEX       = 7;
	public static final int PAGE_HEIGHT_INDEX      = 8;
	public static final int PAGE_COUNT_INDEX       = 9;
	public static final int PRINT_MARGIN_X_INDEX   = 10;
	public static final int PRINT_MARGIN_Y_INDEX   = 11;
	public static final int LICENSE_ADDRESS_INDEX  = 12;
	public static final int START_ADDRESS_INDEX    = 13;
	public static final int STOP_ADDRESS_INDEX     = 14;
	public static final int START_ADDRESS64_INDEX  = 15;
	public static final int STOP_ADDRESS64_INDEX   = 16;
	public static final int START_OFFSET_INDEX     = 17;
	public static final int STOP_OFFSET_INDEX      = 18;
	public static final int STATE_INDEX            = 19;
	public static final int CREATE_DATE_INDEX      = 20;

	/**
	 * Projection for every query, and its order is what makes the *_INDEX constants valid. A new
	 * column must be added here and given the matching index; for example, STATE sits at position
	 * 19 to match STATE_INDEX.
	 */
	public static final String[] COLUMNS           = new String[] {IDX, CONTENT_ID, CONTENT_NAME, FILE_NAME, FILE_GUID, VERSION, TYPE,
		                                                      PAGE_WIDTH, PAGE_HEIGHT, PAGE_COUNT, PRINT_MARGIN_X, PRINT_MARGIN_Y,
		                                                      LICENSE_ADDRESS, START_ADDRESS, STOP_ADDRESS, START_ADDRESS64, STOP_ADDRESS64, START_OFFSET, STOP_OFFSET,
		                                                      STATE, CREATE_DATE};
	
	public DocumentInfoAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Inserts one row and returns the row id from SQLiteDatabase.insert, which is -1 when the
	 * insert fails. Any exception while building or inserting, such as a null State, is logged and
	 * gives -99 instead, so callers must treat both negative values as failure.
	 */
	public long Add(DocumentInfo data) {
		long rowID           = -99;
		try {
			// data.Idx is not written, so the row's Idx is whatever the table assigns rather than
			// the value held in data.
			ContentValues values = new ContentValues();
			values.put(CONTENT_ID        , data.Content_Id);
			values.put(CONTENT_NAME      , data.Content_Name);
			values.put(FILE_NAME         , data.File_Name);
			values.put(FILE_GUID         , data.File_Guid);
			values.put(VERSION           , data.Version);
			values.put(TYPE              , data.Type);
			values.put(PAGE_WIDTH        , data.Page_Width);
			values.put(PAGE_HEIGHT       , data.Page_Height);
			values.put(PAGE_COUNT        , data.Page_Count);
			values.put(PRINT_MARGIN_X    , data.Print_Margin_X);
			values.put(PRINT_MARGIN_Y    , data.Print_Margin_Y);
			values.put(LICENSE_ADDRESS   , data.License_Address);
			values.put(START_ADDRESS     , data.Start_Address);
			values.put(STOP_ADDRESS      , data.Stop_Address);
			values.put(START_ADDRESS64   , data.Start_Address64);
			values.put(STOP_ADDRESS64    , data.Stop_Address64);
			values.put(START_OFFSET      , data.Start_Offset);
			values.put(STOP_OFFSET       , data.Stop_Offset);
			// State is stored as its integer code and Create_Date as the string from
			// StringHelper.GetDate; Cursor2Data reverses both with FileState.Parse and
			// ConvertStringToDate.
			values.put(STATE             , data.State.toInt());
			values.put(CREATE_DATE       , StringHelper.GetDate(data.Create_Date));
			rowID = db.insert(TABLE_NAME, null, values);
		} catch(Exception ex) {
			MyLog.e(TAG, "Exception : " + ex.getMessage());
			rowID = -99;
		}
		return rowID;
	}
	
	/**
	 * Sets the state of the row with the given Idx and returns true when at least one row changed.
	 * When idx is 0 or negative no condition is added and the where clause is an empty string, so
	 * SQLiteDatabase.update applies the new state to every row in the table.
	 */
	public boolean Update(int idx, DocumentInfo.FileState state) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();		
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		ContentValues values = new ContentValues();
		if (idx > 0) {
			values.put(IDX, idx);
		}
		values.put(STATE, state.toInt());
		return db.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrArg.toArray(new String[0])) > 0;
	}
	
	/**
	 * Looks up one record by Idx, by a 64-bit address, or by both, joining the conditions with
	 * AND; a value of 0 or less leaves that condition out. The state filter is always added, so
	 * rows marked Delete are never returned here.
	 */
	public DocumentInfo Get(int idx, long address64) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		if (address64 > 0) {
			// Address matching is inclusive at both ends: a row with Start_Address64 100 and
			// Stop_Address64 199 matches 100, 150 and 199, but not 200.
			arrWhere.add(START_ADDRESS64 + "<=?");
			arrWhere.add(STOP_ADDRESS64 + ">=?");
			arrArg.add(Long.toString(address64));
			arrArg.add(Long.toString(address64));
		}
		arrWhere.add(STATE + "<>?");
		arrArg.add(Integer.toString(DocumentInfo.FileState.Delete.toInt()));
		String[] arrTemp = new String[arrArg.size()];
		arrTemp = arrArg.toArray(arrTemp);
		// The cast to DocumentInfo matches the type this adapter's Cursor2Data produces for each
		// row.
		DocumentInfo data = (DocumentInfo)Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), 
			                                  arrTemp, null, null, null);
		return data;
	}

	/**
	 * Passes idx 0 so that only the address range and the state filter apply.
	 */
	public DocumentInfo GetByAddress(long address64) {
		return Get(0, address64);
	}

	/**
	 * Passes address 0 so that only the Idx condition and the state filter apply.
	 */
	public DocumentInfo GetByIdx(int idx) {
		return Get(idx, 0);
	}

	/**
	 * Deletes the row with the given Idx and returns the number of rows removed, or 0 if an
	 * exception was logged. As with Update, an idx of 0 or less leaves the where clause empty, and
	 * SQLiteDatabase.delete then removes all rows.
	 */
	public int Delete(int idx) {
		int rowID           = 0;
		MyLog.e(TAG, "#### Delete() for IDX - " + idx);
		try {
			ArrayList<String> arrWhere = new ArrayList<String>();
			ArrayList<String> arrArg = new ArrayList<String>();
			if (idx > 0) {
				arrWhere.add(IDX + "=?");
				arrArg.add(Integer.toString(idx));
			}
			String whereClause = TextUtils.join(" AND ", arrWhere);
			String[] whereArgus = new String[arrArg.size()];
			whereArgus = arrArg.toArray(whereArgus);			
			rowID = db.delete(TABLE_NAME, whereClause, whereArgus);
			
			MyLog.e(TAG, "#### ..... Delete OK. deleted item :" + rowID);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... Exception @ DB Delete" + ex.getMessage());
		}
		return rowID;
	}
	
	/**
	 * Returns all rows in the given order with no where clause, so unlike Get it also includes
	 * rows whose state is Delete. orderBy is passed straight through as the SQL ORDER BY text.
	 */
	public ArrayList<DocumentInfo> GetList(String orderBy) {
		return (ArrayList<DocumentInfo>)GetList(TABLE_NAME, COLUMNS, null, null, null, null, orderBy);
	}
	
	@Override
	public DocumentInfo Cursor2Data(Cursor cursor) {
		DocumentInfo data       = new DocumentInfo();
		data.Idx                = cursor.getInt(IDX_INDEX);
		data.Content_Id         =cursor.getString(CONTENT_ID_INDEX);
		data.Content_Name       = cursor.getString(CONTENT_NAME_INDEX);
		data.File_Name          = cursor.getString(FILE_NAME_INDEX);
		data.File_Guid          = cursor.getString(FILE_GUID_INDEX);
		data.Version            = cursor.getString(VERSION_INDEX);
		data.Type               = cursor.getString(TYPE_INDEX);
		data.Page_Width         = cursor.getInt(PAGE_WIDTH_INDEX);
		data.Page_Height        = cursor.getInt(PAGE_HEIGHT_INDEX);
		data.Page_Count         = cursor.getInt(PAGE_COUNT_INDEX);
		data.Print_Margin_X     = cursor.getInt(PRINT_MARGIN_X_INDEX);
		data.Print_Margin_Y     = cursor.getInt(PRINT_MARGIN_Y_INDEX);
		data.License_Address    = cursor.getString(LICENSE_ADDRESS_INDEX);
		data.Start_Address      = cursor.getString(START_ADDRESS_INDEX);
		data.Stop_Address       = cursor.getString(STOP_ADDRESS_INDEX);
		data.Start_Address64    = cursor.getLong(START_ADDRESS64_INDEX);
		data.Stop_Address64     = cursor.getLong(STOP_ADDRESS64_INDEX);
		data.Start_Offset       = cursor.getInt(START_OFFSET_INDEX);
		data.Stop_Offset        = cursor.getInt(STOP_OFFSET_INDEX);		
		data.State              = DocumentInfo.FileState.Parse(cursor.getInt(STATE_INDEX));
		// A Create_Date that cannot be parsed is logged with its stack trace and leaves the field
		// as the new DocumentInfo set it, so one bad date does not stop the row from loading.
		try {
			data.Create_Date        = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}
}
