/*
 * Empty base type that HomeWorkFeed extends.
 */
package com.raltadex.accentz2.feed;

public class Feed {

}
