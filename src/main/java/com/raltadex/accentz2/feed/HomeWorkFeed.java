/*
 * Holds an ordered, growable list of HomeWork items that can be appended to, read by index, or
 * fetched whole. getBooks returns the backing list itself, so changes made through it show up in
 * the feed.
 */
package com.raltadex.accentz2.feed;

import com.raltadex.accentz2.model.HomeWork;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkFeed extends Feed {
	private List<HomeWork> homeWorks = new ArrayList<HomeWork>();

	public List<HomeWork> getBooks() {
		return homeWorks;
	}

	public HomeWork getHomeWork(int index) {
		return homeWorks.get(index);
	}

	public void addHomeWork(HomeWork book) {
		homeWorks.add(book);
	}
}
