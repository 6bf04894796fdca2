/*
 * Friend entry with an id, a name and an int checked flag starting at 0; toString prints all
 * three.
 */
package com.raltadex.accentz2.model;

// 好友list实体类
public class MyFriendsModel {
	public String id;// 好友id
	public String name;// 好友名称
	public int isChecked=0;// 是否选中状态
	@Override
	public String toString() {
		return "MyFriendsModel [id=" + id + ", name=" + name+", isChecked="+isChecked+"]";
	}
}
