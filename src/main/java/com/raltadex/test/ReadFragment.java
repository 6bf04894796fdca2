/*
 * Shows a list of reading exam books and opens TestDownLoadActivity for the book that is tapped.
 * With a network, onActivityCreated starts GetExamBookListTask, which posts an encoded request
 * with type "4", parses the JSON reply into an ExamBookList, caches it and hands it to refreshData
 * on the UI thread. Without a network, the cached type "4" list is shown instead. Both paths fill
 * the static dataExamBook list that backs the adapter, and onDestroy cancels a running task.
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

import net.sourceforge.simcpux.MyLog;

/**
 * 阅读测试书的Fragemnt
 */
public class ReadFragment extends Fragment {

	/**
	 * Assigned in onViewCreated, so it is null until the view exists; onActivityCreated relies on
	 * it already being set when it binds the adapter.
	 */
	public ListView lvRead;
	private TestAdapter mTestAdapter;// 测试书列表的适配器

	/**
	 * Static, so every instance shares it; onActivityCreated replaces it with a new empty list
	 * each time. The adapter is given this same object, so refreshData edits it in place and calls
	 * notifyDataSetChanged rather than assigning a new list.
	 */
	public static List<ExamBook> dataExamBook;

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return 	inflater.inflate(R.layout.fragment_read,container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvRead = (ListView) view.findViewById(R.id.lv_read);
	}

	@Override
	public void onActivityCreated( @Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataExamBook = new ArrayList<ExamBook>();
		mTestAdapter = new TestAdapter(getActivity(), dataExamBook);
		lvRead.setAdapter(mTestAdapter);
		lvRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),TestDownLoadActivity.class);
				// The tapped item is read back from the adapter view and sent as an extra, so
				// ExamBook must be Serializable or Parcelable for putExtra to accept it.
				ExamBook eb =(ExamBook) parent.getItemAtPosition(position);
				intent.putExtra("exam_book", eb);
				intent.putExtra("type_exam", "4");// 类型为阅读
				startActivity(intent);
			}
		});
		// A network state of 0 takes the offline path, and any other value fetches from the
		// server. Offline, a null cache shows a toast, while an empty non-null list reaches
		// refreshData, which ignores it and leaves the list empty.
		if (Commutil.getNetWorkState(getActivity()) != 0) {
			getmessage();
		} else {
			List<ExamBook> data = ExamInfoManage.get(getActivity()).mDatabaseHelper.getCache("4",
					AccentZSharedPreferences.getStuId(getActivity()));
			if (data == null) {
				ToastUtils.show(getActivity(), "列表获取失败,请检查网络!");
			} else {
				refreshData(data);
			}
		}
	}

	/**
	 * 读取本地缓存数据
	 *
	 * @return
	 */
	private ExamBookList readLocatData() {
		List<ExamBook> data = ExamInfoManage.get(getActivity()).mDatabaseHelper.getCache("4",
				AccentZSharedPreferences.getStuId(getActivity()));
		// An ExamBookList is built only when the cache is non-null and non-empty, tagged "0"; a
		// null or empty cache returns null.
		if (data != null && data.size() > 0) {
			// 当数据为空的时候，不做任何响应
			return new ExamBookList(data, "0");
		}
		return null;
	}

	/**
	 * The task is kept in mGetExamBookListTask so onDestroy can cancel it; doInBackground reads
	 * its params as domain, student id and type "4".
	 */
	public void getmessage() {
		mGetExamBookListTask = new GetExamBookListTask();
		mGetExamBookListTask.execute(new String[]{AccentZSharedPreferences.getDomain(getActivity()),
				AccentZSharedPreferences.getStuId(getActivity()), "4"});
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
		// Only a task in the RUNNING state is cancelled; cancel(true) makes isCancelled true, and
		// the response listener checks that before it parses or caches anything.
		if (mGetExamBookListTask != null && mGetExamBookListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetExamBookListTask.cancel(true);
		}
		super.onDestroy();
	}
	private GetExamBookListTask mGetExamBookListTask;

	/**
	 * Runs the request off the UI thread; onPostExecute passes the result to refreshData, so a
	 * null result leaves the list unchanged.
	 */
	public class GetExamBookListTask extends AsyncTask<String, Void, ExamBookList> {

		/**
		 * Set only by the response listener or by the IOException fallback; doInBackground returns
		 * whatever it holds once makeHTTPRequest returns.
		 */
		private ExamBookList examBookList;
		private String serverUrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ExamBookList examBookList) {
			super.onPostExecute(examBookList);
			refreshData(examBookList);
		}

		@Override
		protected ExamBookList doInBackground(String... params) {
			try {
				CommHttpClientUtil httpUtil = new CommHttpClientUtil();
				HashMap<String, String> postdata = new HashMap<String, String>();
				String methodName = "getExamBookList";
				// createSendInfo packs all request values into one string, sent as the "msg" form
				// field. The fixed values go first as they stand, then the method name and the
				// three task params.
				String base64Str = CommonUtil.createSendInfo(getActivity(), new String[]{"42",
						AccentZSharedPreferences.getVersioncode(getActivity())+"", "102",
						AccentZSharedPreferences.getMacAddress(getActivity()), "23h2",
						"2fd1", methodName, params[0], params[1], params[2]});
				// With no stored school URL a fixed default endpoint is used; otherwise
				// "/webinterface/webcall.action" is appended to the stored school URL.
				if (AccentZSharedPreferences.getSchoolUrl(getActivity()) == null) {
					serverUrl = "http://server.example/webinterface/webcall.action";
				} else {
					serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity()) + "/webinterface/webcall.action";
				}
				MyLog.e("GAX", "类名==GetExamBookListTask==方法名==doInBackground: 获取阅读测试书:"+serverUrl + "?msg=" + base64Str);
				postdata.put("msg", base64Str);

				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

					@Override
					public void onResponseReceived(String result, int requestCode) {
						if(!isCancelled()){

							Utils.Loge(getClass(), "听力第一级列表  -->>>  "  + result);

							// A null or unparseable reply gives null and nothing is cached. A
							// parsed list is saved under type "4" for this student, the same key
							// the offline path reads.
							GetExamBookListTask.this.examBookList =json2ExamBookList(result);
							if (GetExamBookListTask.this.examBookList != null) {
								ExamInfoManage.get(getActivity()).mDatabaseHelper.saveCacheData("4", GetExamBookListTask.this.examBookList.examBookList, AccentZSharedPreferences.getStuId(getActivity()));
							}

						}
					}
				}, 1);
				// Reached only when makeHTTPRequest returns without throwing IOException.
				TestActivity.flag = true;
			} catch (final IOException e) {
				// On an IOException the result comes from readLocatData, which is non-null only
				// when the cache holds books.
				examBookList = readLocatData();
			}
			return examBookList;
		}

	}

	// 字符串转 Book
	private ExamBookList json2ExamBookList(String data) {
		// Null or empty input returns null without calling Gson; any parse exception is swallowed,
		// so malformed JSON also returns null.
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

	private void refreshData(ExamBookList examBookList) {

		// Only a non-empty book list replaces the shown items; a reply with zero books, for
		// example, keeps the previous rows instead of clearing them.
		if (examBookList != null && examBookList.examBookList != null && examBookList.examBookList.size() > 0) {

			if (dataExamBook != null) {
				if (!dataExamBook.isEmpty()) {
					dataExamBook.clear();
				}
				dataExamBook.addAll(examBookList.examBookList);
				mTestAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same replace-then-notify rule for a plain list; this overload serves the offline cache path.
	 */
	private void refreshData(List<ExamBook> examBookList) {

		if (examBookList != null && examBookList.size() > 0) {

			if (dataExamBook != null) {
				if (!dataExamBook.isEmpty()) {
					dataExamBook.clear();
				}
				dataExamBook.addAll(examBookList);
				mTestAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * When a broadcast finds an active, connected network, it dismisses the shared progress dialog
	 * and starts a fetch with type argument "1". That task is not stored, so onDestroy does not
	 * cancel it.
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
						AccentZSharedPreferences.getStuId(getActivity()), "1"});
			}
		}

	}
}
