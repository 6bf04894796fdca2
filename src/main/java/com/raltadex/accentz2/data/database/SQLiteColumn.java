package com.raltadex.accentz2.data.database;

/** A column of a SQLiteTable: its name and SQL type. */
public class SQLiteColumn {
	private String name;
	private String type;

	/**
	 * Name and type are fixed at construction and have no setters.
	 */
	public SQLiteColumn(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
