/*
 * Keeps the local album and share tables in step with the cloud and returns Integer 0 on success
 * or 1 on failure. call() compares the stored file version with the cloud's. When they match and
 * the share groups are unchanged, it only runs local download work. Otherwise it fetches album and
 * share lists, hands them to CloudSyncHelper, verifies the files of each album and share, and
 * stores the new version only when every step succeeded. albumId narrows the run to one album or
 * share, and versionUpdatable, cleared when group IDs cannot be read, blocks the version write.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;
import android.text.TextUtils;

import com.android.internal.util.ArrayUtils;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.AppInfoOperator;
import com.huawei.android.cg.persistence.dao.FVersionInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.CloudSyncHelper;
import com.huawei.android.cg.upload.PhotoDownloadManager;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.AppInfo;
import com.huawei.android.cg.vo.FVersionInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class AlbumShareSyncCallable extends BaseCallable
{
    private static final String TAG = new StringBuilder(String.valueOf(AlbumShareSyncCallable.class.getSimpleName())).append("[v2.0.0]").toString();
    private String albumId;
    private Context context;
    /**
     * Keyed by creator ID and filled by saveShareReceivers. It is created once per instance and
     * never cleared, so a reused callable keeps the entries from earlier runs.
     */
    HashMap<String, ShareReceiver> receiverMap;
    /**
     * Chooses which share sources call() merges: 4 or 7 take group shares, and 0, 1, 2 or 7 query
     * the share API. With the default of 7, both sources are used.
     */
    private int shareType;
    /**
     * Once false, a successful sync still returns 1 and the file version is not written.
     */
    private boolean versionUpdatable;

    /**
     * Full-sync constructor: albumId stays null, so both albums and shares are synced and the
     * global file version can be stored.
     */
    public AlbumShareSyncCallable(Object callParam, Context context) {
        super(callParam);
        this.shareType = 7;
        this.versionUpdatable = true;
        this.receiverMap = new HashMap();
        this.shareType = 7;
        this.context = context;
    }

    /**
     * Scoped constructor: a non-null albumId limits the sync to that album or share, and the
     * global version is never written.
     */
    public AlbumShareSyncCallable(Object callParam, int shareType, Context context, String albumId) {
        super(callParam);
        this.shareType = 7;
        this.versionUpdatable = true;
        this.receiverMap = new HashMap();
        this.shareType = shareType;
        this.context = context;
        this.albumId = albumId;
    }

    @Override
    public Object call() {
        int result = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "async albumYunInfo start!albumIdAsync:" + this.albumId);
        }
        CloudApi cloudRequestOper = new CloudApi();
        FVersionInfoDao fVersionDao = new FVersionInfoDao();
        CloudSyncHelper localLogicOper = new CloudSyncHelper();
        boolean needSyncAlbumInfo = true;
        boolean needSyncShareInfo = true;
        // needSyncAlbumInfo is false only for a specific album that is not a default album. For
        // example, albumId null syncs both albums and shares, a default album syncs only albums,
        // and any other ID syncs only shares.
        if (!(this.albumId == null || isDefaultAlbum())) {
            needSyncAlbumInfo = false;
        }
        if (!(this.albumId == null || !isDefaultAlbum())) {
            needSyncShareInfo = false;
        }
        // fversion stays null when no row or no value exists. Later this makes the version write
        // an INSERT instead of an UPDATE.
        FVersionInfo fversionLocal = fVersionDao.queryLatestVersion();
        String fversion = null;
        if (!(fversionLocal == null || fversionLocal.getFversion() == null)) {
            fversion = fversionLocal.getFversion();
        }
        String currFversion = cloudRequestOper.getFileVersion(this.context);
        // Without the cloud version, nothing is compared or cleaned up and the call fails at once.
        if (currFversion == null) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "async albumYunInfo error!cloudRequestOper.getAlbumTotalVersionCloud error");
            }
            result = 1;
        } else {
            String[] shareGroupIds = SnsGroupManager.getInstance().getGroupIds(this.context);
            // Unreadable group IDs do not stop the sync, but the final branch then returns 1 and
            // leaves the version unchanged.
            if (shareGroupIds == null) {
                this.versionUpdatable = false;
            }
            // For a scoped run, the group list shrinks to the albumId alone when it is one of the
            // groups, or to an empty array when it is not.
            if (!(this.albumId == null || shareGroupIds == null)) {
                if (ArrayUtils.contains(shareGroupIds, this.albumId)) {
                    shareGroupIds = new String[]{this.albumId};
                } else {
                    shareGroupIds = new String[0];
                }
            }
            // Starts non-null so that, when album sync is skipped, the albumYunList != null check
            // below still passes.
            ArrayList<AlbumInfo> albumYunList = new ArrayList();
            ArrayList<ShareInfo> shareYunList = null;
            // Fast path: the versions match and the groups are unchanged, so only local downloads
            // run and the result stays 0.
            if (currFversion.equals(fversion) && !CloudSyncHelper.checkShareGroupChanged(shareGroupIds, this.albumId)) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "async albumYunInfo stop!local fversion equals yun fversion!");
                }
                cleanUpLocalData(needSyncAlbumInfo, needSyncShareInfo);
            } else {
                ArrayList<ShareInfo> shareGroupYunList = CloudSyncHelper.getShareGroupList(this.context, shareGroupIds, this.albumId);
                if (needSyncAlbumInfo) {
                    albumYunList = CloudApi.queryAlbumList(this.context, this.albumId);
                    // A failed album query leaves albumYunList null. That makes bOK2 false below,
                    // so the call returns 1 after the share step.
                    if (albumYunList == null) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logError(TAG, "async albumYunInfo error!cloudRequestOper.getAlbumCloudList error");
                        }
                        albumYunList = null;
                    } else {
                        CloudSyncHelper.syncAlbumYunInfo(this.context, albumYunList, this.albumId);
                    }
                }
                ArrayList<ShareInfo> shareApiYunList = new ArrayList();
                boolean bOK = true;
                if (needSyncShareInfo) {
                    boolean flush = false;
                    // Example: shareType 7 merges the group list with the API list of type 0,
                    // while shareType 4 merges only the group list.
                    if ((this.shareType == 4 || this.shareType == 7) && shareGroupYunList != null) {
                        shareApiYunList.addAll(shareGroupYunList);
                        flush = true;
                    }
                    if (this.shareType == 0 || this.shareType == 1 || this.shareType == 2 || this.shareType == 7) {
                        int shareApiType = this.shareType;
                        if (this.shareType == 7) {
                            shareApiType = 0;
                        }
                        shareYunList = CloudApi.getShareCloudList2(this.context, shareApiType, this.albumId);
                        // An API failure clears bOK, which skips syncShareYunInfo even if group
                        // shares were collected and later fails the call.
                        if (shareYunList == null) {
                            bOK = false;
                        } else {
                            shareApiYunList.addAll(shareYunList);
                            flush = true;
                        }
                    }
                    // flush stays false when no source produced a list, so nothing is synced in
                    // that case.
                    if (bOK && flush) {
                        CloudSyncHelper.syncShareYunInfo(this.context, this.shareType, shareApiYunList, this.albumId);
                    }
                }
                boolean bOK2 = false;
                if (albumYunList != null && bOK) {
                    int albumResult = checkAlbumVersions(needSyncAlbumInfo, albumYunList);
                    // checkShareVersions sorts and reorders shareApiYunList in place and may save
                    // share receivers.
                    int shareResult = checkShareVersions(needSyncShareInfo, shareApiYunList);
                    // Success needs the album list, the share API result and both verifications;
                    // either check returning 1 fails the call.
                    bOK2 = 1 != albumResult && 1 != shareResult;
                }
                if (!bOK2) {
                    result = 1;
                } else if (this.versionUpdatable) {
                    // The version is persisted only on a full sync, so a scoped run never marks
                    // the whole data set as current.
                    if (this.albumId == null) {
                        FVersionInfoDao fVersionInfoDao = new FVersionInfoDao();
                        FVersionInfo fversionInfo = new FVersionInfo();
                        fversionInfo.setFversion(currFversion);
                        if (fversion == null) {
                            fVersionInfoDao.execSql("INSERT OR IGNORE INTO  fversioninfo(fversion) VALUES(?)", new String[]{fversionInfo.getFversion()});
                        } else {
                            fVersionInfoDao.execSql("UPDATE fversioninfo SET fversion= ? ", new String[]{fversionInfo.getFversion()});
                        }
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "async albumYunInfo finish,fversionLocal:" + fversion + ";current yun fversion:" + currFversion);
                    }
                    cleanUpLocalData(needSyncAlbumInfo, needSyncShareInfo);
                    result = 0;
                } else {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logError(TAG, "async albumYunInfo finish, async error, not update Fversion!");
                    }
                    cleanUpLocalData(needSyncAlbumInfo, needSyncShareInfo);
                    result = 1;
                }
            }
        }
        return Integer.valueOf(result);
    }

    /**
     * Default albums are recognised only by these two fixed IDs; the cleanup step also matches
     * their shared prefix.
     */
    private boolean isDefaultAlbum() {
        return "default-album-1".equals(this.albumId) || "default-album-2".equals(this.albumId);
    }

    /**
     * Returns 1 at the first album whose verifyAlbumFiles returns 1, skipping null entries. It
     * returns 0 when sync is off, the list is null or every album passes.
     */
    private int checkAlbumVersions(boolean needSync, ArrayList<AlbumInfo> albumYunList) {
        if (needSync && albumYunList != null) {
            CloudSyncHelper localLogicOper = new CloudSyncHelper();
            int i = 0;
            while (i < albumYunList.size()) {
                AlbumInfo albumInfoApi = albumYunList.get(i);
                if (albumInfoApi == null || 1 != localLogicOper.verifyAlbumFiles(this.context, albumInfoApi)) {
                    i++;
                } else if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "async albumYunInfo error!compareVersionAndFileList error");
                    return 1;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    private int checkShareVersions(boolean needSync, ArrayList<ShareInfo> shareYunList) {
        if (!needSync || shareYunList == null) {
            return 0;
        }
        // The list is sorted by the share comparator first; shares of local app albums are then
        // pulled to the front.
        Collections.sort(shareYunList, CloudAlbumUtils.getShareInfoComparator());
        Context context = this.context;
        AppInfoOperator appInfoOperator = new AppInfoOperator();
        ArrayList<AppInfo> allAppInfos = appInfoOperator.queryAll();
        if (allAppInfos != null) {
            String userId = AccountInfoStore.loadAccountInfo(context).getUserID();
            // Shares that belong to local app albums are moved to the front of the list
            int i = allAppInfos.size() - 1;
            // The app list is walked backwards and each match is inserted at index 0, so the front
            // keeps the forward order of the app list. Example: apps A then B give [A's share, B's
            // share, ...].
            while (i >= 0) {
                AppInfo appInfo = allAppInfos.get(i);
                if (appInfo == null || appInfo.getAlbumId() == null) {
                    i--;
                } else {
                    // The expected share ID is the app's album ID, a hyphen and the current user
                    // ID. Only the first share with that ID is moved.
                    String shareId = new StringBuilder(String.valueOf(appInfo.getAlbumId())).append("-").append(userId).toString();
                    Iterator<ShareInfo> it = shareYunList.iterator();
                    while (it.hasNext()) {
                        ShareInfo shareInfo = it.next();
                        if (shareId.equals(shareInfo.getShareID())) {
                            // The share is removed through the iterator before it is re-added, and
                            // the loop breaks at once because the add changes the list under the
                            // iterator.
                            it.remove();
                            shareYunList.add(0, shareInfo);
                            break;
                        }
                    }
                    i--;
                }
            }
        }
        CloudSyncHelper localLogicOper = new CloudSyncHelper();
        Iterator it2 = shareYunList.iterator();
        while (it2.hasNext()) {
            ShareInfo shareInfoApi = (ShareInfo) it2.next();
            // Only shares with isShow true are verified. The first failure returns 1 and skips
            // saving receivers.
            if (shareInfoApi != null && shareInfoApi.isShow() && 1 == localLogicOper.verifyShareFiles(this.context, shareInfoApi)) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "async shareYunInfo error!compareVersionAndShareFile error");
                }
                return 1;
            }
        }
        saveShareReceivers();
        return 0;
    }

    /**
     * Builds one receiver per creator ID from the local share files, with privilege 0 and an empty
     * account when none is stored, then passes the whole map to CloudSyncHelper.
     */
    private void saveShareReceivers() {
        ShareFileInfoDao dbOper = new ShareFileInfoDao();
        ArrayList<FileInfo> fileInfoLocalList = dbOper.queryAll();
        if (fileInfoLocalList != null) {
            Iterator it = fileInfoLocalList.iterator();
            while (it.hasNext()) {
                FileInfo fileInfo = (FileInfo) it.next();
                if (!(fileInfo == null || TextUtils.isEmpty(fileInfo.getCreaterId()))) {
                    ShareReceiver shareReceiver = new ShareReceiver();
                    shareReceiver.setReceiverID(fileInfo.getCreaterId());
                    shareReceiver.setShareID(fileInfo.getShareID());
                    shareReceiver.setReceiverAcc(TextUtils.isEmpty(fileInfo.getCreaterAccount()) ? "" : fileInfo.getCreaterAccount());
                    shareReceiver.setPrivilege(0);
                    ShareReceiver srhm;
                    // The first entry for a creator is kept unless its account is empty, in which
                    // case a later file replaces it. Example: accounts "", "a", "b" for one
                    // creator leave "a".
                    if (this.receiverMap.get(fileInfo.getCreaterId()) == null) {
                        this.receiverMap.put(fileInfo.getCreaterId(), shareReceiver);
                    } else {
                        srhm = this.receiverMap.get(fileInfo.getCreaterId());
                        if (srhm == null || TextUtils.isEmpty(srhm.getReceiverAcc())) {
                            this.receiverMap.remove(fileInfo.getCreaterId());
                            this.receiverMap.put(fileInfo.getCreaterId(), shareReceiver);
                        }
                    }
                }
            }
            // Runs whenever the query returned a list, even an empty one, and sends entries
            // accumulated from earlier calls too.
            CloudSyncHelper.syncShareReceivers(this.context, this.receiverMap);
        }
    }

    /**
     * A full sync (albumId null) retries and downloads thumbnails and then fetches covers for
     * every local album and share, ignoring both flags. A scoped sync downloads the files of that
     * one album or share.
     */
    private void cleanUpLocalData(boolean needSyncAlbumInfo, boolean needSyncShareInfo) {
        PhotoDownloadManager photoDownloadMgr = new PhotoDownloadManager(this.context);
        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        FileInfoOperator fileInfoOperator = new FileInfoOperator();
        if (this.albumId == null) {
            photoDownloadMgr.retryThumbDownloads();
            photoDownloadMgr.downloadAllThumbs();
            AlbumInfoOperator albumInfoDao = new AlbumInfoOperator();
            ShareInfoOperator shareInfoDao = new ShareInfoOperator();
            CloudSyncHelper localLogicOper = new CloudSyncHelper();
            ArrayList<AlbumInfo> albumList = albumInfoDao.queryAll();
            if (albumList != null) {
                Iterator it = albumList.iterator();
                while (it.hasNext()) {
                    AlbumInfo albumInfo = (AlbumInfo) it.next();
                    if (albumInfo != null) {
                        // The last argument is false for album covers and true for share covers,
                        // matching the ID passed.
                        CloudSyncHelper.downloadPhotoCover(this.context, albumInfo.getAlbumID(), false);
                    }
                }
            }
            ArrayList<ShareInfo> shareList = shareInfoDao.queryAllShareInfos();
            if (shareList != null) {
                Iterator it2 = shareList.iterator();
                while (it2.hasNext()) {
                    ShareInfo shareInfo = (ShareInfo) it2.next();
                    if (shareInfo != null) {
                        CloudSyncHelper.downloadPhotoCover(this.context, shareInfo.getShareID(), true);
                    }
                }
                return;
            }
            return;
        }
        ArrayList fileLocalListSync;
        if (needSyncAlbumInfo) {
            fileLocalListSync = fileInfoOperator.queryByAlbum(this.albumId);
            if (fileLocalListSync != null) {
                // Files are sorted in place by size before being handed to the download manager.
                Collections.sort(fileLocalListSync, CloudAlbumUtils.getFileSizeComparator());
                photoDownloadMgr.downloadFilesWithOptions(fileLocalListSync, 2, true, false, false, true);
            }
        }
        if (needSyncShareInfo) {
            fileLocalListSync = shareFileInfoDao.queryByShareId(this.albumId);
            if (fileLocalListSync != null) {
                // Shares under the default-album prefix are ordered by size, and all others by
                // time. The download options differ from the album case only in the fifth
                // argument.
                if (this.albumId.startsWith("default-album-")) {
                    Collections.sort(fileLocalListSync, CloudAlbumUtils.getFileSizeComparator());
                } else {
                    Collections.sort(fileLocalListSync, CloudAlbumUtils.getFileTimeComparator());
                }
                photoDownloadMgr.downloadFilesWithOptions(fileLocalListSync, 2, true, false, true, true);
            }
        }
    }
}
