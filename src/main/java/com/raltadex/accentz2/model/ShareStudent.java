/*
 * Carries one student's uid and name with an isChecked flag; being Serializable lets a list of
 * these go into an Intent extra.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public  class ShareStudent implements Serializable{

	private static final long serialVersionUID = 1184766254301297622L;
	public int uid;
	public String name;
	public boolean isChecked;
}
