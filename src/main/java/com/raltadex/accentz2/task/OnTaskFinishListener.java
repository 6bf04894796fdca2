/*
 * Base listener for the background tasks, with one empty callback per kind of result. A caller
 * subclasses it and overrides only the callbacks its task fires, so the rest do nothing. The
 * methods are protected, so tasks in this package can call them directly.
 */
package com.raltadex.accentz2.task;

import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.BookType;
import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.model.ExamBookListModle;
import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.model.HomeWork;
import com.raltadex.accentz2.model.HwWordFinish;
import com.raltadex.accentz2.model.LearnWordsMessModle;
import com.raltadex.accentz2.model.LessonTitle;
import com.raltadex.accentz2.model.MyFriendsModel;
import com.raltadex.accentz2.model.NotepadWords;
import com.raltadex.accentz2.model.OtherPeopleScore;
import com.raltadex.accentz2.model.PayCenterInfo;
import com.raltadex.accentz2.model.PersonWordMess;
import com.raltadex.accentz2.model.PracticeMess;
import com.raltadex.accentz2.model.RecommendApp;
import com.raltadex.accentz2.model.TingliLesson;
import com.raltadex.accentz2.model.WordHwModle;

import java.util.HashMap;
import java.util.List;

public class OnTaskFinishListener {
	/**
	 * Called by InitWaveTask from onPostExecute, on the UI thread.
	 */
	protected void onTaskFinish() {}
	protected void onLoadBooksFinish(List<Book> result) {}
	protected void onLoadBookTypeFinish(List<BookType> bookTypeArray) {}
	/**
	 * Called by PackBooksTask with the books whose book_index is 1.
	 */
	protected void onPackBooksFinish(List<Book> result){}
	//检查是否更新APP
	protected void onCheckUpdateFinish(String url,String updatetips,String appversion,String tips){}
	
	protected void onCheckMacFinish(String url,String available){}
	
	/**
	 * InitWaveTask calls this from doInBackground, so it runs on the worker thread and an override
	 * that touches views must post to the UI thread.
	 */
	protected void onProgressChanged(int progress){}
	
	/**
	 * InitWaveTask calls this on the worker thread just before copying the sound package to the SD
	 * card.
	 */
	protected void clearLessonPackages(){}	
	
	protected void onGetTitleFinish(LessonTitle title){}
	
	protected void chechTimeCardAllow(String msg,boolean allow){}
	
	protected void checkActivateByTimeVard(int isActivate){}
	
	protected void checkDownloadFile(int status){
		
	}
	//获取推荐的App
	protected void onGetRecommendAppsFinish(List<RecommendApp> result){
		
	}
	protected void onGetHomeWorkFinish(List<HomeWork> homeworks){
		
	}
	   protected void onPersonWordMessResult(PersonWordMess result){
	     
	    }
	   
	   protected void onGetPractiseMessTaskResult(PracticeMess result){
		      
		    }
	   protected void onGetStudyMessTaskResult(List<LearnWordsMessModle> result){
		      
	    }
	   protected void onGetStudyHwMessTaskResult(WordHwModle result){
		      
	    }
	   protected void onGetGameMessTaskResult(List<GameBean> gamemsg){
		      
		    }
	   
	   /**
	    * Receives GetWrongWordsMessTask's parsed list, which is null when no reply was parsed.
	    */
	   protected void onGetErrorWordsMessTaskResult(List<ErrorWordsMess>  errormessList){
		      
		    }
	   protected void onGetNotepadWordMessTaskResult(List<NotepadWords>  notepadwords){
		      
		    }
	   protected void onGetMyFrindsMessTaskResult(List<MyFriendsModel>  myfriends){
		      
		    }
	   protected void onGetWordRankingMessTaskResult(List<OtherPeopleScore>  wordranking){
		      
		    }

	protected void onGetStringTaskResult(String resultStr) {

	}

	protected void onGetFinishGameResultTaskResult(HashMap<String, String> resultMap){

	}
	protected void onGetFinishHwResultTaskResult(HwWordFinish resultMap){

	}
	protected void onSaveChallengeResultTaskResult(String resultStr){

	}
	protected void onSaveTipMsgTaskResult(List<String> resultStr){

	}


	protected void onGetExamBookList( ExamBookListModle result){}

	protected void onGetExamListResult( TingliLesson result){}

	protected void onGetPaymentProductListResult( PayCenterInfo result){}

	protected void onupdateDubbingRecordsTask(String resultStr){};

	/**
	 * Receives JudgeDubbingMyTask's raw reply, null when none arrived or the task was cancelled.
	 */
	protected void onGetJudgeDubbingTask(String result){};

	protected void onGetFindSpellingBettleWordsTask(List<GameBean> result){};
}
