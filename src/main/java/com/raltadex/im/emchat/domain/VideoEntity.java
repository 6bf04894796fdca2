/*
 * Plain holder for a video's title, file path, size, duration and ID.
 */
package com.raltadex.im.emchat.domain;

public class VideoEntity {

	public String title;
	public String filePath;
	public int size;
	public int duration;
	public int ID;
}
