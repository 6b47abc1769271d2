/*
 * Handler that turns file-change messages, what 0 with the changed path in obj, into upload scans.
 * Each path passes at most once per 10000 ms, and only while an account is logged in. Photos,
 * videos and screenshots each get a scan of that path when that type's upload is allowed and its
 * CloudAlbumUtil static flag equals 1. The flag is cleared to 0 first, so later events skip that
 * type until it is set back to 1.
 */
package com.huawei.android.cg;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.DelayUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.SwitchInfo;

@SuppressLint({"HandlerLeak"})
class CloudGallaryService$ObserverHandler extends Handler {
    final CloudGallaryService service;

    public CloudGallaryService$ObserverHandler(CloudGallaryService service) {
        this.service = service;
        if (Logger.isDebugEnabled()) {
            Logger.debug(CloudGallaryService.LOG_TAG, "new ObserverHandler() in!");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String path = (String) msg.obj;
                if (Logger.isDebugEnabled()) {
                    Logger.debug(CloudGallaryService.LOG_TAG, "ObserverHandler path is:" + path);
                }
                // The time is recorded only when the check passes, so throttled events never
                // extend the window; it is recorded before the login check, so a pass while logged
                // out still uses up the interval.
                if (DelayUtil.isIntervalPassed(path, 10000L)) {
                    DelayUtil.recordTime(path);
                    if (AccountInfoUtil.isLoggedIn(this.service.getBaseContext())) {
                        // netType and switchInfo feed only the debug log; the upload decisions
                        // below rely on the CloudAlbumUtil checks.
                        int netType = NetworkUtils.queryNetworkType(this.service.getBaseContext());
                        SwitchInfo switchInfo = SwitchInfoUtil.getSwitchInfo(this.service.getBaseContext());
                        if (switchInfo != null && Logger.isDebugEnabled()) {
                            Logger.debug(CloudGallaryService.LOG_TAG, "ObserverHandler netType is:" + netType + ";isPowerContrl is:" + switchInfo.isPowerContrl() + ";isPhotoUpOn is:" + switchInfo.isPhotoUpOn() + ";isScreenShotOn is:" + switchInfo.isScreenShotOn() + ";isVideoUpOn is:" + switchInfo.isVideoUpOn());
                        }
                        boolean isPhotoUpAllow = CloudAlbumUtil.isPhotoUpAllowed(this.service.getBaseContext());
                        boolean isVideoUpAllow = CloudAlbumUtil.isVideoUpAllowed(this.service.getBaseContext());
                        boolean isScreenShotUpAllow = CloudAlbumUtil.isScreenShotUpAllowed(this.service.getBaseContext());
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(CloudGallaryService.LOG_TAG, "ObserverHandler isScreenShotUpAllow is:" + isScreenShotUpAllow + ";OperationUtil.SCREENSHOTUPLOADHAVECHANGED is:" + CloudAlbumUtil.downloadState);
                        }
                        // Photo branch, type 1, is gated by uploadState; clearing it before
                        // notifying and scanning stops further events from starting another photo
                        // scan. Source 0 is passed here, while onStartCommand passes 1.
                        if (isPhotoUpAllow && CloudAlbumUtil.uploadState == 1) {
                            CloudAlbumUtil.uploadState = 0;
                            UploadStatusNotifier.notifyUploadStatus(this.service.getBaseContext(), 1, 1);
                            this.service.scanPhotoList(1, path, 0);
                        }
                        // Video, type 2, is gated by powerLevel in the same way; the three
                        // branches are independent, so one event can start up to three scans of
                        // one path.
                        if (isVideoUpAllow && CloudAlbumUtil.powerLevel == 1) {
                            CloudAlbumUtil.powerLevel = 0;
                            UploadStatusNotifier.notifyUploadStatus(this.service.getBaseContext(), 2, 1);
                            this.service.scanPhotoList(2, path, 0);
                        }
                        if (isScreenShotUpAllow && CloudAlbumUtil.downloadState == 1) {
                            CloudAlbumUtil.downloadState = 0;
                            UploadStatusNotifier.notifyUploadStatus(this.service.getBaseContext(), 3, 1);
                            this.service.scanPhotoList(3, path, 0);
                        }
                    }
                }
                break;
            default:
                // Any other what value is ignored.
                break;
        }
    }
}
