/*
 * Stores one image row per document page, treating the pair of document-info index and 64-bit page
 * address as the key: Add first deletes any row with that pair, then inserts. Get finds a page by
 * that pair through the base Get, the int Delete clears a whole document's pages, and Cursor2Data
 * maps a row back using the *_INDEX positions that follow COLUMNS order. Width, height, page and
 * display numbers and both file paths are copied as given; only Create_Date is stamped here.
 */
package com.rallavio.lib.data.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallavio.lib.log.LOG;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class DBDocumentImageDataAdapter extends DBCursorDataAdapter {
	private static final String LOG_TAG = "DocumentImageDataAdapter";
	private static final String IMAGE_DATA_TABLE_NAME = "document_image_data";
	public static final String SQL_DOCUMENT_IMAGE_DATA_TABLE = "Document_Image_Data";
	/**
	 * Idx is INTEGER PRIMARY KEY, so SQLite fills it with the row id when an insert leaves it out,
	 * as Add does. The four NOT NULL columns make an insert fail if any of them is null.
	 */
	public static final String SQL_DOCUMENT_IMAGE_DATA_CREATE_TABLE = 
			"CREATE TABLE " + SQL_DOCUMENT_IMAGE_DATA_TABLE + " (" +
			"Idx INTEGER PRIMARY KEY, " +
			"Document_Info_Idx INTEGER, " + 
			"Page_Address TEXT, " +
			"Page_Address64 INTEGER," +
			"Image_Width INTEGER," +
			"Image_Height INTEGER," +
			"Page_Number INTEGER NOT NULL, " + 
			"Display_Number INTEGER NOT NULL," +
			"File_Path TEXT NOT NULL, " +
			"Thumb_File_Path TEXT NOT NULL, " + 
			"Create_Date INTEGER" +
			")";
	public static final int IDX_INDEX = 0;
	public static final String IDX = "Idx";
	public static final int DOCUMENT_INFO_IDX_INDEX = 1;
	public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";
	public static final int PAGE_ADDRESS_INDEX = 2;
	public static final String PAGE_ADDRESS = "Page_Address";
	public static final int PAGE_ADDRESS64_INDEX = 3;
	public static final String PAGE_ADDRESS64 = "Page_Address64";
	public static final int IMAGE_WIDTH_INDEX = 4;
	/**
	 * SQLite matches column names case-insensitively, so this name reaches the Image_Width column.
	 */
	public static final String IMAGE_WIDTH = "Image_width";
	public static final int IMAGE_HEIGHT_INDEX = 5;
	public static final String IMAGE_HEIGHT = "Image_Height";
	public static final int PAGE_NUMBER_INDEX = 6;
	public static final String PAGE_NUMBER = "Page_Number";
	public static final int DISPLAY_NUMBER_INDEX = 7;
	public static final String DISPLAY_NUMBER = "Display_Number";
	public static final int FILE_PATH_INDEX = 8;
	public static final String FILE_PATH = "File_Path";
	public static final int THUMB_FILE_PATH_INDEX = 9;
	public static final String THUMB_FILE_PATH = "Thumb_File_Path";
	public static final int CREATE_DATE_INDEX = 10;
	public static final String CREATE_DATE = "Create_Date";
	public static final String[] COLUMNS = { 
		IDX, 
		DOCUMENT_INFO_IDX, 
		PAGE_ADDRESS, 
		PAGE_ADDRESS64, 
		IMAGE_WIDTH,
		IMAGE_HEIGHT, 
		PAGE_NUMBER, 
		DISPLAY_NUMBER, 
		FILE_PATH, 
		THUMB_FILE_PATH, 
		CREATE_DATE 
	};

	public DBDocumentImageDataAdapter(Context context) {
		super(context);
	}

	/**
	 * Overwrites Document_Info_Idx on the caller's object before use, so the caller sees the new
	 * value afterwards. The Delete call keeps at most one row per document and page address, but
	 * it is skipped when either value is zero or less, and then rows for the same pair can pile
	 * up.
	 */
	public long Add(int document_info_idx, DocumentImageData DocumnetImageRawData) {
		try {
			DocumnetImageRawData.Document_Info_Idx = document_info_idx;
			Delete(DocumnetImageRawData);
			ContentValues insertValues = new ContentValues();
			insertValues.put(DOCUMENT_INFO_IDX, DocumnetImageRawData.Document_Info_Idx);
			insertValues.put(PAGE_ADDRESS, DocumnetImageRawData.Page_Address);
			insertValues.put(PAGE_ADDRESS64, DocumnetImageRawData.Page_Address64);
			insertValues.put(IMAGE_WIDTH, DocumnetImageRawData.Image_Width);
			insertValues.put(IMAGE_HEIGHT, DocumnetImageRawData.Image_Height);
			insertValues.put(PAGE_NUMBER, DocumnetImageRawData.Page_Number);
			insertValues.put(DISPLAY_NUMBER, DocumnetImageRawData.Display_Number);
			insertValues.put(FILE_PATH, DocumnetImageRawData.File_Path);
			insertValues.put(THUMB_FILE_PATH, DocumnetImageRawData.Thumb_File_Path);
			insertValues.put(CREATE_DATE, StringHelper.GetDate());
			// Returns the new row id, or -1 when insert fails; an exception is logged and gives 0.
			return mDB.insert(IMAGE_DATA_TABLE_NAME, null, insertValues);
		} catch (Exception e) {
			LOG.d(LOG_TAG, "DBDocumnetImageDataAdaper: exception" + e.getMessage());
			return 0;
		}
	}

	/**
	 * Either filter is dropped when it is not positive: (5, 0) returns the first image of document
	 * 5, and (0, 0) the first row of the table. Returns null when nothing matches.
	 */
	public DocumentImageData Get(int document_info_idx, long page_address64) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (document_info_idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Integer.toString(document_info_idx));
		}
		if (page_address64 > 0) {
			arrWhere.add(PAGE_ADDRESS64 + "=?");
			arrArg.add(Long.toString(page_address64));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);
		String[] whereArgus = new String[arrArg.size()];
		whereArgus = arrArg.toArray(whereArgus);

		return (DocumentImageData) Get(IMAGE_DATA_TABLE_NAME, COLUMNS, whereClause, whereArgus, null, null, null);
	}

	public int Delete(int documnent_info_idx) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();

		// With idx of zero or less the where clause is empty, so every row is deleted.
		if (documnent_info_idx > 0) {
			arrWhere.add(DOCUMENT_INFO_IDX + "=?");
			arrArg.add(Long.toString(documnent_info_idx));
		}

		String whereClause = TextUtils.join(" AND ", arrWhere);
		String[] whereArgus = new String[arrArg.size()];
		whereArgus = arrArg.toArray(whereArgus);
		int result = mDB.delete(IMAGE_DATA_TABLE_NAME, whereClause, whereArgus);
		// Returns the number of rows removed, which is 0 when the document has no images.
		return result;
	}

	/**
	 * Deletes only when both the document index and the page address are positive; otherwise, or
	 * for null, nothing is removed and false is returned.
	 */
	public boolean Delete(DocumentImageData DocumentImageRawData) {
        if (DocumentImageRawData != null) {
			ArrayList<String> arrWhere = new ArrayList<String>();
			ArrayList<String> arrArg = new ArrayList<String>();

			if (DocumentImageRawData.Document_Info_Idx > 0 && DocumentImageRawData.Page_Address64 > 0) {
				arrWhere.add(DOCUMENT_INFO_IDX + "=?");
				arrWhere.add(PAGE_ADDRESS64 + "=?");

				arrArg.add(Long.toString(DocumentImageRawData.Document_Info_Idx));
				arrArg.add(Long.toString(DocumentImageRawData.Page_Address64));

				String whereClause = TextUtils.join(" AND ", arrWhere);
				String[] whereArgus = new String[arrArg.size()];
				whereArgus = arrArg.toArray(whereArgus);
				// True only when exactly one row was removed, so a pair stored twice returns false
				// even though both rows are gone.
				return 1 == mDB.delete(IMAGE_DATA_TABLE_NAME, whereClause, whereArgus);
			}
		}
		return false;
	}

	@Override
	public DocumentImageData Cursor2Data(Cursor c) {
		DocumentImageData data = new DocumentImageData();

		// Fields are read through the *_INDEX constants, which must follow COLUMNS order because
		// queries use that projection.
		data.Idx = c.getInt(IDX_INDEX);
		data.Document_Info_Idx = c.getInt(DOCUMENT_INFO_IDX_INDEX);

		data.Page_Address = c.getString(PAGE_ADDRESS_INDEX);
		data.Page_Address64 = c.getLong(PAGE_ADDRESS64_INDEX);
		data.Image_Width = c.getInt(IMAGE_WIDTH_INDEX);
		data.Image_Height = c.getInt(IMAGE_HEIGHT_INDEX);

		data.Page_Number = c.getInt(PAGE_NUMBER_INDEX);
		data.Display_Number = c.getInt(DISPLAY_NUMBER_INDEX);

		data.File_Path = c.getString(FILE_PATH_INDEX);
		data.Thumb_File_Path = c.getString(THUMB_FILE_PATH_INDEX);
		try {
			// A parse failure prints the trace and leaves Create_Date unset; every other field is
			// already filled by then.
			data.Create_Date = StringHelper.ConvertStringToDate(c.getString(CREATE_DATE_INDEX));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}
}
