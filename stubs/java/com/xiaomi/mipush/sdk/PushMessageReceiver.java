/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry serves: the base of the app's
 * push receiver. The push service (MiPushClient here) delivers by a broadcast to the app's own package
 * with the action com.xiaomi.mipush.RECEIVE_MESSAGE, which the receiver's manifest entry filters for;
 * the extra "message_type" says which method gets the message in the extra "key_message":
 * "command" (onCommandResult, and onReceiveRegisterResult for a register), "pass_through",
 * "arrived" or "clicked".
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String MESSAGE_TYPE = "message_type";
    static final String KEY_MESSAGE = "key_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(MESSAGE_TYPE);
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if ("command".equals(type) && message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage push = (MiPushMessage) message;
            if ("pass_through".equals(type)) {
                onReceivePassThroughMessage(context, push);
            } else if ("arrived".equals(type)) {
                onNotificationMessageArrived(context, push);
            } else if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, push);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
