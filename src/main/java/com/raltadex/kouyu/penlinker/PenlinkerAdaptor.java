/*
 * Stores and queries rectangular link regions of a page in the SQLite table penlinker_info, one
 * row per PenlinkerDataInfo. Add, Update and delete turn an object or its keys into ContentValues
 * and WHERE clauses, and run them on the db handle inherited from CursorDataAdapter. Get,
 * GetByAddress and GetList read rows through the base adapter's query helpers with the fixed
 * column list COLUMNS, and Cursor2Data turns a row back into an object by column position. Both
 * GetLink methods load the regions of one page address and return the first whose rectangle
 * contains a pen coordinate, one of them after shifting and scaling the stored corners. The table
 * must already exist, made by createTableOfPenlinker, before rows can be read or written.
 */
package com.raltadex.kouyu.penlinker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.raltadex.kouyu.database.CursorDataAdapter;
import com.raltadex.kouyu.document.DocumentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 도트 링크 데이터베이스 정보 테이블 처리.
**/	
public class PenlinkerAdaptor extends CursorDataAdapter {
		
	private static final String		TAG = "PenLinkerAdaptor";
	private static final boolean	D = true;
	
	// DB 정보 ==============================================================================
	public static final String	IDX				= "id";								// 도트아이디
	/**
	 * Each *_INDEX is the position of its column inside COLUMNS, not inside the CREATE statement,
	 * where name comes before code. Cursor2Data reads the cursor by these positions, so COLUMNS
	 * and these numbers have to change together.
	 */
	public static final int	IDX_INDEX					= 0;
	public static final String	PAGE_ADDRESS	= "pageaddress";					// 도트서비스와 관련된 페이지주소
	public static final int	PAGE_ADDRESS_INDEX			= 1;
	public static final String	LTX				= "ltx";							// 서비스가 작용하는 페이지내의 도트좌표의 좌우좌표(좌측)
	public static final int	LTX_INDEX					= 2;
	public static final String	LTY				= "lty";							// 서비스가 작용하는 페이지내의 도트좌표의 상하좌표(상단)
	public static final int	LTY_INDEX					= 3;
	public static final String	RBX				= "rbx";							// 서비스가 작용하는 페이지내의 도트좌표의 좌우좌표(우측)
	public static final int	RBX_INDEX					= 4;
	public static final String	RBY				= "rby";							// 서비스가 작용하는 페이지내의 도트좌표의 상하좌표(하단)
	public static final int	RBY_INDEX					= 5;
	public static final String	CODE			= "code";							// 액션의 코드정보
	public static final int	CODE_INDEX					= 6;
	public static final String	NAME			= "name";						    // 액션의 이름정보
	public static final int	NAME_INDEX					= 7;
	public static final String	LINK1			= "link1";							// 링크1
	public static final int	LINK1_INDEX					= 8;
	public static final String	LINK2			= "link2";							// 링크2
	public static final int	LINK2_INDEX					= 9;
	public static final String	LINK3			= "link3";							// 링크3
	public static final int	LINK3_INDEX					= 10;
	public static final int	LINK4_INDEX					= 11;	
	
	public static final String	R_LTX				= "r_ltx";							// 서비스가 작용하는 페이지내의 도트좌표의 좌우좌표(좌측)
	public static final String	R_LTY				= "r_lty";							// 서비스가 작용하는 페이지내의 도트좌표의 상하좌표(상단)
	public static final String	R_RBX				= "r_rbx";							// 서비스가 작용하는 페이지내의 도트좌표의 좌우좌표(우측)
	public static final String	R_RBY				= "r_rby";							// 서비스가 작용하는 페이지내의 도트좌표의 상하좌표(하단)	
	
	// DB Table 정의.
	public static final String TABLE_OF_PENLINKER = "penlinker_info" ;
	/**
	 * Same text as the public TABLE_OF_PENLINKER; every statement in this class uses this private
	 * name.
	 */
	private static final String TABLE_NAME_PENLINKER = "penlinker_info" ;
	/**
	 * The DDL declares columns ltX, ltY, rbX, rbY, action, name and link4; SQLite matches column
	 * names case-insensitively, so ltx and ltX are the same column.
	 */
	public static final String CREATE_PENLINKER_SQL	= "create table "+ TABLE_NAME_PENLINKER +"( "+ PenlinkerAdaptor.IDX +" integer PRIMARY KEY autoincrement, " // return integer
															                		+ " "+ PenlinkerAdaptor.PAGE_ADDRESS +" string, " 		// return string
															                		+ " ltX integer, "   				// return integer
															                		+ " ltY integer, "   				// return integer
															                		+ " rbX integer, "   				// return integer
															                		+ " rbY integer, "  					// return integer
															                		+ " action string, "
															                		+ " "+ PenlinkerAdaptor.NAME +" string, "   				// return string
															                		+ " "+ PenlinkerAdaptor.CODE +" string, "   				// return string
															                		+ " "+ PenlinkerAdaptor.LINK1 +" string, "  				// return string
															                		+ " "+ PenlinkerAdaptor.LINK2 +" string, " 				// return string
															                		+ PenlinkerAdaptor.LINK3 +" string, "  					// return string
															                		+ " link4 string)";
	
	// 조회에 사용하는 컬럼 목록.
	public static final String[] COLUMNS = new String[] { 							PenlinkerAdaptor.IDX,
																					PenlinkerAdaptor.PAGE_ADDRESS,
																					PenlinkerAdaptor.LTX,
																					PenlinkerAdaptor.LTY,
																					PenlinkerAdaptor.RBX,
																					PenlinkerAdaptor.RBY,
																					PenlinkerAdaptor.CODE,
																					PenlinkerAdaptor.NAME,
																					PenlinkerAdaptor.LINK1,
																					PenlinkerAdaptor.LINK2,
																					PenlinkerAdaptor.LINK3 };
	
	 /**
	  * The CREATE statement has no IF NOT EXISTS, so running it on a database that already has the
	  * table throws. The catch only logs that, so a repeated call returns normally and tells the
	  * caller nothing.
	  */
	 public void createTableOfPenlinker(SQLiteDatabase sdb) {
		 MyLog.e(TAG, "PENLINKER - createTableOfPenlinker()");
		 
		 try {
				// DB 테이블 생성.
			 	sdb.execSQL(CREATE_PENLINKER_SQL);
			} catch (Exception err) {
				Log.e(TAG, "PENLINKER - Exception in CREATE_SQL", err);
			}
	 }
	 
	// ===========================================================
	public PenlinkerAdaptor(Context context) {
		super(context);
	}
	
	/**
	 * Returns true when penlinker_info holds at least one row, found by reading the whole table
	 * through GetList(null). An empty table and a null list both give false.
	 */
	public boolean checkDBTable() {
		boolean bRet = true;
		List<PenlinkerDataInfo> elementList = null;
		
		// 기존 테이블에 정보가 등록되어 있는지 확인.
		elementList = this.GetList(null);
		
		if ((elementList != null) && (elementList.size() > 0)) {
			// 정보가 있는 경우.
			bRet = true; 
		}
		else {
  			// 정보가 없는 경우 false 반환.
  			MyLog.e(TAG, "[Penlinker] - initDBTable() : element size() " + (elementList == null ? 0 : elementList.size()));
  			
  			bRet = false;
		}
		
		return bRet;
	}	
	
	public void initialize(ArrayList<PenlinkerDataInfo> penlinkerInfo) {
	}
	
	// ===========================================================
	public long Add(PenlinkerDataInfo linkElement) {
		// Holds the id from SQLiteDatabase.insert, which is -1 when the insert is refused. It
		// stays 0 when an exception is caught, for example when linkElement is null. The id column
		// is left out of values, so autoincrement assigns it.
		long rowId = 0;
		
		try {
			ContentValues values = new ContentValues();
			values.put(PAGE_ADDRESS, linkElement.m_pageAddress);
			// The fields are already short, so the cast only picks the ContentValues.put(String,
			// Short) overload; the column still stores an integer.
			values.put(LTX,			(short)linkElement.m_ltX);
			values.put(LTY,			(short)linkElement.m_ltY);
			values.put(RBX,			(short)linkElement.m_rbX);
			values.put(RBY,			(short)linkElement.m_rbY);
			values.put(CODE,		linkElement.m_code);
			values.put(NAME,		linkElement.m_name);
			values.put(LINK1,		linkElement.m_link1);
			values.put(LINK2,		linkElement.m_link2);
			values.put(LINK3,		linkElement.m_link3);
			
			rowId = this.db.insert(TABLE_NAME_PENLINKER, null, values);
			
			MyLog.e(TAG, "[Penlinker] - Add()::insert OK. rowId " + rowId );
		} catch(Exception ex) {
			MyLog.e(TAG, "[Penlinker] - Add()::Exception @ DB insert" + ex.getMessage());
		}
		
		return rowId;		
	}

	public long delete(int idx, String pageAddress) {
		// Despite its name, this holds the count of deleted rows that SQLiteDatabase.delete
		// returns. It stays 0 if the call throws.
		long rowId = 0;
		
		try {
			ArrayList<String> arrWhere	= new ArrayList<String>();
			ArrayList<String> arrArg	= new ArrayList<String>();

			// Each key is optional: idx filters only when above 0, and pageAddress only when
			// non-null. With both, e.g. delete(5, "A1"), the clause becomes id=? AND pageaddress=?
			// with args {"5", "A1"}.
			if (idx > 0) {
				arrWhere.add(IDX + "=?"); arrArg.add(Integer.toString(idx));
			}

			if (pageAddress != null) {
				arrWhere.add(PAGE_ADDRESS + "=?"); arrArg.add(pageAddress);	
			}

			// With idx 0 or below and a null pageAddress the WHERE clause is empty, and
			// SQLiteDatabase.delete then removes every row.
			String where = TextUtils.join(" AND ", arrWhere);
			// The args are collected in the same order as the clauses, so each ? lines up with its
			// value.
			String[] arrTemp = new String[arrArg.size()];
			String[] args = arrArg.toArray(arrTemp);	
		
			rowId = this.db.delete(TABLE_NAME_PENLINKER, where, args);
			
			MyLog.e(TAG, "[Penlinker] - Delete OK. deleted item :" + rowId);
		} catch(Exception ex) {
			MyLog.e(TAG, "[Penlinker] - Add()::Exception @ DB Delete" + ex.getMessage());
			return rowId;
		}

		return rowId;
	}
	
	/**
	 * Writes every field of linkElement except the id onto the row with the given id. Returns true
	 * only when exactly one row changed; database exceptions are not caught here.
	 */
	public boolean Update(int idx, PenlinkerDataInfo linkElement) {
		
		ContentValues values = new ContentValues();

		values.put(PAGE_ADDRESS, linkElement.m_pageAddress);
		values.put(LTX,			(short)linkElement.m_ltX);
		values.put(LTY,			(short)linkElement.m_ltY);
		values.put(RBX,			(short)linkElement.m_rbX);
		values.put(RBY,			(short)linkElement.m_rbY);
		values.put(CODE,		linkElement.m_code);
		values.put(NAME,		linkElement.m_name);
		values.put(LINK1,		linkElement.m_link1);
		values.put(LINK2,		linkElement.m_link2);
		values.put(LINK3,		linkElement.m_link3);
		
		ArrayList<String> arrWhere	= new ArrayList<String>();
		ArrayList<String> arrArg	= new ArrayList<String>();
		
		// With idx 0 or below the WHERE clause is empty, so SQLiteDatabase.update rewrites every
		// row, and the result is true only if the table holds exactly one row. An id that matches
		// no row gives 0 changed rows and false.
		if (idx > 0) {
			arrWhere.add(IDX + "=?"); arrArg.add(Integer.toString(idx));
		}
		
	  	String[] arrTemp = new String[arrArg.size()];  
		String[] args = arrArg.toArray(arrTemp);
		
		int result = this.db.update(TABLE_NAME_PENLINKER, values, TextUtils.join(" AND ", arrWhere), args);
	
		if (result == 1) {
			return true;
		}
		
		return false;
	}

	// ===========================================================
	public PenlinkerDataInfo Get(int idx) {	
		// Fetches one row by id through the base Get with COLUMNS. With idx 0 or below no filter
		// is added, so the query spans the whole table. The cast assumes the base adapter hands
		// back PenlinkerDataInfo objects.
		ArrayList<String> arrWhere	= new ArrayList<String>();
		ArrayList<String> arrArg	= new ArrayList<String>();
			
		if (idx > 0) {
			arrWhere.add(IDX + "=?"); arrArg.add(Integer.toString(idx));
		}

	  	String[] arrTemp = new String[arrArg.size()];  
		String[] args = arrArg.toArray(arrTemp);
		
	  PenlinkerDataInfo theData = 	(PenlinkerDataInfo)super.Get(TABLE_NAME_PENLINKER, COLUMNS, TextUtils.join(" AND ", arrWhere), args, null, null, null);	
	  return theData; 
	}
	
	// Get Link by index
	public PenlinkerDataInfo GetByIdx(int idx) {
		return this.Get(idx);
	}
	
	// Get Link by page address
	public List<PenlinkerDataInfo>  GetByAddress(String pageAddress) {
		// Returns every region stored for pageAddress; a null address adds no filter and returns
		// all rows. No ordering is requested, and the order the rows arrive in decides which
		// overlapping region GetLink picks.
		ArrayList<String> arrWhere	= new ArrayList<String>();
		ArrayList<String> arrArg	= new ArrayList<String>();

		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?"); arrArg.add(pageAddress);	
		}

		String[] arrTemp = new String[arrArg.size()];  
		String[] args	= arrArg.toArray(arrTemp);
		String   order	= null;
		
		return (ArrayList<PenlinkerDataInfo>) super.GetList(TABLE_NAME_PENLINKER, COLUMNS, TextUtils.join(" AND ", arrWhere), args, null, null, order);
	}
	
	/**
	 * Returns the first stored region whose rectangle contains (nX, nY), edges included, or null
	 * when none does; a null pageAddress searches the regions of all pages. E.g. a region
	 * (10,20)-(50,60) matches (10,60) and (50,20) but not (51,40).
	 */
	public PenlinkerDataInfo GetLink(String pageAddress, short nX, short nY) {
		ArrayList<String> arrWhere	= new ArrayList<String>();
		ArrayList<String> arrArg	= new ArrayList<String>();
	
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?"); arrArg.add(pageAddress);	
		}
		
		String[] arrTemp = new String[arrArg.size()];   
		String[] args	= arrArg.toArray(arrTemp);
		
		List<PenlinkerDataInfo> penLInkElementList = this.GetByAddress(pageAddress);
		
		// 좌표가 포함되는 링크 영역을 찾음.
	    if (penLInkElementList != null) {
	    	Iterator<PenlinkerDataInfo> it = penLInkElementList.iterator();
	    	while(it.hasNext()) {
	    		PenlinkerDataInfo link = (PenlinkerDataInfo)it.next();
	    		if ( (nX >= link.m_ltX) && (nY >= link.m_ltY) && 
	    	         (nX <= link.m_rbX) && (nY <= link.m_rbY) ) {
	    			return link;
	    		}
	    	}
	    }

		return null;
	}	
	
	/**
	 * 배율을 적용한 링크 영역 중 좌표가 포함되는 링크를 찾음.
	 */
	public PenlinkerDataInfo GetLink(DocumentInfo docInfo, String pageAddress, short nX, short nY, float scaling) {
		// Each stored corner is shifted by (-260, -275) and multiplied by scaling before the test,
		// while (nX, nY) is compared as given.
		ArrayList<String> arrWhere	= new ArrayList<String>();
		ArrayList<String> arrArg	= new ArrayList<String>();
	
		if (pageAddress != null) {
			arrWhere.add(PAGE_ADDRESS + "=?"); arrArg.add(pageAddress);	
		}
		
		String[] arrTemp = new String[arrArg.size()];   
		String[] args	= arrArg.toArray(arrTemp);
		
		List<PenlinkerDataInfo> penLInkElementList = this.GetByAddress(pageAddress);
		
	    short tempX = nX;
	    short tempY = nY;
	    
		// 좌표가 포함되는 링크 영역을 찾음.
	    if (penLInkElementList != null) {
	    	Iterator<PenlinkerDataInfo> it = penLInkElementList.iterator();
	    	while(it.hasNext()) {
	    		PenlinkerDataInfo link = (PenlinkerDataInfo)it.next();

	    		// 기준 좌표(260, 275)를 빼고 배율을 적용함.
	    		short tLTX = (short)(((link.m_ltX - 260) * scaling));
	    		short tLTY = (short)(((link.m_ltY - 275) * scaling));
	    		short tRBX = (short)(((link.m_rbX - 260) * scaling));
	    		short tRBY = (short)(((link.m_rbY - 275) * scaling));
	    		
	    		MyLog.e(TAG, "[Penlinker] - IN: " +
	    					 tempX + " : " + tempY + " LINK: " + 
	    				     tLTX + " : " + tLTY + " : " + tRBX + " : " + tRBY);
	    				     	    				     
	    		// E.g. with scaling 0.5, a region (300,295)-(400,355) becomes (20,10)-(70,40), so
	    		// a pen point (30,25) matches. The short casts truncate toward zero, so
	    		// (301-260)*0.5 = 20.5 becomes 20. Corners with x below 260 or y below 275 give
	    		// negative bounds.
	    		if ( (tempX >= tLTX) && (tempY >= tLTY) && 
	    				    		   (tempX <= tRBX) && (tempY <= tRBY) ) {
				   Log.d(TAG, "[Penlinker] - Found information");

				   return link;
	    		}
	    	}
	    }		

		return null;
	}	
	
	/**
	 * Reads every row of the table. order is passed to the base list query as is, and null
	 * requests no ordering.
	 */
	public ArrayList<PenlinkerDataInfo> GetList(String order) {
		return (ArrayList<PenlinkerDataInfo>) super.GetList(TABLE_NAME_PENLINKER, COLUMNS, null, null, null, null, order);	
	} 	

	/**
	 * Builds one object from a row of a cursor that was queried with COLUMNS, using the *_INDEX
	 * positions. Only columns 2 through 10 are read; columns 0 and 1 are left unread.
	 */
	@Override
	public PenlinkerDataInfo Cursor2Data(Cursor cur) {
		PenlinkerDataInfo data = new PenlinkerDataInfo();
		
		// getInt followed by a short cast keeps the low 16 bits, so a stored 40000 would come back
		// as -25536.
		data.m_ltX			= (short)cur.getInt(LTX_INDEX);
		data.m_ltY			= (short)cur.getInt(LTY_INDEX);
		data.m_rbX			= (short)cur.getInt(RBX_INDEX);
		data.m_rbY			= (short)cur.getInt(RBY_INDEX);
		data.m_code			= cur.getString(CODE_INDEX);
		data.m_name			= cur.getString(NAME_INDEX);
		data.m_link1		= cur.getString(LINK1_INDEX);
		data.m_link2 		= cur.getString(LINK2_INDEX);
		data.m_link3		= cur.getString(LINK3_INDEX);
		
		return data;		
	}

}
