package com.raltadex.accentz2.model;

/**
 * One row of a word ranking: the place, the user and the user's count or score, and the head
 * picture that the list works out for the user.
 */
public class OtherPeopleScore {
	public String order;
	public String userId;
	public String name;
	/**
	 * A string because it is a count or a score, depending on the ranking.
	 */
	public String score;
	/**
	 * Private and with a setter, unlike the rest: the list sets it after reading the row.
	 */
	private String imgurl;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
