/*
 * Serializable homework assignment holding teacher, dates, domains, class, a type code and its
 * HWork items in hwids. addHWork appends to hwids in order, so positions match insertion order.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWork implements Serializable {
    private static final long serialVersionUID = -7060210544600464483L;

    public int hwid;
    public String content;
    public String createDate;
    public String teacherName;
    public String endDate;
    public String domains;
    public int cls;
    // 作业类型 0,复读跟练作业(复读跟练选篇)，1,读音跟练作业（配音/一篇课文、一段挑战赛）
    public int type;

    public String userName;

    public List<HWork> hwids = new ArrayList<HWork>();

    public void addHWork(HWork work) {
        hwids.add(work);
    }

    /**
     * Looks up by list position, not by id. Any failure, such as an index past the end, is
     * printed, and the return inside finally yields the starting -1; so with two items, getHWid(2)
     * returns -1.
     */
    public int getHWid(int groupPos) {
        int hwid = -1;
        try {
            hwid = hwids.get(groupPos).hwid;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return hwid;
        }

    }

    @Override
    public String toString() {
        return "HomeWork [userName=" + userName + ", hwid=" + hwid
                + ", content=" + content + ", createDate=" + createDate
                + ", teacherName=" + teacherName + ", endDate=" + endDate
                + ", domains=" + domains + ", cls=" + cls + ", type=" + type
                + ", hwids=" + hwids + "]";
    }

}
