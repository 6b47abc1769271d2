/*
 * Decides whether cloud album work may run, using a stored preference flag, the saved switch info,
 * the battery level and the network type. It also builds local paths for originals, thumbnails,
 * LCD cache files and tag images, and JSON "expand" strings for uploads. The public permission
 * checks other than getAutoUploadState pass their flags to checkCloudAlbumAllowed and add their
 * own network or album rules on top. resetCloudState and initCloudAlbum both rewrite per-app
 * upload statuses and reset the scan statuses in the single static taskFileStatus, which every
 * caller shares.
 */
package com.huawei.android.cg.upload;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.cg.config.MediaConfig;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.callable.CloudFileApiHolder;
import com.huawei.android.cg.request.callable.SeparateTaskCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CacheInitializer;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileMetaHelper;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.thumbnail.ThumbnailWriter;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TaskFileStatus;
import com.huawei.android.pushagent.PushReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAlbumUtils {
    /**
     * Log tag built from the simple class name plus a version suffix; all logging in this class
     * uses it, not the value returned by getTag.
     */
    private static final String TAG;
    /**
     * One shared status object for the whole process; initFileUploadScanStatus writes a scan
     * status into it for every known upload key.
     */
    public static final TaskFileStatus taskFileStatus;
    private static int testCount;

    static {
        TAG = CloudAlbumUtils.class.getSimpleName() + "[v2.0.0]";
        testCount = 0;
        taskFileStatus = new TaskFileStatus();
    }

    /**
     * Returns a fixed literal that has nothing to do with TAG.
     */
    public static String getTag() {
        return "tSTYo+";
    }

    /**
     * The result is exactly checkCloudAlbumAllowed with the same two flags; this method only adds
     * an info log.
     */
    public static boolean isCloudClientUseAllowed(Context context, boolean isUidCheck, boolean isBatteryCheck) {
        boolean isAllow = checkCloudAlbumAllowed(context, isUidCheck, isBatteryCheck);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getCloudClientUseAllow result:" + isAllow);
        }
        return isAllow;
    }

    /**
     * The arguments are passed by position, so isRefresh acts as the network check and isPower as
     * the battery check. The base gate must pass and the switch must also allow cloud photo auth.
     * The switch info is loaded before the gate runs, even when the gate then fails.
     */
    public static boolean isCloudPhotoAtlasAllowed(Context context, boolean isRefresh, boolean isPower) {
        boolean isAllow = false;
        SwitchInfo switchInfo = SwitchStore.loadSwitchInfo(context);
        if (checkCloudAlbumAllowed(context, isRefresh, isPower)) {
            if (switchInfo != null && switchInfo.isCloudPhotoAuthAllow()) {
                isAllow = true;
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getCloudPhotoAtlasAllow result:" + isAllow);
            }
        } else if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getCloudPhotoAtlasAllow result:" + isAllow);
        }
        return isAllow;
    }

    /**
     * A guiAutoMode of 0 or 1 turns the battery check off, and any other value turns it on. The
     * network check is done here rather than in the gate: type 4 always allows, and types 2 and 3
     * allow only when the 3G flag is set. Example: guiAutoMode 2, power control on, battery at 5
     * gives false before the network type is read.
     */
    public static boolean isDownloadAllowed(Context context, int guiAutoMode) {
        boolean allow = false;
        SwitchInfo info = SwitchStore.loadSwitchInfo(context);
        boolean isRefreshSwitch = false;
        if (!(guiAutoMode == 0 || guiAutoMode == 1)) {
            isRefreshSwitch = true;
        }
        if (checkCloudAlbumAllowed(context, false, isRefreshSwitch)) {
            int iState = NetworkUtils.queryNetworkType(context);
            if (iState == 4) {
                allow = true;
            } else if ((iState == 2 || iState == 3) && info != null && info.isAlbum3GAllow()) {
                allow = true;
            }
            CgLogger.logInfo(TAG, "getAutoUploadAllow result:" + allow);
        } else {
            CgLogger.logInfo(TAG, "getDownloadAllow result:" + allow);
        }
        return allow;
    }

    /**
     * Always applies the battery check. Only network type 4 can allow, and then the decision is
     * the per-album switch for albumId. Types 2 and 3 never allow auto upload here, even when the
     * 3G flag is set.
     */
    public static boolean isAutoUploadAllowed(Context context, String albumId) {
        boolean isAllow = false;
        SwitchInfo info = SwitchStore.loadSwitchInfo(context);
        if (checkCloudAlbumAllowed(context, false, true)) {
            int iState = NetworkUtils.queryNetworkType(context);
            NetworkUtils.isDebugMode();
            if (iState == 4) {
                isAllow = info.isSwitchOn(albumId);
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getAutoUploadAllow result:" + isAllow);
            }
        } else if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getAutoUploadAllow result:" + isAllow);
        }
        return isAllow;
    }

    /**
     * Checks the network but skips the battery gate, so a manual upload can run on low battery.
     */
    public static boolean isManualUploadAllowed(Context context) {
        boolean isAllow = checkCloudAlbumAllowed(context, true, false);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getManualUploadAllow result:" + isAllow);
        }
        return isAllow;
    }

    /**
     * The gates run in a fixed order and the first failure returns false. First the
     * "isSupportGallary" preference must be true, and a missing key counts as false. Then the
     * switch info must exist with the cloud album on. Then, if isBatteryCheck and power control
     * are both on, a level below 8 denies. Last, and only when isUidCheck is set, the network type
     * is checked. The battery level is read even when it is not checked.
     */
    private static boolean checkCloudAlbumAllowed(Context context, boolean isUidCheck, boolean isBatteryCheck) {
        if (!context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).getBoolean("isSupportGallary", false)) {
            return false;
        }
        SwitchInfo switchInfo = SwitchStore.loadSwitchInfo(context);
        if (switchInfo == null || !switchInfo.isCloudAlbumOn()) {
            return false;
        }
        boolean isAllow;
        int batteryLevel = CGStatusStore.getBatteryCurrentLevel(context);
        if (isBatteryCheck && switchInfo.isPowerContrl() && batteryLevel < 8) {
            return false;
        }
        if (!isUidCheck) {
            return true;
        }
        // Network types 2 and 3 follow the 3G flag, type 4 always passes, and any other value
        // denies.
        int iState = NetworkUtils.queryNetworkType(context);
        NetworkUtils.isDebugMode();
        switch (iState) {
            case 2:
            case 3:
                isAllow = switchInfo.isAlbum3GAllow();
                break;
            case 4:
                isAllow = true;
                break;
            default:
                isAllow = false;
                break;
        }
        return isAllow;
    }

    /**
     * Returns a status code instead of a boolean: 1 when the album is off, or when power control
     * is on and the battery is below 8. It returns 1006 on network type 2 or 3 without the 3G
     * flag, 0 on type 4 or on 2/3 with the flag, and 2 on any other type. Unlike
     * checkCloudAlbumAllowed, it does not read the "isSupportGallary" preference, and it always
     * applies the battery gate.
     */
    public static int getAutoUploadState(Context context) {
        SwitchInfo switchInfo = SwitchStore.loadSwitchInfo(context);
        if (!switchInfo.isCloudAlbumOn()) {
            return 1;
        }
        int batteryLevel = CGStatusStore.getBatteryCurrentLevel(context);
        if (switchInfo.isPowerContrl() && batteryLevel < 8) {
            return 1;
        }
        int iState = NetworkUtils.queryNetworkType(context);
        boolean isCanUpload = true;
        switch (iState) {
            case 2:
            case 3:
                if (!switchInfo.isAlbum3GAllow()) {
                    return 1006;
                }
                break;
            case 4:
                break;
            default:
                isCanUpload = false;
                break;
        }
        if (isCanUpload) {
            return 0;
        }
        return 2;
    }

    /**
     * The two default album ids are always accessible. Any other album needs a share record with
     * an owner id and a logged-in user id. Access is granted when the user is the owner or when
     * the share's privilege parses to 0. A privilege that is not an integer makes Integer.parseInt
     * throw NumberFormatException, which reaches the caller.
     */
    public static boolean isAlbumAccessible(Context context, String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return false;
        }
        if (albumId.equals("default-album-1") || albumId.equals("default-album-2")) {
            return true;
        }
        ShareInfo shareInfo = new ShareInfoOperator().queryShareInfo(albumId);
        String userID = AccountInfoStore.loadAccountInfo(context).getUserID();
        if (!(shareInfo == null || TextUtils.isEmpty(shareInfo.getOwnerID()) || TextUtils.isEmpty(userID))) {
            if (userID.equals(shareInfo.getOwnerID()) || Integer.parseInt(shareInfo.getPrivilege()) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Cancels the upload task with id "0", then clears executor and manager work, download work
     * and photo downloads, and releases the cloud file API. Only after that does it rewrite the
     * statuses: running uploads are re-resolved, scan statuses go back to 2 and the download
     * failure count goes to 0.
     */
    public static void resetCloudState(Context context) {
        TransferTaskManager.cancelUploadTask("0");
        RequestExecutor.getInstance().cancelAllTasks();
        RequestExecutor.getInstance().clearTaskQueue();
        RequestManager.getInstance().stopAllTasks();
        RequestManager.getInstance().clearPendingTasks();
        RequestExecutor.getInstance().cancelDownloadTasks();
        RequestExecutor.getInstance().clearDownloadQueue();
        CloudFileApiHolder.releaseCloudFileAPI();
        PhotoDownloadManager.clearDownloadTasks();
        refreshCloudSwitches(context);
        initFileUploadScanStatus();
        CGStatusStore.setDownloadFailNum(context, 0);
    }

    /**
     * Stops all work and resets statuses first, then clears the database with clearAll(true).
     */
    public static void clearCloudCache(Context context) {
        resetCloudState(context);
        new DatabaseCleaner(context).clearAll(true);
    }

    /**
     * A requestFlag of 0 returns the stored name as it is. Otherwise a file type of -1 or 0 is
     * treated as 1, and only type 4 maps to the thumbnail name. Example: type 4 with "clip.mp4"
     * returns "clip_thumb.jpg". Null fileInfo returns null.
     */
    public static String getFileNameForType(FileInfo fileInfo, int requestFlag) {
        if (fileInfo == null) {
            return null;
        }
        String destFileName = fileInfo.getFileName();
        if (requestFlag != 0) {
            int type;
            if (-1 == fileInfo.getFileType() || fileInfo.getFileType() == 0) {
                type = 1;
            } else {
                type = fileInfo.getFileType();
            }
            if (4 == type) {
                destFileName = getThumbFileName(fileInfo.getFileName());
            }
        }
        return destFileName;
    }

    /**
     * Replaces the text after the last dot with "_thumb.jpg", but only when the dot is past index
     * 0. Examples: "a.b.mp4" gives "a.b_thumb.jpg", ".hidden" gives ".hidden_thumb.jpg" and
     * "video" gives "video_thumb.jpg". Null or empty input gives null.
     */
    public static String getThumbFileName(String orgFileName) {
        if (TextUtils.isEmpty(orgFileName)) {
            return null;
        }
        int fileIndex = orgFileName.lastIndexOf(".");
        if (fileIndex > 0) {
            orgFileName = new StringBuilder(String.valueOf(orgFileName.substring(0, fileIndex))).append("_thumb.jpg").toString();
        } else {
            orgFileName = new StringBuilder(String.valueOf(orgFileName)).append("_thumb.jpg").toString();
        }
        return orgFileName;
    }

    /**
     * Finds the original with getSaveOrgPath (isShareThumb false) and returns null unless that
     * file exists. The thumbnail target is the thumbnail cache path (media type 2) under albumId.
     * ThumbnailWriter scales the image to the width and height in the settings. The path is
     * returned only when saveThumb returns 0; any other result gives null.
     */
    public static String createThumbFromOrgPath(Context context, String albumId, String fileName, long dbId, boolean isShare, int pathScope) {
        String innerOrgPath = getSaveOrgPath(context, albumId, fileName, dbId, isShare, pathScope, false);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getThumbCreateByOrgPath,innerOrgPath:" + innerOrgPath);
        }
        if (innerOrgPath == null || !new File(innerOrgPath).exists()) {
            return null;
        }
        SettingsProp prop = SettingsStore.loadSettings(context);
        String thumbPath = getCachePath(context, 2, albumId, fileName);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getThumbCreateByOrgPath,innerOrgPath:" + innerOrgPath + ",thumbPath:" + thumbPath);
        }
        if (thumbPath == null || thumbPath.isEmpty()) {
            return null;
        }
        int iRet = ThumbnailWriter.saveThumb(innerOrgPath, thumbPath, prop.getThumb_width(), prop.getThumb_height());
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getThumbCreateByOrgPath,innerOrgPath:" + innerOrgPath + ",thumbPath:" + thumbPath + ",createThumbRes:" + iRet);
        }
        if (iRet != 0) {
            return null;
        }
        return thumbPath;
    }

    /**
     * Each call returns a new comparator instance; the comparators keep no shared state here.
     */
    public static Comparator<FileInfo> getFileNameComparator() {
        return new FileNameComparator();
    }

    public static Comparator<FileInfo> getFileSizeComparator() {
        return new FileSizeComparator();
    }

    public static Comparator<FileInfo> getFileTimeComparator() {
        return new FileCreateTimeComparator();
    }

    public static Comparator<ShareInfo> getShareInfoComparator() {
        return new ShareInfoTypeComparator();
    }

    /**
     * Returns 1 as soon as any key has upload status 1, checking cloudPhoto, cloudVideo,
     * cloudScreen and then each mapped package name in order. If none is 1, the result is 0,
     * whatever other value the last lookup returned. The mapped list is read only when the three
     * fixed keys are not 1.
     */
    public static int getCloudSwitchStatus(Context context) {
        int status = CGStatusStore.getAppUpStatus(context, "cloudPhoto");
        if (status != 1) {
            status = CGStatusStore.getAppUpStatus(context, "cloudVideo");
        }
        if (status != 1) {
            status = CGStatusStore.getAppUpStatus(context, "cloudScreen");
        }
        if (status != 1) {
            new ConfManager();
            ArrayList<AppConf> appConfList = ConfManager.getAlbumMappings();
            if (appConfList != null && appConfList.size() > 0) {
                for (AppConf appConf : appConfList) {
                    status = CGStatusStore.getAppUpStatus(context, appConf.getPkgName());
                    if (status == 1) {
                        break;
                    }
                }
            }
        }
        if (status != 1) {
            return 0;
        }
        return status;
    }

    /**
     * Takes the largest last-upload time across the three fixed keys and every mapped package. A
     * null or empty mapping list returns the largest of the three fixed keys.
     */
    public static long getMaxCloudTime(Context context) {
        long photoTime = CGStatusStore.getAppUpLastTime(context, "cloudPhoto");
        long videoTime = CGStatusStore.getAppUpLastTime(context, "cloudVideo");
        long maxTime = photoTime;
        if (videoTime > photoTime) {
            maxTime = videoTime;
        }
        long screenTime = CGStatusStore.getAppUpLastTime(context, "cloudScreen");
        if (screenTime > maxTime) {
            maxTime = screenTime;
        }
        new ConfManager();
        ArrayList<AppConf> appConfList = ConfManager.getAlbumMappings();
        if (appConfList == null || appConfList.size() <= 0) {
            return maxTime;
        }
        for (AppConf appConf : appConfList) {
            long time = CGStatusStore.getAppUpLastTime(context, appConf.getPkgName());
            if (time > maxTime) {
                maxTime = time;
            }
        }
        return maxTime;
    }

    /**
     * Only keys whose status is 1 are changed: each one is replaced with CloudStatusNotifier's
     * upload result for that key. Keys with any other status are left as they are.
     */
    private static void refreshCloudSwitches(Context context) {
        if (CGStatusStore.getAppUpStatus(context, "cloudPhoto") == 1) {
            CGStatusStore.setAppUpStatus(context, "cloudPhoto", CloudStatusNotifier.getUploadResult(context, "cloudPhoto"));
        }
        if (CGStatusStore.getAppUpStatus(context, "cloudVideo") == 1) {
            CGStatusStore.setAppUpStatus(context, "cloudVideo", CloudStatusNotifier.getUploadResult(context, "cloudVideo"));
        }
        if (CGStatusStore.getAppUpStatus(context, "cloudScreen") == 1) {
            CGStatusStore.setAppUpStatus(context, "cloudScreen", CloudStatusNotifier.getUploadResult(context, "cloudScreen"));
        }
        new ConfManager();
        ArrayList<AppConf> appConfList = ConfManager.getAlbumMappings();
        if (appConfList != null && appConfList.size() > 0) {
            for (AppConf appConf : appConfList) {
                if (CGStatusStore.getAppUpStatus(context, appConf.getPkgName()) == 1) {
                    CGStatusStore.setAppUpStatus(context, appConf.getPkgName(), CloudStatusNotifier.getUploadResult(context, appConf.getPkgName()));
                }
            }
        }
    }

    /**
     * Returns null when any input is missing or when there is no internal storage path; that path
     * is checked even for the default albums. For other albums, a share thumbnail goes under the
     * internal root in ".photoShare/thumb/photoShareDownload/<albumId>/". Otherwise the file goes
     * under "PhotoShareDownload/<name>/", using the share name when isShare is set and the album
     * name when it is not. A missing name gives null.
     */
    public static String getSaveOrgPath(Context context, String albumId, String fileName, long dbId, boolean isShare, int path_scope, boolean isShareThumb) {
        if (context == null || albumId == null || albumId.isEmpty() || fileName == null || fileName.isEmpty()) {
            return null;
        }
        String shareRootPath = CacheInitializer.getInternalStoragePath();
        if (shareRootPath == null || shareRootPath.isEmpty()) {
            return null;
        }
        if (!"default-album-1".equals(albumId) && !"default-album-2".equals(albumId)) {
            if (isShareThumb) {
                return new StringBuilder(String.valueOf(shareRootPath)).append("/.photoShare/thumb/photoShareDownload/").append(albumId).append("/").append(fileName).toString();
            }
            String albumName = null;
            if (isShare) {
                ShareInfo shareInfo = new ShareInfoOperator().queryShareInfo(albumId);
                if (shareInfo != null) {
                    albumName = shareInfo.getShareName();
                }
            } else {
                AlbumInfo albumInfo = new AlbumInfoOperator().queryById(albumId);
                if (albumInfo != null) {
                    albumName = albumInfo.getAlbumName();
                }
            }
            if (albumName != null) {
                return new StringBuilder(String.valueOf(shareRootPath)).append("/PhotoShareDownload/").append(albumName).append("/").append(fileName).toString();
            }
            return null;
        }
        // The root for a default album depends on path_scope: 0 uses a per-file root looked up by
        // albumId and dbId, 1 the internal storage and 2 the first external storage. Any other
        // scope, or no external storage, leaves the root null, so the method returns null.
        // Example: default-album-2, scope 1, root "/r" and "s.png" give
        // "/r/Pictures/Screenshots/s.png".
        String rootPath = null;
        if (path_scope == 0) {
            rootPath = CacheInitializer.getRootPathForFile(albumId, dbId);
        } else if (path_scope == 1) {
            rootPath = CacheInitializer.getInternalStoragePath();
        } else if (path_scope == 2) {
            List<String> externalPathList = CacheInitializer.getExternalStoragePaths();
            if (externalPathList != null && externalPathList.size() > 0) {
                rootPath = externalPathList.get(0);
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getSaveOrgPath,rootPath:" + rootPath + ",albumId:" + albumId + ",position:" + path_scope);
        }
        if (rootPath == null) {
            return null;
        }
        if (isShareThumb) {
            return new StringBuilder(String.valueOf(rootPath)).append("/.photoShare/thumb/photoShareDownload/").append(albumId).append("/").append(fileName).toString();
        }
        String path;
        if ("default-album-1".equals(albumId)) {
            path = MediaConfig.cameraDirectoryPath;
        } else {
            path = "/Pictures/Screenshots/";
        }
        return new StringBuilder(String.valueOf(rootPath)).append(path).append(fileName).toString();
    }

    /**
     * Unlike getCachePath, there is no album subfolder: the file goes straight into the thumbnail
     * cache directory. A configured path that is non-null but empty is still chosen over the
     * default and then leads to null.
     */
    public static String getThumbCachePath(Context context, String fileName) {
        SettingsProp prop = SettingsStore.loadSettings(context);
        String thumbCachePath;
        if (prop.getThumb_cache_path() != null) {
            thumbCachePath = prop.getThumb_cache_path();
        } else {
            thumbCachePath = CacheInitializer.getDefaultThumbCachePath();
        }
        if (thumbCachePath == null || thumbCachePath.isEmpty()) {
            return null;
        }
        return new StringBuilder(String.valueOf(thumbCachePath)).append("/").append(fileName).toString();
    }

    /**
     * mediaType 2 selects the thumbnail cache and 1 the LCD cache. A value of 0 returns null, and
     * any other value leaves the path empty, which also returns null. A null fileName gives the
     * album directory with a trailing slash. Example: root "/c", album "a1" and "x.jpg" give
     * "/c/a1/x.jpg". The settings are loaded before the arguments are checked.
     */
    public static String getCachePath(Context context, int mediaType, String albumId, String fileName) {
        String cachePath;
        SettingsProp prop = SettingsStore.loadSettings(context);
        if (albumId == null || albumId.isEmpty()) {
            return null;
        }
        if (mediaType == 0) {
            return null;
        }
        cachePath = "";
        if (mediaType == 2) {
            if (prop.getThumb_cache_path() != null) {
                cachePath = prop.getThumb_cache_path();
            } else {
                cachePath = CacheInitializer.getDefaultThumbCachePath();
            }
        } else if (mediaType == 1) {
            if (prop.getLcd_cache_path() != null) {
                cachePath = prop.getLcd_cache_path();
            } else {
                cachePath = CacheInitializer.getDefaultLcdCachePath();
            }
        }
        if (cachePath == null || cachePath.isEmpty()) {
            return null;
        }
        StringBuilder filePath = new StringBuilder(String.valueOf(cachePath)).append("/").append(albumId).append("/");
        if (fileName != null) {
            filePath.append(fileName);
        }
        return filePath.toString();
    }

    /**
     * Needs a category, a tag and a hash, and also a faceId when the category is "0". The root
     * directory is created if it does not exist, and null is returned if that fails. The category
     * is appended straight after the root with no slash added. For another category with a null
     * faceId, StringBuilder writes the text "null", as in "h_null.jpg".
     */
    public static String getTagFilePath(TagFileInfo tagFile) {
        if (tagFile == null || tagFile.getCategoryId() == null || tagFile.getTagId() == null || tagFile.getHash() == null || ("0".equals(tagFile.getCategoryId()) && tagFile.getFaceId() == null)) {
            return null;
        }
        String path = CacheInitializer.getTagFileRootPath();
        if (path == null || path.isEmpty()) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new StringBuilder(String.valueOf(path)).append(tagFile.getCategoryId()).append("/").append(tagFile.getTagId()).append("/").append(new StringBuilder(String.valueOf(tagFile.getHash())).append("_").append(tagFile.getFaceId()).append(".jpg").toString()).toString();
    }

    /**
     * Builds both lists fresh on each call, so repeated calls do not pile up entries. Only the
     * first saved camera path and the first saved screenshot path are kept; an empty or missing
     * one is replaced by the default. Then a camera directory and a screenshot directory are added
     * for each non-empty external storage path, and the settings are saved. Example: saved
     * ["/a","/b"] with externals ["/e"] gives ["/a", "/e" plus the camera directory]. A null prop
     * does nothing.
     */
    public static void fillPathArrays(Context context, SettingsProp prop) {
        if (prop != null) {
            String path = null;
            if (!(prop.getPathArr() == null || prop.getPathArr().size() <= 0 || prop.getPathArr().get(0) == null)) {
                path = prop.getPathArr().get(0);
            }
            List<String> pathArr = new ArrayList();
            if (path == null || path.isEmpty()) {
                pathArr.add(CacheInitializer.getDefaultCameraPath());
            } else {
                pathArr.add(path);
            }
            String pathScreenShot = null;
            if (!(prop.getPathScreenShotArr() == null || prop.getPathScreenShotArr().size() <= 0 || prop.getPathScreenShotArr().get(0) == null)) {
                pathScreenShot = prop.getPathScreenShotArr().get(0);
            }
            List<String> pathScreenShotArr = new ArrayList();
            if (pathScreenShot == null || pathScreenShot.isEmpty()) {
                pathScreenShotArr.add(CacheInitializer.getDefaultScreenshotPath());
            } else {
                pathScreenShotArr.add(pathScreenShot);
            }
            List<String> externalPathList = CacheInitializer.getExternalStoragePaths();
            if (externalPathList != null) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "getExternalStoragePath size is:" + externalPathList.size());
                }
                for (String externalPath : externalPathList) {
                    if (!(externalPath == null || externalPath.isEmpty())) {
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "getExternalStoragePath is:" + externalPath);
                        }
                        pathArr.add(new StringBuilder(String.valueOf(externalPath)).append(MediaConfig.cameraDirectoryPath).toString());
                        pathScreenShotArr.add(new StringBuilder(String.valueOf(externalPath)).append("/Pictures/Screenshots/").toString());
                    }
                }
            }
            prop.setPathArr(pathArr);
            prop.setPathScreenShotArr(pathScreenShotArr);
            SettingsStore.saveSettings(context, prop);
        }
    }

    /**
     * Passes a null file name so that getCachePath returns the album directories; both the
     * thumbnail and the LCD album folders are then deleted.
     */
    public static void deleteFileCache(Context context, String albumId) {
        String localThumbPath = getCachePath(context, 2, albumId, null);
        String localLcdPath = getCachePath(context, 1, albumId, null);
        FileUtils.deletePath(localThumbPath);
        FileUtils.deletePath(localLcdPath);
    }

    /**
     * Looks up the record by hash, in the share table when isShare is set and in the file table
     * otherwise. Type 4 records use the thumbnail file name. It deletes that name from the
     * thumbnail and LCD album caches, and for type 4 also from the flat thumbnail cache. The
     * record found is returned, and a failed lookup or an empty file name gives null with nothing
     * deleted.
     */
    public static FileInfo deleteLocalCache(Context context, String albumId, String hash, boolean isShare) {
        if (albumId == null || hash == null) {
            return null;
        }
        FileInfo fileInfo;
        if (isShare) {
            fileInfo = new ShareFileInfoDao().queryFirstByHashAndShareId(hash, albumId);
        } else {
            fileInfo = new FileInfoOperator().queryLatestByHash(hash, albumId);
        }
        if (fileInfo == null || fileInfo.getFileName() == null || fileInfo.getFileName().isEmpty()) {
            return null;
        }
        String fileName = fileInfo.getFileName();
        int fileType = fileInfo.getFileType();
        if (4 == fileType) {
            fileName = getThumbFileName(fileName);
        }
        String localThumbPath = getCachePath(context, 2, albumId, fileName);
        String localLcdPath = getCachePath(context, 1, albumId, fileName);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "deleteFileCache albumId:" + albumId + ",hash:" + hash + ",localThumbPath:" + localThumbPath + ",localLcdPath:" + localLcdPath);
        }
        FileUtils.deleteFile(localThumbPath);
        FileUtils.deleteFile(localLcdPath);
        if (4 != fileType) {
            return fileInfo;
        }
        FileUtils.deleteFile(getThumbCachePath(context, fileName));
        return fileInfo;
    }

    /**
     * Cancels notification id 17 when the system notification service is available.
     */
    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
        if (mNotificationManager != null) {
            mNotificationManager.cancel(17);
        }
    }

    /**
     * Appends the site ID and photoId straight after the fixed prefix with no separators. Returns
     * null when there is no account or no site ID.
     */
    public static String getPhotoShareUrl(Context context, String photoId) {
        AccountInfo accInfo = AccountInfoStore.loadAccountInfo(context);
        if (accInfo == null || accInfo.getSiteID() == null) {
            return null;
        }
        return "https://photoshare" + accInfo.getSiteID() + photoId;
    }

    /**
     * Sets scan status 2 for the three fixed keys and for each mapped package in the shared
     * taskFileStatus.
     */
    public static void initFileUploadScanStatus() {
        taskFileStatus.setFileUploadScanStatus("cloudPhoto", 2);
        taskFileStatus.setFileUploadScanStatus("cloudVideo", 2);
        taskFileStatus.setFileUploadScanStatus("cloudScreen", 2);
        ArrayList<AppConf> appConfList = ConfManager.getAlbumMappings();
        if (appConfList != null && appConfList.size() > 0) {
            for (AppConf appConf : appConfList) {
                taskFileStatus.setFileUploadScanStatus(appConf.getPkgName(), 2);
            }
        }
    }

    /**
     * Merges metadata read from the local file into the record's existing expand JSON; an invalid
     * or empty expand starts from an empty object. All values are stored as strings, and position
     * is a nested object serialized to a string. Example: GPS [1.5, 2.0] gives
     * "position":"{\"x\":\"1.5\",\"y\":\"2.0\"}". The result is "" when there is no info or local
     * path, and also on a JSONException, because gps still holds "".
     */
    public static String buildUploadExpand(FileInfo info, JSONObject expandBody) {
        float[] postion;
        if (info == null || TextUtils.isEmpty(info.getLocalRealPath())) {
            return "";
        }
        String gps = "";
        postion = FileMetaHelper.getGpsPosition(info.getLocalRealPath());
        String rotate = FileMetaHelper.getRotation(info.getLocalRealPath());
        JSONObject expandObject;
        try {
            long createTime = FileMetaHelper.getCreateTime(info.getLocalRealPath());
            expandObject = parseExpandJson(info.getExpand());
            if (createTime != 0) {
                expandObject.put("fileCreateTime", String.valueOf(createTime));
            }
            JSONObject locationObject;
            if (postion != null) {
                locationObject = new JSONObject();
                locationObject.put("x", String.valueOf(postion[0]));
                locationObject.put("y", String.valueOf(postion[1]));
                expandObject.put("position", locationObject.toString());
            }
            if (rotate != null) {
                expandObject.put("rotate", rotate);
            }
            if (!TextUtils.isEmpty(info.getCreaterId())) {
                expandObject.put("createrId", String.valueOf(info.getCreaterId()));
            }
            if (!TextUtils.isEmpty(info.getCreaterAccount())) {
                expandObject.put("createrAccount", String.valueOf(info.getCreaterAccount()));
            }
            if (info.getBatchId() != 0) {
                expandObject.put("batchId", String.valueOf(info.getBatchId()));
            }
            if (info.getBatchCtime() != 0) {
                expandObject.put("batchCtime", String.valueOf(info.getBatchCtime()));
            }
            // fileRepeatList is parsed from expandBody as a JSON array string and copied only when
            // it has at least one element; a non-array value throws and leads to the "" result.
            if (expandBody != null && expandBody.has("fileRepeatList")) {
                JSONArray jsonArray = new JSONArray(expandBody.getString("fileRepeatList"));
                if (jsonArray.length() > 0) {
                    expandObject.put("fileRepeatList", jsonArray.toString());
                }
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "uploadFileDataToCloud file local Expand,Expand:" + expandObject.toString());
            }
            gps = expandObject.toString();
        } catch (JSONException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "upload file convert position error,error message:" + e.getMessage());
            }
            return gps;
        }
        return gps;
    }

    /**
     * Never returns null: empty or malformed input gives a new empty object, and the parse error
     * is swallowed.
     */
    private static JSONObject parseExpandJson(String strExpand) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(strExpand)) {
            try {
                jsonObject = new JSONObject(strExpand);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    /**
     * Unlike parseExpandJson, malformed expand text throws here and the method returns "". ownerId
     * is always overwritten when a user id is present. The creator and batch keys are added only
     * when the expand does not already hold them. sdsctime, fileStatus and statusType overwrite
     * any existing value whenever they are non-zero.
     */
    public static String buildExpandFromFileInfo(FileInfo info) {
        if (info == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            String expand = info.getExpand();
            if (!TextUtils.isEmpty(expand)) {
                json = new JSONObject(expand);
            }
            if (!TextUtils.isEmpty(info.getUserId())) {
                json.put("ownerId", String.valueOf(info.getUserId()));
            }
            if (!(json.has("createrId") || TextUtils.isEmpty(info.getCreaterId()))) {
                json.put("createrId", String.valueOf(info.getCreaterId()));
            }
            if (!(json.has("createrAccount") || TextUtils.isEmpty(info.getCreaterAccount()))) {
                json.put("createrAccount", String.valueOf(info.getCreaterAccount()));
            }
            if (!(json.has("batchId") || info.getBatchId() == 0)) {
                json.put("batchId", String.valueOf(info.getBatchId()));
            }
            if (!json.has("batchCtime") && info.getBatchCtime() != 0) {
                json.put("batchCtime", String.valueOf(info.getBatchCtime()));
            }
            if (info.getSdsTime() != 0) {
                json.put("sdsctime", String.valueOf(info.getSdsTime()));
            }
            if (info.getFileStatus() != 0) {
                json.put("fileStatus", String.valueOf(info.getFileStatus()));
            }
            if (info.getStatusType() != 0) {
                json.put("statusType", String.valueOf(info.getStatusType()));
            }
            return json.toString();
        } catch (JSONException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getExpandFromFileInfo convert error,error message:" + e.getMessage());
            }
            return "";
        }
    }

    /**
     * Submits the "queryGallarySupport" task to run in the background, then resets the download
     * failure count. When either thumbnail dimension is 0, both are set to 255 and the thumbnail
     * cache path is set to the default. These edits are written to storage only by the
     * saveSettings call inside fillPathArrays. Statuses are refreshed after that. A push token is
     * requested only when logged on with the cloud album switch on.
     */
    public static void initCloudAlbum(Context context) {
        RequestExecutor.getInstance().submit(new SeparateTaskCallable(context, "queryGallarySupport"));
        CGStatusStore.setDownloadFailNum(context, 0);
        SettingsProp prop = SettingsStore.loadSettings(context);
        if (prop.getThumb_height() == 0 || prop.getThumb_width() == 0) {
            prop.setThumb_height(255);
            prop.setThumb_width(255);
            prop.setThumb_cache_path(CacheInitializer.getDefaultThumbCachePath());
        }
        fillPathArrays(context, prop);
        refreshCloudSwitches(context);
        initFileUploadScanStatus();
        new ManualUpDownManager(context);
        ManualUpDownManager.initManualStatus();
        if (AccountInfoStore.isLogOn(context) && SwitchStore.loadSwitchInfo(context).isCloudAlbumOn()) {
            PushReceiver.getToken(context);
        }
    }
}
