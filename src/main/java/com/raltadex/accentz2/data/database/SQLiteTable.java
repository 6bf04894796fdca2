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
     * The quoted name and the columns with their types; the indices are not written. For a table
     * "city" of two columns the result is "CREATE TABLE `city` (`key` TEXT,`time` INTEGER)".
     */
    public String getSQLToCreateTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE `").append(name).append("` (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "").append('`').append(columns[i].getName()).append("` ").append(columns[i].getType());
        }
        sql.append(')');

        return sql.toString();
    }
}
