package com.raltadex.accentz2.data.result;

/**
 * One entry of the server's city list (read by Gson from {"id", "name"}).
 */
public class City {
	/**
	 * Gson fills both fields by name. There are no setters.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
