/*
 * Holds an all-results response: result and status codes, a count and a list of game records.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全部成绩
 */
public class MatchResultsBean implements Serializable {
	private static final long serialVersionUID = 3561141311724450925L;
	/**
	 * {"result":1,"status":200,"mongoCount":12}
	 */

	public int result;
	public int status;
	public int mongoCount;
	public ArrayList<MongoGameBean> mongoGame;

	public static class MongoGameBean implements Serializable {
		private static final long serialVersionUID = -4713186751270310659L;
		public String id;
		public String definedId;
		public int matchId;
		public String userId;
		public float score;
		public String createTime;
		public String terminal_type;
		/**
		 * Starts as "0" rather than null when constructed, and an assignment overwrites it.
		 */
		public String complete_state ="0";
	}

}
