/*
 * Contract for turning the cursor's current row into an ICursorData object.
 */
package com.raltadex.kouyu.database;

import android.database.Cursor;

public interface ICursorDataAdapter {
	ICursorData Cursor2Data(Cursor cursor);
}
