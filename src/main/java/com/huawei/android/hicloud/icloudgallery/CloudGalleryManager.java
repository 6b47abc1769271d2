/*
 * Owns the link between the app and the cloud gallery service through a lazily created singleton.
 * Each call that needs the service binds and passes an IServiceProtocol, which BindConnection runs
 * once connected. The proxy, the bound flag and the callback registration are static and shared
 * with BindConnection, and the manager unbinds and stops the service when settings allow. Service
 * events come back through RemoteCallback to MessageHandler. Other queries read local state
 * through CloudPhotoUtil and the package manager without binding, and init must supply a context
 * before any binding method runs.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.cg.IRemoteServiceCallback;
import com.huawei.android.cg.upload.CloudPhotoUtil;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.model.ItemInfo;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public final class CloudGalleryManager implements ICloudGalleryProtocol {
    /**
     * Result of the last bindService call; cleared by unbindService or a disconnect.
     * scheduleServiceStop and unbindService act only while it is true.
     */
    static boolean bound;
    /**
     * True once the service accepted remoteCallback; it prevents registering the callback twice
     * across binds.
     */
    static boolean callbackRegistered;
    private static CloudGalleryManager instance;
    static ICloudGallaryService service;
    /**
     * The most recent connection; earlier ones are released by bindService or by themselves once
     * connected.
     */
    ServiceConnection connection;
    Context context;
    Handler handler;
    IRemoteServiceCallback remoteCallback;

    private CloudGalleryManager() {
        this.connection = null;
        // A Handler built without a Looper argument attaches to the calling thread's Looper. The
        // first getInstance call must therefore come from such a thread, and callback messages are
        // handled there.
        this.handler = new MessageHandler(this);
        this.remoteCallback = new RemoteCallback(this);
    }

    static {
        service = null;
        bound = false;
        callbackRegistered = false;
    }

    public static CloudGalleryManager getInstance() {
        // The first call creates the manager and its handler; later calls return that same object.
        if (instance == null) {
            instance = new CloudGalleryManager();
        }
        return instance;
    }

    @Override
    public final void init(Context context) {
        this.context = context;
    }

    /**
     * The call runs later, in onServiceConnected, not here. Each call replaces the stored
     * connection, so unbindService only releases the most recent one; the earlier one is released
     * here once its call has run, or by itself when it connects. isNeedRegisterCallback true
     * keeps the binding alive for callbacks. False lets BindConnection schedule a stop right after
     * the call.
     */
    private synchronized void bindService(IServiceProtocol serviceProtocol, boolean isNeedRegisterCallback) {
        // previous stays null when the last bind failed, so nothing is unbound for it below.
        BindConnection previous = bound ? (BindConnection) this.connection : null;
        this.connection = new BindConnection(this, isNeedRegisterCallback, serviceProtocol);
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("CloudGalleryManager", "doBindService");
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.cg.CloudGallaryService");
        intent.setClassName(this.context, CloudGallaryService.class.getName());
        // Context.BIND_AUTO_CREATE, so binding also starts the service. bound keeps the result
        // even when binding fails.
        bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        // BindConnection takes the lock on this object before it sets connected, which keeps this
        // check and its own check from interleaving.
        if (previous != null && previous.connected) {
            this.context.unbindService(previous);
        }
    }

    @Override
    public final void notifyLoginSuccess() {
        // false: after notifying, the connection asks for a service stop instead of staying
        // registered.
        bindService(new LoginSuccessCall(this), false);
    }

    static Bundle getCloudBundle(CloudGalleryManager manager) {
        // Built when the call runs on connect, so it carries the account and switch values current
        // at that moment.
        Bundle value = new Bundle();
        AccountInfo2 accountInfo = AccountInfo2.getInstance(manager.context);
        value.putString("siteId", String.valueOf(accountInfo.getSiteId()));
        value.putString("deviceID", accountInfo.getDeviceId());
        value.putString("deviceType", accountInfo.getDeviceType());
        value.putString("serviceToken", accountInfo.getServiceToken(manager.context));
        value.putString("accountName", accountInfo.getAccountName());
        value.putString("userID", accountInfo.getUserId());
        // Mode 0 is Context.MODE_PRIVATE. Switches default to false when unset, except the power
        // condition, which defaults to true.
        SharedPreferences cloudActs = manager.context.getSharedPreferences("cloud_photo_cfg", 0);
        SharedPreferences acts = manager.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        value.putBoolean("isCloudAlbumOn", cloudActs.getBoolean("cloud_album_switch", false));
        value.putBoolean("isAlbum3GAllow", cloudActs.getBoolean("cloud_album_netswitch", false));
        value.putBoolean("isPhotoUpOn", cloudActs.getBoolean("cloud_photoup_switch", false));
        value.putBoolean("isVideoUpOn", cloudActs.getBoolean("cloud_videoup_switch", false));
        value.putBoolean("isScreenShotOn", cloudActs.getBoolean("cloud_screenshot_switch", false));
        value.putBoolean("isPowerContrl", acts.getBoolean("need_battery_condition", true));
        return value;
    }

    @Override
    public final void notifyLoginOff() {
        bindService(new LoginOffCall(this), true);
    }

    @Override
    public final void refreshAppConfig() {
        bindService(new RefreshConfigCall(this), false);
    }

    @Override
    public final synchronized void notifySwitchChange(String key, boolean value) {
        bindService(new SwitchChangeCall(this, key, value), true);
    }

    @Override
    public final Bundle getAlbumBundle(String type) {
        // A cached bundle for type is used once. It is removed below even when the fallback was
        // computed, so the next call recomputes unless something caches it again.
        Bundle bundle = HiCloudUtil.getBundle(type);
        if (bundle == null) {
            bundle = CloudPhotoUtil.getGalleryUploadStatus3(type, this.context);
        }
        HiCloudUtil.removeBundle(type);
        return bundle;
    }

    @Override
    public final void requestPhotoSize() {
        bindService(new PhotoSizeCall(this), true);
    }

    @Override
    public final void requestTagAuth() {
        bindService(new TagAuthCall(this), true);
    }

    @Override
    public final boolean isPhotoSyncEnabled() {
        return CloudPhotoUtil.isCloudPhotoAuthAllow2(this.context);
    }

    @Override
    public final boolean hasAssistantApp() {
        // Matches the package name ignoring case; returns false on a null or empty config list.
        List<AppInfo> appInfos = CloudPhotoUtil.getAppConfig2();
        if (appInfos == null || appInfos.isEmpty()) {
            return false;
        }
        for (AppInfo appInfo : appInfos) {
            if ("com.huawei.eassistant".equalsIgnoreCase(appInfo.getPkgName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void clearCloudCache() {
        CloudPhotoUtil.clearPhotoShareData();
    }

    @Override
    public final List<ItemInfo> getAppInfoList() {
        // Never returns null: an empty list when there is no config.
        List<ItemInfo> list = new ArrayList();
        List<AppInfo> appInfos = CloudPhotoUtil.getAppConfig2();
        if (appInfos == null || appInfos.isEmpty()) {
        	return list;
        }
        for (AppInfo appInfo : appInfos) {
            String packageName = appInfo.getPkgName();
            // Every configured app is kept except the assistant package when its meta-data flag is
            // "0"; apps that are not installed (null PackageInfo) are skipped.
            if (!"com.huawei.eassistant".equals(packageName) || !"0".equals(getSupportUploadFlag(this.context, "support_upload"))) {
                PackageInfo pkgInfo = HiCloudUtil.getPackageInfoOrNull(this.context, packageName);
                if (pkgInfo != null) {
                    ItemInfo itemInfo = new ItemInfo(packageName, packageName, packageName);
                    itemInfo.setLabel(pkgInfo.applicationInfo.loadLabel(this.context.getPackageManager()));
                    itemInfo.setIcon(pkgInfo.applicationInfo.loadIcon(this.context.getPackageManager()));
                    List<AppConf> appConfs = appInfo.getAppConf();
                    Set<Integer> types = new HashSet();
                    if (!(appConfs == null || appConfs.isEmpty())) {
                        for (AppConf appConf : appConfs) {
                            types.add(Integer.valueOf(appConf.getFileType()));
                        }
                    }
                    // count carries the file type only when all of the app's configs share one:
                    // types {2,2} give 2, {1,2} give 0, and no configs give 0.
                    int type = 0;
                    if (!types.isEmpty() && types.size() == 1) {
                        type = ((Integer) types.iterator().next()).intValue();
                    }
                    itemInfo.setCount(type);
                    itemInfo.check();
                    list.add(itemInfo);
                }
            }
        }
        
        return list;
    }

    // Reads a meta-data flag of the assistant app's main page; "0" when it can't be found.
    private static String getSupportUploadFlag(Context context, String key) {
        String supportUploadFlag = "0";
        try {
            List<ResolveInfo> appinfos = context.getPackageManager().queryIntentActivities(new Intent("com.huawei.essistant.open_main_page").setPackage("com.huawei.eassistant"), 640);
            if (appinfos == null || appinfos.isEmpty()) {
                return supportUploadFlag;
            }
            // Only the first resolved entry is inspected, and its service info is preferred over
            // its activity info when present.
            ResolveInfo appinfo = (ResolveInfo) appinfos.get(0);
            if (appinfo == null) {
                return supportUploadFlag;
            }
            String packeage = appinfo.serviceInfo != null ? appinfo.serviceInfo.packageName : appinfo.activityInfo.packageName;
            if ("com.huawei.eassistant".equals(packeage)) {
                Bundle b = appinfo.serviceInfo != null ? appinfo.serviceInfo.metaData : appinfo.activityInfo.metaData;
                if (b == null) {
                    return supportUploadFlag;
                }
                // A missing key makes getString return null, which the caller treats as not "0".
                supportUploadFlag = b.getString(key);
            }
        } catch (NumberFormatException e) {
            HiSyncLog.debug("CloudGalleryManager", new StringBuilder(String.valueOf(key)).append(" is not set in ").toString());
        } catch (Exception e2) {
            HiSyncLog.error("CloudGalleryManager", "get SupportUploadFlag faild ,Exception e= " + e2.toString());
        }
        HiSyncLog.debug("CloudGalleryManager", "SupportUploadFlag is :" + supportUploadFlag);
        return supportUploadFlag;
    }

    @Override
    public final synchronized void scheduleServiceStop() {
        // Does nothing before init. It unbinds and stops only when the album switch is off, the
        // allow status is true (true when unset), and a bind is in effect.
        if (this.context != null) {
            SharedPreferences cloudActs = this.context.getSharedPreferences("cloud_photo_cfg", 0);
            if (!cloudActs.getBoolean("cloud_album_switch", false) && cloudActs.getBoolean("isCloudPhotoAllowStatus", true) && bound) {
                // Unbinding comes first because a service that still has bindings made with
                // BIND_AUTO_CREATE keeps running after stopService.
                unbindService();
                StopServiceTask stopServiceTask = new StopServiceTask(this);
                // Each call starts a new Timer thread, and the stop runs 300 ms later on it.
                new Timer().schedule(stopServiceTask, 300);
            }
        }
    }

    final void unbindService() {
        if (bound) {
            // The callback is unregistered before unbinding, while the proxy is still usable; the
            // flag is cleared even if the remote call fails.
            if (callbackRegistered && service != null) {
                try {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug("CloudGalleryManager", "unregisterCallback");
                    }
                    service.unregisterCallback(this.remoteCallback);
                } catch (RemoteException e) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error("CloudGalleryManager", "unregisterCallback error");
                    }
                }
                callbackRegistered = false;
            }
            if (this.connection != null) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("CloudGalleryManager", "doUnbindService");
                }
                // Only the latest connection is unbound here; replaced ones are released by
                // bindService or BindConnection.
                this.context.unbindService(this.connection);
                bound = false;
                service = null;
            } else if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("CloudGalleryManager", "doUnbindService->mConnection is null");
            }
        }
    }

    @Override
    public final boolean isAlbumEnabled() {
        return CloudPhotoUtil.truncatePhoto(this.context);
    }

    @Override
    public final void setConfigValue(String cfg) {
        CloudPhotoUtil.dispatchCloudMessage(this.context, cfg);
    }

    @Override
    public final void setAuthData(byte[] data) {
        CloudPhotoUtil.dispatchCloudPayload(this.context, data);
    }

    @Override
    public final void clearAllData() {
        CloudPhotoUtil.clearTaskAndAuthInfo(this.context);
    }
}
