package com.raltadex.im;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.db.SQLiteCursorLoader;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.model.Msg;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.SystemDynamic;
import com.raltadex.kouyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SystemDynamicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPrevious;
    private PullToRefreshListView mListView;
    private SystemDynamicAdapter adapter;
    private List<SystemDynamic> mSystemDynamics;
    private ViewAnimator mViewAnimator;
    private Button mBtnReload;
    private boolean isActive = false;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean isRead = false;
    private LoaderManager loaderManager;
    private static MsgDbHelper dbHelper;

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

    public void onEventMainThread(MsgUpdate msg) {
        if (isActive) {
            if (TextUtils.equals(msg.getType(), "system")) {
                initLoader();
            }
        }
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
            loaderManager.restartLoader(0, null, new SystemDynamicCallbacks());
        } else {
            loaderManager.initLoader(0, null, new SystemDynamicCallbacks());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWeight() {
        mPrevious = (ImageView) findViewById(R.id.imv_systemDynamicActivity_previous);
        mListView = (PullToRefreshListView) findViewById(R.id.systemDynamicActivityListView);
        mViewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator_systemDynamicActivity);
        mBtnReload = (Button) findViewById(R.id.btn_network_reload);
        mPrevious.setOnClickListener(this);
        mBtnReload.setOnClickListener(this);
        mSystemDynamics = new ArrayList<SystemDynamic>();
        adapter = new SystemDynamicAdapter(mSystemDynamics);
        mListView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initBundleData() {
        loaderManager = getSupportLoaderManager();
        dbHelper = new MsgDbHelper(this);

    }

    @Override
    public void initData() {
        loadData();

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.im_activity_system_dynamic);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_systemDynamicActivity_previous:
                finish();
                break;
            case R.id.btn_network_reload:
                loadData();
                break;
            default:
                break;
        }

    }

    private class SystemDynamicCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new SystemDynamicListCursorLoader(SystemDynamicActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
            MsgDbHelper.MsgCursor cursor = (MsgDbHelper.MsgCursor) arg1;
            cursor.moveToFirst();
            mSystemDynamics.clear();
            while (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                Msg msg = cursor.getMsg();
                SystemDynamic sd = new SystemDynamic();
                sd.setContent(msg.getMsgContent());
                sd.setDate(df.format(msg.getMsgTime()));
                mSystemDynamics.add(sd);
                cursor.moveToNext();
            }
            DbManage.getInstance(SystemDynamicActivity.this).resetNewSystem();
            ProgressDialogCommon.dismissDialog();
            if (mSystemDynamics.size() < 1) {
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

    private static class SystemDynamicListCursorLoader extends SQLiteCursorLoader {

        public SystemDynamicListCursorLoader(Context context) {
            super(context);
        }

        @Override
        protected Cursor loadCursor() {
            return dbHelper.querySystemDynamicMsg();
        }
    }

    @Override
    public void onNetSuccess(String tag, String result) {

    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {

    }

    private class SystemDynamicAdapter extends ArrayAdapter<SystemDynamic> {
        public SystemDynamicAdapter(List<SystemDynamic> systemDynamics) {
            super(SystemDynamicActivity.this, 0, systemDynamics);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SystemDynamicViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.im_list_item_system_dynamic, parent,
                            false);
                    holder = new SystemDynamicViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SystemDynamicViewHolder) convertView.getTag();
                }
                SystemDynamic sd = getItem(position);
                String content = ToDBC(sd.getContent());
                holder.content.setText(content);
                holder.date.setText(sd.getDate());
            } catch (Exception e) {

            }
            return convertView;
        }
    }

    private class SystemDynamicViewHolder {
        TextView content;

        TextView date;

        public SystemDynamicViewHolder(View v) {
            content = (TextView) v.findViewById(R.id.txt_systemDynamicActivity_content);
            date = (TextView) v.findViewById(R.id.txt_systemDynamicActivity_date);
        }
    }

}
