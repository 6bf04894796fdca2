/*
 * Shows the signed-in user's friend list, with a swipe-to-delete menu, links to a friend's profile
 * and chat, and empty and offline states. loadData shows a progress dialog and, when a network is
 * available, getFriendsMessage asks FriendService for the list and refills mFriends in place;
 * MyFriendAdapter renders that same list. Deleting goes through a confirm dialog, then
 * FriendService.del, and on success updates the list, local message store and chat contacts.
 * MsgUpdate events from EventBus can drop a friend locally and always trigger a fresh server load.
 */
package com.raltadex.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.User;
import com.raltadex.im.service.Callback;
import com.raltadex.im.service.FriendService;
import com.raltadex.im.utils.DensityUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.im.view.swipemenulistview.SwipeMenu;
import com.raltadex.im.view.swipemenulistview.SwipeMenuCreator;
import com.raltadex.im.view.swipemenulistview.SwipeMenuItem;
import com.raltadex.im.view.swipemenulistview.SwipeMenuListView;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFriendFragment extends Fragment {

    private ImageView mPrevious;
    private TextView mGoToAdd;
    private ImageView mAddFriend;
    /**
     * Switches between three children: 0 shows the list, 1 the empty state (no friends), 2 the
     * no-network state set by loadData.
     */
    private ViewAnimator mViewAnimator;

    /**
     * The single list backing the adapter; it is cleared and refilled, never reassigned, so the
     * adapter keeps seeing current data.
     */
    private List<User> mFriends;
    private MyFriendAdapter adapter;
    private SwipeMenuListView mSwipeMenuListView;
    private Button mBtnReload;

    /**
     * Type values compared against MsgUpdate.getType() in onEventMainThread.
     */
    public static final String ADD_FRIEND = "add_friend";
    public static final String DELETE_FRIEND = "delete_friend";

    FriendService friendService = new FriendService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so this fragment receives MsgUpdate events for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        // Created here, before onCreateView, because the adapter is built over this exact
        // instance.
        mFriends = new ArrayList<User>();
    }

    /**
     * 获取所有好友消息
     */

    private void getFriendsMessage() {
        // Reads the stored credentials that FriendService.list needs; the JSON reply is handled
        // asynchronously in the callback below.
        String userId = AccentZSharedPreferences.getStuId(getActivity());
        String domin = AccentZSharedPreferences.getDomain(getActivity());
        String alias = AccentZSharedPreferences.getAlias(getActivity());
        String password = AccentZSharedPreferences.getUserPwd(getActivity());

        friendService.list(getActivity(), new Callback() {
            @Override
            public void handle(String json) {

                // Dismissed before parsing so the dialog closes even when the reply cannot be
                // parsed.
                ProgressDialogCommon.dismissDialog();
                Gson gson = new Gson();

                List<User> res = null;
                // Parse failures are swallowed: res stays null and the current list and displayed
                // child are left as they were.
                try {
                    res = gson.fromJson(json, new TypeToken<List<User>>() {
                    }.getType());
                } catch (Exception e) {
                }

                if (res != null) {

                    // Refilling in place keeps mFriends the same object the adapter wraps.
                    mFriends.clear();
                    mFriends.addAll(res);

                    if (mFriends.size() < 1) {
                        mViewAnimator.setDisplayedChild(1);
                    } else {
                        mViewAnimator.setDisplayedChild(0);
                    }

                    adapter.notifyDataSetChanged();

                    // The application-wide map is only replaced when the list is non-empty, so an
                    // empty reply leaves the previous map in place.
                    if (mFriends.size() > 0) {
                        Map<String, User> kouyuFriendsMap = new HashMap<String, User>();
                        for (User user : mFriends) {
                            // Keyed by userId; if two users share an id, the later one wins.
                            kouyuFriendsMap.put(user.getUserId(), user);
                        }
                        AccentZApplication.getInstance().setKouyuFriendsMap(kouyuFriendsMap);
                    }
                }
            }
        }, domin, alias, password, userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_my_friend, container, false);
        initView(v);
        // One listener shared by the back and add buttons, dispatching on view id.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imv_myFriendFragment_previous:
                        getActivity().finish();
                        break;

                    case R.id.imv_myFriendFragment_addFriend:
                        Intent addFriend = new Intent(getActivity(), AddFriendActivity.class);
                        startActivity(addFriend);
                        break;
                }
            }
        };
        mPrevious.setOnClickListener(listener);
        mAddFriend.setOnClickListener(listener);

        mGoToAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addFriend = new Intent(getActivity(), AddFriendActivity.class);
                startActivity(addFriend);
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Wraps mFriends itself, so notifyDataSetChanged after refilling the list is enough to
        // redraw.
        adapter = new MyFriendAdapter(mFriends);
        mSwipeMenuListView.setAdapter(adapter);

        // Each row gets exactly one menu item (delete), which is why the click listener only
        // handles index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(getActivity(),
                        60));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };

        mSwipeMenuListView.setMenuCreator(creator);
        // listener item click event
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @SuppressLint({"NewApi", "InlinedApi"})
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Captured before the dialog opens; the confirm callback later deletes this user
                // at this position.
                final User friend = mFriends.get(position);

                final int pos = position;
                switch (index) {
                    case 0:
                        // delete
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("删除好友");
                        builder.setMessage("即将删除好友，是否确认？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(friend, pos);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        // Gives the dialog window a transparent background so only the themed
                        // content is drawn.
                        dialog.getWindow().setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.transparent));
                        dialog.show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chat needs an active chat-SDK login; without it only a toast is shown.
                if (!HXSDKHelper.getInstance().isLogined()) {
                    ToastUtils.show(getActivity(), "您还没有登录，不可以聊天");
                } else {
                    try {
                        // getItem reads from the same mFriends list; any failure opening the chat
                        // becomes a generic toast.
                        User friend = (User) adapter.getItem(position);
                        String friendId = friend.getUserId();
                        Intent chat = new Intent(getActivity(), ChatActivity.class);
                        chat.putExtra("userId", friendId);
                        startActivity(chat);
                    } catch (Exception e) {
                        ToastUtils.show(getActivity(), "出现了一点问题请稍后再试");
                    }
                }
            }
        });

        // Loads on every view creation, so returning to the fragment after its view is destroyed
        // refetches the list.
        loadData();
        return v;
    }

    private void loadData() {
        // The dialog is shown before the network check so both branches must dismiss it: the
        // callback in getFriendsMessage, or the else branch here.
        ProgressDialogCommon.showDialog(getActivity().getSupportFragmentManager(), "正在加载...", true, true);
        if (HttpUtil.checkNetworkConnectionState(getActivity())) {
            getFriendsMessage();
        } else {
            ProgressDialogCommon.dismissDialog();
            mViewAnimator.setDisplayedChild(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume, keyed by the simple class name.
        MobclickAgent.onPageEnd(MyFriendFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyFriendFragment.this.getClass().getSimpleName());
    }

    /**
     * EventBus calls this on the main thread for every posted MsgUpdate. A DELETE_FRIEND event
     * first removes the matching friend locally for an immediate update; after that, whatever the
     * type, the full list is reloaded from the server.
     */
    public void onEventMainThread(MsgUpdate msg) {
        if (TextUtils.equals(msg.getType(), DELETE_FRIEND) || TextUtils.equals(msg.getType(), ADD_FRIEND)) {
            if (TextUtils.equals(msg.getType(), DELETE_FRIEND)) {
                //从本地列表中移除被删除的好友
                Iterator<User> iterator = mFriends.iterator();
                User user;
                // An empty userId skips the local removal, but the reload below still runs.
                if (!TextUtils.isEmpty(msg.userId)) {
                    while (iterator.hasNext()) {
                        user = iterator.next();
                        // The event carries the chat name (domain_userId), which is the friend's userId.
                        if (user.getUserId().equals(msg.userId)) {
                            // Removing through the list rather than the iterator is only workable
                            // because the loop breaks immediately after, so the iterator is never
                            // advanced again.
                            mFriends.remove(user);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        //刷新好友列表
        getFriendsMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run before onCreateView attaches listeners or the adapter, since it fills every view
     * field used there.
     */
    private void initView(View v) {
        mPrevious = (ImageView) v.findViewById(R.id.imv_myFriendFragment_previous);
        mAddFriend = (ImageView) v.findViewById(R.id.imv_myFriendFragment_addFriend);
        mSwipeMenuListView = (SwipeMenuListView) v.findViewById(R.id.myFriendFragment_swipeMenuListView);
        mViewAnimator = (ViewAnimator) v.findViewById(R.id.viewAnimator_myFriendFragment);
        mGoToAdd = (TextView) v.findViewById(R.id.txt_go_to_add);
        mBtnReload = (Button) v.findViewById(R.id.btn_network_reload);

    }

    /**
     * 删除好友
     */

    private void delete(final User friend, final int postion) {
        // Sends the server the friend's id with the domain prefix and one separator removed: with
        // domain "ab" and userId "ab_42", substring(3) gives "42".
        String domin = AccentZSharedPreferences.getDomain(getActivity());
        String alias = AccentZSharedPreferences.getAlias(getActivity());
        String password = AccentZSharedPreferences.getUserPwd(getActivity());

        // Dismissed at the start of the callback whatever the result.
        ProgressDialogCommon.showDialog(getActivity().getSupportFragmentManager(), "正在删除...");

        friendService.del(getActivity(), new Callback() {
            @Override
            public void handle(String json) {
                ProgressDialogCommon.dismissDialog();
                try {
                    JSONObject jsonData = new JSONObject(json);
                    // A reply without an integer "result" throws and is caught below, leaving the
                    // list unchanged; any value other than 1 is ignored.
                    int result = jsonData.getInt("result");
                    if (result == 1) {
                        // int index, so this removes by position; it relies on pos still pointing
                        // at the same friend as when the dialog opened.
                        mFriends.remove(postion);
                        if (mFriends.size() < 1) {
                            mViewAnimator.setDisplayedChild(1);
                        } else {
                            mViewAnimator.setDisplayedChild(0);
                        }
                        // Clears the stored chat messages for this friend, using the full prefixed
                        // userId.
                        DbManage.getInstance(getActivity()).deleteFriendMsgById(friend.getUserId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.show(getActivity(), "删除好友成功");
                        // Also removes the friend from the chat SDK's contact list, after the list
                        // and the toast have already been updated.
                        EMContactManager.getInstance().deleteContact(friend.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, domin, alias, password, friend.getUserId().substring(domin.length() + 1));
    }

    /**
     * Caches the three row views via the row's tag so recycled rows skip findViewById.
     */
    public class MyFriendViewHolder {
        CircleImageView friendPhoto;
        TextView friendName, beginChat;

        public MyFriendViewHolder(View v) {
            friendPhoto = (CircleImageView) v.findViewById(R.id.imv_myFriendFragment_friendPhoto);
            friendName = (TextView) v.findViewById(R.id.txt_myFriendFragment_friendName);
            beginChat = (TextView) v.findViewById(R.id.txt_myFriendFragment_beginChat);
        }
    }

    private class MyFriendAdapter extends ArrayAdapter<User> {
        public MyFriendAdapter(List<User> friends) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default.
            super(getActivity(), 0, friends);
        }

        @Override
        public int getCount() {
            // Counts the fragment's mFriends, which is also the list given to the super
            // constructor.
            return mFriends.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                MyFriendViewHolder holder;
                // A null convertView means a fresh row: inflate and attach a holder; otherwise
                // reuse the holder from the tag.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.im_list_item_my_friend, parent, false);
                    holder = new MyFriendViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MyFriendViewHolder) convertView.getTag();
                }

                // An empty list returns the row unfilled.
                if (mFriends.size() == 0 || mFriends == null) {
                    return convertView;
                }

                final User friend = mFriends.get(position);
                holder.friendName.setText(friend.getAlias());

                /**
                 * 设置好友头像
                 */
                GlideUtils.loadImage(GlideUtils.getRequestManager(getActivity()), friend.getHeadUrl(), holder.friendPhoto, R.drawable.my_friend_photo, R.drawable.my_friend_photo);

                // Profile screen gets the part after the last underscore: "ab_42" gives friendId
                // "42"; an id without "_" is passed whole.
                holder.friendPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mFriends.size() == 0 || mFriends == null) {
                            return;
                        }
                        String userId = friend.getUserId();
                        String friendId = userId.substring(userId.lastIndexOf("_") + 1);
                        Intent perdonData = new Intent(getActivity(), PersonDataActivity.class);
                        perdonData.putExtra("friendId", friendId);
                        perdonData.putExtra("friendName", friend.getAlias());
                        startActivity(perdonData);
                    }
                });

                // Unlike the profile link, chat receives the full prefixed userId, matching the
                // item-click path.
                holder.beginChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFriends.size() == 0 || mFriends == null) {
                            return;
                        }
                        if (!HXSDKHelper.getInstance().isLogined()) {
                            ToastUtils.show(getActivity(), "您还没有登录，不可以聊天");
                        } else {
                            String friendId = friend.getUserId();
                            Intent chat = new Intent(getActivity(), ChatActivity.class);
                            chat.putExtra("userId", friendId);
                            startActivity(chat);
                        }
                    }
                });
            } catch (Exception e) {

            }
            // Any exception while binding is swallowed and the possibly partly filled row is still
            // returned.
            return convertView;
        }
    }
}
