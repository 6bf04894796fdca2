/*
 * Holds one actor role of a dubbing: its index, name, a select value and the user name of whoever
 * has taken it.
 */
package com.raltadex.ycode.bean;

import java.io.Serializable;

public class VideoActiorBean implements Serializable{
    private String actorIndex;
    private String actorEName;
    public static final int ACTIOR_UNCHECKED = 0;
    public static final int ACTIOR_CHECKED = 1;
    // 教师选择过的演员
    public static final int ACTIOR_TEACHER_CHECKED = 2;

    /**
     * Holds one of the ACTIOR_ constants. SelectActorAdapter compares it against the raw values 0,
     * 1 and 2, and treats a non-empty userName as taken regardless of this value.
     */
    private int Select;
    private String userName;
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSelect() {
        return Select;
    }

    public void setSelect(int select) {
        Select = select;
    }

    public String getActorIndex() {
        return actorIndex;
    }

    public void setActorIndex(String actorIndex) {
        this.actorIndex = actorIndex;
    }

    public String getActorEName() {
        return actorEName;
    }

    public void setActorEName(String actorEName) {
        this.actorEName = actorEName;
    }

    public String getUserName() {
        return userName;
    }


	@Override
	public String toString() {
		
		return "VideoActiorBean [actorIndex=" + actorIndex + ", actorEName=" + actorEName + ", Select=" + Select + ", userName=" + userName + "]";
	}
    
}
