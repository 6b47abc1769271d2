/*
 * Single broadcast receiver that tracks whether each of three storage slots is available and
 * reacts to media mount and removal broadcasts. On removal it clears and reports each slot whose
 * path has stopped being available. On mount it marks newly available slots and restarts file
 * observers on the external storage camera and screenshot folders. In both cases it records the
 * change time and hands the intent to the receiver dispatcher after a five-second delay on a
 * helper thread. register must be called first: it snapshots the slot states and installs the
 * filter.
 */
package com.huawei.android.cg.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.cg.observer.CameraFileObserver;
import com.huawei.android.cg.util.DelayUtil;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.ServiceInitializer;

/**
 * 监听SD卡插入/移除
 *
 */
public class StorageStatusReceiver extends BroadcastReceiver{
    /**
     * Created eagerly, and getInstance returns this same object on every call.
     */
    private static StorageStatusReceiver INSTANCE = new StorageStatusReceiver();

    /**
     * Replaced with a new observer on each mount broadcast that finds external storage available.
     */
    private CameraFileObserver cameraObserver;

    private CameraFileObserver screenshotObserver;

    /**
     * Context from the latest register call; new observers use it, while slot reporting uses the
     * context passed to onReceive.
     */
    private Context context;

    /**
     * Keeps register from adding the filter twice and unregister from unregistering an unknown
     * receiver.
     */
    private boolean registered;

    private Handler handler;

    // 各存储插槽当前是否可用
    private boolean slot0Available = false;

    private boolean slot1Available = false;

    private boolean slot2Available = false;

    public static StorageStatusReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Context, handler and observer are overwritten on every non-null call, even when already
     * registered. The slot snapshot and the filter are set up only on the first call.
     */
    public final void register(Context context, Handler handler, CameraFileObserver cameraObserver) {
        if (context == null) {
            return;
        }

        this.context = context;
        this.handler = handler;
        this.cameraObserver = cameraObserver;

        if(registered){
            return;
        }

        // A slot starts as available when its path is non-null, without the isPathAvailable check
        // used in onReceive.
        slot0Available = ServiceInitializer.getSlot0Path() != null;
        slot1Available = ServiceInitializer.getSlot1Path() != null;
        slot2Available = ServiceInitializer.getSlot2Path() != null;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);

        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);

        // Media broadcasts carry a file URI for the volume, and a filter with no data scheme would
        // match none of them.
        filter.addDataScheme(ContentResolver.SCHEME_FILE);
        // Only senders holding this permission can deliver; the null scheduler means onReceive
        // runs on the main thread.
        context.registerReceiver(this, filter, "com.huawei.cg.permission.SERVICE", null);

        registered = true;
        Log.e("StorageStatusReceiver[v1.3.0]", "inited");
    }

    public final void unregister(Context context) {
        // A null context or a receiver that is not registered makes this a no-op, so repeated
        // calls do nothing.
        if(context != null && registered){
            context.unregisterReceiver(this);
            registered = false;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // The volume path comes from the intent's data URI, and intents without data are dropped.
        final String patch = (intent.getData() != null) ? intent.getData().getPath() : null;

        // patch is null, do nothing
        if (patch == null) {
            return;
        }

        String action = intent.getAction();

        if (action == null) {
            return;
        }

        if (Logger.isDebugEnabled())
        {
            Logger.debug("StorageStatusReceiver[v1.3.0]", "action-->" + action);
        }

        // sd卡被拔出
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
            || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
            || Intent.ACTION_MEDIA_EJECT.equals(action))
        {
            // Each slot is checked on its own, and only a slot currently marked available whose
            // path has gone is cleared and reported. For example, if slot 1 is true and its path
            // is gone, it becomes false and onStorageRemoved(context, 1) runs once; a repeated
            // removal broadcast skips it.
            if (slot0Available)
            {
                if (!ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot0Path()))
                {
                    slot0Available = false;
                    ServiceInitializer.onStorageRemoved(context, 0);
                }
            }
            if (slot1Available)
            {
                if (!ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot1Path()))
                {
                    slot1Available = false;
                    ServiceInitializer.onStorageRemoved(context, 1);
                }
            }
            if (slot2Available)
            {
                if (!ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot2Path()))
                {
                    slot2Available = false;
                    ServiceInitializer.onStorageRemoved(context, 2);
                }
            }

            // Mount and removal record their time under the same key.
            DelayUtil.recordTime("android.intent.action.SDCARD_CHANGED", System.currentTimeMillis());

            // The broadcast is dispatched later on a new thread, so onReceive returns without
            // waiting.
            new DelayedUnmountDispatchThread(this, context, intent).start();
        }
        else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
        {

            // Unlike removal, mounting reports without a slot index, once for each newly available
            // slot, so two slots appearing together give two onStorageMounted calls.
            if (!slot0Available && ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot0Path()))
            {
                slot0Available = true;
                ServiceInitializer.onStorageMounted(context);
            }

            if (!slot1Available && ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot1Path()))
            {
                slot1Available = true;
                ServiceInitializer.onStorageMounted(context);
            }
            if (!slot2Available && ServiceInitializer.isPathAvailable(ServiceInitializer.getSlot2Path()))
            {
                slot2Available = true;
                ServiceInitializer.onStorageMounted(context);
            }

            String externalStoragePath = FileUtil.getExternalStoragePath();
            // Observers are restarted only when the path is non-empty and the storage is
            // available; otherwise the existing observers are left running.
            if (externalStoragePath != null && !externalStoragePath.isEmpty()) {
                if (FileUtil.isStorageAvailable(externalStoragePath)) {

                    if (Logger.isInfoEnabled()) {
                        Logger.info("StorageStatusReceiver[v1.3.0]", "StorageStatusReceiver getExternalStoragePath:"
                            + externalStoragePath);
                    }

                    String dirUrl = externalStoragePath + "/DCIM/Camera/";
                    if (cameraObserver != null) {
                        // The old observer is stopped before it is replaced, so the same folder is
                        // not watched twice.
                        cameraObserver.stopWatching();
                    }
                    // Built with the context saved by register rather than the broadcast's
                    // context.
                    cameraObserver = new CameraFileObserver(dirUrl, handler, this.context);
                    cameraObserver.startWatching();

                    String dirUrl2 = externalStoragePath + "/Pictures/Screenshots/";
                    if (screenshotObserver != null) {
                        screenshotObserver.stopWatching();
                    }
                    screenshotObserver = new CameraFileObserver(dirUrl2, handler, this.context);
                    screenshotObserver.startWatching();
                }
            }

            // The time is recorded before the delayed dispatch starts, so it marks when the
            // broadcast arrived, not when it was handled.
            DelayUtil.recordTime("android.intent.action.SDCARD_CHANGED", System.currentTimeMillis());

            new DelayedMountDispatchThread(this, context, intent).start();
        }
    }
}
