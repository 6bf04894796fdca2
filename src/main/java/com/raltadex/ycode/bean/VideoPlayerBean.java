/*
 * Carries everything about one dubbing: its id and names, the video, audio and mp3Url locations
 * each with a NoSpeak counterpart, local video and audio paths, an image URL, and the lists of
 * actor roles and sentences. The actor list holds the VideoActiorBean rows that SelectActorAdapter
 * shows and updates. Sentence is the element type that SentenceAdapter renders.
 */
package com.raltadex.ycode.bean;

import java.io.Serializable;
import java.util.List;

public class VideoPlayerBean implements Serializable{
	private String dubbingId;
	private String dubbingEName;
	private String dubbingCName;
	private String video;
	private String videoNoSpeak;
	private String audio;
	private String audioNoSpeak;
	private String gramPath;
	private String mp3Url;
	private String mp3UrlNoSpeak;
	private String hz;
	/**
	 * videoPath and audioPath are stored separately from the video and audio fields; nothing here
	 * derives one from the other.
	 */
	private String videoPath;
	private String audioPath;
	private String imgUrl;
	private String bookId_Id;

	/**
	 * The getters return the stored lists themselves, and the setters keep the caller's list.
	 * Edits made through either side, such as select changes on actors, therefore show up in this
	 * bean.
	 */
	private List<VideoActiorBean> actor;
	private List<Sentence> sentence;
	
	public String getBookId_Id() {
		return bookId_Id;
	}
	public void setBookId_Id(String bookId_Id) {
		this.bookId_Id = bookId_Id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getDubbingId() {
		return dubbingId;
	}
	public void setDubbingId(String dubbingId) {
		this.dubbingId = dubbingId;
	}
	public String getDubbingEName() {
		return dubbingEName;
	}
	public void setDubbingEName(String dubbingEName) {
		this.dubbingEName = dubbingEName;
	}
	public String getDubbingCName() {
		return dubbingCName;
	}
	public void setDubbingCName(String dubbingCName) {
		this.dubbingCName = dubbingCName;
	}
	
	public String getGramPath() {
		return gramPath;
	}
	public void setGramPath(String gramPath) {
		this.gramPath = gramPath;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getVideoNoSpeak() {
		return videoNoSpeak;
	}
	public void setVideoNoSpeak(String videoNoSpeak) {
		this.videoNoSpeak = videoNoSpeak;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getAudioNoSpeak() {
		return audioNoSpeak;
	}
	public void setAudioNoSpeak(String audioNoSpeak) {
		this.audioNoSpeak = audioNoSpeak;
	}
	public String getMp3Url() {
		return mp3Url;
	}
	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}
	public String getMp3UrlNoSpeak() {
		return mp3UrlNoSpeak;
	}
	public void setMp3UrlNoSpeak(String mp3UrlNoSpeak) {
		this.mp3UrlNoSpeak = mp3UrlNoSpeak;
	}
	public String getHz() {
		return hz;
	}
	public void setHz(String hz) {
		this.hz = hz;
	}
	public List<VideoActiorBean> getActor() {
		return actor;
	}
	/**
	 * A null list is stored as is, so callers that iterate getActor must handle a list that was
	 * never set.
	 */
	public void setActor(List<VideoActiorBean> actor) {
		this.actor = actor;
	}
	public List<Sentence> getSentence() {
		return sentence;
	}
	public void setSentence(List<Sentence> sentence) {
		this.sentence = sentence;
	}

}
