/*
 * On each broadcast, reads the network state and, for state 1 or 2, posts a NetWorkInfoModer on
 * the default EventBus when the user is logged in and the name text is empty.
 */
package com.raltadex.im.emchat.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.model.NetWorkInfoModer;
import com.raltadex.kouyu.R;

import de.greenrobot.event.EventBus;

public class NetWorkReceiver extends BroadcastReceiver
{
    @SuppressLint("InflateParams")
    @Override
    public void onReceive(Context context, Intent arg1)
    {

      // A new, detached copy of the layout is inflated on every broadcast; tvName reads that
      // copy's text.
      View view=LayoutInflater.from(context).inflate(R.layout.im_fragment_sliding_menu, null,false);
      TextView tvName = (TextView) view.findViewById(R.id.txt_slidingMenuFragment_myName);
        int netType = Commutil.getNetWorkState(context);
        boolean isLogined = false;
        try{
            // If this call throws, isLogined stays false and no event is posted.
            isLogined = HXSDKHelper.getInstance().isLogined();
        }catch (Exception e){
            // treated as not logged in
        }

        // Cases 1 and 2 behave the same; any other value posts nothing.
        switch (netType)
        {
            case 1:
                if(isLogined && TextUtils.isEmpty(tvName.getText().toString())){
                    EventBus.getDefault().post(new NetWorkInfoModer());
                }
                break;
            case 2:

                if(isLogined && TextUtils.isEmpty(tvName.getText().toString())){
                    EventBus.getDefault().post(new NetWorkInfoModer());
                }
                break;
            default:
                break;
        }

    }
}
