/*
 * Stores UserActionItem rows in one SQLite table whose name is held in SQL_PENLINKER_TABLE, using
 * mDB and the Get/GetList helpers from DBCursorDataAdapter. The two-argument constructor,
 * createTable or setDBTable sets the name, and every later insert, query, update and delete
 * targets it. Cursor2Data is the override that maps a row to an item by column position. The point
 * lookups load all rows for a page and return the first item whose box contains the point, passing
 * over clear-area and answer rows. Where clauses are built by collecting "column=?" parts and
 * joining them with " AND ", so an omitted filter simply drops out.
 */
package com.rallavio.lib.useraction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.rallavio.lib.data.document.DBCursorDataAdapter;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.log.LOG;

import java.util.ArrayList;
import java.util.List;

public class UserActionDBAdaptor extends DBCursorDataAdapter {
	private static final String logTag = "PenLinkerAdaptor";
	private static final boolean debug = false;
	
	/**
	 * Each _INDEX constant is that column's position in COLUMNS; Cursor2Data reads by these
	 * positions, so COLUMNS and the indexes must change together.
	 */
	public static final int IDX_INDEX = 0;
	public static final String IDX = "id";

	public static final int PAGE_ADDRESS_INDEX = 1;
	public static final String PAGE_ADDRESS = "pageaddress";

	public static final int LTX_INDEX = 2;
	public static final String LTX = "ltx";
	
	public static final int LTY_INDEX = 3;
	public static final String LTY = "lty";

	public static final int RBX_INDEX = 4;
	public static final String RBX = "rbx";

	public static final int RBY_INDEX = 5;
	public static final String RBY = "rby";

	public static final int SHAPE_INDEX = 6;
	public static final String SHAPE = "shape";

	public static final int CODE_INDEX = 7;
	public static final String CODE = "code";
		
	public static final int NAME_INDEX = 8;
	public static final String NAME = "name";

	public static final int LINK1_INDEX = 9;
	public static final String LINK1 = "link1";

	public static final int LINK2_INDEX = 10;
	public static final String LINK2 = "link2";
	
	public static final int LINK3_INDEX = 11;
	public static final String LINK3 = "link3";

	public static final int LINK4_INDEX = 12;
	public static final String LINK4 = "link4";

	public static final String[] COLUMNS = new String[] 
	{ 	IDX,
		PAGE_ADDRESS,
		LTX,
		LTY,
		RBX,
		RBY,
		SHAPE,
		CODE,
		NAME,
		LINK1,
		LINK2,
		LINK3,
		LINK4
	};

	/**
	 * Stays "NO_TABLE" until a constructor, createTable or setDBTable sets it; the name is
	 * concatenated into SQL text rather than bound, so it must be a valid SQLite table name.
	 */
	public String SQL_PENLINKER_TABLE = "NO_TABLE";

	public UserActionDBAdaptor(Context context)
	{
		super(context);
	}
	
	public UserActionDBAdaptor(Context context, String bookName) {
		super(context);
		SQL_PENLINKER_TABLE= bookName;
	}

	private boolean tableExists(String table)
	{
		// sqlite_master has one row per schema object, so any row with this tbl_name means the
		// table exists; the cursor is closed on both paths.
		Cursor cursor = mDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { table });
		if(cursor!=null)
		{
			if(cursor.getCount()>0)
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Precondition: code is non-null, since equals is called on it.
	 */
	private static boolean isAreaOrAnswerCode(String code){
		boolean bRet = false;
		if( code.equals(PenlinkerDefine.ACTION_SET_CLEAR_AREA)){
			bRet = true;
		}else if( code.equals(PenlinkerDefine.ACTION_QUIZ_SET_ANSWER)){
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row; an
	 * exception, such as one from a null item, is logged and gives 0. The id column is not set
	 * here and is filled by SQLite's autoincrement.
	 */
	public long Add(UserActionItem linkElement) { 
		long result = 0;
		
		try {
			ContentValues val = new ContentValues();
			val.put(PAGE_ADDRESS, linkElement.m_pageAddress);
			val.put(LTX, linkElement.m_ltX);
			val.put(LTY, linkElement.m_ltY);
			val.put(RBX, linkElement.m_rbX);
			val.put(RBY, linkElement.m_rbY);
			val.put(SHAPE, linkElement.m_shape);
			val.put(CODE, linkElement.m_code);
			val.put(NAME, linkElement.m_name);
			
			val.put(LINK1, linkElement.m_link1);
			val.put(LINK2, linkElement.m_link2);
			val.put(LINK3, linkElement.m_link3);
			val.put(LINK4, linkElement.m_link4);
			
			result = mDB.insert(SQL_PENLINKER_TABLE, null, val);
			
		} catch (Exception ex) {
			Log.e(logTag, "[database] - Add()::Exception @ DB insert" + ex.getMessage());
		}
		
		return result;		
	}

	/**
	 * The id column is not copied into the item. Integer columns are narrowed to short, so a
	 * stored 40000 comes back as -25536 (40000 - 65536).
	 */
	@Override
	public UserActionItem Cursor2Data(Cursor cursor) {
		UserActionItem data = new UserActionItem();
		
		data.m_pageAddress = cursor.getString(PAGE_ADDRESS_INDEX);
		data.m_ltX = (short) cursor.getInt(LTX_INDEX);
		data.m_ltY = (short) cursor.getInt(LTY_INDEX);
		data.m_rbX = (short) cursor.getInt(RBX_INDEX);
		data.m_rbY = (short) cursor.getInt(RBY_INDEX);
		data.m_shape = (short) cursor.getInt(SHAPE_INDEX);
		data.m_code = cursor.getString(CODE_INDEX);
		data.m_name = cursor.getString(NAME_INDEX);
		
		data.m_link1 = cursor.getString(LINK1_INDEX);
		data.m_link2 = cursor.getString(LINK2_INDEX);
		data.m_link3 = cursor.getString(LINK3_INDEX);
		data.m_link4 = cursor.getString(LINK4_INDEX);
		
		return data;
	}

	public UserActionItem Get(int idx){
		ArrayList<String> arrWhere = new ArrayList<String>();	
		ArrayList<String> arrArg = new ArrayList<String>();
		
		// With idx 0 or below no where part is added, so the query runs unfiltered.
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}

				
		String[] arrTemp = new String[arrArg.size()];
		arrTemp = (String[]) arrArg.toArray(arrTemp);
				
	  	UserActionItem data = (UserActionItem) Get(SQL_PENLINKER_TABLE, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp, null, null, null);

		return data;
	}
	
	public UserActionItem GetByIdx(int idx){
		return Get(idx);
	}

	/**
	 * Loads every row for the page through GetLink(String) and scans it in list order. The box
	 * test is inclusive: with ltX 10, rbX 20, ltY 5 and rbY 15, the point (20, 5) matches. Rows
	 * with code 402 or 910 are never returned, and because equals is called on the constants, a
	 * row with a null code is tested rather than skipped. The result is null when no row matches
	 * or the list is null.
	 */
	public UserActionItem GetLink(DocumentInfo documentInfo, String pageAddress, short x, short y, float scaling) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?");
			arrArg.add(pageAddress);
		}			
				
		String[] arrTemp = new String[arrArg.size()];
		arrArg.toArray(arrTemp);
		
	  	List<UserActionItem> penLInkElementList = GetLink( pageAddress);
		
		short ltX, ltY, rbX, rbY;
		if ( penLInkElementList != null){
			for (UserActionItem element : penLInkElementList) {
				
				// user action box
				ltX = element.m_ltX;
				ltY = element.m_ltY;
				rbX = element.m_rbX;
				rbY = element.m_rbY;
				LOG.e(logTag, "[database] - Code : " + element.m_code + " IN: " + x + " : " + y + " LINK: " + ltX + " : " + ltY + " : " + rbX + " : " + rbY);
				
				// Skip the clear area and answer entries
				if ( PenlinkerDefine.ACTION_SET_CLEAR_AREA.equals(element.m_code) || PenlinkerDefine.ACTION_QUIZ_SET_ANSWER.equals(element.m_code)){
					continue;
				}
				
				if (   x >= ltX && x <= rbX
					&& y >= ltY && y <= rbY){
					LOG.d(logTag, "[database] - Found information");
					return element;	
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The link1 condition is added only when q_Id is non-null.
	 */
	public UserActionItem GetLink(String pageAddress, String codeStr, String q_Id) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		
		// A null pageAddress or codeStr drops its filter too; with all three arguments null, every
		// row is fetched and the first is returned.
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?");
			arrArg.add(pageAddress);
		}
		
		if ( codeStr != null) {
			arrWhere.add(CODE + "=?");
			arrArg.add(codeStr);
		} 
		
		
		if ( q_Id != null) {
			arrWhere.add(LINK1 + "=?");
			arrArg.add(q_Id);
		} 
				
		String[] arrTemp = new String[arrArg.size()];
		arrArg.toArray(arrTemp);

		List<UserActionItem> penlinkElementList = (List<UserActionItem>)GetList(SQL_PENLINKER_TABLE, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp, null, null, null, null);
		// No matching row returns null, as a failed query does.
		if(penlinkElementList != null && penlinkElementList.size() > 0)
		{
			// take the first match
			return penlinkElementList.get(0);
		}else{
			return null;
		}		
	}
	
	
	/**
	 * Returns the first row for the page, in list order, whose inclusive box holds (x, y), passing
	 * over codes 402 and 910 through isAreaOrAnswerCode; the result is null if no row matches.
	 */
	public UserActionItem GetLink(String pageAddress, short x, short y) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?");
			arrArg.add(pageAddress);
		}
						
		String[] arrTemp = new String[arrArg.size()];
		arrArg.toArray(arrTemp);
				
	  	List<UserActionItem> userActionElementList = GetLink( pageAddress);
	  	
	  	if ( userActionElementList != null){
	  		for (UserActionItem element : userActionElementList) {
	  			// Skip the clear area and answer entries
	  			if ( isAreaOrAnswerCode(element.m_code) ){
	  				continue;
	  			}
	  			if (   x >= element.m_ltX && x <= element.m_rbX
					&& y >= element.m_ltY && y <= element.m_rbY){
					return element;	
	  			}
			}
	  	}

	  	return null;
	}	
	
	/**
	 * A null pageAddress fetches every row in the table; the list comes straight from GetList, and
	 * the callers in this class null-check it.
	 */
	public List<UserActionItem> GetLink(String pageAddress) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?");
			arrArg.add(pageAddress);
		}
				
		String[] arrTemp = new String[arrArg.size()];
		arrTemp = arrArg.toArray(arrTemp);
			
		List<UserActionItem> penLInkElementList = (List<UserActionItem>)GetList(SQL_PENLINKER_TABLE, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp, null, null, null, null);
	  	
	  	return penLInkElementList;
	}	
	
	/**
	 * Fetches every row, ordered by orderBy used as an SQL ORDER BY fragment; with null there is
	 * no ordering clause.
	 */
	public ArrayList<UserActionItem> GetList(String orderBy){
		return (ArrayList<UserActionItem>) GetList(SQL_PENLINKER_TABLE, COLUMNS, null, null, null, null, orderBy, null);
	}
	
	/**
	 * Returns true only when exactly one row changed. SHAPE is not written, so the stored shape is
	 * kept. With idx 0 or below the where clause is empty, so every row is updated and the result
	 * is true only for a one-row table.
	 */
	public boolean Update(int idx, UserActionItem linkElement) {
		boolean bRet = true;
		
		ContentValues val = new ContentValues();
		val.put(PAGE_ADDRESS, linkElement.m_pageAddress);
		val.put(LTX, linkElement.m_ltX);
		val.put(LTY, linkElement.m_ltY);
		val.put(RBX, linkElement.m_rbX);
		val.put(RBY, linkElement.m_rbY);
		val.put(CODE, linkElement.m_code);
		val.put(NAME, linkElement.m_name);
				
		val.put(LINK1, linkElement.m_link1);
		val.put(LINK2, linkElement.m_link2);
		val.put(LINK3, linkElement.m_link3);
		val.put(LINK4, linkElement.m_link4);

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		
		
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		

		String[] arrTemp = new String[arrArg.size()];
		arrTemp = (String[]) arrArg.toArray(arrTemp);
				
		int count = mDB.update(SQL_PENLINKER_TABLE, val, TextUtils.join(" AND ", arrWhere), arrTemp);
		if (count != 1) {
			bRet = false;
		}
		
		return bRet;
	}

	/**
	 * Drops any table with that name, losing its rows, then creates it fresh on the passed db
	 * rather than on mDB, and records the name for later calls on this adaptor. Both steps log and
	 * swallow exceptions, so the caller is not told when the create fails.
	 */
	public void createTable(SQLiteDatabase db, String userActionTable)
	{
		LOG.d(logTag, "createTableOfPenlinker()");
		SQL_PENLINKER_TABLE = userActionTable;
		// SQLite matches column names case-insensitively, so ltX to rbY here are the same columns
		// as the lowercase LTX to RBY constants.
		String SQL_CREATE_TABLE = "create table " + SQL_PENLINKER_TABLE + "( "
				+ IDX + " integer PRIMARY KEY autoincrement,  "
				+ PAGE_ADDRESS + " string,  "
				+ "ltX integer,  "
				+ "ltY integer,  "
				+ "rbX integer,  "
				+ "rbY integer,  "
				+ SHAPE+ " integer,  "
				+ CODE + " string,  "
				+ NAME + " string,  "
				+ LINK1 + " string,  "
				+ LINK2 + " string, "
				+ LINK3 + " string,  "
				+ LINK4 + " string"
				+ ")";

			try {
				LOG.e(logTag,"..... penlinker table name ("+ SQL_PENLINKER_TABLE + " ) existed. drop it!!");
				db.execSQL("DROP TABLE IF EXISTS " + SQL_PENLINKER_TABLE);

			} catch (Exception e) {
				Log.e(logTag,"..... Exception in CREATE_SQL", e);
			}
			
			try {
				LOG.e(logTag, "..... create penlinker table name ("+ SQL_PENLINKER_TABLE + " )");
				db.execSQL(SQL_CREATE_TABLE);
			} catch (Exception ex) {
				Log.e(logTag,"PENLINKER - Exception in CREATE_SQL", ex);
			}
	}
	


	/**
	 * An idx above 0 and a non-null pageAddress each filter the delete; with neither, every row is
	 * deleted. Returns 0 on exception.
	 */
	public long delete(int idx, String pageAddress) {
		long result = 0;
		
		try {
			ArrayList<String> arrWhere = new ArrayList<String>();
			ArrayList<String> arrArg = new ArrayList<String>();
			
			if (idx > 0) {
				arrWhere.add(IDX + "=?");
				arrArg.add(Integer.toString(idx));
			}
			if (pageAddress != null) {
				arrWhere.add(PAGE_ADDRESS + "=?");
				arrArg.add(pageAddress);
			}			
					
			String[] arrTemp = new String[arrArg.size()];
			arrTemp = (String[]) arrArg.toArray(arrTemp);
					
			result = mDB.delete(SQL_PENLINKER_TABLE, TextUtils.join(" AND ", arrWhere), arrTemp);
			LOG.e(logTag, "[database] - Delete OK. deleted item :" + result);
			
		} catch (Exception ex) {
			Log.e(logTag, "[database] - Add()::Exception @ DB Delete" + ex.getMessage());
		}
		return result;
	}

	/**
	 * Drops the current table and its rows; SQL_PENLINKER_TABLE keeps the name, so later calls
	 * target a missing table until createTable runs again. Exceptions are logged and swallowed.
	 */
	public void dropTable(){
		try {
			LOG.e(logTag,"..... penlinker table name ("+ SQL_PENLINKER_TABLE + " ) existed. drop it!!");
			mDB.execSQL("DROP TABLE IF EXISTS " + SQL_PENLINKER_TABLE);

		} catch (Exception e) {
			Log.e(logTag,"..... Exception in CREATE_SQL", e);
		}
	}
	public String getDBTable(){
		
		return SQL_PENLINKER_TABLE;
	}
	
	/**
	 * The name is stored before the existence check, so it is kept even when the method returns
	 * false.
	 */
	public boolean setDBTable(String file_Name){
		
		SQL_PENLINKER_TABLE = file_Name;
		String table = SQL_PENLINKER_TABLE;
		Cursor cursor = mDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { table });
		if(cursor!=null)
		{
			if(cursor.getCount()>0)
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

}
