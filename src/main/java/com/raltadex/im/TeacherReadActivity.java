package com.raltadex.im;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.db.SQLiteCursorLoader;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.model.Msg;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.TeacherRead;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TeacherReadActivity extends FragmentActivity {
    private ImageView mPrevious;
    private ListView mListView;
    private TeacherReadAdapter adapter;
    private List<TeacherRead> mTeacherReads;
    private ViewAnimator mViewAnimator;
    private Button mBtnReload;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean isRead = false;
    private boolean isActive = false;
    private LoaderManager loaderManager;
    private static MsgDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_teacher_read);
        loaderManager = getSupportLoaderManager();
        dbHelper = new MsgDbHelper(this);
        initView();
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mTeacherReads = new ArrayList<TeacherRead>();
        loadData();
        adapter = new TeacherReadAdapter(mTeacherReads);
        mListView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        isRead = true;
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        isActive = true;
    }

    private void loadData() {
        ProgressDialogCommon.showDialog(getSupportFragmentManager(), "正在加载...");
        if (HttpUtil.checkNetworkConnectionState(this)) {
            initLoader();

        } else {
            ProgressDialogCommon.dismissDialog();
            mViewAnimator.setDisplayedChild(2);
        }
    }

    private void initLoader() {
        Loader<Object> loader = loaderManager.getLoader(0);
        if (loader != null) {
            loaderManager.restartLoader(0, null, new TeacherReadCallbacks());
        } else {
            loaderManager.initLoader(0, null, new TeacherReadCallbacks());
        }
    }

    public void onEventMainThread(MsgUpdate msg) {
        if (isActive) {
            if (TextUtils.equals(msg.getType(), "check")) {
                initLoader();
            }
        }
    }

    private void initView() {
        mPrevious = (ImageView) findViewById(R.id.imv_teacherReadActivity_previous);
        mListView = (ListView) findViewById(R.id.teacherReadActivityListView);
        mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator_teacherReadActivity);
        mBtnReload = (Button) findViewById(R.id.btn_network_reload);
    }

    // Converts full-width characters to their half-width equivalents.
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private class TeacherReadAdapter extends ArrayAdapter<TeacherRead> {
        public TeacherReadAdapter(List<TeacherRead> teacherReads) {
            super(TeacherReadActivity.this, 0, teacherReads);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeacherReadViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.im_list_item_teacher_read, null);
                holder = new TeacherReadViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TeacherReadViewHolder) convertView.getTag();
            }
            TeacherRead tr = getItem(position);
            String content = ToDBC(tr.getTitle());
            holder.title.setText("你的 “" + content + "”作业已批阅");
            holder.date.setText(tr.getDate());
            holder.teacherName.setText(tr.getTeacherName());
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private class TeacherReadViewHolder {
        TextView title, date, teacherName;

        public TeacherReadViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.txt_teacherReadActivity_title);
            date = (TextView) v.findViewById(R.id.txt_teacherReadActivity_date);
            teacherName = (TextView) v.findViewById(R.id.txt_teacherReadActivity_teacherName);
        }
    }

    private class TeacherReadCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new TeacherReadListCursorLoader(TeacherReadActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
            MsgDbHelper.MsgCursor cs = (MsgDbHelper.MsgCursor) cursor;
            cs.moveToFirst();
            mTeacherReads.clear();
            while (!cs.isBeforeFirst() && !cs.isAfterLast()) {
                Msg msg = cs.getMsg();
                TeacherRead tr = new TeacherRead();
                tr.setTitle(msg.getMsgContent());
                tr.setDate(df.format(msg.getMsgTime()));
                tr.setTeacherName(msg.getMsgTypeValue());
                mTeacherReads.add(tr);
                cs.moveToNext();
            }
            DbManage.getInstance(TeacherReadActivity.this).resetNewCheck();
            ProgressDialogCommon.dismissDialog();
            if (mTeacherReads.size() < 1) {
                mViewAnimator.setDisplayedChild(1);
            } else {
                mViewAnimator.setDisplayedChild(0);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {

        }

    }

    private static class TeacherReadListCursorLoader extends SQLiteCursorLoader {

        public TeacherReadListCursorLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            return dbHelper.queryTeacherReadMsg();
        }
    }
}
