package com.raltadex.accentz2.util;

/** 
 * @Description:供XListView使用
 */
public class XListViewField {
	/* 供XListView使用
	 * isEdt :是否处于编辑状态
	 * */
	public static boolean isEdt = false;
}
