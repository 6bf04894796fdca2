package com.raltadex.accentz2.kazeik.bean;

/**
 * A dubbing book as showDubbingBook lists it: [{"id":1,"name":"..."}, ...].
 */
public class News {

	/**
	 * id is public; name is read only through getName.
	 */
	public long id;
	private String name;

	public String getName() {
		return name;
	}
}
