/*
 * Keeps lessons in insertion order and reads them by position. Every getter takes its argument as
 * an index into titles, casting long to int, so getLogId(0) gives the logid of the first added
 * lesson, whatever the parameter names say. An index outside 0 to getCount()-1 throws
 * IndexOutOfBoundsException, and getLessLists hands out the live list.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonTitle implements Serializable {

    private static final long serialVersionUID = -7060210544600467482L;
    public List<Lesson> titles = new ArrayList<Lesson>();

    public void addLesson(Lesson lesson) {
        titles.add(lesson);
    }

    public String getTitle(long lessonLogId) {
        return titles.get((int) lessonLogId).name;
    }


    public List<Lesson> getLessLists() {
        return titles;
    }

    public long getLogId(long lessonLogId) {
        return titles.get((int) lessonLogId).logid;
    }

    public long getUploadId(long lessonUploadId) {
        return titles.get((int) lessonUploadId).uploadid;
    }

    public long getWebId(long lessonWebId) {
        return titles.get((int) lessonWebId).webid;
    }

    public Lesson getLesson(int lessonLogId) {
        return titles.get(lessonLogId);
    }

    public int getCount() {
        return titles.size();
    }

}
