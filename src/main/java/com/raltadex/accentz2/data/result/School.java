package com.raltadex.accentz2.data.result;

/**
 * One entry of the server's school list (read by Gson from {"id", "name", "url"}).
 */
public class School {
	private String id;
	private String name;

	/**
	 * Only the school list carries a url.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
