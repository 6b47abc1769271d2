/*
 * Android service that watches camera and screenshot folders and runs cloud gallery sync and
 * automatic upload of photos (type 1), videos (type 2) and screenshots (type 3). onCreate sets up
 * shared contexts, the database and receivers, saves then reloads folder settings for internal
 * and, when available, external storage, and starts a CameraFileObserver per folder, each with its
 * own ObserverHandler. onStartCommand reads a TaskState to start sync, start or stop uploads per
 * type, cancel all tasks or clear data, or otherwise forwards a msgID to bound clients.
 * scanPhotoList submits a scan whose completion triggers the upload; onDestroy undoes the
 * registrations.
 */
package com.huawei.android.cg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.huawei.android.cg.config.AutoUploader;
import com.huawei.android.cg.config.CacheCleaner;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.ShareUploader;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.config.UploadTaskManager;
import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.observer.CameraFileObserver;
import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.log.ContextHolder;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.upload.AlbumSyncCallable;
import com.huawei.android.cg.upload.CloudFileAPIManager;
import com.huawei.android.cg.upload.PhotoScanTask;
import com.huawei.android.cg.upload.ShareInfoAsyncCallable;
import com.huawei.android.cg.util.AppContextHolder;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.ServiceInitializer;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.receiver.CGCommonStatusReceiver;
import com.huawei.android.cg.receiver.StorageStatusReceiver;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudGallaryService extends Service {
    static final String LOG_TAG = (CloudGallaryService.class.getSimpleName() + "[v1.3.0]");
    /**
     * Holds the binder made by the latest onBind; it stays null until a client binds, and
     * onStartCommand skips its client messages while it is null.
     */
    CloudGallaryService$CloudGallaryServiceImpl serviceImpl;
    /**
     * Client callbacks that the binder's handler broadcasts to; killed in onDestroy.
     */
    RemoteCallbackList<IRemoteServiceCallback> callbackList = new RemoteCallbackList();
    HashMap<String, IRemoteServiceCallback> callbackMap = new HashMap();
    CameraFileObserver cameraPathObserver;
    CGCommonStatusReceiver statusReceiver = new CGCommonStatusReceiver();
    CameraFileObserver extCameraPathObserver;
    CameraFileObserver screenShotPathObserver;
    CameraFileObserver extScreenShotPathObserver;
    /**
     * Handed to StorageStatusReceiver; the folder observers each get a fresh ObserverHandler
     * instead, but the upload gate flags those handlers test are CloudAlbumUtil statics shared by
     * all instances.
     */
    public CloudGallaryService$ObserverHandler mainHandle = new CloudGallaryService$ObserverHandler(this);

    @Override
    public IBinder onBind(Intent arg0) {
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "onBind!");
        }
        // A new binder is created on every bind and replaces the serviceImpl reference used by
        // onStartCommand.
        this.serviceImpl = new CloudGallaryService$CloudGallaryServiceImpl(this);
        return this.serviceImpl;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "onUnbind!");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        if (Logger.isInfoEnabled()) {
            Logger.info(LOG_TAG, "onRebind!");
        }
        super.onRebind(intent);
    }

    /**
     * Static so scan callbacks can start an upload with only a context; a new AutoUploader is
     * built per call.
     */
    public static void autoUploadToCloud(Context context, int pictureType) {
        new AutoUploader(context).autoUpload(pictureType);
    }

    public static void autoUploadShareToCloud(Context context) {
        new ShareUploader(context).autoUpload();
    }

    public void scanPhotoList(int pictureType, String path, int source) {
        // The scan gets the current time at submission; path is the changed file's path from
        // observer events and null from onStartCommand, and source is 0 and 1 respectively.
        PhotoScanTask callable = new PhotoScanTask(getBaseContext(), pictureType, path, System.currentTimeMillis(), source);
        // The completion callback carries the same pictureType, so a finished scan uploads only
        // that media type.
        CloudGallaryService$1 callback = new CloudGallaryService$1(this, "", pictureType);
        TaskScheduler.getInstance().submit(callable, callback);
    }

    public void destroyTaskNow() {
        CloudAlbumUtil.cancelAllTasks();
    }

    public void destroyTaskAndClearData() {
        // Cancels running work before the cache is cleared and the cloud file API is reset.
        destroyTaskNow();
        new CacheCleaner(getBaseContext()).clearAll();
        CloudFileAPIManager.resetCloudFileAPI();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "onCreate()");
        }
        try {
            // A failure in any of these three steps is logged and skips the rest of the block, but
            // onCreate carries on with receivers and observers.
            AppContextHolder.init(getApplication());
            // The cg/album managers behind the binder read the context from the v2 holder.
            ContextHolder.setAppContext(getApplication());
            CloudDBManager.initDataBase(getApplication());
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "create database success!");
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(LOG_TAG, "create database error", e);
            }
        }
        ServiceInitializer.init(this);
        StorageStatusReceiver receiver = StorageStatusReceiver.getInstance();
        // extCameraPathObserver is still null here, since the observers are only created further
        // down, so the receiver is registered with null along with mainHandle.
        receiver.register(this, this.mainHandle, this.extCameraPathObserver);
        // Contexts set here for the callback helpers are cleared in onDestroy.
        CallbackHelper.setContext(getApplication());
        CallbackSender.setContext(getApplication());
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Battery-change broadcasts are delivered only from senders holding the given permission,
        // and the null scheduler runs onReceive on the main thread; the receiver is unregistered
        // in onDestroy.
        registerReceiver(this.statusReceiver, filter, "com.huawei.cg.permission.SERVICE", null);
        SettingsProp prop = new SettingsProp();
        List<String> pathArr = new ArrayList();
        List<String> pathScreenShotArr = new ArrayList();
        // Fallback folders used when the internal storage path is null or empty.
        String CamereaPath = "/storage/emulated/0/DCIM/Camera/";
        String screenShotPath = "/storage/emulated/0/Pictures/Screenshots/";
        String storageInternalPath = FileUtil.getInternalStoragePath();
        if (!(storageInternalPath == null || storageInternalPath.isEmpty())) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "getInternalStoragePath is:" + storageInternalPath);
            }
            // For example an internal path of /mnt/int gives /mnt/int/DCIM/Camera/ and
            // /mnt/int/Pictures/Screenshots/.
            CamereaPath = storageInternalPath + "/DCIM/Camera/";
            screenShotPath = storageInternalPath + "/Pictures/Screenshots/";
        }
        // Index 0 of each list is always the internal or fallback folder; the observer code below
        // reads index 0 as internal and index 1 as external.
        pathArr.add(CamereaPath);
        pathScreenShotArr.add(screenShotPath);
        String storageExternalPath = FileUtil.getExternalStoragePath();
        if (!(storageExternalPath == null || storageExternalPath.isEmpty())) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "getExternalStoragePath is:" + storageExternalPath);
            }
            // External folders are added only when the storage path is available; otherwise each
            // list holds one entry and the two external observers are not created.
            if (FileUtil.isPathAvailable(storageExternalPath)) {
                String CamereaExtPath = storageExternalPath + "/DCIM/Camera/";
                String screenShotExtPath = storageExternalPath + "/Pictures/Screenshots/";
                pathArr.add(CamereaExtPath);
                pathScreenShotArr.add(screenShotExtPath);
            }
        }
        prop.setPathArr(pathArr);
        prop.setPathScreenShotArr(pathScreenShotArr);
        // Thumbnail cache path and a 200 by 200 thumbnail size are fixed values.
        prop.setThumb_cache_path("/storage/emulated/0/.photoShare/thumb/thumb");
        prop.setThumb_height(200);
        prop.setThumb_width(200);
        SettingsUtil.saveSettings(getBaseContext(), prop);
        // The observers are built from the reloaded settings rather than the local lists, so
        // whatever loadSettings returns decides which folders are watched.
        prop = SettingsUtil.loadSettings(getBaseContext());
        if (this.cameraPathObserver == null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "pcListener prop is:" + prop.toString());
            }
            if (prop != null) {
                pathArr = prop.getPathArr();
                if (pathArr != null) {
                    // Reads index 0, the internal camera folder in the lists saved above.
                    String strPath = pathArr.get(0);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(LOG_TAG, "pcListener CamereaPath is:" + strPath);
                    }
                    if (strPath != null) {
                        // Each observer gets its own ObserverHandler rather than mainHandle.
                        this.cameraPathObserver = new CameraFileObserver(strPath, new CloudGallaryService$ObserverHandler(this), getBaseContext());
                        this.cameraPathObserver.startWatching();
                    }
                }
            }
        }
        if (this.extCameraPathObserver == null && prop != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "pcExtListener prop is:" + prop.toString());
            }
            pathArr = prop.getPathArr();
            // size() > 1 guards the external entry at index 1; the external screenshot block below
            // uses the same guard.
            if (pathArr != null && pathArr.size() > 1) {
                String strExtPath = pathArr.get(1);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "pcExtListener CamereaExtPath is:" + strExtPath);
                }
                if (strExtPath != null) {
                    this.extCameraPathObserver = new CameraFileObserver(strExtPath, new CloudGallaryService$ObserverHandler(this), getBaseContext());
                    this.extCameraPathObserver.startWatching();
                }
            }
        }
        if (this.screenShotPathObserver == null && prop != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "sscListener prop is:" + prop.toString());
            }
            pathScreenShotArr = prop.getPathScreenShotArr();
            if (pathScreenShotArr != null) {
                String screenShotPath2 = pathScreenShotArr.get(0);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "sscListener screenShotPath is:" + screenShotPath2);
                }
                if (screenShotPath2 != null) {
                    this.screenShotPathObserver = new CameraFileObserver(screenShotPath2, new CloudGallaryService$ObserverHandler(this), getBaseContext());
                    this.screenShotPathObserver.startWatching();
                }
            }
        }
        if (this.extScreenShotPathObserver == null && prop != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "sscExtListener prop is:" + prop.toString());
            }
            pathScreenShotArr = prop.getPathScreenShotArr();
            if (pathScreenShotArr != null && pathScreenShotArr.size() > 1) {
                String strExtScreenShotPath = pathScreenShotArr.get(1);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "sscExtListener screenShotExtPath is:" + strExtScreenShotPath);
                }
                if (strExtScreenShotPath != null) {
                    this.extScreenShotPathObserver = new CameraFileObserver(strExtScreenShotPath, new CloudGallaryService$ObserverHandler(this), getBaseContext());
                    this.extScreenShotPathObserver.startWatching();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "onStartCommand!");
        }
        // A null intent comes from the system restarting the sticky service after its process was
        // stopped; there is no work to do.
        if (intent == null) {
            // START_STICKY
            return 1;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // No extras means no TaskState or msgID, so only the default start result is returned.
            return super.onStartCommand(intent, flags, startId);
        }
        // A TaskState under "IProcessor" carries commands; without it the intent is treated as a
        // message to relay to bound clients.
        TaskState taskState = (TaskState) bundle.getParcelable("IProcessor");
        if (taskState != null) {
            // Sync starts on 1 only when the cloud client is allowed; album sync and share-info
            // sync are submitted with no completion callback.
            if (taskState.isAlbumUseAllow() == 1) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary album async and download thumb started!");
                }
                if (CloudAlbumUtil.isCloudClientUseAllowed(getBaseContext())) {
                    TaskScheduler.getInstance().submit(new AlbumSyncCallable(new Object(), getBaseContext()), null);
                    TaskScheduler.getInstance().submit(new ShareInfoAsyncCallable(new Object(), getBaseContext()), null);
                }
            }
            // Upload flags use 1 to start and 2 to stop; other values do nothing. Each start sets
            // the type's status to 1 and scans with a null path and source 1.
            if (taskState.isPhotoUploadAllow() == 1) {
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 1, 1);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary pictrue auto upload started!");
                }
                scanPhotoList(1, null, 1);
            }
            if (taskState.isScreenShotUploadAllow() == 1) {
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 3, 1);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary pictrue auto upload started!");
                }
                scanPhotoList(3, null, 1);
            }
            if (taskState.isVideoUploadAllow() == 1) {
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 2, 1);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary video auto upload started!");
                }
                scanPhotoList(2, null, 1);
            }
            // Stopping cancels that type's upload tasks first, then sets its status to 0.
            if (taskState.isPhotoUploadAllow() == 2) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary pictrue auto upload stopped!");
                }
                UploadTaskManager.cancelUploadTasks(1);
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 1, 0);
            }
            if (taskState.isScreenShotUploadAllow() == 2) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary screenshot auto upload stopped!");
                }
                UploadTaskManager.cancelUploadTasks(3);
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 3, 0);
            }
            if (taskState.isVideoUploadAllow() == 2) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "my gallary video auto upload stopped!");
                }
                UploadTaskManager.cancelUploadTasks(2);
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 2, 0);
            }
            // Stop-all cancels every task, calls notifyUploadStatus with type 0 and status 0, then
            // sends callback 3001 to bound clients if a binder exists.
            if (taskState.getStopAllTask() == 1) {
                destroyTaskNow();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "stop all task started!");
                }
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "send callback!");
                }
                UploadStatusNotifier.notifyUploadStatus(getBaseContext(), 0, 0);
                if (this.serviceImpl != null) {
                    this.serviceImpl.sendCallbackMsg(3001, null);
                }
            }
            if (taskState.getClearAll() == 1) {
                // destroyTaskAndClearData calls destroyTaskNow itself, so with both stop-all and
                // clear-all set the cancellation runs twice before the data is cleared; clients
                // then get callback 4005 through CallbackHelper.
                destroyTaskAndClearData();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(LOG_TAG, "stop all task and clear data started!");
                }
                CallbackHelper.sendCallback(4005, null);
            }
        } else {
            // msgID 0, also the default when absent, means nothing is forwarded; otherwise the
            // nested "bundle" extra, or null, is relayed with that id.
            int mid = intent.getIntExtra("msgID", 0);
            if (Logger.isDebugEnabled()) {
                Logger.debug(LOG_TAG, "inner message sendCallbackMsg!");
            }
            if (mid != 0) {
                Bundle b = intent.getExtras();
                if (this.serviceImpl != null) {
                    this.serviceImpl.sendCallbackMsg(mid, b == null ? null : b.getBundle("bundle"));
                }
            }
        }
        // Base Service result, which for current target SDKs is START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, "onDestroy()");
        }
        // kill unregisters every client callback so later register calls fail, before the helper
        // contexts are cleared.
        this.callbackList.kill();
        CallbackHelper.clearContext();
        CallbackSender.clearContext();
        unregisterReceiver(this.statusReceiver);
        StorageStatusReceiver.getInstance().unregister(this);
        // Each observer is stopped and its field nulled.
        if (this.cameraPathObserver != null) {
            this.cameraPathObserver.stopWatching();
            this.cameraPathObserver = null;
        }
        if (this.extCameraPathObserver != null) {
            this.extCameraPathObserver.stopWatching();
            this.extCameraPathObserver = null;
        }
        if (this.screenShotPathObserver != null) {
            this.screenShotPathObserver.stopWatching();
            this.screenShotPathObserver = null;
        }
        if (this.extScreenShotPathObserver != null) {
            this.extScreenShotPathObserver.stopWatching();
            this.extScreenShotPathObserver = null;
        }
        super.onDestroy();
    }
}
