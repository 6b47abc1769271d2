/*
 * Picks a processor from the intent action and runs it once. It covers connectivity, battery,
 * media mount and unmount, screen on and off, and group-list updates. A null intent, a null action
 * or an unmatched action ends without doing anything.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.receiver.processor.BaseProcessor;
import com.huawei.android.cg.receiver.processor.BatteryStateProcessor;
import com.huawei.android.cg.receiver.processor.GroupAsyncProcessor;
import com.huawei.android.cg.receiver.processor.NetStateProcessor;
import com.huawei.android.cg.receiver.processor.ScreenOffProcessor;
import com.huawei.android.cg.receiver.processor.StorageStateProcessor;

final class ReceiverEventTask implements Runnable
{
    private Intent intent = null;

    private Context context = null;

    public ReceiverEventTask(Context context, Intent intent)
    {
        this.intent = intent;
        this.context = context;
    }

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
        if (CgLogger.isInfoLoggable())
        {
            CgLogger.logInfo(ReceiverDispatcher.TAG, "ReceiverManager,action-->" + action);
        }

        BaseProcessor processor = null;
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
        {
            processor = new NetStateProcessor(intent, context);
        }
        else if (Intent.ACTION_BATTERY_CHANGED.equals(action))
        {
            processor = new BatteryStateProcessor(intent, context);
        }
        else if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
        {
            // Mount and unmount go to the same StorageStateProcessor, which gets the intent and so
            // can read the action itself.
            processor = new StorageStateProcessor(intent, context);
        }
        else if (FileUtils.isMediaUnmountAction(action))
        {
            processor = new StorageStateProcessor(intent, context);
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action))
        {
            processor = new ScreenOffProcessor(intent, context);
        }
        else if ("com.huawei.android.sns.action.GROUPLIST_UPDATE".equals(action))
        {
            processor = new GroupAsyncProcessor(intent, context);
        }
        if (processor != null)
        {
            processor.process();
        }
    }
}
