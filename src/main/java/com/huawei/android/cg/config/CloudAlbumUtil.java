/*
 * Decides whether the cloud album may run and which media uploads are allowed, using the switch
 * settings, the battery level and the network type. It also maps albums and files to their local
 * folders and thumbnail names. Each permission check first needs the cloud album switch on. Upload
 * checks then reject a battery below 20 when power control is on, and allow only network type 4
 * with the matching media switch. Folders for the two default albums prefer a mounted external SD
 * card, then the settings, then fixed internal paths. It also converts between media type codes
 * and the upload type names stored on FileInfo, which UploadTaskManager uses to match tasks.
 */
package com.huawei.android.cg.config;

import android.content.Context;

import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.task.TaskScheduler;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.SwitchInfo;

import java.util.List;

public class CloudAlbumUtil {
    private static final String TAG = CloudAlbumUtil.class.getSimpleName() + "[v1.3.0]";
    /**
     * Shared cancel type, starting at 0 and read and written in this file only through
     * getCancelType and setCancelType.
     */
    public static int cancelType = 0;
    public static int downloadState = 0;
    public static int cloudAlbumState = 0;
    public static int pendingUploadCount = 0;
    public static int powerLevel = 0;
    public static int retryCount = 0;
    public static int uploadState = 0;

    public static String getKey() {
        return "tSTYo+";
    }

    public static int getCancelType() {
        return cancelType;
    }

    /**
     * Returns true only when switch info exists with the cloud album on and the network type
     * permits it; missing switch info counts as off.
     */
    public static boolean isCloudClientUseAllowed(Context context) {
        boolean allowed = true;
        SwitchInfo si = SwitchInfoUtil.getSwitchInfo(context);
        if (si == null || !si.isCloudAlbumOn()) {
            return false;
        }
        // Network types 2 and 3 need the mobile-network switch; type 4 is always allowed.
        switch (NetworkUtils.queryNetworkType(context)) {
            // With the mobile switch off, control falls through into default, which sets false, so
            // default must stay placed directly after these cases for that fall-through to work.
            case 2:
            case 3:
                if (si != null && si.isAlbum3GAllow()) {
                    break;
                }
            default:
                allowed = false;
                break;
            // Reached only through its own label, because default ends with break; allowed stays
            // true.
            case 4:
                break;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "getCloudClientUseAllow result:" + allowed);
        }
        return allowed;
    }

    /**
     * Photo uploads need the cloud album on, enough battery when power control is set, network
     * type 4 and the photo upload switch; any other network type gives false. Example: with power
     * control on and the battery at 19, it returns false before the network is queried.
     */
    public static boolean isPhotoUpAllowed(Context context) {
        boolean allowed = false;
        SwitchInfo si = SwitchInfoUtil.getSwitchInfo(context);
        if (si == null || !si.isCloudAlbumOn()) {
            return false;
        }
        int batteryLevel = CGStatusUtil.getBatteryCurrentLevel(context);
        // The floor of 20 applies only when power control is on; a level of exactly 20 passes.
        if (si != null && si.isPowerContrl() && batteryLevel < 20) {
            return false;
        }
        switch (NetworkUtils.queryNetworkType(context)) {
            case 4:
                if (si != null && si.isPhotoUpOn()) {
                    allowed = true;
                }
                break;
            default:
                break;
        }
        return allowed;
    }

    /**
     * Same checks and order as isPhotoUpAllowed, ending on the screenshot switch instead of the
     * photo switch.
     */
    public static boolean isScreenShotUpAllowed(Context context) {
        boolean allowed = false;
        SwitchInfo si = SwitchInfoUtil.getSwitchInfo(context);
        if (si == null || !si.isCloudAlbumOn()) {
            return false;
        }
        int batteryLevel = CGStatusUtil.getBatteryCurrentLevel(context);
        if (si != null && si.isPowerContrl() && batteryLevel < 20) {
            return false;
        }
        switch (NetworkUtils.queryNetworkType(context)) {
            case 4:
                if (si != null && si.isScreenShotOn()) {
                    allowed = true;
                }
                break;
            default:
                break;
        }
        return allowed;
    }

    /**
     * Same checks and order as isPhotoUpAllowed, ending on the video upload switch.
     */
    public static boolean isVideoUpAllowed(Context context) {
        boolean allowed = false;
        SwitchInfo si = SwitchInfoUtil.getSwitchInfo(context);
        if (si == null || !si.isCloudAlbumOn()) {
            return false;
        }
        int batteryLevel = CGStatusUtil.getBatteryCurrentLevel(context);
        if (si != null && si.isPowerContrl() && batteryLevel < 20) {
            return false;
        }
        switch (NetworkUtils.queryNetworkType(context)) {
            case 4:
                if (si != null && si.isVideoUpOn()) {
                    allowed = true;
                }
                break;
            default:
                break;
        }
        return allowed;
    }

    public static void setCancelType(int cancelType) {
        CloudAlbumUtil.cancelType = cancelType;
    }

    /**
     * First cancels upload tasks of both default albums for every media type (cancel type 0). Then
     * it cancels queued before running tasks in both TaskScheduler and SysThreadPool. The
     * TaskScheduler lists are cleared last, so tasks get their cancel call while still listed
     * instead of being dropped first.
     */
    public static void cancelAllTasks() {
        UploadTaskManager.cancelUploadTasks(0);
        TaskScheduler.getInstance().cancelQueuedTasks();
        TaskScheduler.getInstance().cancelRunningTasks();
        SysThreadPool.getInstance().cancelQueuedTasks();
        SysThreadPool.getInstance().cancelRunningTasks();
        TaskScheduler.getInstance().clearQueuedTasks();
        TaskScheduler.getInstance().clearRunningTasks();
    }

    /**
     * A thumb type of 0 keeps the file name as is. Otherwise an unset file type (-1 or 0) counts
     * as 1, and type 4 swaps the extension for _thumb.jpg. Example: thumb type 2, file type 4 and
     * "clip.mp4" give "clip_thumb.jpg".
     */
    public static String getThumbFileName(FileInfo fileInfo, int cancelThumbType) {
        String head = fileInfo.getFileName();
        if (cancelThumbType != 0) {
            int fileType;
            if (-1 != fileInfo.getFileType() && fileInfo.getFileType() != 0) {
                fileType = fileInfo.getFileType();
            } else {
                fileType = 1;
            }
            // Files of type 4 use a separate JPEG thumbnail name.
            if (4 == fileType) {
                int index = fileInfo.getFileName().lastIndexOf(".");
                // A name with no dot, or with its only dot at the start, keeps its full name.
                if (index > 0) {
                    head = fileInfo.getFileName().substring(0, index) + "_thumb.jpg";
                }
            }
        }
        return head;
    }

    /**
     * Returns null when either argument is null. The two default albums switch to the SD card copy
     * of the folder when a card path is reported, non-empty and mounted; every other album, and
     * the defaults without a card, get the internal folder.
     */
    public static String getShareDownloadPath(Context context, String albumId) {
        if (albumId == null || context == null) {
            return null;
        }
        boolean isExternal = false;
        String download_path = "/storage/emulated/0/.photoShare/thumb/photoShareDownload";
        if ("default-album-1".equals(albumId) || "default-album-2".equals(albumId)) {
            String externalSD = FileUtil.getExternalSdPath();
            if (!(externalSD == null || externalSD.isEmpty() || !FileUtil.isPathMounted(externalSD))) {
                isExternal = true;
            }
            if (isExternal) {
                download_path = "/storage/sdcard1/.photoShare/thumb/photoShareDownload";
            }
        }
        return download_path;
    }

    /**
     * Returns null when either argument is null. default-album-1 maps to a DCIM/Camera folder and
     * default-album-2 to a Pictures/Screenshots folder. Each tries a mounted external SD card
     * first, then the first entry of its settings list, then a fixed internal path.
     */
    public static String getAlbumDirPath(Context context, String albumId) {
        if (albumId == null || context == null) {
            return null;
        }
        List<String> pathScreenShotArr;
        String path = null;
        SettingsProp sp = SettingsUtil.loadSettings(context);
        if ("default-album-1".equals(albumId)) {
            String externalSD = FileUtil.getExternalSdPath();
            boolean isExternal = false;
            if (!(externalSD == null || externalSD.isEmpty() || !FileUtil.isPathMounted(externalSD))) {
                isExternal = true;
            }
            if (isExternal) {
                return externalSD + "/DCIM/Camera/";
            }
            List<String> pathArr = sp.getPathArr();
            if (pathArr == null) {
                return "/storage/emulated/0/DCIM/Camera/";
            }
            // Only the first configured path is used; a null or empty entry falls back to the
            // internal camera folder.
            path = pathArr.get(0);
            if (path == null || path.isEmpty()) {
                return "/storage/emulated/0/DCIM/Camera/";
            }
            return path;
        } else if ("default-album-2".equals(albumId)) {
            String externalSD2 = FileUtil.getExternalSdPath();
            boolean isExternal2 = false;
            if (!(externalSD2 == null || externalSD2.isEmpty() || !FileUtil.isPathMounted(externalSD2))) {
                isExternal2 = true;
            }
            if (isExternal2) {
                return externalSD2 + "/Pictures/Screenshots/";
            }
            path = "/storage/emulated/0/Pictures/Screenshots/";
            pathScreenShotArr = sp.getPathScreenShotArr();
            if (pathScreenShotArr == null) {
                return path;
            }
            path = pathScreenShotArr.get(0);
            if (path == null || path.isEmpty()) {
                return "/storage/emulated/0/Pictures/Screenshots/";
            }
            return path;
        } else {
            // Every other album id shares one download folder; the settings value replaces the
            // default whenever it is non-null, even when empty.
            path = "/storage/emulated/0/PhotoShareDownload/";
            if (sp.getDownload_path() != null) {
                path = sp.getDownload_path();
            }
            return path;
        }
    }

    /**
     * FileInfo keeps its upload type by name; this gives the name of the media type codes used
     * here (1 photo, 2 video, 3 screenshot), or null for any other code.
     */
    public static String uploadTypeName(int type) {
        switch (type) {
            case 1:
                return "cloudPhoto";
            case 2:
                return "cloudVideo";
            case 3:
                return "cloudScreen";
            default:
                return null;
        }
    }

    /**
     * The media type code of an upload type name, 0 when it is none of the three.
     */
    public static int uploadTypeCode(String name) {
        // Reverses uploadTypeName by trying codes 1 to 3. uploadTypeName is non-null for each of
        // them, so a null or unknown name just returns 0. Example: "cloudVideo" matches at type 2.
        for (int type = 1; type <= 3; type++) {
            if (uploadTypeName(type).equals(name)) {
                return type;
            }
        }
        return 0;
    }
}
