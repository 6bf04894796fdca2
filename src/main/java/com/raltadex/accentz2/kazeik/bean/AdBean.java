package com.raltadex.accentz2.kazeik.bean;

import java.util.List;

/**
 * The home screen's carousel: the answer of showCarouselPicture, {"data":[{pictureUrl, types,
 * pictureColumn, forwardType, linkType, jumpLink}, ...]}.
 */
public class AdBean {

	/**
	 * Null when the answer has no "data".
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * One carousel page. Gson fills it by field name.
	 */
	public static class DataBean {
		private String pictureUrl;
		/** "LOGO" for the school's logo page that the app puts first. */
		private String types;
		/** 1 when the school's own first picture takes the logo's place. */
		private int pictureColumn;
		/** 0: a tap opens jumpLink. */
		private int forwardType;
		/** 1: the in-app page of a carousel link; 2: a web page (or a PDF in a viewer). */
		private int linkType;
		private String jumpLink;

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getTypes() {
			return types;
		}

		public void setTypes(String types) {
			this.types = types;
		}

		public int getPictureColumn() {
			return pictureColumn;
		}

		public int getForwardType() {
			return forwardType;
		}

		/**
		 * The getter's name has a lower-case l: callers use getlinkType.
		 */
		public int getlinkType() {
			return linkType;
		}

		public String getJumpLink() {
			return jumpLink;
		}
	}
}
