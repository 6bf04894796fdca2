/*
 * Holds integer codes for results, download and unzip states, menus, payment choices and purchase
 * outcomes, plus share text and ad image links. The values are not unique: NETWORK_ERROR and
 * PAY_MARKET_IAP are both 0, RESULT_IOERROR and BREAKAUDITIONS are both -1, and PAY_TIMECARD and
 * MENU_ABOUT are both 4. A switch that handles codes from different groups therefore cannot tell
 * such pairs apart. New codes need a value that is not already used by any constant checked in the
 * same handler.
 */
package com.raltadex.accentz2.util;

public class CommConstants {
	
	/**网络不正常*/
	public final static int NETWORK_ERROR=0;
	
	/**分享内容*/
	public final static String SHARE_CONTENT="我正在使用【SpeakApp】软件练习口语发音，我现在听起来像老外:-！你也来试试)\nwww.speakapp.example";
		
	/** 链接广告图片数组 */
    public final static String[] AD_IMAGE_LINKS = {
            "http://image.speakapp.example/animation1/images/1.png",
            "http://image.speakapp.example/animation2/images/2.png",
            "http://image.speakapp.example/animation3/images/3.png",
            "http://image.speakapp.example/animation1/images/1.png"};
    
    //listview返回status
    /**下载成功*/
    public final static int RESULT_SUCCESS=1;//下载成功
    
    /**下载失败,io异常*/
    public final static int RESULT_IOERROR=-1;//下载失败,io异常
    
    /**
     * 2, kept separate from RESULT_SUCCESS, which is 1, so both success codes can share a handler.
     */
    public final static int DOWNLOAD_SUCCESS=2;//下载成功
    
    public final static int DOWNLOAD_ERROR=3;//下载失败
    
    public final static int MENU_ABOUT=4;//关于
    
    public final static int MENU_HELP=5;//帮助
    
    public final static int MENU_UPDATE=6;//更新
    
    public final static int SELECT_NEWLESSON=7;//选择新课程
    
    public final static int REFESH_DISPLAYMODEL=8;//付费成功刷新显示模式
    
    public final static int BACK_HOME=9;//回到首页
    
    public final static int HELP=10;//使用帮助
    
    public final static int HELP_INTRODUCE=11;//介绍
    
    public final static int HELP_ACTIVATE=12;//激活，更新课程
    
    public final static int HELP_FUNCTION=13;//口语交际总说

    public final static int HELP_FUNCTION_1=14;//口语交际使用说明
    
    public final static int HELP_FUNCTION_2=15;//口语百发百中使用说明
    
    public final static int HELP_FUNCTION_3=16;//语音自然拼读使用说明
    
    public final static int USE_INTRODUCE=17;//介绍
    
    /**
     * 26 falls between CHECK_BREAKPOINT_DOWNLOAD (25) and CREATE_ORDER_SUCCESS (27), not after
     * USE_INTRODUCE (17).
     */
    public final static int CLOSE_PROGRESSDIALOG=26;//关闭初始化的progressdialog
    
    /**文件解压成功*/
    public final static int DOWN_FILE_SUCCESS=19;//文件错误  file_download_success
    
    /**文件解压失败或出错*/
    public final static int DOWN_FILE_ERROR=20;//文件错误  file_download_failed
    
    /**
     * 21, next after DOWN_FILE_SUCCESS (19) and DOWN_FILE_ERROR (20); it means no unzip was
     * needed.
     */
    public final static int DOWN_FILE_DONE=21;//文件已存在,无文件解压操作
    
    /**
     * 22 reports unzip progress, despite the download wording in the name.
     */
    public final static int UPDATE_DOWNLOAD_PROGRESS=22;//更新解压进度
    
    public final static int START_DOWNLOAD=23;//开始下载
    
    public final static int CHECK_DOWNLOAD=24;//检查下载
    
    public final static int CHECK_BREAKPOINT_DOWNLOAD=25;//断点续传下载
    
    
	/**最大500错误*/
	public final static int BREAKAUDITIONS=-1;
	
	/**
	 * 43, one above STOP_DOWNLOAD (42) and one below STORAGE_NOT_ENOUGH (44).
	 */
	public final static int NO_SDCARD=43;//找不到sdcard
	
	public final static int STOP_DOWNLOAD=42;//终止下载后续课程

	/**
	 * ProtocolException, MalformedURLException, SERVER_FILE_NOTFOUND and IOException all equal 46,
	 * so a receiver handles them as one case. The names ProtocolException and IOException shadow
	 * the exception classes of the same name within this class.
	 */
	public final static int ProtocolException=46;//文件资源不存在
	
	public final static int MalformedURLException=46;
	
	public final static int SERVER_FILE_NOTFOUND = 46;//服务器文件不存在
	
	/**
	 * 45 marks a preinstall package download, next to the error codes 43, 44 and 46.
	 */
	public final static int DOWNLOAD_PREINSTALL_PACKAGE = 45;//下载预装包
	
	public final static int IOException=46;
	
	public final static int STORAGE_NOT_ENOUGH = 44;//存储空间不足
	
	
	//支付方式选择
	/**通过手机市场进行支付*/
	public final static int PAY_MARKET_IAP=0;
	
	/**支付宝支付*/
	public final static int PAY_ALIPAY=1;
	
	/**移动支付*/
	public final static int PAY_MOBILE=2;
	
	/**SN支付*/
	public final static int PAY_SN=3;
	
	/**时间卡支付 */
	public final static int PAY_TIMECARD=4;
	
	/**购买连续包月*/
	public final static int BUY_MONTH_USER=5;
	
	/**
	 * 39, just below BACK_FROM_RESULT (40) and CLICK_MORE_RESULT (41).
	 */
	public final static int CHECK_PAY_ERROR=39;//国际支付验证异常

	/**分享页返回结果视图判断*/
	public final static int BACK_FROM_RESULT=40;
	
	/**点击了更多按钮*/
	public final static int CLICK_MORE_RESULT=41;
	
	
	//MOODLE单元测试使用
	
	/**MOODLE获取题*/
	public final static int GET_TITTLE_SUCCESS=31;
	
	/**MOODLE题目为空*/
	public final static int GET_TITTLE_ERROR=32;
	
	/**地址没产品*/
	public final static int GET_TITTLE_ERROR_SERVER=0x1010;
	
	 /**书籍办理产证购买*/
	public final static int BOOK_PAY=33;
	
	/**通过课程进入教材*/
	public final static int TURN_TO_LESSON=34;
	
	/**书籍办理产证购买成功*/
	
	public final static int BOOK_PAY_SUCCESS=35;
	/**课程购买成功*/
	public final static int LESSON_PAY=36;
	
	/**课程未创建*/
	public final static int LESSON_NOT_CREATE=38;

	/**课程未购买*/
	public final static int LESSON_NOT_PAY=37;


	//国际支付
	/**产品列表查询成功*/
	public final static int GET_PRODUCTLIST_SUCCESS=29;
	/**产品列表查询失败*/
	public final static int GET_PRODUCTLIST_ERROR=30;
	
	/**订单创建成功*/
	public final static int CREATE_ORDER_SUCCESS=27;
	
	/**订单创建失败*/
	public final static int CREATE_ORDER_ERROR=28;
	
}
