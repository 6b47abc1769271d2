/*
 * Turns one intent into one processor call for environment changes. Logoff and logon actions each
 * get their own processor. ENVIRONMENT_SWITCH_CHANGE is routed by the first switch key found in
 * the extras. Any other action, or a null intent or action, does nothing.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.receiver.processor.AlbumSwitchProcessor;
import com.huawei.android.cg.receiver.processor.AppUpSwitchProcessor;
import com.huawei.android.cg.receiver.processor.BaseProcessor;
import com.huawei.android.cg.receiver.processor.CloudPhotoSwitchProcessor;
import com.huawei.android.cg.receiver.processor.LoginSuccessProcessor;
import com.huawei.android.cg.receiver.processor.LogoutProcessor;
import com.huawei.android.cg.receiver.processor.NetworkAlbum3GSwitchProcessor;
import com.huawei.android.cg.receiver.processor.PhotoUploadProcessor;
import com.huawei.android.cg.receiver.processor.PowerSwitchProcessor;
import com.huawei.android.cg.receiver.processor.ScreenShotUploadProcessor;
import com.huawei.android.cg.receiver.processor.VideoUploadProcessor;

import java.util.Iterator;
import java.util.Set;

final class EnvironmentEventTask implements Runnable
{
    private Intent intent = null;

    private Context context = null;

    public EnvironmentEventTask(Context context, Intent intent)
    {
        this.intent = intent;
        this.context = context;
    }

    /**
     * Runs on the dispatcher's single worker thread, so the processors for these intents never
     * overlap each other.
     */
    @Override
    public final void run()
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }
        if (CgLogger.isDebugLoggable())
        {
            CgLogger.logDebug(EnvironmentEventDispatcher.TAG, "EnvironmentManager,action-->" + action);
        }

        BaseProcessor processor = null;
        if (action.equals("com.huawei.hicloud.intent.action.HICLOUD_LOGOFF_ACTION"))
        {
            processor = new LogoutProcessor(intent,context);
        }
        else if (action.equals("com.huawei.hicloud.intent.action.HICLOUD_LOGON_ACTION"))
        {
            processor = new LoginSuccessProcessor(intent,context);
        }
        else if (action.equals("ENVIRONMENT_SWITCH_CHANGE"))
        {
            // A switch change with no extras is dropped, because the switch type is read from the
            // keys.
            Bundle extras = intent.getExtras();
            if (extras == null)
            {
                return;
            }
            // Logs every key and value in the bundle, not only the one that picks the processor.
            if (CgLogger.isInfoLoggable())
            {
                Set<String> keySet = extras.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    CgLogger.logInfo(EnvironmentEventDispatcher.TAG, "ENVIRONMENT_SWITCH_CHANGE switchType:"
                            + key + ",switchValue:" + extras.get(key));
                }
            }
            // The keys are tested in a fixed order and the first one present wins. For example, a
            // bundle with both isPhotoUpOn and isVideoUpOn goes only to PhotoUploadProcessor.
            // Bundle.getBoolean gives false when the value is not a boolean.
            if (extras.containsKey("isPhotoUpOn"))
            {
                boolean isPhotoUpOn = extras.getBoolean("isPhotoUpOn");
                processor = new PhotoUploadProcessor(intent,context,isPhotoUpOn);
            }
            else if (extras.containsKey("isScreenShotOn"))
            {
                boolean isScreenShotOn = extras.getBoolean("isScreenShotOn");
                processor = new ScreenShotUploadProcessor(intent,context,isScreenShotOn);
            }
            else if (extras.containsKey("isVideoUpOn"))
            {
                boolean isVideoUpOn = extras.getBoolean("isVideoUpOn");
                processor = new VideoUploadProcessor(intent,context,isVideoUpOn);
            }
            else if (extras.containsKey("isPowerContrl"))
            {
                boolean powerSwitch = extras.getBoolean("isPowerContrl");
                processor = new PowerSwitchProcessor(intent,context,powerSwitch);
            }
            else if (extras.containsKey("isCloudAlbumOn"))
            {
                boolean isCloudAlbumOn = extras.getBoolean("isCloudAlbumOn");
                processor = new AlbumSwitchProcessor(intent,context,isCloudAlbumOn);
            }
            else if (extras.containsKey("isAlbum3GAllow"))
            {
                boolean isAlbum3GAllow = extras.getBoolean("isAlbum3GAllow");
                processor = new NetworkAlbum3GSwitchProcessor(intent,context,isAlbum3GAllow);
            }
            else if (extras.containsKey("isCloudPhotoAllow"))
            {
                boolean isCloudPhotoAllow = extras.getBoolean("isCloudPhotoAllow");
                processor = new CloudPhotoSwitchProcessor(intent,context,isCloudPhotoAllow);
            }
            else
            {
                // A bundle with none of the known keys is passed whole to AppUpSwitchProcessor.
                processor = new AppUpSwitchProcessor(intent,context,extras);
            }
        }
        // The processor stays null when the action matches none of the branches.
        if(processor != null)
        {
            processor.process();
        }
    }
}
