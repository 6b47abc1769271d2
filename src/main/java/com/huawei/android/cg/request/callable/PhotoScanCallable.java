/*
 * Scans local camera, screenshot and per-app upload folders for candidate files, drops those
 * already known from the pending, deleted and synced-album tables, then hashes and stores the rest
 * as pending uploads. call() sets the order: addDefaultAlbumFiles and appUploadScan fill the
 * shared preFileList, three comparePreFileList passes prune it in place, and filterAndSavePreFiles
 * hashes, persists and announces what survives. The third pruning pass depends on the first two,
 * because it only queries albums still present in the list. Afterwards the total pending size is
 * checked against a limit, and album and share info are refreshed from the cloud when anything is
 * pending.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CacheInitializer;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileMetaHelper;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.Md5Util;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.request.task.TimedBaseCallable;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.CloudSyncHelper;
import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.SwitchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state of a scan: preFileList is filled and pruned in place across the
 * steps of call() and is not reset anywhere in this class.
 */
public class PhotoScanCallable extends TimedBaseCallable {

    private static final String logTag = new StringBuilder(String.valueOf(PhotoScanCallable.class.getSimpleName())).append("[v2.0.0]").toString();
    private Context context;
    private String fileUpType;
    /**
     * Extension arrays are compared against the upper-cased suffix of each file name, so every
     * entry must itself be upper case to ever match.
     */
    private String[] photoExts;
    /**
     * Candidate files gathered by the scan; entries are removed as they are matched against
     * database rows or fail hashing.
     */
    private ArrayList<FileInfo> preFileList;
    private String[] screenExts;
    /**
     * A value of 1 bypasses the low-battery check in call(); any other value lets power control
     * skip the scan.
     */
    private int switchOn;
    private String[] videoExts;
    private String[] defaultExts;

    /**
     * The field defaults set here are overwritten by the arguments right away; the constructor
     * itself does no scanning.
     */
    public PhotoScanCallable(Context context, String fileUpType, int switchOn) {
        super(null);
        this.preFileList = new ArrayList();
        this.photoExts = new String[]{"JPG"};
        this.videoExts = new String[]{"MP4", "3GP"};
        this.screenExts = new String[]{"JPEG", "PNG", "JPG", "MP4"};
        this.defaultExts = new String[]{"JPG", "JPEG", "MP4"};
        this.switchOn = 0;
        this.context = null;
        this.context = context;
        this.fileUpType = fileUpType;
        this.switchOn = switchOn;
    }

    @Override
    public Object call() {
        CgLogger.logInfo(logTag, "scan start time is " + System.currentTimeMillis());
        CgLogger.logInfo(logTag, "PhotoScanCallable, fileUpType:" + this.fileUpType + ",switchOn:" + this.switchOn);
        SettingsProp settingsProp = SettingsStore.loadSettings(this.context);
        List<String> pathArr = settingsProp.getPathArr();
        List<String> pathScreenShotArr = settingsProp.getPathScreenShotArr();
        SwitchInfo switchInfo = SwitchStore.loadSwitchInfo(this.context);
        int batteryLevel = CGStatusStore.getBatteryCurrentLevel(this.context);
        Integer result;
        // Skip the scan when power control is on and the battery is low
        if (this.switchOn != 1 && switchInfo != null && switchInfo.isPowerContrl() && batteryLevel < 8) {
            // Returns 6 without scanning or touching the database; for example, with power control
            // on and battery at 5, the result is 6 unless switchOn is 1.
            result = 6;
        } else {
            // Scan status 1 is recorded for this upload type before any folder is read.
            CloudAlbumUtils.taskFileStatus.setFileUploadScanStatus(this.fileUpType, 1);
            // Type "0" selects every source, so all three default blocks run and the app scan
            // below runs as well.
            if ("0".equals(this.fileUpType) || "cloudPhoto".equals(this.fileUpType)) {
                addDefaultAlbumFiles("cloudPhoto", "default-album-1", pathArr, this.photoExts);
            }
            if ("0".equals(this.fileUpType) || "cloudVideo".equals(this.fileUpType)) {
                addDefaultAlbumFiles("cloudVideo", "default-album-1", pathArr, this.videoExts);
            }
            if ("0".equals(this.fileUpType) || "cloudScreen".equals(this.fileUpType)) {
                addDefaultAlbumFiles("cloudScreen", "default-album-2", pathScreenShotArr, this.screenExts);
            }
            // Any type other than the three built-in ones, including "0" and an app package name,
            // goes through the per-app config scan.
            if (!"cloudPhoto".equals(this.fileUpType) && !"cloudVideo".equals(this.fileUpType) && !"cloudScreen".equals(this.fileUpType)) {
                appUploadScan(this.context, this.fileUpType);
            }
            CgLogger.logInfo(logTag, "PhotoScanCallable filter before preFileList size is:" + this.preFileList.size());
            PreFileInfoOperator preFileInfoOperator = new PreFileInfoOperator();
            DeletedFileInfoDao deletedFileInfoDao = new DeletedFileInfoDao();
            // The first two passes drop files already pending or recorded as deleted, matched by
            // album id, name, size and rotation.
            comparePreFileList(preFileInfoOperator.queryAll());
            comparePreFileList(deletedFileInfoDao.queryAll());
            // Used as a set of the album ids still present among candidates; the stored value 1
            // carries no meaning.
            HashMap<String, Integer> albumMap = new HashMap<>();
            if (!this.preFileList.isEmpty()) {
                for (FileInfo preFileInfo : this.preFileList) {
                    albumMap.put(preFileInfo.getAlbumID(), 1);
                }
            }
            // The third pass drops files that already exist in those albums or shares on the
            // synced side.
            comparePreFileList(queryPreFilesByAlbum(albumMap));
            filterAndSavePreFiles();
            // The sum covers every row in the pending table, including rows left from earlier
            // scans, not only files added by this one.
            long totalSize = preFileInfoOperator.queryLong("SELECT sum(size) FROM prefileinfo ", null);
            // When over the limit, callback 4013 is sent but the scan still finishes and returns
            // 0.
            if (FileUtils.isSizeOverLimit(this.context, totalSize)) {
                Bundle data = new Bundle();
                data.putInt("retCode", 0);
                CallbackSender.sendCallBackMsg(4013, data);
            }
            CgLogger.logInfo(logTag, "scan end time is " + System.currentTimeMillis());
            // Re-read after insertion so the cloud refresh also runs when pending rows exist from
            // an earlier scan.
            ArrayList<FileInfo> savedPreFiles = preFileInfoOperator.queryAll();
            if (savedPreFiles != null && savedPreFiles.size() > 0) {
                // Passes null instead of a single album id, unlike the per-album refresh in
                // queryPreFilesByAlbum.
                updateAlbumInfo(null);
                updateShareInfo();
            }
            // Returns 0 even when no new files were found.
            result = 0;
        }
        return result;
    }

    /**
     * Scans two folders per default album: the first uses pathList[0] or the inner default path,
     * the second uses pathList[1] or the external default. For example, a one-entry list scans
     * that entry plus the external camera (or screenshot) path; a null or empty list scans both
     * defaults.
     */
    private void addDefaultAlbumFiles(String uploadType, String albumId, List<String> pathList, String[] exts) {
        ArrayList<String> extList = new ArrayList<>();
        for (String ext : exts) {
            extList.add(ext);
        }
        String firstPath;
        if (pathList != null && pathList.size() > 0) {
            firstPath = pathList.get(0);
        } else if ("cloudScreen".equals(uploadType)) {
            firstPath = CacheInitializer.getInnerScreenShotPath();
        } else {
            firstPath = CacheInitializer.getInnerCameraPath();
        }
        addPreFileListByUploadType(firstPath, albumId, uploadType, extList);
        String secondPath;
        if (pathList != null && pathList.size() > 1) {
            secondPath = pathList.get(1);
        } else if ("cloudScreen".equals(uploadType)) {
            secondPath = CacheInitializer.getExternalScreenShotPath();
        } else {
            secondPath = CacheInitializer.getExternalCameraPath();
        }
        addPreFileListByUploadType(secondPath, albumId, uploadType, extList);
    }

    /**
     * Returns false only when both rotations are known and differ; a missing local path, an
     * unreadable local rotation, an expand JSON without "rotate", or unparsable JSON all count as
     * the same. For example, local "90" against stored "0" gives false, so the file stays a
     * candidate.
     */
    private static boolean isRotationSame(FileInfo localFile, FileInfo dbFile) {
        if (localFile == null || TextUtils.isEmpty(localFile.getLocalRealPath())) {
            return true;
        }
        String localRotate = FileMetaHelper.getRotate(localFile.getLocalRealPath());
        if (TextUtils.isEmpty(localRotate)) {
            return true;
        }
        String dbRotate = null;
        if (!(dbFile == null || TextUtils.isEmpty(dbFile.getExpand()))) {
            try {
                JSONObject o = new JSONObject(dbFile.getExpand());
                if (!o.has("rotate")) {
                    return true;
                }
                dbRotate = o.getString("rotate");
            } catch (JSONException e) {
                CgLogger.logError(logTag, "PhotoScanCallable getDbFileInfo Rotate error, error message:" + e.getMessage());
            }
        }
        // A null dbRotate, left by an empty expand field or a parse error, is treated as a match.
        return localRotate.equals(dbRotate) || dbRotate == null;
    }

    /**
     * Returns null without scanning when the type, user id or config list is empty. Otherwise each
     * config with an album id that matches the package name, or every such config for type "0",
     * gets album id albumId + "-" + userId, e.g. "a1" and "u9" give "a1-u9". Its localUploadPath
     * is then scanned under the inner card path and under each non-empty external card path.
     */
    private ArrayList<AppConf> appUploadScan(Context context, String fileUpType) {
        ArrayList<AppConf> appConfs = (ArrayList) ConfManager.loadAllConfs();
        String userId = AccountInfoStore.loadAccountInfo(context).getUserID();
        if (TextUtils.isEmpty(fileUpType) || TextUtils.isEmpty(userId) || appConfs == null || appConfs.size() <= 0) {
            return null;
        }
        for (AppConf appConf : appConfs) {
            if (appConf != null && !TextUtils.isEmpty(appConf.getAlbumId()) && (("0".equals(fileUpType) || fileUpType.equals(appConf.getPkgName())) && appConf != null)) {
                String configAlbumId = new StringBuilder(appConf.getAlbumId()).append("-").append(userId).toString();
                ArrayList<String> appExtList = getAppExtList(appConf);
                String innerCardPath = new StringBuilder(String.valueOf(CacheInitializer.getInnerCardPath())).append(appConf.getLocalUploadPath()).toString();
                CgLogger.logInfo(logTag, "PhotoScanCallable appUploadScan, innerCardPath:" + innerCardPath + ",configAlbumId:" + configAlbumId + ",fileUpType:" + appConf.getPkgName());
                addPreFileListByUploadType(innerCardPath, configAlbumId, appConf.getPkgName(), appExtList);
                List<String> appExternalList = CacheInitializer.getExternalCardPaths();
                if (appExternalList != null) {
                    for (String appExternalPath : appExternalList) {
                        if (!(appExternalPath == null || appExternalPath.isEmpty())) {
                            String appExternalPath2 = new StringBuilder(String.valueOf(appExternalPath)).append(appConf.getLocalUploadPath()).toString();
                            CgLogger.logInfo(logTag, "PhotoScanCallable appUploadScan, appExternalPath:" + appExternalPath2);
                            addPreFileListByUploadType(appExternalPath2, configAlbumId, appConf.getPkgName(), appExtList);
                        }
                    }
                }
            }
        }
        return appConfs;
    }

    /**
     * Parses fileExt as a JSON array of extensions and upper-cases each entry, e.g. ["png","gif"]
     * gives [PNG, GIF]. It falls back to defaultExts when fileExt is missing, empty, unparsable or
     * yields no entries.
     */
    private ArrayList<String> getAppExtList(AppConf appConf) {
        int i = 0;
        ArrayList<String> fileExtList = new ArrayList();
        ArrayList<String> phoneExtList = new ArrayList();
        String[] strArr = this.defaultExts;
        int length = strArr.length;
        while (i < length) {
            phoneExtList.add(strArr[i]);
            i++;
        }
        if (appConf == null || appConf.getFileExt() == null || appConf.getFileExt().isEmpty()) {
            return phoneExtList;
        }
        try {
            JSONArray jsonArray = new JSONArray(appConf.getFileExt());
            if (jsonArray.length() <= 0) {
                return phoneExtList;
            }
            for (i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i) != null) {
                    fileExtList.add(String.valueOf(jsonArray.get(i)).toUpperCase(Locale.ENGLISH));
                }
            }
        } catch (JSONException e) {
            CgLogger.logError(logTag, "getAppExtList JSONException error,error mesasge:" + e.getMessage());
        }
        if (fileExtList.size() > 0) {
            return fileExtList;
        }
        return phoneExtList;
    }

    /**
     * Lists one directory without recursion; nothing is added if any argument is null or the
     * folder cannot be listed. Zero-length files, names whose only dot is at position 0 or that
     * have no dot, extensions not in the list, and files whose detected type is -1 are skipped.
     */
    private void addPreFileListByUploadType(String localUpPath, String albumId, String fileUpType, List<String> fileExtList) {
        if (!(localUpPath == null || albumId == null || fileUpType == null || fileExtList == null)) {
            CgLogger.logInfo(logTag, "PhotoScanCallable addPreFileListByUploadType, localUpPath:" + localUpPath + ",albumId:" + albumId + ",fileUpType:" + fileUpType + ",fileExtList:" + fileExtList);
            File[] playList = new File(localUpPath).listFiles();
            if (playList != null) {
                for (File playFile : playList) {
                    if (playFile.length() > 0) {
                        String fileName = playFile.getName();
                        int index = fileName.lastIndexOf(".");
                        // The extension is taken after the last dot and upper-cased, so
                        // "IMG_1.jpg" gives index 5 and matches "JPG"; ".jpg" has index 0 and is
                        // skipped.
                        if (index > 0 && fileExtList.contains(fileName.substring(index + 1).toUpperCase(Locale.ENGLISH))) {
                            int type = FileMetaHelper.getFileType(playFile.getAbsolutePath(), albumId);
                            FileInfo fi = new FileInfo();
                            fi.setFileName(fileName);
                            fi.setSize(playFile.length());
                            fi.setLocalRealPath(playFile.getAbsolutePath());
                            fi.setAlbumID(albumId);
                            fi.setFileType(type);
                            fi.setFileUploadType(fileUpType);
                            if (type != -1) {
                                this.preFileList.add(fi);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes each candidate for which some database row has the same album id, file name and size
     * and an agreeing rotation. The break stops at the first match so the iterator removes a
     * candidate at most once. Either list being null or empty makes this a no-op.
     */
    private void comparePreFileList(List<FileInfo> dbFileList) {
        CgLogger.logInfo(logTag, "compare preFileList start");
        if (dbFileList != null && !dbFileList.isEmpty() && this.preFileList != null && !this.preFileList.isEmpty()) {
            Iterator<FileInfo> preIter = this.preFileList.iterator();
            while (preIter.hasNext()) {
                FileInfo preFileInfo = preIter.next();
                for (FileInfo dbFileInfo : dbFileList) {
                    if (dbFileInfo.getAlbumID().equals(preFileInfo.getAlbumID()) && dbFileInfo.getFileName().equals(preFileInfo.getFileName()) && dbFileInfo.getSize() == preFileInfo.getSize()) {
                        if (isRotationSame(preFileInfo, dbFileInfo)) {
                            preIter.remove();
                            break;
                        }
                    }
                }
            }
            CgLogger.logInfo(logTag, "compare preFileList end");
        }
    }

    /**
     * For the three built-in types, files are looked up per album; if none are stored, that album
     * is refreshed from the cloud and queried again. For every other type, including "0" and app
     * packages, the album id is looked up as a share id instead. Returns null only for a null map;
     * otherwise a possibly empty list.
     */
    private ArrayList<FileInfo> queryPreFilesByAlbum(HashMap<String, Integer> albumMap) {
        if (albumMap == null) {
            return null;
        }
        FileInfoOperator pfalInfoOperator = new FileInfoOperator();
        ShareFileInfoDao sfalInfoOperator = new ShareFileInfoDao();
        ArrayList<FileInfo> albumFileInfoList = new ArrayList();
        for (Map.Entry<String, Integer> albumEntry : albumMap.entrySet()) {
            String albumId = albumEntry.getKey();
            if ("cloudPhoto".equals(this.fileUpType) || "cloudVideo".equals(this.fileUpType) || "cloudScreen".equals(this.fileUpType)) {
                ArrayList<FileInfo> localFiles = pfalInfoOperator.queryByAlbum(albumId);
                if (localFiles == null || localFiles.size() <= 0) {
                    updateAlbumInfo(albumId);
                    localFiles = pfalInfoOperator.queryByAlbum(albumId);
                    if (localFiles != null && localFiles.size() > 0) {
                        albumFileInfoList.addAll(localFiles);
                    }
                } else {
                    albumFileInfoList.addAll(localFiles);
                }
            } else {
                ArrayList<FileInfo> localShareFiles = sfalInfoOperator.queryByShareId(albumId);
                if (localShareFiles != null && localShareFiles.size() > 0) {
                    albumFileInfoList.addAll(localShareFiles);
                }
            }
        }
        return albumFileInfoList;
    }

    /**
     * Fetches the album list for the given id or for null, syncs it into local storage first, then
     * verifies the files of each returned album.
     */
    private void updateAlbumInfo(String fullAlbumId) {
        CloudSyncHelper cloudSyncHelper = new CloudSyncHelper();
        ArrayList<AlbumInfo> cloudAlbumList = CloudApi.queryAlbumList(this.context, fullAlbumId);
        CloudSyncHelper.syncAlbumYunInfo(this.context, cloudAlbumList, fullAlbumId);
        if (cloudAlbumList != null) {
            for (int i = 0; i < cloudAlbumList.size(); i++) {
                cloudSyncHelper.verifyAlbumFiles(this.context, cloudAlbumList.get(i));
            }
        }
    }

    /**
     * Fetches and syncs the share list, then verifies files only for shares whose id starts with
     * "default-album-".
     */
    private void updateShareInfo() {
        CloudSyncHelper cloudSyncHelper = new CloudSyncHelper();
        ArrayList<ShareInfo> shareList = CloudApi.getShareCloudList2(this.context, 1, null);
        CloudSyncHelper.syncShareYunInfo(this.context, 1, shareList, null);
        if (shareList != null) {
            for (int i = 0; i < shareList.size(); i++) {
                ShareInfo shareInfo = shareList.get(i);
                if (!(shareInfo == null || shareInfo.getShareID() == null || !shareInfo.getShareID().startsWith("default-album-"))) {
                    cloudSyncHelper.verifyShareFiles(this.context, shareInfo);
                }
            }
        }
    }

    /**
     * Drops candidates with no local path or with a null or empty MD5, and sets the create time
     * and hash on the rest before inserting them as pending rows. An empty list skips insertion
     * and every callback.
     */
    private void filterAndSavePreFiles() {
        if (this.preFileList != null && !this.preFileList.isEmpty()) {
            CgLogger.logInfo(logTag, "PhotoScanCallable filter after preFileList size is:" + this.preFileList.size());
            Iterator<FileInfo> it = this.preFileList.iterator();
            while (it.hasNext()) {
                FileInfo preFileInfo = it.next();
                String fileLocalPath = preFileInfo.getLocalRealPath();
                if (fileLocalPath == null || fileLocalPath.isEmpty()) {
                    it.remove();
                } else {
                    File fileTmp = new File(fileLocalPath);
                    preFileInfo.setCreateTime(FileMetaHelper.getCreateTime(fileTmp.getAbsolutePath()));
                    preFileInfo.setHash(Md5Util.getFileMd5(fileTmp));
                    CgLogger.logInfo(logTag, "PhotoScanCallable filter after preFileList,preFileInfo fileLocalPath:" + fileLocalPath + ",preFileInfo fileHash:" + preFileInfo.getHash());
                    if (preFileInfo.getHash() == null || preFileInfo.getHash().isEmpty()) {
                        it.remove();
                    }
                }
            }
            new PreFileInfoOperator().insertPreFileInfos(this.preFileList);
            // The flags make callback 7008 fire at most once per default album, however many of
            // its files were added.
            boolean hasAlbum1 = false;
            boolean hasAlbum2 = false;
            for (FileInfo fi : this.preFileList) {
                if ("default-album-1".equals(fi.getAlbumID())) {
                    hasAlbum1 = true;
                }
                if ("default-album-2".equals(fi.getAlbumID())) {
                    hasAlbum2 = true;
                }
            }
            Bundle data;
            if (hasAlbum1) {
                data = new Bundle();
                data.putInt("retCode", 0);
                data.putString("albumId", "default-album-1");
                CallbackSender.sendCallBackMsg(7008, data);
            }
            if (hasAlbum2) {
                data = new Bundle();
                data.putInt("retCode", 0);
                data.putString("albumId", "default-album-2");
                CallbackSender.sendCallBackMsg(7008, data);
            }
        }
    }
}
