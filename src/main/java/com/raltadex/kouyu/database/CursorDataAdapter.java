/*
 * Base for table readers that query the shared database and turn rows into ICursorData through the
 * subclass's Cursor2Data. Get converts only the first row, and GetList walks every row into a
 * list. Both close the cursor in finally, so Cursor2Data must copy what it needs out of the cursor
 * before returning. Both return null when no row matches.
 */
package com.raltadex.kouyu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

public abstract class CursorDataAdapter implements ICursorDataAdapter {

    private static final boolean D = false;
    private static final String TAG = "CursorDataAdapter";

    protected	SQLiteDatabase db;

    /**
     * The handle comes from DatabaseHelper's shared instance, so every adapter built here uses the
     * same open connection.
     */
    public CursorDataAdapter(Context context) {
        db = DatabaseHelper.GetDBInstance(context);
    }

    /**
     * The arguments pass straight to SQLiteDatabase.query, where null means no clause for
     * selection, groupBy, having and orderBy.
     */
    protected ICursorData Get(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {

        Cursor cursor = null;
        try {
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor == null || cursor.getCount() <= 0) {
                MyLog.e(TAG, "[DEV] Get()::result is null");
                return null;
            }
            cursor.moveToFirst();

            return Cursor2Data(cursor);
        }
        finally
        {
            if(cursor!=null)
            {
                if(!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Unlike Get, any exception raised during the query or the conversion is logged and turned
     * into a null result.
     */
    protected ArrayList<?> GetList(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {

        ArrayList arrData=null;
        Cursor	cursor=null;
        try {
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            cursor.getColumnCount();
            if (!cursor.isAfterLast() && cursor.isBeforeFirst()) {
                cursor.moveToFirst();
            }

            arrData = new ArrayList();
            while (!cursor.isAfterLast()) {
                if (cursor.isBeforeFirst()) {
                    cursor.moveToFirst();
                }


                arrData.add(Cursor2Data(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            MyLog.e(TAG, "DEV - GetList() : Exception " + ex.getMessage());
            return null;
        } finally
        {
            if(cursor!=null)
            {
                if(!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return arrData;
    }

}
