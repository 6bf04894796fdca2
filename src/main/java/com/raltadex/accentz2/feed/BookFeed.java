package com.raltadex.accentz2.feed;

import com.raltadex.accentz2.model.Book;

import java.util.ArrayList;
import java.util.List;

/** The books of a course list, as they are read or parsed. */
public class BookFeed extends Feed {
	/**
	 * Starts empty and is never null. getBooks hands out this list itself, so changes to it change
	 * the feed.
	 */
	private List<Book> books = new ArrayList<Book>();

	public List<Book> getBooks() {
		return books;
	}

	public void addBook(Book book) {
		books.add(book);
	}
}
