/*
 * Shows a dubbing lesson screen: a preview video, a list of script sentences, and a button that
 * starts dubbing from local or downloaded media. initData reads the intent extras, rewrites the
 * URLs and calls httpGetXml, whose worker thread parses the script with pullXml into the inherited
 * playerBean. It then posts the sentence list to handler, which builds the list adapter on the
 * main thread. reFreshPlayerView switches the player area between codes 10 (preview), 11 (loading)
 * and 12 (playing). The dubbing button either calls toDubbing at once or first asks the server for
 * an upload status, answered in onNetSuccess; toDubbing fills playerBean, so it relies on pullXml
 * having run.
 */
package com.raltadex.ycode.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.adapter.SentenceAdapter;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.Sentence;
import com.raltadex.ycode.bean.VideoActiorBean;
import com.raltadex.ycode.bean.VideoPlayerBean;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.AndroidUtils;
import net.sourceforge.simcpux.MyLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoPlayerActivity extends LoadFileActivity implements View.OnClickListener {
	private static final String TAG = "VideoPlayerActivity";
	private MediaController mc;
	private RelativeLayout rl_player;
	private VideoView iv_player;
	private ImageView iv_bg_player, btn_player, imBack;
	private ProgressBar prog;
	private TextView tvTitle;
	private ListView listview;
	private Button goVoice;

	@Override
	public void initLayout() {
		super.initLayout();
	}

	@Override
	public void initBundleData() {
		super.initBundleData();
	}

	@Override
	public void initWeight() {
		super.initWeight();
		imBack = (ImageView) findViewById(R.id.home_sm);
		tvTitle = (TextView) this.findViewById(R.id.tv_title_text);
		rl_player = (RelativeLayout) this.findViewById(R.id.playerController_reLayout);
		iv_bg_player = (ImageView) this.findViewById(R.id.playerPreview_imgView);
		btn_player = (ImageView) findViewById(R.id.startPlay_imgView);
		prog = (ProgressBar) findViewById(R.id.loading_proBar);
		iv_player = (VideoView) findViewById(R.id.player_videoView);
		// The false argument builds the controller without fast-forward and rewind buttons.
		mc = new MediaController(this, false);
		iv_player.setMediaController(mc);
		goVoice = (Button) findViewById(R.id.go_voice);
		listview = (ListView) findViewById(R.id.listview);

		imBack.setOnClickListener(this);
		btn_player.setOnClickListener(this);
		goVoice.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		cName = getIntent().getStringExtra("cname");
		imgUrl = getIntent().getStringExtra("imgurl");
		wavurl = getIntent().getStringExtra("wavurl");
		xmlUrl = getIntent().getStringExtra("xmlurl");
		videoUrl = getIntent().getStringExtra("videourl");
		bookId_id = getIntent().getStringExtra("bookId_id");
		// The xmlurl, wavurl and videourl extras must be present, or these calls throw
		// NullPointerException; spaces become %20 so HttpGet and Uri.parse accept the URLs.
		xmlUrl = xmlUrl.replace(" ", "%20");
		wavurl = wavurl.replace(" ", "%20");
		videoUrl = videoUrl.replace(" ", "%20");
		// Swaps the last three characters for mp4, e.g. clip.flv becomes clip.mp4; a longer
		// extension such as .webm would become .wmp4.
		videoUrl = videoUrl.substring(0, videoUrl.length() - 3) + "mp4";

		// Returns at once because the download and parse run on a separate thread; the sentence
		// list fills in later through handler.
		httpGetXml();
		tvTitle.setText(cName);
		// The cover uses the large variant of the image, e.g. cover.jpg becomes cover_big.jpg via
		// replaceShareUrlStr.
		GlideUtils.loadImageImageScepleWhitoutEorr(GlideUtils.getRequestManager(this), replaceShareUrlStr(imgUrl, "_big.jpg"), iv_bg_player,
				1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restores the preview state, so the cover and play button show instead of a
		// stopped video surface.
		reFreshPlayerView(10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pausePlayer();
		// Also dismisses the progress dialog that httpGetXml may still be showing if the screen
		// closes before parsing ends.
		ShowDialogUtil.closeProgress();
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// Handles only the reply to getUploadDubbingStatus. State 0 and any unlisted state go on
		// to dubbing; states 1 and 2 show the dialog leading to payment. A JSON error is only
		// printed, so the tap then appears to do nothing.
		if ("getUploadDubbingStatus".equals(tag)) {
			try {
				JSONObject obj = new JSONObject(result);
				int state = obj.optInt("state");
				switch (state) {
					case 0:
						toDubbing();
						break;
					case 1:
					case 2:
						MyDialogUtils.showToPayAcitivityDialog(VideoPlayerActivity.this, getString(R.string.cancel), getString(R.string.gotopay), getString(R.string.dubbing_dialogString02));
						break;
					default:
						toDubbing();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// Every failed request, whatever its tag, shows the same toast.
		ToastUtils.show(this, getString(R.string.get_failed_please_check));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_sm:
				onBackPressed();
				break;
			case R.id.go_voice:
				// Non-VIP users with dubbing type 4, 5 or 11 skip the server check; other types
				// send the stored homeworkId (empty string if unset) and wait for onNetSuccess.
				if (!Commutil.isVipForCs_Danc_Dubbing(this)) {
					DubbingSharedPreferencesUtil dubbingSharedPreferencesUtil = new DubbingSharedPreferencesUtil(this);
					int dubbingType = dubbingSharedPreferencesUtil.getDubbingType();
					switch (dubbingType) {
						case 4:
						case 5:
						case 11:
							toDubbing();
							break;
						default:
							String homeworkId = dubbingSharedPreferencesUtil.getStringValue("homeworkId", "");
							getUploadDubbingStatus(homeworkId);
							break;
					}
				} else {
					toDubbing();
				}
				break;
			case R.id.startPlay_imgView:
				checkNet();
				break;
		}
	}

	/**
	 * Stops playback, then looks up a Record by bookId_id in the application's record map. If both
	 * stored files still exist, their paths go into playerBean and finishLoad runs. If the record
	 * exists but a file is gone, the user is asked to download again; with no id or no record the
	 * files are downloaded directly.
	 */
	private void toDubbing() {
		pausePlayer();
		if (!TextUtils.isEmpty(bookId_id)) {
			Record bean = (Record) ((AccentZApplication) getApplication()).getRecordMap().get(bookId_id);
			if (bean != null) {
				String videoPath = bean.getMp4Path().replaceAll(" ", "%20");
				String audioPath = bean.getWavPath().replaceAll(" ", "%20");
				// Existence is checked on the raw stored paths, not on the %20-encoded strings.
				File file = new File(bean.getMp4Path());
				File wavfile = new File(bean.getWavPath());
				if (file.exists() && wavfile.exists()) {
					playerBean.setVideoPath(bean.getMp4Path());
					playerBean.setAudioPath(bean.getWavPath());
					playerBean.setImgUrl(imgUrl.replaceAll(" ", "%20"));
					finishLoad();
				} else {
					localDatalost();
				}
			} else {
				downloadDubbingFile();
			}
		} else {
			downloadDubbingFile();
		}
	}

	private void localDatalost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
		builder.setMessage(getString(R.string.file_destory));
		builder.setTitle(getString(R.string.dialog_title));
		// Confirming repeats the full download; cancelling leaves the user on this screen.
		builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadDubbingFile();
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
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

	/**
	 * 直接从网上获取素材数据
	 */
	private void downloadDubbingFile() {
		// A network type of 1 downloads at once, 0 asks for confirmation first, and any other
		// value only shows a toast.
		if (1 == AndroidUtils.getNetWorkType(VideoPlayerActivity.this)) {
			startLoad(videoUrl, wavurl);
		} else if (AndroidUtils.getNetWorkType(VideoPlayerActivity.this) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
			builder.setMessage(getString(R.string.dialog_net_tip_wifi2));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startLoad(videoUrl, wavurl);
				}
			});
			builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			ToastUtils.show(this, getResources().getString(R.string.network_unavailable));
		}
	}

	@SuppressLint("NewApi")
	private void player(final String videoUrl) {
		// Shows the spinner and the video surface before the URI is set, so the user sees loading
		// while the stream buffers.
		reFreshPlayerView(11);
		iv_player.setVideoURI(Uri.parse(videoUrl));
		iv_player.requestFocus();
		iv_player.start();
		iv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// Resets to the preview state; returning true marks the error handled, so
				// MediaPlayer does not also call the completion listener.
				reFreshPlayerView(10);
				ToastUtils.show(VideoPlayerActivity.this, getString(R.string.toast_video_failed));
				return true;
			}
		});
		iv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end of the video pausePlayer puts the cover and play button back.
				pausePlayer();
				ToastUtils.show(VideoPlayerActivity.this, getString(R.string.toast_video_play_finish));
			}
		});
		iv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				MyLog.e(TAG, "VideoView onPrepared()");
				// The buffering listener can only be attached to the MediaPlayer handed to
				// onPrepared. Once playback has passed 2 ms it switches to state 12 and hides the
				// spinner; later buffering updates repeat the same switch.
				mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						MyLog.i(TAG, "onBufferingUpdate  percent=" + percent);
						if (mp.getCurrentPosition() >= 2) {
							reFreshPlayerView(12);
						}
					}
				});
			}
		});
	}

	/**
	 * Code 10 shows the cover, play button and their container and hides the video and spinner.
	 * Code 11 hides the container and shows spinner and video; code 12 shows only the video. Any
	 * other code is ignored.
	 */
	public void reFreshPlayerView(int mediaStatus) {
		switch (mediaStatus) {
			case 10:
				iv_player.setVisibility(View.GONE);
				prog.setVisibility(View.GONE);
				rl_player.setVisibility(View.VISIBLE);
				btn_player.setVisibility(View.VISIBLE);
				iv_bg_player.setVisibility(View.VISIBLE);
				break;
			case 11:
				rl_player.setVisibility(View.GONE);
				prog.setVisibility(View.VISIBLE);
				iv_player.setVisibility(View.VISIBLE);
				break;
			case 12:
				iv_player.setVisibility(View.VISIBLE);
				prog.setVisibility(View.GONE);
				rl_player.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void pausePlayer() {
		if (iv_player != null && iv_player.isPlaying()) {
			iv_player.pause();
		}
		// The view resets to the preview state even when nothing was playing, which onResume-like
		// callers such as onDestroy and toDubbing rely on.
		reFreshPlayerView(10);
	}

	@Override
	public String replaceShareUrlStr(String absolutePath, String nameSuffix) {
		// Null or empty input is returned unchanged. Otherwise everything from the last dot is
		// replaced, e.g. a/b.jpg with _big.jpg gives a/b_big.jpg. A path with no dot makes
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		if (!TextUtils.isEmpty(absolutePath)) {
			int index = absolutePath.lastIndexOf(".");
			absolutePath = absolutePath.substring(0, index) + nameSuffix;
		}
		return absolutePath;
	}

	/**
	 * 开启线程联网获取XML解析数据
	 */
	private void httpGetXml() {
		// The dialog is opened on the main thread before the worker starts; the worker closes it
		// on every path it reports.
		ShowDialogUtil.showProress(this, getString(R.string.dialog_actor_text_geting), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(xmlUrl);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// On status 200 the stream is parsed on this worker thread. A non-200 status
					// sends message 3 and an exception sends message 2; handler shows the same
					// toast for both.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = httpResponse.getEntity();
						InputStream inputStream = entity.getContent();
						pullXml(inputStream);
					} else {
						ShowDialogUtil.closeProgress();
						message.what = 3;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowDialogUtil.closeProgress();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Builds a fresh playerBean on each call. The tag actor means two things: before the first
	 * sentence it opens a new actor record, and after it, it holds a sentence's speaker index.
	 * isActor switches between them, so the actors block must come before the sentences. A field
	 * tag outside its parent leaves actiorBean or sentence null; the NullPointerException lands in
	 * the catch and shows the parse-failure toast.
	 */
	private void pullXml(InputStream inputStream) {
		try {
			List<String> roleIds = getRoleIds();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			playerBean = new VideoPlayerBean();
			playerBean.setBookId_Id(bookId_id);
			List<VideoActiorBean> listA = new ArrayList<VideoActiorBean>();
			List<Sentence> listS = new ArrayList<Sentence>();
			int event = xmlPullParser.getEventType();
			boolean isActor = true;
			VideoActiorBean actiorBean = null;
			Sentence sentence = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events; calling equals on the literal keeps that from
				// throwing.
				String nodeName = xmlPullParser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:
						if ("dubbingId".equals(nodeName)) {
							playerBean.setDubbingId(xmlPullParser.nextText());
						} else if ("dubbingEName".equals(nodeName)) {
							playerBean.setDubbingEName(xmlPullParser.nextText());
						} else if ("dubbingCName".equals(nodeName)) {
							String nextText = xmlPullParser.nextText();
							playerBean.setDubbingCName(nextText);
						} else if ("gramPath".equals(nodeName)) {
							playerBean.setGramPath(xmlPullParser.nextText());
						} else if ("video".equals(nodeName)) {
							playerBean.setVideo(xmlPullParser.nextText());
						} else if ("videoNoSpeak".equals(nodeName)) {
							playerBean.setVideoNoSpeak(xmlPullParser.nextText());
						} else if ("audio".equals(nodeName)) {
							String nextText1 = xmlPullParser.nextText();
							playerBean.setAudio(nextText1);
						} else if ("audioNoSpeak".equals(nodeName)) {
							playerBean.setAudioNoSpeak(xmlPullParser.nextText());
						} else if ("mp3Url".equals(nodeName)) {
							playerBean.setMp3Url(xmlPullParser.nextText());
						} else if ("mp3UrlNoSpeak".equals(nodeName)) {
							playerBean.setMp3UrlNoSpeak(xmlPullParser.nextText());
						} else if ("hz".equals(nodeName)) {
							playerBean.setHz(xmlPullParser.nextText());
						} else if ("actors".equals(nodeName)) {
							// container tag, the list is stored on its END_TAG
						} else if (isActor && "actor".equals(nodeName)) {
							// create actor
							actiorBean = new VideoActiorBean();
						} else if ("actorIndex".equals(nodeName)) {
							String actorIndex = xmlPullParser.nextText();
							actiorBean.setActorIndex(actorIndex);
							// Actors whose index is among the stored role ids are marked with
							// select value 2.
							if (roleIds.contains(actorIndex)) {
								actiorBean.setSelect(2);
							}
						} else if ("actorEName".equals(nodeName)) {
							String nextText2 = xmlPullParser.nextText();
							actiorBean.setActorEName(nextText2);
						} else if ("sentence".equals(nodeName)) {
							isActor = false;
							sentence = new Sentence();
						} else if (!isActor && "actor".equals(nodeName)) {
							sentence.setActor(xmlPullParser.nextText());
						} else if ("index".equals(nodeName)) {
							sentence.setIndex(xmlPullParser.nextText());
						} else if ("text".equals(nodeName)) {
							sentence.setText(xmlPullParser.nextText());
						} else if ("translation".equals(nodeName)) {
							sentence.setTranslation(xmlPullParser.nextText());
						} else if ("start".equals(nodeName)) {
							sentence.setStart(xmlPullParser.nextText());
						} else if ("end".equals(nodeName)) {
							sentence.setEnd(xmlPullParser.nextText());
						} else if ("startPoint".equals(nodeName)) {
							sentence.setStartPoint(xmlPullParser.nextText());
						} else if ("endPoint".equals(nodeName)) {
							sentence.setEndPoint(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (isActor && "actor".equals(nodeName)) {
							listA.add(actiorBean);
							actiorBean = null;
						} else if ("actors".equals(nodeName)) {
							playerBean.setActor(listA);
						} else if ("sentence".equals(nodeName)) {
							listS.add(sentence);
							sentence = null;
						} else if ("sentences".equals(nodeName)) {
							playerBean.setSentence(listS);
						}
						break;
				}
				// nextText leaves the parser on the element's END_TAG, and this next() steps past
				// it. So the END_TAG switch only sees container tags such as actor, actors,
				// sentence and sentences, never the text fields.
				event = xmlPullParser.next();
			}
			// attach the actor's name to each sentence
			for (Sentence st : listS) {
				for (VideoActiorBean va : listA) {
					if (st.getActor().equals(va.getActorIndex())) {
						st.setActorName(va.getActorEName());
						break;
					}
				}
			}
			// An id such as 12_345 overrides the XML dubbingId with 345; an id without an
			// underscore keeps the XML value.
			String strings[] = bookId_id.split("_");
			if (strings != null && strings.length > 1) {
				playerBean.setDubbingId(strings[1]);
			}
			ShowDialogUtil.closeProgress();
			// The sentence list travels in msg.obj, so the adapter is built on the main thread.
			handler.sendMessage(handler.obtainMessage(1, listS));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(VideoPlayerActivity.this, getString(R.string.toast_jiexi_failed));
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Each successful parse replaces the list's adapter with a new one.
					SentenceAdapter adapter = new SentenceAdapter(VideoPlayerActivity.this);
					adapter.setListData((List<Sentence>) msg.obj);
					listview.setAdapter(adapter);
					break;
				case 2:
				case 3:
					ToastUtils.show(VideoPlayerActivity.this, getString(R.string.dialog_actor_info_get_failed));
					break;
			}
		}
	};

	/**
	 * 查询配音上传状态
	 *
	 * @param homeWrokId
	 */
	private void getUploadDubbingStatus(String homeWrokId) {
		// Without a connection only a toast is shown. Otherwise the request takes domain, student
		// id and homework id in that order, and its reply comes back to onNetSuccess under the
		// same tag.
		if (!HttpUtil.checkNetworkConnectionState(VideoPlayerActivity.this)) {
			ToastUtils.show(VideoPlayerActivity.this, getString(R.string.net_close));
		} else {
			LinkedList<String> lis = new LinkedList<>();
			lis.add(AccentZSharedPreferences.getDomain(this));
			lis.add(AccentZSharedPreferences.getStuId(this));
			lis.add(homeWrokId);
			requestGetNetData("getUploadDubbingStatus", lis);
		}
	}

	private void checkNet() {
		// Uses the same network branching as downloadDubbingFile: 0 asks before playing, 1 plays
		// at once, and any other value shows a toast.
		if (AndroidUtils.getNetWorkType(this) == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
			builder.setMessage(getString(R.string.dialog_net_tip_wifi));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					player(videoUrl);
				}
			});
			builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			builder.create().show();
		} else if (1 == AndroidUtils.getNetWorkType(this)) {
			player(videoUrl);
		} else {
			ToastUtils.show(VideoPlayerActivity.this, getString(R.string.dialog_net_tip_no));
		}
	}

	/**
	 * Only dubbing types 2, 4 and 5 read the comma-separated roleIds preference; e.g. "1,3" gives
	 * ["1", "3"]. Every other type, or an empty value, yields an empty list, so no actor is
	 * marked. Entries are not trimmed, so "1, 3" gives " 3", which never matches "3".
	 */
	private List<String> getRoleIds() {
		List<String> roleIdList = new ArrayList<String>();
		DubbingSharedPreferencesUtil dubbingSharedPreferencesUtil = new DubbingSharedPreferencesUtil(this);
		int dubbingType = dubbingSharedPreferencesUtil.getDubbingType();
		if (2 == dubbingType || 5 == dubbingType || 4 == dubbingType) {
			String roleIds = dubbingSharedPreferencesUtil.getStringValue("roleIds", null);
			if (!TextUtils.isEmpty(roleIds)) {
				String[] split = roleIds.split(",");
				for (String roleId : split) {
					roleIdList.add(roleId);
				}
			}
		}
		return roleIdList;
	}
}
