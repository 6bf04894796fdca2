package com.raltadex.accentz2.data.database;

/** Simple structure to store information on a SQLite table. */
public final class SQLiteTable {
    private String name;
    private SQLiteColumn[] columns;
    private SQLiteIndex[] indices;

    public SQLiteTable(String name, SQLiteColumn[] columns) {
        this(name, columns, null);
    }

    public SQLiteTable(String name, SQLiteColumn[] columns,  SQLiteIndex[] indices) {
        this.name = name;
        this.columns = columns;
        this.indices = indices;
    }

    public String getName() {
        return this.name;
    }

    public SQLiteColumn[] getColumns() {
        return this.columns;
    }

    public SQLiteIndex[] getIndices() {
        return this.indices;
    }

    /**
     * Emits only the quoted name and empty parentheses; the columns and indices are not written.
     * For a table "city" the result is "CREATE TABLE `city` ()".
     */
    public String getSQLToCreateTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE `").append(name).append("` (");

        sql.append(')');

        return sql.toString();
    }
}
