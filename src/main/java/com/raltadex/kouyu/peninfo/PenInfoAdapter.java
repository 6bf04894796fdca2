/*
 * Maps PenInfo records to and from rows of the pen_info table, using the database handle and the
 * generic query helpers inherited from CursorDataAdapter. The writers build ContentValues and
 * stamp Create_Date or Modify_Date with StringHelper.GetDate(). The public getters delegate to
 * private filters that build a WHERE clause from whichever arguments are set, joining the '=?'
 * terms with AND and passing the values as bound arguments. The inherited Get and GetList run the
 * query, and Cursor2Data turns each row back into a PenInfo by reading columns at fixed positions.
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

public class PenInfoAdapter extends CursorDataAdapter {

	/**
	 * Each *_INDEX constant is the position of its column in COLUMNS, and Cursor2Data reads by
	 * these positions, so reordering COLUMNS means renumbering every index.
	 */
	public static final String IDX = "Idx";
	public static final int IDX_INDEX = 0;
	public static final String PEN_NAME = "Pen_Name";
	public static final int PEN_NAME_INDEX = 1;
	public static final String PEN_SERIAL = "Pen_Serial";
	public static final int PEN_SERIAL_INDEX = 2;
	public static final String PEN_SERIAL64 = "Pen_Serial64";
	public static final int PEN_SERIAL64_INDEX = 3;
	public static final String DEVICE_ADDRESS = "Device_Address";
	public static final int DEVICE_ADDRESS_INDEX = 4;
	public static final String STATE = "State";
	public static final int STATE_INDEX = 5;
	public static final String CREATE_DATE = "Create_Date";
	public static final int CREATE_DATE_INDEX = 6;
	public static final String MODIFY_DATE = "Modify_Date";
	public static final int MODIFY_DATE_INDEX = 7;

	public static final String[] COLUMNS = new String[] { IDX, PEN_NAME, PEN_SERIAL, PEN_SERIAL64, DEVICE_ADDRESS, STATE, CREATE_DATE, MODIFY_DATE };
	private static final String TABLE_NAME = "pen_info";

	public PenInfoAdapter(Context context) {
		super(context);
	}

	/**
	 * ADD to Pen Information
	 */
	public long Add(PenInfo pen) {
		// Stays 0 when building the values or the insert throws, because the catch discards the
		// exception; otherwise it holds whatever insert returns.
		long row_idx = 0;
		try {
			ContentValues values = new ContentValues();
			// Pen_Name is not written here, so a new row has no name until UpdatePenSerial or
			// UpdatePenName sets one; State always starts as Use, whatever pen.State holds.
			values.put(PEN_SERIAL, pen.Serial);
			values.put(PEN_SERIAL64, pen.Serial64);
			values.put(DEVICE_ADDRESS, pen.Device_Address);
			values.put(STATE, PenInfo.PenState.Use.toInt());
			values.put(CREATE_DATE, StringHelper.GetDate());
			row_idx = db.insert(TABLE_NAME, null, values);
		} catch (Exception ex) {
		}
		return row_idx;
	}

	/**
	 * UPDATE Pen Serial (the serial is also stored as the pen name)
	 */
	public boolean UpdatePenSerial(int idx, long penSerial64, String penSerial) {
		// The update counts as successful only when exactly one row changed, so an idx that
		// matches no row gives false.
		boolean isSuccessed = true;
		ContentValues values = new ContentValues();
		values.put(PEN_NAME, penSerial);
		values.put(PEN_SERIAL, penSerial);
		values.put(PEN_SERIAL64, penSerial64);
		values.put(MODIFY_DATE, StringHelper.GetDate());

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		// When idx is 0 or negative, no condition is added and the where text passed to update is
		// empty.
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		// toArray fills the presized array and returns it, so the bound values keep the order in
		// which their '=?' terms were added.
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		long row_idx = db.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrTemp1);
		if (1 != row_idx) {
			isSuccessed = false;
		}
		return isSuccessed;
	}

	/**
	 * UPDATE Pen Name
	 */
	public boolean UpdatePenName(int idx, String pen_name) {
		boolean isSuccessed = true;
		// Only Pen_Name and Modify_Date change; both serial columns keep their stored values.
		ContentValues values = new ContentValues();
		values.put(PEN_NAME, pen_name);
		values.put(MODIFY_DATE, StringHelper.GetDate());

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		long row_idx = db.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrTemp1);
		if (1 != row_idx) {
			isSuccessed = false;
		}
		return isSuccessed;
	}

	/**
	 * UPDATE Pen State
	 */
	public boolean updatePenState(int idx, PenInfo.PenState penState) {
		boolean isSuccessed = true;
		ContentValues values = new ContentValues();
		// The enum is stored through toInt(), and Cursor2Data converts it back with
		// PenState.Parse, so those two mappings must agree.
		values.put(STATE, penState.toInt());
		values.put(MODIFY_DATE, StringHelper.GetDate());

		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		long row_idx = db.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrTemp1);
		if (1 != row_idx) {
			isSuccessed = false;
		}
		return isSuccessed;
	}

	/**
	 * GET Pen Information by Index
	 */
	public PenInfo GetByIdx(int idx) {
		// Passing 0 as the serial skips the Pen_Serial64 term, so only Idx is matched; an idx of 0
		// or less leaves no filter at all.
		return Get(idx, 0);
	}

	/**
	 * GET Pen Information by Serial64
	 */
	public PenInfo GetBySerial64(long pen_serial64) {
		// Passing 0 as idx leaves only the Pen_Serial64 term, and a serial of 0 or below is
		// dropped too, so no term is added.
		return Get(0, pen_serial64);
	}

	/**
	 * GET Pen Information by Serial
	 */
	public PenInfo GetBySerial(String penSerial) {
		return GetBySerial(0, penSerial);
	}

	/**
	 * GET Pen Information by Device_Address
	 */
	public PenInfo GetByAddress(String device_address) {
		return GetByAddress(0, device_address);
	}

	/**
	 * GET Pen Information by Device_Address
	 * 
	 * @param idx
	 *            if idx == 0, ignore this field.
	 * @param device_address
	 *            if device_address == null, ignore this field.
	 */
	private PenInfo GetByAddress(int idx, String device_address) {
		// For example, idx 3 with an address gives 'Idx=? AND Device_Address=?' with arguments
		// {"3", address}; idx 0 with a null address gives no terms.
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		if (device_address != null) {
			arrWhere.add(DEVICE_ADDRESS + "=?");
			arrArg.add(device_address);
		}
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		return (PenInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp1, null, null, null);
	}

	/**
	 * GET Pen Information by In-use
	 */
	public PenInfo GetByInUse() {
		// Looks for a row whose State is Use; Add gives every new row that state, so several rows
		// can match.
		return GetByState(0, PenInfo.PenState.Use.toInt());
	}

	/**
	 * GET Pen Information
	 * 
	 * @param idx
	 *            if idx == 0, ignore this field.
	 * @param pen_serial64
	 *            if pen_serial64 <= 0, ignore this field.
	 */
	private PenInfo Get(int idx, long pen_serial64) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		// The test is > 0, so a zero or negative serial never filters.
		if (pen_serial64 > 0) {
			arrWhere.add(PEN_SERIAL64 + "=?");
			arrArg.add(Long.toString(pen_serial64));
		}
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		return (PenInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp1, null, null, null);
	}
	
	/**
	 * GET Pen Information by Serial
	 * 
	 * @param idx
	 *            if idx == 0, ignore this field.
	 * @param penSerial
	 *            if penSerial == null, ignore this field.
	 */
	private PenInfo GetBySerial(int idx, String penSerial) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		if (penSerial != null) {
			arrWhere.add(PEN_SERIAL + "=?");
			arrArg.add(penSerial);
		}
		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		return (PenInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp1, null, null, null);
	}

	/**
	 * GET Pen Information by State
	 * 
	 * @param idx
	 *            if idx == 0, ignore this field.
	 */
	private PenInfo GetByState(int idx, int penState) {
		ArrayList<String> arrWhere = new ArrayList<String>();
		ArrayList<String> arrArg = new ArrayList<String>();
		if (idx > 0) {
			arrWhere.add(IDX + "=?");
			arrArg.add(Integer.toString(idx));
		}
		// Unlike idx, the state term is always added, so this query always has at least one
		// condition.
		arrWhere.add(STATE + "=?");
		arrArg.add(Integer.toString(penState));

		String[] arrTemp = new String[arrArg.size()];
		String[] arrTemp1 = arrArg.toArray(arrTemp);
		return (PenInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), arrTemp1, null, null, null);
	}

	/**
	 * GET Pen Information List
	 */
	public ArrayList<PenInfo> GetList(String orderBy) {
		// No filter is passed, so every row is listed in the order given by the caller's orderBy
		// text.
		ArrayList<PenInfo> penlist = (ArrayList<PenInfo>) GetList(TABLE_NAME, COLUMNS, null, null, null, null, orderBy);
		return penlist;
	}

	@Override
	public PenInfo Cursor2Data(Cursor cursor) {
		PenInfo data = new PenInfo();
		// Each read uses a *_INDEX constant that matches the column order of COLUMNS, the
		// projection every query here selects.
		data.Idx = cursor.getInt(IDX_INDEX);
		data.Name = cursor.getString(PEN_NAME_INDEX);
		data.Serial = cursor.getString(PEN_SERIAL_INDEX);
		data.Serial64 = cursor.getLong(PEN_SERIAL64_INDEX);
		data.Device_Address = cursor.getString(DEVICE_ADDRESS_INDEX);
		data.State = PenInfo.PenState.Parse(cursor.getInt(STATE_INDEX));
		try {
			// Create_Date is parsed first; if it fails, the ParseException skips the Modify_Date
			// line and the record is still returned. A failure on Modify_Date keeps the parsed
			// Create_Date, and an empty Modify_Date (a row never updated) becomes null.
			data.Create_Date = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
			data.Modify_Date = TextUtils.isEmpty(cursor.getString(MODIFY_DATE_INDEX)) ? null : StringHelper.ConvertStringToDate(cursor.getString(MODIFY_DATE_INDEX));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}

}
