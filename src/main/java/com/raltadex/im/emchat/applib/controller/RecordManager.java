/*
 * Wraps the record and record-part DAOs and keeps the application-wide record map in step with the
 * database and the files on disk. The save methods add a record to the map, keyed by mp4 URL, only
 * when both its mp4 and wav local paths are set. The delete methods remove it by mp4 URL.
 * saveOrUpdate matches an existing row by mp4 URL and merges the incoming non-null fields into it.
 */
package com.raltadex.im.emchat.applib.controller;

import android.content.Context;

import com.raltadex.im.emchat.db.RecordDao;
import com.raltadex.im.emchat.db.RecordPartDao;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.utils.FileUtils;

import java.util.List;

public class RecordManager {
	
	private static String TAG="RecordManager";
	RecordDao mRecordDao;
	RecordPartDao mRecordPartDao;
	Context mContext;
	/**
	 * The context is kept so the application object, which owns the record map, can be reached
	 * later.
	 */
	public RecordManager(Context context) {
		mRecordDao = new RecordDao(context);
		mRecordPartDao = new RecordPartDao(context);
		mContext=context;
	}
	
	/**
	 * Deletes only the part rows; the record row, its files and the map entry stay. Always returns
	 * -1.
	 */
	public int deleteRecordByRecordIdDataBase(int recordId){
		mRecordPartDao.deleteAllByRecordId(recordId);
		return -1;
	}
	
	/**
	 * The record must exist, since its fields are read without a check. The row is kept, but its
	 * local paths are cleared after both files are deleted. Always returns -1.
	 */
	public int deleteRecordByRecordIdLocalFile(int recordId){
		Record record=mRecordDao.getBeanById(recordId);
		((AccentZApplication)mContext.getApplicationContext()).rmFromRecordMap(record.getMp4Url());
		FileUtils.deleteFile(record.getMp4Path());
		FileUtils.deleteFile(record.getWavPath());
		
		mRecordDao.clearLocalPathById(recordId);
		
		return -1;
	}
	
	public int deleteRecordByRecordId(int recordId){
		Record rec=mRecordDao.getBeanById(recordId);
		((AccentZApplication)mContext.getApplicationContext()).rmFromRecordMap(rec.getMp4Url());
		// Parts are read before any rows are deleted so their file paths are still available.
		List<RecordPart> list = mRecordPartDao.getALLByRecordId(recordId);
		for (RecordPart recordPart : list) {
			FileUtils.deleteFile(recordPart.getFilePath());
		}
		mRecordDao.deleteById(recordId);
		mRecordPartDao.deleteAllByRecordId(recordId);
		return -1;
	}
	
	public List<RecordPart> getRecordPartByRecordId(int recordId){
		return mRecordPartDao.getALLByRecordId(recordId);
	}
	
	public List<RecordPart> getRecordPart(){
		return mRecordPartDao.getALL();
	}

	/**
	 * Stamps each part with RecordId and saves it, stopping at the first -1 from save. For three
	 * parts where the second returns -1, the third is never saved and -1 is returned. Otherwise
	 * the last save's result comes back, or 0 for an empty list.
	 */
	public int save(List<RecordPart> bean ,int RecordId){
		int i =0;
		for (RecordPart recordPart : bean) {
			recordPart.setRecordId(RecordId);
			i =save(recordPart);
			if (i==-1) {
				return i;
			}
		}
		return i;
	}
	
	public int save(RecordPart bean ){
		return mRecordPartDao.save(bean);
	}
	
	public void deleteRecordPartByRecordId(Integer recordId){
		mRecordPartDao.deleteAllByRecordId(recordId);
	}
	
	public void deleteRecordPartByPartId(Integer recordPartId){
		mRecordPartDao.deleteAllByRecordPartId(recordPartId);
	}
	
	public int saveOrUpdate(Record bean) {
		
		// An existing row with the same mp4 URL turns this into an update rather than an insert.
		Record record2 = mRecordDao.getBeanByMp4Url(bean.getMp4Url());
		if (record2!=null) {
			
			// The incoming bean gets the stored id so the caller's object and the map entry match
			// the row.
			bean.setRecordId(record2.getRecordId());
			if (bean.getDubbingId() != null)
				record2.setDubbingId(bean.getDubbingId());
			if (bean.getDubbingZip() != null)
				record2.setDubbingZip(bean.getDubbingZip());
			if (bean.getImageUrl() != null)
				record2.setImageUrl(bean.getImageUrl());
			if (bean.getMp4Url() != null)
				record2.setMp4Url(bean.getMp4Url());
			if (bean.getMp4Path() != null)
				record2.setMp4Path(bean.getMp4Path().replaceAll(" ", "%20"));
			if (bean.getRecordName() != null)
				record2.setRecordName(bean.getRecordName());
			if (bean.getRecordTime() != null)
				record2.setRecordTime(bean.getRecordTime());
			if (bean.getRecordUrls() != null)
				record2.setRecordUrls(bean.getRecordUrls());
			if (bean.getTotalScore() != null)
				record2.setTotalScore(bean.getTotalScore());
			if (bean.getUserId() != null)
				record2.setUserId(bean.getUserId());
			if (bean.getWavPath() != null)
				record2.setWavPath(bean.getWavPath().replaceAll(" ", "%20"));
			if (bean.getWavUrl() != null)
				record2.setWavUrl(bean.getWavUrl());
			mRecordDao.update(record2);
			// The map receives the incoming bean, not the merged record, so it is updated only if
			// the caller's bean carries both paths.
			ishaveWavMp4Path(bean);
			return record2.getRecordId();
		}else {
			// For a new row, the DAO's save result is returned.
			int i = mRecordDao.save(bean);
			ishaveWavMp4Path(bean);
			return i;
		}
	}
	public int save(Record bean){
		int i = mRecordDao.save(bean);
		ishaveWavMp4Path(bean);
		return i;
	}
	
	public List<Record> getALLRecord(){
		return mRecordDao.getALL();
	}
	
	public List<Record> getALLRecordEsitLocalFile(){
		return mRecordDao.getALLRecordEsitLocalFile();
	}
	public List<Record> getALLRecordEsitPart(String userId){
		return mRecordDao.getALLEsitPart(userId);
	}
	public List<Record> getCoDubList(String userId){
		return mRecordDao.getCoDubList(userId);
	}
	
	public List<Record> getALLRecord(int pageNum,int num){
		return mRecordDao.getALL(pageNum, num);
	}
	
	public List<Record> getRecordByUserId(String userId){
		return mRecordDao.getAllByUserId(userId);
	}
	
	public boolean isHaveRecordJoinPartByDubbingId(String dubbingId){
		
		return mRecordDao.getEsitPartByDubbingId(dubbingId);
	}
	
	
	public Record getRecordByMp4Url(String mp4Url){
		return mRecordDao.getBeanByMp4Url(mp4Url);
	}
	public Record getRecordByWavUrl(String wavUrl){
		
		return mRecordDao.getBeanByWavUrl(wavUrl);
	}
	public Record getRecordByid(int id){
		return mRecordDao.getBeanById(id);
	}
	/**
	 * Adds or replaces the map entry keyed by mp4 URL when both local paths are present; otherwise
	 * the map is left unchanged.
	 */
	private void ishaveWavMp4Path(Record bean){
		
		if (bean.getMp4Path()!=null&&bean.getWavPath()!=null) {
			((AccentZApplication)mContext.getApplicationContext()).getRecordMap().put(bean.getMp4Url(), bean);
		}
		
	}
}
