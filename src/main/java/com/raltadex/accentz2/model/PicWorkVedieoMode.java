/*
 * Pairs a work id with one picture and one video, each as a URL and a path; the constructor's
 * videoUrl argument goes into the field videwUrl.
 */
package com.raltadex.accentz2.model;

public class PicWorkVedieoMode {
	
public String workid;
public String picUrl;
public String videwUrl;
public String picPath;
public String videoPath;
public PicWorkVedieoMode(String workid,String picurl,String videoUrl,String picPath,String videoPath){
	
	this.workid = workid;
	this.picUrl= picurl;
	this.videwUrl = videoUrl;
	this.picPath = picPath;
	this.videoPath = videoPath;
}
}
