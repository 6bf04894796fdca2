/*
 * Shows a list of exam books of type "1" in a ListView and opens TestDownLoadActivity for the
 * tapped book. When a network is reported, onActivityCreated starts GetExamBookListTask, which
 * posts a request built from stored preferences, parses the JSON reply with Gson, caches the
 * parsed list in the database and hands the result to refreshData on the UI thread. With no
 * network, the cached list for the same type and student is loaded directly instead. The static
 * dataExamBook list is the same instance the adapter holds, so refreshData replaces its contents
 * in place and then notifies the adapter.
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

public class ListenerFragment extends Fragment {

    public ListView lv_ts;
    /**
     * Public and static, so other classes can reach it. A new empty list is created on every
     * onActivityCreated, and after it is handed to the adapter it must only be mutated, never
     * reassigned, or the adapter would keep showing the old list.
     */
    public static List<ExamBook> dataExamBook;
    private TestAdapter mTestAdapter;

    /**
     * Kept only so onDestroy can cancel a running fetch; tasks started by NetworkChangeReceiver
     * are not stored here.
     */
    private GetExamBookListTask mGetExamBookListTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listener, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, which uses lv_ts to attach the adapter and click
        // listener.
        lv_ts = (ListView) view.findViewById(R.id.lv_ts);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the adapter so both refer to the same list object.
        dataExamBook = new ArrayList<>();
        mTestAdapter = new TestAdapter(getActivity(), dataExamBook);
        lv_ts.setAdapter(mTestAdapter);
        lv_ts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent testDownLoad = new Intent(getActivity(), TestDownLoadActivity.class);
                // The item comes from the adapter backing the list and is passed whole as an
                // extra, so ExamBook has to be Serializable or Parcelable for putExtra to accept
                // it.
                ExamBook examBook = (ExamBook) parent.getItemAtPosition(position);
                testDownLoad.putExtra("exam_book", examBook);
                // The type "1" matches the type used for the fetch and for the database cache.
                testDownLoad.putExtra("type_exam", "1");
                startActivity(testDownLoad);
            }
        });

        // A state of 0 is treated as offline; any other value starts the online fetch.
        if (Commutil.getNetWorkState(getActivity()) != 0) {
            getmessage();
        } else {
            // offline: fall back to the cached list
            List<ExamBook> value = ExamInfoManage.get(getActivity()).mDatabaseHelper.getCache("1", AccentZSharedPreferences.getStuId(getActivity()));
            // A null cache shows a toast, while an empty non-null list goes to refreshData, which
            // ignores it and leaves the list empty with no message.
            if (value == null) {
                ToastUtils.show(getActivity(), "列表获取失败,请检查网络!");
            } else {
                refreshData(value);
            }
        }
    }

    /**
     * Wraps the cached books in an ExamBookList with "0" as the second argument, and returns null
     * when the cache is null or empty, so callers see both cases as no data.
     */
    private ExamBookList readLocatData() {
        ExamBookList examBookList = null;
        List<ExamBook> value = ExamInfoManage.get(getActivity()).mDatabaseHelper.getCache("1", AccentZSharedPreferences.getStuId(getActivity()));
        if (value != null) {
            if (value.size() != 0) {
                examBookList = new ExamBookList(value, "0");
            }
        }
        return examBookList;
    }

    public void getmessage() {
        mGetExamBookListTask = new GetExamBookListTask();
        // Parameters are domain, student id and type "1", in this order; doInBackground reads them
        // as params[0] to params[2].
        mGetExamBookListTask.execute(AccentZSharedPreferences.getDomain(getActivity()), AccentZSharedPreferences.getStuId(getActivity()), "1");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On a connected network it dismisses the shared progress dialog and starts a fresh fetch,
     * which is not stored in mGetExamBookListTask.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                ProgressDialogCommon.dismissDialog();
                new GetExamBookListTask().execute(AccentZSharedPreferences.getDomain(getActivity()), AccentZSharedPreferences.getStuId(getActivity()), "1");
            }
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the worker thread; the response callback checks isCancelled
        // so a cancelled task neither parses nor caches the reply.
        if (mGetExamBookListTask != null && mGetExamBookListTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetExamBookListTask.cancel(true);
        }

        super.onDestroy();

    }

    public class GetExamBookListTask extends AsyncTask<String, Void, ExamBookList> {
        /**
         * Set by the response callback and returned from doInBackground; it stays null when the
         * reply is empty, unparseable or the task was cancelled, and refreshData then does
         * nothing.
         */
        private ExamBookList examBookList;
        private String serverUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ExamBookList result) {
            super.onPostExecute(result);
            refreshData(result);
        }

        @Override
        protected ExamBookList doInBackground(String... params) {
            try {
                CommHttpClientUtil httpUtil = new CommHttpClientUtil();
                HashMap<String, String> postdata = new HashMap<String, String>();

                // The fixed strings and the three task parameters are passed to createSendInfo in
                // this order, and the result is sent as the "msg" post field.
                String prama = CommonUtil.createSendInfo(getActivity(), new String[]{
                        "42", AccentZSharedPreferences.getVersioncode(getActivity()) + "",
                        "102", AccentZSharedPreferences.getMacAddress(getActivity()),
                        "23h2", "2fd1", "getExamBookList",
                        params[0], params[1], params[2]});

                // Without a stored school URL the default service endpoint is used; otherwise the
                // same path is appended to the school URL.
                if (AccentZSharedPreferences.getSchoolUrl(getActivity()) == null) {
                    serverUrl = "http://service.example/webinterface/webcall.action";
                } else {
                    serverUrl = AccentZSharedPreferences.getSchoolUrl(getActivity()) + "/webinterface/webcall.action";
                }
                postdata.put("msg", prama);
                httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                    @Override
                    public void onResponseReceived(String response, int requestID) {
                        if (!isCancelled()) {
                            Utils.Loge(getClass(), "听力第一级列表  -->>>  " + response);
                            examBookList = json2ExamBookList(response);
                            // 存入数据库中
                            if (examBookList != null) {
                                // Only a successful parse overwrites the type "1" cache for this
                                // student, which is the data the offline path and readLocatData
                                // read back.
                                ExamInfoManage.get(getActivity()).mDatabaseHelper.saveCacheData("1", examBookList.examBookList, AccentZSharedPreferences.getStuId(getActivity()));
                            }
                        }
                    }
                }, 1);
                TestActivity.flag = true;
            } catch (IOException e) {
                // On an IOException the result falls back to the cached list, or null if the cache
                // is empty.
                examBookList = readLocatData();
            }
            return examBookList;
        }

    }

    /**
     * Returns null for a null or empty response and for any exception Gson throws while parsing.
     */
    private ExamBookList json2ExamBookList(String response) {
        ExamBookList examBookList = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                Gson g = new Gson();
                Type type = new TypeToken<ExamBookList>() {
                }.getType();
                examBookList = g.fromJson(response, type);
            } catch (Exception e) {
                examBookList = null;
            }
        }
        return examBookList;
    }

    /**
     * Used by the offline path; null or empty input leaves the current rows untouched instead of
     * clearing them.
     */
    private void refreshData(List<ExamBook> examBookList) {
        if (examBookList != null) {
            if (examBookList.size() > 0 && dataExamBook != null) {
                if (!dataExamBook.isEmpty()) {
                    dataExamBook.clear();
                }
                dataExamBook.addAll(examBookList);
                mTestAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same rule for the wrapped list returned by the task: the rows are replaced only when it
     * holds at least one book.
     */
    private void refreshData(ExamBookList examBookList) {
        if (examBookList != null) {
            if (examBookList.examBookList != null) {
                if (examBookList.examBookList.size() > 0 && dataExamBook != null) {
                    if (!dataExamBook.isEmpty()) {
                        dataExamBook.clear();
                    }
                    dataExamBook.addAll(examBookList.examBookList);
                    mTestAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
