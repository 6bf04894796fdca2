/*
 * Maps a record of type T to ContentValues and back from a Cursor.
 */
package com.raltadex.accentz2.data.result;

import android.content.ContentValues;
import android.database.Cursor;

public interface Dao<T> extends Constant {

	ContentValues getContentValues(T data);

	T loadFromCursor(Cursor cursor);
}
