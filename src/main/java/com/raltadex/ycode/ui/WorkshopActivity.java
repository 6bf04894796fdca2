/*
 * Lets the user pick a dubbing book and then a clip from it, and opens the video player for that
 * clip. Startup sends two requests: the book list and the student's dubbing homework list.
 * onNetSuccess parses each reply by its tag: the homework list is stored in a field, and book or
 * clip lists are posted to the handler, which fills the pull-to-refresh list or opens the clip
 * dialog. Tapping a book loads its clips. Tapping a clip compares it with unfinished homework,
 * which decides whether to offer the homework or start free practice; long-pressing a clip can
 * delete its local recording.
 */
package com.raltadex.ycode.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.PeiLessonAdapter;
import com.raltadex.accentz2.adapter.VoiceAdapter;
import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.News;
import com.raltadex.accentz2.kazeik.bean.PeiLessons;
import com.raltadex.accentz2.kazeik.bean.PeiLessonsJsonResults;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.emchat.applib.controller.RecordManager;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.test.model.FilmDubbingHomeWork;
import com.raltadex.test.model.FilmDubbingHomeWorkList;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Workshop 选择配音内容
 * 
 */
public class WorkshopActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static String TAG = "WorkshopActivity";
	private ImageView imBack,refresh;
	private RelativeLayout relRefresh;
	private TextView tvTitle;
	private PullToRefreshListView listView;
	private List<News> firstList = new ArrayList<News>();
	private VoiceAdapter firstAdapter;

	private List<PeiLessons> secondList = new ArrayList<PeiLessons>();
	private FilmDubbingHomeWorkList filmWorkList = null;
	private FilmDubbingHomeWork film;
	private int homeWorkCount;

	/**
	 * Created as a field with no Looper argument, so messages run on the thread that built the
	 * activity. What 1 means a book list arrived; what 2 means a clip list arrived.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1 :
				listView.onRefreshComplete();
				List<News> l = (List<News>) msg.obj;			
				// An empty or null book list counts as a failure, so the fail view replaces the
				// list instead of showing an empty one.
				if(l != null && l.size() > 0){
					firstList.clear();
					firstList.addAll(l);
					setData();
					loadSuccessView();
				} else {
					loadFailView();
				}
				break;
			case 2 :
				// Cleared before the null check, so a null reply leaves no stale clips behind. The
				// dialog is also skipped once the activity is finishing.
				secondList.clear();
				List<PeiLessons> p = (List<PeiLessons>) msg.obj;
				if(p != null && !((WorkshopActivity) WorkshopActivity.this).isFinishing()) {
					secondList.addAll(p);
					showChooseDialog();
				}
				break;
			default :
				break;
			}
		}
	};

	@Override
	public void initLayout() {

		setContentView(R.layout.activity_workshop);
	}

	@Override
	public void initBundleData() {

	}

	@Override
	public void initData() {

		// Both requests go out together. filmWorkList stays null until findDubbingWorkList
		// answers, and clip taps before then skip the homework check.
		loadFirstData();
		getFilmDubbingHomeWork();
	}

	@Override
	public void initWeight() {

		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText("选择配音内容");
		imBack = (ImageView) findViewById(R.id.home_sm);
		refresh = (ImageView) findViewById(R.id.iv_reflash);
		relRefresh = (RelativeLayout) findViewById(R.id.rl_reflash);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		imBack.setOnClickListener(this);
		refresh.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// If the device is offline, loadFirstData sends nothing and no callback will come.
				// loadFailView is then called directly, and it also stops the refresh spinner.
				firstList.clear();
				loadFirstData();
				if(!HttpUtil.checkNetworkConnectionState(WorkshopActivity.this)){
					loadFailView();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setData() {
		// The adapter is built and attached on the first success only; later reloads push the same
		// list back into it and notify.
		if (firstAdapter == null){
			firstAdapter = new VoiceAdapter(this);
			firstAdapter.setListData(firstList);
			listView.setAdapter(firstAdapter);
		} else {
			firstAdapter.setListData(firstList);
			firstAdapter.notifyDataSetChanged();
		}

	}
	private void loadFirstData(){
		// When offline, only a toast is shown and the current view stays as it is.
		if(!HttpUtil.checkNetworkConnectionState(this)){
			ToastUtils.show(this, getString(R.string.net_close));
		} else {
			LinkedList<String> lis = new LinkedList<String>();
			lis.add(AccentZSharedPreferences.getDomain(this));
			requestGetNetData("showDubbingBook", lis);
		}
	}

	private void loadSecondData(String bookId) {
		if(!HttpUtil.checkNetworkConnectionState(this)) {
			ToastUtils.show(this, getString(R.string.net_close));
		} else {
			LinkedList<String> lis = new LinkedList<String>();
			lis.add(AccentZSharedPreferences.getDomain(this));
			lis.add(bookId);
			int dubbingType = new DubbingSharedPreferencesUtil(this).getDubbingType();
			// Dubbing type 3 (the mode that needs more than one role, per the clip dialog) uses
			// the "Co" request. onNetSuccess checks the same stored type again to pick the
			// matching reply format.
			if (3 == dubbingType){
				requestGetNetData("showDubbingBookInfoCo", lis);
			} else {
				requestGetNetData("showDubbingBookInfo", lis);
			}

		}
	}

	private void getFilmDubbingHomeWork() {
		if(!HttpUtil.checkNetworkConnectionState(this)) {
			ToastUtils.show(this, getString(R.string.net_close));
		} else {
			// The order of the request arguments is student id, domain, class id.
			LinkedList<String> body = new LinkedList<String>();
			body.add(AccentZSharedPreferences.getStuId(this));
			body.add(AccentZSharedPreferences.getDomain(this));
			body.add(AccentZSharedPreferences.getClassId(this));
			requestGetNetData("findDubbingWorkList", body);
		}

	}

	private void showChooseDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_workshop, null);
		ListView listView = (ListView) view.findViewById(R.id.listview_dialog);
		final PeiLessonAdapter peiLessonAdapter = new PeiLessonAdapter(this);
		peiLessonAdapter.setListData(secondList);
		listView.setAdapter(peiLessonAdapter);
		// Recordings are kept application-wide, keyed as bookId_id, the same key passed to the
		// player as "bookId_id".
		final Map<String, Record> RecordsMap = ((AccentZApplication) getApplicationContext()).getRecordMap();
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		if(!((WorkshopActivity) this).isFinishing()) {
			dialog.show();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!HttpUtil.checkNetworkConnectionState(WorkshopActivity.this)) {
					ToastUtils.show(WorkshopActivity.this, getString(R.string.net_close));
				} else {
					PeiLessons peiLessons = secondList.get(position);
					int dubbingType = new DubbingSharedPreferencesUtil(WorkshopActivity.this).getDubbingType();
					// Type 2 clears the stored homework data and then falls through into the
					// default branch, so it gets the same homework match check. Type 3 skips that
					// check and only blocks clips with at most one role.
					switch (dubbingType) {
						case 2 :
							new DubbingSharedPreferencesUtil(WorkshopActivity.this).clearHomeworkData();
						default :
							if(filmWorkList != null && filmWorkList.data != null && filmWorkList.data.size() > 0){
								// Besides the newest match, this call sets homeWorkCount and film,
								// which pick the message text here and feed showInfoDialog.
								FilmDubbingHomeWork film = getFilmDubbingHomeWorkListById(filmWorkList.data, secondList.get(position));
								if(film != null) {
									String dialogContent;
									// A count of 1 gives the single-homework message. Any larger
									// count gives the message saying the newest homework will be
									// opened.
									if(homeWorkCount == 1) {
										dialogContent = "您有未完成的配音作业，与选择的配音片段相同。";
									} else {
										dialogContent = "您有多条未完成的配音作业，与选择的配音片段相同，选择去做作业，将为您跳转到最新布置的那条作业。";
									}
									showInfoDialog(dialogContent, film.dubInfoId, position);
								} else {
									startVidioPlayerActivity(peiLessons);
								}
							} else {
								startVidioPlayerActivity(peiLessons);
							}
							break;
						case 3 :
							if (peiLessons.num <= 1){
								ToastUtils.show(WorkshopActivity.this,"该配音片段只有一个角色，不可以用来合作配音！");

							} else {
								startVidioPlayerActivity(peiLessons);
							}
							break;
					}
					// Runs for every dubbing type, including the single-role toast case. The clip
					// dialog closes in every case and cannot be retried without tapping the book
					// again.
					dialog.cancel();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds the same bookId_id key used when the recording was made. Clips with no
				// recording do nothing.
				String recordId = secondList.get(position).bookId + "_" + secondList.get(position).id;
				if(RecordsMap != null && RecordsMap.get(recordId) != null){
					Record r = RecordsMap.get(recordId);
					String contentString = getString(R.string.sure_delete);
					// If the record manager reports join-part records for this dubbing id, the
					// prompt string changes from the plain delete confirmation.
					if(AccentZApplication.getInstance().getRecordManager().isHaveRecordJoinPartByDubbingId(r.getDubbingId())) {
						contentString = getString(R.string.need_tip);
					}
					resetDialog(contentString, getString(R.string.dialog_sure), getString(R.string.dialog_cancle), r.getRecordId(),peiLessonAdapter);
				}
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_sm:
			finish();
			break;
		case R.id.iv_reflash:
			loadFirstData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows below position 1 are ignored. For other rows, the adapter's item id is taken as the
		// book id, so VoiceAdapter must return book ids from getItemId.
		if(position >= 1){
			long bookIdLong = parent.getItemIdAtPosition(position);
			loadSecondData(String.valueOf(bookIdLong));
		}
	}

	@Override
	public void onNetSuccess(String tag, String result) {

		// An empty reply is treated as a failure whatever the tag, so even an empty homework or
		// clip reply switches to the fail view.
		if (StringUtils.isEmpty(result)) {
			loadFailView();
		}else if(tag.equals("showDubbingBook")){
			try{
				Type type = new TypeToken<List<News>>(){}.getType();
				List<News> l = (List<News>) new Gson().fromJson(result, type);
				handler.sendMessage(handler.obtainMessage(1, l));
			}catch(Exception e){
				e.printStackTrace();
				loadFailView();
			}

		}else if (tag.equals("showDubbingBookInfoCo") || tag.equals("showDubbingBookInfo")){
			try {
				Type type;
				// The stored dubbing type is read again here and must still equal the type used
				// when the request was sent. Type 3 replies are a wrapper object whose data holds
				// the clips; other types are a bare array.
				int dubbingType = new DubbingSharedPreferencesUtil(this).getDubbingType();
				if (3 == dubbingType){
					type = new TypeToken<PeiLessonsJsonResults>(){}.getType();
					PeiLessonsJsonResults peiLessons = (PeiLessonsJsonResults) gson.fromJson(result, type);
					handler.sendMessage(handler.obtainMessage(2,peiLessons.data));
				} else {
					type = new TypeToken<List<PeiLessons>>(){}.getType();
					List<PeiLessons> data = (List<PeiLessons>) gson.fromJson(result,type);
					handler.sendMessage(handler.obtainMessage(2,data));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(this, getString(R.string.load_erro2));
			}

		} else if("findDubbingWorkList".equals(tag)) {
			try {
				Type listType = new TypeToken<FilmDubbingHomeWorkList>() {}.getType();
				// If parsing fails, filmWorkList keeps its previous value, possibly null, and clip
				// taps then go straight to the player.
				filmWorkList = (FilmDubbingHomeWorkList) new Gson().fromJson(result, listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {

		if(!HttpUtil.checkNetworkConnectionState(this)) {
			ToastUtils.show(this, getString(R.string.net_close));
		} else {
			ToastUtils.show(this, getString(R.string.load_false));
		}
		// Only a failed book-list request changes the view. Clip and homework failures show a
		// toast only.
		if(tag.equals("showDubbingBook")){
			loadFailView();
		}
	}

	/**
	 * Ends any running pull-to-refresh animation, then hides the list behind the refresh panel.
	 */
	private void loadFailView(){
		listView.onRefreshComplete();
		relRefresh.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void loadSuccessView() {
		relRefresh.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除录音
	 * @param content
	 * @param sureButton
	 * @param nativeButon
	 * @param recordId
	 * @param adapter
	 */
	protected void resetDialog(String content, String sureButton,String nativeButon, final int recordId, final PeiLessonAdapter adapter) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(content);
		builder.setTitle(getString(R.string.dialog_title));

		builder.setPositiveButton(sureButton,
				new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
					RecordManager mRecordManager = ((AccentZApplication) getApplication()).getRecordManager();
					mRecordManager.deleteRecordByRecordIdLocalFile(recordId);

					adapter.notifyDataSetChanged();

					ToastUtils.show(WorkshopActivity.this, getString(R.string.delete_ok));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		builder.setNegativeButton(nativeButon,
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
					ToastUtils.show(WorkshopActivity.this, getString(R.string.delete_cancle));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.create().show();
	}

	private void startVidioPlayerActivity(PeiLessons peiLesson) {
		Intent intent;
		if (peiLesson != null) {
			intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("cname", peiLesson.cname);
			intent.putExtra("videourl", peiLesson.flv);
			intent.putExtra("wavurl", peiLesson.wavNospeak);
			intent.putExtra("imgurl", peiLesson.imgUrl);
			intent.putExtra("xmlurl", peiLesson.urlPath);
			// The player gets the bookId_id key, which later locates this clip's recording in the
			// application record map.
			intent.putExtra("bookId_id", peiLesson.bookId + "_" + peiLesson.id);
			startActivity(intent);
		} else {
			ToastUtils.show(this, getString(R.string.load_false));
		}
	}


	/**
	 * Keeps entries whose status is "0" and whose dubBookId and dubInfoId equal the clip's bookId
	 * and id, compared as strings. It counts them in homeWorkCount and keeps the newest by
	 * createTime in film. Example: three matches on two different days give a count of 3, and film
	 * is the first match found on the later day. Because only whole days are compared, same-day
	 * entries do not replace one found earlier.
	 */
	private FilmDubbingHomeWork getFilmDubbingHomeWorkListById(List<FilmDubbingHomeWork> data, PeiLessons peiLessons) {
		String bookId = String.valueOf(peiLessons.bookId);
		String infoId = String.valueOf(peiLessons.id);
		homeWorkCount = 0;
		film = null;
		for (FilmDubbingHomeWork filmDubbingHomeWork : data) {
			if ("0".equals(filmDubbingHomeWork.status)) {
				if (bookId.equals(filmDubbingHomeWork.dubBookId)) {
					if (infoId.equals(filmDubbingHomeWork.dubInfoId)) {
						homeWorkCount++;
						if (film != null) {
							if (compare_date(film.createTime,filmDubbingHomeWork.createTime) == -1) {
								film = filmDubbingHomeWork;
							}
						} else {
							film = filmDubbingHomeWork;
						}
					}
				}
			}
		}
		return film;
	}

	/**
	 * Parses both values as yyyy-MM-dd. It returns 1 when the first is later, -1 when the second
	 * is later, and 0 when they are equal or either fails to parse. Only -1 triggers a replacement
	 * above, so unparsable dates keep the current candidate.
	 */
	public int compare_date(String DATE1, String DATE2) {
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1是新日期");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt2是新日期");
				return -1;
			} else {
				return i;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	/**
	 * "Do homework" sets dubbing type 2 and stores the role, role ids and homework id of film, the
	 * newest match, before opening the clip. "Free practice" opens the same clip without changing
	 * stored settings. index refers to secondList, which must not change before a button is
	 * pressed.
	 */
	private void showInfoDialog(String dialogContent, String dubInfoId, final int index) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("提示")
				.setMessage(dialogContent)
				.setPositiveButton("去做作业", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//去做作业
						if (film != null) {
							DubbingSharedPreferencesUtil dubingShared = new DubbingSharedPreferencesUtil(WorkshopActivity.this);
							dubingShared.setDubbingType(2);
							dubingShared.setStringValue("role_type", film.dubbingRole);
							dubingShared.setStringValue("roleIds", film.roleId);
							dubingShared.setStringValue("homeworkId", film.id);
						}
						startVidioPlayerActivity(secondList.get(index));
					}
				}).setNegativeButton("自由练习", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startVidioPlayerActivity(secondList.get(index));

			}
		}).show();
	}
}
