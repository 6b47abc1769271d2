/*
 * Handles push-channel events: it stores a newly issued device token and acts on JSON push
 * commands addressed to the signed-in account. Each accepted event becomes a TaskState, and
 * startCloudService forwards it to CloudGallaryService only when that TaskState reports a change.
 * Command 101 enables the modules listed in a module array. Command 102 updates the cloud photo
 * switch, persists it, notifies callback listeners and, when enabled, informs the service.
 */
package com.huawei.android.cg.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageProcessor {

    /**
     * An empty or null token is only logged. Otherwise the token is stored encrypted as hex with a
     * synchronous commit, so it is on disk before the service is started with a push-register
     * status of 1.
     */
    public static void saveDeviceToken(Context appContext, String deviceToken) {

        if (TextUtils.isEmpty(deviceToken)) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError("ProcessPushMessage", "DeviceToken is null, receive from PushAgent.");
            }

        } else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo("ProcessPushMessage", "send device info to server.");
            }

            // 加密后保存本地存储token
            SharedPreferences sharedPreference = appContext.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
            sharedPreference.edit().putString("AccountInfoUtilpushToken", CloudCipher.encryptToHex(deviceToken)).commit();

            // 通知service
            TaskState taskState = new TaskState();
            taskState.setPushRegisterStatus(1); // 设置Push注册状态变化
            startCloudService(appContext, taskState);
        }
    }


    /**
     * push消息处理处理器
     * @param appContext:SDK通信上下文
     * @param pushMessageBytes:指令内容
     */
    public static void onPushMessage(Context appContext, byte[] pushMessageBytes) {

        // 1、不处理空值场景
        if (pushMessageBytes == null) {
            return;
        }

        // 2、转换push推送的数据
        String pushData = new String(pushMessageBytes, Charset.defaultCharset());
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo("ProcessPushMessage", "begin deal with push message,pushData:" + pushData.toString());
        }

        JSONObject pushDataJson = null;
        try {
            pushDataJson = new JSONObject(pushData);
        } catch (JSONException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError("ProcessPushMessage", "push message convert to json error,error message:" + e.getMessage());
            }
        }

        if (pushDataJson != null) {
            // 3、获取userId值，判断该push消息是否发送本账号
            String userIDPush = pushDataJson.optString("userId", null);

            // 获取本地存储的账号信息
            String userID = AccountInfoStore.loadAccountInfo(appContext).getUserID();

            // A missing command reads as 0, which matches neither handled command, so the message
            // is ignored.
            int command = pushDataJson.optInt("command", 0);//默认值为0，为对齐定义
            // A message with no userId, or a device with no local user, is rejected in the same
            // way as a mismatch.
            if (userID == null || userIDPush == null || (!userID.equals(userIDPush))) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("ProcessPushMessage", "receive push userId not equal local userId!");
                }

            } else {
                if (101 == command) // 开通指令，集合解析
                {
                    // A missing or non-array module value gives null, which handleModules ignores.
                    JSONArray modules = pushDataJson.optJSONArray("module");

                    // 处理批量业务开通
                    handleModules(appContext, modules);

                } else if (102 == command) // cloud photo 的switch变化
                {
                    // status："1"为开通，"2"为关闭，其他值保持本地原状态
                    String status = pushDataJson.optString("status", "0");

                    SwitchInfo cloudPhotoSwitch = SwitchStore.loadSwitchInfo(appContext);
                    boolean oldAllow = false;
                    // With no stored switch, the previous state counts as disallowed.
                    if (cloudPhotoSwitch == null) {
                        oldAllow = false;
                    } else {
                        oldAllow = cloudPhotoSwitch.isCloudPhotoAuthAllow();
                    }
                    boolean newAllow = oldAllow;
                    if ("1".equals(status)) {
                        newAllow = true;
                    } else if ("2".equals(status)) {
                        newAllow = false;
                    } else {
                        newAllow = oldAllow;
                    }

                    // 保存为最新
                    SwitchStore.saveCloudPhotoAuthAllow(newAllow, appContext);

                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo("ProcessPushMessage", "atlas switch change,"
                                + "allowOld status:" + oldAllow + ",allowNew status:" + newAllow);
                    }

                    // 通知cloud photo switch状态变化
                    Bundle bundle = new Bundle();
                    // Listeners are told the new state even when it equals the old one.
                    bundle.putBoolean("isCloudPhotoAllow", newAllow);
                    CallbackSender.sendCallBackMsg(7033, bundle);

                    // Only an enable starts the service; a disable is just saved and reported.
                    if (newAllow) // new StatusCode是已开务，设置为有开务
                    {
                        // 设置cloud photo 开务变化
                        TaskState taskState = new TaskState();
                        taskState.setCloudPhotoUseAllow(1);

                        // 通知service，状态变化
                        startCloudService(appContext, taskState);
                    }

                }
            }
        }

    }

    /**
     * 获取指令中的module自动，处理批量指令开务
     * @param appContext:SDK通信上下文
     * @param modules:json数组，存放模块信息
     *
     * |------|------------------|------|
     * |模块   |   模块枚举值     |  备注 |
     * |------|-----------------|------|
     * |相册   |   0             |  ""   |
     * |------|-----------------|------|
     * |cloud photo | 1         |  ""   |
     * |------|-----------------|------|
     */
    private static void handleModules(Context appContext, JSONArray modules) {
        if (modules == null || modules.length() <= 0) {
            // 异常不处理
            return;
        }

        // 如果包含开通相册，则设置相册状态；其他场景同理
        boolean isContainAlbum = false;
        boolean isContainAtlas = false;

        // optInt returns 0 for an entry that is not a number, so such entries count as the album
        // module; a repeated value only sets its flag once.
        for (int i = 0; i < modules.length(); i++) {
            Integer opt = modules.optInt(i);
            if (opt == 0) // 相册开通
            {
                isContainAlbum = true;
            } else if (opt == 1) {
                // cloud photo开通
                isContainAtlas = true;

            }
        }
        // Album and cloud photo are sent as two separate TaskStates, so a message naming both
        // starts the service twice.
        if (isContainAlbum) // 相册开通
        {
            TaskState taskState = new TaskState();
            taskState.setAlbumUseAllow(1);//相册开务设置为有

            // 通知service，状态变化
            startCloudService(appContext, taskState);
        }

        if (isContainAtlas) // cloud photo开通
        {
            TaskState taskState = new TaskState();
            taskState.setCloudPhotoUseAllow(1);//cloud photo开务设置为有

            // 通知service，状态变化
            startCloudService(appContext, taskState);
        }
    }


    /*
   * 启动后台服务
   */
    private static void startCloudService(Context appContext, TaskState taskState) {
        // A null state, or one that reports no change, is only logged.
        if (taskState != null && taskState.isChange()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo("ProcessPushMessage", "push state is change ，call service!");
            }
            Intent service = new Intent();
            service.setClass(appContext, CloudGallaryService.class);
            // setClassName replaces the component set by setClass; both name the same service
            // class.
            service.setClassName(appContext, "com.huawei.android.cg.CloudGallaryService");
            Bundle bundle = new Bundle();
            // The TaskState travels as a Parcelable extra under the key IProcessor.
            bundle.putParcelable("IProcessor", taskState);
            service.putExtras(bundle);
            appContext.startService(service);
        } else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo("ProcessPushMessage", "push state is not change ，not call service!");
            }
        }

    }
}
