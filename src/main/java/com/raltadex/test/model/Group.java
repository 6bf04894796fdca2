/*
 * Serializable question group holding its type code, labels and flags, plus a separate list for
 * each kind of item: repeats, questions, topics, choices and blanks. getGroupTypeString turns the
 * type code into a display label. It uses the same codes as GroupType and TopicConstant.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {

    private static final long serialVersionUID = -6599927551736456586L;
    /**
     * groupType holds a string code such as "1" or "4", not a number.
     */
    public String id, groupType, groupName, groupDesc, isRestart, isDuan;
    public List<Repeat> repeats;
    public List<Question> questions;
    public List<HuaTi> huaTis;
    public List<Choose> chooses;
    public List<Blank> blanks;

    public Group() {

    }

    public Group(String id, String groupType, String groupName,
                 String groupDesc, String isRestart, String isDuan,
                 List<Repeat> repeats, List<Question> questions, List<HuaTi> huaTis,
                 List<Choose> chooses, List<Blank> blanks) {
        super();
        this.id = id;
        this.groupType = groupType;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.isRestart = isRestart;
        this.isDuan = isDuan;
        this.repeats = repeats;
        this.questions = questions;
        this.huaTis = huaTis;
        this.chooses = chooses;
        this.blanks = blanks;
    }

    @Override
    public String toString() {
        return "Group{" +
                "id='" + id + '\'' +
                ", groupType='" + groupType + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupDesc='" + groupDesc + '\'' +
                ", isRestart='" + isRestart + '\'' +
                ", isDuan='" + isDuan + '\'' +
                ", repeats=" + repeats +
                ", questions=" + questions +
                ", huaTis=" + huaTis +
                ", chooses=" + chooses +
                ", blanks=" + blanks +
                '}';
    }

    /**
     * 获取题型名称
     * @return
     */
    public String getGroupTypeString() {

        // The literal comes first in each comparison, so a null groupType never throws and falls
        // through to the unknown label. For example, "4" gives 填空题, while "2" or null gives 未知类型题.
        return ("1").equals(groupType)?"选择题":
                ("4").equals(groupType)?"填空题":
                        ("5").equals(groupType)?"朗读提":
                                        ("6").equals(groupType)?"问答题":
                                                ("7").equals(groupType)?"看图说话":"未知类型题";
    }
}
