/*
 * Shows a ranking list in one of two modes: a vocabulary ranking (request type "1") or a
 * best-single-score ranking (request type "0"), which is further scoped by class, grade or
 * everyone. The chosen mode and scope are kept in AccentZSharedPreferences, so onCreate restores
 * them and the popup handlers write them before reloading. Every load goes through initData, which
 * runs GetWordRankingMessTask and, in its callback, fills or appends to peopleInfo and binds an
 * adapter to the XListView. A mode or scope switch nulls peopleInfo to force a fresh list,
 * onLoadMore fetches further score pages, and listGeneration makes responses for an abandoned list
 * get ignored.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.BandanScoreAdapter;
import com.raltadex.accentz2.model.OtherPeopleScore;
import com.raltadex.accentz2.task.GetWordRankingMessTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.XListView;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BangDanAcitivity extends Activity implements XListView.IXListViewListener{
	
	
	private ImageView iv_pullorpush_b ;//大标题栏的箭头
	private ImageView iv_pullorpush_s ;//小标题栏的箭头
	private LinearLayout rl_center_btn ;//弹出popupwindow的中间那部分
	private LinearLayout ll_right_btn ;//弹出popupwindow的右边那部分
	private TextView title_b;
	private TextView  title_s;
	private PopupWindow centerTitleWindow;//点击大标题弹出的pop
	private PopupWindow centerRightWindow;//点击小标题弹出的pop
	private XListView my_bandan_info;//排行列表
	private String userId ="";
	private String domain ="";
	private List<OtherPeopleScore> peopleInfo;//排行数据
	/**
	 * bandanadpter serves the vocabulary ranking and bandanadpter_danci the score ranking; a null
	 * bandanadpter_danci tells the next score response to build a new adapter instead of notifying
	 * the old one.
	 */
	private BandanScoreAdapter bandanadpter,bandanadpter_danci;//排行的适配器
	/**
	 * Type arguments sent with every vocabulary request; they are never reassigned.
	 */
	private  String  type1="1",type2="0";
	/**
	 * Page argument sent with every vocabulary request; onLoadMore never pages that mode, so this
	 * value stays fixed.
	 */
	private  String  pagercihui ="12";
	/**
	 * Current score page, starting at 1: onLoadMore raises it, a failed load-more lowers it again,
	 * and every mode or scope switch resets it to 1.
	 */
	private  int pagedanci = 1;
	private Button changer_friend_back;
	private int widthPixels;
	/**
	 * Cleared when a score page returns fewer than 20 entries, and set back to true by the popup
	 * choices.
	 */
	private boolean isCanGetData =true;//控制能否继续加载数据
	private int listGeneration = 0;//每次重新加载列表时递增，用于丢弃旧列表的返回结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_manager_tominute);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Screen width in pixels, handed to every adapter built in initData.
		widthPixels = getWindowManager().getDefaultDisplay().getWidth();
		userId = AccentZSharedPreferences.getStuId(BangDanAcitivity.this);
		domain = AccentZSharedPreferences.getDomain(BangDanAcitivity.this);
		findView();
		initView();
		// Restores the last chosen mode; the scope selector is hidden for the vocabulary ranking
		// because only the score ranking is scoped.
		if(AccentZSharedPreferences.getisCIHUIDAREN(BangDanAcitivity.this)){
			title_b.setText("词汇达人");
			ll_right_btn.setVisibility(View.GONE);
			initData(userId,"1",type2,pagercihui,false);//加载数据单词
		}else{
			title_b.setText("单次最高分");
			ll_right_btn.setVisibility(View.VISIBLE);
			// Stored scope "2" is labelled everyone, "1" by grade, and any other value by class.
			if(AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this).equals("2")){
				title_s.setText("所有人");
			}else if(AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this).equals("1")){
				title_s.setText("按年级");
			}else{
				title_s.setText("按班级");;
			}
			// First score page with the stored scope, loaded as a fresh list so it opens a new
			// generation.
			initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),false);//加载数据单次最高分
			
		}
	}
	  @Override  
	  public void onResume() {  
	      super.onResume();  
	      // Page start/end and resume/pause are reported to the analytics agent in matching pairs.
	      MobclickAgent.onPageStart(getClass().getSimpleName());
		  MobclickAgent.onResume(this);
	  }  
	  public void onPause() {  
	      super.onPause();  
	      MobclickAgent.onPageEnd(getClass().getSimpleName()); 
		  MobclickAgent.onPause(this);
	  } 
	/**
	 * 初始化数据
	 */
	private void initData(String usserid,String Type1,String Type2,String Pager,boolean isPull){
		// A popup choice can trigger this load while either popup is still open, so both are
		// closed first.
		dismissFriendPopupWindowView(centerTitleWindow);
		dismissFriendPopupWindowView(centerRightWindow);
		// Only a fresh list starts a new generation and shows the blocking progress dialog; a
		// load-more request keeps the current generation and relies on the list footer.
		if(!isPull){
		listGeneration++;
		ShowDialogUtil.showProress(this, "榜单信息正在加载");
		}
		final int generation = listGeneration;
		new GetWordRankingMessTask(BangDanAcitivity.this, //加载排行信息
				new OnTaskFinishListener() {

					protected void onGetWordRankingMessTaskResult(
							List<OtherPeopleScore> wordranking) {
						super.onGetWordRankingMessTaskResult(wordranking);
						// Example: page 2 is requested under generation 3, then the user switches
						// scope and the generation becomes 4; the late page-2 response sees 3 != 4
						// and is dropped instead of being appended to the new list.
						if(generation != listGeneration){
							return;
						}
						ShowDialogUtil.closeProgress();
						if(wordranking!=null){
							// In score mode, a page shorter than 20 closes further paging; for
							// example, 20 rows keep it open and 13 rows close it. Vocabulary mode
							// is never paged, so it is not checked.
							if(wordranking.size()<20&&!AccentZSharedPreferences.getisCIHUIDAREN(BangDanAcitivity.this)){
								isCanGetData= false;
							}
							// A null list marks a fresh load, so the response list itself becomes
							// the data; otherwise the page is appended to the list the adapter
							// already holds.
							if(peopleInfo==null){
								Utils.Logs(getClass(), "重新加载数据了~~peopleInfo");
								peopleInfo = wordranking;
							}else{
								peopleInfo.addAll(wordranking);
							}
							// Vocabulary results always get a new adapter. Score results build one
							// adapter after a reset, also storing the mode as score, and later
							// pages only notify it, because it shares the same peopleInfo list
							// that addAll just grew.
							if(bandanadpter_danci==null){
								if (Type1.equals("1")) {
									bandanadpter = new BandanScoreAdapter(BangDanAcitivity.this , peopleInfo , widthPixels,domain,userId,true);
									my_bandan_info.setAdapter(bandanadpter);
								} else {
									AccentZSharedPreferences.setisCIHUIDAREN(BangDanAcitivity.this, false);
									bandanadpter_danci = new BandanScoreAdapter(BangDanAcitivity.this , peopleInfo , widthPixels , domain,userId,false);
									my_bandan_info.setAdapter(bandanadpter_danci);
								}
							}else{
								if (Type1.equals("1")) {
									bandanadpter = new BandanScoreAdapter(BangDanAcitivity.this , peopleInfo , widthPixels,domain,userId,true);
									my_bandan_info.setAdapter(bandanadpter);
								} else {
									bandanadpter_danci.notifyDataSetChanged();
								}
							}
							my_bandan_info.stopLoadMore();
						}else{
							ToastUtils.show(BangDanAcitivity.this, "连接服务器失败~");
							// A failed load-more undoes the increment made in onLoadMore; for
							// example, page 3 fails, pagedanci goes back to 2, and the next
							// load-more asks for page 3 again.
							if(isPull){
								pagedanci--;
							}
							my_bandan_info.stopLoadMore();
						}
					}


				}).execute(usserid,domain, Type1, Type2, Pager);
	}
	/**
	 * 各种监听事件绑定
	 */
	private void initView() {
		// Toggles the scope popup; the small arrow shows the push icon while the popup is open and
		// the pull icon once it closes.
		ll_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (centerRightWindow != null
							&& centerRightWindow.isShowing()) {
						iv_pullorpush_s.setBackgroundResource(R.drawable.s_pull);
						dismissFriendPopupWindowView(centerRightWindow);
					} else {
						iv_pullorpush_s.setBackgroundResource(R.drawable.s_push);
						showRightTitleWindow(v);
					}
				} catch (Exception e) {
				}
			}
		});
		//点击中间那个label
		rl_center_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the mode popup, swapping the large arrow icon in the same way.
				if (centerTitleWindow != null && centerTitleWindow.isShowing()) {
					iv_pullorpush_b.setBackgroundResource(R.drawable.b_pull);
					dismissFriendPopupWindowView(centerTitleWindow);
				} else {
					iv_pullorpush_b.setBackgroundResource(R.drawable.b_push);
					showCenterTitleWindow(v);
				}
				
			}
		});
		changer_friend_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BangDanAcitivity.this.finish();
			}
		});
		           

	}
	/**
	 * 绑定控件
	 */
	private void findView() {
		title_b = (TextView) this.findViewById(R.id.title);
		title_s = (TextView) this.findViewById(R.id.small_title);
		iv_pullorpush_b = (ImageView) this.findViewById(R.id.iv_pullorpush);
		iv_pullorpush_s = (ImageView) this.findViewById(R.id.iv_right_pullorpush);
		rl_center_btn = (LinearLayout) this.findViewById(R.id.rl_center_btn);
		ll_right_btn = (LinearLayout) this.findViewById(R.id.ll_right_btn);
		my_bandan_info = (XListView) this.findViewById(R.id.my_bandan_info);
		changer_friend_back = (Button) this.findViewById(R.id.home_sm);
		// Pull-to-refresh is off, which is why onRefresh is empty; pulling up at the end of the
		// list calls onLoadMore on this activity.
		my_bandan_info.setPullRefreshEnable(false);
		my_bandan_info.setPullLoadEnable(true);
		my_bandan_info.setXListViewListener(this);
	}
	/**
	 * 弹出popupWindow
	 * 
	 * @param view
	 */
	@SuppressLint("InflateParams")
	private void showRightTitleWindow(View view) {
		// A new popup is built each time it opens, replacing the reference held in
		// centerRightWindow.
		View comView = getLayoutInflater().inflate(R.layout.right_title_window1 , null, false);
		centerRightWindow = new PopupWindow(comView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		centerRightWindow.setAnimationStyle(android.R.anim.fade_out);
		centerRightWindow.setOutsideTouchable(true);
		// The background, outside-touchable and focusable settings together let a tap outside
		// close the popup, which fires the dismiss listener set below.
		centerRightWindow.setBackgroundDrawable(new BitmapDrawable());
		centerRightWindow.setOutsideTouchable(true); 
		centerRightWindow.setFocusable(true); 
		Button banji = (Button) comView.findViewById(R.id.banji);
		Button nianji = (Button) comView.findViewById(R.id.nianji);
		Button all_people = (Button) comView.findViewById(R.id.all_people);
		banji.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Each scope choice re-enables paging, but only a scope different from the stored
				// one clears the list; picking the current scope just closes the popup without
				// reloading.
				isCanGetData= true;
				if(!AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this).equals("0")){
					peopleInfo= null;
				}
				AccentZSharedPreferences.setRightllSmallType2(BangDanAcitivity.this, "0");
				title_s.setText("按班级");
				dismissFriendPopupWindowView(centerRightWindow);
				iv_pullorpush_s.setBackgroundResource(R.drawable.s_pull);
				// A cleared list restarts at page 1 with no adapter, so the next response builds a
				// new one.
				if(peopleInfo==null){
					pagedanci = 1;
					bandanadpter_danci=null;
					initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),false);
				}

			}
		});
		nianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCanGetData= true;
				if(!AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this).equals("1")){
					peopleInfo= null;
				}
				AccentZSharedPreferences.setRightllSmallType2(BangDanAcitivity.this, "1");
				title_s.setText("按年级");
				dismissFriendPopupWindowView(centerRightWindow);
				iv_pullorpush_s.setBackgroundResource(R.drawable.s_pull);
				if(peopleInfo==null){
					pagedanci = 1;
					bandanadpter_danci=null;
					initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),false);
				}
			}
		});
		all_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击所有人
				isCanGetData= true;
				if(!AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this).equals("2")){
					peopleInfo= null;
				}
				AccentZSharedPreferences.setRightllSmallType2(BangDanAcitivity.this, "2");
				title_s.setText("所有人");
				dismissFriendPopupWindowView(centerRightWindow);
				iv_pullorpush_s.setBackgroundResource(R.drawable.s_pull);
				if(peopleInfo==null){
					pagedanci = 1;
					bandanadpter_danci = null;
					initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),false);
				}
			}
		});
		try{
			// Drops the popup below the scope button, shifted horizontally by a resource offset.
			centerRightWindow.showAsDropDown(view,getResources().getInteger(R.integer.bangdan_popup_offset),0);
			centerRightWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	
				public void onDismiss() {
					
					iv_pullorpush_s.setBackgroundResource(R.drawable.s_pull);
				}
			});
		}catch(Exception e){
			
		}

	}

	/**
	 * 弹出popupWindow 默认单次最高分
	 * 
	 * @param view
	 */
	@SuppressLint("InflateParams")
	private void showCenterTitleWindow(View view) {
		View comView = getLayoutInflater().inflate(R.layout.center_title_window, null, false);
		centerTitleWindow = new PopupWindow(comView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		centerTitleWindow.setAnimationStyle(android.R.anim.fade_out);
		centerTitleWindow.setOutsideTouchable(false);
		centerTitleWindow.setBackgroundDrawable(new BitmapDrawable());
		centerTitleWindow.setOutsideTouchable(true); 
	    centerTitleWindow.setFocusable(true);
		Button firstBtn = (Button) comView.findViewById(R.id.danci_frist);
		Button cihuisuperBtn = (Button) comView
				.findViewById(R.id.cihui_super_men);
		firstBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title_b.setText("单次最高分");
				dismissFriendPopupWindowView(centerTitleWindow);
				iv_pullorpush_b.setBackgroundResource(R.drawable.b_pull);
				ll_right_btn.setVisibility(View.VISIBLE);
				// Switching from vocabulary to score clears the list; choosing score while already
				// in score mode only closes the popup.
				if(AccentZSharedPreferences.getisCIHUIDAREN(BangDanAcitivity.this)){
					peopleInfo = null;
					isCanGetData = true;
				}
				AccentZSharedPreferences.setisCIHUIDAREN(BangDanAcitivity.this,false);
				if(peopleInfo==null){
					pagedanci = 1;
					bandanadpter_danci = null;
					initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),false);
				}

			}
		});
		cihuisuperBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				title_b.setText("词汇达人");
				dismissFriendPopupWindowView(centerTitleWindow);
				// The scope popup is closed too, because its button is hidden in vocabulary mode.
				dismissFriendPopupWindowView(centerRightWindow);
				iv_pullorpush_b.setBackgroundResource(R.drawable.b_pull);
				ll_right_btn.setVisibility(View.GONE);
				if(!AccentZSharedPreferences.getisCIHUIDAREN(BangDanAcitivity.this)){
					peopleInfo = null;
					isCanGetData = true;
					
				}
				AccentZSharedPreferences.setisCIHUIDAREN(BangDanAcitivity.this,true);
				if(peopleInfo==null){
					// No page reset is needed here, since the vocabulary mode is never paged.
					initData(userId,type1,type2,pagercihui,false);//加载数据单词
				}
			}
		});
		centerTitleWindow.showAsDropDown(view,getResources().getInteger(R.integer.bangdan_popup1_offset),10);
		centerTitleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				iv_pullorpush_b.setBackgroundResource(R.drawable.b_pull);
			}
		});
	}

	/**
	 * 关闭PopupWindow
	 * 
	 * @param addFriendPopupWindow
	 */
	public void dismissFriendPopupWindowView(PopupWindow addFriendPopupWindow) {
		// Accepts null for a popup that has not been created yet; exceptions from dismiss are
		// swallowed.
		if (addFriendPopupWindow != null) {
			try{
				addFriendPopupWindow.dismiss();
			}catch(Exception e){
				
			}
		}
	}

	
	@Override
	public void onRefresh() {
	}
	
	
	@Override
	public void onLoadMore() {
		// Vocabulary mode has no further pages, so only the footer is closed. In score mode the
		// page advances before the check; for example, after a 13-row page has closed paging, each
		// further pull raises pagedanci and only shows the end-of-list toast.
		if(!AccentZSharedPreferences.getisCIHUIDAREN(BangDanAcitivity.this)){
			pagedanci++;
			if(isCanGetData){
				initData(userId,"0",AccentZSharedPreferences.getRightllSmallType2(BangDanAcitivity.this),String.valueOf(pagedanci),true);//加载数据单次最高分
			}else{
				ToastUtils.show(BangDanAcitivity.this, "你已经到最后一条了~");
				my_bandan_info.stopLoadMore();
			}
		}else{
			my_bandan_info.stopLoadMore();
		}
	}
	
	
}
