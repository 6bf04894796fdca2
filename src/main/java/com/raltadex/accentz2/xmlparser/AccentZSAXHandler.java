/*
 * Base for SAX handlers that hand back the Feed they built.
 */
package com.raltadex.accentz2.xmlparser;

import com.raltadex.accentz2.feed.Feed;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AccentZSAXHandler extends DefaultHandler{
	public abstract Feed getFeed();
}
