package com.raltadex.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.im.db.DbManage;
import com.raltadex.im.model.Message;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.kouyu.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends FragmentActivity {
    private ImageView mPrevious;
    private ListView mListView;
    private SystemMessageAdapter adapter;
    private List<Message> mMessages;
    private int mRequestCount, mCheckCount, mSystemCount;
    private boolean isActive = false;
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_system_message);
        EventBus.getDefault().register(this);
        mRequestCount = DbManage.getInstance(this).getFriendRequestCount();
        mCheckCount = DbManage.getInstance(this).getCheckCount();
        mSystemCount = DbManage.getInstance(this).getSystemCount();
        initView();
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMessages = new ArrayList<Message>();
        for (int i = 0; i < 3; i++) {
            Message message = new Message();
            message.setMessageType(i + "");
            if (i == 0)
                message.setMessageCount(mRequestCount + "");
            if (i == 1)
                message.setMessageCount(mCheckCount + "");
            if (i == 2)
                message.setMessageCount(mSystemCount + "");
            mMessages.add(message);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = (Message) parent.getItemAtPosition(position);
                String type = message.getMessageType();
                if (TextUtils.equals(type, "0")) {
                    Intent intent = new Intent(SystemMessageActivity.this, FriendRequestActivity.class);
                    startActivity(intent);
                }
                if (TextUtils.equals(type, "1")) {
                    Intent intent = new Intent(SystemMessageActivity.this, TeacherReadActivity.class);
                    startActivity(intent);
                }
                if (TextUtils.equals(type, "2")) {
                    Intent intent = new Intent(SystemMessageActivity.this, SystemDynamicActivity.class);
                    startActivity(intent);
                }
            }
        });
        adapter = new SystemMessageAdapter(mMessages);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        if (FriendRequestActivity.isRead) {
            mRequestCount = DbManage.getInstance(this).getFriendRequestCount();
            refresh();
        }
        if (TeacherReadActivity.isRead) {
            mMessages.get(1).setMessageCount(0 + "");
            adapter.notifyDataSetChanged();
        }
        if (SystemDynamicActivity.isRead) {
            mMessages.get(2).setMessageCount(0 + "");
            adapter.notifyDataSetChanged();
        }
        isActive = true;
        if (needRefresh) {
            needRefresh = false;
            refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        isActive = false;
    }

    public void onEventMainThread(MsgUpdate msg) {
        if (TextUtils.equals(msg.getType(), "friend_request")) {
            mRequestCount = DbManage.getInstance(this).getFriendRequestCount();
            if (isActive) {
                refresh();
            } else {
                needRefresh = true;
            }
        }
        if (TextUtils.equals(msg.getType(), "check")) {
            mCheckCount = DbManage.getInstance(this).getCheckCount();
            if (isActive) {
                refresh();
            } else {
                needRefresh = true;
            }
        }
        if (TextUtils.equals(msg.getType(), "system")) {
            mSystemCount = DbManage.getInstance(this).getSystemCount();
            if (isActive) {
                refresh();
            } else {
                needRefresh = true;
            }
        }
    }

    private void refresh() {
        mMessages.get(0).setMessageCount(mRequestCount + "");
        mMessages.get(1).setMessageCount(mCheckCount + "");
        mMessages.get(2).setMessageCount(mSystemCount + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendRequestActivity.isRead = false;
        TeacherReadActivity.isRead = false;
        SystemDynamicActivity.isRead = false;
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mPrevious = (ImageView) findViewById(R.id.imv_systemMessageActivity_previous);
        mListView = (ListView) findViewById(R.id.systemMessageActivityListView);

    }

    private class SystemMessageAdapter extends ArrayAdapter<Message> {
        public SystemMessageAdapter(List<Message> messages) {
            super(SystemMessageActivity.this, 0, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemMessageViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.im_list_item_system_message, null);
                holder = new SystemMessageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SystemMessageViewHolder) convertView.getTag();
            }
            Message message = getItem(position);
            String type = message.getMessageType();
            if (TextUtils.equals(type, "0")) {
                holder.messageType.setText("好友请求");
            }
            if (TextUtils.equals(type, "1")) {
                holder.messageType.setText("老师批阅");
            }
            if (TextUtils.equals(type, "2")) {
                holder.messageType.setText("系统动态");
            }
            int count = Integer.parseInt(message.getMessageCount());
            if (count > 0) {
                holder.badgeView.setText(count+"");
                holder.badgeView.show();
            } else {
                holder.badgeView.hide();
            }
            return convertView;
        }
    }

    private class SystemMessageViewHolder {
        TextView messageType;
        ImageView messageCount;
        BadgeView badgeView;

        public SystemMessageViewHolder(View v) {
            messageType = (TextView) v.findViewById(R.id.txt_systemMessageActivity_messageType);
            messageCount = (ImageView) v.findViewById(R.id.imv_systemMessageActivity_messageCount);
            badgeView = new BadgeView(SystemMessageActivity.this, messageCount);
        }
    }

}
