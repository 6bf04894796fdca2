package com.raltadex.im.model;

/**
 * 好友/个人信息: showMyFriends, findPersonByKey, showClassesAndTeachers and personalMsg answer with
 * these fields (Gson); username, nick and header are the chat contact's (UserDao).
 */
public class User {

	private String userId;
	private String alias;
	private String headUrl;
	/** 1 好友, 2 已发出请求, 其它 不是好友 */
	private String friend;
	private String domainName;
	private String title;
	private String time;
	private String fans;
	private String attention;
	private String flowers;
	private String awards;
	private String medals;
	private String voices;
	private String sex;
	private String mood;

	private String username;
	private String nick;
	private String header;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlias() {
		return alias;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getFans() {
		return fans;
	}

	public String getAttention() {
		return attention;
	}

	public String getFlowers() {
		return flowers;
	}

	public String getAwards() {
		return awards;
	}

	public String getMedals() {
		return medals;
	}

	public String getVoices() {
		return voices;
	}

	public String getSex() {
		return sex;
	}

	public String getMood() {
		return mood;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return "User [userId=" + userId + ", alias=" + alias + ", domainName=" + domainName + ", sex=" + sex
				+ ", mood=" + mood + ", headUrl=" + headUrl + "]";
	}
}
