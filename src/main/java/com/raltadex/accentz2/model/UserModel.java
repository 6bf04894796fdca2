/*
 * Holds a user's id and name with an integer selection flag.
 */
package com.raltadex.accentz2.model;

public class UserModel {

	public String id;
	/**
	 * 1:选中 0 ： 没有选中
	 */
	public int isChecked;
	public String name;
}
