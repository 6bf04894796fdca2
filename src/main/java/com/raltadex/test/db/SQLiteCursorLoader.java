package com.raltadex.test.db;

import android.content.Context;

/**
 * The exam part's loader of a database cursor: the same loader as the im part's; a subclass says
 * which query in loadCursor.
 */
public abstract class SQLiteCursorLoader extends com.raltadex.im.db.SQLiteCursorLoader {

    /**
     * Adds nothing; it only gives the loader a place in the exam package.
     */
    public SQLiteCursorLoader(Context context) {
        super(context);
    }
}
