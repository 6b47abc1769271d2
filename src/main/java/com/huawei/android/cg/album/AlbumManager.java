/*
 * Exposes the operations the cloud gallery service uses to read and change cloud albums, their
 * files and share receivers. Each public method first checks that an account is logged on and that
 * cloud client use is allowed. Reads come straight from local DAO tables. Writes first send a
 * request object to the server, parse the JSON reply's "code", and only on success mirror the
 * change into the local tables. Name-uniqueness checks run locally, then against the server's own
 * list, before the create or update request is sent. Album create, delete and rename also send
 * callback 7007 with the album id under "directoryPath".
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.request.AlbumCreateRequest;
import com.huawei.android.cg.request.AlbumDeleteRequest;
import com.huawei.android.cg.request.AlbumQueryRequest;
import com.huawei.android.cg.request.AlbumUpdateRequest;
import com.huawei.android.cg.request.FileDeleteRequest;
import com.huawei.android.cg.request.FileQueryRequest;
import com.huawei.android.cg.request.FileUpdateRequest;
import com.huawei.android.cg.request.callable.AlbumShareSyncCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.upload.AlbumHeadPicSync;
import com.huawei.android.cg.upload.AutoUploader;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.CloudPhotoUtil;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.ConfManager;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.AppConf;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes: 0 success, 1 failure, 3 not logged in, 5 album name already used,
 * 6 file name already used, 1002 missing parameters. A server code of 401 notifies
 * the cloud status listener.
 */
public final class AlbumManager
{
    /**
     * Tag for every log line in this class: the service class's simple name plus a version suffix,
     * built once in the static block below.
     */
    private static final String logTag;
    
    static {
        logTag = CloudGallaryService.class.getSimpleName() + "[v2.0.0]";
    }
    
    /**
     * Returns every locally stored album row, or null when not logged on or when client use is
     * refused. Every read method here calls isCloudClientUseAllowed with both flags false; the
     * write methods pass true as the first flag.
     */
    public static List<AlbumInfo> getAlbumList(final Context ctx) {
        AlbumInfoOperator localDao = null;
        if (AccountInfoStore.isLogOn(ctx) && CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false)) {
            localDao = new AlbumInfoOperator();
            // The DAO result may be null or empty. Logging tells the two apart, but both are
            // returned unchanged.
            final ArrayList<AlbumInfo> localList = localDao.queryAll();
            if (CgLogger.isInfoLoggable()) {
                if (localList == null) {
                    CgLogger.logInfo(AlbumManager.logTag, "getAlbumList is null");
                }
                else {
                    CgLogger.logInfo(AlbumManager.logTag, "getAlbumList size is:" + localList.size());
                }
            }
            return localList;
        }
        return null;
    }
    
    /**
     * Looks up one album by id in the local table. albumID is not validated, so null or empty
     * values go straight to the DAO.
     */
    public static AlbumInfo getAlbum(final String albumID, final Context ctx) {
        AlbumInfoOperator localDao = null;
        if (AccountInfoStore.isLogOn(ctx) && CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false)) {
            localDao = new AlbumInfoOperator();
            return localDao.queryById(albumID);
        }
        return null;
    }

    /**
     * ret starts at 1, so each failed guard falls through as failure. The guards run in this
     * order: login (3), client use (1), then a null or empty name (1). Only after all of them pass
     * does any table or network call happen.
     */
    public static int createAlbum2(final String albumName, final Context ctx) {
        int ret = 1;
        ArrayList<AlbumInfo> albumInfos = null;
        String albumName2 = albumName;
        if (!AccountInfoStore.isLogOn(ctx)) {
            ret = 3;
        }
        else if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false)) {
            ret = 1;
        }
        else if (albumName2 == null || albumName2.isEmpty()) {
            ret = 1;
        }
        else {
            if (CgLogger.isDebugLoggable()) {
                CgLogger.logDebug(AlbumManager.logTag, "createAlbum(String albumName):" + albumName2);
            }
            final AlbumInfoOperator localDao = new AlbumInfoOperator();
            // The local duplicate check runs first, so a name already stored locally returns 5
            // without any network request.
            albumInfos = localDao.queryByName(albumName2);
            if (albumInfos != null && albumInfos.size() > 0) {
                ret = 5;
                return ret;
            }
            try {
                // The server's album list is checked as well, so a name that exists on the server
                // but not yet locally is also reported as 5.
                final String resultS = new AlbumQueryRequest(ctx).execute();
                final JSONObject resultQuery = new JSONObject(resultS);
                final int code = resultQuery.getInt("code");
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                final JSONArray resultList = resultQuery.getJSONArray("albumList");
                // String.equals makes the match case-sensitive: "Trip" and "trip" count as
                // different names.
                for (int i = 0; i < resultList.length(); ++i) {
                    final JSONObject ao = (JSONObject)resultList.get(i);
                    final String albumNameS = ao.getString("albumName");
                    if (albumName2.equals(albumNameS)) {
                        return 5;
                    }
                }
                final String resultSS = new AlbumCreateRequest(albumName2, ctx).execute();
                final JSONObject createRet = new JSONObject(resultSS);
                final int retCode = createRet.getInt("code");
                if (retCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                // On code 0 a local row is built from the server's "albumId", with photo count 0,
                // the device model as source and both version fields set to -1.
                if (retCode == 0) {
                    final ArrayList<AlbumInfo> createdList = new ArrayList<AlbumInfo>();
                    final AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumID(createRet.getString("albumId"));
                    albumInfo.setAlbumName(albumName2);
                    albumInfo.setCreateTime(System.currentTimeMillis());
                    albumInfo.setPhotoNum(0);
                    albumInfo.setSource(Build.MODEL);
                    albumInfo.setFlversion(-1L);
                    albumInfo.setIversion(-1);
                    createdList.add(albumInfo);
                    // The row is inserted before callback 7007 goes out, so a listener that reads
                    // the album table already finds the new album.
                    localDao.insertAll(createdList);
                    final Bundle bundle = new Bundle();
                    bundle.putString("directoryPath", createRet.getString("albumId"));
                    CallbackSender.sendCallBackMsg(7007, bundle);
                    return 0;
                }
                // A server code of 5 is passed through as "name used". Any other code, for example
                // 2, becomes 1.
                return (retCode == 5) ? 5 : 1;
            }
            catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(AlbumManager.logTag, "createAlbum(String albumName) error", e);
                }
                return ret;
            }
        }
        return ret;
    }

    /**
     * The server deletes the album first. Local cleanup runs only when the reply code is 0 or 200;
     * any other code, or an exception, returns 1.
     */
    public static int deleteAlbum2(final String albumID, final Context ctx) {
        int ret = 1;
        String albumID2 = albumID;
        if (!AccountInfoStore.isLogOn(ctx)) {
            ret = 3;
        }
        else if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false)) {
            ret = 1;
        }
        else if (albumID2 == null || albumID2.isEmpty()) {
            ret = 1;
        }
        else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(AlbumManager.logTag, "deleteAlbum(String albumID):" + albumID2);
            }
            try {
                final String resultS = new AlbumDeleteRequest(albumID2, ctx).execute();
                final JSONObject result = new JSONObject(resultS);
                final int code = result.getInt("code");
                final AlbumInfoOperator localDao = new AlbumInfoOperator();
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                // The cleanup order is: file cache, pre-file rows, album row, tagged files per
                // hash, then file rows. The file rows are read at the queryByAlbum call before
                // deleteByAlbums removes them; without that read, the hashes needed for the
                // tagged-file deletion would be gone.
                if (code == 0 || code == 200) {
                    final ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
                    CloudAlbumUtils.deleteFileCache(ctx, albumID2);
                    new PreFileInfoOperator().deleteByAlbum(albumID2);
                    // An AlbumInfo holding only the id is the key passed to both deleteAll and
                    // deleteByAlbums.
                    final AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumID(albumID2);
                    albumInfos.add(albumInfo);
                    localDao.deleteAll(albumInfos);
                    final FileInfoOperator fileInfoDao = new FileInfoOperator();
                    final ArrayList<FileInfo> fileInfos = fileInfoDao.queryByAlbum(albumID2);
                    if (fileInfos != null) {
                        final CloudPhotoLogic phoneLogic = new CloudPhotoLogic();
                        for (final FileInfo fileInfo : fileInfos) {
                            final String hash = fileInfo.getHash();
                            // Each stored file's hash picks the tagged file to remove for this
                            // album. A null result from queryByAlbum skips this loop.
                            phoneLogic.deleteTagFileByHash2(ctx, albumID2, hash);
                        }
                    }
                    fileInfoDao.deleteByAlbums(albumInfos);
                    ret = 0;
                    final Bundle bundle = new Bundle();
                    bundle.putString("directoryPath", albumID2);
                    CallbackSender.sendCallBackMsg(7007, bundle);
                    return ret;
                }
                // Reached for any reply code other than 0, 200 or 401.
                ret = 1;
            }
            catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(AlbumManager.logTag, "deleteAlbum error!", e);
                }
            }
        }
        return ret;
    }

    /**
     * Renames an album and runs the same two duplicate checks as createAlbum2. A name held by any
     * local album, this one included, yields 5. So renaming an album to its current name returns 5
     * without contacting the server.
     */
    public static int modifyAlbum2(final String albumID, final String albumName, final Context ctx) {
        int ret = 1;
        if (!AccountInfoStore.isLogOn(ctx)) {
            ret = 3;
        }
        else if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false)) {
            ret = 1;
        }
        else {
            boolean isAlbumNameEmpty = true;
            boolean isAlbumIdEmpty = true;
            if (albumID != null && !albumID.isEmpty()) {
                isAlbumIdEmpty = false;
            }
            if (albumName != null && !albumName.isEmpty()) {
                isAlbumNameEmpty = false;
            }
            // Either argument null or empty returns 1 before any table or network access.
            if (isAlbumIdEmpty || isAlbumNameEmpty) {
                ret = 1;
            }
            else {
                ArrayList<AlbumInfo> albumInfos = null;
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(AlbumManager.logTag, "modifyAlbum(String albumID, String albumName)");
                    CgLogger.logInfo(AlbumManager.logTag, "albumID=" + albumID + " albumName=" + albumName);
                }
                final AlbumInfoOperator localDao = new AlbumInfoOperator();
                albumInfos = localDao.queryByName(albumName);
                boolean hasQueried = false;
                if (albumInfos != null && albumInfos.size() > 0) {
                    hasQueried = true;
                }
                if (hasQueried) {
                    ret = 5;
                    return ret;
                }
                try {
                    // The server list is queried even after the local check passes, so a name
                    // present only on the server is still rejected with 5.
                    final String resultS = new AlbumQueryRequest(ctx).execute();
                    final JSONObject resultQuery = new JSONObject(resultS);
                    final int code = resultQuery.getInt("code");
                    if (code == 401) {
                        CloudStatusNotifier.onCloudReady();
                        return 1;
                    }
                    final JSONArray resultList = resultQuery.getJSONArray("albumList");
                    for (int i = 0; i < resultList.length(); ++i) {
                        final JSONObject ao = (JSONObject)resultList.get(i);
                        final String albumNameS = ao.getString("albumName");
                        if (albumName.equals(albumNameS)) {
                            return 5;
                        }
                    }
                    final String resultSS = new AlbumUpdateRequest(albumID, albumName, ctx).execute();
                    final JSONObject modifyRet = new JSONObject(resultSS);
                    final int retCode = modifyRet.getInt("code");
                    if (retCode == 401) {
                        CloudStatusNotifier.onCloudReady();
                        return 1;
                    }
                    // On code 0 only the name of the local row is updated. The AlbumInfo carries
                    // just the id and the new name for updateNames.
                    if (retCode == 0) {
                        final ArrayList<AlbumInfo> modifiedList = new ArrayList<AlbumInfo>();
                        final AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setAlbumID(albumID);
                        albumInfo.setAlbumName(albumName);
                        modifiedList.add(albumInfo);
                        localDao.updateNames(modifiedList);
                        ret = 0;
                        final Bundle bundle = new Bundle();
                        bundle.putString("directoryPath", albumID);
                        CallbackSender.sendCallBackMsg(7007, bundle);
                    }
                    else {
                        // A server code of 5 stays 5; every other failing code maps to 1.
                        ret = (retCode == 5) ? 5 : 1;
                    }
                }
                catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(AlbumManager.logTag, "createAlbum(String albumName) error", e);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unlike the other writes, this is an instance method and ret starts at 0; it stays 0 unless a
     * check, the reply code or an exception sets 1. It partitions the files by whether their hash
     * is already in the destination album. It then sends one FileDeleteRequest for the rest, moves
     * the returned successes locally, and retries failures in handleMoveFailures.
     */
    public int moveAlbumFile2(final String sourceAlbumID, final String destAlbumID, final FileInfo[] fileList, final Context ctx) {
        int ret = 0;
        if (!AccountInfoStore.isLogOn(ctx)) {
            ret = 3;
        }
        else if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false)) {
            ret = 1;
        }
        else {
            // The list of files is concatenated into the log text only when info logging is on.
            if (CgLogger.isInfoLoggable()) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(AlbumManager.logTag, "moveAlbumFile(String sourceAlbumID, String destAlbumID, FileInfo[] fileList)");
                }
                final StringBuilder localBuilder = new StringBuilder("FileInfo[] fileList =");
                for (int i = 0; i < fileList.length; ++i) {
                    localBuilder.append(fileList[i]);
                }
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(AlbumManager.logTag, "sourceAlbumID=" + sourceAlbumID + " destAlbumID=" + destAlbumID + localBuilder);
                }
            }
            try {
                // Batches are capped: 99 files are accepted, while 100 or more return 1 before any
                // table or network access.
                if (fileList.length >= 100) {
                    ret = 1;
                    return ret;
                }
                final FileInfoOperator localDao = new FileInfoOperator();
                final ArrayList<FileInfo> dbList = localDao.queryByAlbum(destAlbumID);
                final ArrayList<FileInfo> moveList = new ArrayList<FileInfo>();
                final ArrayList<FileInfo> reUploadList = new ArrayList<FileInfo>();
                // partitionFilesByHash fills moveList and reUploadList and deletes the rows that
                // matched by hash. This happens before the request is sent.
                partitionFilesByHash(dbList, fileList, destAlbumID, moveList, reUploadList, localDao);
                // Only hashes of files not found in the destination album go into the request, in
                // reUploadList order.
                final String[] hashList = new String[reUploadList.size()];
                for (int i = 0; i < reUploadList.size(); ++i) {
                    hashList[i] = reUploadList.get(i).getHash();
                }
                final String resultS = new FileDeleteRequest(sourceAlbumID, hashList, destAlbumID, ctx).execute();
                final JSONObject result = new JSONObject(resultS);
                final int code = result.getInt("code");
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                // Each hash in "successList" becomes a FileInfo carrying destAlbumID and that
                // hash. moveToAlbum receives these together with sourceAlbumID.
                if (code == 0) {
                    final JSONArray arr = result.getJSONArray("successList");
                    final ArrayList<FileInfo> successList = new ArrayList<FileInfo>();
                    for (int j = 0; j < arr.length(); ++j) {
                        final FileInfo fileInfo = new FileInfo();
                        fileInfo.setAlbumID(destAlbumID);
                        fileInfo.setHash(arr.getString(j));
                        successList.add(fileInfo);
                    }
                    localDao.moveToAlbum(successList, sourceAlbumID);
                    // "failList" is read only when the code is 0. If the reply lacks it, a
                    // JSONException reaches the catch below and returns 1, even though moveToAlbum
                    // has already run.
                    handleMoveFailures(result, destAlbumID, sourceAlbumID, localDao, successList, ctx);
                }
                else {
                    ret = 1;
                }
            }
            catch (Exception e) {
                ret = 1;
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(AlbumManager.logTag, "moveAlbumFile error", e);
                }
            }
        }
        return ret;
    }
    
    /**
     * Entries of fileList are changed in place: a match gets destAlbumID as its album id, and the
     * caller's objects see that change. When the destination album has no rows, every file goes
     * into reUploadList and nothing is deleted.
     */
    private static void partitionFilesByHash(final ArrayList<FileInfo> dbList, final FileInfo[] fileList, final String destAlbumID, final ArrayList<FileInfo> moveList, final ArrayList<FileInfo> reUploadList, final FileInfoOperator localDao) {
        // Each file is compared by hash against every destination row. For example, with 3 files
        // of which 2 have hashes already stored in destAlbumID, moveList gets 2 entries and
        // reUploadList gets 1. Each entry of fileList needs a non-null hash, since hash.equals is
        // called on it.
        if (dbList != null && dbList.size() > 0) {
            for (int i = 0; i < fileList.length; ++i) {
                final FileInfo fileInfo = fileList[i];
                boolean isFind = false;
                for (final FileInfo dbInfo : dbList) {
                    final String dbHash = dbInfo.getHash();
                    final String hash = fileInfo.getHash();
                    if (hash.equals(dbHash)) {
                        fileInfo.setAlbumID(destAlbumID);
                        moveList.add(fileInfo);
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    reUploadList.add(fileInfo);
                }
            }
        }
        else {
            // If the destination album has no rows or the DAO returns null, every file is treated
            // as unmatched.
            reUploadList.addAll(Arrays.asList(fileList));
        }
        // deleteByHashes receives the matched entries, which now carry destAlbumID as their album
        // id. Nothing is deleted when nothing matched.
        if (moveList.size() > 0) {
            localDao.deleteByHashes(moveList);
        }
    }

    private void handleMoveFailures(final JSONObject result, final String destAlbumID, final String sourceAlbumID, final FileInfoOperator localDao, final ArrayList<FileInfo> successList, final Context ctx) throws JSONException {
        // A reply without "failList" throws here and the exception propagates to moveAlbumFile2.
        final JSONArray arr = result.getJSONArray("failList");
        final ArrayList<FileInfo> deleteTmp = new ArrayList<FileInfo>();
        if (arr.length() > 0) {
            for (int i = 0; i < arr.length(); ++i) {
                final JSONObject ejs = (JSONObject)arr.get(i);
                // Entries without "errCode", or with any code other than 104 or 105, are skipped
                // and get no retry.
                final boolean hasErrCode = ejs.has("errCode");
                if (hasErrCode && (ejs.getInt("errCode") == 104 || ejs.getInt("errCode") == 105)) {
                    final FileInfo dom = new FileInfo();
                    dom.setAlbumID(destAlbumID);
                    // Each retry entry carries destAlbumID and the failed hash. The same entries
                    // are the keys for deleteByHashes and the files for the nested move.
                    dom.setHash(ejs.getString("hash"));
                    deleteTmp.add(dom);
                }
            }
            if (deleteTmp.size() > 0) {
                localDao.deleteByHashes(deleteTmp);
                final FileInfo[] failList = new FileInfo[deleteTmp.size()];
                for (int j = 0; j < deleteTmp.size(); ++j) {
                    failList[j] = deleteTmp.get(j);
                }
                // The nested call runs the same login, client-use and size checks and may recurse
                // again if the server reports 104 or 105 for those hashes once more. Its return
                // value is ignored.
                this.moveAlbumFile2(sourceAlbumID, destAlbumID, failList, ctx);
            }
            // moveToAlbum runs here a second time with the same successList, but only when
            // failList is non-empty.
            localDao.moveToAlbum(successList, sourceAlbumID);
        }
    }

    /**
     * Renames a file. It checks the new name against local rows of the same album, then against
     * the server's file list for that album, then sends the update. Unlike the album operations,
     * it sends no callback on success.
     */
    public static int renameFile2(final Context ctx, final FileInfo fileInfo) {
        int ret = 1;
        if (!AccountInfoStore.isLogOn(ctx)) {
            ret = 3;
        }
        else if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false)) {
            ret = 1;
        }
        else if (fileInfo == null) {
            ret = 1;
        }
        else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(AlbumManager.logTag, "renameFile(FileInfo fileInfo)");
                CgLogger.logInfo(AlbumManager.logTag, "FileInfo fileInfo =" + fileInfo);
            }
            final FileInfoOperator localDao = new FileInfoOperator();
            // The lookup uses the album id and the new file name taken from fileInfo. Any hit
            // returns 6 without a network call.
            final ArrayList<FileInfo> fileInfoList = localDao.queryByName(fileInfo.getAlbumID(), fileInfo.getFileName());
            boolean isAvailable = false;
            if (fileInfoList != null && fileInfoList.size() > 0) {
                isAvailable = true;
            }
            if (isAvailable) {
                ret = 6;
                return ret;
            }
            // The account info is loaded outside the try block, so an exception from
            // loadAccountInfo is not caught by this method.
            final String userID = AccountInfoStore.loadAccountInfo(ctx).getUserID();
            final FileQueryRequest queryRequest = new FileQueryRequest(ctx, userID, fileInfo.getAlbumID());
            try {
                final String resultS2 = queryRequest.execute();
                final JSONObject ds = new JSONObject(resultS2);
                final int rc = ds.getInt("code");
                // Here 401 returns ret, which is still 1.
                if (rc == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return ret;
                }
                final JSONArray arr = ds.getJSONArray("fileList");
                for (int i = 0; i < arr.length(); ++i) {
                    final JSONObject ejs = (JSONObject)arr.get(i);
                    final String servername = ejs.getString("fileName");
                    // Exact, case-sensitive match of the new name against each server "fileName"
                    // in the album.
                    if (fileInfo.getFileName().equals(servername)) {
                        return 6;
                    }
                }
                final String resultS3 = new FileUpdateRequest(fileInfo, ctx).execute();
                final JSONObject modifyRet = new JSONObject(resultS3);
                final int retCode = modifyRet.getInt("code");
                if (retCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                // On code 0 the local row is updated by file id with only the new name set.
                if (retCode == 0) {
                    final ArrayList<FileInfo> list = new ArrayList<FileInfo>();
                    final FileInfo fd = new FileInfo();
                    fd.setFileID(fileInfo.getFileID());
                    fd.setFileName(fileInfo.getFileName());
                    list.add(fd);
                    localDao.updateFileNames(list);
                    ret = 0;
                }
                else if (retCode == 6) {
                    ret = 6;
                }
                else {
                    ret = 1;
                }
            }
            catch (Exception e) {
                ret = 1;
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(AlbumManager.logTag, "renameFile error", e);
                }
            }
        }
        return ret;
    }

    /**
     * Doesn't check login or client use. A null setting returns 1; otherwise the settings are
     * saved and 0 is returned whatever saveSettings does.
     */
    public static int setAlbumProperties2(final SettingsProp setting, final Context ctx) {
        int ret = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(AlbumManager.logTag, "setAlbumProperties()");
            CgLogger.logInfo(AlbumManager.logTag, "SettingsProp =" + setting);
        }
        if (setting == null) {
            ret = 1;
        }
        else {
            SettingsStore.saveSettings(ctx, setting);
        }
        return ret;
    }

    /**
     * Returns the album's local file rows filtered by type and thumbnail availability. It returns
     * null when not logged on, when client use is refused, or when albumID is null or empty.
     */
    public static List<FileInfo> getFileInfoList2(final String albumID, final int fileType, final Context ctx) {
        ArrayList<FileInfo> fileInfos = null;
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(AlbumManager.logTag, "getFileInfoList(String albumID, String sfileType)!albumID:" + albumID + ";fileType:" + fileType);
        }
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return null;
        }
        final boolean isCloudClientUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false);
        if (!isCloudClientUseAllowed) {
            return null;
        }
        if (albumID == null || albumID.isEmpty()) {
            return null;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        // Type 0 returns every row of the album. The filter below then keeps type-4 rows that have
        // no thumbnail id.
        if (0 == fileType) {
            fileInfos = localDao.queryByAlbum(albumID);
        }
        else if (10 == fileType) {
            fileInfos = localDao.queryByAlbum(albumID);
            removeUnavailableThumbs(fileInfos);
            return fileInfos;
        }
        else {
            // Any other type goes to the DAO as a decimal string, for example 2 becomes "2".
            fileInfos = localDao.queryByAlbumAndType(albumID, String.valueOf(fileType));
        }
        // The general filter runs only on a non-empty list. A null or empty DAO result is returned
        // as is.
        if (fileInfos != null && fileInfos.size() > 0) {
            final Iterator<FileInfo> iterator = fileInfos.iterator();
            removeUnavailableThumbsFrom(iterator, fileInfos);
        }
        return fileInfos;
    }
    
    // Drops videos and files whose local thumbnail is missing.
    private static void removeUnavailableThumbs(final ArrayList<FileInfo> fileInfos) {
        if (fileInfos != null && fileInfos.size() > 0) {
            final Iterator<FileInfo> iterator = fileInfos.iterator();
            while (iterator.hasNext()) {
                final FileInfo fileInfo = iterator.next();
                final int filetype = fileInfo.getFileType();
                // isDelete starts true and the file check runs only for types other than 4, so
                // every type-4 row is removed.
                boolean isDelete = true;
                if (4 != filetype) {
                    final String localThumbPath = fileInfo.getLocalThumbPath();
                    // A null path counts as missing. The path must name an existing regular file;
                    // a directory fails the isFile check.
                    final File file = (localThumbPath != null) ? new File(localThumbPath) : null;
                    if (file != null && file.exists() && file.isFile()) {
                        isDelete = false;
                    }
                    else {
                        isDelete = true;
                    }
                }
                if (isDelete) {
                    iterator.remove();
                }
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(AlbumManager.logTag, "getFileInfoList(String albumID, String sfileType)!size is:" + fileInfos.size());
            }
        }
    }

    // Drops files whose local thumbnail is missing; videos without a thumbnail id are kept.
    private static void removeUnavailableThumbsFrom(final Iterator<FileInfo> iterator, final ArrayList<FileInfo> fileInfos) {
        // The iterator comes from the same list that is logged below, so each iterator.remove
        // shrinks the caller's list in place.
        while (iterator.hasNext()) {
            boolean isDelete1 = true;
            final FileInfo tmp1 = iterator.next();
            final int filetype = tmp1.getFileType();
            // A type-4 row with a null or empty thumbnail id is kept by continue, which skips the
            // file check. A type-4 row with a thumbnail id is checked like any other row.
            if (4 == filetype) {
                if (tmp1.getVideoThumbId() == null || tmp1.getVideoThumbId().isEmpty()) {
                    continue;
                }
            }
            // A row is kept only if its local thumbnail path names an existing regular file; a
            // null path counts as missing.
            final String localThumbPath = tmp1.getLocalThumbPath();
            final File file = (localThumbPath != null) ? new File(localThumbPath) : null;
            if (file != null && file.exists() && file.isFile()) {
                isDelete1 = false;
            }
            else {
                isDelete1 = true;
            }
            if (isDelete1) {
                iterator.remove();
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(AlbumManager.logTag, "getFileInfoList(String albumID, String sfileType)!size is:" + fileInfos.size());
        }
    }

    /**
     * Paging is done by the DAO, with offset and limit passed as decimal strings. The fileType
     * split (0, 10, 4, others) matches countFiles. albumID is not validated here.
     */
    public static List<FileInfo> getFileInfoPage(final String albumID, final int fileType, final int offset, final int limit, final Context ctx) {
        ArrayList<FileInfo> fileInfos = null;
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return null;
        }
        final boolean isCloudClientUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false);
        if (!isCloudClientUseAllowed) {
            return null;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        if (0 == fileType) {
            fileInfos = localDao.queryThumbnailPage(albumID, String.valueOf(offset), String.valueOf(limit));
        }
        else if (10 == fileType) {
            fileInfos = localDao.queryNonVideoPage(albumID, String.valueOf(offset), String.valueOf(limit));
        }
        else if (4 == fileType) {
            fileInfos = localDao.queryVideoPage(albumID, String.valueOf(offset), String.valueOf(limit));
        }
        else {
            fileInfos = localDao.queryByAlbumTypeWithThumbPage(albumID, String.valueOf(offset), String.valueOf(limit), String.valueOf(fileType));
        }
        return fileInfos;
    }

    /**
     * Returns 0 both when not logged on and when client use is refused, which cannot be told apart
     * from an empty album.
     */
    public static int countFiles(final String albumID, final int fileType, final Context ctx) {
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return 0;
        }
        final boolean isCloudClientUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false);
        if (!isCloudClientUseAllowed) {
            return 0;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        int value = 0;
        if (0 == fileType) {
            // Type 0 counts rows of other types that have a non-empty thumbnail path, plus type-4
            // rows that have either both a path and a thumbnail id, or no thumbnail id. The count
            // looks only at stored values, not at files on disk. So it can exceed the size of
            // getFileInfoList2's list when a thumbnail file has been deleted.
            value = localDao.queryInt("SELECT count(1) from fileInfo where albumId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { albumID });
        }
        else if (10 == fileType) {
            // Type 10 excludes every type-4 row and needs a non-empty thumbnail path.
            value = localDao.queryInt("SELECT count(1) from fileInfo where albumId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' ", new String[] { albumID });
        }
        else if (4 == fileType) {
            // Type 4 uses the same type-4 condition as the type-0 query.
            value = localDao.queryInt("SELECT count(1) from fileInfo where albumId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) ", new String[] { albumID });
        }
        else {
            // Other types bind the numeric type as the second parameter and need a non-empty
            // thumbnail path.
            value = localDao.queryInt("SELECT count(1) from fileInfo where albumId = ? and fileType=? and localThumbPath is not null and localThumbPath!='' ", new String[] { albumID, String.valueOf(fileType) });
        }
        return value;
    }

    /**
     * Returns -1 when not logged on and doesn't check client use. It sums the size column, cast to
     * bigint, over the same rows that countFiles counts for type 0.
     */
    public static long getAlbumTotalSize(final String albumID, final Context ctx) {
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return -1L;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        final long value = localDao.queryLong("SELECT sum(cast(size as bigint)) from fileInfo where albumId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) ", new String[] { albumID });
        return value;
    }

    /**
     * Returns the newest row for this hash in this album, but only if its thumbnail is usable. It
     * returns null for a missing login, refused client use, null or empty arguments, no row, or a
     * missing thumbnail file.
     */
    public static FileInfo getThumbFileInfo(final String albumID, final String hash, final Context ctx) {
        FileInfo fi = null;
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(AlbumManager.logTag, "getFileInfo(String albumID, String hash)");
        }
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return null;
        }
        final boolean isCloudClientUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false);
        if (!isCloudClientUseAllowed) {
            return null;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        boolean isAvailable = true;
        if (albumID == null || hash == null || albumID.isEmpty() || hash.isEmpty()) {
            return null;
        }
        fi = localDao.queryLatestByHash(hash, albumID);
        if (fi != null) {
            // videos without a thumbnail id are returned without checking the local file
            boolean hasThumb = true;
            if (4 == fi.getFileType() && (fi.getVideoThumbId() == null || fi.getVideoThumbId().isEmpty())) {
                hasThumb = false;
            }
            if (hasThumb) {
                final String lrp = fi.getLocalThumbPath();
                final File file = new File(lrp);
                // The stored thumbnail path must name an existing regular file; otherwise the row
                // is dropped and null is returned.
                if (file.exists() && file.isFile()) {
                    isAvailable = true;
                }
                else {
                    isAvailable = false;
                }
                if (!isAvailable) {
                    fi = null;
                }
            }
        }
        return fi;
    }
    
    /**
     * Reads from the pre-file table rather than the file table, and checks the local real path
     * instead of the thumbnail path.
     */
    public static FileInfo getRealFileInfo(final String albumID, final String hash, final Context ctx) {
        FileInfo fi = null;
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(AlbumManager.logTag, "getFileInfo(String albumID, String hash)");
        }
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return null;
        }
        final boolean isSdCardUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false);
        if (!isSdCardUseAllowed) {
            return null;
        }
        final boolean isCond = albumID == null || hash == null || albumID.isEmpty() || hash.isEmpty();
        if (isCond) {
            return null;
        }
        // Any one of the four guards above returns null before this table is read.
        final PreFileInfoOperator localDao = new PreFileInfoOperator();
        fi = localDao.queryByHashAndAlbum(hash, albumID);
        if (fi != null) {
            final String lrp = fi.getLocalRealPath();
            final File file = new File(lrp);
            if (file.exists() && file.isFile()) {
                return fi;
            }
            // the local file is gone, so its record is removed as well
            final ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
            fileInfos.add(fi);
            localDao.deleteByHashAndAlbum(fileInfos);
            fi = null;
        }
        return fi;
    }

    /**
     * The share sync is submitted to the shared executor rather than run here, with a null second
     * argument. The three built-in sources are then each passed to autoUploadToCloud2 only if
     * isAutoUploadAllowed accepts them. After that come the app-configured sources.
     */
    public static void syncCloudAlbums(final Context ctx) {
        final boolean isLogOn = AccountInfoStore.isLogOn(ctx);
        if (!isLogOn) {
            return;
        }
        final boolean isSdCardUseAllowed = CloudAlbumUtils.isCloudClientUseAllowed(ctx, true, false);
        if (!isSdCardUseAllowed) {
            return;
        }
        RequestExecutor.getInstance().submit(new AlbumShareSyncCallable(new Object(), ctx), null);
        final AutoUploader uploader = new AutoUploader(ctx);
        if (CloudAlbumUtils.isAutoUploadAllowed(ctx, "cloudPhoto")) {
            uploader.autoUploadToCloud2("cloudPhoto");
        }
        if (CloudAlbumUtils.isAutoUploadAllowed(ctx, "cloudVideo")) {
            uploader.autoUploadToCloud2("cloudVideo");
        }
        if (CloudAlbumUtils.isAutoUploadAllowed(ctx, "cloudScreen")) {
            uploader.autoUploadToCloud2("cloudScreen");
        }
        syncAppAlbums(ctx);
    }
    
    /**
     * For each loaded app configuration that is non-null, has a non-empty package name and is
     * allowed for auto upload, autoUploadToCloud2 is called with that package name. A null or
     * empty configuration list returns at once.
     */
    private static void syncAppAlbums(final Context ctx) {
        final List<AppConf> allAppConf = ConfManager.loadAllConfs();
        if (allAppConf == null || allAppConf.size() <= 0) {
            return;
        }
        // A separate AutoUploader is created here, distinct from the one in syncCloudAlbums.
        final AutoUploader uploader = new AutoUploader(ctx);
        for (final AppConf appConf : allAppConf) {
            if (appConf != null && !TextUtils.isEmpty(appConf.getPkgName()) && CloudAlbumUtils.isAutoUploadAllowed(ctx, appConf.getPkgName())) {
                uploader.autoUploadToCloud2(appConf.getPkgName());
            }
        }
    }   
    
    /**
     * callerContext is used for the login and client-use checks, and managerContext for the sync.
     * It returns 0 once startSync returns, without looking at any outcome. A null shareID or
     * shareUser returns 1002, but an empty shareUser array is accepted.
     */
    public static int fetchAlbumHeadPic(final String shareID, final String[] shareUser, final Context callerContext, final Context managerContext) {
        int ret = 1;
        if (!AccountInfoStore.isLogOn(callerContext)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(callerContext, true, false)) {
            return 1;
        }
        if (shareID != null && shareUser != null) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(AlbumManager.logTag, "getAlbumHeadPic,shareId:" + shareID + ",userId:" + Arrays.toString(shareUser));
            }
            final AlbumHeadPicSync headSync = new AlbumHeadPicSync(managerContext);
            headSync.startSync(shareID, shareUser);
            return 0;
        }
        ret = 1002;
        return ret;
    }

    /**
     * Builds the receiver list of a share from the local share table and appends the owner. For
     * each receiver found in the receiver table, the share id field is replaced with JSON display
     * data. It returns null when the share row is absent.
     */
    public static List<ShareReceiver> getShareReceivers(final String shareID, final Context ctx) {
        List<ShareReceiver> receiverList = null;
        if (!AccountInfoStore.isLogOn(ctx)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false)) {
            return null;
        }
        if (shareID == null) {
            return null;
        }
        final ShareInfoOperator localDao = new ShareInfoOperator();
        final ShareReceiverDao srdao = new ShareReceiverDao();
        final ShareInfo shareInfo = localDao.queryShareInfo(shareID);
        if (shareInfo != null) {
            receiverList = shareInfo.getReceiverList();
            // A null receiver list becomes an empty one, so the owner is still added and a share
            // without receivers returns a single entry.
            if (receiverList == null) {
                receiverList = new ArrayList<ShareReceiver>();
            }
            // the owner is listed as a receiver too
            final ShareReceiver shareReceiver = new ShareReceiver();
            shareReceiver.setReceiverID(shareInfo.getOwnerID());
            shareReceiver.setReceiverAcc(shareInfo.getOwnerAcc());
            receiverList.add(shareReceiver);
            // The loop also covers the owner entry added just above.
            for (final ShareReceiver sr : receiverList) {
                final ShareReceiver srd = srdao.queryById(sr.getReceiverID());
                if (srd != null) {
                    // the share id field carries the receiver's display data as JSON
                    final JSONObject shareID2 = new JSONObject();
                    try {
                        if (srd.getHeadPictureLocalPath() != null) {
                            shareID2.put("headPictureLocalPath", srd.getHeadPictureLocalPath());
                        }
                        // A picture time of 0 is omitted. A null receiver name is stored as an
                        // empty string, so "receiverName" is always present unless an earlier put
                        // failed.
                        if (0L != srd.getLastUpdatePicTime()) {
                            shareID2.put("lastUpdatePicTime", srd.getLastUpdatePicTime());
                        }
                        shareID2.put("receiverName", (srd.getReceiverName() != null) ? srd.getReceiverName() : "");
                    }
                    catch (JSONException ex) {}
                    // Receivers with no row in the receiver table keep their original share id.
                    sr.setShareID(shareID2.toString());
                }
            }
        }
        return receiverList;
    }

    /**
     * Returns 0 when not logged on. The stored total is read before queryCloudPhotoSize is called,
     * so this call returns the value stored beforehand, not one from that refresh.
     */
    public static long getUserCapacity(final Context ctx) {
        if (!AccountInfoStore.isLogOn(ctx)) {
            return 0L;
        }
        final long capacity = CGStatusStore.getStatusLong(ctx, "userCapacityPhotoTotal");
        CloudPhotoUtil.queryCloudPhotoSize(ctx);
        return capacity;
    }
    
    /**
     * Looks up local file rows by hash across albums. A null or empty hash array returns null, the
     * same as a missing login or refused client use.
     */
    public static List<FileInfo> getFileInfoListByHash2(final Context ctx, final String[] hashArr) {
        List<FileInfo> fileInfos = null;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(AlbumManager.logTag, "getFileInfoListByHash(String[] hashArr)!");
        }
        if (!AccountInfoStore.isLogOn(ctx)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(ctx, false, false)) {
            return null;
        }
        if (hashArr == null || hashArr.length <= 0) {
            return fileInfos;
        }
        final FileInfoOperator localDao = new FileInfoOperator();
        fileInfos = localDao.queryByHashes(hashArr);
        return fileInfos;
    }
}
