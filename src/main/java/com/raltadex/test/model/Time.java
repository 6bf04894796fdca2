/*
 * Serializable time point for one title in a group. Its start, end, event type and extra data are
 * all kept as strings.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class Time implements Serializable {// 时间点

    private static final long serialVersionUID = -3236531449675933879L;

    public String groupId, titleId, titleType, start, end, eventType, extend;
    /**
     * Neither constructor sets stat, so it starts at 0.
     */
    public int  stat=0;
    public Time() {

    }

    public Time(String groupId, String titleId, String titleType, String start,
                String end, String eventType, String extend) {
        super();
        this.groupId = groupId;
        this.titleId = titleId;
        this.titleType = titleType;
        this.start = start;
        this.end = end;
        this.eventType = eventType;
        this.extend = extend;
    }

    @Override
    public String toString() {
        // Omits stat.
        return "ExamLesson [groupId=" + groupId + ", titleId=" + titleId
                + ", titleType=" + titleType + ", start=" + start + ", end="
                + end + ", eventType=" + eventType + ", extend=" + extend + "]";
    }

}
