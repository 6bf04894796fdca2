package com.raltadex.ycode.bean;

import java.io.Serializable;

/**
 * One line of a film clip's script, as the clip's XML gives it (VideoPlayerActivity): who says
 * it, its text and translation, and its time span in seconds, as text. select is 1 when the line
 * belongs to a chosen actor and is to be dubbed (SelectActorsActivity), else 0.
 */
public class Sentence implements Serializable {
    /**
     * There is no serialVersionUID, so changing these fields changes the serialized form.
     */
    private String actor;
    private String actorName;
    /**
     * The line's position in the clip's script, as text.
     */
    private String index;
    private String text;
    private String translation;
    /**
     * Seconds as text, for example "2.5". DateTimeUtils.timeTodates turns them into mm:ss after
     * parsing.
     */
    private String start;
    private String end;
    private String startPoint;
    private String endPoint;
    /**
     * A new sentence starts at 0, not selected, until SelectActorsActivity marks it.
     */
    private int select;

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
