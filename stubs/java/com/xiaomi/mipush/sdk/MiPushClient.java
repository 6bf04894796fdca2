/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry serves: the push client, with no
 * push server behind it. Each command succeeds at once: its result goes to the app's
 * PushMessageReceiver by broadcast (see there). A register answers with this install's id, made on
 * first use and kept in the app's preferences.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    private MiPushClient() {
    }

    /**
     * The app id and key are ignored here, while the SDK's client registers with them at the push
     * server.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).commit();
        }
        command(context, "register", regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        command(context, "set-alias", alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        command(context, "unset-alias", alias);
    }

    private static void command(Context context, String command, String argument) {
        Logger.log(command + " " + argument);
        MiPushCommandMessage message = new MiPushCommandMessage(command, 0, null,
                new ArrayList<String>(Arrays.asList(argument)));
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.MESSAGE_TYPE, "command");
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
