/*
 * Maps DocumentData objects to and from the document_data table through the db handle and the
 * Get/GetList helpers of the base CursorDataAdapter. Each query method builds its WHERE clause
 * only from the filters that are set (positive indexes, non-null state), joins them with AND and
 * passes the values as bound arguments. Cursor2Data rebuilds each row by column position, so the
 * *_INDEX constants and the COLUMNS order must stay aligned.
 */
package com.raltadex.kouyu.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.raltadex.kouyu.database.CursorDataAdapter;
import com.raltadex.kouyu.document.DocumentData.DocumentState;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentDataAdapter extends CursorDataAdapter {
	private static final String TABLE_NAME = "document_data";
	public static final String IDX = "Idx";
	public static final int IDX_INDEX = 0;
	public static final String PEN_INFO_IDX = "Pen_Info_Idx";
	public static final int PEN_INFO_IDX_INDEX = 1;
	public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";
	public static final int DOCUMENT_INFO_IDX_INDEX = 2;
	public static final String DOCUMENT_NAME = "Document_Name";
	public static final int DOCUMENT_NAME_INDEX = 3;
	public static final String STATE = "State";
	public static final int STATE_INDEX = 4;
	public static final String CREATE_DATE = "Create_Date";
	public static final int CREATE_DATE_INDEX = 5;
	public static final String MODIFY_DATE = "Modify_Date";
	public static final int MODIFY_DATE_INDEX = 6;
	
	/**
	 * The order of this array sets the cursor positions read in Cursor2Data. Inserting a column
	 * here means renumbering every *_INDEX constant after it.
	 */
	public static final String[] COLUMNS = { IDX, PEN_INFO_IDX, DOCUMENT_INFO_IDX, DOCUMENT_NAME, STATE, CREATE_DATE, MODIFY_DATE };

	public DocumentDataAdapter(Context context)
	{
		super(context);
	}

	public long Add(DocumentData document)
	{
		return this.Add(document, null);
	}

	/**
	 * A null state is stored as Normal (1). Create_Date is stamped from StringHelper.GetDate,
	 * while Modify_Date stays unset until Update. If an exception is thrown the result stays 0;
	 * otherwise it is whatever insert returns, and Android's insert gives -1 on error.
	 */
	public long Add(DocumentData document, DocumentState state)
	{
		long rowId = 0;

		try
		{
			ContentValues values = new ContentValues();
			values.put(PEN_INFO_IDX, document.Pen_Info_Idx);
			values.put(DOCUMENT_INFO_IDX, document.Document_Info_Idx);
			values.put(DOCUMENT_NAME, document.Document_Name);
			values.put(STATE, state == null ? DocumentState.Normal.toInt() : state.toInt());
			values.put(CREATE_DATE, StringHelper.GetDate());
			rowId = this.db.insert(TABLE_NAME, null, values);
		}
		catch (Exception ex)
		{
		}

		return rowId;
	}

	public boolean Update(int idx, DocumentState state)
	{
		return this.Update(idx, null, state);
	}

	/**
	 * Writes State and a fresh Modify_Date. The name is written only when it is non-empty, so null
	 * or "" keeps the stored name. state must be non-null because toInt is called on it. Returns
	 * true when at least one row changed.
	 */
	public boolean Update(int idx, String document_name, DocumentState state)
	{
		List<String> arrWhere = new ArrayList<String>();
		List<String> arrArg = new ArrayList<String>();

		if (idx > 0)
		{
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		String[] arrTemp = new String[arrArg.size()];
		String[] selectionArgs = arrArg.toArray(arrTemp);
		ContentValues values = new ContentValues();
		values.put(STATE, state.toInt());
		if (!TextUtils.isEmpty(document_name))
		{
			values.put(DOCUMENT_NAME, document_name);
		}
		values.put(MODIFY_DATE, StringHelper.GetDate());

		return this.db.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), selectionArgs) > 0;
	}

	/**
	 * Returns true whenever delete runs without throwing, even if no row matched.
	 */
	public boolean Delete(int idx)
	{
		List<String> arrWhere = new ArrayList<String>();
		List<String> arrArg = new ArrayList<String>();

		if (idx > 0)
		{
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

		String[] arrTemp = new String[arrArg.size()];
		String[] selectionArgs = arrArg.toArray(arrTemp);
		boolean result = false;

		try
		{
			this.db.delete(TABLE_NAME, TextUtils.join(" AND ", arrWhere), selectionArgs);
			result = true;
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	public DocumentData Get(int pen_info_idx, int document_info_idx, DocumentState state)
	{
		return this.Get(0, pen_info_idx, document_info_idx, state);
	}

	/**
	 * Example: Get(0, 3, 7, DocumentState.Backup) builds "Pen_Info_Idx=? AND Document_Info_Idx=?
	 * AND State=?" with arguments "3", "7" and "2". A zero or negative index, or a null state,
	 * adds no condition.
	 */
	public DocumentData Get(int idx, int pen_info_idx, int document_info_idx, DocumentState state)
	{
		List<String> arrWhere = new ArrayList<String>();
		List<String> arrArg = new ArrayList<String>();

		if (idx > 0)
		{
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		if (pen_info_idx > 0)
		{
			arrWhere.add(PEN_INFO_IDX + "=?");
			arrArg.add(Integer.toString(pen_info_idx));
		}
		if (document_info_idx > 0)
		{
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(document_info_idx));
		}
		if (state != null)
		{
			arrWhere.add(STATE + "=?");
			arrArg.add(Integer.toString(state.toInt()));
		}

		String[] arrTemp = new String[arrArg.size()];
		String[] selectionArgs = arrArg.toArray(arrTemp);

		return (DocumentData)this.Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), selectionArgs, null, null, null);
	}

	public DocumentData GetByIdx(int idx)
	{
		return this.Get(idx, 0, 0, null);
	}

	/**
	 * Covers every document-info index and every state for the pen, because document_info_idx 0
	 * and a null state add no filter.
	 */
	public ArrayList<DocumentData> GetList(int pen_info_idx, String orderBy)
	{
		return this.GetList(pen_info_idx, 0, null, orderBy);
	}

	public ArrayList<DocumentData> GetList(int pen_info_idx, int document_info_idx, DocumentState state, String orderBy)
	{
		List<String> arrWhere = new ArrayList<String>();
		List<String> arrArg = new ArrayList<String>();

		if (pen_info_idx > 0)
		{
			arrWhere.add(PEN_INFO_IDX + "=?");
			arrArg.add(Integer.toString(pen_info_idx));
		}
		if (document_info_idx > 0)
		{
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(document_info_idx));
		}
		if (state != null)
		{
			arrWhere.add(STATE + "=?");
			arrArg.add(Integer.toString(state.toInt()));
		}

		// The base GetList result is cast to a DocumentData list, which relies on Cursor2Data
		// producing a DocumentData for each row.
		return (ArrayList<DocumentData>)this.GetList(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere),
			arrArg.toArray(new String[0]), null, null, orderBy);
	}

	@Override
	public DocumentData Cursor2Data(Cursor cursor)
	{
		DocumentData data = new DocumentData();
		data.Idx = cursor.getInt(IDX_INDEX);
		data.Pen_Info_Idx = cursor.getInt(PEN_INFO_IDX_INDEX);
		data.Document_Info_Idx = cursor.getInt(DOCUMENT_INFO_IDX_INDEX);
		data.Document_Name = cursor.getString(DOCUMENT_NAME_INDEX);
		// Parse throws for any stored state other than 1 or 2, and that exception is not caught
		// here.
		data.State = DocumentState.Parse(cursor.getInt(STATE_INDEX));

		try
		{
			data.Create_Date = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
			// An empty or null Modify_Date, as on rows never updated, maps to null instead of
			// being parsed.
			data.Modify_Date = TextUtils.isEmpty(cursor.getString(MODIFY_DATE_INDEX)) ? null : StringHelper.ConvertStringToDate(cursor.getString(MODIFY_DATE_INDEX));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return data;
	}
}
