/*
 * Runs one queued upload of a file whose upload type is cloudPhoto, cloudScreen, cloudVideo or an
 * app package name. The call method passes a chain of gates before handing off to the inherited
 * performUpload: upload allowed, the storage check, the auto-upload setting, the upload status, a
 * name match in an earlier record's repeat list, and a match against locally deleted files.
 * saveUploadedFile is the override that receives the new file id, hash and thumbnail id. It
 * resolves a real album or share id, creating it on the server and caching it locally when needed,
 * and then registers the record through CloudFileCreator. The expandJson field links the two
 * steps: checkRepeatUpload fills it during call, and saveUploadedFile later passes it to
 * buildUploadExpand.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.AppInfoOperator;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.AlbumQueryRequest;
import com.huawei.android.cg.request.ShareQueryRequest;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.CloudFileCreator;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.CloudSyncHelper;
import com.huawei.android.cg.upload.TransferTaskManager;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.cloud.file.ProgressListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadCallable extends BaseUploadCallable {
    /**
     * Package-visible so FileUploadProgressListener logs under the same tag.
     */
    static final String TAG = (FileUploadCallable.class.getSimpleName() + "[v2.0.0]");
    /**
     * Parsed expand data of the latest local record with the same hash, set by checkRepeatUpload.
     * It stays null when there is no such record, its expand is empty, or it fails to parse.
     */
    private JSONObject expandJson;

    /**
     * The same object goes to the superclass and to the fileInfo field, so anything that is not a
     * FileInfo fails here with a ClassCastException.
     */
    public FileUploadCallable(Context context, Object fileInfo) {
        super(fileInfo);
        this.context = context;
        this.fileInfo = (FileInfo) fileInfo;
    }

    /**
     * Returns "1" when uploading is not allowed or a locally deleted record matches, "2" from the
     * storage or auto-upload gates, "5" when the upload status is already "5", and "0" when the
     * file name is in the repeat list. Otherwise it returns whatever performUpload returns.
     */
    @Override
    public Object call() {
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(TAG, "come into upload thread");
        }

        if (!isUploadAllowed()) {
            return "1";
        }

        // Whenever isStorageLow reports false, the cloud state is reset and a type "0" sync notice
        // is sent before stopping with "2".
        if (!FileUtils.isStorageLow(this.context)) {
            CloudAlbumUtils.resetCloudState(this.context);
            CloudStatusNotifier.syncByType(this.context, "0", 0);
            return "2";
        }

        // cancelUploadTask receives the upload type rather than this file, so queued tasks are
        // cancelled by type.
        if (!CloudAlbumUtils.isAutoUploadAllowed(this.context, this.fileInfo.getFileUploadType())) {
            TransferTaskManager.cancelUploadTask(this.fileInfo.getFileUploadType());
            return "2";
        }

        if ("5".equals(getUploadStatus())) {
            return "5";
        }

        FileInfo repeatFileInfo = null;
        boolean repeatFlag = false;

        // For the three built-in types the album list is fetched from the server, synced and each
        // album's files verified before the local table is searched for the newest record with
        // this hash. Every other type is looked up in the share file table by hash and share id.
        if ("cloudPhoto".equals(this.fileInfo.getFileUploadType())
                || "cloudScreen".equals(this.fileInfo.getFileUploadType())
                || "cloudVideo".equals(this.fileInfo.getFileUploadType())) {
            CloudSyncHelper cloudsync = new CloudSyncHelper();
            ArrayList<AlbumInfo> albumInfoList = CloudApi.queryAlbumList(this.context, this.fileInfo.getAlbumID());
            CloudSyncHelper.syncAlbumYunInfo(this.context, albumInfoList, this.fileInfo.getAlbumID());
            // queryAlbumList may return null; the sync call above still receives it, and only the
            // verification loop is skipped.
            if (albumInfoList != null) {
                for (int i = 0; i < albumInfoList.size(); i++) {
                    AlbumInfo albumInfo = albumInfoList.get(i);
                    cloudsync.verifyAlbumFiles(this.context, albumInfo);
                }
            }

            FileInfoOperator opt = new FileInfoOperator();
            repeatFileInfo = opt.queryLatestByHash(this.fileInfo.getHash(), this.fileInfo.getAlbumID());
        } else {
            ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
            repeatFileInfo = shareFileInfoDao.queryFirstByHashAndShareId(this.fileInfo.getHash(), this.fileInfo.getAlbumID());
        }

        // Besides deciding the result, this call may set expandJson for saveUploadedFile.
        if (checkRepeatUpload(repeatFileInfo) == 0) {
            return "0";
        }

        DeletedFileInfoDao deletedFileInfoDao = new DeletedFileInfoDao();
        ArrayList<FileInfo> deletedFileInfoList = deletedFileInfoDao.queryAll();
        if (deletedFileInfoList != null && deletedFileInfoList.size() > 0) {
            // A deleted record blocks the upload only when album id, hash and file name all equal
            // this file's values. Its three fields are dereferenced here, so each must be
            // non-null.
            for (FileInfo deleteFile : deletedFileInfoList) {
                if (deleteFile.getAlbumID().equals(this.fileInfo.getAlbumID()) && deleteFile.getHash().equals(this.fileInfo.getHash()) && deleteFile.getFileName().equals(this.fileInfo.getFileName())) {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "fileName:" + this.fileInfo.getFileName() + ",albumId:" + this.fileInfo.getAlbumID() + " have been deleted in local,this file upload stop!");
                    }
                    repeatFlag = true;
                    break;
                }
            }
        }

        if (repeatFlag) {
            return "1";
        }

        return performUpload();
    }

    /**
     * Resolves only ids starting with "default-album-". A locally cached album wins. Otherwise the
     * server is asked, and the id is returned if the server lists it (caching it locally) or if
     * creating it returns 0. The result is null for a null, empty or non-prefixed id, for code 401
     * (after onCloudReady), for any other non-zero code, for a non-empty list that lacks the id,
     * and on any exception.
     */
    private String getAlbumIdOrCreate(AlbumInfo albumInfo) {
        String realAlbumId = null;
        if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getAlbumID())) {
            String albumId = albumInfo.getAlbumID();
            if (albumId.startsWith("default-album-")) {
                AlbumInfoOperator albumInfoOperator = new AlbumInfoOperator();
                AlbumInfo info = albumInfoOperator.queryById(albumId);
                if (info != null) {
                    realAlbumId = info.getAlbumID();
                    return realAlbumId;
                }
                int code;
                AlbumQueryRequest albumQueryRequest = new AlbumQueryRequest(this.context, albumId);
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(albumQueryRequest.execute());
                    code = jsonData.getInt("code");
                    // With code 401 nothing is resolved, so realAlbumId stays null.
                    if (code == 401) {
                        CloudStatusNotifier.onCloudReady();
                    } else if (code == 0) {
                        JSONArray albumList = jsonData.getJSONArray("albumList");
                        // getJSONArray throws rather than returning null when "albumList" is
                        // missing, which lands in the catch. An empty list leads to creating the
                        // album.
                        if (albumList == null || albumList.length() <= 0) {
                            // Only a result of 0 counts as success; any other value leaves the id
                            // unresolved.
                            if (CloudApi.getAlbumIdOrCreate(this.context, albumInfo) == 0) {
                                realAlbumId = albumId;
                            }
                        } else {
                            realAlbumId = findOrCreateAlbumId(albumId, albumList);
                        }
                    }
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError(TAG, "getAlbumIdOrCreate error,error message:" + e.getMessage());
                    }
                }
            }
        }
        return realAlbumId;
    }

    /**
     * Scans the server list for the entry whose "albumId" equals the wanted id. On a match it
     * inserts a local AlbumInfo built from that entry if none is cached, with both version fields
     * at -1, and returns the id. It returns null when nothing matches. createTime and photoNum are
     * read as strings and parsed, so a non-numeric value throws NumberFormatException, and a
     * missing key or a non-object item also throws.
     */
    private static String findOrCreateAlbumId(String albumId, JSONArray albumList) throws JSONException {
        boolean albumFindFlag;
        albumFindFlag = ((albumId == null || albumList == null) ? true : false);
        if (albumFindFlag) {
            return null;
        }
        AlbumInfoOperator albumInfoOperator = new AlbumInfoOperator();
        for (int i = 0; i < albumList.length(); i++) {
            JSONObject item = (JSONObject) albumList.get(i);
            String id = item.getString("albumId");
            if (albumId.equals(id)) {
                AlbumInfo albumyun = albumInfoOperator.queryById(albumId);
                if (albumyun == null) {
                    AlbumInfo newAlbumyun = new AlbumInfo();
                    newAlbumyun.setAlbumID(id);
                    newAlbumyun.setAlbumName(item.getString("albumName"));
                    newAlbumyun.setCreateTime(Long.parseLong(item.getString("createTime")));
                    newAlbumyun.setPhotoNum(Integer.parseInt(item.getString("photoNum")));
                    // Without a "source" key the album is attributed to this device's Build.MODEL.
                    if (item.has("source")) {
                        newAlbumyun.setSource(item.getString("source"));
                    } else {
                        newAlbumyun.setSource(Build.MODEL);
                    }
                    newAlbumyun.setIversion(-1);
                    newAlbumyun.setFlversion(-1L);
                    ArrayList<AlbumInfo> insertalbums = new ArrayList<>();
                    insertalbums.add(newAlbumyun);
                    albumInfoOperator.insertAll(insertalbums);
                }
                return albumId;
            }
        }
        return null;
    }

    /**
     * Follows getAlbumIdOrCreate but for shares: a cached ShareInfo wins, and any code other than
     * 0 or 401 returns null at once. An empty "ownShareList" creates a new share owned by the
     * stored account. Ids without the "default-album-" prefix yield null.
     */
    private String getShareIdOrCreate(ShareInfo shareInfo) {
        boolean albumFlag = (shareInfo == null || shareInfo.getShareID() == null || shareInfo.getShareID().isEmpty()) ? true : false;
        String realAlbumId = null;
        if (!albumFlag) {
            String albumId = shareInfo.getShareID();
            if (albumId.startsWith("default-album-")) {
                ShareInfoOperator shareInfoOperator = new ShareInfoOperator();
                ShareInfo info = shareInfoOperator.queryShareInfo(albumId);
                if (info != null) {
                    realAlbumId = info.getShareID();
                    return realAlbumId;
                }
                ShareQueryRequest shareQueryRequest = new ShareQueryRequest("album", 1, this.context, albumId);
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(shareQueryRequest.execute());
                    int code = jsonData.getInt("code");
                    if (code == 401) {
                        CloudStatusNotifier.onCloudReady();
                    } else if (code != 0) {
                        return null;
                    } else {
                        JSONArray shareList = jsonData.getJSONArray("ownShareList");
                        // Example: for id "default-album-1" with code 0 and an empty list, a share
                        // named after shareInfo's name is created, and "default-album-1" is
                        // returned only if getShareIdOrCreate returns 0.
                        if (shareList == null || shareList.length() <= 0) {
                            ShareInfo createdNewAlbumInfo = new ShareInfo();
                            createdNewAlbumInfo.setShareID(albumId);
                            createdNewAlbumInfo.setShareName(shareInfo.getShareName());
                            String strUserId = AccountInfoStore.loadAccountInfo(this.context).getUserID();
                            String strAcc = AccountInfoStore.loadAccountInfo(this.context).getAccountName();
                            createdNewAlbumInfo.setResource("album");
                            createdNewAlbumInfo.setOwnerID(strUserId);
                            createdNewAlbumInfo.setOwnerAcc(strAcc);
                            createdNewAlbumInfo.setSource(Build.MODEL);
                            if (CloudApi.getShareIdOrCreate(this.context, createdNewAlbumInfo) == 0) {
                                realAlbumId = albumId;
                            }
                        } else {
                            realAlbumId = findOrCreateShareId(albumId, shareList);
                        }
                    }
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError(TAG, "getShareIdOrCreate error,error message:" + e.getMessage());
                    }
                }
            }
        }
        return realAlbumId;
    }

    /**
     * Finds the entry whose "shareId" matches, caches a new ShareInfo from it when none exists
     * locally, and returns the id. It returns null when no entry matches. The receiver list is
     * left null, the type is 1 and the versions are -1. shareName, ownerId, ownerAcc, photoNum and
     * createTime are required keys.
     */
    private static String findOrCreateShareId(String shareId, JSONArray shareList) throws JSONException {
        String strDefaultPrivilege;
        boolean shareFindFlag = (shareId == null || shareList == null) ? true : false;
        if (shareFindFlag) {
            return null;
        }
        ShareInfoOperator shareInfoOperator = new ShareInfoOperator();
        for (int i = 0; i < shareList.length(); i++) {
            JSONObject item = (JSONObject) shareList.get(i);
            String id = item.getString("shareId");
            if (shareId.equals(id)) {
                ShareInfo shareyun = shareInfoOperator.queryShareInfo(shareId);
                if (shareyun == null) {
                    ShareInfo newShareyun = new ShareInfo();
                    newShareyun.setShareName(item.getString("shareName"));
                    newShareyun.setOwnerID(item.getString("ownerId"));
                    newShareyun.setOwnerAcc(item.getString("ownerAcc"));
                    newShareyun.setReceiverList(null);
                    newShareyun.setCountNum(Integer.parseInt(item.getString("photoNum")));
                    newShareyun.setResource("album");
                    newShareyun.setShareID(id);
                    newShareyun.setType(1);
                    newShareyun.setCreateTime(Long.parseLong(item.getString("createTime")));
                    if (item.has("source")) {
                        newShareyun.setSource(item.getString("source"));
                    } else {
                        newShareyun.setSource(Build.MODEL);
                    }
                    newShareyun.setIversion(-1);
                    newShareyun.setFlversion(-1L);
                    // When the entry has no "privilege" the value is "1", and when it has no
                    // "size" the total size is 0.
                    strDefaultPrivilege = String.valueOf(1);
                    String privilege = strDefaultPrivilege;
                    if (item.has("privilege")) {
                        privilege = item.getString("privilege");
                    }
                    long totalSize = 0;
                    if (item.has("size")) {
                        totalSize = item.getLong("size");
                    }

                    newShareyun.setPrivilege(privilege);
                    newShareyun.setTotalSize(totalSize);
                    ArrayList<ShareInfo> insertShares = new ArrayList<>();
                    insertShares.add(newShareyun);
                    shareInfoOperator.insertShareInfos(insertShares);
                }
                return shareId;
            }
        }
        return null;
    }

    @Override
    protected final String saveUploadedFile(String strfileId, String strSha256, String strhead) {
        this.fileInfo.setFileID(strfileId);
        this.fileInfo.setVideoThumbId(strhead);
        this.fileInfo.setSource(Build.MODEL);
        String strUserId = AccountInfoStore.loadAccountInfo(this.context).getUserID();
        String strAcc = AccountInfoStore.loadAccountInfo(this.context).getAccountName();
        this.fileInfo.setUserId(strUserId);
        this.fileInfo.setCreaterId(strUserId);
        this.fileInfo.setCreaterAccount(strAcc);
        this.fileInfo.setBatchId(0);
        this.fileInfo.setBatchCtime(0L);
        // expandJson is null unless checkRepeatUpload found an earlier record with parsable expand
        // data.
        String strDefaultExpand = CloudAlbumUtils.buildUploadExpand(this.fileInfo, this.expandJson);
        this.fileInfo.setExpand(strDefaultExpand);
        this.fileInfo.setOversion(0L);
        this.fileInfo.setIsNew(0);
        String albumId = null;
        // Only the exact ids "default-album-1" and "default-album-2" take the album route; any
        // other id goes through the share route. The album name follows the upload type, not the
        // id. Example: a cloudPhoto file in "default-album-2" gets the name "default-album-1".
        // Other types get no album name here.
        if ("default-album-1".equals(this.fileInfo.getAlbumID()) || "default-album-2".equals(this.fileInfo.getAlbumID())) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setAlbumID(this.fileInfo.getAlbumID());
            if ("cloudPhoto".equals(this.fileInfo.getFileUploadType()) || "cloudVideo".equals(this.fileInfo.getFileUploadType())) {
                albumInfo.setAlbumName("default-album-1");
            } else if ("cloudScreen".equals(this.fileInfo.getFileUploadType())) {
                albumInfo.setAlbumName("default-album-2");
            }
            albumId = getAlbumIdOrCreate(albumInfo);
        } else {
            // On the share route the share name follows the type: the built-in types get the
            // default names, and any other type is treated as a package name. That package is
            // named by its stored AppInfo album name, or failing that by its app label.
            String appName = null;
            boolean appFlag = false;
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareID(this.fileInfo.getAlbumID());
            if ("cloudPhoto".equals(this.fileInfo.getFileUploadType())) {
                shareInfo.setShareName("default-album-1");
            } else if ("cloudScreen".equals(this.fileInfo.getFileUploadType())) {
                shareInfo.setShareName("default-album-2");
            } else if ("cloudVideo".equals(this.fileInfo.getFileUploadType())) {
                shareInfo.setShareName("default-album-1");
            } else {
                AppInfoOperator appInfoOperator = new AppInfoOperator();
                AppInfo appInfo = appInfoOperator.queryByPkgName(this.fileInfo.getFileUploadType());
                if (appInfo == null || appInfo.getAlbumName() == null || appInfo.getAlbumName().isEmpty()) {
                    // Fall back to the app's label as the album name
                    PackageInfo pi = FileUtils.getAppPackageInfo(this.context, this.fileInfo.getFileUploadType());
                    // A missing package or applicationInfo leaves appName null, so the check below
                    // sets appFlag as well.
                    if (pi == null || pi.applicationInfo == null) {
                        appFlag = true;
                    } else {
                        appName = (String) pi.applicationInfo.loadLabel(this.context.getPackageManager());
                    }
                    if (appName == null) {
                        appFlag = true;
                    } else {
                        shareInfo.setShareName(appName);
                    }
                } else {
                    shareInfo.setShareName(appInfo.getAlbumName());
                }
            }
            if (!appFlag) {
                albumId = getShareIdOrCreate(shareInfo);
            } else {
                // No usable album name for the app, so the upload reports "1" and no cloud record
                // is made.
                return String.valueOf(1);
            }
        }
        boolean albumFlag = (albumId != null && !albumId.isEmpty()) ? true : false;
        String strRet = String.valueOf(1);
        if (albumFlag) {
            // Built-in types keep an album id and clear the share id, while app types use the
            // resolved id as both album and share id.
            if ("cloudPhoto".equals(this.fileInfo.getFileUploadType()) || "cloudScreen".equals(this.fileInfo.getFileUploadType()) || "cloudVideo".equals(this.fileInfo.getFileUploadType())) {
                this.fileInfo.setAlbumID(albumId);
                this.fileInfo.setShareID("");
            } else {
                this.fileInfo.setAlbumID(albumId);
                this.fileInfo.setShareID(albumId);
            }
            boolean templateFlag = false;
            // templateFlag is true only for non-built-in types. ShareUploadCallable derives the
            // same value by negating the opposite test.
            if (!("cloudPhoto".equals(this.fileInfo.getFileUploadType()) || "cloudScreen".equals(this.fileInfo.getFileUploadType()) || "cloudVideo".equals(this.fileInfo.getFileUploadType()))) {
                templateFlag = true;
            }
            strRet = CloudFileCreator.createFileInfoToCloud(this.context, this.fileInfo, strSha256, templateFlag);
        }
        return strRet;
    }

    @Override
    protected final void onUploadFinished(boolean uploadSuccessFlag, String cause) {
        if (uploadSuccessFlag) {
            TransferTaskManager.deleteUploadTask(this.fileInfo);
        }
        CloudStatusNotifier.onUploadError(this.context, cause);
    }

    /**
     * Returns 0 when the file name is already listed in the local expand data's
     * "fileRepeatList", otherwise 1.
     */
    private int checkRepeatUpload(FileInfo repeatFileInfo) {
        // The result is also 1 when there is no record, the expand is empty, there is no
        // "fileRepeatList" key, or parsing fails. The list is stored as a JSON string inside
        // expand, hence the second parse below.
        int compareFlag = 1;
        if (repeatFileInfo == null || repeatFileInfo.getExpand() == null || repeatFileInfo.getExpand().isEmpty()) {
            return compareFlag;
        }
        try {
            JSONObject expandObject = new JSONObject(repeatFileInfo.getExpand());
            // Assigned before the repeat list is read, so expandJson keeps the parsed value even
            // when the list parse then throws.
            this.expandJson = expandObject;
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "upload file local Expand,Expand:" + expandObject.toString());
            }
            if (expandObject.has("fileRepeatList")) {
                JSONArray fileRepeatList = new JSONArray(expandObject.getString("fileRepeatList"));
                if (fileRepeatList.length() <= 0) {
                    return compareFlag;
                }
                for (int i = 0; i < fileRepeatList.length(); i++) {
                    // Example: with list ["a.jpg","b.jpg"] and file name "b.jpg", the loop returns
                    // 0 at index 1. Non-string entries never equal the name.
                    if (this.fileInfo.getFileName() != null && this.fileInfo.getFileName().equals(fileRepeatList.get(i))) {
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "filename repeat upload,fileName:" + this.fileInfo.getFileName() + ",albumId:" + this.fileInfo.getAlbumID() + ",this file upload stop!");
                        }
                        return 0;
                    }
                }
                return compareFlag;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "compare local fileInfo expand error,error message:" + e.getMessage());
            }
        }
        return compareFlag;
    }

    /**
     * Each call builds a new listener bound to this callable, which reads its context and
     * fileInfo.
     */
    @Override
    protected final ProgressListener createProgressListener() {
        return new FileUploadProgressListener(this);
    }
}
