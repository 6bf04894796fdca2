package com.raltadex.ycode.bean;

import java.io.Serializable;

/**
 * One dubbing of a film clip: the downloaded clip files, the folder of the recorded sentences,
 * their zip and scores, and what the dubbing belongs to (homework, partners, a cooperation). A
 * row of the record table (RecordDao); the Application keeps the ones with local files by mp4Url.
 */
public class Record implements Serializable {

    /**
     * LoadFileActivity saves a record without setting this id.
     */
    private int recordId;
    /**
     * LoadFileActivity sets this to the clip's name.
     */
    private String recordName;
    /**
     * LoadFileActivity stores this as yyyy-MM-dd HH:mm:ss (DateTimeUtils.getCurrentDate4).
     */
    private String recordTime;
    /** The clip video and its sound track without speech, as local files. */
    private String mp4Path;
    /**
     * The file keeps the extension of the sound track's URL, for example ".wav" or ".mp3".
     */
    private String wavPath;
    /** The clip's key, "bookId_id". */
    private String mp4Url;
    /** The folder that holds the recorded sentences. */
    private String wavUrl;
    /**
     * Empty until the recorded sentences have been zipped.
     */
    private String dubbingZip;
    private String dubbingId;
    /** Upload names of the recorded sentences, comma-separated. */
    private String recordUrls;
    /**
     * The score is kept as text, not as a number.
     */
    private String totalScore;
    private String userId;
    /**
     * This is the clip's cover URL as it came, spaces not escaped. Only the player bean gets the
     * %20 form.
     */
    private String imageUrl;
    private String homeworkId;
    private String partnerIds;
    private String coDubId;
    private String coDubName;
    /** The dubbing type at the time of recording (DubbingSharedPreferencesUtil). */
    private int recordType;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getWavUrl() {
        return wavUrl;
    }

    public void setWavUrl(String wavUrl) {
        this.wavUrl = wavUrl;
    }

    public String getDubbingZip() {
        return dubbingZip;
    }

    public void setDubbingZip(String dubbingZip) {
        this.dubbingZip = dubbingZip;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public String getRecordUrls() {
        return recordUrls;
    }

    public void setRecordUrls(String recordUrls) {
        this.recordUrls = recordUrls;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getPartnerIds() {
        return partnerIds;
    }

    public void setPartnerIds(String partnerIds) {
        this.partnerIds = partnerIds;
    }

    public String getCoDubId() {
        return coDubId;
    }

    public void setCoDubId(String coDubId) {
        this.coDubId = coDubId;
    }

    public String getcoDubName() {
        return coDubName;
    }

    public void setcoDubName(String coDubName) {
        this.coDubName = coDubName;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
