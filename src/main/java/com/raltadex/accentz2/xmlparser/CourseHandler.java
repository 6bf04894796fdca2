/*
 * Builds a BookFeed of books, lessons and sentences from course XML as a SAX parser streams events
 * into it. Start tags for book, lesson and sentence create a new object and read its id, and for
 * books and lessons its name, from attributes, copying ids down from the enclosing parent. Start
 * tags of leaf fields only record which sentence field the next text belongs to. Character data
 * collects in a buffer that each start tag clears, and each end tag stores that buffer according
 * to the recorded state. Closing tags attach the current sentence, lesson and book to their
 * parents, so getFeed returns the full result only after the document ends.
 */
package com.raltadex.accentz2.xmlparser;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.feed.Feed;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.Sentence;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CourseHandler extends AccentZSAXHandler {

	private BookFeed bookFeed;
	
	private Book book;
	
	private Lesson lesson;
	
	private List<Lesson> lessons;
	
	private Sentence sentence;
	
	private List<Sentence> sentences;
	
	private final int SENTENCE_TEXT = 1;
	
	private final int SENTENCE_SYLLABLENUM = 2;
	
	private final int SENTENCE_ROLE = 3;
	
	private final int SENTENCE_PART = 4;
	
	private final int SENTENCE_CNTEXT = 5;
	
	private final int LESSON_TRAIN_MODEL = 6;
	
	private final int LESSON_DISPLAY_MODEL = 7;
	
	/**
	 * Names the sentence field that the buffered text goes into at the next end tag; 0 means none.
	 */
	private int currentState = 0;
	
	private StringBuffer sb = new StringBuffer();
	
	
	@Override
	public Feed getFeed() {
		return bookFeed;
	}

	/**
	 * SAX may deliver one text node in several chunks, so each chunk is appended to the buffer
	 * rather than replacing it.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String theString=new String(ch,start,length);
		sb.append(theString);
	}

	@Override
	public void startDocument() throws SAXException {
		// Fresh objects for each document, so a reused handler does not carry books or lists over
		// from an earlier parse.
		bookFeed = new BookFeed();
		book = new Book();
		lesson = new Lesson();
		sentence = new Sentence();
		sentences = new ArrayList<Sentence>();
		lessons = new ArrayList<Lesson>();
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing here means the buffer holds only text after the most recent start tag; for
		// <syllableNum>3</syllableNum> it holds just "3" when the end tag arrives.
		sb = new StringBuffer();
		if(localName.equals("book")){
			book = new Book();
			// Integer.parseInt throws NumberFormatException if the id attribute is missing or not
			// a number, which stops the parse.
			book.id = Integer.parseInt(attributes.getValue("id"));
			book.name = attributes.getValue("name");
		}else if(localName.equals("lesson")){
			lesson = new Lesson();
			// The lesson copies the id of the most recently opened book, and a sentence copies ids
			// from the most recent lesson, so children must follow their parent in the document.
			lesson.bookId = book.id;
			lesson.id = Integer.parseInt(attributes.getValue("id"));
			lesson.name = attributes.getValue("name");
		}else if(localName.equals("sentence")){
			sentence = new Sentence();
			sentence.bookId = lesson.bookId;
			sentence.lessonId = lesson.id;
			sentence.id = Integer.parseInt(attributes.getValue("id"));
		}else if(localName.equals("text")){
			currentState = SENTENCE_TEXT;
		}else if(localName.equals("cntext")){
			currentState = SENTENCE_CNTEXT;
		}else if(localName.equals("role")){
			currentState = SENTENCE_ROLE;
		}else if(localName.equals("part")){
			currentState = SENTENCE_PART;
		}else if(localName.equals("syllableNum")){
			currentState = SENTENCE_SYLLABLENUM;
		}else if(localName.equals("model")){
			currentState = LESSON_TRAIN_MODEL;
		}else if(localName.equals("display")){
			currentState = LESSON_DISPLAY_MODEL;
		}else{
			currentState = 0;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Each finished lesson and book takes the current list, and a fresh list is started for
		// the next one.
		if ("sentence".equals(localName)) {  
			sentences.add(sentence);  
        } else if ("lesson".equals(localName)) {
        	lesson.sentences = sentences;
        	lessons.add(lesson);
        	sentences = new ArrayList<Sentence>();
        } else if ("book".equals(localName)) {
        	book.lessons = lessons;
        	bookFeed.addBook(book);
        	lessons = new ArrayList<Lesson>();
        }  
		
		// Runs after every end tag, including container tags. Worked trace: the syllableNum start
		// tag sets state 2, characters appends "3", and this end tag parses 3 into syllableNum and
		// sets the state back to 0.
		switch (currentState) {
		case SENTENCE_CNTEXT:
			sentence.senCNText = sb.toString();
			currentState = 0;
			break;
		case SENTENCE_TEXT:
			sentence.senText = sb.toString();
			currentState = 0;
			break;
		case SENTENCE_SYLLABLENUM:
			// Empty or non-numeric syllable text makes parseInt throw NumberFormatException.
			sentence.syllableNum = Integer.parseInt(sb.toString());
			currentState = 0;
			break;
		case SENTENCE_PART:
			sentence.part = sb.toString();
			currentState = 0;
			break;
		case SENTENCE_ROLE:
			sentence.role = sb.toString();
			currentState = 0;
			break;
		case LESSON_TRAIN_MODEL:
			currentState = 0;
			break;
		case LESSON_DISPLAY_MODEL:
			currentState = 0;
			break;
		default:
			currentState = 0;
			break;
		}
	}
	
}
