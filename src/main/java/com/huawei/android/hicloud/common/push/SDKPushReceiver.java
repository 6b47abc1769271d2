/*
 * Receives push-agent callbacks and passes them on to other parts of the app. onToken keeps the
 * token in a field and, encrypted, in the sync settings preferences. When the token is non-empty,
 * it also broadcasts it locally, starts RegistrationService and registers it with the cloud
 * gallery. onPushMsg parses each message body as JSON and routes it by its command value to
 * ControlService, the cloud gallery or a local HiSync broadcast; a body that can't be parsed is
 * only logged.
 */
package com.huawei.android.hicloud.common.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.util.CryptoUtils;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.ControlService;
import com.huawei.android.remotecontrol.registration.RegistrationService;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPushReceiver extends PushReceiver {
    /**
     * Written by onToken and read by onPushMsg; volatile so a thread reading it sees the latest
     * token written.
     */
    private volatile String deviceToken = null;

    @Override
    public void onToken(Context ctx, String token) {
        if(LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug("SDKPushReceiver", "onToken-->");
        }

        // The token is saved before the emptiness check below, so the stored preference is
        // overwritten even when the agent reports an empty token.
        this.deviceToken = token;
        String token1 = this.deviceToken;
        SharedPreferences sp1 = ctx.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        SharedPreferences.Editor ed1 = sp1.edit();
        ed1.putString("HiSyncAccountpushToken", CryptoUtils.encrypt(token1));
        ed1.commit();

        if(TextUtils.isEmpty(token)) {
            if(LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error("ProcessPushMessage", "DeviceToken is null, receive from PushAgent.");
            }
        } else {
            if(LogUtil.isLoggable(Log.INFO)) {
                LogUtil.info("ProcessPushMessage", "send device info to server.");
            }

            Intent pushHandleIntent = new Intent();
            pushHandleIntent.setAction("com.huawei.android.hicloud.intent.push_handle");
            // push_type 4097 marks a token update; onPushMsg sends 4099 with the same action for
            // HiSync messages, so listeners tell the two apart by this extra.
            pushHandleIntent.putExtra("push_type", 4097);
            pushHandleIntent.putExtra("push_data", token);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(pushHandleIntent);
            // Despite the variable name, this reads the phone finder switch status: -1 sends
            // REGISTRATION, and any other value, including the default 0 when the key is absent,
            // sends PUSHTOKENCHANGED.
            int tokenModifyValue = ctx.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getInt("phone_finder_switch_status", 0);
            Intent intent;
            if(-1 == tokenModifyValue) {
                intent = new Intent();
                intent.setClassName(ctx, RegistrationService.class.getName());
                intent.setAction("com.huawei.remotecontrol.intent.action.REGISTRATION");
                intent.putExtra("device_token", token);
                ctx.startService(intent);
            } else {
                intent = new Intent();
                intent.setClassName(ctx, RegistrationService.class.getName());
                intent.setAction("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED");
                intent.putExtra("device_token", token);
                ctx.startService(intent);
            }

            if(LogUtil.isLoggable(Log.INFO)) {
                LogUtil.info("ProcessPushMessage", "send token to cloudgallary for reg.");
            }

            CloudGalleryHelper.registerPushToken(token);
        }

    }

    @Override
    public void onPushMsg(Context ctx, byte[] msg, String extra) {
        if(LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug("SDKPushReceiver", "SDKPushReceiver onPushMsg ");
        }
        String token = this.deviceToken;
        if(LogUtil.isLoggable(Log.INFO)) {
            LogUtil.info("ProcessPushMessage", "begin deal with push message");
        }

        Intent phonefinderLogicSrv;
        try {
            // Decoded with the platform default charset, so the sender's encoding has to match it
            // for the JSON to parse.
            String msgText = new String(msg, Charset.defaultCharset());
            JSONObject bysbNotify = new JSONObject(msgText);
            if(LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug("ProcessPushMessage", "receive msg from coud.msg:" + bysbNotify.toString());
            }

            // command 0 goes to the remote control service, 101..200 to the cloud gallery, the rest to HiSync
            int command = bysbNotify.optInt("command", 0);
            // optInt falls back to 0, so a message with no command field, or with one that can't
            // be read as a number, also goes to ControlService.
            if(command == 0) {
                phonefinderLogicSrv = new Intent();
                phonefinderLogicSrv.setClassName(ctx, ControlService.class.getName());
                phonefinderLogicSrv.setAction("com.huawei.android.push.intent.RECEIVE");
                // ControlService and the gallery get the raw bytes, while the HiSync broadcast
                // carries the decoded text.
                phonefinderLogicSrv.putExtra("msg_data", msg);
                ctx.startService(phonefinderLogicSrv);
            } else if(command > 100 && command <= 200) {
                if(LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.info("ProcessPushMessage", "send msg to cloudgallary for receive.");
                }

                CloudGalleryHelper.receivePushMessage(msg);
            } else {
                if(LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.info("ProcessPushMessage", "processHiSyncMessage");
                }

                Intent pushHandleIntent = new Intent();
                pushHandleIntent.setAction("com.huawei.android.hicloud.intent.push_handle");
                pushHandleIntent.putExtra("push_type", 4099);
                pushHandleIntent.putExtra("push_data", msgText);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(pushHandleIntent);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object ends here and reaches no handler.
            if(LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error("ProcessPushMessage", e.getMessage() + e.toString());
            }
        }

    }
}
