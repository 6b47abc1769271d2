/*
 * Handles logout. It removes the stored account fields, the logged-on flag and the switch flags
 * from the SETTING preferences, then returns a state with the clear-all flag set. All the work is
 * in buildState, which process calls only while isLogOn still reports a logged-on account; prepare
 * does nothing.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.vo.TaskState;

public final class LogoutProcessor extends BaseProcessor {
    public LogoutProcessor(final Intent intent, final Context context) {
        super(intent, context);
    }

    @Override
    final TaskState buildState() {
        // Removes the account keys that LoginSuccessProcessor and AccountInfoStore write, plus
        // token and secret entries, in one batched apply.
        this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().remove("AccountInfoUtilaccountName").remove("AccountInfoUtilnickName").remove("AccountInfoUtilserviceToken").remove("AccountInfoUtildeviceID").remove("AccountInfoUtildeviceIDType").remove("AccountInfoUtildeviceType").remove("AccountInfoUtiluserID").remove("AccountInfoUtilsiteID").remove("AccountInfoUtilauthType").remove("AccountInfoUtilsid").remove("AccountInfoUtilsecret").remove("AccountInfoUtilclientId").remove("AccountInfoUtilphoto_num").remove("AccountInfoUtilphoto_exp").remove("AccountInfoUtilpushToken").apply();
        this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().remove("AccountInfoUtilis_log_on").apply();
        // Clears the switch flags that LoginSuccessProcessor writes, including
        // CloudPhotoAuthAllow.
        this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().remove("SwitchHelperUtilisPhotoUpOn").remove("SwitchHelperUtilisScreenShotUpOn").remove("SwitchHelperUtilisVideoUpOn").remove("SwitchHelperUtilisUpNeedWlan").remove("SwitchHelperUtilisPowerContrl").remove("SwitchHelperUtilisCloudAlbumOn").remove("SwitchHelperUtilisAlbum3GAllow").remove("SwitchHelperUtilisCloudPhotoAuthAllow").apply();
        TaskState state = new TaskState();
        // The clear-all instruction is returned unconditionally, whatever was stored before.
        state.setClearAll(this.allow);
        return state;
    }

    @Override
    final void prepare() {
    }
}
