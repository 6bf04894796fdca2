/*
 * Describes one dubbing lesson as plain fields that match the sample JSON. These include paired
 * audio and video file names, with and without speech, and a urlPath. The ids and the sampling
 * rate are long, while schoolType and num are int.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

/**
 * 配音
 */
public class PeiLessons implements Serializable {
	/**
	 * {"id":52,"indexs":1,"bookId":1,"cname":"第1课",
	 * "ename":"NEW CONCEPT ENGLISH BOOK 1","imgUrl":null,
	 * "samplingRate":22050,"wav":"4b6e9109-92ad-43c1-a004-4b2e1f0fb8d6-1.wav","flv":"4b6e9109-92ad-43c1-a004-4b2e1f0fb8d6-1.flv",
	 * "wavNospeak":"4b6e9109-92ad-43c1-a004-4b2e1f0fb8d6-1.OTHER.wav"
	 * ,"flvNospeak":"4b6e9109-92ad-43c1-a004-4b2e1f0fb8d6-1.OTHER.flv"
	 * ,"urlPath":"ConsoleFile/","schoolType":0,"num":21,
	 * "dubbingBook":"配音可选音频资源"}
	 */
	public long id;
	public long indexs;
	public long bookId;
	public String cname;
	public String ename;
	public String imgUrl;
	public long samplingRate;
	public String wav;
	public String flv;
	public String wavNospeak;
	public String flvNospeak;
	public int schoolType;
	public int num;
	public String dubbingBook;
	public String urlPath;

}
