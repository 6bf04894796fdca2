/*
 * Serializable holder that pairs an exam id with lists of Time entries filed under string keys.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class EventContent implements Serializable {

    private static final long serialVersionUID = -6778901288147395095L;
    public String examId;
    /**
     * A LinkedHashMap keeps its keys in insertion order, so iteration follows the order in which
     * entries were added.
     */
    public LinkedHashMap<String, List<Time>> times;

    public EventContent() {

    }

    public EventContent(String examId, LinkedHashMap<String, List<Time>> times) {
        super();
        this.examId = examId;
        this.times = times;
    }

    @Override
    public String toString() {
        return "EventContent [examId=" + examId + ", times=" + times + "]";
    }

}
