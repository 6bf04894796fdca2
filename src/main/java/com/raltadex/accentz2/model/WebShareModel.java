package com.raltadex.accentz2.model;

/**
 * What a share carries: its page, picture, title and text. A web page hands it over as JSON with
 * its type ("1" a dubbing contest, "2" a picture talk) and the id that the page address is made
 * from.
 */
public class WebShareModel {
	public String shareurl;
	public String imgurl;
	public String sharetitle;
	public String sharecontent;
	/**
	 * Only "1" and "2" are given a meaning. It is compared as text.
	 */
	public String type;
	/**
	 * The id from which the page address is made, kept apart from shareurl.
	 */
	public String urlId;

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}
}
