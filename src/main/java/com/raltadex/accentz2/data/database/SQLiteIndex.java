/*
 * Marker type with no members, used for the index array SQLiteTable stores.
 */
package com.raltadex.accentz2.data.database;

public interface SQLiteIndex {

}
