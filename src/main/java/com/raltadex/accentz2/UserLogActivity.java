/*
 * Shows the current student's stored log entries in a list. initLayout sets the layout, and
 * initWeight makes the back button finish the activity. initData runs a background task that
 * prunes the log table by the current date and loads this student's entries into the list field.
 * Back on the UI thread, it hands that list to UserLogAdapter. A progress dialog the user cannot
 * cancel covers the load from start to finish.
 */
package com.raltadex.accentz2;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLogActivity extends com.raltadex.accentz2.kazeik.BaseActivity {
    @InjectView(R.id.lv_userlog_content)
    ListView lvUserlogContent;
    @InjectView(R.id.back_setting)
    Button backSetting;
    private List<UserLog> list;
    /**
     * Directory under the external storage root that ends in a slash, so file names can be
     * appended directly; it is computed once when the class loads.
     */
    public static final String PATH_LOG = Environment.getExternalStorageDirectory().getPath() + "/kouyu_100/userlog/";

    @Override
    public void initBundleData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_userlog);
    }

    @Override
    public void initWeight() {
        backSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The raw AsyncTask takes no params and returns null; only its side effect on list
        // matters.
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ShowDialogUtil.showProressNotCancel(UserLogActivity.this, "加载中...", true);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // Pruning runs before the read, so the query in getData sees the table after
                // clearUserLog has run with today's date.
                UserLogDBManage.getInstance(getApplicationContext()).clearUserLog(new Date());
                getData();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                ShowDialogUtil.closeProgress();
                // list is written on the worker thread in getData and read here after
                // doInBackground returns, which AsyncTask orders; a null list gives an empty view
                // through getCount.
                lvUserlogContent.setAdapter(new UserLogAdapter(list));
            }
        }.execute();

    }

    /**
     * Builds 1000 entries with the same content, each dated one more minute back from now (entry i
     * is i*60,000 ms earlier, so entry 2 is two minutes ago), and saves them in one batch.
     */
    private void initLogs() {
        List<UserLog> logs = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            UserLog log = new UserLog();
            log.content = "智能模式开始跟读《PEP四年级下》-greeting";
            log.date = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() - (i * 1000 * 60)).toString();
            logs.add(log);
        }
        UserLogDBManage.getInstance(this).saveUserLogList(logs);
    }

    private void getData() {
        // Queries by the student id from shared preferences and replaces whatever list held
        // before.
        list = UserLogDBManage.getInstance(this).getUserLogByUserId(AccentZSharedPreferences.getStuId(this));
    }

    @Override
    public void onNetSuccess(String tag, String result) {

    }

    @Override
    public void onNetError(String tag, HttpException arg0, String arg1) {

    }

    /**
     * Adapter over the list handed in at construction; getItem and getItemId return placeholders,
     * so rows are bound only by position in getView.
     */
    class UserLogAdapter extends BaseAdapter {
        private List<UserLog> logList;

        public UserLogAdapter(List<UserLog> list) {
            this.logList = list;
        }

        @Override
        public int getCount() {
            return logList == null ? 0 : logList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored as its tag, which avoids findViewById on
            // each bind; a new row is inflated with the application context and no parent.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_userlog, null);
                holder = new ViewHolder();
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_log_content);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_log_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserLog userLog = logList.get(position);

            holder.tv_content.setText(userLog.content);
            holder.tv_date.setText(userLog.date);
            return convertView;
        }
    }

    /**
     * Holds the two text views of one row, attached to the row as its tag.
     */
    class ViewHolder {
        TextView tv_content;
        TextView tv_date;
    }

    // Writes the loaded log entries to a text file on external storage
    private void saveLog() {
        // Returning before the delete below leaves any earlier file in place when there is nothing
        // to write.
        if (list == null || list.isEmpty()) {
            return;
        }
        File dirFile = new File(PATH_LOG);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // One file per student, named log_<id>.txt; an existing copy is deleted first, so each run
        // writes a fresh file.
        File file = new File(PATH_LOG + "log_" + AccentZSharedPreferences.getStuId(this) + ".txt");
        if (file.exists()) {
            file.delete();
        }

        FileWriter writer = null;
        try {
            file.createNewFile();
            writer = new FileWriter(file);
            for (UserLog s : list) {
                // Each line is the content, six spaces, the date and a CRLF; flushing after every
                // entry pushes it to the file as it goes.
                writer.append(s.content + "      " + s.date + "\r\n");
                writer.flush();
            }
            writer.close();
        } catch (Exception e) {
        } finally {
            // The finally block closes the writer on the error path too; closing an already closed
            // FileWriter does nothing.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
