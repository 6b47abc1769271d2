/*
 * Keeps the local album, share and file tables in step with the cloud listings, and reports
 * changes through CallbackSender messages and thumbnail downloads. For one album or share,
 * verifyAlbumFiles and verifyShareFiles compare stored and cloud iversion and flversion and choose
 * one of two compares. The full compare pages through the listing, matches files by hash, then
 * deletes unmatched local rows. The incremental compare follows a cursor and applies each change
 * in turn. syncAlbumYunInfo and syncShareYunInfo reconcile the album and share lists the same way:
 * matched locals leave a working list, leftovers are deleted. No state survives between calls.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.DeletedFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.request.FileListRequest;
import com.huawei.android.cg.request.IncFileRequest;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncHelper {
    /**
     * Log tag passed to every CgLogger call in this class.
     */
    private static final String TAG = (CloudSyncHelper.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns 1 when the album ID is missing or the chosen compare fails, and 0 when the album is
     * current or the compare succeeds. A missing local row or a stored version of -1 forces a full
     * compare; insertNewAlbums writes -1 for every new album. A changed iversion also forces a
     * full compare, while a changed flversion alone takes the cheaper incremental one. Example:
     * stored iversion 3 and flversion 10 against cloud 3 and 12 goes incremental; cloud iversion 4
     * goes full whatever the flversion.
     */
    public final int verifyAlbumFiles(Context context, AlbumInfo albumInfo) {
        if (albumInfo == null || albumInfo.getAlbumID() == null || albumInfo.getAlbumID().isEmpty()) {
            return 1;
        }
        // The argument carries the cloud versions; albumInfoDb is the stored row they are measured
        // against.
        AlbumInfo albumInfoDb = new AlbumInfoOperator().queryById(albumInfo.getAlbumID());
        if (albumInfoDb == null || albumInfoDb.getIversion() == -1 || albumInfoDb.getFlversion() == -1) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "album file compare start!local albumInfo is null,verifyCompareALLFile!albumId:" + albumInfo.getAlbumID());
            }
            return compareAllAlbumFiles(context, albumInfo);
        } else if (albumInfo.getIversion() != albumInfoDb.getIversion()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "album file compare start!local albumInfo iversion not equal,verifyCompareALLFile!albumId:" + albumInfo.getAlbumID());
            }
            return compareAllAlbumFiles(context, albumInfo);
        } else if (albumInfo.getFlversion() != albumInfoDb.getFlversion()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "album file compare start!local albumInfo flversion not equal,verifyCompareIncFile!albumId:" + albumInfo.getAlbumID());
            }
            return compareIncAlbumFiles(context, albumInfo);
        } else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "album file compare finish!iversion and flversion all equal to local!albumId:" + albumInfo.getAlbumID());
            }
            return 0;
        }
    }

    /**
     * Lists the album with the signed-in account's user ID and the fixed type "album". Both
     * versions are written only when the compare returns 0. After a failure the stored versions
     * still differ from the cloud ones, so the next verifyAlbumFiles repeats the full compare.
     */
    private static int compareAllAlbumFiles(Context context, AlbumInfo albumInfo) {
        if (albumInfo == null || albumInfo.getAlbumID() == null || albumInfo.getAlbumID().isEmpty()) {
            return 1;
        }
        String userId = AccountInfoStore.loadAccountInfo(context).getUserID();
        String singleAlbumId = albumInfo.getAlbumID();
        boolean isShare = false;
        String type = "album";
        AlbumInfoOperator playerDao = new AlbumInfoOperator();
        int ivernRet = compareAllFilesByPage(context, userId, singleAlbumId, type, isShare, new ArrayList<FileInfo>());
        if (ivernRet == 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "compare file finish,albumId:" + singleAlbumId + ";album Flversion:" + albumInfo.getFlversion() + ";album Iversion:" + albumInfo.getIversion());
            }
            playerDao.updateFlversion(singleAlbumId, String.valueOf(albumInfo.getFlversion()));
            String iversion = String.valueOf(albumInfo.getIversion());
            if (!(singleAlbumId == null || iversion == null || singleAlbumId.isEmpty() || iversion.isEmpty())) {
                // iversion is stored through a raw UPDATE on albuminfo with both values bound as
                // parameters, while flversion uses the DAO method above.
                playerDao.execSql("UPDATE albuminfo SET iversion = ? WHERE albumId = ? ", new String[]{iversion, singleAlbumId});
            }
        }
        return ivernRet;
    }

    /**
     * Same decision as verifyAlbumFiles, made against the stored share row, with the same 0 and 1
     * results.
     */
    public final int verifyShareFiles(Context context, ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareID())) {
            return 1;
        }
        // shareInfoDb is the stored copy; a null result means the share has never been compared
        // and goes to the full path.
        ShareInfo shareInfoDb = new ShareInfoOperator().queryShareInfo(shareInfo.getShareID());
        if (shareInfoDb == null || shareInfoDb.getIversion() == -1 || shareInfoDb.getFlversion() == -1) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "share file compare start!local shareInfo is null,verifyCompareALLFile!shareId:" + shareInfo.getShareID());
            }
            return compareAllShareFiles(context, shareInfo);
        } else if (shareInfo.getIversion() != shareInfoDb.getIversion()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "share file compare start!local shareInfo iversion not equal,verifyCompareALLFile!shareId:" + shareInfo.getShareID());
            }
            return compareAllShareFiles(context, shareInfo);
        } else if (shareInfo.getFlversion() != shareInfoDb.getFlversion()) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "share file compare start!local shareInfo flversion not equal,verifyCompareIncFile!shareId:" + shareInfo.getShareID());
            }
            return compareIncShareFiles(context, shareInfo);
        } else {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "share file compare finish!iversion and flversion all equal to local!albumId:" + shareInfo.getShareID());
            }
            return 0;
        }
    }

    /**
     * Lists the share with its owner's ID rather than the signed-in user's, and uses the share's
     * resource as the listing type. As for albums, flversion and iversion are stored only when the
     * compare returns 0. Returns 1 when the owner or share ID is empty.
     */
    private static int compareAllShareFiles(Context context, ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getOwnerID()) || TextUtils.isEmpty(shareInfo.getShareID())) {
            return 1;
        }
        String userId = shareInfo.getOwnerID();
        String singleShareId = shareInfo.getShareID();
        String type = shareInfo.getResource();
        boolean isShare = true;
        ShareInfoOperator shareDao = new ShareInfoOperator();
        ArrayList<FileInfo> yunPhotoList = new ArrayList<>();
        int ivernRet = compareAllFilesByPage(context, userId, singleShareId, type, isShare, yunPhotoList);
        if (ivernRet == 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "compare file finish,shareId:" + singleShareId + ";share Flversion:" + shareInfo.getFlversion() + ";share Iversion:" + shareInfo.getIversion());
            }
            shareDao.updateFlVersion(singleShareId, String.valueOf(shareInfo.getFlversion()));
            shareDao.updateIVersion(singleShareId, String.valueOf(shareInfo.getIversion()));
        }
        return ivernRet;
    }

    /**
     * Loads all local rows for the album or share once, then pages through the cloud listing in
     * "DESC" order and matches each page against that snapshot, which shrinks as matches are
     * found. Returns 1 on empty IDs, a non-zero code, an unconvertible entry or any exception.
     * Each of these returns before deleteLocalFiles, so local rows are removed only after the
     * whole listing was read. Paging stops when hasMore is false or missing, or when a page is
     * empty.
     */
    private static int compareAllFilesByPage(Context context, String userId, String singleAlbumId, String type, boolean isShare, ArrayList<FileInfo> paramList) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(singleAlbumId)) {
            return 1;
        }
        // index is the offset sent with each request and grows by queryCount per page, so requests
        // go out at 0, 500, 1000 and so on while the response keeps hasMore true.
        int index = 0;
        int queryCount = 500;
        ArrayList<FileInfo> listLocalAll;
        boolean hasMore = true;
        FileInfoOperator fileInfoDao = new FileInfoOperator();
        ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
        // Share files and album files live in separate tables, so the snapshot comes from the DAO
        // matching isShare.
        if (isShare) {
            listLocalAll = shareFileDao.queryByShareId(singleAlbumId);
        } else {
            listLocalAll = fileInfoDao.queryByAlbum(singleAlbumId);
        }
        while (hasMore) {
            // A new request object is built for each page because the offset is fixed at
            // construction.
            FileListRequest request = new FileListRequest(context, userId, singleAlbumId, type, index, "DESC");
            ArrayList<FileInfo> yunList = null;
            try {
                String response = request.execute();
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                // A 401 code calls CloudStatusNotifier.onCloudReady before failing; any other
                // non-zero code fails without that call.
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                } else if (code != 0) {
                    return 1;
                } else {
                    // A response without hasMore is treated as the last page.
                    if (object.has("hasMore")) {
                        hasMore = object.getBoolean("hasMore");
                    } else {
                        hasMore = false;
                    }
                    index += queryCount;
                    yunList = parseFileList(object, userId, isShare);
                    // A null list means an entry lacked a hash or album ID, which fails the whole
                    // compare rather than skipping that one file.
                    if (yunList == null) {
                        return 1;
                    }
                    // An empty page leaves the loop without calling compareFileList; the cover
                    // download and the deletion of unmatched rows still run after the loop.
                    if (yunList.size() == 0) {
                        break;
                    }
                    paramList.addAll(yunList);
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "AlbumInfoAsyncCallable:verifyCompareAllAlbumFileByPage error,albumId:" + singleAlbumId + ",error message:" + e.getMessage());
                }
                return 1;
            }
            // compareFileList removes each matched row from listLocalAll. After the last page the
            // list holds only the local rows that no cloud file matched.
            compareFileList(context, singleAlbumId, isShare, yunList, listLocalAll);
        }
        // The cover is fetched after every page has been stored, so its query sees the newly
        // inserted rows.
        downloadPhotoCover(context, singleAlbumId, isShare);
        // local files left unmatched no longer exist in the cloud
        deleteLocalFiles(context, listLocalAll, isShare);
        return 0;
    }

    /**
     * Returns an empty list when the response has no fileList, and null at the first entry that
     * convertJsonToFileInfo rejects, dropping entries already parsed. Each element is cast to
     * JSONObject, so a non-object entry throws ClassCastException into the caller's catch.
     */
    private static ArrayList<FileInfo> parseFileList(JSONObject object, String userId, boolean isShare) throws JSONException {
        ArrayList<FileInfo> yunList = new ArrayList<>();
        if (object.has("fileList")) {
            JSONArray jsonArray = object.getJSONArray("fileList");
            if (jsonArray == null) {
                return yunList;
            }
            int jsonArrayLength = jsonArray.length();
            for (int i = 0; i < jsonArrayLength; i++) {
                FileInfo fileInfo = convertJsonToFileInfo((JSONObject) jsonArray.get(i), userId, isShare);
                if (fileInfo == null) {
                    return null;
                }
                yunList.add(fileInfo);
            }
        }
        return yunList;
    }

    /**
     * Handles one page. Each non-null cloud file is queued for the thumbnail check, and files with
     * no local hash match are inserted in one batch. Matched files whose name changed are renamed
     * in one batch, followed by a 7008 callback with the album or share ID. convertJsonToFileInfo
     * sets every local path to empty, so each file on the page qualifies in downloadMissingThumbs.
     * A null or empty page does nothing.
     */
    private static void compareFileList(Context context, String singleAlbumId, boolean isShare, ArrayList<FileInfo> yunList, ArrayList<FileInfo> listLocalAll) {
        ArrayList<FileInfo> fileInfoDownloadList = new ArrayList<>();
        ArrayList<FileInfo> insertList = new ArrayList<>();
        ArrayList<FileInfo> paramList = new ArrayList<>();
        FileInfoOperator fileInfoDao = new FileInfoOperator();
        ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
        if (yunList != null && yunList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "compare file doing,yun listSize:" + yunList.size());
            }
            for (int inc = 0; inc < yunList.size(); inc++) {
                FileInfo info = yunList.get(inc);
                if (info != null) {
                    fileInfoDownloadList.add(info);
                    // Besides returning the match, this call appends rename records to paramList
                    // and removes the matched row from listLocalAll.
                    FileInfo fileInfoExists = findMatchingLocalFile(singleAlbumId, isShare, info, listLocalAll, paramList);
                    if (fileInfoExists == null && info != null) {
                        insertList.add(info);
                    }
                }
            }
            // Insert and rename batches are written before thumbnails are requested, so the
            // download works on rows already in the table.
            if (insertList.size() > 0) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "compare file doing,insert into local database listSize:" + insertList.size());
                }
                if (isShare) {
                    shareFileDao.insertFileInfos(insertList);
                } else {
                    fileInfoDao.insertFileInfos(insertList);
                }
            }
            // The 7008 callback goes out only when at least one rename happened, not for inserts
            // alone.
            if (paramList.size() > 0) {
                if (isShare) {
                    shareFileDao.updateFileName(paramList);
                } else {
                    fileInfoDao.updateFileNames(paramList);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("retCode", 0);
                bundle.putString("albumId", singleAlbumId);
                CallbackSender.sendCallBackMsg(7008, bundle);
            }
            downloadMissingThumbs(context, fileInfoDownloadList, isShare);
        }
    }

    /**
     * Searches the remaining local rows in order for the first one with the same hash, and returns
     * null when none matches or the list is empty. A matched row is removed, so each local row
     * satisfies at most one cloud file. Example: two cloud files with hash H and one local row
     * with H give one match and one insert. A name difference adds a rename record holding only
     * the new name, album ID (also share ID for shares) and hash. Each page costs its size times
     * the remaining local rows in comparisons.
     */
    private static FileInfo findMatchingLocalFile(String singleAlbumId, boolean isShare, FileInfo info, ArrayList<FileInfo> listLocalAll, ArrayList<FileInfo> paramList) {
        if (info == null || listLocalAll == null || listLocalAll.size() == 0) {
            return null;
        }
        FileInfo fileInfoExists = null;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "compare file doing,local data listSize:" + listLocalAll.size());
        }
        Iterator<FileInfo> localFileListIterator = listLocalAll.iterator();
        while (localFileListIterator.hasNext()) {
            FileInfo localFileInfo = localFileListIterator.next();
            if (localFileInfo.getHash().equals(info.getHash())) {
                fileInfoExists = localFileInfo;
                // same content with a new name: remember the rename
                if (!localFileInfo.getFileName().equals(info.getFileName())) {
                    FileInfo updateFileInfo = new FileInfo();
                    updateFileInfo.setFileName(info.getFileName());
                    updateFileInfo.setAlbumID(singleAlbumId);
                    if (isShare) {
                        updateFileInfo.setShareID(singleAlbumId);
                    }
                    updateFileInfo.setHash(info.getHash());
                    paramList.add(updateFileInfo);
                }
                localFileListIterator.remove();
                return fileInfoExists;
            }
        }
        return fileInfoExists;
    }

    /**
     * Walks the album's change feed from the stored flversion, or 0 without a local row, passing
     * each response's cursor into the next request. Returns 0 on a repeated cursor, an empty page,
     * or after applying a page that carries no cursor. Returns 1 on a missing album ID, a non-zero
     * code, an unconvertible entry or any exception. processIncFileList writes every change as it
     * reads it, so changes from earlier pages stay applied when a later page fails.
     */
    private static int compareIncAlbumFiles(Context context, AlbumInfo albumInfo) {
        if (albumInfo == null || TextUtils.isEmpty(albumInfo.getAlbumID())) {
            return 1;
        }
        String userId = AccountInfoStore.loadAccountInfo(context).getUserID();
        String singleAlbumId = albumInfo.getAlbumID();
        String type = "album";
        long flversion = 0;
        String cursor = null;
        boolean hasMore = true;
        // flversion is read from the table, not from the cloud argument, because the feed has to
        // start from what is stored locally.
        AlbumInfo albumInfoDb = new AlbumInfoOperator().queryById(singleAlbumId);
        if (albumInfoDb != null) {
            flversion = albumInfoDb.getFlversion();
        }
        while (hasMore) {
            IncFileRequest incRequest = createAlbumIncRequest(cursor, context, userId, singleAlbumId, type, flversion);
            ArrayList<FileInfo> yunList = null;
            try {
                String response = incRequest.execute();
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                } else if (code != 0) {
                    return 1;
                } else {
                    // an unchanged cursor means there is nothing newer to fetch
                    if (object.has("incCursor")) {
                        if (cursor != null && object.getString("incCursor").equals(cursor)) {
                            return 0;
                        }
                        cursor = object.getString("incCursor");
                    } else {
                        // Without a cursor this page is the last one: hasMore false ends the loop
                        // after the page's thumbnails are handled.
                        hasMore = false;
                        cursor = null;
                    }
                    yunList = processIncFileList(context, singleAlbumId, object, userId, false);
                    if (yunList == null) {
                        return 1;
                    }
                    // An empty page returns before downloadMissingThumbs, so nothing is fetched
                    // for it.
                    if (yunList.size() == 0) {
                        return 0;
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "AlbumInfoAsyncCallable:verifyCompareIncFile error,albumId:" + singleAlbumId + "error message:" + e.getMessage());
                }
                return 1;
            }
            // Files that replaced an existing row carry its local paths, so only those without a
            // usable thumbnail file on disk are downloaded.
            downloadMissingThumbs(context, yunList, false);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "async all finish!DownloadPhoto singleAlbumId:" + singleAlbumId + "downloadList size:" + yunList.size());
            }
        }
        return 0;
    }

    /**
     * The first request of a walk has no cursor and uses the constructor without one; later
     * requests add the cursor from the previous response. Both the album and the share walks use
     * it.
     */
    private static IncFileRequest createAlbumIncRequest(String cursor, Context context, String userId, String singleAlbumId, String type, long flversion) {
        IncFileRequest incRequest;
        if (cursor == null) {
            incRequest = new IncFileRequest(context, userId, singleAlbumId, type, flversion);
        } else {
            incRequest = new IncFileRequest(context, userId, singleAlbumId, type, flversion, cursor);
        }
        return incRequest;
    }

    /**
     * Same walk as compareIncAlbumFiles, applied to a share and listed with the owner's ID.
     * flversion and the listing type come from the stored share row when one exists, otherwise 0
     * and "album". Thumbnails are checked with isShare set, which makes downloadMissingThumbs copy
     * each file's share ID into its album ID.
     */
    private static int compareIncShareFiles(Context context, ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareID()) || TextUtils.isEmpty(shareInfo.getOwnerID())) {
            return 1;
        }
        String userId = shareInfo.getOwnerID();
        String singleShareId = shareInfo.getShareID();
        String type = "album";
        long flversion = 0;
        String cursor = null;
        boolean hasMore = true;
        // The stored row supplies the resource type, overriding the "album" default above.
        ShareInfo shareInfoDb = new ShareInfoOperator().queryShareInfo(singleShareId);
        if (shareInfoDb != null) {
            flversion = shareInfoDb.getFlversion();
            type = shareInfoDb.getResource();
        }
        while (hasMore) {
            IncFileRequest incRequest = createAlbumIncRequest(cursor, context, userId, singleShareId, type, flversion);
            ArrayList<FileInfo> yunList = null;
            try {
                String response = incRequest.execute();
                JSONObject object = new JSONObject(response);
                int code = object.getInt("code");
                if (code == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                } else if (code != 0) {
                    return 1;
                } else {
                    if (object.has("incCursor")) {
                        if (cursor != null && object.getString("incCursor").equals(cursor)) {
                            return 0;
                        }
                        cursor = object.getString("incCursor");
                    } else {
                        hasMore = false;
                        cursor = null;
                    }
                    yunList = processIncFileList(context, singleShareId, object, userId, true);
                    if (yunList == null) {
                        return 1;
                    }
                    if (yunList.size() == 0) {
                        return 0;
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(TAG, "ShareInfoAsyncCallable:verifyCompareIncFile error,shareId:" + singleShareId, e);
                }
                return 1;
            }
            downloadMissingThumbs(context, yunList, true);
        }
        return 0;
    }

    /**
     * Converts and applies each change in order, then returns the converted files. It returns null
     * at the first entry that fails conversion, after earlier entries were already written. otype
     * 2 deletes the file, otype 0 or 1 replaces or inserts it, and any other otype is only
     * returned. Every entry, whatever its otype, sends a 7008 callback with the album or share ID.
     * A response without fileList makes getJSONArray throw JSONException, which the callers turn
     * into 1.
     */
    private static ArrayList<FileInfo> processIncFileList(Context context, String singleAlbumId, JSONObject object, String userId, boolean isShare) throws JSONException {
        ArrayList<FileInfo> fileInfoList = new ArrayList<>();
        JSONArray jsonArray = object.getJSONArray("fileList");
        if (jsonArray == null) {
            return fileInfoList;
        }
        int jsonArrayLength = jsonArray.length();
        for (int i = 0; i < jsonArrayLength; i++) {
            JSONObject excuteObject = (JSONObject) jsonArray.get(i);
            FileInfo fileInfo = convertJsonToFileInfo(excuteObject, userId, isShare);
            if (fileInfo == null) {
                return null;
            }
            fileInfoList.add(fileInfo);
            // otype is read again here as a string with getString, which throws JSONException when
            // it is missing, although convertJsonToFileInfo accepted its absence.
            String excuteResult = excuteObject.getString("otype");
            AlbumInfoOperator albumDao = new AlbumInfoOperator();
            FileInfoOperator fileInfoDao = new FileInfoOperator();
            ShareInfoOperator shareDao = new ShareInfoOperator();
            ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
            DeletedFileInfoDao delFileInfoDao = new DeletedFileInfoDao();
            // This one-element list is used both to delete the old row and to insert the new one.
            ArrayList<FileInfo> fileInfoDeleteList = new ArrayList<>();
            fileInfoDeleteList.add(fileInfo);
            if ("2".equals(excuteResult)) {
                // file was deleted in the cloud
                if (fileInfo != null && !TextUtils.isEmpty(singleAlbumId)) {
                    AlbumInfoOperator albumDeleteDao = new AlbumInfoOperator();
                    ShareInfoOperator shareDeleteDao = new ShareInfoOperator();
                    FileInfoOperator fileInfoDeleteDao = new FileInfoOperator();
                    ShareFileInfoDao shareFileDeleteDao = new ShareFileInfoDao();
                    DeletedFileInfoDao deletedFileDao = new DeletedFileInfoDao();
                    ArrayList<FileInfo> deleteList = new ArrayList<>();
                    deleteList.add(fileInfo);
                    // deleteLocalCache returns the stored record, if any, so the deleted-file
                    // entry below can keep its local fields instead of the cloud ones.
                    FileInfo localfileInfo = CloudAlbumUtils.deleteLocalCache(context, singleAlbumId, fileInfo.getHash(), isShare);
                    CloudPhotoLogic.deleteTagFileByHash2(context, singleAlbumId, fileInfo.getHash());
                    // For IDs starting with default-album-, a deletion is also recorded in the
                    // deleted-files table, at most once per hash and album, because an existing
                    // entry is left in place.
                    if (singleAlbumId.startsWith("default-album-")) {
                        FileInfo fileInfoDeleted = deletedFileDao.queryByHashAndAlbum(fileInfo.getHash(), singleAlbumId);
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "fileInfoInc Delete, exist in db fileinfo_deleted info:" + fileInfoDeleted + ";insert into fileInfo name:" + fileInfo.getFileName() + ";hash:" + fileInfo.getHash());
                        }
                        if (fileInfoDeleted == null) {
                            if (localfileInfo == null) {
                                localfileInfo = fileInfo;
                            }
                            ArrayList<FileInfo> list = new ArrayList<>();
                            list.add(localfileInfo);
                            deletedFileDao.insertDeleted(list);
                        }
                    }
                    if (isShare) {
                        shareFileDeleteDao.deleteByHashAndShareId(deleteList);
                        // flversion moves to this file's oversion as soon as the change is
                        // applied, so the stored value tracks the last change written even if the
                        // walk stops later.
                        shareDeleteDao.updateFlVersion(singleAlbumId, String.valueOf(fileInfo.getOversion()));
                    } else {
                        fileInfoDeleteDao.deleteByHashes(deleteList);
                        albumDeleteDao.updateFlversion(singleAlbumId, String.valueOf(fileInfo.getOversion()));
                    }
                }
            } else if ("0".equals(excuteResult) || "1".equals(excuteResult)) {
                FileInfo fileInfoOnLocal;
                if (isShare) {
                    fileInfoOnLocal = shareFileDao.queryFirstByHashAndShareId(fileInfo.getHash(), singleAlbumId);
                } else {
                    fileInfoOnLocal = fileInfoDao.queryLatestByHash(fileInfo.getHash(), singleAlbumId);
                }
                // When a row exists it is deleted and the cloud version inserted in its place,
                // keeping its local paths and any non-empty fileRepeatList from its expand JSON.
                // Example: old expand {"fileRepeatList":"[\"x\"]"} and new expand {"a":1} give
                // {"a":1,"fileRepeatList":"[\"x\"]"}, with the list stored as a string value.
                if (fileInfoOnLocal != null) {
                    // keep the local paths of the existing record
                    fileInfo.setLocalThumbPath(fileInfoOnLocal.getLocalThumbPath());
                    fileInfo.setLocalBigThumbPath(fileInfoOnLocal.getLocalBigThumbPath());
                    fileInfo.setLocalRealPath(fileInfoOnLocal.getLocalRealPath());
                    String fileRepeatList = getFileRepeatList(fileInfoOnLocal);
                    if (fileRepeatList != null) {
                        try {
                            JSONObject json;
                            if (fileInfo.getExpand() == null || fileInfo.getExpand().isEmpty()) {
                                json = new JSONObject();
                            } else {
                                json = new JSONObject(fileInfo.getExpand());
                            }
                            json.put("fileRepeatList", fileRepeatList.toString());
                            fileInfo.setExpand(json.toString());
                        } catch (JSONException e) {
                            if (CgLogger.isErrorLoggable()) {
                                CgLogger.logError(TAG, "FIleInfoAsyncManage asyncShareFileInc error,error message:" + e.getMessage());
                            }
                        }
                    }
                    if (isShare) {
                        shareFileDao.deleteByHashAndShareId(fileInfoDeleteList);
                    } else {
                        fileInfoDao.deleteByHashes(fileInfoDeleteList);
                    }
                }
                if (isShare) {
                    shareFileDao.insertFileInfos(fileInfoDeleteList);
                    shareDao.updateFlVersion(singleAlbumId, String.valueOf(fileInfo.getOversion()));
                } else {
                    fileInfoDao.insertFileInfos(fileInfoDeleteList);
                    albumDao.updateFlversion(singleAlbumId, String.valueOf(fileInfo.getOversion()));
                }
                // Adding a file again under a default-album- ID removes any deleted-files entry
                // for it, such as one written by an earlier otype 2 change.
                if (singleAlbumId.startsWith("default-album-")) {
                    delFileInfoDao.deleteByHashAndAlbum(fileInfoDeleteList);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("retCode", 0);
            bundle.putString("albumId", singleAlbumId);
            CallbackSender.sendCallBackMsg(7008, bundle);
        }
        return fileInfoList;
    }

    /**
     * Downloads the thumbnail of the first row the query returns, used as the cover. Album rows
     * come from queryByAlbum. Share rows come from queryByShareId for IDs starting with
     * default-album-, otherwise from the first five merged rows. A null or empty result, or a null
     * first element, downloads nothing.
     */
    public static void downloadPhotoCover(Context context, String albumId, boolean isShare) {
        FileInfoOperator fileInfoDao = new FileInfoOperator();
        ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
        ArrayList<FileInfo> fileInfoTable;
        if (isShare) {
            if (albumId.startsWith("default-album-")) {
                fileInfoTable = shareFileDao.queryByShareId(albumId);
            } else {
                fileInfoTable = shareFileDao.queryMergedByShareIdPage(albumId, 0, 5);
            }
        } else {
            fileInfoTable = fileInfoDao.queryByAlbum(albumId);
        }
        // Only the first row is handed to downloadThumbs, wrapped in a one-element list.
        if (fileInfoTable != null && fileInfoTable.size() > 0 && fileInfoTable.get(0) != null) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "downloadPhotoCover,albumId:" + albumId + ",fileHash:" + fileInfoTable.get(0).getHash() + ",fileName:" + fileInfoTable.get(0).getFileName());
            }
            ArrayList<FileInfo> fileList = new ArrayList<>();
            fileList.add(fileInfoTable.get(0));
            new PhotoDownloadManager(context).downloadThumbs(fileList, isShare);
        }
    }

    /**
     * Queues a file when its thumbnail path is empty, or points at something missing or not a
     * regular file. All queued files go to PhotoDownloadManager in a single call. For shares each
     * file's album ID is first overwritten with its share ID, which changes the caller's objects.
     * Null or empty input does nothing.
     */
    private static void downloadMissingThumbs(Context context, ArrayList<FileInfo> fileInfoDownloadList, boolean isShare) {
        ArrayList<FileInfo> downloadThumb = new ArrayList<>();
        if (fileInfoDownloadList != null && fileInfoDownloadList.size() > 0) {
            for (int i = 0; i < fileInfoDownloadList.size(); i++) {
                FileInfo info = fileInfoDownloadList.get(i);
                if (isShare) {
                    info.setAlbumID(info.getShareID());
                }
                boolean shouldDownloadThumb = false;
                // An empty path always needs a download; a set path is checked on disk, since the
                // file may have been removed since it was recorded.
                if (TextUtils.isEmpty(info.getLocalThumbPath())) {
                    shouldDownloadThumb = true;
                } else {
                    File file = new File(info.getLocalThumbPath());
                    if (!(file.exists() && file.isFile())) {
                        shouldDownloadThumb = true;
                    }
                }
                if (shouldDownloadThumb) {
                    downloadThumb.add(info);
                }
            }
            if (downloadThumb.size() > 0) {
                new PhotoDownloadManager(context).downloadFilesWithOptions(downloadThumb, 2, false, false, isShare, false);
            }
        }
    }

    /**
     * Returns null when hash or albumId is missing, empty or unreadable, because getString throws
     * and the outer catch leaves fileInfo null. Optional fields fall back to 0, "", file type 1,
     * oversion and otype -1, and the device model as source. Local paths are set empty and isNew
     * to 0. userId fills both user and creator IDs until expand overrides the creator.
     */
    private static FileInfo convertJsonToFileInfo(JSONObject object, String userId, boolean isShare) {
        long createTime = 0;
        long size = 0;
        long sdsTime = 0;
        int fileType = 1;
        long oVersion = -1;
        int oType = -1;
        FileInfo fileInfo = null;
        try {
            String hash = object.getString("hash");
            String albumId = object.getString("albumId");
            // Both keys are required; without them the entry cannot be matched by hash or placed
            // in an album, and the method returns null.
            if (!(TextUtils.isEmpty(hash) || TextUtils.isEmpty(albumId))) {
                String fileId = FileUtils.optJsonString(object, "fileId", "");
                String fileName = FileUtils.optJsonString(object, "fileName", "");
                if (object.has("createTime")) {
                    createTime = object.getLong("createTime");
                }
                if (object.has("size")) {
                    size = object.getLong("size");
                }
                String videoThumbId = FileUtils.optJsonString(object, "videoThumbId", "");
                if (object.has("fileType")) {
                    fileType = object.getInt("fileType");
                }
                String source = Build.MODEL;
                if (object.has("source")) {
                    source = object.getString("source");
                }
                String fileInfoExpand = FileUtils.optJsonString(object, "expand", "");
                if (object.has("oversion")) {
                    oVersion = object.getLong("oversion");
                }
                if (object.has("otype")) {
                    // otype arrives as a string. A non-numeric value throws NumberFormatException,
                    // which the JSONException catch here does not handle, so it reaches the
                    // caller's catch.
                    oType = Integer.parseInt(object.getString("otype"));
                }
                if (object.has("sdsctime")) {
                    sdsTime = FileUtils.getDateFromGMT(object.getString("sdsctime"));
                }
                fileInfo = new FileInfo();
                fileInfo.setFileID(fileId);
                fileInfo.setFileName(fileName);
                fileInfo.setCreateTime(createTime);
                fileInfo.setAlbumID(albumId);
                // For shares the entry's albumId doubles as the share ID, which is how share files
                // are later matched and deleted.
                fileInfo.setShareID(isShare ? albumId : "");
                fileInfo.setSize(size);
                fileInfo.setHash(hash);
                fileInfo.setSource(source);
                fileInfo.setLocalThumbPath("");
                fileInfo.setLocalBigThumbPath("");
                fileInfo.setLocalRealPath("");
                fileInfo.setVideoThumbId(videoThumbId);
                fileInfo.setFileType(fileType);
                fileInfo.setExpand(fileInfoExpand);
                fileInfo.setOversion(oVersion);
                fileInfo.setOtype(oType);
                fileInfo.setUserId(userId);
                fileInfo.setCreaterId(userId);
                fileInfo.setSdsTime(sdsTime);
                fileInfo.setIsNew(0);
                // Creator and batch fields come from the nested expand JSON. A malformed expand is
                // logged and the file is still returned, keeping the creator ID set from userId.
                try {
                    String createrId = fileInfo.getCreaterId();
                    int batchId = 0;
                    long batchCtime = 0;
                    if (TextUtils.isEmpty(fileInfoExpand)) {
                        fileInfo.setCreaterAccount("");
                        fileInfo.setBatchId(0);
                        fileInfo.setBatchCtime(0);
                    } else {
                        JSONObject json = new JSONObject(fileInfoExpand);
                        if (json.has("createrId")) {
                            createrId = json.getString("createrId");
                        }
                        String createrAccount = "";
                        if (json.has("createrAccount")) {
                            createrAccount = json.getString("createrAccount");
                        }
                        if (json.has("batchId")) {
                            batchId = json.getInt("batchId");
                        }
                        if (json.has("batchCtime")) {
                            batchCtime = json.getLong("batchCtime");
                        }
                        fileInfo.setCreaterId(createrId);
                        fileInfo.setCreaterAccount(createrAccount);
                        fileInfo.setBatchId(batchId);
                        fileInfo.setBatchCtime(batchCtime);
                    }
                } catch (JSONException e) {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logError(TAG, "convertFileInfoJSON setFileInfoExpand JSONException,error message:" + e.getMessage());
                    }
                }
            }
        } catch (JSONException e2) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logError(TAG, "convertFileInfoJSON JSONException,error message:" + e2.getMessage());
            }
        }
        return fileInfo;
    }

    /**
     * Reads the fileRepeatList key of the record's expand JSON, stored as a string that holds a
     * JSON array. It returns that array's text only when the array has at least one element.
     * Example: "[\"a\",\"b\"]" is returned re-serialized, while "[]" gives null. A null record,
     * empty expand, missing key or malformed JSON also give null.
     */
    private static String getFileRepeatList(FileInfo fileInfo) {
        String fileRepeatList = null;
        if (!(fileInfo == null || fileInfo.getExpand() == null || fileInfo.getExpand().isEmpty())) {
            try {
                JSONObject jsonObject = new JSONObject(fileInfo.getExpand());
                if (jsonObject.has("fileRepeatList")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("fileRepeatList"));
                    if (jsonArray.length() > 0) {
                        fileRepeatList = jsonArray.toString();
                    }
                }
            } catch (JSONException e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "getFileRepeatList error,error message:" + e.getMessage());
                }
            }
        }
        return fileRepeatList;
    }

    /**
     * Finds the receivers, keyed by user ID, that need a name lookup. These are any not in the
     * receiver table, any stored with an empty account, or all of them when the table query
     * returns null. Only those go to CloudApi.queryReceiverNames, whose result replaces rows in
     * one batch. Known receivers that already have an account are left alone, and null or empty
     * input does nothing.
     */
    public static void syncShareReceivers(Context context, Map<String, ShareReceiver> shareReceiverList) {
        if (shareReceiverList != null && !shareReceiverList.isEmpty()) {
            ShareReceiverDao shareReceiverDao = new ShareReceiverDao();
            ArrayList<ShareReceiver> receiverUserDb = shareReceiverDao.queryAll();
            ArrayList<ShareReceiver> receiverUserYun = new ArrayList<>();
            for (Map.Entry<String, ShareReceiver> entry : shareReceiverList.entrySet()) {
                boolean hasReceiver = false;
                String userId = entry.getKey();
                if (receiverUserDb == null) {
                    receiverUserYun.add(entry.getValue());
                } else {
                    Iterator<ShareReceiver> iterator = receiverUserDb.iterator();
                    while (iterator.hasNext()) {
                        ShareReceiver receiverUser = iterator.next();
                        // The stored ID must match the map key, and the first matching row
                        // decides; the loop then stops.
                        if (userId.equals(receiverUser.getReceiverID())) {
                            hasReceiver = true;
                            // known receiver without an account still needs its name
                            if (TextUtils.isEmpty(receiverUser.getReceiverAcc())) {
                                receiverUserYun.add(entry.getValue());
                            }
                            break;
                        }
                    }
                    if (!hasReceiver) {
                        receiverUserYun.add(entry.getValue());
                    }
                }
            }
            if (receiverUserYun.size() > 0) {
                shareReceiverDao.batchReplace(CloudApi.queryReceiverNames(context, receiverUserYun));
            }
        }
    }

    /**
     * Reconciles the album table with the cloud album list. With a null singleAlbumId every local
     * album is compared; otherwise only that album, so every other cloud album goes to the insert
     * list. Matched local albums leave the working list, unmatched cloud albums are inserted and
     * leftover local albums are deleted with their files. Counts and sizes are then updated for
     * every cloud album and a 7007 callback sent. A null cloud list returns with no change or
     * callback.
     */
    public static void syncAlbumYunInfo(Context context, ArrayList<AlbumInfo> albumInfoYunList, String singleAlbumId) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async albumYunInfo start!");
        }
        if (albumInfoYunList == null) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "async albumYunInfo end!albumInfoYunList is null or albumId not correct!");
            }
            return;
        }
        AlbumInfoOperator albumDao = new AlbumInfoOperator();
        AlbumInfoOperator albumDao2 = new AlbumInfoOperator();
        ArrayList<AlbumInfo> albumInfoLocalList = null;
        // When singleAlbumId is not stored, albumInfoLocalList stays null, so every cloud album is
        // inserted and nothing is deleted.
        if (singleAlbumId == null) {
            albumInfoLocalList = albumDao2.queryAll();
        } else {
            AlbumInfo albumInfoExists = albumDao2.queryById(singleAlbumId);
            if (albumInfoExists != null) {
                albumInfoLocalList = new ArrayList<>();
                albumInfoLocalList.add(albumInfoExists);
            }
        }
        ArrayList<AlbumInfo> insertAlbumList = new ArrayList<>();
        for (int count = 0; count < albumInfoYunList.size(); count++) {
            AlbumInfo albumInfoYun = albumInfoYunList.get(count);
            boolean hasId = false;
            String albumId = albumInfoYun.getAlbumID();
            if (albumInfoLocalList != null) {
                Iterator<AlbumInfo> iterator = albumInfoLocalList.iterator();
                while (iterator.hasNext()) {
                    if (albumId.equals(iterator.next().getAlbumID())) {
                        hasId = true;
                        // Removing the match keeps it out of deleteLocalAlbums, which deletes
                        // whatever remains in this list.
                        iterator.remove();
                        break;
                    }
                }
                if (!hasId) {
                    insertAlbumList.add(albumInfoYun);
                }
            } else {
                insertAlbumList.add(albumInfoYun);
            }
        }
        // albums still in the local list no longer exist in the cloud
        deleteLocalAlbums(context, albumInfoLocalList);
        // Inserts run after deletions and carry versions of -1, which makes the next
        // verifyAlbumFiles for these albums take the full compare.
        insertNewAlbums(insertAlbumList);
        albumDao.updateCountsAndSizes(albumInfoYunList);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async albumYunInfo end!");
        }
        Bundle bundle = new Bundle();
        bundle.putString("directoryPath", "");
        CallbackSender.sendCallBackMsg(7007, bundle);
    }

    /**
     * Copies only ID, name, create time, photo count and source from each cloud album into a fresh
     * record, so no cloud version reaches the table until a compare succeeds.
     */
    private static void insertNewAlbums(ArrayList<AlbumInfo> insertAlbumList) {
        if (insertAlbumList != null && insertAlbumList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "album yun have,local do not have,insert into albuminfo table ,insertAlbumList size:" + insertAlbumList.size());
            }
            AlbumInfoOperator albumDao = new AlbumInfoOperator();
            ArrayList<AlbumInfo> insertAlbumListTemp = new ArrayList<>();
            int count = 0;
            while (count < insertAlbumList.size()) {
                AlbumInfo albumInfoYun2 = insertAlbumList.get(count);
                AlbumInfo albumInfoInsert = new AlbumInfo();
                albumInfoInsert.setAlbumID(albumInfoYun2.getAlbumID());
                albumInfoInsert.setAlbumName(albumInfoYun2.getAlbumName());
                albumInfoInsert.setCreateTime(albumInfoYun2.getCreateTime());
                albumInfoInsert.setPhotoNum(albumInfoYun2.getPhotoNum());
                albumInfoInsert.setSource(albumInfoYun2.getSource());
                albumInfoInsert.setFlversion(-1L);
                albumInfoInsert.setIversion(-1);
                insertAlbumListTemp.add(albumInfoInsert);
                count++;
            }
            albumDao.insertAll(insertAlbumListTemp);
        }
    }

    /**
     * needSyncType chooses the local share types to compare when singleShareId is null. 0 loads
     * types 1 and 2; bit 1 adds type 1, bit 2 adds type 2 and bit 4 adds type 4. Example: 5 loads
     * types 1 and 4, while 0 never loads type 4. With a singleShareId only that share is loaded,
     * whatever its type. A null cloud list returns before any change or callback.
     */
    public static void syncShareYunInfo(Context context, int needSyncType, ArrayList<ShareInfo> shareInfoYunList, String singleShareId) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async shareYunInfo start!");
        }
        if (shareInfoYunList == null) {
            return;
        }
        ArrayList<ShareInfo> insertShareList = new ArrayList<>();
        HashMap<String, ShareReceiver> shareReceiverList = new HashMap<>();
        ShareInfoOperator shareDao = new ShareInfoOperator();
        ArrayList<ShareInfo> shareInfoLocalList = new ArrayList<>();
        if (singleShareId == null) {
            ShareInfoOperator shareDaoTmp = new ShareInfoOperator();
            ArrayList<ShareInfo> shareInfoSyncTypeList = new ArrayList<>();
            if (needSyncType == 0 || (needSyncType & 1) == 1) {
                ArrayList<ShareInfo> shareInfoAll = shareDaoTmp.queryShareInfosByType(String.valueOf(1));
                if (shareInfoAll != null) {
                    shareInfoSyncTypeList.addAll(shareInfoAll);
                }
            }
            if (needSyncType == 0 || (needSyncType & 2) == 2) {
                ArrayList<ShareInfo> shareInfoAll2 = shareDaoTmp.queryShareInfosByType(String.valueOf(2));
                if (shareInfoAll2 != null) {
                    shareInfoSyncTypeList.addAll(shareInfoAll2);
                }
            }
            if ((needSyncType & 4) == 4) {
                ArrayList<ShareInfo> shareInfoAll3 = shareDaoTmp.queryShareInfosByType(String.valueOf(4));
                if (shareInfoAll3 != null) {
                    shareInfoSyncTypeList.addAll(shareInfoAll3);
                }
            }
            shareInfoLocalList.addAll(shareInfoSyncTypeList);
        } else {
            ShareInfo shareInfo = shareDao.queryShareInfo(singleShareId);
            if (shareInfo != null) {
                shareInfoLocalList.add(shareInfo);
            }
        }
        for (int count = 0; count < shareInfoYunList.size(); count++) {
            // compareShareInfo removes each matched local share from shareInfoLocalList. It
            // returns either a copy to store or null when the share is skipped.
            ShareInfo shareInfo2 = compareShareInfo(context, shareInfoYunList.get(count), shareInfoLocalList);
            if (shareInfo2 != null) {
                // Receivers are gathered only from shares that will be stored, and one map is
                // shared across all of them.
                shareReceiverList = collectShareReceivers(context, shareInfo2, shareReceiverList);
                insertShareList.add(shareInfo2);
            }
        }
        if (insertShareList.size() > 0) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "shareinfo replace,insertShareList size:" + insertShareList.size());
            }
            // New type-4 shares are picked out before replaceShareInfos runs, because
            // filterNewMyShares tests newness by absence from the table and after the replace
            // every share would be found. Each new share gets a 7019 callback.
            ArrayList<ShareInfo> newShareList = filterNewMyShares(insertShareList);
            shareDao.replaceShareInfos(insertShareList);
            if (newShareList != null) {
                for (ShareInfo share : newShareList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("albumId", share.getShareID());
                    CallbackSender.sendCallBackMsg(7019, bundle);
                }
            }
        }
        // shares still in the local list no longer exist in the cloud
        deleteLocalShares(context, shareInfoLocalList);
        // Receiver names are synced after shares are replaced and removed, using the receivers
        // gathered from every stored share.
        syncShareReceivers(context, shareReceiverList);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async shareYunInfo end!");
        }
        // A 7009 callback ends every call that received a cloud list, even when nothing changed.
        Bundle bundle = new Bundle();
        bundle.putString("directoryPath", "");
        CallbackSender.sendCallBackMsg(7009, bundle);
    }

    /**
     * Returns the type-4 shares that have no row in the share table yet, with one table lookup per
     * type-4 share. Returns null only for null input.
     */
    private static ArrayList<ShareInfo> filterNewMyShares(ArrayList<ShareInfo> insertShareList) {
        if (insertShareList == null) {
            return null;
        }
        ShareInfoOperator shareDao = new ShareInfoOperator();
        ArrayList<ShareInfo> newMyShares = new ArrayList<>();
        Iterator<ShareInfo> iterator = insertShareList.iterator();
        while (iterator.hasNext()) {
            ShareInfo share = iterator.next();
            if (share != null && share.getType() == 4 && shareDao.queryShareInfo(share.getShareID()) == null) {
                newMyShares.add(share);
            }
        }
        return newMyShares;
    }

    /**
     * Returns null for a null share, an empty share or owner ID, or a share needing no sync;
     * otherwise a fresh ShareInfo with the cloud fields. A local match needs both share and owner
     * ID to agree. It is removed from shareInfoLocalList before the type check, so a type-2 share
     * that comes back null is neither stored again nor deleted. Types 1 and 4 always sync, type 2
     * only when checkReceiverStatus returns true, any other type never.
     */
    private static ShareInfo compareShareInfo(Context context, ShareInfo shareInfo, ArrayList<ShareInfo> shareInfoLocalList) {
        if (shareInfo == null) {
            return null;
        }
        ShareInfo shareInfoYun = shareInfo;
        boolean needAsync = false;
        String shareId = shareInfoYun.getShareID();
        String ownerId = shareInfoYun.getOwnerID();
        if (TextUtils.isEmpty(shareId) || TextUtils.isEmpty(ownerId)) {
            return null;
        }
        boolean hasShareLocal = false;
        ShareInfo shareInfoLocal = null;
        if (shareInfoLocalList != null && shareInfoLocalList.size() > 0) {
            Iterator<ShareInfo> iterator = shareInfoLocalList.iterator();
            while (iterator.hasNext()) {
                ShareInfo shareInfoTmp = iterator.next();
                if (shareId.equals(shareInfoTmp.getShareID()) && ownerId.equals(shareInfoTmp.getOwnerID())) {
                    hasShareLocal = true;
                    shareInfoLocal = shareInfoTmp;
                    iterator.remove();
                    break;
                }
            }
        }
        int shareType = shareInfoYun.getType();
        // For a type-1 share without a local match, shareReceiverLocal is null and no receiver
        // callbacks are sent.
        if (shareType == 1) {
            if (shareInfoYun != null && !TextUtils.isEmpty(shareInfoYun.getShareID())) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "compareMyShareReceiverList shareId:" + shareInfoYun.getShareID());
                }
                String myShareId = shareInfoYun.getShareID();
                List<ShareReceiver> shareReceiverYun = shareInfoYun.getReceiverList();
                List<ShareReceiver> shareReceiverLocal = shareInfoLocal != null ? shareInfoLocal.getReceiverList() : null;
                if (shareReceiverLocal != null) {
                    Iterator<ShareReceiver> iterator = shareReceiverLocal.iterator();
                    while (iterator.hasNext()) {
                        ShareReceiver shareReceiver = iterator.next();
                        // isReceiverSynced also sends a 7011 callback when a matched receiver's
                        // status went from 0 locally to 1 or 2 in the cloud.
                        if (isReceiverSynced(myShareId, shareInfoYun.getShareName(), shareReceiver, shareReceiverYun)) {
                            iterator.remove();
                        }
                    }
                }
                // receivers left here were removed from the share in the cloud
                if (shareReceiverLocal != null && shareReceiverLocal.size() > 0) {
                    for (ShareReceiver shareReceiverRemove : shareReceiverLocal) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("retCode", 0);
                        bundle.putString("albumId", myShareId);
                        bundle.putString("shareName", shareInfoYun.getShareName());
                        bundle.putString("shareAccount", shareReceiverRemove.getReceiverAcc());
                        CallbackSender.sendCallBackMsg(7014, bundle);
                    }
                }
            }
            needAsync = true;
        } else if (shareType == 2) {
            needAsync = checkReceiverStatus(context, shareInfoYun);
        } else if (shareType == 4) {
            needAsync = true;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "compareShareList shareId:" + shareId + ",shareName:" + shareInfoYun.getShareName() + ",shareType:" + shareType + ",local exist share:" + hasShareLocal + ",needAsync:" + needAsync);
        }
        if (!needAsync) {
            return null;
        }
        // This line runs only when needAsync is true, so shares that are stored are always marked
        // shown, which collectShareReceivers then requires.
        shareInfoYun.setShow(needAsync);
        ShareInfo shareInfoAdd = new ShareInfo();
        shareInfoAdd.setShareID(shareInfoYun.getShareID());
        shareInfoAdd.setOwnerID(shareInfoYun.getOwnerID());
        shareInfoAdd.setShareName(shareInfoYun.getShareName());
        shareInfoAdd.setOwnerAcc(shareInfoYun.getOwnerAcc());
        shareInfoAdd.setReceiverList(shareInfoYun.getReceiverList());
        shareInfoAdd.setResource(shareInfoYun.getResource());
        shareInfoAdd.setCountNum(shareInfoYun.getCountNum());
        shareInfoAdd.setCreateTime(shareInfoYun.getCreateTime());
        shareInfoAdd.setSource(shareInfoYun.getSource());
        // Versions come from the local row, or -1 when there is none or it holds -1.
        // verifyShareFiles therefore runs a full compare for new shares and keeps the incremental
        // path open for known ones.
        shareInfoAdd.setFlversion((shareInfoLocal == null || shareInfoLocal.getFlversion() == -1L) ? -1L : shareInfoLocal.getFlversion());
        shareInfoAdd.setIversion((shareInfoLocal == null || shareInfoLocal.getIversion() == -1) ? -1 : shareInfoLocal.getIversion());
        shareInfoAdd.setType(shareInfoYun.getType());
        shareInfoAdd.setPrivilege(shareInfoYun.getPrivilege());
        shareInfoAdd.setTotalSize(shareInfoYun.getTotalSize());
        shareInfoAdd.setShow(shareInfoYun.isShow());
        return shareInfoAdd;
    }

    /**
     * Adds receivers to the shared map keyed by receiver ID, later shares overwriting earlier
     * entries. First come cloud receivers with a non-empty account, then the owner and the current
     * user, both with status and privilege 0. An owner without an account who is the current user
     * gets the current account name. When owner and current user have the same ID, the second put
     * leaves the current-user record. Shares not marked shown leave the map unchanged.
     */
    private static HashMap<String, ShareReceiver> collectShareReceivers(Context context, ShareInfo shareInfoYun, HashMap<String, ShareReceiver> shareReceiverList) {
        if (!shareInfoYun.isShow()) {
            return shareReceiverList;
        }
        List<ShareReceiver> shareReceiverYun = shareInfoYun.getReceiverList();
        if (shareReceiverYun != null && shareReceiverYun.size() > 0) {
            for (int i = 0; i < shareReceiverYun.size(); i++) {
                ShareReceiver shareReceiver = shareReceiverYun.get(i);
                if (!TextUtils.isEmpty(shareReceiver.getReceiverAcc())) {
                    shareReceiverList.remove(shareReceiver.getReceiverID());
                    shareReceiverList.put(shareReceiver.getReceiverID(), shareReceiver);
                }
            }
        }
        // Account info is loaded once per share processed; an owner that is not the current user
        // keeps an empty account, which syncShareReceivers then resolves by lookup.
        String curUserId = AccountInfoStore.loadAccountInfo(context).getUserID();
        String curAccount = AccountInfoStore.loadAccountInfo(context).getAccountName();
        ShareReceiver shareReceiver2 = new ShareReceiver();
        shareReceiver2.setReceiverID(shareInfoYun.getOwnerID());
        String ownerAcc = shareInfoYun.getOwnerAcc();
        if (TextUtils.isEmpty(ownerAcc) && curUserId != null && curUserId.equals(shareInfoYun.getOwnerID())) {
            ownerAcc = curAccount;
        }
        shareReceiver2.setReceiverAcc(ownerAcc);
        shareReceiver2.setStatus(0);
        shareReceiver2.setPrivilege(0);
        shareReceiverList.put(shareInfoYun.getOwnerID(), shareReceiver2);
        ShareReceiver shareReceiverCurUser = new ShareReceiver();
        shareReceiverCurUser.setReceiverID(curUserId);
        shareReceiverCurUser.setReceiverAcc(curAccount);
        shareReceiverCurUser.setStatus(0);
        shareReceiverCurUser.setPrivilege(0);
        shareReceiverList.put(curUserId, shareReceiverCurUser);
        return shareReceiverList;
    }

    /**
     * For each album, clears its file cache and the tag file of every stored file, then removes
     * all file rows and album rows in two batch calls. The per-file loop must run first because it
     * reads the rows the batch deletes.
     */
    private static void deleteLocalAlbums(Context context, ArrayList<AlbumInfo> albumInfoLocalList) {
        if (albumInfoLocalList != null && albumInfoLocalList.size() > 0) {
            AlbumInfoOperator albumDao = new AlbumInfoOperator();
            FileInfoOperator fileInfoDao = new FileInfoOperator();
            for (int inc = 0; inc < albumInfoLocalList.size(); inc++) {
                AlbumInfo alInfo = albumInfoLocalList.get(inc);
                if (alInfo != null) {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "album local have,yun do not have,delete albumId:" + alInfo.getAlbumID() + ";albumName:" + alInfo.getAlbumName());
                    }
                    CloudAlbumUtils.deleteFileCache(context, alInfo.getAlbumID());
                    ArrayList<FileInfo> fileInfoList = fileInfoDao.queryByAlbum(alInfo.getAlbumID());
                    if (fileInfoList != null) {
                        for (FileInfo fileInfo : fileInfoList) {
                            CloudPhotoLogic.deleteTagFileByHash2(context, alInfo.getAlbumID(), fileInfo.getHash());
                        }
                    }
                }
            }
            fileInfoDao.deleteByAlbums(albumInfoLocalList);
            albumDao.deleteAll(albumInfoLocalList);
        }
    }

    /**
     * Removes shares the cloud no longer lists. Type-1 shares first send a 7014 callback per
     * stored receiver. Each share's cache and tag files are cleared, and upload tasks for its
     * files are cancelled unless their file status is 16. Upload records, share file rows and
     * share rows are then deleted in batches, in that order.
     */
    private static void deleteLocalShares(Context context, ArrayList<ShareInfo> shareInfoLocalList) {
        if (shareInfoLocalList != null && shareInfoLocalList.size() > 0) {
            ShareInfoOperator shareDao = new ShareInfoOperator();
            ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
            FileInfoOperator2 f2Dao = new FileInfoOperator2();
            for (int inc = 0; inc < shareInfoLocalList.size(); inc++) {
                ShareInfo alInfo = shareInfoLocalList.get(inc);
                if (alInfo != null) {
                    ShareReceiver shareReceiverInfo;
                    Bundle bundle;
                    if (alInfo.getType() == 1 && alInfo.getReceiverList() != null) {
                        Iterator<ShareReceiver> iterator = alInfo.getReceiverList().iterator();
                        while (iterator.hasNext()) {
                            shareReceiverInfo = iterator.next();
                            bundle = new Bundle();
                            bundle.putInt("retCode", 0);
                            bundle.putString("albumId", alInfo.getShareID());
                            bundle.putString("shareName", alInfo.getShareName());
                            bundle.putString("shareAccount", shareReceiverInfo.getReceiverAcc());
                            CallbackSender.sendCallBackMsg(7014, bundle);
                        }
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "myshare local have,yun do not have,shareId:" + alInfo.getShareID() + ";shareName:" + alInfo.getShareName());
                    }
                    CloudAlbumUtils.deleteFileCache(context, alInfo.getShareID());
                    ArrayList<FileInfo> shareFileList = shareFileDao.queryByShareId(alInfo.getShareID());
                    if (shareFileList != null) {
                        for (FileInfo fileInfo : shareFileList) {
                            CloudPhotoLogic.deleteTagFileByHash2(context, alInfo.getShareID(), fileInfo.getHash());
                        }
                    }
                    // Upload records come from a separate table read through FileInfoOperator2,
                    // queried before the batch delete below removes them.
                    ArrayList<FileInfo> fileInfoList = f2Dao.queryFileInfosByShareId(alInfo.getShareID());
                    if (fileInfoList != null) {
                        for (FileInfo fl : fileInfoList) {
                            if (fl.getFileStatus() != 16) {
                                UploadTaskManager.cancelTask(fl, true);
                            }
                        }
                    }
                }
            }
            f2Dao.deleteFileInfosByShareId(shareInfoLocalList);
            shareFileDao.deleteByShareIds(shareInfoLocalList);
            shareDao.deleteShareInfosByOwner(shareInfoLocalList);
        }
    }

    /**
     * Removes the local files no cloud page matched. For each file it clears the cache and tag
     * file under the share ID for shares or the album ID otherwise. It then deletes all the rows
     * in one batch. Null or empty input does nothing.
     */
    private static void deleteLocalFiles(Context context, ArrayList<FileInfo> fileInfoLocalList, boolean isShare) {
        if (fileInfoLocalList != null && fileInfoLocalList.size() > 0) {
            FileInfoOperator fileInfoDao = new FileInfoOperator();
            ShareFileInfoDao shareFileDao = new ShareFileInfoDao();
            for (int i = 0; i < fileInfoLocalList.size(); i++) {
                FileInfo fileInfo = fileInfoLocalList.get(i);
                if (fileInfo != null) {
                    String singleAlbumId;
                    if (isShare) {
                        singleAlbumId = fileInfo.getShareID();
                    } else {
                        singleAlbumId = fileInfo.getAlbumID();
                    }
                    CloudAlbumUtils.deleteLocalCache(context, singleAlbumId, fileInfo.getHash(), isShare);
                    CloudPhotoLogic.deleteTagFileByHash2(context, singleAlbumId, fileInfo.getHash());
                }
            }
            if (isShare) {
                shareFileDao.deleteByHashAndShareId(fileInfoLocalList);
            } else {
                fileInfoDao.deleteByHashes(fileInfoLocalList);
            }
        }
    }

    /**
     * Returns true when the local receiver's ID appears in the cloud list, stopping at the first
     * match; a null list or no match gives false. On a match it sends a 7011 callback with the
     * cloud status when the local status is 0 and the cloud status is 1 or 2. Example: local 0 and
     * cloud 2 send the callback, while local 1 and cloud 2 do not.
     */
    private static boolean isReceiverSynced(String shareId, String shareName, ShareReceiver shareReceiverLocal, List<ShareReceiver> shareReceiverYun) {
        boolean isReceiverSynced = false;
        if (shareReceiverYun != null) {
            for (int i = 0; i < shareReceiverYun.size(); i++) {
                ShareReceiver shareReceiverTemp = shareReceiverYun.get(i);
                if (shareReceiverTemp != null) {
                    int recYunStatus = shareReceiverTemp.getStatus();
                    if (shareReceiverLocal.getReceiverID().equals(shareReceiverTemp.getReceiverID())) {
                        isReceiverSynced = true;
                        if (CgLogger.isInfoLoggable()) {
                            CgLogger.logInfo(TAG, "myshare local and yun all have shareId:" + shareId + "==============;local shareReceiverDb account:" + shareReceiverLocal.getReceiverAcc() + ";status:" + shareReceiverLocal.getStatus() + "==============;yunlist receiverAcc:" + shareReceiverTemp.getReceiverAcc() + ";recYunStatus:" + recYunStatus);
                        }
                        if (shareReceiverLocal.getStatus() == 0 && (recYunStatus == 1 || recYunStatus == 2)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("retCode", 0);
                            bundle.putString("albumId", shareId);
                            bundle.putString("shareName", shareName);
                            bundle.putString("shareAccount", shareReceiverLocal.getReceiverAcc());
                            bundle.putInt("shareStatus", recYunStatus);
                            CallbackSender.sendCallBackMsg(7011, bundle);
                        }
                        return isReceiverSynced;
                    }
                }
            }
        }
        return isReceiverSynced;
    }

    /**
     * Decides whether a type-2 share is stored: true only when the current user's cloud entry has
     * status 1. A status-0 entry sends a 7012 callback with the owner's account and ID, and no
     * entry at all sends a 7015 callback. A missing share ID, receiver list or signed-in user
     * returns false without callbacks. With several entries for the user the last decides the
     * result. Example: statuses 0 then 1 send one 7012 and return true.
     */
    private static boolean checkReceiverStatus(Context context, ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getShareID() == null || shareInfo.getShareID().isEmpty() || shareInfo.getReceiverList() == null) {
            return false;
        }
        List<ShareReceiver> shareReceiverYun = shareInfo.getReceiverList();
        AccountInfo accountInfo = AccountInfoStore.loadAccountInfo(context);
        if (accountInfo == null || accountInfo.getUserID() == null || accountInfo.getUserID().isEmpty()) {
            return false;
        }
        boolean hasCurrentUser = false;
        boolean isCurrentUserStatus = false;
        for (int i = 0; i < shareReceiverYun.size(); i++) {
            ShareReceiver recYun = shareReceiverYun.get(i);
            if (recYun != null) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "myreceiveshare yun shareId:" + shareInfo.getShareID() + "============;yunlist receiverAcc:" + recYun.getReceiverAcc() + ";recYunStatus:" + recYun.getStatus());
                }
                int status = recYun.getStatus();
                // Only the signed-in user's own entry matters; other receivers are logged and
                // otherwise ignored.
                if (accountInfo.getUserID().equals(recYun.getReceiverID())) {
                    isCurrentUserStatus = status == 1;
                    if (status == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("retCode", 0);
                        bundle.putString("albumId", shareInfo.getShareID());
                        bundle.putString("shareName", shareInfo.getShareName());
                        bundle.putString("shareAccount", shareInfo.getOwnerAcc());
                        bundle.putString("shareUserId", shareInfo.getOwnerID());
                        CallbackSender.sendCallBackMsg(7012, bundle);
                    }
                    hasCurrentUser = true;
                }
            }
        }
        // current user is no longer a receiver of this share
        if (!hasCurrentUser) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("retCode", 0);
            bundle2.putString("albumId", shareInfo.getShareID());
            bundle2.putString("shareName", shareInfo.getShareName());
            bundle2.putString("shareAccount", shareInfo.getOwnerAcc());
            CallbackSender.sendCallBackMsg(7015, bundle2);
        }
        return isCurrentUserStatus;
    }

    /**
     * When SnsGroupManager reports support and IDs are given, an empty ID array returns an empty
     * list without a request. Otherwise the cloud group list is fetched, falling back to local
     * rows when it returns null. Without support or IDs, local rows are used: the single share, or
     * all type-4 shares. The local path may return null.
     */
    public static ArrayList<ShareInfo> getShareGroupList(Context context, String[] needSyncShareIds, String singleShareId) {
        ArrayList<ShareInfo> groupList;
        if (SnsGroupManager.getInstance().isSnsSupported(context) && needSyncShareIds != null) {
            if (needSyncShareIds.length == 0) {
                groupList = new ArrayList<>();
            } else {
                groupList = CloudApi.getGroupList(context, needSyncShareIds);
                if (groupList == null) {
                    groupList = getShareInfoList(singleShareId);
                }
            }
        } else {
            groupList = getShareInfoList(singleShareId);
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async albumYunInfo groupList:" + groupList);
        }
        return groupList;
    }

    /**
     * Returns a one-element list for a stored singleShareId, or null when that share is absent.
     * With no ID it returns all local type-4 shares as the DAO gives them.
     */
    private static ArrayList<ShareInfo> getShareInfoList(String singleShareId) {
        ShareInfoOperator shareDao = new ShareInfoOperator();
        ArrayList<ShareInfo> groupList = null;
        if (singleShareId != null) {
            ShareInfo shareInfo = shareDao.queryShareInfo(singleShareId);
            if (shareInfo != null) {
                groupList = new ArrayList<>();
                groupList.add(shareInfo);
            }
        } else {
            groupList = shareDao.queryShareInfosByType(String.valueOf(4));
        }
        return groupList;
    }

    /**
     * Compares the requested share IDs with the local set. That set is every type-4 share when
     * singleShareId is null, otherwise only that share, or an empty list when it is not stored.
     */
    public static boolean checkShareGroupChanged(String[] needSyncShareIds, String singleShareId) {
        ShareInfoOperator shareDao = new ShareInfoOperator();
        ArrayList<ShareInfo> localshareInfos = new ArrayList<>();
        if (singleShareId == null) {
            localshareInfos = shareDao.queryShareInfosByType(String.valueOf(4));
        } else {
            ShareInfo shareInfo = shareDao.queryShareInfo(singleShareId);
            if (shareInfo != null) {
                localshareInfos.add(shareInfo);
            }
        }
        return hasMismatchedShareIds(needSyncShareIds, localshareInfos);
    }

    /**
     * Null IDs give false, as there is nothing to compare. A null local list or a count difference
     * gives true. Otherwise the result is true as soon as one ID has no local share with the same
     * ID. Order does not matter: [b, a] against local shares a and b gives false, and [a, b]
     * against a and c gives true.
     */
    private static boolean hasMismatchedShareIds(String[] needSyncShareIds, ArrayList<ShareInfo> localshareInfos) {
        if (needSyncShareIds == null) {
            return false;
        }
        if (localshareInfos == null) {
            return true;
        }
        if (needSyncShareIds.length != localshareInfos.size()) {
            return true;
        }
        for (String shareId : needSyncShareIds) {
            boolean isSame = false;
            Iterator<ShareInfo> iterator = localshareInfos.iterator();
            while (iterator.hasNext()) {
                ShareInfo localshareInfo = iterator.next();
                if (localshareInfo != null && shareId != null && shareId.equals(localshareInfo.getShareID())) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                return true;
            }
        }
        return false;
    }
}
