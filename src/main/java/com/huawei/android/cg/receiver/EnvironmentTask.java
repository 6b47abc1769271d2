/*
 * Runs on the environment executor thread and turns one broadcast into at most one processor,
 * which it then runs synchronously. The logon and logoff actions map directly to an account
 * processor and a clear-settings processor. A switch-change action instead picks a processor by
 * the first recognised boolean key in its extras, checked in a fixed order, and passes that key's
 * value to it. A null intent, a null action, missing extras or no recognised key all end without
 * running anything.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.receiver.processor.AccountProcessor;
import com.huawei.android.cg.receiver.processor.Album3GProcessor;
import com.huawei.android.cg.receiver.processor.ClearSettingsProcessor;
import com.huawei.android.cg.receiver.processor.CloudAlbumProcessor;
import com.huawei.android.cg.receiver.processor.PhotoUpProcessor;
import com.huawei.android.cg.receiver.processor.PowerSwitchProcessor;
import com.huawei.android.cg.receiver.processor.ScreenShotProcessor;
import com.huawei.android.cg.receiver.processor.TaskProcessor;
import com.huawei.android.cg.receiver.processor.UpNeedWlanProcessor;
import com.huawei.android.cg.receiver.processor.VideoProcessor;
import com.huawei.android.cg.util.Logger;

final class EnvironmentTask implements Runnable {
    private Context context;

    private Intent intent;

    /**
     * Both references are kept as given; a null intent is accepted here and ignored later in run.
     */
    public EnvironmentTask(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
    }

    public final void run() {
        if (intent != null) {
            // 获取广播Intent内容
            String action = intent.getAction();
            if (action != null) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(EnvironmentManager.TAG, "EnvironmentManager,action-->" + action);
                }

                // Stays null when no branch matches, and the final null check then skips the run.
                TaskProcessor processor = null;

                // Only exact string matches select a processor; any other action falls through
                // with no processor.
                if (action.equals("com.huawei.hicloud.intent.action.HICLOUD_LOGOFF_ACTION")) {
                    processor = new ClearSettingsProcessor(intent, context);
                } else if (action.equals("com.huawei.hicloud.intent.action.HICLOUD_LOGON_ACTION")) {
                    processor = new AccountProcessor(intent, context);
                } else if (action.equals("ENVIRONMENT_SWITCH_CHANGE")) {
                    if (intent == null) {
                        return;
                    }

                    // Switch changes carry their setting in the extras, so without a bundle there
                    // is nothing to apply.
                    Bundle bundle = intent.getExtras();

                    if (bundle == null) {
                        return;
                    }

                    // Only the first key found in this order is handled, so an intent carrying
                    // both isPhotoUpOn and isVideoUpOn runs only the photo-upload processor. A key
                    // whose value is not a boolean reads as false from getBoolean.
                    if (bundle.containsKey("isPhotoUpOn")) {
                        boolean enable = bundle.getBoolean("isPhotoUpOn");
                        processor = new PhotoUpProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isScreenShotOn")) {
                        boolean enable = bundle.getBoolean("isScreenShotOn");
                        processor = new ScreenShotProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isVideoUpOn")) {
                        boolean enable = bundle.getBoolean("isVideoUpOn");
                        processor = new VideoProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isUpNeedWlan")) {
                        boolean enable = bundle.getBoolean("isUpNeedWlan");
                        processor = new UpNeedWlanProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isPowerContrl")) {
                        boolean enable = bundle.getBoolean("isPowerContrl");
                        processor = new PowerSwitchProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isCloudAlbumOn")) {
                        boolean enable = bundle.getBoolean("isCloudAlbumOn");
                        processor = new CloudAlbumProcessor(intent, context, enable);
                    } else if (bundle.containsKey("isAlbum3GAllow")) {
                        boolean enable = bundle.getBoolean("isAlbum3GAllow");
                        processor = new Album3GProcessor(intent, context, enable);
                    }
                }

                if (processor != null) {
                    // The processor runs on this executor thread, so the next queued task waits
                    // until it returns.
                    processor.run();
                }
            }
        }
    }
}
