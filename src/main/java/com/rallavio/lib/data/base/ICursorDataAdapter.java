package com.rallavio.lib.data.base;

import android.database.Cursor;

/**
 * Interface of SQlite table adapter
 * 
 */
public interface ICursorDataAdapter {
    
    /**
     * Maps the row the cursor currently points at to one data object; the caller positions the
     * cursor and closes it afterwards.
     */
    ICursorData Cursor2Data(Cursor c);
    
}
