/*
 * Shows one dubbing record in detail: author, praise count, star rating, cover image, an inline
 * video player and a horizontal strip of that author's other recordings. On each resume it
 * requests the record by the id of the current VoiceItem. The reply fills the views, stores the
 * play id and then requests the author's recordings for the strip. Tapping play checks the network
 * type, requests a playable address for the play id and streams it in the VideoView. Picking a
 * recording from the strip, or one returned from the list screens opened with request code 99,
 * makes it the current record by overwriting both itemMore and item.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.VideoView;

import com.raltadex.accentz2.adapter.HisVoiceAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.CommendListActivity;
import com.raltadex.accentz2.plaza.HisVoiceActivity;
import com.raltadex.accentz2.plaza.SameVoiceActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import net.sourceforge.simcpux.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVoiceNoHeadCoActivity extends BaseActivity implements
		View.OnClickListener ,HisVoiceAdapter.OnItemClickLitener {
	TextView tv_userName, tv_jia1, tv_userInfo, tv_userZan,tv_userCreateTime,tv_more;
	RoundImageView iv_userIcon;
	CommentListBean.CommentItem sendItem;
	RecyclerView hls_listView;
	ScrollView scv_view;
	RatingBar rb_num;
	TextView tv_comment;
	RelativeLayout rl_player;
	VideoView iv_player;
	ImageView iv_bg_player, btn_player;
	MediaController mc;
	/**
	 * Full data of the record on screen. It is null until the first record reply arrives, and
	 * until then the similar-voices and more links do nothing.
	 */
	PlazeBean.VoiceItemMore itemMore;
	/**
	 * Reply of the last author-recordings request; onItemClick indexes its data list by the
	 * adapter position, so it must match the adapter built from it.
	 */
	PlazeBean hisBean;
	/**
	 * Id sent for transcoding when play is tapped; it stays empty until a record is loaded or
	 * picked.
	 */
	String playId;
	ProgressBar prog = null;
	/**
	 * Praise text handed back to the caller. It is filled once, from whatever tv_userZan shows the
	 * first time check, onItemClick or onActivityResult reads it, and never changes after that.
	 * For example, if the first record shows 12 and the user then picks one showing 3, backing out
	 * still returns "12".
	 */
	private String parims = "";
	/**
	 * Record passed in by the caller. changeItemData overwrites its id, author and share fields,
	 * so later refresh, praise, share and comment calls act on the record shown.
	 */
	VoiceItem item;
	LinearLayout ll_defult;
	int chooiceIndex;


	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		ll_defult = (LinearLayout) findViewById(R.id.ll_defult);
		scv_view = (ScrollView) findViewById(R.id.sv_scrol);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);

		rb_num = (RatingBar) findViewById(R.id.rb_num);

		prog = (ProgressBar) findViewById(R.id.secondBar);

		findViewById(R.id.tv_some_voice).setOnClickListener(this);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		iv_userIcon = (RoundImageView) findViewById(R.id.iv_userIcon);
		tv_userZan = (TextView) findViewById(R.id.tv_zan);
		tv_userZan.setOnClickListener(this);
		tv_jia1 = (TextView) findViewById(R.id.tv_jia1);

		findViewById(R.id.iv_share).setOnClickListener(this);

		tv_userInfo= (TextView) findViewById(R.id.tv_userInfo);

		tv_userCreateTime= (TextView) findViewById(R.id.tv_userCreateTime);


		hls_listView = (RecyclerView) findViewById(R.id.hls_listView);

		// The strip scrolls sideways, so the manager is made horizontal before it is attached.
		LinearLayoutManager manager=new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);

		hls_listView.setLayoutManager(manager);

		btn_player = (ImageView) findViewById(R.id.iv_player_button);
		rl_player = (RelativeLayout) findViewById(R.id.rl_player);
		iv_bg_player = (ImageView) findViewById(R.id.iv_bg_player);
		btn_player.setOnClickListener(this);

		tv_more= (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
	}

	@Override
	public void initBundleData() {
		// The caller must put a VoiceItem under "data"; every later record request reads its id.
		item = (VoiceItem) getIntent().getSerializableExtra("data");
	}

	@Override
	public void initData() {

	}

	/**
	 * Asks the server for a playable address of the given record, and onNetSuccess handles the
	 * reply under the same tag. An empty id, as before any record has loaded, only shows a failure
	 * toast.
	 */
	private void flv2Mp4(String playId) {
		if (TextUtils.isEmpty(playId)) {
			ToastUtils.show(this,getString(R.string.get_failed_please_check));
		} else {
			LinkedList<String> body = new LinkedList<>();
			body.add(playId);
			requestGetNetData("dubbingTranscodingForPhone", body);
		}
	}
	/**
	 * Requests the author's recordings for the strip, sending the author id, the domain and "0" in
	 * that order. The reply rebuilds the strip adapter in onNetSuccess.
	 */
	private void requestHisVoice(PlazeBean.VoiceItemMore temp){
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(temp.dubbingUserId);
		bodyList.add(temp.domain);
		bodyList.add("0");
		requestGetNetData("queryHisVoiceForPhone",bodyList);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_user_voice_nohead);
	}

	/**
	 * Plays the plus-one feedback after a successful praise. tv_visibility fades from almost
	 * transparent to opaque over 1000 ms, then is hidden again, and tv_src gets the pressed praise
	 * icon. The strip reload is requested right away, not after the animation.
	 */
	private void priser(final BaseActivity act, final TextView tv_src,
			final TextView tv_visibility) {
		tv_visibility.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0.01f, 1.0f);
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
				Drawable able = act.getResources().getDrawable(R.drawable.zan_pressed);
				// setCompoundDrawables draws a drawable only within bounds set beforehand, so its
				// minimum size is applied first.
				able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
				tv_src.setCompoundDrawables(null, able, null, null);
			}
		});
		tv_visibility.startAnimation(anim);
		requestHisVoice(itemMore);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("findDubbingRecordForPhone")) {
			PlazeBean bean = Commutil.useJsonReader(result,PlazeBean.class);
			// An empty list means no record came back; the views keep their earlier content.
			if (bean.data.isEmpty()) {
				ToastUtils.show(this,getString(R.string.get_failed_please_check));
				return;
			}
			itemMore = bean.data.get(0);
			GlideUtils.loadImage(GlideUtils.getRequestManager(this),itemMore.headPortraitUrl,iv_userIcon);
			// playId is taken from this reply, so play transcodes the record just loaded.
			playId = bean.data.get(0).id;
			
			GlideUtils.loadImage(GlideUtils.getRequestManager(this),replaceShareUrlStr(bean.data.get(0).imgUrl, "_big.jpg"),iv_bg_player);
			tv_comment.setText(itemMore.messageNum);
			tv_userZan.setText(itemMore.praiseNum+"");
			int num=Integer.parseInt(itemMore.praiseNum);
			// The count is shown by magnitude with its unit. For example, 999 shows "999", 2500
			// shows "2千" (2500/1000), and 25000 shows "2万" (25000/10000).
			if(num<1000){
				tv_userZan.setText(""+itemMore.praiseNum);
			}else if(num < 10000 && num >= 1000){
				tv_userZan.setText(""+Integer.valueOf(num / 1000)+"千");
			}else{
				tv_userZan.setText(""+Integer.valueOf(num / 10000)+"万");
			}
			tv_userName.setText(itemMore.cname);
			tv_userInfo.setText(itemMore.userName + "  " + itemMore.className);
			tv_userCreateTime.setText(itemMore.createTime);

			rb_num.setRating(DubbingUtil.getStarsByFloatScore(itemMore.score));
			//获取最新的分享图片
			item.shareIcon=itemMore.imgUrl;
			// The strip is requested only once the record is known, because the request needs its
			// author id and domain.
			requestHisVoice(itemMore);
		} else if(tag.equals("queryHisVoiceForPhone")){
			hisBean = Commutil.useJsonReader(result,PlazeBean.class);
			// Each reply builds a new adapter, which replaces the old strip and its positions.
			HisVoiceAdapter hisAdapter =new HisVoiceAdapter(this);
			hisAdapter.setListData(hisBean.data);
			hisAdapter.setOnItemClickLitener(this);
			hls_listView.setAdapter(hisAdapter);

			// Fewer than six recordings hide the more link, and six or more show it: 5 hides it, 6
			// shows it.
			if(hisBean.data.size() < 6){
				tv_more.setVisibility(View.GONE);
			}else{
				tv_more.setVisibility(View.VISIBLE);
			}
		}
		else if (tag.equals("ifHasPraiseTodayForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				// Result 1 means the praise counted. The new total from data.praiseNum is shown as
				// the raw number, without the 千/万 shortening, and then the animation runs. Any
				// other result shows the already-praised toast.
				switch (resultCode) {
				case 1:
					int praiseNum = obj.optJSONObject("data").optInt(
							"praiseNum");
					tv_userZan.setText("" + praiseNum);
					priser(this, tv_userZan, tv_jia1);

					break;
				default:
					ToastUtils.show(this,getString(R.string.toast_zan_yidian));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("dubbingTranscodingForPhone")) { // mp4视频
			// Only a result of 1 yields an address. A parse error or any other result leaves it
			// empty, which leads to the error toast.
			String videoUrl = "";
			try {
				JSONObject obj = new JSONObject(result);
				int rusltCode = obj.optInt("result");
				if (rusltCode == 1) {
					videoUrl = obj.optString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(videoUrl)) {
				ToastUtils.show(this,getString(R.string.toast_video_url_error));
			} else {
				// The cover overlay is hidden before playback starts; pausePlay shows it again.
				rl_player.setVisibility(View.GONE);
				player(videoUrl);
			}
		}
	}

	/**
	 * Only a failed praise gets its own message; every other tag, known or not, shows the generic
	 * failure toast.
	 */
	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		if (tag.equals("ifHasPraiseTodayForPhone")) {
			ToastUtils.show(this,getString(R.string.toast_zan_failed_net));
		} else if (tag.equals("dubbingTranscodingForPhone")) {
			ToastUtils.show(this,getString(R.string.get_failed_please_check));
		}
		else if(tag.equals("queryHisVoiceForPhone")){
			ToastUtils.show(this,getString(R.string.get_failed_please_check));
		}
		else {
			ToastUtils.show(this,getString(R.string.get_failed_please_check));
		}
	}

	/**
	 * Resets the praise icon to unpressed and scrolls to the top before reloading, so a record
	 * praised earlier starts unpressed again after a resume.
	 */
	private void refreshData() {
		Drawable able = getResources().getDrawable(R.drawable.zan_normal);
		able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
		tv_userZan.setCompoundDrawables(null, able, null, null);

		scv_view.scrollTo(0, 0);

		initFindData(item);
	}

	public void initFindData(VoiceItem item) {
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(item.id);
		requestGetNetData("findDubbingRecordForPhone", bodyList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also picks up changes made on screens opened from here. It
		// uses item.id, which changeItemData may have moved to another record.
		refreshData();
	}

	/**
	 * Returns the launching intent, with parims added, as an OK result and closes the screen; back
	 * and home both end here.
	 */
	private void check() {
		Intent in = getIntent();
		if (TextUtils.isEmpty(parims)) {
			parims = tv_userZan.getText().toString();
		}
		in.putExtra("parims", parims);

		setResult(RESULT_OK, in);
		finish();
	}

	@Override
	public void onBackPressed() {
		check();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_sm:
			pausePlayer();
			check();
			break;
		case R.id.iv_player_button:
			checkNet();
			break;
		case R.id.iv_share:
			showShareWindows(item);
			break;
		case R.id.tv_zan:
			// The praise targets item.id, which is the record currently shown.
			requestPraise(item.id);
			break;
		case R.id.tv_comment:
			pausePlayer();
			Intent intt=new Intent(this,CommendListActivity.class);
			intt.putExtra("data", item);
			startActivity(intt);
			break;
		case R.id.tv_some_voice:
			if (itemMore!=null) {
				pausePlayer();
				Intent intts = new Intent(this, SameVoiceActivity.class);
				intts.putExtra("data", itemMore);
				intts.putExtra("realName",item.realName);
				// Both list screens use request code 99, so onActivityResult handles a pick from
				// either one the same way.
				startActivityForResult(intts,99);
			}
			break;
			case R.id.tv_more:
				if(itemMore!=null){
					pausePlayer();
					Intent more_intt=new Intent(this,HisVoiceActivity.class);
					// The whole record is passed, under the key "userId".
					more_intt.putExtra("userId",itemMore);
					more_intt.putExtra("realName",item.realName);
					startActivityForResult(more_intt,99);
				}
				break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scrolling to the top happens on every return, whether or not a record was picked.
		scv_view.scrollTo(0, 0);
		// Only request code 99 with a returned intent swaps the record; the result code plays no
		// part.
		if(data!=null && requestCode==99){
			PlazeBean.VoiceItemMore tempItem=(PlazeBean.VoiceItemMore)data.getSerializableExtra("data");
			if (TextUtils.isEmpty(parims)) {
				parims = tv_userZan.getText().toString();
			}
			tv_comment.setText(tempItem.messageNum);
			tv_userZan.setText(tempItem.praiseNum);
			tv_userName.setText(tempItem.cname);
			tv_userInfo.setText(tempItem.userName + "  " + tempItem.className);
			tv_userCreateTime.setText(tempItem.createTime);
			rb_num.setRating(DubbingUtil.getStarsByFloatScore(tempItem.score));
			GlideUtils.loadImage(GlideUtils.getRequestManager(this),replaceShareUrlStr(tempItem.imgUrl, "_big.jpg"),iv_bg_player);
			playId=tempItem.id;
			Drawable able = getResources().getDrawable(R.drawable.zan_normal);
			able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
			tv_userZan.setCompoundDrawables(null, able, null, null);
			changeItemData(tempItem);
			// Only the overlay needs resetting here, since pausePlayer already released the player
			// when the list screen opened.
			pausePlay();
			requestHisVoice(tempItem);
		}
	}
	@SuppressLint("NewApi")
	private void player(String videoUrl) {
		if (iv_player == null) {
			iv_player = (VideoView) findViewById(R.id.iv_voice_player);
		}
		if (mc == null) {
			mc = new MediaController(this, false);
			iv_player.setMediaController(mc);
		}
		mc.setVisibility(View.GONE);
		mc.setAnchorView(iv_player);
		iv_player.setVideoURI(Uri.parse(videoUrl));
		iv_player.requestFocus();
		btn_player.setVisibility(View.GONE);
		prog.setVisibility(View.VISIBLE);
		iv_player.start();

		iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pausePlayer();
				ToastUtils.show(UserVoiceNoHeadCoActivity.this,getString(R.string.toast_video_failed));
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the toast is the only message.
				return true;
			}
		});
		iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pausePlayer();
				ToastUtils.show(UserVoiceNoHeadCoActivity.this,getString(R.string.toast_video_play_finish));
			}
		});
		iv_player
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer
								.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
									@Override
									public void onBufferingUpdate(MediaPlayer mp, int percent) {
										if (mc != null) {
											mc.setVisibility(View.GONE);
										}
										int time = mp.getCurrentPosition();
										// The controller stays hidden and the spinner visible
										// until the position passes 2 ms, that is, until playback
										// has begun.
										if (time >= 2) {
											prog.setVisibility(View.GONE);

											if (mc != null) {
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
		pausePlayer();
	}

	/**
	 * Stops playback and restores the cover and play button. Nulling iv_player makes later calls
	 * do nothing and makes the next player call look the view up again.
	 */
	public void pausePlayer() {
		if (iv_player != null) {
			pausePlay();
			iv_player.setOnTouchListener(null);
			iv_player.setOnClickListener(null);
			iv_player.pause();
			iv_player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pausePlayer();
	}

	/**
	 * Resets the overlay without touching the VideoView: the spinner and controller go away, the
	 * cover and play button return, and mc is dropped so the next play builds a new controller.
	 */
	private void pausePlay() {
		prog.setVisibility(View.GONE);
		if (mc != null) {
			mc.setVisibility(View.GONE);
			mc.setEnabled(false);
			mc = null;
		}
		rl_player.setVisibility(View.VISIBLE);
		btn_player.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(View view, int position) {
		if (TextUtils.isEmpty(parims)) {
			parims = tv_userZan.getText().toString();
		}
		PlazeBean.VoiceItemMore hisTempBean=hisBean.data.get(position);
		tv_comment.setText(hisTempBean.messageNum);
		tv_userZan.setText(hisTempBean.praiseNum);
		tv_userName.setText(hisTempBean.cname);
		tv_userInfo.setText(hisTempBean.userName + "  " + hisTempBean.className);
		tv_userCreateTime.setText(hisTempBean.createTime);
		rb_num.setRating(DubbingUtil.getStarsByFloatScore(hisTempBean.score));
		GlideUtils.loadImage(GlideUtils.getRequestManager(this),replaceShareUrlStr(hisTempBean.imgUrl, "_big.jpg"),iv_bg_player);
		playId=hisTempBean.id;
		Drawable able = getResources().getDrawable(R.drawable.zan_normal);
		able.setBounds(0, 0, able.getMinimumWidth(), able.getMinimumHeight());
		tv_userZan.setCompoundDrawables(null, able, null, null);
		changeItemData(hisTempBean);
		pausePlayer();
	}
	/**
	 * Makes the picked recording current. itemMore takes it, and item takes its id, author, name
	 * and share image, with realName set from userName, so share, praise, comment and the resume
	 * reload all follow it.
	 */
	private void changeItemData(PlazeBean.VoiceItemMore temp){
		itemMore=temp;
		item.dubbingUserId=temp.dubbingUserId;
		item.id=temp.id;
		item.cname=temp.cname;
		item.shareIcon=temp.imgUrl;
		item.realName=temp.userName;
	}
	/**
	 * A network type of 1 transcodes at once. Every other value, 0 included, first asks in a
	 * dialog and transcodes only on confirm; both dialog branches are built the same way.
	 */
	private void checkNet() {
		if (AndroidUtils.getNetWorkType(this) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_net_tip_wifi));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.dialog_sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							flv2Mp4(playId);
						}
					});
			builder.setNegativeButton(getString(R.string.dialog_cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});
			builder.create().show();
		} else if (1 == AndroidUtils
				.getNetWorkType(this)) {
			flv2Mp4(playId);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_net_tip_wifi));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.dialog_sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							flv2Mp4(playId);
						}
					});
			builder.setNegativeButton(getString(R.string.dialog_cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});
			builder.create().show();
		}

	}

}
