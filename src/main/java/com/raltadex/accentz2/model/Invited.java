package com.raltadex.accentz2.model;

import java.util.List;

/**
 * The answer of the cooperative dubbing lists ("invitationAllCo", "invitationMyCo"): result 1
 * with the dubbings in data.
 */
public class Invited {
	/**
	 * Only 1 means the list came back. Look at data only then.
	 */
	private int result;
	/**
	 * Nothing here sets it, so it stays null unless the answer fills it. Check before going
	 * through it.
	 */
	private List<InvitedBean> data;

	public int getResult() {
		return result;
	}

	public List<InvitedBean> getData() {
		return data;
	}

	/** A cooperative dubbing: who started it, who joined, its film, score and state. */
	public static class InvitedBean {
		private long id;
		/**
		 * The user who started the cooperative dubbing.
		 */
		private String launchName;
		/**
		 * The user who joined it.
		 */
		private String theyName;
		private String cname;
		private String createTime;
		private float score;
		private int state;
		private String imgUrl;
		private String videoUrl;
		private String urlPath;

		public long getId() {
			return id;
		}

		public String getLaunchName() {
			return launchName;
		}

		public String getTheyName() {
			return theyName;
		}

		public String getCname() {
			return cname;
		}

		public String getCreateTime() {
			return createTime;
		}

		public float getScore() {
			return score;
		}

		public int getState() {
			return state;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getUrlPath() {
			return urlPath;
		}
	}
}
