/*
 * Shows one dubbing record with its player, praise count, star rating, actor roles and a
 * horizontal list of the same user's other voices. Each resume or refresh resets the screen and
 * requests the record by `item.id`. Network replies come back to `onNetSuccess` keyed by a request
 * tag: the record reply fills the views and copies values into `item`, then asks for the user's
 * voice list. Tapping play asks for a transcoded video URL and starts a lazily found `VideoView`.
 * `pausePlayer` and `pausePlay` tear the player down so the next tap builds it afresh. When `type`
 * is 1, leaving the screen returns a list of count snapshots to the caller.
 */
package com.raltadex.accentz2.plaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.raltadex.accentz2.adapter.HisVoiceAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoDetailsAcitivty extends BaseActivity implements View.OnClickListener, HisVoiceAdapter.OnItemClickLitener{

    TextView tv_userZan;
	TextView tv_userName;
	TextView tv_userInfo;
	TextView tv_userCreateTime;
	ProgressBar prog = null;
	RoundImageView iv_userIcon;
	RecyclerView hls_listView;
	MediaController mc;
	RatingBar rb_num;
	int chooiceIndex;
	TextView tv_DubingRole,tv_waitDubingRole;
	LinearLayout ll_defult;
	RelativeLayout rl_player;
	TextView tv_comment,tv_title,tv_jia1;
	ImageView  btn_player;
	VideoView  iv_player;
	ScrollView scv_view;
    int type=0;
	LinearLayout ll_DubingRole;
	RelativeLayout ll_WaitDubingRole;
	ImageView iv_bg_player;
	/**
	 * Text snapshots of the comment and praise counts, read from the views when a result entry is
	 * built.
	 */
	String parims=null;	
	String comment=null;
	/**
	 * Latest user voice list response; adapter positions in `onItemClick` index into its `data`.
	 */
	PlazeBean hisBean;
	TextView tv_more;
	/**
	 * Record passed in through the intent. It is overwritten with the current record's values, so
	 * sharing, the comment screen and later requests all use whichever record is on display.
	 */
	VoiceItem item;
	/**
	 * Id sent for transcoding when play is tapped; it stays null until a record has loaded or been
	 * picked.
	 */
	String playId;
	CommentListBean.CommentItem sendItem;
	
	/**
	 * Record currently displayed. It is null until the first record reply or pick, which the click
	 * handlers guard against.
	 */
	PlazeBean.VoiceItemMore itemMore;
	
	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText(item.cname);
		findViewById(R.id.upload_lessons).setOnClickListener(this);
		ll_defult = (LinearLayout) findViewById(R.id.ll_defult);
		tv_jia1 = (TextView) findViewById(R.id.tv_jia1);// 点赞后的 动画显示
		scv_view = (ScrollView) findViewById(R.id.sv_scrol);
		tv_comment=(TextView)findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		rb_num=(RatingBar) findViewById(R.id.rb_num);
		prog=(ProgressBar) findViewById(R.id.secondBar);
		findViewById(R.id.tv_some_voice).setOnClickListener(this);
		tv_userName=(TextView) findViewById(R.id.tv_userName);
		iv_userIcon=(RoundImageView) findViewById(R.id.iv_userIcon);
		tv_userZan=(TextView) findViewById(R.id.tv_zan);
		tv_userZan.setOnClickListener(this);
		
		iv_bg_player=(ImageView) findViewById(R.id.iv_bg_player);
		findViewById(R.id.iv_share).setOnClickListener(this);
		tv_userInfo=(TextView) findViewById(R.id.tv_userInfo);
		tv_userCreateTime=(TextView) findViewById(R.id.tv_userCreateTime);
		hls_listView=(RecyclerView) findViewById(R.id.hls_listView);
		// Horizontal layout, so the user's other voices scroll sideways in a single row.
		LinearLayoutManager manager = new LinearLayoutManager(CoDetailsAcitivty.this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hls_listView.setLayoutManager(manager);
		btn_player=(ImageView) findViewById(R.id.iv_player_button);// 播放视频的按钮
		rl_player=(RelativeLayout) findViewById(R.id.rl_player);//中间rootlayout
		btn_player.setOnClickListener(this);
		tv_more=(TextView) findViewById(R.id.tv_more);
		
		tv_DubingRole=(TextView) findViewById(R.id.tv_DubingRole);
		ll_DubingRole=(LinearLayout) findViewById(R.id.ll_DubingRole);
		tv_gotuCo=(TextView) findViewById(R.id.tv_gotuCo);
		
		tv_waitDubingRole=(TextView) findViewById(R.id.tv_waitDubingRole);
		ll_WaitDubingRole=(RelativeLayout) findViewById(R.id.ll_WaitDubingRole);
		
		tv_more.setOnClickListener(this);
		tv_gotuCo.setOnClickListener(this);
		
	}
	TextView tv_gotuCo;
	
	@Override
	public void initBundleData() {
		item=(VoiceItem) getIntent().getSerializableExtra("data");	
		type=getIntent().getIntExtra("type", 0); //0 不用带data返回页面 1 需要返回 页面带上data
	}

	@Override
	public void initData() {
		
	}
	/**
	 * Sends a one-element body holding the record id; the reply is handled under the same tag in
	 * `onNetSuccess`.
	 */
	public void initFindCoData(VoiceItem item) {
		LinkedList<String> bodyList=new LinkedList<String>();
		bodyList.add(item.id);
		requestGetNetData("findDubbingRecordForPhoneCo",bodyList);
	}
	
	//视频方法
	private  void flv2Mp4(String playId) {
		// An empty or null id is possible here before any record has loaded, so a network toast is
		// shown instead of sending a request.
		if (TextUtils.isEmpty(playId)) {
			ToastUtils.show(this, "数据加载异常，请检查网络");
		}else {
			LinkedList<String> body = new LinkedList<String>();
			body.add(playId);
			// On success the reply's `data` field is the playable URL, and the
			// `dubbingTranscodingForPhone` branch passes it to `player`.
			requestGetNetData("dubbingTranscodingForPhone", body );
		}
	}
	
	/**
	 * Body order is user id, domain, then the fixed string "0". The reply replaces the adapter of
	 * the horizontal list.
	 */
	private void requestHisVoice(PlazeBean.VoiceItemMore temp) {
		LinkedList<String> bodyList=new LinkedList<String>();
		bodyList.add(temp.dubbingUserId);
		bodyList.add(temp.domain);
		bodyList.add("0");
		requestGetNetData("queryHisVoiceForPhone",bodyList);
	}
	private void requestCoRole() {
		LinkedList<String> bodyList=new LinkedList<String>();
		bodyList.add(item.id);
		requestGetNetData("findHasDubbingActords",bodyList);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_user_voice_co);
	}

	/**
	 * Fades the floating view from almost transparent to opaque over 1000 ms. At the end it hides
	 * that view again and gives the praise label the pressed icon. The user's voice list is also
	 * requested again.
	 */
	private void priser(final BaseActivity act, final TextView tv_src,final TextView tv_visibility) {
		tv_visibility.setVisibility(View.VISIBLE);
		// 透明度动画效果
		AlphaAnimation anim = new AlphaAnimation(0.01f, 1f);
		anim.setDuration(1000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_visibility.setVisibility(View.INVISIBLE);
				// Bounds must be set by hand because `setCompoundDrawables` draws with the
				// drawable's own bounds.
				Drawable able=act.getResources().getDrawable(R.drawable.zan_pressed);
				able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
				tv_src.setCompoundDrawables(null, able, null, null);
			}
		});
		tv_visibility.startAnimation(anim);
		requestHisVoice(itemMore);
	}
	/*
	 * 默认第一个音频详情
	 */
	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("findDubbingRecordForPhoneCo")) {
			PlazeBean bean1=null;
			try {
				// A parse failure is swallowed and leaves `bean1` null, which the next check
				// reports with a toast.
				bean1=gson.fromJson(result, PlazeBean.class);
			}catch (Exception e) {
			}
			if (null==bean1 || bean1.data.isEmpty()) {
				Toast.makeText(getApplicationContext(), "数据有些异常请稍后重试", Toast.LENGTH_SHORT).show();
			}else {		
				// Only the first record in the reply is shown.
				itemMore=bean1.data.get(0);
				
				GlideUtils.loadImage(GlideUtils.getRequestManager(CoDetailsAcitivty.this),itemMore.headPortraitUrl,iv_userIcon);
				playId=bean1.data.get(0).id;
				GlideUtils.loadImage(GlideUtils.getRequestManager(CoDetailsAcitivty.this),replaceShareUrlStr(bean1.data.get(0).imgUrl,"_big.jpg"),iv_bg_player);
				tv_comment.setText(itemMore.messageNum);
				tv_userZan.setText(""+itemMore.praiseNum);
				int num=Integer.parseInt(itemMore.praiseNum);
				// Counts of 1000 and up are shown divided and truncated, with a unit added: 1500
				// shows "1千", 23456 shows "2万".
				if (num<1000) {
					tv_userZan.setText(""+itemMore.praiseNum);
				}else if(num<10000 && num >=1000 ){
					tv_userZan.setText(""+Integer.valueOf(num/1000)+"千");
				}else {
					tv_userZan.setText(""+Integer.valueOf(num/10000)+"万");
				}
				tv_userName.setText(itemMore.cname);
				tv_userInfo.setText(itemMore.userName+"  "+itemMore.className);
				tv_userCreateTime.setText(itemMore.createTime);
				rb_num.setRating(DubbingUtil.getStarsByFloatScore(itemMore.score));
				tv_title.setText(itemMore.cname);
				
				// Copying into `item` keeps the share window, the comment screen and back
				// navigation in step with the loaded record.
				item.id=itemMore.id;
				item.className=itemMore.className;
				item.praiseNum=Integer.parseInt(itemMore.praiseNum);
				item.messageNum=Integer.parseInt(itemMore.messageNum);
				item.createTime=itemMore.createTime;
				item.videoUrl=itemMore.videoUrl;
				item.urlPath=itemMore.urlPath;//音频地址
				item.actorName=itemMore.actorName;//音频角色
				item.dubbingInfoId=itemMore.dubbingInfoId;
				item.shareIcon=itemMore.imgUrl;
				item.cname=itemMore.cname;// 标题
				item.realName=itemMore.userName;
				item.dubbingUserId=itemMore.dubbingUserId;
				//如果已配人就显示角色名字
				try {
					// Joins the comma-separated names one per line, for example "A,B" becomes
					// "A\nB". An empty string gives one empty element and hides the block. A
					// failure inside the try leaves the block's visibility as it was.
					String[] actorsNames=itemMore.actorName.split(",");
					String txt="";
					for (int i = 0; i < actorsNames.length; i++) {
						txt+=actorsNames[i];
						if (i !=actorsNames.length-1) {
							txt+="\n";
						}
					}
					if (!txt.equals("")) {
						ll_DubingRole.setVisibility(View.VISIBLE);
						tv_DubingRole.setText(txt);
					}else {
						ll_DubingRole.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					
				}
				//如果是约配就显示待配的角色
				if (item.isInvited==1) {
					try {
						if (!itemMore.actorNameNo.equals("")) {
							
							String[] actorsNamenos=itemMore.actorNameNo.split(",");
							String txtno="";
							for (int i = 0; i < actorsNamenos.length; i++) {
								txtno+=actorsNamenos[i];
								if (i !=actorsNamenos.length-1) {
									txtno+="\n";
								}
							}
							if (!txtno.equals("")) {
								ll_WaitDubingRole.setVisibility(View.VISIBLE);
								tv_waitDubingRole.setVisibility(View.VISIBLE);
								tv_waitDubingRole.setText(txtno);
							}else {
								ll_WaitDubingRole.setVisibility(View.GONE);
								tv_waitDubingRole.setVisibility(View.GONE);
							}
									
						}
					} catch (Exception e) {
					
					}
				}
				
				requestHisVoice(itemMore);
			}
		}else if (tag.equals("queryHisVoiceForPhone")) {
			try {
				hisBean=gson.fromJson(result, PlazeBean.class);
			} catch (Exception e) {
			}
			if (hisBean ==null) {
				Toast.makeText(getApplicationContext(),  "服务器数据有点异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}else {
			    // A new adapter is built for every reply, with this activity as its click
			    // listener.
			    HisVoiceAdapter hisAdapter=new HisVoiceAdapter(CoDetailsAcitivty.this);
				hisAdapter.setListData(hisBean.data);
				hisAdapter.setOnItemClickLitener(CoDetailsAcitivty.this);
				hls_listView.setAdapter(hisAdapter);
				// The "more" link appears only when at least six voices came back; fewer than six
				// hides it.
				if (hisBean.data.size()<6) {
					tv_more.setVisibility(View.GONE);
				}else {
					tv_more.setVisibility(View.VISIBLE);
				}
			}
		}else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj=new JSONObject(result);
				int resultCode=obj.optInt("result");
				// Only a result of 1 counts as a new praise: it shows the server's new count and
				// plays the animation. Any other value shows the already-praised toast.
				switch (resultCode) {
				case 1:
					JSONObject subObj=obj.optJSONObject("data");
					int praiseNum=subObj.optInt("praiseNum");
					tv_userZan.setText(praiseNum+"");
					priser(CoDetailsAcitivty.this, tv_userZan, tv_jia1);
					break;

				default:
					ToastUtils.show(this, "你已经赞过了");
					break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else  if (tag.equals("dubbingTranscodingForPhone")) {
			String videoUrl = "";
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				// Any result other than 1 leaves the URL empty, which leads to the error toast
				// below.
				if (resultCode == 1) {
					videoUrl=	obj.optString("data");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(videoUrl)) {
			ToastUtils.show(this, "视频地址请求出错,请稍后重试");
			}else {
			// The cover layout is hidden so the video shows through; `pausePlay` makes it visible
			// again.
			rl_player.setVisibility(View.GONE);
			player( videoUrl);
		    }
		}
	}

	@Override
	public void onNetError(String tag, HttpException e, String message) {
		if (tag.equals("ifHasPraiseTodayForPhone")) {			
			ToastUtils.show(this, "网络异常，点赞失败");
		}else {
			ToastUtils.show(this, "网络异常，请重试");
		}
	}

	/**
	 * Puts the praise icon back to its normal state and scrolls to the top before reloading. It
	 * runs from `onResume`, so every return to this screen fetches the record again.
	 */
	private void refreshData() {
		Drawable able=getResources().getDrawable(R.drawable.zan_normal);
		able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
		tv_userZan.setCompoundDrawables(null, able, null, null);
		scv_view.scrollTo(0, 0);
		initFindCoData(item);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			onBackPressed();
			break;
		// Playback is stopped first because the reload can change what `playId` points to.
		case R.id.upload_lessons:// 刷新
			pausePlayer();
			refreshData();
			break;
		case R.id.iv_player_button:// 点击播放
			flv2Mp4(playId);
			break;
		case R.id.iv_share:
			showShareWindows(item);
			break;
		case R.id.tv_zan:
			requestPraise(item.id);
			break;
		
		case R.id.tv_comment:
			pausePlayer();
			Intent intt=new Intent(CoDetailsAcitivty.this,CommendListActivity.class);
			intt.putExtra("data", item);
			startActivity(intt);
			break;
		case R.id.tv_some_voice:
			// Both list screens use request code 99, and `onActivityResult` treats their results
			// the same way.
			if (itemMore!=null) {
				pausePlayer();
				Intent intts=new Intent(CoDetailsAcitivty.this,SameVoiceActivity.class);
				intts.putExtra("data", itemMore);
				intts.putExtra("realName", item.realName);
				startActivityForResult(intts, 99);
			}
			break;
		case R.id.tv_more:
			if (itemMore!=null) {
				pausePlayer();
				Intent more_intt=new Intent(CoDetailsAcitivty.this,HisVoiceActivity.class);
				// The whole displayed record is passed under the key "userId".
				more_intt.putExtra("userId", itemMore);
				more_intt.putExtra("realName", item.realName);
				startActivityForResult(more_intt, 99);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		pausePlayer();
		// Adds a final snapshot of the counts shown now after any snapshots taken by earlier item
		// picks. Because of that order, the last entry in the returned list matches the screen as
		// it was left.
		if(type==1){
			comment=tv_comment.getText().toString();
			parims=tv_userZan.getText().toString();
			mHisTempBean=new PlazeBean.VoiceItemMore();
			mHisTempBean.messageNum=comment;
			mHisTempBean.praiseNum=parims;
			mHisTempBean.createTime=tv_userCreateTime.getText().toString();
			mList.add(mHisTempBean);
			Intent in = getIntent();
			Bundle bundle = new Bundle();
			 bundle.putSerializable("list",(Serializable)mList);
			 in.putExtras(bundle);
			this.setResult(RESULT_OK, in);
		}
		finish();
	}
	
	 private PlazeBean.VoiceItemMore mHisTempBean;
	 private List<PlazeBean.VoiceItemMore> mList = new ArrayList<PlazeBean.VoiceItemMore>();
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		scv_view.scrollTo(0, 0);
		// A null intent, such as from a back press that set no data, leaves the screen as it was
		// apart from the scroll reset.
		if (data != null&&requestCode==99) {
			PlazeBean.VoiceItemMore tempItem=(PlazeBean.VoiceItemMore) data.getSerializableExtra("data");
			
				tv_comment.setText(tempItem.messageNum);
				tv_userZan.setText(tempItem.praiseNum);
				tv_userName.setText(tempItem.cname);
				tv_userInfo.setText(tempItem.userName+"  "+tempItem.className);
				tv_userCreateTime.setText(tempItem.createTime);
				rb_num.setRating(DubbingUtil.getStarsByFloatScore(tempItem.score));
				GlideUtils.loadImage(GlideUtils.getRequestManager(CoDetailsAcitivty.this),replaceShareUrlStr(tempItem.imgUrl,"_big.jpg"),iv_bg_player);
				tv_title.setText(tempItem.cname);
				playId=tempItem.id;
				Drawable able=getResources().getDrawable(R.drawable.zan_normal);
				able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
				tv_userZan.setCompoundDrawables(null, able, null, null);			
				// `changeItemData` points `itemMore` and `item` at the returned record.
				// `pausePlay` only resets the overlay and controller; it does not clear the video
				// view.
				changeItemData(tempItem);
				pausePlay();
				requestHisVoice(tempItem);
			}
		
	} 

	@SuppressLint("NewApi")
	private void player(final String videoUrl ){

		// `pausePlayer` sets this reference to null, so the view is looked up again each time
		// playback starts after a stop.
		if(iv_player==null){
			iv_player = (VideoView) findViewById(R.id.iv_voice_player);
		}
		if( mc==null){
			// The `false` argument leaves out fast-forward and rewind buttons. A new controller is
			// made whenever `pausePlay` has dropped the old one.
			mc = new MediaController(this,false);
			iv_player.setMediaController(mc);
		}
		// The controller stays hidden until buffering shows that playback has begun.
		mc.setVisibility(View.GONE);
		// 设置VideiView的控制条
		mc.setAnchorView(iv_player);
		// 设置VideoView视频播放地址
		iv_player.setVideoURI(Uri.parse(videoUrl));
		// VideoView重新就去焦点
		iv_player.requestFocus();
		// 设置播放按钮不可见

		btn_player.setVisibility(View.GONE);
		// The spinner stays visible until the buffering listener sees a position of at least 2 ms.
		prog.setVisibility(View.VISIBLE);

		// VideoView开始播放视频
		iv_player.start();
		iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pausePlayer();
				ToastUtils.show(CoDetailsAcitivty.this, "视频播放出错，请稍后重试");
				// Returning true marks the error as handled, so `VideoView` shows no dialog of its
				// own and does not fire the completion listener.
				return true;
			}
		});
		iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pausePlayer();
				ToastUtils.show(CoDetailsAcitivty.this, "播放完毕");
			}
		});
		iv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The buffering listener can only be attached once the `MediaPlayer` exists, which
				// is in `onPrepared`.
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {

						if (mc != null) {
							mc.setVisibility(View.GONE);
						}
						// `getCurrentPosition` is in milliseconds, so once playback passes 2 ms
						// the spinner goes away and the controller is shown.
						if (mp.getCurrentPosition()>=2) {
							prog.setVisibility(View.GONE);
							if (mc!=null) {
								mc.setVisibility(View.VISIBLE);
							}
						}

					}

				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the video. `onResume` then reloads the record, and the play
		// button has to be tapped again.
		pausePlayer();
	}
	public void pausePlayer() {
		if (iv_player != null) {
			// The overlay is reset before the view reference is dropped, because `pausePlay` also
			// shows the play button that restarts playback.
			pausePlay();
			iv_player.setOnTouchListener(null);
		    iv_player.setOnClickListener(null);
			iv_player.pause();
			// Setting this to null makes repeated calls from `onPause`, `onDestroy` and the
			// listeners do nothing until `player` runs again.
			iv_player = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pausePlayer();
	
	}
/**
 * Resets only the overlay: it hides the spinner, disables and drops the controller, and shows the
 * cover and play button again. The `VideoView` itself is not touched.
 */
private void pausePlay(){
	prog.setVisibility(View.GONE);
		if(mc!=null){
			mc.setVisibility(View.GONE);
			try {
				mc.setEnabled(false);
			} catch (Exception e) {
			}
			mc=null;
		}
		rl_player.setVisibility(View.VISIBLE);
		btn_player.setVisibility(View.VISIBLE);
	}


	@Override
	public void onItemClick(View view, int position) {
		// Records the counts of the record being left before the picked record replaces them.
		if(type==1){
			comment=tv_comment.getText().toString();
			parims=tv_userZan.getText().toString();
			mHisTempBean=new PlazeBean.VoiceItemMore();
			mHisTempBean.messageNum=comment;
			mHisTempBean.praiseNum=parims;
			mHisTempBean.createTime=tv_userCreateTime.getText().toString();
			mList.add(mHisTempBean);
		}
		// The picked record is shown at once from the list data, and then `initFindCoData` fetches
		// it in full using the id just copied by `changeItemData`.
		PlazeBean.VoiceItemMore hisTempBean=hisBean.data.get(position);	
		tv_comment.setText(hisTempBean.messageNum);
		tv_userZan.setText(hisTempBean.praiseNum);
		tv_userName.setText(hisTempBean.cname);
		tv_userInfo.setText(hisTempBean.userName+"  "+hisTempBean.className);
		tv_userCreateTime.setText(hisTempBean.createTime);
		rb_num.setRating(DubbingUtil.getStarsByFloatScore(hisTempBean.score));
		GlideUtils.loadImage(GlideUtils.getRequestManager(CoDetailsAcitivty.this),replaceShareUrlStr(hisTempBean.imgUrl,"_big.jpg"),iv_bg_player);
		playId=hisTempBean.id;
		tv_title.setText(hisTempBean.cname);
		Drawable able=getResources().getDrawable(R.drawable.zan_normal);
		able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
		tv_userZan.setCompoundDrawables(null, able, null, null);		
		changeItemData(hisTempBean);
		initFindCoData(item);
		pausePlayer();
	
		
	}
	/**
	 * Copies only the id, user, title, icon and name. The other `item` fields keep the previous
	 * record's values until the next record reply overwrites them.
	 */
	private void changeItemData(PlazeBean.VoiceItemMore temp){
		itemMore=temp;
		item.dubbingUserId=temp.dubbingUserId;
		item.id=temp.id;//音频id
		item.cname=temp.cname;// 标题
		item.shareIcon=temp.imgUrl;
		item.realName=temp.userName;
	}
}
