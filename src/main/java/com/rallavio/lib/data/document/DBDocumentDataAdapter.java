/*
 * Reads and writes rows of the document table, one row per document with pen and document-info
 * indexes, a name, a notebook GUID, a state and two dates. Each query method adds a WHERE
 * condition only for arguments that are set (ints above zero, a non-null state or name), joins
 * them with AND, and passes them to the base Get or GetList, which map rows back through
 * Cursor2Data. Update and Delete match on Idx alone, and every update stamps Modify_Date from
 * StringHelper.GetDate. Cursor2Data reads fixed positions, so it depends on COLUMNS order.
 */
package com.rallavio.lib.data.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallavio.lib.data.document.DocumentData.DocumentState;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class DBDocumentDataAdapter extends DBCursorDataAdapter {
	private static final String DOCUMENT_DATA_TABLE_NAME = "document_data";
	public static final String SQL_DOCUMENT_DATA_TABLE = "Document_Data";
	/**
	 * SQLite compares table and column names case-insensitively, so the lower-case
	 * DOCUMENT_DATA_TABLE_NAME reaches the table this statement creates.
	 */
	public static final String SQL_DOCUMENT_DATA_CREATE_TABLE = 
			"CREATE TABLE " + SQL_DOCUMENT_DATA_TABLE + " (" +
			"Idx INTEGER, " +
			"Pen_Info_Idx INTEGER, " + 
			"Document_Info_Idx INTEGER, " +
			"Document_Name TEXT, " +
			"Evernote_Notebook_Guid TEXT, " +
			"State INTEGER, " +
			"Create_Date INTEGER, " + 
			"Modify_Date INTEGER, " + 
			"PRIMARY KEY (Idx ASC)" +
			")";
	/**
	 * Each *_INDEX value is the column's position in COLUMNS, and so in any cursor queried with
	 * COLUMNS.
	 */
	public static final int IDX_INDEX = 0;
	public static final String IDX = "Idx";
	public static final int PEN_INFO_IDX_INDEX = 1;
	public static final String PEN_INFO_IDX = "Pen_Info_Idx";
	public static final int DOCUMENT_INFO_IDX_INDEX = 2;
	public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";
	public static final int DOCUMENT_NAME_INDEX = 3;
	public static final String DOCUMENT_NAME = "Document_Name";
	public static final int EVERNOTE_NOTEBOOK_GUID_INDEX = 4;
	public static final String EVERNOTE_NOTEBOOK_GUID = "Evernote_Notebook_Guid";
	public static final int STATE_INDEX = 5;
	public static final String STATE = "State";

	public static final int CREATE_DATE_INDEX = 6;
	public static final String CREATE_DATE = "Create_Date";
	
	public static final int MODIFY_DATE_INDEX = 7;
	public static final String MODIFY_DATE = "Modify_Date";
	
	/**
	 * This order fixes cursor positions; Cursor2Data reads positions 0 to 7, so reordering or
	 * inserting a column shifts every field it fills.
	 */
	public static final String[] COLUMNS = { 
		IDX, 
		PEN_INFO_IDX, 
		DOCUMENT_INFO_IDX , 
		DOCUMENT_NAME,
		EVERNOTE_NOTEBOOK_GUID,
		STATE,
		CREATE_DATE,
		MODIFY_DATE
		};

	public DBDocumentDataAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Zeros turn off the index filters, so this matches the name among rows whose state is Tag and
	 * returns the first such row, or null.
	 */
	public DocumentData Get(String document_name) {
	    return Get(0, 0, 0, DocumentState.Tag, document_name);
	}

	/**
	 * idx is narrowed to int for the shared lookup; a null state means rows in any state match.
	 */
	public DocumentData GetByIdx(long idx) {
		return Get((int) idx, 0, 0, null);
	}

	public DocumentData Get(int pen_info_idx, int document_info_idx,
			DocumentState state) {
		return Get(0, pen_info_idx, document_info_idx, state);
	}

	/**
	 * With nothing set the clause is empty and the first row of the whole table comes back.
	 * Example: (0, 3, 0, Normal) builds "Pen_Info_Idx=? AND State=?" with args {"3", Normal's int
	 * value}.
	 */
	public DocumentData Get(int idx, int pen_info_idx, int document_info_idx,
			DocumentState state) {

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		if (pen_info_idx > 0) {
			arrWhere.add(PEN_INFO_IDX + "=?");
			arrArg.add(Integer.toString(pen_info_idx));
		}
		
		if (document_info_idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(document_info_idx));
		}

		if (state != null) {
			arrWhere.add(STATE + "=?");
			arrArg.add(Integer.toString(state.toInt()));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);
		String[] whereArgus = new String[arrArg.size()];
		whereArgus = arrArg.toArray(whereArgus);

		return (DocumentData) Get(DOCUMENT_DATA_TABLE_NAME, COLUMNS, whereClause,
				whereArgus, null, null, null);
	}

    /**
     * Same as the four-argument form plus an exact match on Document_Name when it is non-null; an
     * empty name still filters, matching only rows with an empty name.
     */
    public DocumentData Get(int idx, int pen_info_idx,
            int document_info_idx, DocumentState state, String document_name) {

        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();
        if (idx > 0) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }

        if (pen_info_idx > 0) {
            arrWhere.add(PEN_INFO_IDX + "=?");
            arrArg.add(Integer.toString(pen_info_idx));
        }
        
        if (document_info_idx > 0) {
            arrWhere.add(DOCUMENT_INFO_IDX + "=?");
            arrArg.add(Integer.toString(document_info_idx));
        }
        
        if (document_name != null) {
            arrWhere.add(DOCUMENT_NAME + "=?");
            arrArg.add(document_name);
        }

        if (state != null) {
            arrWhere.add(STATE + "=?");
            arrArg.add(Integer.toString(state.toInt()));
        }

        String whereClause = TextUtils.join(" AND ", arrWhere);
        String[] whereArgus = new String[arrArg.size()];
        whereArgus = arrArg.toArray(whereArgus);

        return (DocumentData) Get(DOCUMENT_DATA_TABLE_NAME, COLUMNS, whereClause,
                whereArgus, null, null, null);
    }

	public ArrayList<DocumentData> GetList(int pen_info_idx,
			int document_info_idx,
			String sortKey) {
		// This overload filters by pen index and document index.
		return GetList(pen_info_idx, document_info_idx, null, sortKey);
	}

	public ArrayList<DocumentData> GetList(int pen_info_idx, 
			String sortKey) {
		// Passing 0 for document_info_idx drops that filter, so every document of the pen is
		// listed, in any state.
		return GetList(pen_info_idx, 0, null, sortKey);
	}

	/**
	 * sortKey is used as ORDER BY unchanged with no direction appended; null leaves the row order
	 * to SQLite. Returns an empty list when nothing matches and null if the query throws.
	 */
	public ArrayList<DocumentData> GetList(int pen_info_idx, int document_info_idx,
			DocumentState state, String sortKey) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		if (pen_info_idx > 0) {
            arrWhere.add(PEN_INFO_IDX + "=?");
            arrArg.add(Integer.toString(pen_info_idx));
        }
		
		if (document_info_idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(document_info_idx));
		}

		if (state != null) {
			arrWhere.add(STATE + "=?");
			arrArg.add(Integer.toString(state.toInt()));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);

        // The base list holds whatever Cursor2Data built, which in this class is always
        // DocumentData, so the unchecked cast holds.
        @SuppressWarnings("unchecked")
        ArrayList<DocumentData> returnList = (ArrayList<DocumentData>) GetList(
                DOCUMENT_DATA_TABLE_NAME, COLUMNS, whereClause,
                arrArg.toArray(new String[0]), null, null, sortKey, null);

		return returnList;
	}
	
	/**
	 * When the GUID is null or empty only Modify_Date is written. With idx zero or less the where
	 * clause is empty and every row is updated. Returns true when at least one row changed.
	 */
	public boolean Update(int idx, String Evernote_Guid) {
        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();
        if (idx > 0) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }
        String whereClause = TextUtils.join(" AND ", arrWhere);
        String[] whereArgus = new String[arrArg.size()];
        whereArgus = arrArg.toArray(whereArgus);
        ContentValues updateValues = new ContentValues();
        if (!TextUtils.isEmpty(Evernote_Guid)) {
            updateValues.put(EVERNOTE_NOTEBOOK_GUID, Evernote_Guid);
        }
        updateValues.put(MODIFY_DATE, StringHelper.GetDate());
        
        return mDB.update(DOCUMENT_DATA_TABLE_NAME, updateValues, whereClause, whereArgus) > 0;
	}

	/**
	 * Passes a null name, which the method below skips, so Document_Name keeps its stored value.
	 */
	public boolean Update(int idx, DocumentState state) {
		return Update(idx, null, state);
	}
	
	public boolean Update(int idx, String document_name, DocumentState state) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);
		String[] whereArgus = new String[arrArg.size()];
		whereArgus = arrArg.toArray(whereArgus);

		ContentValues updateValues = new ContentValues();
		// state must not be null, since toInt is called on it unconditionally.
		updateValues.put(STATE, state.toInt());
		if (!TextUtils.isEmpty(document_name)) {
		    updateValues.put(DOCUMENT_NAME, document_name);
		}
		updateValues.put(MODIFY_DATE, StringHelper.GetDate());
		return mDB.update(DOCUMENT_DATA_TABLE_NAME, updateValues, whereClause, whereArgus) > 0;
	}

	/**
	 * Returns true whenever delete does not throw, even if no row matched; with idx zero or less
	 * the empty where clause removes every row.
	 */
	public boolean Delete(int idx) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);
		String[] whereArgus = new String[arrArg.size()];
		whereArgus = arrArg.toArray(whereArgus);

		try {
			mDB.delete(DOCUMENT_DATA_TABLE_NAME, whereClause, whereArgus);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public long Add(DocumentData documentData) {
	    return Add(documentData, null);
	}
	
	/**
	 * A null state is stored as Normal. Only the two indexes, the name, the state and Create_Date
	 * are written; Idx, the GUID and Modify_Date are not. Returns the insert result, which is -1
	 * when SQLiteDatabase.insert fails, or 0 if anything throws, such as a null documentData.
	 */
	public long Add(DocumentData documentData, DocumentState state) {
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(PEN_INFO_IDX, documentData.Pen_Info_Idx);
			insertValues.put(DOCUMENT_INFO_IDX, documentData.Document_Info_Idx);
			insertValues.put(DOCUMENT_NAME, documentData.Document_Name);
			insertValues.put(STATE, state == null ? DocumentState.Normal.toInt() : state.toInt());
			insertValues.put(CREATE_DATE, StringHelper.GetDate());
			return mDB.insert(DOCUMENT_DATA_TABLE_NAME, null, insertValues);
		} catch (Exception e) {
			return 0;
		}
	}
	
	@Override
	public DocumentData Cursor2Data(Cursor c) {
		DocumentData data = new DocumentData();
		// Columns are read by fixed position, matching the COLUMNS order and the *_INDEX
		// constants.
		data.Idx = c.getInt(0);
		data.Pen_Info_Idx = c.getInt(1);
		data.Document_Info_Idx = c.getInt(2);
		data.Document_Name = c.getString(3);
		data.Evernote_Guid = c.getString(4);
		data.Document_State = DocumentState.Parse(c.getInt(5));
		try {
			// Dates are read as strings and parsed by StringHelper. If Create_Date fails to parse,
			// the trace is printed and Modify_Date stays unset as well, because both share this
			// try. An empty Modify_Date becomes null instead of being parsed.
			data.Create_Date = StringHelper.ConvertStringToDate(c.getString(6));
			data.Modify_Date = TextUtils.isEmpty(c.getString(7)) ? null : StringHelper.ConvertStringToDate(c.getString(7));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}

}
