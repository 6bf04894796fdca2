/*
 * Extends Result with a list of School entries and derives parallel arrays from it. getSchollNames
 * and getUrls both walk the list in order, so index i in either array matches getSchool(i).
 */
package com.raltadex.accentz2.model;

import com.raltadex.accentz2.data.result.Result;
import com.raltadex.accentz2.data.result.School;

import java.util.List;

public class SchoolResult extends Result {

	private List<School> info;

	public List<School> getSchools() {
		return info;
	}

	public void setSchools(List<School> schools) {
		this.info = schools;
	}

	/**
	 * info must be set first: a null list throws NullPointerException, and an empty list gives a
	 * zero-length array.
	 */
	public String[] getSchollNames() {
		String[] names = new String[info.size()];
		int i = 0;
		for (School school : info) {
			names[i] = school.getName();
			i++;

		}
		return names;
	}

	public String[] getUrls() {
		String[] urls = new String[info.size()];
		int i = 0;
		for (School school : info) {
			urls[i] = school.getUrl();
			i++;

		}
		return urls;
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside the list.
	 */
	public School getSchool(int position) {
		return info.get(position);

	}

}
