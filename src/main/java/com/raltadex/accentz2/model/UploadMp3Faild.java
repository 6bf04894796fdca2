/*
 * Holds one score_update string; the class is Serializable with a fixed version id.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class UploadMp3Faild implements Serializable {

	private static final long serialVersionUID = -3965839039924717535L;
	public String score_update;

	public static void main(String[] args) {
	}

}
