/*
 * Describes one line of a dubbing to be recorded: its text, actor, and start and end times, plus
 * the user's recording state (file path, score, recorded flag and recount). The integer and long
 * getters turn the double times into whole units by scaling by 1000.
 */
package com.raltadex.ycode.bean;

import java.io.Serializable;

public class RecordPart implements Serializable{
    private String dubbingId;
    private String actor;
    private String index;
    private String text;
    private double start;
    private double end;
    private int RecordId;
    private int RecordPartId;


    /**
     * The recording state defaults to score 0, not recorded, an empty file path and recount 0.
     * These fields are public and also have getters and setters.
     */
    public int score = 0;
    public boolean hasRecorded = false;
    public String filePath = "";
    private String actorName;
    public int recount = 0;

    public RecordPart() {
    }

    public int getRecount() {
        return recount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    /**
     * Leaves RecordId, RecordPartId and the recording state at their defaults.
     */
    public RecordPart(String dubbingId, String actor, String index, String text, double start, double end, String actorName) {
        this.dubbingId = dubbingId;
        this.actor = actor;
        this.index = index;
        this.text = text;
        this.start = start;
        this.end = end;
        this.actorName = actorName;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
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

    public double getStart() {
        return start;
    }
    /**
     * Scales start by 1000 and truncates toward zero; for example, 2.25 gives 2250.
     */
    public int getIntStart() {
        return new Double(start*1000).intValue();
    }

    public void setStart(double start) {
        this.start = start;
    }

    public double getEnd() {
        return end;
    }
    public int getIntEnd() {
        return new Double(end*1000).intValue();
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int recordId) {
        RecordId = recordId;
    }

    public int getRecordPartId() {
        return RecordPartId;
    }

    public void setRecordPartId(int recordPartId) {
        RecordPartId = recordPartId;
    }

    public boolean isHasRecorded() {
        return hasRecorded;
    }

    public void setHasRecorded(boolean hasRecord) {
        this.hasRecorded = hasRecord;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    /**
     * Takes the span from start to end, scales it by 1000, truncates it and subtracts 50. For
     * example, start 1.5 and end 4.0 give 2500 - 50 = 2450, while any span under 0.05 gives a
     * negative result.
     */
    public long getLong(){
        return new Double((end - start)*1000).longValue() - 50;
    }
}
