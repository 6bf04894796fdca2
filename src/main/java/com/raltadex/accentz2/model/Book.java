/*
 * Serializable textbook record holding its lessons, purchase and pay state, progress strings and
 * practice statistics. toString prints each instance field except isHolidayHomework, and printing
 * lessons pulls in every Lesson's own toString along with its sentences.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized Book objects readable after compatible
     * field changes; altering it makes them fail to load.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    public long id;
    public int index;
    public String name;
    public String description = "";
    public List<Lesson> lessons;
    public String price;
    public int purchased;
    public int isProduct;// 是否是购买过可用的教材，是1，不可用-1
    public int payModel;// 1试用，0正式用户
    public int countLessons;// 课程总数
    public String step;// 当前进度
    public String stepAll;// 该教材所有的课程数
    public String prefix = "";//判断处理那些教材 "": 通用旧教材; nn:新概念
    public String image = "";
    public String domain = "";
    public int buyTimes;//购买次数
    public int practiceTimes;//练习次数
    public float bestScore = -1;//最好成绩
    /**
     * Because they are static, HASDOWN_Y and HASDOWN_N are neither serialized with a Book nor
     * printed by toString.
     */
    public static final String HASDOWN_Y = "true";
    public static final String HASDOWN_N = "false";
    public boolean isHolidayHomework = false;    //这本书是否是寒暑假作业书籍

    @Override
    public String toString() {
        return "Book [id=" + id + ", index=" + index + ", name=" + name
                + ", description=" + description + ", price=" + price
                + ", purchased=" + purchased + ", lessons=" + lessons
                + ", isProduct=" + isProduct + ", payModel=" + payModel
                + ", countLessons=" + countLessons + ", step=" + step
                + ", stepAll=" + stepAll + ", prefix=" + prefix + ", image="
                + image + ", domain=" + domain + ", buyTimes=" + buyTimes
                + ", practiceTimes=" + practiceTimes + ", bestScore="
                + bestScore + "]";
    }
}
