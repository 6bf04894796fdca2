/*
 * Base for table adapters that run a SQLite query and turn rows into ICursorData through the
 * subclass's Cursor2Data. Get maps only the first matching row and GetList maps every row in
 * cursor order; both close the cursor on every path and return null if the query throws.
 */
package com.rallavio.lib.data.document;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavio.lib.data.base.ICursorData;
import com.rallavio.lib.data.base.ICursorDataAdapter;

import java.util.ArrayList;

public abstract class DBCursorDataAdapter implements ICursorDataAdapter {

	/**
	 * Set once by the constructor; subclasses also use it directly for inserts, updates and
	 * deletes.
	 */
	protected SQLiteDatabase mDB = null;

	public DBCursorDataAdapter(Context context) {
		mDB = DatabaseHelper.GetDBInstance(context);
	}

	@Override
	public abstract ICursorData Cursor2Data(Cursor c);

	protected ICursorData Get(String table, String[] columns, String where,
			String[] whereArgs, String groupBy, String having, String orderBy) {
		ICursorData DBData = null;
		Cursor c = null;

		try {
			c = mDB.query(table, columns, where, whereArgs, groupBy, having, orderBy);
			if (c == null)
				return null;
			// An empty result returns null here, the same as an exception does.
			if (c.getCount() <= 0)
				return null;

			c.moveToFirst();
			DBData = Cursor2Data(c);
		} catch (Exception e) {
			DBData = null;
		} finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
			c = null;
		}
		return DBData;
	}

	protected ArrayList<?> GetList(String table, String[] columns, String where,
			String[] whereArgs, String groupBy, String having, String orderBy, String order) {
		ArrayList<Object> DBDataList = null;
		Cursor c = null;

		try {
			// order is concatenated with no separator, so it must carry its own leading space:
			// "Create_Date" plus " DESC" gives "Create_Date DESC".
			if(orderBy != null && order != null) orderBy += order;
			c = mDB.query(table, columns, where, whereArgs, groupBy, having, orderBy);
			DBDataList = new ArrayList<Object>();
			// An empty cursor reports isAfterLast as true, so no matching rows gives an empty list
			// rather than null.
			while (!c.isAfterLast()) {
				// A fresh cursor sits before the first row; this moves it onto row 0 once, before
				// the first mapping.
				if (c.isBeforeFirst())
					c.moveToFirst();
				Object data = Cursor2Data(c);
				DBDataList.add(data);
				c.moveToNext();
			}
		} catch (Exception e) {
			DBDataList = null;
		} finally {
			if(c != null && !c.isClosed()) {
				c.close();
			}
			c = null;
		}
		return DBDataList;
	}

}
