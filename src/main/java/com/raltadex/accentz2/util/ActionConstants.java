/*
 * Groups the action names that the tasks place in the request payload, plus exam quit reason codes
 * and a click interval. Top-level constants cover exam progress and quit actions. The nested
 * classes FanShiTing, DUBBING, HTML5 and Login hold per-feature action names, read as, for
 * example, ActionConstants.DUBBING.GET_COOPERATION_ACCEPT_UPDATESTATE. The nested classes are
 * inner classes that hold only compile-time constants, so they are read by class name and never
 * instantiated.
 */
package com.raltadex.accentz2.util;

public class ActionConstants {
	
	/**
	 * Action name for reporting exam progress.
	 */
	public static final String ACTION_REPORT_EXAMPROGRESS="listenExamScoreProgressNotice";
	/**
	 * Action name for reporting a quit from an exam.
	 */
	public static final String ACTION_REPORT_EXAMQUIT="quitListenExamScoreNotice";
	/**
	 * Quit reason codes are digit strings, not ints, and run from "2" to "7" with no "1".
	 */
	public static final String ACTION_REPORT_EXAMQUIT_2="2";//正常退出	HOMEKEY
	public static final String ACTION_REPORT_EXAMQUIT_3="3";//非正常退出，被打电话	onPause
	public static final String ACTION_REPORT_EXAMQUIT_4="4";//非正常退出，被杀程序		onDestory
	public static final String ACTION_REPORT_EXAMQUIT_5="5";//异常退出
	public static final String ACTION_REPORT_EXAMQUIT_6="6";//返回键退出
	public static final String ACTION_REPORT_EXAMQUIT_7="7";//考试结束退出考试，不是异常退出

	/**视频新闻*/
	public class FanShiTing{
		/**视频转码接口*/
		public static final String VIDEO_TRANSCODE="changeFstingVideoMp4";
	}
    
    /**配音秀*/
    public class DUBBING{
    	/**配音秀视频信息*/
    	 public static final String GET_VIDEOINFO="showDubbingInfo"; 
    	/**配音秀预约活动*/
    	public static final String GET_COOPERATION_RECORD="showMyParticipateDubbingRecordCo"; 
    	/**配音秀视频转码接口*/
    	 public static final String VIDEO_TRANSCODING2PHONE="dubbingTranscodingForPhone"; 
    	 /**配音秀完成配音视频详细接口*/
    	 public static final String GET_COMPLETED_INFO="findDubbingRecordForPhone";
    	/**配音秀完成配音视频列表*/
    	 public static final String GET_MY_RECORD="showDubbingRecord";    	 
    	 /**配音秀配音书列表*/
    	 public static final String GET_DUBBING_BOOK="showDubbingBook";	 
    	 /** 接专录制拍摄中怎么返回*/ 
    	 public static final String GET_COOPERATION_ACCEPT_COMPLETED_ROLES="findHasDubbingActords";    	
    	 /** 获取一周的点赞最多列表*/ 
    	 public static final String GET_LastWeek_TopList="dubbingHottestWeek";
    	 /** 配音详细页*/ 
    	 public static final String GET_DUBBING_BOOKINFO="showDubbingBookInfo";    
    	 /** 接专录制位置选择页与更新小样状态*/ 
    	 public static final String GET_COOPERATION_ACCEPT_UPDATESTATE="updateDubbingRecords"; 
    	 /**接专录制配音详细页*/
    	 public static final String GET_DUBBING_BOOKINFO_CO="showDubbingBookInfoCo";
    	 /**配音秀点赞*/
    	 public static final String DIANZHAN="ifHasPraiseTodayForPhone";
    	 /**作业列表*/
    	 public static final String GET_HOMEWORKS="findDubbingWorkList";
		/**获取配音上传状态*/
    	 public static final String DUBBING_UPLOAD_STATUS="getUploadDubbingStatus";
    }
    
    /**
     * Every value in this group ends in ".action", unlike the names in DUBBING and Login.
     */
    public class HTML5{
    	/**电子词典*/
    	 public static final String ELECTRONIC_DICTIONARY="gotoWordsDictForH5.action";
    	/**VIP详情页*/
    	 public static final String VIP_DETAIL="gotoVipDetailH5.action";
    	/**朗读测试答案页*/
    	 public static final String READ_TEST_ANSWER="gotoExamAnswerForH5.action";
    	/**导演作业*/
    	public static final String DirectorHomework = "gotoDirectorHomeWork.action";
    }
    
    /**
     * Holds only the login action name.
     */
    public class Login{
    	/**登录*/
    	public static final String LOGIN="kouyu100LoginV6";//功能 登陆
    }	
	/**点击按钮间隔时间*/
	public static final int MIN_CLICK_DELAY_TIME = 3500;
}
