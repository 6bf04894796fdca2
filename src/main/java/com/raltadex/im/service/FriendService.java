/*
 * Each method starts one new NetworkTask for a fixed action name. It forwards the caller's params
 * as request arguments and passes the reply to callback. No progress dialog is shown, because
 * hasDialog is false.
 */
package com.raltadex.im.service;

import android.content.Context;

public class FriendService {

    //显示全部好友
    public void list(Context context,Callback callback,String... params){
        String action = "showMyFriends";
        // An AsyncTask can run only once, so each call creates a new task.
        new NetworkTask(context,action,callback,false).execute(params);
    }

    //删除好友
    public void del(Context context,Callback callback,String... params){
        String action = "delFriend";
        new NetworkTask(context,action,callback,false).execute(params);
    }

    //搜索好友
    public void search(Context context,Callback callback,String... params){
        String action = "findPersonByKey";
        new NetworkTask(context,action,callback,false).execute(params);
    }
}
