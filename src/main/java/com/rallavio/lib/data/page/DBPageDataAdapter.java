/*
 * Keeps page rows of the Page_Data table on top of the cursor adapter base, which supplies the mDB
 * handle and the generic Get and GetList queries. Each lookup collects optional filters into two
 * parallel lists, one of "column op ?" clauses and one of string arguments, joins the clauses with
 * AND and passes both to the base, and Cursor2Data turns each matched row back into a PageData.
 * Writes build ContentValues from a PageData or from single fields and stamp a create, modify or
 * sync date from StringHelper.GetDate. A page's State follows the state of its linked document
 * unless the caller passes an explicit PageState.
 */
package com.rallavio.lib.data.page;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallavio.lib.data.document.DBCursorDataAdapter;
import com.rallavio.lib.data.document.DocumentData;
import com.rallavio.lib.data.document.DocumentData.DocumentState;
import com.rallavio.lib.data.page.PageData.PageState;
import com.rallavio.lib.log.LOG;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class DBPageDataAdapter extends DBCursorDataAdapter {
	private final static String logTag = "DBPageDataAdapter";

	public final static String SQL_PAGE_DATA_TABLE = "Page_Data";

	/**
	 * Each column name is paired with its position in COLUMNS, and Cursor2Data reads by these
	 * positions, so the names, the indexes and the COLUMNS order must change together.
	 */
	public final static String IDX = "Idx";																			public final static int IDX_INDEX = 0;
	public final static String PEN_INFO_IDX = "Pen_Info_Idx";														public final static int PEN_INFO_IDX_INDEX = 1;
	public final static String DOCUMENT_DATA_IDX = "Document_Data_Idx";												public final static int DOCUMENT_DATA_IDX_INDEX = 2;
	public final static String PAGE_GUID = "Page_Guid";																public final static int PAGE_GUID_INDEX = 3;
	public final static String PAGE_ADDRESS = "Page_Address";														public final static int PAGE_ADDRESS_INDEX = 4;
	public final static String PAGE_ADDRESS64 = "Page_Address64";													public final static int PAGE_ADDRESS64_INDEX = 5;
	public final static String PAGE_NUM = "Page_Num";																public final static int PAGE_NUM_INDEX = 6;
	public final static String FILE_PATH = "File_Path";																public final static int FILE_PATH_INDEX = 7;
	public final static String IMAGE_FILE_PATH = "File_Image_Path";													public final static int IMAGE_FILE_INDEX = 8;
	public final static String BG_IMAGE_FILE_PATH = "Bg_File_Path";													public final static int BG_IMAGE_FILE_INDEX = 9;
	public final static String PAGE_WIDTH = "Page_Width";															public final static int PAGE_WIDTH_INDEX = 10;
	public final static String PAGE_HEIGHT = "Page_Height";															public final static int PAGE_HEIGHT_INDEX = 11;
	public final static String EVERNOTE_NOTE_GUID = "Evernote_Note_Guid";											public final static int EVERNOTE_NOTE_GUID_INDEX = 12;
	public final static String EVERNOTE_SYNC_DATE = "Evernote_Sync_Date";											public final static int EVERNOTE_SYNC_DATE_INDEX = 13;
	public final static String STATE = "State";																		public final static int STATE_INDEX  = 14;
	public final static String USER_ID = "UserId";																	public final static int USER_ID_INDEX = 15;
	public final static String CREATE_DATE = "Create_Date";															public final static int CREATE_DATE_INDEX = 16;
	public final static String MODIFY_DATE = "Modify_Date";															public final static int MODIFY_DATE_INDEX = 17;

	/**
	 * A user cannot have two rows with the same Document_Data_Idx and Page_Address64. SQLite
	 * treats NULLs in a UNIQUE constraint as distinct, so pages that have no document (Add leaves
	 * the column NULL) can repeat an address.
	 */
	public final static String SQL_PAGE_DATA_CREATE_TABLE = "CREATE TABLE " + SQL_PAGE_DATA_TABLE + " (" +
			IDX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +										//1
			PEN_INFO_IDX + " INTEGER NOT NULL," +														//2
			DOCUMENT_DATA_IDX + " INTEGER," +															//3
			PAGE_GUID + " TEXT NOT NULL," +																//4
			PAGE_ADDRESS + " TEXT NOT NULL," +															//5
			PAGE_ADDRESS64 + " INTEGER NOT NULL," +														//6
			PAGE_NUM + " INTEGER NOT NULL," +															//7
			FILE_PATH + " TEXT NOT NULL," +																//8
			IMAGE_FILE_PATH + " TEXT," +																//9
			BG_IMAGE_FILE_PATH + " TEXT NOT NULL," +													//10
			PAGE_WIDTH + " INTEGER NOT NULL," +															//11
			PAGE_HEIGHT + " INTEGER NOT NULL," +														//12
			EVERNOTE_NOTE_GUID + " TEXT," +																//13
			EVERNOTE_SYNC_DATE + " INTEGER, " +															//14
			STATE + " INTEGER NOT NULL," +																//15
			USER_ID + " TEXT NOT NULL," +																//16
			CREATE_DATE + " INTEGER NOT NULL," +														//17
			MODIFY_DATE + " INTEGER, " +																//18
			"CONSTRAINT unique_page UNIQUE(" + DOCUMENT_DATA_IDX + ", " + PAGE_ADDRESS64 + ", " + USER_ID + ")" +
				")";
	
	/**
	 * Every query below uses this name. SQLite matches table names without regard to ASCII case,
	 * so this is the same table as the one created as Page_Data.
	 */
	private static final String pageDataTableName = "page_data";
	/**
	 * Projection passed to every base query, so cursor column N always holds the field whose
	 * *_INDEX constant is N.
	 */
	public static final String[] COLUMNS = {IDX, PEN_INFO_IDX, DOCUMENT_DATA_IDX, PAGE_GUID, PAGE_ADDRESS,
												PAGE_ADDRESS64, PAGE_NUM, FILE_PATH, IMAGE_FILE_PATH, BG_IMAGE_FILE_PATH,
												PAGE_WIDTH, PAGE_HEIGHT, EVERNOTE_NOTE_GUID, EVERNOTE_SYNC_DATE, STATE,
												USER_ID, CREATE_DATE, MODIFY_DATE};

	public DBPageDataAdapter(Context context) {
		super(context);
	}

	/**
	 * Reads every field by fixed position, so the cursor must have been opened with COLUMNS. An
	 * empty or null sync date or modify date becomes null instead of being parsed.
	 */
	@Override
	public PageData Cursor2Data(Cursor cursor) {
		PageData data = new PageData();
		data.Idx = cursor.getInt(IDX_INDEX);
		data.Pen_Info_Idx = cursor.getInt(PEN_INFO_IDX_INDEX);
		data.Document_Data_Idx = cursor.getInt(DOCUMENT_DATA_IDX_INDEX);
		data.Guid = cursor.getString(PAGE_GUID_INDEX);
		data.Address = cursor.getString(PAGE_ADDRESS_INDEX);
		data.Address64 = cursor.getLong(PAGE_ADDRESS64_INDEX);
		data.pageNum = cursor.getInt(PAGE_NUM_INDEX);
		data.File_Path = cursor.getString(FILE_PATH_INDEX);
		data.Image_File_Path = cursor.getString(IMAGE_FILE_INDEX);
		data.Bg_File_Path = cursor.getString(BG_IMAGE_FILE_INDEX);
		data.Page_Width = cursor.getFloat(PAGE_WIDTH_INDEX);
		data.Page_Height = cursor.getFloat(PAGE_HEIGHT_INDEX);
		data.Evernote_Note_Guid = cursor.getString(EVERNOTE_NOTE_GUID_INDEX);
		// If the sync date fails to parse, only the stack trace is printed and Evernote_Sync_Date
		// keeps the value a new PageData holds.
		try {
			data.Evernote_Sync_Date = TextUtils.isEmpty(cursor.getString(EVERNOTE_SYNC_DATE_INDEX))
									? null
									: StringHelper.ConvertStringToDate(cursor.getString(EVERNOTE_SYNC_DATE_INDEX));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		
		data.State = PageState.Parse(cursor.getInt(STATE_INDEX));
		// Both dates share one try block, so when Create_Date fails to parse, Modify_Date is never
		// read and keeps its default.
		try {
			data.Create_Date = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
			data.Modify_Date = TextUtils.isEmpty(cursor.getString(MODIFY_DATE_INDEX))
								? null
								: StringHelper.ConvertStringToDate(cursor.getString(MODIFY_DATE_INDEX));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	/**
	 * Inserts a new row and returns SQLiteDatabase.insert's row id, which is -1 when the insert
	 * fails without throwing. Any exception is logged and turns the result into 0. Pen, addresses,
	 * page number, paths, size and user id come from data. The create date is the current date.
	 * The document link and State come from documentData, and data's own Idx, State and dates are
	 * not written.
	 */
	public long Add(PageData data, DocumentData documentData) {
		long result = 0;

		try {
			ContentValues value = new ContentValues();
			value.put(PEN_INFO_IDX, data.Pen_Info_Idx);
			if (documentData != null) {
				value.put(DOCUMENT_DATA_IDX, documentData.Idx);

				// Maps the document state to the page state: Normal becomes Normal, Backup becomes
				// Backup, and any other state stays Temporary and logs an error.
				PageState state = PageState.Temporary;
				if (documentData.Document_State == DocumentState.Normal)
					state = PageState.Normal;
				else if (documentData.Document_State == DocumentState.Backup)
					state = PageState.Backup;
				else
					LOG.e(logTag, "Error::Invalid document state");

				value.put(STATE, state.toInt());
			}
			else {
				// With no document the page is stored as Temporary, and Document_Data_Idx is left
				// unset, so it is NULL.
				value.put(STATE, PageState.Temporary.toInt());
			}
			value.put(PAGE_GUID, data.Guid);
			value.put(PAGE_ADDRESS, data.Address);
			value.put(PAGE_ADDRESS64, data.Address64);
			value.put(PAGE_NUM, data.pageNum);
			value.put(FILE_PATH, data.File_Path);
			value.put(IMAGE_FILE_PATH, data.Image_File_Path);
			value.put(BG_IMAGE_FILE_PATH, data.Bg_File_Path);
			value.put(PAGE_WIDTH, data.Page_Width);
			value.put(PAGE_HEIGHT, data.Page_Height);
			value.put(USER_ID, data.UserId);
			value.put(CREATE_DATE, StringHelper.GetDate());
			
			result = mDB.insert(pageDataTableName, null, value);
		}
		catch (Exception e) {
			LOG.e(logTag, "Exception: failed to insert PageData: " + e.getMessage());
		}

		return result;
	}

	/**
	 * With a positive idx, this is a lookup by primary key only. All other arguments are zero or
	 * null and add no filter, and the Backup exclusion below does not apply.
	 */
	public PageData Get(int idx) {
		return Get(idx, 0, 0, null, 0, null);
	}

	/**
	 * Adds one AND term for each argument that is positive or non-null, so zero or null means
	 * "ignore". For example, Get(0, 3, 0, null, 500L, null) builds Pen_Info_Idx=? AND
	 * Page_Address64=? AND State<>?, with the arguments 3, 500 and the Backup code.
	 */
	public PageData Get(int idx, int pen_info_idx, int document_data_idx,
						String userid, long page_address64, PageState state) {
		ArrayList<String> whereArray = new ArrayList<String>();
		ArrayList<String> argsArray = new ArrayList<String>();

		if (idx > 0) {
			whereArray.add(IDX + "=?");
			argsArray.add(Integer.toString(idx));
		}
		if (pen_info_idx > 0) {
			whereArray.add(PEN_INFO_IDX + "=?");
			argsArray.add(Integer.toString(pen_info_idx));
		}
		if (document_data_idx > 0) {
			whereArray.add(DOCUMENT_DATA_IDX + "=?");
			argsArray.add(Integer.toString(document_data_idx));
		}
		if (userid != null) {
			whereArray.add(USER_ID + "=?");
			argsArray.add(userid);
		}
		if (page_address64 > 0) {
			whereArray.add(PAGE_ADDRESS64 + "=?");
			argsArray.add(Long.toString(page_address64));
		}
		if (state != null) {
			whereArray.add(STATE + "=?");
			argsArray.add(Integer.toString(state.toInt()));
		}
		else {
			// When neither a state, nor a positive row id, nor a document id of exactly 0 is
			// given, Backup pages are left out of the match.
			if (idx <= 0 && document_data_idx == 0 && state == null) {
				whereArray.add(STATE + "<>?");
				argsArray.add(Integer.toString(PageState.Backup.toInt()));
			}
		}

		String where = TextUtils.join(" AND ", whereArray);
		String[] args = new String[argsArray.size()];
		args = argsArray.toArray(args);
		PageData result = (PageData) Get(pageDataTableName, COLUMNS, where, args, null, null, null);

		return result;
	}

	public PageData Get(int pen_info_idx, int document_data_idx, long page_address64, PageState state) {
		return Get(0, pen_info_idx, document_data_idx, null, page_address64, state);
	}

	/**
	 * Looks only at Normal pages, so a Temporary or Backup page at the same address is not
	 * returned.
	 */
	public PageData Get(int pen_info_idx, long page_address64) {
		return Get(0, pen_info_idx, 0, null, page_address64, PageState.Normal);
	}

	public PageData Get(int pen_info_idx, long page_address64, PageState state) {
		return Get(0, pen_info_idx, 0, null, page_address64, state);
	}

	public PageData Get(int pen_info_idx, String userid, long page_address64, PageState state) {
		return Get(0, pen_info_idx, 0, userid, page_address64, state);
	}

	/**
	 * Every optional argument is null or zero, so only Modify_Date is written.
	 */
	public boolean Update(int idx) {
		return Update(idx, null, null, null, 0, null, null);
	}

	public boolean Update(int idx, DocumentData documentData) {
		return Update(idx, null, null, null, 0, documentData, null);
	}
	
	public boolean Update(int idx, PageState pageState) {
		return Update(idx, null, null, null, 0, null, pageState);
	}
	
	public boolean Update(int idx, String filePath) {
		return Update(idx, filePath, null, null, 0, (DocumentData)null, null);
	}

	public boolean Update(int idx, String filePath, String imageFilePath, String backgroundFilePath, DocumentData documentData) {
		return Update(idx, filePath, imageFilePath, backgroundFilePath, 0, documentData, null);
	}
	
	/**
	 * Writes only the fields that are supplied. An empty filePath, a null image or background
	 * path, and a page_num of zero or less leave those columns unchanged, but an empty image or
	 * background path is written. Modify_Date is refreshed on every call. Returns true only when
	 * exactly one row matched idx.
	 */
	public boolean Update(int idx, String filePath, String imageFilePath,
			String backgroundFilePath, int page_num, DocumentData documentData, PageState pageState) {
		boolean result = false;
		
		// An explicit pageState wins. Otherwise a Normal or Backup document sets the same page
		// state, and any other document state leaves State as it is.
		if (pageState == null && documentData != null && documentData.Document_State == DocumentState.Normal) {
			pageState = PageState.Normal;
		}
		else if (pageState == null && documentData != null && documentData.Document_State == DocumentState.Backup) {
			pageState = PageState.Backup;
		}
		
		ContentValues value = new ContentValues();
		if (documentData != null) {
			value.put(DOCUMENT_DATA_IDX, documentData.Idx);
		}
		if (!TextUtils.isEmpty(filePath)) {
			value.put(FILE_PATH, filePath);
		}
		
		if (imageFilePath != null) {
			value.put(IMAGE_FILE_PATH, imageFilePath);
		}
		
		if (backgroundFilePath != null) {
			value.put(BG_IMAGE_FILE_PATH, backgroundFilePath);
		}
		
		if (page_num > 0) {
			value.put(PAGE_NUM, page_num);
		}
		
		if (pageState != null) {
			// State is put as text. The column's INTEGER affinity makes SQLite store numeric text
			// as an integer.
			value.put(STATE, Integer.toString(pageState.toInt()));
		}

		value.put(MODIFY_DATE, StringHelper.GetDate());
		if (1 == mDB.update(pageDataTableName, value, IDX + "=?", new String[]{Integer.toString(idx)})) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Both dimensions must be non-zero. If either is 0, nothing is written, not even Modify_Date,
	 * and the method returns false.
	 */
	public boolean Update(int idx, float pageWidth, float pageHeight) {
		boolean result = false;
		ContentValues value = new ContentValues();
		
		if (pageWidth != 0 && pageHeight != 0) {
			value.put(PAGE_WIDTH, pageWidth);
			value.put(PAGE_HEIGHT, pageHeight);
			value.put(MODIFY_DATE, StringHelper.GetDate());

			if (1 == mDB.update(pageDataTableName, value, IDX + "=?", new String[]{Integer.toString(idx)})) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Counts page rows of every state that are linked to the document, with the index appended
	 * straight into the SQL text. COUNT returns a single row, so a successful query always reaches
	 * getInt(0).
	 */
	public int GetCount(int document_data_idx) {
		int count = 0;
		StringBuilder query = new StringBuilder();

		query.append("SELECT COUNT(0) FROM ");
		query.append(pageDataTableName);
		query.append(" WHERE ");
		query.append(DOCUMENT_DATA_IDX + "=");
		query.append(document_data_idx);

		Cursor cursor = mDB.rawQuery(query.toString(), null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			count = cursor.getInt(0);
			cursor.close();
		}

		return count;
	}

	/**
	 * Counts one pen's pages whose State is Temporary. The state code goes in as a bound argument,
	 * while the pen index is appended as text.
	 */
	public int GetCountTempPage(int pen_info_idx) {
		int count = 0;
		StringBuilder query = new StringBuilder();

		query.append("SELECT COUNT(0) FROM ");
		query.append(pageDataTableName);
		query.append(" WHERE ");
		query.append(PEN_INFO_IDX + "=");
		query.append(pen_info_idx);
		query.append(" AND ");
		query.append(STATE + "=?");

		Cursor cursor = mDB.rawQuery(query.toString(), new String[]{Integer.toString(PageState.Temporary.toInt())});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			count = cursor.getInt(0);
			cursor.close();
		}

		return count;
	}

	/**
	 * The overloads below fill the filters they do not use with 0 or null, which the
	 * seven-argument GetList treats as "no condition".
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int pen_info_idx, int document_data_idx, PageState state, String orderByColumn) {
		return GetList(pen_info_idx, document_data_idx, 0, 0, state, orderByColumn, null);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(long start_address64, long stop_address64, PageState state, String orderByColumn) {
		return GetList(0, 0, start_address64, stop_address64, state, orderByColumn, null);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int document_data_idx, long page_address64, PageState state, String orderByColumn) {
		return GetList(0, document_data_idx, page_address64, state, null, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int document_data_idx, String orderByColumn) {
		return GetList(0, document_data_idx, 0, 0, null, orderByColumn, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int document_data_idx, PageState state, String orderByColumn) {
		return GetList(0, document_data_idx, 0, 0, state, orderByColumn, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetListByPen(int pen_info_idx, PageState state, String orderByColumn) {
		return GetList(pen_info_idx, 0, 0, 0, state, orderByColumn, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int document_data_idx, PageState state, String orderByColumn, String orderType) {
		return GetList(0, document_data_idx, 0, 0, state, orderByColumn, orderType);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int pen_info_idx, long start_address64, long stop_address64, PageState state, String orderByColumn) {
		return GetList(pen_info_idx, 0, start_address64, stop_address64, state, orderByColumn, null);
	}
	
	/**
	 * Uses the same optional-filter scheme as Get, but with no Backup exclusion, so a null state
	 * returns pages of every state. The address range applies only when both bounds are positive,
	 * and it is inclusive: a start of 100 and a stop of 200 add Page_Address64>=? AND
	 * Page_Address64<=? with the arguments 100 and 200. If no filter is set, the where text is
	 * empty.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int pen_info_idx, int document_data_idx, long start_address64, long stop_address64,
										PageState state, String orderByColumn, String orderType) {
		ArrayList<String> whereArray = new ArrayList<String>();
		ArrayList<String> argsArray = new ArrayList<String>();

		if (pen_info_idx > 0) {
			whereArray.add(PEN_INFO_IDX + "=?");
			argsArray.add(Integer.toString(pen_info_idx));
		}

		if (document_data_idx > 0) {
			whereArray.add(DOCUMENT_DATA_IDX + "=?");
			argsArray.add(Long.toString(document_data_idx));
		}

		if (start_address64 > 0 && stop_address64 > 0) {
			whereArray.add(PAGE_ADDRESS64 + ">=?");
			whereArray.add(PAGE_ADDRESS64 + "<=?");
			argsArray.add(Long.toString(start_address64));
			argsArray.add(Long.toString(stop_address64));
		}

		if (state != null) {
			whereArray.add(STATE + "=?");
			argsArray.add(Integer.toString(state.toInt()));
		}
		
		String where = TextUtils.join(" AND ", whereArray);
		String[] args = new String[argsArray.size()];
		args = argsArray.toArray(args);

		ArrayList<PageData> list = (ArrayList<PageData>) GetList(pageDataTableName, COLUMNS, where, args, null, null,
				orderByColumn, orderType);

		return list;
	}

	/**
	 * Matches one exact Page_Address64 rather than a range, and follows the same rule that a value
	 * of zero or null adds no condition.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PageData> GetList(int pen_info_idx, int document_data_idx, long page_address64, PageState state, String orderByColumn, String orderType) {
		ArrayList<String> whereArray = new ArrayList<String>();
		ArrayList<String> argsArray = new ArrayList<String>();

		if (pen_info_idx > 0) {
			whereArray.add(PEN_INFO_IDX + "=?");
			argsArray.add(Integer.toString(pen_info_idx));
		}

		if (document_data_idx > 0) {
			whereArray.add(DOCUMENT_DATA_IDX + "=?");
			argsArray.add(Long.toString(document_data_idx));
		}

		if (page_address64 > 0) {
			whereArray.add(PAGE_ADDRESS64 + "=?");
			argsArray.add(Long.toString(page_address64));
		}

		if (state != null) {
			whereArray.add(STATE + "=?");
			argsArray.add(Integer.toString(state.toInt()));
		}

		String where = TextUtils.join(" AND ", whereArray);
		String[] args = new String[argsArray.size()];
		args = argsArray.toArray(args);

		ArrayList<PageData> list = (ArrayList<PageData>) GetList(pageDataTableName, COLUMNS, where, args, null, null,
				null, null);

		return list;
	}

	/**
	 * A null guid keeps the stored one, while Evernote_Sync_Date is set to the current date on
	 * every call. Returns true only when exactly one row matched idx.
	 */
	public boolean Update_Evernote_Guid(int idx, String evernote_note_guid) {
		boolean result = false;
		ContentValues value = new ContentValues();

		if (evernote_note_guid != null)
		{
			value.put(EVERNOTE_NOTE_GUID, evernote_note_guid);
		}

		value.put(EVERNOTE_SYNC_DATE, StringHelper.GetDate());

		if (1 == mDB.update(pageDataTableName, value, IDX + "=?", new String[]{Integer.toString(idx)})) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns true whenever delete does not throw, even when no row had that idx. An idx of 0 or
	 * less adds no condition and leaves the where text empty, so the delete is not limited to one
	 * row.
	 */
	public boolean Delete(int idx) {
		boolean result = false;
		ArrayList<String> whereArray = new ArrayList<String>();
		ArrayList<String> argsArray = new ArrayList<String>();

		if (idx > 0) {
			whereArray.add(IDX + "=?");
			argsArray.add(Integer.toString(idx));
		}

		String where = TextUtils.join(" AND ", whereArray);
		String[] args = new String[argsArray.size()];
		args = argsArray.toArray(args);
		
		try {
			mDB.delete(pageDataTableName, where, args);
			result = true;
		}
		catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Each filter is added only when its value is positive, and pageAddress is matched against
	 * Page_Address64. Returns true whenever no exception is thrown, whatever the number of removed
	 * rows.
	 */
	public boolean Delete(int document_data_idx, long pageAddress) {
		boolean result = false;
		ArrayList<String> whereArray = new ArrayList<String>();
		ArrayList<String> argsArray = new ArrayList<String>();

		if (document_data_idx > 0) {
			whereArray.add(DOCUMENT_DATA_IDX + "=?");
			argsArray.add(Integer.toString(document_data_idx));
		}

		if (pageAddress > 0) {
			whereArray.add(PAGE_ADDRESS64 + "=?");
			argsArray.add(Long.toString(pageAddress));
		}

		String where = TextUtils.join(" AND ", whereArray);
		String[] args = new String[argsArray.size()];
		args = argsArray.toArray(args);

		try {
			mDB.delete(pageDataTableName, where, args);
			result = true;
		}
		catch (Exception e) {
		}

		return result;
	}

	/**
	 * When the document has no pages, deletes by document id only, so no page of another
	 * document is touched.
	 */
	public boolean CheckDelete4EmptyPage(int document_data_idx) {
		boolean result = false;
		// GetCount counts pages of every state, so the delete runs only when no row at all is
		// linked to the document.
		int pageCount = GetCount(document_data_idx);
		if (pageCount <= 0) {
			result = Delete(document_data_idx, 0);
		}

		// False when pages remain or when the delete threw.
		return result;
	}
}
