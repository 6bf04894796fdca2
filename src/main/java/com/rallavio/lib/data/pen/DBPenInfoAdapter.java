/*
 * Maps pen records to and from the pen_info SQLite table. Cursor2Data reads columns by position,
 * so the column names, the *_INDEX constants and the COLUMNS projection must stay in the same
 * order. Lookups, deletes and updates build a WHERE clause only from positive key arguments and
 * pass the values as bound ? arguments. Queries run through the inherited Get/GetList on mDB,
 * which turn rows into PenInfo via Cursor2Data. Dates are written with StringHelper.GetDate and
 * read back as strings.
 */
package com.rallavio.lib.data.pen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallavio.lib.data.document.DBCursorDataAdapter;
import com.raltadex.kouyu.utils.StringHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class DBPenInfoAdapter extends DBCursorDataAdapter {
    public static final String TABLE_NAME = "pen_info";

    public static String getTableName() {
        return TABLE_NAME;
    }

    ////////////
    //columns
    public static final String IDX = "Idx";
    public static final String PEN_NAME = "Pen_Name";
    public static final String PEN_SERIAL = "Pen_Serial";
    public static final String PEN_SERIAL64 = "Pen_Serial64";
    public static final String DEVICE_NAME = "Device_Name";
    public static final String DEVICE_ADDRESS = "Device_Address";
    public static final String STATE = "State";
    public static final String CREATE_DATE = "Create_Date";
    public static final String MODIFY_DATE = "Modify_Date";
    public static final String MAX_FORCE = "Pen_Maxforce";

    ////////////////
    //column index
    public static final int IDX_INDEX = 0;
    public static final int PEN_NAME_INDEX = 1;
    public static final int PEN_SERIAL_INDEX = 2;
    public static final int PEN_SERIAL64_INDEX = 3;
    public static final int DEVICE_NAME_INDEX = 4;
    public static final int DEVICE_ADDRESS_INDEX = 5;
    public static final int STATE_INDEX = 6;
    public static final int CREATE_DATE_INDEX = 7;
    public static final int MODIFY_DATE_INDEX = 8;
    public static final int MAX_FORCE_INDEX = 9;
    //adds the max force column to an existing table
    public static final String SQL_ALTER_TABLE = "ALTER TABLE " +
            TABLE_NAME +
            " ADD COLUMN " +
            MAX_FORCE +
            " INTEGER";
    ///////////
    //tables
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "( "
                    + IDX + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PEN_NAME + " INTEGER, "
                    + PEN_SERIAL + " INTEGER, "
                    + PEN_SERIAL64 + " INTEGER, "
                    + DEVICE_NAME + " INTEGER, "
                    + DEVICE_ADDRESS + " INTEGER, "
                    + STATE + " INTEGER, "
                    + CREATE_DATE + " INTEGER, "
                    + MODIFY_DATE + " INTEGER, "
                    + MAX_FORCE + " INTEGER "
                    + ")";

    ////////////
    //projections
    public static final String[] COLUMNS = {
            IDX,
            PEN_NAME,
            PEN_SERIAL,
            PEN_SERIAL64,
            DEVICE_NAME,
            DEVICE_ADDRESS,
            STATE,
            CREATE_DATE,
            MODIFY_DATE,
            MAX_FORCE};

    ///////////
    //methods
    public DBPenInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Inserts a pen in the Use state with a creation date. Pen_Name and Modify_Date are left
     * unset, so Modify_Date reads back as null until an update. Returns the insert result, or 0 if
     * an exception is swallowed.
     */
    public long Add(PenInfo pen) {
        long nRet = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(PEN_SERIAL, pen.Serial);
            values.put(PEN_SERIAL64, pen.Serial64);
            values.put(DEVICE_NAME, pen.Device_Name);
            values.put(DEVICE_ADDRESS, pen.Device_Address);
            values.put(STATE, PenInfo.PenState.Use.toInt());
            values.put(CREATE_DATE, StringHelper.GetDate());
            values.put(MAX_FORCE, pen.Max_Force);

            nRet = mDB.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {

        }
        return nRet;
    }

    @Override
    public PenInfo Cursor2Data(Cursor cursor) {
        PenInfo data = new PenInfo();

        data.Idx = cursor.getInt(IDX_INDEX);
        data.Serial = cursor.getString(PEN_SERIAL_INDEX);
        data.Serial64 = cursor.getLong(PEN_SERIAL64_INDEX);
        data.Device_Name = cursor.getString(DEVICE_NAME_INDEX);
        data.Device_Address = cursor.getString(DEVICE_ADDRESS_INDEX);
        data.State = PenInfo.PenState.Parse(cursor.getInt(STATE_INDEX));

        try {
            data.Create_Date = StringHelper.ConvertStringToDate(cursor.getString(CREATE_DATE_INDEX));
            data.Modify_Date = TextUtils.isEmpty(cursor.getString(MODIFY_DATE_INDEX)) ?
                    null : StringHelper.ConvertStringToDate(cursor.getString(MODIFY_DATE_INDEX));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.Max_Force = cursor.getInt(MAX_FORCE_INDEX);

        return data;
    }

    /**
     * A non-positive idx adds no condition, so the delete runs with an empty WHERE clause and
     * applies to every row. Returns true whenever no exception occurs, even if no row matched.
     */
    public boolean Delete(int idx) {
        boolean bRet = false;

        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();

        if (0 < idx) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }
        String[] arrTemp = new String[arrArg.size()];
        String[] arrResult = arrArg.toArray(arrTemp);

        try {
            mDB.delete(TABLE_NAME, TextUtils.join(" AND ", arrWhere), arrResult);
            bRet = true;
        } catch (Exception ex) {

        }

        return bRet;
    }

    /**
     * Conditions are joined with AND. For example, Get(0, 99) gives "Pen_Serial64=?" with argument
     * "99", and if both keys are non-positive there is no filter at all.
     */
    public PenInfo Get(int idx, long pen_serial64) {
        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();

        if (0 < idx) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }

        if (0 < pen_serial64) {
            arrWhere.add(PEN_SERIAL64 + "=?");
            arrArg.add(Long.toString(pen_serial64));
        }
        String[] arrTemp = new String[arrArg.size()];
        String[] arrResult = arrArg.toArray(arrTemp);

        PenInfo data = (PenInfo) Get(TABLE_NAME, COLUMNS, TextUtils.join(" AND ", arrWhere), arrResult, null, null, null);
        return data;
    }

    public PenInfo GetByIdx(int idx) {
        return Get(idx, 0);
    }

    public PenInfo GetBySerial64(long pen_serial64) {
        return Get(0, pen_serial64);
    }

    /**
     * Returns every pen, with no filter, sorted by the caller's orderBy clause.
     */
    public ArrayList<PenInfo> GetList(String orderBy) {
        return (ArrayList<PenInfo>) GetList(TABLE_NAME, COLUMNS, null, null, null, null, orderBy, null);
    }

    /**
     * Returns true only when exactly one row changed. A non-positive idx updates every row, which
     * gives false unless the table holds a single row.
     */
    public boolean UpdatePenName(int idx, String pen_name) {
        boolean bRet = true;
        ContentValues values = new ContentValues();

        values.put(PEN_NAME, pen_name);
        values.put(MODIFY_DATE, StringHelper.GetDate());

        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();

        if (0 < idx) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }


        String[] arrTemp = new String[arrArg.size()];
        String[] arrResult = arrArg.toArray(arrTemp);

        if (1 != mDB.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrResult)) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Same rules as UpdatePenName: it stamps Modify_Date and succeeds only if exactly one row
     * changed.
     */
    public boolean UpdateMaxForce(int idx, int maxForce) {
        boolean bRet = true;
        ContentValues values = new ContentValues();

        values.put(MAX_FORCE, maxForce);
        values.put(MODIFY_DATE, StringHelper.GetDate());

        ArrayList<String> arrWhere = new ArrayList<String>();
        ArrayList<String> arrArg = new ArrayList<String>();

        if (0 < idx) {
            arrWhere.add(IDX + "=?");
            arrArg.add(Integer.toString(idx));
        }


        String[] arrTemp = new String[arrArg.size()];
        String[] arrResult = arrArg.toArray(arrTemp);

        if (1 != mDB.update(TABLE_NAME, values, TextUtils.join(" AND ", arrWhere), arrResult)) {
            bRet = false;
        }
        return bRet;
    }
}
