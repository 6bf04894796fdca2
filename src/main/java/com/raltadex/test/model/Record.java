/*
 * Holds one string, such as the comma-separated choice list noted below.
 */
package com.raltadex.test.model;

public class Record {
	public String record;  //保存选择题 2,3,
}
