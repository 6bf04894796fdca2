/*
 * Shows a student's film dubbing homework list and opens the video player for a chosen item.
 * getFilmDubbingHomeWork runs on every resume and on the upload_lessons tap; it sends student id,
 * domain and class id under the "findDubbingWorkList" tag. getFilmDubbingHomeWork_videoInfo
 * remembers the chosen homework and sends its dubInfoId under "showDubbingInfo". Replies arrive
 * through onNetSuccess, which branches on the tag, or through onNetError. Every failure ends in
 * showErrorLayout, which toasts the message and swaps the list for an alert view showing the same
 * text.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltadex.accentz2.adapter.FilmDubbingHomeWorkAdapter;
import com.raltadex.accentz2.kazeik.bean.PeiLessonsJsonResult;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.test.model.FilmDubbingHomeWork;
import com.raltadex.test.model.FilmDubbingHomeWorkList;
import com.raltadex.ycode.ui.VideoPlayerActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class FilmDubbingHomeWorkActivity extends com.raltadex.accentz2.kazeik.BaseActivity {

	@InjectView(R.id.tv_title_text)
	TextView tv_title;
	@InjectView(R.id.home_sm)
	ImageView home_sm;
	@InjectView(R.id.upload_lessons)
	ImageView upload_lessons;
	private FilmDubbingHomeWorkAdapter filmWorkAdapter;
	/**
	 * Set before the info request so the "showDubbingInfo" reply knows which homework to attach;
	 * if it is null when the reply arrives, nothing is started.
	 */
	private FilmDubbingHomeWork clickedFilmWork;
	@InjectView(R.id.ls_view)
	ListView lsListView;
	@InjectView(R.id.vs_alert)
	RelativeLayout vsAlert;
	@InjectView(R.id.tv_alertTitle)
	TextView tv_alertTitle;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_mock_list);
	}

	@Override
	public void initBundleData() {
	}

	@Override
	public void initWeight() {
		tv_title.setText(getResources().getString(
				R.string.filmDubbing_homework));
		home_sm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilmDubbingHomeWorkActivity.this.finish();
			}
		});
		upload_lessons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFilmDubbingHomeWork();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getFilmDubbingHomeWork();
	}

	public void onNetSuccess(String tag, String result) {
		// Every success first shows the list and hides the alert; a branch below that fails
		// switches back through showErrorLayout. An unknown tag leaves the list visible and does
		// nothing else.
		vsAlert.setVisibility(View.GONE);
		lsListView.setVisibility(View.VISIBLE);
		try {
			if ("findDubbingWorkList".equals(tag)) {
				Type listType = new TypeToken<FilmDubbingHomeWorkList>() {
				}.getType();
				FilmDubbingHomeWorkList filmWorkList = gson.fromJson(result,
						listType);
				// Only a reply with at least one entry replaces the adapter and resets the stored
				// dubbing homework in DbManage. A null reply or empty data list shows the
				// no-homework message instead.
				if (filmWorkList != null && filmWorkList.data != null
						&& filmWorkList.data.size() > 0) {
					filmWorkAdapter = new FilmDubbingHomeWorkAdapter(
							FilmDubbingHomeWorkActivity.this, filmWorkList);
					lsListView.setAdapter(filmWorkAdapter);
					DbManage.getInstance(FilmDubbingHomeWorkActivity.this)
							.resetDubHomeWork();
				} else {
					String toastString = getResources().getString(
							R.string.no_filmDubbing_homework);
					showErrorLayout(toastString);
				}
				// 成功获取视频信息
			} else if ("showDubbingInfo".equals(tag)) {
				PeiLessonsJsonResult lessonResult = gson.fromJson(result,
						PeiLessonsJsonResult.class);
				if (lessonResult != null && lessonResult.data != null) {
					if (clickedFilmWork != null) {
						DubbingSharedPreferencesUtil dubbingShared = new DubbingSharedPreferencesUtil(
								FilmDubbingHomeWorkActivity.this);
						// Earlier dubbing preferences are cleared first so values from a previous
						// item do not linger. Then type 2 and the homework's id, role and role ids
						// are stored for the player.
						dubbingShared.clear();
						dubbingShared
								.setDubbingType(2);
						dubbingShared.setStringValue("homeworkId",
								clickedFilmWork.id);
						dubbingShared.setStringValue("role_type",
								clickedFilmWork.dubbingRole);
						dubbingShared.setStringValue("roleIds",
								clickedFilmWork.roleId);
						Intent intent = new Intent(
								FilmDubbingHomeWorkActivity.this,
								VideoPlayerActivity.class);
						intent.putExtra("videourl", lessonResult.data.flv);
						// Spaces in the image URL are encoded, so "a b.jpg" becomes "a%20b.jpg"; a
						// null imgUrl throws and lands in the catch below.
						intent.putExtra("imgurl",
								lessonResult.data.imgUrl.replaceAll(" ", "%20"));
						intent.putExtra("xmlurl", lessonResult.data.urlPath);
						intent.putExtra("cname", lessonResult.data.cname);
						intent.putExtra("wavurl", lessonResult.data.wavNospeak);
						// bookId and id are joined with an underscore, so 5 and 12 give "5_12".
						intent.putExtra("bookId_id", lessonResult.data.bookId
								+ "_" + lessonResult.data.id);
						startActivity(intent);
					}
				} else {
					String toastString = getResources().getString(
							R.string.get_filmDubbing_homework_fail);
					showErrorLayout(toastString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String toastString = getResources().getString(
					R.string.get_failed_please_check);
			showErrorLayout(toastString);
		}
	}

	/**
	 * Network errors for both tags show the same generic message.
	 */
	public void onNetError(String tag, HttpException arg0, String arg1) {
		String toastString = getResources().getString(
				R.string.get_failed_please_check);
		showErrorLayout(toastString);
	}

	private void showErrorLayout(String toastString) {
		Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT)
				.show();
		tv_alertTitle.setText(toastString);
		tv_alertTitle.setVisibility(View.VISIBLE);
		vsAlert.setVisibility(View.VISIBLE);
		lsListView.setVisibility(View.GONE);
	}

	private void getFilmDubbingHomeWork() {
		// Without a connection nothing is sent and the network error message is shown in the alert
		// layout.
		if (NetworkUtils.checkNetworkConnection(this)) {
			LinkedList<String> body = new LinkedList<String>();
			body.add(AccentZSharedPreferences.getStuId(this));
			body.add(AccentZSharedPreferences.getDomain(this));
			body.add(AccentZSharedPreferences.getClassId(this));
			this.requestGetNetData("findDubbingWorkList", body);
		} else {
			String toastString = getResources().getString(
					R.string.network_anomalies);
			showErrorLayout(toastString);
		}
	}

	public void getFilmDubbingHomeWork_videoInfo(FilmDubbingHomeWork wrok) {
		try {
			clickedFilmWork = wrok;
			LinkedList<String> body2 = new LinkedList<String>();
			body2.add(wrok.dubInfoId);
			this.requestGetNetData("showDubbingInfo", body2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
