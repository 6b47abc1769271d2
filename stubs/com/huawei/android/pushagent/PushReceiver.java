// Plain stand-in for the push SDK's receiver (com.huawei.android.pushagent), not the real SDK: no push
// agent or push server is rebuilt. getToken hands out a token kept in this app's own preferences and
// delivers it back by broadcast; a push message is any broadcast with the RECEIVE action and the bytes
// in "msg_data" (sent by a test or by a server stand-in). onReceive turns both into the callbacks.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_TOKEN.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra("device_token");
            onToken(context, token == null ? null : new String(token, StandardCharsets.UTF_8));
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null) {
                onPushMsg(context, msg, intent.getStringExtra("device_token"));
            }
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public boolean canExit() {
        return true;
    }

    /** Asks the push agent for this device's token; the answer arrives in onToken. */
    public static void getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_agent_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        Intent intent = new Intent(ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }
}
