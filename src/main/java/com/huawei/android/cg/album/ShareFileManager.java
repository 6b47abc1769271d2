/*
 * Static entry points that add local files to a cloud or shared album, delete files from one, and
 * read local records of pending uploads, batch groups and shared files. The public methods check
 * the logged-on account and whether the cloud client may be used, and return an error code, null
 * or zero when a check fails. Adding builds FileInfo records, replaces stored ones with the same
 * hash and album, sends callback 7010 and hands the files to PreFileUploader. Deleting sends one
 * ShareFileDeleteRequest, parses its success and fail lists, then clears caches, tag files,
 * database rows and download tasks only for files the server reports deleted.
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoGroupDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.ShareFileDeleteRequest;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.TransferTaskManager;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.PreFileUploader;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoGroup;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.sns.sdk.modelmsg.GroupMemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareFileManager {
    /**
     * Log tag built from the service class's simple name plus a fixed suffix, used by every log
     * call here.
     */
    private static final String TAG = (CloudGallaryService.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns 0 once records are saved and handed to the uploader, or an error code: 3 when not
     * logged on; 1 when the cloud client may not be used, the user id is empty, the share record
     * or owner is missing, or batch creation fails; 1002 for an empty album id or no paths; 4 for
     * a shared album that is not accessible. The checks run in that order, so a logged-out call
     * with bad arguments still gets 3.
     */
    public static int addFileToCloud2(Context context, String albumId, String[] filePaths, boolean isShare) {
        int errCode = 0;
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
            return 1;
        }
        if (TextUtils.isEmpty(albumId) || filePaths == null || filePaths.length <= 0) {
            return 1002;
        }
        if (isShare && !CloudAlbumUtils.isAlbumAccessible(context, albumId)) {
            return 4;
        }
        StringBuilder sb;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "addFileToCloud(String albumId, String[] filePaths)");
            sb = new StringBuilder("String[] filePaths=");
            for (int i = 0; i < filePaths.length; i++) {
                sb.append(filePaths[i]);
            }
            CgLogger.logInfo(TAG, sb.toString());
        }
        String userID = AccountInfoStore.loadAccountInfo(context).getUserID();
        String accountName = AccountInfoStore.loadAccountInfo(context).getAccountName();
        if (TextUtils.isEmpty(userID)) {
            return 1;
        }
        CloudApi cloudApi = new CloudApi();
        FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
        FileInfoGroup fileInfoGroup = new FileInfoGroup();
        String shareOwnerId;
        // For a shared album, files are filed under the share owner's id and a server batch is
        // created first; a null group, or a batch id or creation time of 0, counts as failure and
        // returns 1 before any record is written.
        if (isShare) {
            ShareInfo shareInfo = new ShareInfoOperator().queryShareInfo(albumId);
            if (shareInfo == null || TextUtils.isEmpty(shareInfo.getOwnerID())) {
                return 1;
            }
            fileInfoGroup = CloudApi.batchCreate(context, shareInfo.getOwnerID(), albumId);
            if (fileInfoGroup == null || fileInfoGroup.getBatchId() == 0 || fileInfoGroup.getBatchCtime() == 0) {
                return 1;
            }
            shareOwnerId = shareInfo.getOwnerID();
        } else {
            // For the user's own album the owner is the user, and the group stays a fresh
            // FileInfoGroup with no server batch.
            shareOwnerId = userID;
        }
        // Set after batchCreate so that the owner and the creator, the logged-on user, can differ
        // in shared albums; the filled group is then passed to getFileInfoByPath for every path.
        fileInfoGroup.setAlbumID(albumId);
        fileInfoGroup.setUserID(shareOwnerId);
        fileInfoGroup.setCreaterId(userID);
        fileInfoGroup.setCreaterAccount(accountName);
        ArrayList<FileInfo> allFileInfoList = new ArrayList();
        ArrayList<FileInfo> dupeFileInfoList = new ArrayList();
        ArrayList<FileInfo> preFileInfoList = new ArrayList();
        int length = filePaths.length;
        int i = 0;
        while (i < length) {
            // Paths for which getFileInfoByPath returns null are skipped, and the loop index i
            // still counts them.
            FileInfo fileInfo = CloudApi.getFileInfoByPath(albumId, filePaths[i], isShare, i, fileInfoGroup);
            if (fileInfo != null) {
                allFileInfoList.add(fileInfo);
                preFileInfoList.add(fileInfo);
            }
            i++;
        }
        // Both lists hold the same FileInfo objects in the same order, so it does not matter which
        // one is taken as the records to save and which as the upload list; dupeFileInfoList
        // starts empty and is filled inside.
        addToAlbumAndSave(fileInfoOperator, preFileInfoList, dupeFileInfoList, allFileInfoList, albumId, context);
        // errCode is never changed, so a call that gets this far returns 0 even when no path
        // produced a FileInfo.
        return errCode;
    }

    /**
     * Stored records with the same hash and album as a new one are deleted first so the insert
     * replaces them; then callback 7010 is sent and the upload list is sorted and passed to
     * PreFileUploader. Example: stored (h1, A) and new (h1, A), (h2, A) give the dupe list [(h1,
     * A)]; that row is deleted and both new rows are inserted.
     */
    private static void addToAlbumAndSave(FileInfoOperator2 fileInfoOperator, ArrayList<FileInfo> allFileInfoList, ArrayList<FileInfo> dupeFileInfoList, ArrayList<FileInfo> preFileInfoList, String albumId, Context context) {
        ArrayList<FileInfo> queryFileInfoList = fileInfoOperator.queryAllFileInfos();
        if (queryFileInfoList != null && queryFileInfoList.size() > 0) {
            for (FileInfo fsFileInfo : queryFileInfoList) {
                // For each stored record only the first matching new entry is added, so the dupe
                // list holds new entries and can repeat one when several stored rows share its
                // hash and album.
                for (FileInfo fileInfo2 : allFileInfoList) {
                    if (fsFileInfo.getHash().equals(fileInfo2.getHash()) && fsFileInfo.getAlbumID().equals(fileInfo2.getAlbumID())) {
                        dupeFileInfoList.add(fileInfo2);
                        break;
                    }
                }
            }
        }
        fileInfoOperator.deleteFileInfosByHashAndAlbum(dupeFileInfoList);
        fileInfoOperator.insertFileInfos(allFileInfoList);
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 0);
        bundle.putString("albumId", albumId);
        // The 7010 callback reports success for the album as soon as the records are written,
        // before the uploader is called, and is sent even when no file was added.
        CallbackSender.sendCallBackMsg(7010, bundle);
        if (preFileInfoList != null && preFileInfoList.size() > 0) {
            // Sorts in place, by CloudAlbumUtils' file name comparator, so PreFileUploader
            // receives the files in that order and the logged name is the first one.
            Collections.sort(preFileInfoList, CloudAlbumUtils.getFileNameComparator());
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "preFileList.get(0).getFileName():" + preFileInfoList.get(0).getFileName());
            }
            new PreFileUploader(context).uploadPreFileList(preFileInfoList);
        }
    }

    /**
     * Returns the files that could not be deleted, or null when the server deleted all of them.
     */
    public static List<FileInfo> deleteFile2(Context context, String albumId, FileInfo[] fileList, boolean isShare) {
        // A null file array skips everything and returns null, the same value used for full
        // success.
        List<FileInfo> failFileInfoList = null;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "deleteFile(FileInfo[] fileList)");
        }
        if (fileList != null)
        {
            int length = fileList.length;
            // shareId is set only for shared albums, where it equals albumId; it goes into every
            // request and result FileInfo.
            String shareId = null;
            if (isShare) {
                shareId = albumId;
            }
            // Built before any check: hashes go to the server, and requestFileInfoList, holding
            // only hash, album id and share id, is what each failure path returns to mean no file
            // was deleted.
            String[] hashes = new String[length];
            ArrayList<FileInfo> requestFileInfoList = new ArrayList<>();
            int j = 0;
            while (j < length)
            {
                hashes[j] = fileList[j].getHash();
                FileInfo fileInfo = new FileInfo();
                fileInfo.setHash(fileList[j].getHash());
                fileInfo.setAlbumID(albumId);
                fileInfo.setShareID(shareId);
                requestFileInfoList.add(fileInfo);
                j += 1;
            }
            // When not logged on, when the client may not be used, or when the album id is empty,
            // the whole request list is returned and the server is not contacted.
            if (AccountInfoStore.isLogOn(context))
            {
                if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false))
                {
                    if (TextUtils.isEmpty(albumId)) {
                        return requestFileInfoList;
                    }
                    String userID = AccountInfoStore.loadAccountInfo(context).getUserID();
                    // Shared albums are deleted under the share owner's id, so a missing local
                    // share record or owner fails every file.
                    if (isShare)
                    {
                        ShareInfo shareInfo = new ShareInfoOperator().queryShareInfo(albumId);
                        if ((shareInfo == null) || (TextUtils.isEmpty(shareInfo.getOwnerID()))) {
                            return requestFileInfoList;
                        }
                        userID = shareInfo.getOwnerID();
                    }
                    ShareFileDeleteRequest deleteRequest = new ShareFileDeleteRequest(context, albumId, hashes, userID);
                    try
                    {
                        // Any exception from execute or JSON parsing, including a missing code
                        // field, lands in the catch below and reports every file as failed.
                        JSONObject jsonObject = new JSONObject(deleteRequest.execute());
                        int code = jsonObject.getInt("code");
                        // Code 401 calls CloudStatusNotifier.onCloudReady and fails every file;
                        // any other non-zero code fails every file without that call.
                        if (401 == code)
                        {
                            CloudStatusNotifier.onCloudReady();
                            return requestFileInfoList;
                        }
                        ArrayList<FileInfo> successList = new ArrayList<>();
                        if (0 != code) {
                            return requestFileInfoList;
                        }
                        ArrayList<FileInfo> failList = new ArrayList<>();
                        // Success list first, then fail list, because fail entries with errCode
                        // 200 are moved into successList; only entries in successList have their
                        // local records removed.
                        parseSuccessList(jsonObject, albumId, shareId, successList);
                        parseFailList(jsonObject, albumId, shareId, successList, failList);
                        removeFileRecords(context, successList, isShare);
                        // An empty fail list leaves failFileInfoList null, the full-success
                        // result. A requested hash that appears in neither server list is neither
                        // removed locally nor returned as failed.
                        if (failList.size() != 0) {
                            failFileInfoList = failList;
                        }
                        return failFileInfoList;
                    }
                    catch (Exception e)
                    {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logError(TAG, "deleteFile error,error message:" + e.getMessage());
                        }
                        return requestFileInfoList;
                    }
                }
            }
            return requestFileInfoList;
        }
        return failFileInfoList;
    }

    /**
     * Reads successList as an array of hashes, turning each element into a string with
     * String.valueOf and appending one FileInfo per element; a missing or empty array adds
     * nothing.
     */
    private static void parseSuccessList(JSONObject jsonObject, String albumId, String shareId, ArrayList<FileInfo> successList) throws JSONException {
        if (jsonObject.has("successList")) {
            JSONArray successJsonList = jsonObject.getJSONArray("successList");
            if (successJsonList != null && successJsonList.length() > 0) {
                int N = successJsonList.length();
                for (int i = 0; i < N; i++) {
                    String fileHash = String.valueOf(successJsonList.get(i));
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setHash(fileHash);
                    fileInfo.setAlbumID(albumId);
                    fileInfo.setShareID(shareId);
                    successList.add(fileInfo);
                }
            }
        }
    }

    /**
     * Reads failList as an array of objects with hash and errCode fields: errCode 200 counts as
     * deleted and goes to successList, any other code to failList. An element that is not a
     * JSONObject throws ClassCastException and a missing field throws JSONException; deleteFile2
     * catches both and then fails every file.
     */
    private static void parseFailList(JSONObject jsonObject, String albumId, String shareId, ArrayList<FileInfo> successList, ArrayList<FileInfo> failList) throws JSONException {
        if (jsonObject.has("failList")) {
            JSONArray failJsonList = jsonObject.getJSONArray("failList");
            if (failJsonList != null && failJsonList.length() > 0) {
                int N = failJsonList.length();
                for (int i = 0; i < N; i++) {
                    JSONObject failJsonObject = (JSONObject) failJsonList.get(i);
                    String fileHash = failJsonObject.getString("hash");
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setHash(fileHash);
                    fileInfo.setAlbumID(albumId);
                    fileInfo.setShareID(shareId);
                    if (200 == failJsonObject.getInt("errCode")) {
                        successList.add(fileInfo);
                    } else {
                        failList.add(fileInfo);
                    }
                }
            }
        }
    }

    /**
     * For each file the server deleted, drops the local cache, records default-album files in the
     * deleted-file table, removes tag files and collects download records; database rows and
     * download tasks are then removed in batches. Does nothing for a null or empty list.
     */
    private static void removeFileRecords(Context context, ArrayList<FileInfo> successList, boolean isShare) {
        if (successList != null && !successList.isEmpty()) {
            FileInfoOperator fsFileBaseDao = new FileInfoOperator();
            ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
            DeletedFileInfoDao deletedFileInfoDao = new DeletedFileInfoDao();
            DownloadFileInfoDao downloadFileDao = new DownloadFileInfoDao();
            CloudPhotoLogic cloudPhotoLogic = new CloudPhotoLogic();
            ArrayList<FileInfo> accloudSuccessList = new ArrayList();
            ArrayList<FileInfo> downloadSuccessList = new ArrayList();
            for (FileInfo deleteFileInfo : successList) {
                if (deleteFileInfo != null) {
                    String albumId;
                    FileInfo localFileInfo;
                    FileInfo downloadFileInfo;
                    if (isShare) {
                        // The key is the share id for shared albums and the album id otherwise;
                        // from deleteFile2 both carry the same albumId value.
                        albumId = deleteFileInfo.getShareID();
                    } else {
                        albumId = deleteFileInfo.getAlbumID();
                    }
                    localFileInfo = CloudAlbumUtils.deleteLocalCache(context, albumId, deleteFileInfo.getHash(), isShare);
                    // A file is recorded as deleted only when a local cache entry was removed, the
                    // album id starts with default-album-, and no deleted record with that hash
                    // and album exists yet, so repeats are not inserted.
                    if (!(localFileInfo == null || !albumId.startsWith("default-album-") || deletedFileInfoDao.queryByHashAndAlbum(localFileInfo.getHash(), albumId) != null)) {
                        accloudSuccessList.add(localFileInfo);
                    }
                    CloudPhotoLogic.deleteTagFileByHash2(context, albumId, deleteFileInfo.getHash());
                    if (isShare) {
                        downloadFileInfo = downloadFileDao.queryByHashAndShare(deleteFileInfo.getHash(), albumId);
                    } else {
                        downloadFileInfo = downloadFileDao.queryByHashAndAlbum(deleteFileInfo.getHash(), albumId);
                    }
                    // Only download records whose status is not 16 are collected, and the entry
                    // added is the server-side FileInfo rather than the stored download record.
                    if (!(downloadFileInfo == null || downloadFileInfo.getFileStatus() == 16)) {
                        downloadSuccessList.add(deleteFileInfo);
                    }
                }
            }
            // Rows are removed after the loop: from the share file table for shares, or by hash
            // from the file table otherwise, and download rows are deleted before their tasks are
            // cancelled.
            deletedFileInfoDao.insertDeleted(accloudSuccessList);
            if (isShare) {
                shareFileDao.deleteByHashAndShareId(successList);
            } else {
                fsFileBaseDao.deleteByHashes(successList);
            }
            if (isShare) {
                downloadFileDao.deleteByHashAndShare(downloadSuccessList);
            } else {
                downloadFileDao.deleteByHashAndAlbum(downloadSuccessList);
            }
            // Cancellation runs once per collected file, after its download row is already
            // deleted.
            for (FileInfo downloadFile : downloadSuccessList) {
                TransferTaskManager.cancelDownloadTask(context, downloadFile, 0, isShare, false);
            }
        }
    }

    /**
     * Returns null for an empty album id, no logged-on account or a disallowed client, and also
     * when the query returns null. isShareID reads by share id from the file table, otherwise
     * pre-upload records by album; fileType 0 keeps every entry whose local file exists, any other
     * value goes through filterByFileType.
     */
    public static List<FileInfo> getPreFileInfoList2(Context context, String albumId, int fileType, boolean isShareID) {
        ArrayList<FileInfo> preFileInfoList;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getPreFileInfoList(String albumID, int FileType)!");
        }
        if (!(TextUtils.isEmpty(albumId) || !AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false))) {
            FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
            PreFileInfoOperator preFileInfoOperator = new PreFileInfoOperator();
            if (isShareID) {
                preFileInfoList = fileInfoOperator.queryFileInfosByShareId(albumId);
            } else {
                preFileInfoList = preFileInfoOperator.queryPreByAlbum(albumId);
            }
            if (preFileInfoList != null) {
                ArrayList<FileInfo> deleteFileInfoList = new ArrayList();
                if (fileType == 0) {
                    Iterator<FileInfo> iterator = preFileInfoList.iterator();
                    while (iterator.hasNext()) {
                        FileInfo fileInfo = iterator.next();
                        String localRealPath = fileInfo.getLocalRealPath();
                        File file = new File(localRealPath);
                        if (!file.exists() || !file.isFile()) {
                            deleteFileInfoList.add(fileInfo);
                            iterator.remove();
                        }
                    }
                } else {
                    filterByFileType(preFileInfoList, deleteFileInfoList, fileType);
                }
                // Only album lookups delete stale rows from the pre-upload table; for share
                // lookups missing files are just left out of the result.
                if (!isShareID && deleteFileInfoList.size() > 0) {
                    preFileInfoOperator.deleteByHashAndAlbum(deleteFileInfoList);
                }
            }
        } else {
            preFileInfoList = null;
        }
        return preFileInfoList;
    }

    /**
     * Removes null entries without queueing them, queues and removes entries whose local path is
     * not an existing regular file, and removes entries whose type does not match. A file of type
     * 1, 2, 3 or 5 stays only for its own fileType or 10, and a file of any type outside 1 to 5
     * always stays. Example: with fileType 2, a type-1 file is removed while a type-2 and a type-7
     * file are kept.
     */
    private static void filterByFileType(ArrayList<FileInfo> preFileInfoList, ArrayList<FileInfo> deleteFileInfoList, int fileType) {
        Iterator<FileInfo> iterator = preFileInfoList.iterator();
        while (iterator.hasNext()) {
            FileInfo fileInfo = iterator.next();
            if (fileInfo == null) {
                iterator.remove();
            } else {
                File file = new File(fileInfo.getLocalRealPath());
                if (!file.exists() || !file.isFile()) {
                    deleteFileInfoList.add(fileInfo);
                    iterator.remove();
                } else {
                    // Type 10 matches every file type except 4.
                    switch (fileInfo.getFileType()) {
                        case 1:
                            if (fileType != 1 && fileType != 10) {
                                iterator.remove();
                            }
                            break;
                        case 2:
                            if (fileType != 2 && fileType != 10) {
                                iterator.remove();
                            }
                            break;
                        case 3:
                            if (fileType != 3 && fileType != 10) {
                                iterator.remove();
                            }
                            break;
                        case 4:
                            if (fileType != 4) {
                                iterator.remove();
                            }
                            break;
                        case 5:
                            if (fileType != 5 && fileType != 10) {
                                iterator.remove();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns null when not logged on or the client may not be used, otherwise a page of batch
     * groups for the share, empty when the DAO returns null. For a share of type 4, creator
     * nicknames come from the SNS group's members, which needs shareId to parse as a long; a
     * non-numeric id throws NumberFormatException here. A null member list leaves every nickname
     * as queried.
     */
    public static ArrayList<FileInfoGroup> getFileInfoGroupListLimit(Context context, String shareId, int offset, int limit) {
        ArrayList<FileInfoGroup> fileInfoGroupList ;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getFileInfoGroupListLimit start!shareId:" + shareId);
        }
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            fileInfoGroupList = new FileInfoGroupDao().queryShareGroups(shareId, offset, limit);
            if (fileInfoGroupList == null) {
                fileInfoGroupList = new ArrayList<>();
            }
            ShareInfo shareInfo = new ShareInfoOperator().queryShareInfo(shareId);
            if (shareInfo != null && 4 == shareInfo.getType()) {
                List<GroupMemInfo> infoList = SnsGroupManager.getInstance().getGroupMembers(context, Long.parseLong(shareId));
                if (infoList != null) {
                    for (FileInfoGroup fileGroup : fileInfoGroupList) {
                        for (GroupMemInfo groupMemInfo : infoList) {
                            // Takes the nickname of the first member whose user id, as a string, equals the
                            // creator id. Groups without a match keep their nickname unchanged.
                            if (fileGroup != null && !TextUtils.isEmpty(fileGroup.getCreaterId()) && groupMemInfo != null && fileGroup.getCreaterId().equals(String.valueOf(groupMemInfo.userId))) {
                                fileGroup.setCreaterNickName(groupMemInfo.nickName);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            fileInfoGroupList = null;
        }
        return fileInfoGroupList;
    }

    /**
     * Counts the batch groups for the share, or returns 0 when not logged on or the client may not
     * be used.
     */
    public static int getFileInfoGroupListCount(Context context, String shareId) {
        int i = 0;
        if (AccountInfoStore.isLogOn(context) && CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            FileInfoGroupDao fileInfoGroupDao = new FileInfoGroupDao();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select count(1) from (");
            stringBuilder.append("select albumid,ownerid,createrid,createraccount,batchid,batchctime,count(1) as photoNum,sum(videotype) as videonum ");
            stringBuilder.append("from (");
            // Rows from the share file table and from the pre-upload table, minus file status 16,
            // are merged with UNION, which drops identical rows, then grouped by album, owner,
            // creator and batch; the outer query counts those groups. Example: three files in
            // batch 1 and two in batch 2 give 2; photoNum and videonum do not affect the count.
            stringBuilder.append("SELECT shareId as albumid,ownerid,createrid,createraccount,batchid,batchctime,hash,filename,instr(fileType,4) as videotype");
            stringBuilder.append(" from sharefileinfo where shareId = ? ");
            stringBuilder.append("union");
            stringBuilder.append(" SELECT albumid,ownerid,createrid,createraccount,batchid,batchctime,hash,filename,instr(filetype,4) as videotype from shareprefileinfo where shareId = ? and filestatus!=16 ");
            stringBuilder.append(") group by albumid,ownerid,createrid,createraccount,batchid,batchctime");
            stringBuilder.append(") ");
            // Both placeholders take shareId, one for each table.
            i = fileInfoGroupDao.queryInt(stringBuilder.toString(), new String[]{shareId, shareId});
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "getFileInfoGroupListCount end!totalCount:" + i);
            }
        }
        return i;
    }

    /**
     * Returns null when not logged on or the client may not be used; otherwise the page of
     * shared-file records from ShareFileInfoDao, or an empty list when it returns null.
     */
    public static ArrayList<FileInfo> getFileInfoListByGroupLimit(Context context, String shareId, int offset, int limit) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getFileInfoListByGroupLimit start!shareId:" + shareId);
        }
        if (!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        ArrayList<FileInfo> queriedFileInfos = new ShareFileInfoDao().queryMergedByShareIdPage(shareId, offset, limit);
        ArrayList<FileInfo> fileInfos = new ArrayList<>();
        if (queriedFileInfos != null) {
            fileInfos = queriedFileInfos;
        }
        return fileInfos;
    }

    /**
     * Same checks and results as getFileInfoListByGroupLimit, limited to one batch id.
     */
    public static ArrayList<FileInfo> getFileInfoListByGroupBatchLimit(Context context, String shareId, int offset, int limit, int batchId) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getFileInfoListByGroupBatchLimit start!shareId:" + shareId);
        }
        if (!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        ArrayList<FileInfo> fileInfos = new ShareFileInfoDao().queryMergedByShareIdAndBatch(shareId, batchId, offset, limit);
        if (fileInfos == null) {
            return new ArrayList<>();
        }
        return fileInfos;
    }
}
