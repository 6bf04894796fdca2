/*
 * Ranking response holding the ranked entries, the match details, page and person counts, and the
 * current user's own entry.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class FilmDubbingMatchRankingList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<RankingItemUserInfo> data;
	public MatchInfo matchInfo;
	public int totalPage;
	public int personCount ;
	public RankingItemUserInfo userInfo;
	
	/**
	 * Non-static inner class, so each MatchInfo is tied to an enclosing list instance. Serializing
	 * a MatchInfo also serializes that enclosing instance.
	 */
	public class MatchInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		public String matchId;
		public String matchName;
		public String dubbingInfoName;
		public String dubbingInfoId;
		public String rule;
		public String startTime;
		public String endTime;
		public int count;
		public String dubbingBookId;
		public String dubbingBookName;
		
	}
	
	/**
	 * Also non-static. The same type serves both for list rows and for userInfo. Note that score
	 * is a String here.
	 */
	public class RankingItemUserInfo implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String userName;
		public String className;
		public String score;
		public String dubbing_record_id;
		public String userId;
		public String recordId;
		public String video_url;
		public String rankString;
		public int rank;
		public int count;
	}

}
