/*
 * Lists speaking exam books and opens TestDownLoadActivity with type "2" for the tapped book,
 * forwarding the host activity's isFamiliar flag. Online, it deletes the "eaxm_data_book" table,
 * then GetExamBookListTask posts an encoded request, parses the JSON reply and caches it under
 * type "2". The task then refreshes the list on the UI thread and dismisses the progress dialog.
 * Offline, the cached type "2" list is shown. The static dataExamBook2 list backs the adapter, and
 * onDestroy cancels a running task.
 */
package com.raltadex.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.adapter.TestAdapter;
import com.raltadex.test.dialog.ProgressDialogCommon;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamBookList;
import com.raltadex.test.model.ExamInfoManage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 口语测试Fragment
 */
public class SpeakFragment extends Fragment {

	public ListView mlistView;
	private TestAdapter mTestAdapter;
	/**
	 * Static and recreated in each onActivityCreated; the adapter is given this same list, so
	 * refreshData edits it in place and then notifies.
	 */
	public static List<ExamBook> dataExamBook2;


	@Override
	public void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_speak, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mlistView = (ListView) view.findViewById(R.id.lv_ts1);
	}

	@Override
	public void onActivityCreated( @Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataExamBook2 = new ArrayList<ExamBook>();
		mTestAdapter = new TestAdapter(getActivity(), dataExamBook2);
		mlistView.setAdapter(mTestAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),TestDownLoadActivity.class);
				ExamBook eb =(ExamBook) parent.getItemAtPosition(position);
				intent.putExtra("exam_book", eb);
				intent.putExtra("type_exam", "2");
				// Reads isFamiliar from the activity hosting this fragment, with false as the
				// default, and passes it on unchanged.
				boolean isHave = getActivity().getIntent().getBooleanExtra("isFamiliar", false);
				intent.putExtra("isFamiliar", isHave);
				startActivity(intent);

			}
		});
		// A network state of 0 reads the cache. Otherwise the table is deleted before the fetch
		// starts. Offline, a null cache shows a toast, and an empty list leaves the view empty.
		if (Commutil.getNetWorkState(getActivity()) != 0) {
			ExamInfoManage.get(getActivity()).mDatabaseHelper
					.deletTable("eaxm_data_book");
			getmessage();
		} else {
			List<ExamBook> data = ExamInfoManage.get(getActivity()).mDatabaseHelper.getCache("2",
					AccentZSharedPreferences.getStuId(getActivity()));
			if (data == null) {
				ToastUtils.show(getActivity(), "列表获取失败,请检查网络!");
			} else {
				refreshData(data);
			}
		}


	}

	// 字符串转 ExamBookList
	private ExamBookList json2ExamBookList(String data) {
		// Null or empty input returns null; Gson exceptions are swallowed, so malformed JSON also
		// gives null.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ExamBookList examBookList = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ExamBookList>() {}.getType();
			examBookList = gson.fromJson(data, type);
		} catch (Exception e) {
			// 解析失败时返回 null
		}
		return examBookList;
	}

	// 全局获取data解析数组对象
	private void refreshData(ExamBookList examBookList) {

		// Replaces the shown rows only when the parsed list has at least one book; a null or empty
		// result keeps the current rows.
		if (examBookList != null && examBookList.examBookList != null
				&& examBookList.examBookList.size() > 0) {

			if (dataExamBook2 != null) {
				if (!dataExamBook2.isEmpty()) {
					dataExamBook2.clear();
				}
				dataExamBook2.addAll(examBookList.examBookList);
				mTestAdapter.notifyDataSetChanged();
			}
		}
	}

	// 全局获取data解析数组对象
	private void refreshData(List<ExamBook> examBookList) {

		// Variant for the offline cache path, with the same non-empty rule.
		if (examBookList != null && examBookList.size() > 0) {

			if (dataExamBook2 != null) {
				if (!dataExamBook2.isEmpty()) {
					dataExamBook2.clear();
				}
				dataExamBook2.addAll(examBookList);
				mTestAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 获取所有的口语测试书网络数据
	 */
	public void getmessage() {
		// The task reference is kept for onDestroy; the params are domain, student id and type
		// "2".
		mGetExamBookListTask = new GetExamBookListTask();
		mGetExamBookListTask.execute(new String[]{AccentZSharedPreferences.getDomain(getActivity()),
				AccentZSharedPreferences.getStuId(getActivity()), "2"});
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// cancel(true) on a RUNNING task makes the listener skip both parsing and caching.
		if (mGetExamBookListTask != null && mGetExamBookListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetExamBookListTask.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * When a connected network is reported, dismisses the progress dialog and starts a fetch for
	 * type "2". This task is not stored, so onDestroy cannot cancel it.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				ProgressDialogCommon.dismissDialog();
				new GetExamBookListTask().execute(new String[]{AccentZSharedPreferences.getDomain(getActivity()),
						AccentZSharedPreferences.getStuId(getActivity()), "2"});
			}
		}

	}	private GetExamBookListTask mGetExamBookListTask;

	public class GetExamBookListTask extends AsyncTask<String, Void, ExamBookList> {

		private ExamBookList examBookList;
		private String serverUrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ExamBookList examBookList) {
			super.onPostExecute(examBookList);
			// The dialog is dismissed after every completion, whether or not a list arrived.
			refreshData(examBookList);
			ProgressDialogCommon.dismissDialog();
		}

		@Override
		protected ExamBookList doInBackground(String... params) {
			try {
				CommHttpClientUtil httpUtil = new CommHttpClientUtil();
				HashMap<String, String> postdata = new HashMap<String, String>();
				String methodName = "getExamBookList";
				String base64Str = CommonUtil.createSendInfo(getActivity(), new String[]{"42",
						AccentZSharedPreferences.getVersioncode(getActivity())+"", "102",
						AccentZSharedPreferences.getMacAddress(getActivity()), "23h2",
						"2fd1", methodName, params[0], params[1], params[2]});
				// With no stored school URL a fixed default endpoint is used; otherwise the
				// webcall path is appended to the stored school URL.
				if (AccentZSharedPreferences.getSchoolUrl(getActivity()) == null) {
					serverUrl = "http://server.example/webinterface/webcall.action";
				} else {
					serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity()) + "/webinterface/webcall.action";
				}
				postdata.put("msg", base64Str);

				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

					@Override
					public void onResponseReceived(String result, int requestCode) {
						if(!isCancelled()){

							Utils.Loge(getClass(), "听说第一级列表  -->>>  "  + result);

							// A null parse result is not cached; a parsed list is saved under type
							// "2" for this student, the key the offline path reads.
							examBookList = json2ExamBookList(result);
							if (GetExamBookListTask.this.examBookList != null) {
								ExamInfoManage.get(getActivity()).mDatabaseHelper.saveCacheData("2", GetExamBookListTask.this.examBookList.examBookList, AccentZSharedPreferences.getStuId(getActivity()));
							}

						}
					}
				}, 1);
				// Reached only when makeHTTPRequest returns without throwing IOException.
				TestActivity.flag = true;
			} catch (final IOException e) {
				// An IOException only prints its stack trace and no cache is read, so the result
				// is whatever examBookList already held, possibly null.
				e.printStackTrace();
			}
			return examBookList;
		}

	}

}
