/*
 * Keeps the user's album-over-3G choice and turns the stored switch info plus the current network
 * type into a task state. The constructor saves the choice in a field, prepare writes it to shared
 * preferences, and buildState only logs that field. buildState decides from the stored switch info
 * instead: null when the cloud album is off, deny for manual transfer when the stored 3G switch is
 * off, and allow for album use and transfer on types 2 and 3.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class NetworkAlbum3GSwitchProcessor extends BaseProcessor {
    private static final String TAG = (String.valueOf(NetworkAlbum3GSwitchProcessor.class.getSimpleName()) + "[v2.0.0]");
    /**
     * The choice passed to the constructor; buildState logs it but never uses it to decide
     * anything.
     */
    private boolean isAlbum3GAllow = false;

    public NetworkAlbum3GSwitchProcessor(Intent intent, Context context, boolean isChecked) {
        super(intent, context);
        this.isAlbum3GAllow = isChecked;
    }

    @Override
    final TaskState buildState() {
        CgLogger.logInfo(TAG, "NetworkAlbum3GSwitchProcessor , MY SWITCH isAlbum3GAllow:" + this.isAlbum3GAllow);
        SwitchInfo info = SwitchStore.loadSwitchInfo(this.context);
        if (info == null || !info.isCloudAlbumOn()) {
            return null;
        }
        TaskState state = new TaskState();
        // When the stored 3G switch is off, both manual directions are set to deny whatever the
        // network is, and album use is left unset.
        if (!info.isAlbum3GAllow()) {
            state.setManualDownloadAllow(this.deny);
            state.setManualUploadAllow(this.deny);
            return state;
        }
        int type = NetworkUtils.queryNetworkType(this.context);
        NetworkUtils.isDebugMode();
        // Only mobile data (not wifi) enables the album over 3G
        if (type != 4 && (type == 2 || type == 3) && info.isAlbum3GAllow()) {
            // Only the stored 3G switch being on leads here, so the last part of the condition
            // always holds. Types 2 and 3 set all three flags to allow, while any other type, 4
            // included, returns the state with no flag set.
            state.setAlbumUseAllow(this.allow);
            state.setManualDownloadAllow(this.allow);
            state.setManualUploadAllow(this.allow);
        }
        return state;
    }

    @Override
    final void prepare() {
        Boolean value = Boolean.valueOf(this.isAlbum3GAllow);
        // Mode 0 is MODE_PRIVATE; apply updates the in-memory preferences at once and writes to
        // disk in the background.
        SharedPreferences.Editor editor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
        editor.putBoolean("SwitchHelperUtilisAlbum3GAllow", value.booleanValue());
        editor.apply();
    }
}
