/*
 * Shows the report after a homework word list is practised and sends the student onward. initData
 * reads the counts, the result object and the homework's word lists from the launching Intent,
 * marks the current list done in that shared list, and counts the lists still open; those counts
 * pick the message and the button label. When no words remain, it first saves a score record. The
 * main button, the retry link and the back arrow either start WordDanciHomeWork again or finish.
 * isNextCibiao, set only when moving on, stops onDestroy from posting its EventBusMode event.
 */
package com.raltadex.accentz2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.HwWordFinish;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 作业词表完成的时候的成绩报告界面
 */
public class WordHwFinishActivity extends AccentZBaseActivity implements OnClickListener {

	private TextView tv_word_hw1;
	private Button btn_word_finins;
	private TextView tv_word_hw2;
	private TextView tv_word_hw3;
	private TextView tv_word_hw4;
	private ImageView iv_help;
	/**
	 * Never changed here; the retry link passes it on.
	 */
	private boolean isOpenSpeak = true;
	private int mCountRightWords;
	private int mCountWrongWords;
	private String mString;
	private String mCountTimes;
	private int mCountWords;
	private int mOtherWords;
	private TextView prictice_start_leanrn_again;
	private TextView bt_learning_run_cuowuhuigu;
	private ImageView work_count_title_back;
	/**
	 * Index into allNuFinishWordlist of the homework being worked; saveCibiaoHomeWork reads from
	 * it and every relaunch passes it on.
	 */
	private int CurrentHomeWorkIndex;
	private List<HWLessonDownLoad> allNuFinishWordlist;
	private HwWordFinish hwWordfinish;
	/**
	 * Number of lists whose greyMarker is still "0" after the current list has been marked.
	 */
	private int noComple;
	/**
	 * Set just before relaunching practice, so onDestroy can tell moving on apart from leaving.
	 */
	private boolean isNextCibiao=false;
	private HWLessonDownLoad CurrtWordListHw;
	private String mWrongWordIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordhwfinish);
		findView();
		initData();
	}
	private void initData() {
		
		final Intent intent=getIntent();
		// Wrong-word ids, forwarded unchanged to AddWordToBook by the review link.
		mWrongWordIds=intent.getStringExtra("wordIds");
		//当前在作业的下标
		CurrentHomeWorkIndex=intent.getIntExtra("CurrentHomeWorkIndex", 0);
		//传过来的标识-1
		mString=intent.getStringExtra("mCountWords");
		System.out.println("57============传过来的CurrentHomeWorkIndex  error========="+CurrentHomeWorkIndex);
		//关键是错误数
		mCountWrongWords=Integer.valueOf(intent.getStringExtra("error"));
		mCountTimes=Commutil.msecToSec(intent.getStringExtra("useTime"));
		mCountWords = Integer.valueOf(intent.getStringExtra("totalCoutnt"));
		mOtherWords = Integer.valueOf(intent.getStringExtra("mTypeRightCount"));
		
		//传过来的hwWordFinish
		hwWordfinish =(HwWordFinish) intent.getSerializableExtra("HwWordFinish");
		System.out.println("传过来的hwWordfinish"+hwWordfinish);
		//传过来的本词表
		CurrtWordListHw = (HWLessonDownLoad) intent.getSerializableExtra("CurrtWordListHw");
		//整个作业集合
		allNuFinishWordlist = (List<HWLessonDownLoad>) intent.getSerializableExtra("allNuFinishWordlisthw");
		//把此词表变成gray=1
		noComple = getNoComWordList(allNuFinishWordlist,CurrtWordListHw);

		// hwWordfinish must be non-null; a noPracticeWord of 0 means no word in this list is left.
		if(hwWordfinish.noPracticeWord==0){
			saveCibiaoHomeWork();
			//传过来剩下的词表个数为0，则显示这个
			if(noComple==0){
				tv_word_hw1.setText("您已完成当前作业所有词表，快去作业列表看看其他作业吧！");
				btn_word_finins.setText("返回作业列表");
			}else{
				// The index advances only after saveCibiaoHomeWork has used the old value; for
				// example, the record is saved for entry 2 and index 3 is passed on.
				if(mString.equals("-1")){
					CurrentHomeWorkIndex++;}
				tv_word_hw1.setText("您已完成当前词表，还有"+noComple+"个词表，请点击下一练习完成其他词表！");
				btn_word_finins.setText("下一个练习");
			}
		}else{
			tv_word_hw1.setText("您已完成"+hwWordfinish.completeWord+"个单词，当前词表还有"+hwWordfinish.noPracticeWord+"个单词，请点击继续学习完成词表！");
			btn_word_finins.setText("继续学习");
			}
		
		tv_word_hw2.setText("错误率："+hwWordfinish.errorRate);
		tv_word_hw3.setText("掌握度："+hwWordfinish.mastery);
		tv_word_hw4.setText("累计分数："+hwWordfinish.addScore);
		// Colour runs from the offset to the end: 4 skips the four-character label of the first
		// two lines and 5 the five-character label of the last, so only the values turn red.
		setTextviewColor(tv_word_hw2, 4,Color.RED);
		setTextviewColor(tv_word_hw3, 4,Color.RED);
		setTextviewColor(tv_word_hw4, 5,Color.RED);
		btn_word_finins.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View arg0) {
			//如果当前未完成的单词个数为0
			if(hwWordfinish.noPracticeWord==0){
				//还有词表
				if(noComple!=0){
					isNextCibiao = true; //如果跳下一词表的时候,就改成true
					//进入下一个词表,mCountWords传值-1，在WordDanciHomeWork判断
					System.out.println("传过去的index====="+CurrentHomeWorkIndex);
					Intent intent = new Intent();
					intent.setClass(WordHwFinishActivity.this,
							WordDanciHomeWork.class);
					// Every path that relaunches practice from this button sends "-1", the marker
					// initData checks when this screen comes back.
					intent.putExtra("mCountWords", "-1");
					intent.putExtra("isOpenSpeak", true);
					intent.putExtra("allNuFinishWordlist",  (Serializable)allNuFinishWordlist);
					intent.putExtra("CurrentHomeWorkIndex", CurrentHomeWorkIndex);
					startActivity(intent);
					finish();
				}else{//finish作业
					finish();
				}
			
			}else{//如果未完成个数大于0个
				
				// Words remain, so this relaunches with the same extras as the next-list path, and
				// the flag keeps onDestroy from posting.
				isNextCibiao = true; //如果跳下一词表的时候,就改成true
				Intent intent = new Intent();
				intent.setClass(WordHwFinishActivity.this,
						WordDanciHomeWork.class);
				intent.putExtra("mCountWords", "-1");
				intent.putExtra("isOpenSpeak", true);
				intent.putExtra("allNuFinishWordlist", (Serializable)allNuFinishWordlist);
				intent.putExtra("CurrentHomeWorkIndex", CurrentHomeWorkIndex);
				startActivity(intent);
				finish();
			}
		}
	});
		iv_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WordHwFinishActivity.this,HelpWordHwAct.class));
			}
		});
		work_count_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The label set in initData serves as the state here: only the continue label
				// leads to the warning dialog, and any other label finishes at once.
				if(btn_word_finins.getText().toString().equals("继续学习")){
					showTishiDilog();
				}else{
					finish();
				}
				
			}
		});

	}
	
	private void showTishiDilog() {
		// Back and outside touches cannot close it, so the student must pick: one button only
		// dismisses it, while the other dismisses it and finishes the activity.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.home_work_danci_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Button quxiao = (Button) dialog.findViewById(R.id.quxiao);
		Button queding = (Button) dialog.findViewById(R.id.queding);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText("您还没有完成词表，再次点击进入词表时会继续完成剩下的单词。");

		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				finish();
			}
		});
		dialog.show();
	}
	private void saveCibiaoHomeWork() {
		// 保存练习完的作业
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		Calendar cal=Calendar.getInstance();
		Date date=cal.getTime();
		// Fixed values for this word-list record: type "20", an empty score, the result string
		// SCORE:1;VOICE:ALL,0 and isUpload 1; only the points come from hwWordfinish.
		String type = "20";
		String time_start = sdf.format(date);
		String hw_score = ""; // 作业成绩
		String result = "SCORE:" + 1 + ";" + "VOICE:ALL," + 0;
		int add_score = hwWordfinish.addScore;//积分分数
		String word_ids = "";
		String remark = "";
		int isUpload = 1;
		// bookId and lessonId must parse as longs; the last-but-one argument joins the student id
		// and the domain with a slash.
		DatabaseUtil.saveStudentScore(getDatabase(), WordHwFinishActivity.this,
				Long.parseLong(allNuFinishWordlist.get(CurrentHomeWorkIndex).bookId),
				Long.parseLong(allNuFinishWordlist.get(CurrentHomeWorkIndex).lessonId),
				allNuFinishWordlist.get(CurrentHomeWorkIndex).bookName,
				allNuFinishWordlist.get(CurrentHomeWorkIndex).lessonName, hw_score, add_score,
				result, time_start, type,
				word_ids, remark,AccentZSharedPreferences.getStuId(this)+"/"+AccentZSharedPreferences.getDomain(this),isUpload);
	
	}
	/**
	 * 把传过来的词表置为已完成gray=1,获取剩下未完成的个数
	 * @param allNuFinishWordlist2
	 * @param currtWordListHw2
	 */
	private int getNoComWordList(List<HWLessonDownLoad> allNuFinishWordlist2,
			HWLessonDownLoad currtWordListHw2) {
		// First pass greys every entry whose lessonId equals the current list's, duplicates
		// included; second pass counts entries still "0". Example: markers 0,0,1 with the current
		// list first become 1,0,1, so the result is 1.
		int noComple=0;
		for (int i = 0; i < allNuFinishWordlist2.size(); i++) {
			if(currtWordListHw2.lessonId.equals(allNuFinishWordlist2.get(i).lessonId)){
				allNuFinishWordlist2.get(i).greyMarker="1";
			}
		}
		for (int i = 0; i < allNuFinishWordlist2.size(); i++) {
			if(allNuFinishWordlist2.get(i).greyMarker.equals("0")){
				noComple++;
			}
			System.out.println("传过来的词表名称====="+allNuFinishWordlist2.get(i).lessonName);
		}
		return noComple;
	}
	/**
	 * Recolours from start to the end of the view's current text, so the text must be set before
	 * this is called.
	 */
	private void setTextviewColor(TextView tv,int start,int color){
		String content = tv.getText().toString();
		Commutil.setSomeTextColorToRed(tv,content 
				, start,content.length(),color);
	}

	private void findView() {
		iv_help = (ImageView) findViewById(R.id.iv_help);
		tv_word_hw1 = (TextView) findViewById(R.id.tv_word_hw1);
		tv_word_hw2 = (TextView) findViewById(R.id.tv_word_hw2);
		tv_word_hw3 = (TextView) findViewById(R.id.tv_word_hw3);
		tv_word_hw4 = (TextView) findViewById(R.id.tv_word_hw4);
		btn_word_finins = (Button) findViewById(R.id.btn_word_finins);
		bt_learning_run_cuowuhuigu = (TextView) findViewById(R.id.bt_learning_run_cuowuhuigu);
		prictice_start_leanrn_again = (TextView) findViewById(R.id.prictice_start_leanrn_again);
		work_count_title_back = (ImageView) findViewById(R.id.work_count_title_back);
		// The retry and review links share the activity's own onClick, while the other views use
		// anonymous listeners.
		prictice_start_leanrn_again.setOnClickListener(this);
		bt_learning_run_cuowuhuigu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_learning_run_cuowuhuigu:		
			//若点击显示错误重点回顾
			startActivity(new Intent(this,AddWordToBook.class).putExtra("PricticeResultWordIds", mWrongWordIds));
			break;
		case R.id.prictice_start_leanrn_again:
			//若点击再学一遍
			Intent intent = new Intent();
			intent.setClass(WordHwFinishActivity.this,
					WordDanciHomeWork.class);
			//mCountWords当前词表	+mOtherWords题型个数
			int wordss = mCountWords+ mOtherWords;
			MyLog.i("mCourseCount", String.valueOf(wordss)+"过去的的");
			intent.putExtra("mCountWords", String.valueOf(wordss));
			intent.putExtra("isOpenSpeak", isOpenSpeak);
			
			intent.putExtra("allNuFinishWordlist", (Serializable)allNuFinishWordlist);
			intent.putExtra("CurrentHomeWorkIndex", CurrentHomeWorkIndex);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end pair with onPause, so each visit is counted once by the analytics
		// agent.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Posts EventBusMode "3" on every close except one that relaunches practice.
		if(!isNextCibiao){
			EventBus.getDefault().post(new EventBusMode("3"));
		}
		super.onDestroy();
	}
}
