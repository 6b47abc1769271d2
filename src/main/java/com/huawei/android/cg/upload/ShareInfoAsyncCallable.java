/*
 * Reconciles the local share database with the cloud's list of albums the user owns and albums
 * shared with the user, then brings each share's file list up to date and queues thumbnail
 * downloads. call() first reads the cloud fversion and the share list, then runs one pass for
 * owned shares (type 1) and one for received shares (type 2), sorting each cloud entry into
 * insert, compare or receiver update, and deleting local shares the cloud no longer returns
 * together with their cache folders. verifyCompareAllFile pages through a share's full file list
 * and verifyCompareIncFile pages through changes since the stored flversion; both write
 * ShareFileTable rows and version columns in ShareInfoTable. Afterwards the cloud fversion is
 * stored and photo downloads start, for all shares or for the one shareId. Outcomes are reported
 * through CallbackHelper under numeric codes.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.SharePhotoDownloader;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.database.FVersionDao;
import com.huawei.android.cg.database.ShareFileTable;
import com.huawei.android.cg.database.ShareInfoTable;
import com.huawei.android.cg.database.ShareReceiverTable;
import com.huawei.android.cg.share.AlbumShareQuery;
import com.huawei.android.cg.share.FileIncrementalQueryRequest;
import com.huawei.android.cg.share.FileQueryRequest;
import com.huawei.android.cg.share.FileVersionRequest;
import com.huawei.android.cg.share.NicknameQueryAgent;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.FVersionInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task that runs one full share sync per call(); it keeps only its constructor arguments as
 * state and builds its database tables and request objects fresh on each run.
 */
public class ShareInfoAsyncCallable extends AbsCloudTask {
    /**
     * Prefix for every log line this class writes.
     */
    private static final String TAG = (ShareInfoAsyncCallable.class.getSimpleName() + "[v1.3.0]");
    /**
     * Fixed album kind passed to every AlbumShareQuery built here.
     */
    private String albumType = "album";
    private Context context;
    /**
     * When null, the sync covers every share; when set, both the local candidates and the final
     * download step are narrowed to this one share.
     */
    private String shareId;
    /**
     * Selects which passes run: 2 skips the owned-share pass, 1 skips the received-share pass, and
     * the default 0 runs both.
     */
    private int shareType = 0;

    /**
     * Leaves shareId null and shareType 0, so a call() syncs all shares of both kinds.
     */
    public ShareInfoAsyncCallable(Object taskKey, Context context) {
        super(taskKey);
        this.context = context;
    }

    /**
     * Narrows the sync to one share and, through shareType, to one or both passes.
     */
    public ShareInfoAsyncCallable(Object taskKey, int shareType, Context context, String shareId) {
        super(taskKey);
        this.shareType = shareType;
        this.context = context;
        this.shareId = shareId;
    }

    /**
     * Returns Integer 1 when the share query answers code 401 and Integer 0 when the sync runs to
     * the end; a failed fversion or share-list request is logged and rethrown, and JSON errors in
     * later steps also leave call() by exception, possibly after some database writes.
     */
    @Override
    public Object call() throws JSONException {
        // The stored fversion is read before any network call; at the end it decides whether the
        // new cloud fversion is inserted or updated.
        FVersionDao fVersionDao = new FVersionDao();
        FVersionInfo fVersionInfo = fVersionDao.queryVersion();
        // Settings supply the thumbnail and LCD cache roots used when deleting folders of vanished
        // shares.
        SettingsProp instanceSP = SettingsUtil.loadSettings(this.context);
        ShareInfoTable shareDataTable = new ShareInfoTable();
        ShareFileTable shareFileDB = new ShareFileTable();
        FileVersionRequest fileFversionRequest = new FileVersionRequest(this.context);
        String currentYunFversion = null;
        String fversionResponse;
        JSONObject fversionJson;
        // Only a code of 0 with an "fversion" key sets currentYunFversion; any other answer leaves
        // it null, which skips the fversion write at the end but not the share sync.
        try {
            fversionResponse = fileFversionRequest.sendRequest();
            fversionJson = new JSONObject(fversionResponse);
            if (fversionJson.getInt("code") == 0) {
                if (fversionJson.has("fversion")) {
                    currentYunFversion = fversionJson.getString("fversion");
                }
            }
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "query fversion error!", e);
            }
            throw e;
        }
        // The account's user id is matched against receiverId entries to find the current user
        // inside received shares.
        AccountInfo accountInfo = AccountInfoUtil.getAccountInfo(this.context);
        AlbumShareQuery shareQuery;
        // With a shareId the server is asked about that share alone, so the cloud lists hold at
        // most that share.
        if (this.shareId == null) {
            shareQuery = new AlbumShareQuery(this.albumType, this.shareType, this.context);
        } else {
            shareQuery = new AlbumShareQuery(this.albumType, this.shareType, this.context, this.shareId);
        }
        String serverResponse;
        JSONObject serviceJson;
        JSONArray myShareYunList = null;
        JSONArray myRecShareYunList = null;
        // Code 401 triggers notifyTaskStart and returns 1 before any database change; any other
        // non-zero code leaves both cloud arrays null, so both passes are skipped while the
        // fversion write and downloads still run.
        try {
            serverResponse = shareQuery.sendRequest();
            serviceJson = new JSONObject(serverResponse);
            int code = serviceJson.getInt("code");
            if (code == 401) {
                UploadStatusNotifier.notifyTaskStart();
                return Integer.valueOf(1);
            } else if (code == 0) {
                if (serviceJson.has("ownShareList")) {
                    myShareYunList = serviceJson.getJSONArray("ownShareList");
                }
                if (serviceJson.has("recShareList")) {
                    myRecShareYunList = serviceJson.getJSONArray("recShareList");
                }
            }
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "queryShareYunList error!", e);
            }
            throw e;
        }
        // shareInfoList gathers shares of either type that were just inserted, carrying cloud
        // versions and receivers; their receivers and files are handled after both passes.
        // needUpdateShareInfoList gathers owned shares already known locally whose receiver lists
        // are replaced at the end.
        ArrayList<ShareInfo> shareInfoList = new ArrayList();
        ArrayList<ShareInfo> needUpdateShareInfoList = new ArrayList();
        // Snapshot of every stored receiver; new receivers are appended during the final loop so a
        // receiver id met twice in one run is queued for insert only once.
        ShareReceiverTable shareReceiverTableDB = new ShareReceiverTable();
        ArrayList<ShareReceiver> shareReceiverDb = shareReceiverTableDB.queryAll();
        ArrayList<ShareReceiver> insertShareReceiverList = new ArrayList();
        int i;
        JSONObject shareObj;
        String recYunShareId;
        String recYunOwnerId;
        int j;
        ArrayList<ShareReceiver> newComperList;
        ShareReceiver shareReceiver;
        ShareReceiver newShareReceiver;
        // The owned-share pass needs a non-empty cloud list and a shareType other than 2.
        if (!(myShareYunList == null || myShareYunList.length() <= 0 || this.shareType == 2)) {
            ArrayList<ShareInfo> compareFileList = new ArrayList();
            ArrayList<ShareInfo> insertShareList = new ArrayList();
            ArrayList<ShareInfo> shareInfoDbList;
            // Local candidates are all type 1 shares, or the single shareId row when it is type 1;
            // rows matched by a cloud entry are removed from this list, and whatever is left after
            // the loop is deleted as gone from the cloud.
            if (this.shareId == null) {
                shareInfoDbList = shareDataTable.queryByType(String.valueOf(1));
            } else {
                ShareInfo shareInfoDb = shareDataTable.queryByShareId(this.shareId);
                if (shareInfoDb == null || shareInfoDb.getType() != 1) {
                    shareInfoDbList = null;
                } else {
                    shareInfoDbList = new ArrayList();
                    shareInfoDbList.add(shareInfoDb);
                }
            }
            i = 0;
            // Each cloud entry becomes compareShareInfo, which carries the cloud flversion and
            // iversion, or -1 for either one the entry lacks.
            while (i < myShareYunList.length()) {
                shareObj = (JSONObject) myShareYunList.get(i);
                recYunShareId = shareObj.getString("shareId");
                recYunOwnerId = shareObj.getString("ownerId");
                ShareInfo compareShareInfo = new ShareInfo();
                compareShareInfo.setShareID(recYunShareId);
                compareShareInfo.setOwnerID(recYunOwnerId);
                compareShareInfo.setShareName(shareObj.getString("shareName"));
                compareShareInfo.setOwnerAcc(shareObj.getString("ownerAcc"));
                if (shareObj.has("flversion")) {
                    compareShareInfo.setFlversion(shareObj.getLong("flversion"));
                } else {
                    compareShareInfo.setFlversion(-1);
                }
                if (shareObj.has("iversion")) {
                    compareShareInfo.setIversion(shareObj.getInt("iversion"));
                } else {
                    compareShareInfo.setIversion(-1);
                }
                boolean existInShareInfo = false;
                // Local rows are matched by shareId; a match is removed from shareInfoDbList so
                // the deletion step at the end of the pass skips it.
                if (shareInfoDbList != null && shareInfoDbList.size() > 0) {
                    Iterator<ShareInfo> iterator = shareInfoDbList.iterator();
                    while (iterator.hasNext()) {
                        ShareInfo shareInfoDb2 = iterator.next();
                        if (shareInfoDb2.getShareID().equals(recYunShareId)) {
                            existInShareInfo = true;
                            iterator.remove();
                            // Local receivers of the matched share; each one found in the cloud
                            // list by account is removed, so the list ends up holding only
                            // receivers the cloud no longer has.
                            List<ShareReceiver> myShareYunReceiverList = shareInfoDb2.getReceiverList();
                            // getJSONArray throws when "receiverList" is absent, and that
                            // JSONException leaves call().
                            JSONArray myShareYunReceiverArray = shareObj.getJSONArray("receiverList");
                            if (!myShareYunReceiverList.isEmpty() && myShareYunReceiverList.size() > 0) {
                                Iterator<ShareReceiver> receiverIterator = myShareYunReceiverList.iterator();
                                while (receiverIterator.hasNext()) {
                                    ShareReceiver shareReceiverDbInfo2 = receiverIterator.next();
                                    if (myShareYunReceiverArray != null && myShareYunReceiverArray.length() > 0) {
                                        for (j = 0; j < myShareYunReceiverArray.length(); j++) {
                                            JSONObject myShareYunReceiverObj = (JSONObject) myShareYunReceiverArray.get(j);
                                            int pushStatus = myShareYunReceiverObj.getInt("status");
                                            String receiverAccount = myShareYunReceiverObj.getString("receiverAcc");
                                            // Receivers are compared by account string, not by
                                            // receiver id.
                                            if (shareReceiverDbInfo2.getReceiverAcc().equals(receiverAccount)) {
                                                receiverIterator.remove();
                                                if (shareReceiverDbInfo2.getStatus() == 2 || shareReceiverDbInfo2.getStatus() == 1) {
                                                    shareReceiverDbInfo2.getStatus();
                                                }
                                                // Only a receiver stored with status 0 is checked
                                                // for a change: when the cloud now reports status 1
                                                // or 2 for that account, callback 7011 carries the
                                                // share id, name, account and new status; for
                                                // example local 0 and cloud 2 send shareStatus 2.
                                                if (shareReceiverDbInfo2.getStatus() == 0) {
                                                    if (Logger.isInfoEnabled()) {
                                                        Logger.info(TAG, "myshare local and yun all have shareId:" + recYunShareId + "========;local shareReceiverDb account:" + shareReceiverDbInfo2.getReceiverAcc() + ";status:" + shareReceiverDbInfo2.getStatus() + "==============;yunlist receiverAcc:" + myShareYunReceiverObj.getString("receiverAcc") + ";recYunStatus:" + pushStatus);
                                                    }
                                                    if (pushStatus == 1 || pushStatus == 2) {
                                                        Bundle statusBundle = new Bundle();
                                                        statusBundle.putInt("retCode", 0);
                                                        statusBundle.putString("albumId", recYunShareId);
                                                        statusBundle.putString("shareName", shareObj.getString("shareName"));
                                                        statusBundle.putString("shareAccount", myShareYunReceiverObj.getString("receiverAcc"));
                                                        statusBundle.putInt("shareStatus", pushStatus);
                                                        CallbackHelper.sendCallback(7011, statusBundle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // receivers left here are known locally but no longer in the cloud list
                                if (myShareYunReceiverList != null && myShareYunReceiverList.size() > 0) {
                                    // Callback 7014 is sent once per leftover receiver, naming the
                                    // share and that receiver's account.
                                    for (ShareReceiver shareReceiverDbInfo3 : myShareYunReceiverList) {
                                        Bundle shareReceiverDKCallbackInfo = new Bundle();
                                        shareReceiverDKCallbackInfo.putInt("retCode", 0);
                                        shareReceiverDKCallbackInfo.putString("albumId", recYunShareId);
                                        shareReceiverDKCallbackInfo.putString("shareName", shareObj.getString("shareName"));
                                        shareReceiverDKCallbackInfo.putString("shareAccount", shareReceiverDbInfo3.getReceiverAcc());
                                        CallbackHelper.sendCallback(7014, shareReceiverDKCallbackInfo);
                                    }
                                }
                            }
                            // The stored receiver list is replaced with one rebuilt entirely from
                            // the cloud array; only owner id, share id and receivers are set on
                            // the holder, and the write happens after both passes.
                            ArrayList<ShareReceiver> changeReceiverList = new ArrayList();
                            if (myShareYunReceiverArray != null && myShareYunReceiverArray.length() > 0) {
                                for (j = 0; j < myShareYunReceiverArray.length(); j++) {
                                    JSONObject myShareYunApplyObj = (JSONObject) myShareYunReceiverArray.get(j);
                                    ShareReceiver changeReceiver = new ShareReceiver();
                                    changeReceiver.setReceiverID(myShareYunApplyObj.getString("receiverId"));
                                    changeReceiver.setReceiverAcc(myShareYunApplyObj.getString("receiverAcc"));
                                    changeReceiver.setStatus(myShareYunApplyObj.getInt("status"));
                                    changeReceiver.setPrivilege(myShareYunApplyObj.getInt("privilege"));
                                    changeReceiver.setShareID(recYunShareId);
                                    changeReceiverList.add(changeReceiver);
                                }
                            }
                            ShareInfo changeReceiverListInfo = new ShareInfo();
                            changeReceiverListInfo.setOwnerID(recYunOwnerId);
                            changeReceiverListInfo.setShareID(recYunShareId);
                            changeReceiverListInfo.setReceiverList(changeReceiverList);
                            needUpdateShareInfoList.add(changeReceiverListInfo);
                            // Stops at the first local row with this shareId, so a later duplicate
                            // row would stay in shareInfoDbList and be deleted.
                            break;
                        }
                    }
                }
                // A cloud share with no local row is built as a new type 1 row; its count is the
                // number of cloud receivers, and "resource" is required, so a missing key throws.
                if (!existInShareInfo) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setShareID(recYunShareId);
                    shareInfo.setOwnerID(recYunOwnerId);
                    shareInfo.setShareName(shareObj.getString("shareName"));
                    shareInfo.setOwnerAcc(shareObj.getString("ownerAcc"));
                    JSONArray myShareYunReceiverArray2 = shareObj.getJSONArray("receiverList");
                    List<ShareReceiver> newYunReceiver = new ArrayList();
                    if (myShareYunReceiverArray2 != null && myShareYunReceiverArray2.length() > 0) {
                        for (j = 0; j < myShareYunReceiverArray2.length(); j++) {
                            JSONObject myShareYunReceiverObj2 = (JSONObject) myShareYunReceiverArray2.get(j);
                            newShareReceiver = new ShareReceiver();
                            newShareReceiver.setReceiverID(myShareYunReceiverObj2.getString("receiverId"));
                            newShareReceiver.setReceiverAcc(myShareYunReceiverObj2.getString("receiverAcc"));
                            newShareReceiver.setStatus(myShareYunReceiverObj2.getInt("status"));
                            newShareReceiver.setPrivilege(myShareYunReceiverObj2.getInt("privilege"));
                            newShareReceiver.setShareID(recYunShareId);
                            newYunReceiver.add(newShareReceiver);
                        }
                    }
                    shareInfo.setReceiverList(newYunReceiver);
                    shareInfo.setType(1);
                    shareInfo.setCountNum(newYunReceiver.size());
                    shareInfo.setResource(shareObj.getString("resource"));
                    // A present but empty "localThumbPath" array is stored as null, the same as an
                    // absent key.
                    if (shareObj.has("localThumbPath")) {
                        JSONArray myShareYunLocalThumbPathArray = shareObj.getJSONArray("localThumbPath");
                        if (myShareYunLocalThumbPathArray == null || myShareYunLocalThumbPathArray.length() <= 0) {
                            shareInfo.setLocalThumbPath(null);
                        } else {
                            ArrayList<String> localThumbPathArrayList = new ArrayList();
                            for (int localThumbPathIndex = 0; localThumbPathIndex < myShareYunLocalThumbPathArray.length(); localThumbPathIndex++) {
                                localThumbPathArrayList.add(myShareYunLocalThumbPathArray.getString(localThumbPathIndex));
                            }
                            shareInfo.setLocalThumbPath(localThumbPathArrayList);
                        }
                    } else {
                        shareInfo.setLocalThumbPath(null);
                    }
                    // Missing createTime falls back to the current time and missing source to the
                    // device model.
                    if (shareObj.has("createTime")) {
                        shareInfo.setCreateTime(shareObj.getLong("createTime"));
                    } else {
                        shareInfo.setCreateTime(System.currentTimeMillis());
                    }
                    if (shareObj.has("source")) {
                        shareInfo.setSource(shareObj.getString("source"));
                    } else {
                        shareInfo.setSource(Build.MODEL);
                    }
                    // The new row gets versions of -1, so when the final loop looks it up it takes
                    // the full-compare branch; compareShareInfo keeps the cloud versions, which
                    // verifyCompareAllFile then writes into the row.
                    shareInfo.setFlversion(-1);
                    shareInfo.setIversion(-1);
                    insertShareList.add(shareInfo);
                    // compareShareInfo shares the receiver list of the inserted row, so the final
                    // loop can find receivers missing from the receiver table.
                    compareShareInfo.setReceiverList(newYunReceiver);
                    shareInfoList.add(compareShareInfo);
                } else {
                    // Shares already known locally only get their file lists compared against the
                    // cloud versions.
                    compareFileList.add(compareShareInfo);
                }
                i++;
            }
            // New rows are written in one batch and callback 7009 fires once with an empty
            // directoryPath.
            if (insertShareList.size() > 0) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "my share yun have,local do not have,insert into shareinfo table ,insertMyShareList size:" + insertShareList.size());
                }
                shareDataTable.insertShareInfos(insertShareList);
                Bundle param = new Bundle();
                param.putString("directoryPath", "");
                CallbackHelper.sendCallback(7009, param);
            }
            // Each share is re-read from the table: a missing row or a stored -1 in either version
            // forces a full compare, a different iversion also forces a full compare, a different
            // flversion alone runs the incremental compare, and equal versions do nothing.
            // Example: stored iversion 3 and flversion 10 against cloud 3 and 12 runs
            // verifyCompareIncFile from 10.
            if (compareFileList.size() > 0) {
                for (ShareInfo shareInfoYunTemp : compareFileList) {
                    ShareInfo shareInfoDBCompare = shareDataTable.queryByShareId(shareInfoYunTemp.getShareID());
                    if (shareInfoDBCompare == null || shareInfoDBCompare.getIversion() == -1 || shareInfoDBCompare.getFlversion() == -1) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo is null,verifyCompareALLFile!shareId:" + shareInfoYunTemp.getShareID());
                        }
                        verifyCompareAllFile(shareInfoYunTemp);
                    } else if (shareInfoYunTemp.getIversion() != shareInfoDBCompare.getIversion()) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo iversion not equal,verifyCompareALLFile!shareId:" + shareInfoYunTemp.getShareID());
                        }
                        verifyCompareAllFile(shareInfoYunTemp);
                    } else if (shareInfoYunTemp.getFlversion() != shareInfoDBCompare.getFlversion()) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo flversion not equal,verifyCompareIncFile!shareId:" + shareInfoYunTemp.getShareID());
                        }
                        verifyCompareIncFile(shareInfoYunTemp);
                    }
                }
            }
            // Rows still in shareInfoDbList had no cloud match: their thumbnail and LCD folders
            // are removed, then their file rows, then their share rows, and callback 7009 fires
            // once for the whole batch.
            if (shareInfoDbList != null && shareInfoDbList.size() > 0) {
                for (i = 0; i < shareInfoDbList.size(); i++) {
                    ShareInfo shareInfo2 = shareInfoDbList.get(i);
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "myshare local have,yun do not have,shareId:" + shareInfo2.getShareID() + ";shareName:" + shareInfo2.getShareName());
                    }
                    // The folder is cacheRoot/shareId and is removed only when isInsideFolder
                    // confirms it lies strictly under that root; an empty shareId resolves to the
                    // root itself and is skipped.
                    String thumbDir2 = instanceSP.getThumb_cache_path() + "/" + shareInfo2.getShareID();
                    if (isInsideFolder(instanceSP.getThumb_cache_path(), thumbDir2)) {
                        FileUtil.deleteDirectory(thumbDir2);
                    }
                    String lcdDir2 = instanceSP.getLcd_cache_path() + "/" + shareInfo2.getShareID();
                    if (isInsideFolder(instanceSP.getLcd_cache_path(), lcdDir2)) {
                        FileUtil.deleteDirectory(lcdDir2);
                    }
                }
                shareFileDB.deleteByShareIds(shareInfoDbList);
                shareDataTable.deleteByShareIds(shareInfoDbList);
                CallbackHelper.sendCallback(7009, new Bundle());
            }
        }
        // The received-share pass needs a non-empty cloud list and a shareType other than 1.
        if (!(myRecShareYunList == null || myRecShareYunList.length() <= 0 || this.shareType == 1)) {
            ArrayList<ShareInfo> syncfileCompareList = new ArrayList();
            ArrayList<ShareInfo> syncinsertShareInfoList = new ArrayList();
            ArrayList<ShareInfo> shareInfoDbList2;
            // Same candidate rule as the owned pass, restricted to type 2 rows.
            if (this.shareId == null) {
                shareInfoDbList2 = shareDataTable.queryByType(String.valueOf(2));
            } else {
                ShareInfo shareInfo3 = shareDataTable.queryByShareId(this.shareId);
                if (shareInfo3 == null || shareInfo3.getType() != 2) {
                    shareInfoDbList2 = null;
                } else {
                    shareInfoDbList2 = new ArrayList();
                    shareInfoDbList2.add(shareInfo3);
                }
            }
            i = 0;
            while (i < myRecShareYunList.length()) {
                JSONObject myRecShareObj = (JSONObject) myRecShareYunList.get(i);
                recYunShareId = myRecShareObj.getString("shareId");
                recYunOwnerId = myRecShareObj.getString("ownerId");
                ShareInfo tempShareInfo = new ShareInfo();
                tempShareInfo.setShareID(recYunShareId);
                tempShareInfo.setOwnerID(recYunOwnerId);
                tempShareInfo.setShareName(myRecShareObj.getString("shareName"));
                tempShareInfo.setOwnerAcc(myRecShareObj.getString("ownerAcc"));
                if (myRecShareObj.has("flversion")) {
                    tempShareInfo.setFlversion(myRecShareObj.getLong("flversion"));
                } else {
                    tempShareInfo.setFlversion(-1);
                }
                if (myRecShareObj.has("iversion")) {
                    tempShareInfo.setIversion(myRecShareObj.getInt("iversion"));
                } else {
                    tempShareInfo.setIversion(-1);
                }
                // accepted becomes true only when the current user's first entry has status 1;
                // status 0 sends invite callback 7012 with the owner's account and id instead.
                boolean accepted = false;
                JSONArray myYunShareReceiverArray = myRecShareObj.getJSONArray("receiverList");
                if (myYunShareReceiverArray != null && myYunShareReceiverArray.length() > 0) {
                    for (j = 0; j < myYunShareReceiverArray.length(); j++) {
                        JSONObject myYunShareObj = (JSONObject) myYunShareReceiverArray.get(j);
                        int recYunStatus = myYunShareObj.getInt("status");
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "myreceiveshare yun shareId:" + recYunShareId + "========;yunlist receiverAcc:" + myYunShareObj.getString("receiverAcc") + ";recYunStatus:" + recYunStatus);
                        }
                        if (myYunShareObj.getString("receiverId").equals(accountInfo.getUserID())) {
                            accepted = recYunStatus == 1;
                            if (recYunStatus == 0) {
                                Bundle inviteBundle = new Bundle();
                                inviteBundle.putInt("retCode", 0);
                                inviteBundle.putString("albumId", recYunShareId);
                                inviteBundle.putString("shareName", myRecShareObj.getString("shareName"));
                                inviteBundle.putString("shareAccount", myRecShareObj.getString("ownerAcc"));
                                inviteBundle.putString("shareUserId", recYunOwnerId);
                                CallbackHelper.sendCallback(7012, inviteBundle);
                            }
                            // Only the first entry with the current user's id is considered for
                            // accepted and the invite.
                            break;
                        }
                    }
                }
                // stays false when the share is not known locally or the current user's status is 2
                boolean existInShareInfoDb = false;
                if (shareInfoDbList2 != null && shareInfoDbList2.size() > 0) {
                    Iterator<ShareInfo> shareInfoDbIterator = shareInfoDbList2.iterator();
                    while (shareInfoDbIterator.hasNext()) {
                        if (shareInfoDbIterator.next().getShareID().equals(recYunShareId)) {
                            existInShareInfoDb = true;
                            // For a share already stored, every entry is scanned: isReceiver
                            // records whether the user is listed at all, and any matching entry
                            // with status 2 clears existInShareInfoDb so the row stays in
                            // shareInfoDbList2 and is deleted with its caches at the end of the
                            // pass.
                            boolean isReceiver = false;
                            if (myYunShareReceiverArray != null && myYunShareReceiverArray.length() > 0) {
                                for (int k = 0; k < myYunShareReceiverArray.length(); k++) {
                                    JSONObject myYunShareObj2 = (JSONObject) myYunShareReceiverArray.get(k);
                                    int status = myYunShareObj2.getInt("status");
                                    if (myYunShareObj2.getString("receiverId").equals(accountInfo.getUserID())) {
                                        isReceiver = true;
                                        if (status == 2) {
                                            existInShareInfoDb = false;
                                        }
                                    }
                                }
                            }
                            if (existInShareInfoDb) {
                                shareInfoDbIterator.remove();
                            }
                            // A stored share whose cloud list no longer names the user sends
                            // callback 7015, yet the row is still kept and compared, because
                            // existInShareInfoDb stays true.
                            if (!isReceiver) {
                                Bundle rejectBundle = new Bundle();
                                rejectBundle.putInt("retCode", 0);
                                rejectBundle.putString("albumId", recYunShareId);
                                rejectBundle.putString("shareName", myRecShareObj.getString("shareName"));
                                rejectBundle.putString("shareAccount", myRecShareObj.getString("ownerAcc"));
                                CallbackHelper.sendCallback(7015, rejectBundle);
                            }
                            break;
                        }
                    }
                }
                // A share is inserted only when it is not kept locally and the user's status is 1.
                // Example: status 0 with no local row sends only the invite; status 2 with a local
                // row leads to deletion and no re-insert.
                if (!existInShareInfoDb && accepted) {
                    ShareInfo shareInfo4 = new ShareInfo();
                    shareInfo4.setShareID(recYunShareId);
                    shareInfo4.setOwnerID(recYunOwnerId);
                    shareInfo4.setShareName(myRecShareObj.getString("shareName"));
                    shareInfo4.setOwnerAcc(myRecShareObj.getString("ownerAcc"));
                    JSONArray myRecShareYunReceiverArray = myRecShareObj.getJSONArray("receiverList");
                    List<ShareReceiver> newMyRecShareReceivers = new ArrayList();
                    if (myRecShareYunReceiverArray != null && myRecShareYunReceiverArray.length() > 0) {
                        for (j = 0; j < myRecShareYunReceiverArray.length(); j++) {
                            ShareReceiver newInviteShareReceiver = new ShareReceiver();
                            JSONObject myRecShareYunReceiverObj = (JSONObject) myRecShareYunReceiverArray.get(j);
                            newInviteShareReceiver.setReceiverID(myRecShareYunReceiverObj.getString("receiverId"));
                            newInviteShareReceiver.setReceiverAcc(myRecShareYunReceiverObj.getString("receiverAcc"));
                            newInviteShareReceiver.setStatus(myRecShareYunReceiverObj.getInt("status"));
                            newInviteShareReceiver.setPrivilege(myRecShareYunReceiverObj.getInt("privilege"));
                            newInviteShareReceiver.setShareID(recYunShareId);
                            newMyRecShareReceivers.add(newInviteShareReceiver);
                        }
                    }
                    shareInfo4.setReceiverList(newMyRecShareReceivers);
                    shareInfo4.setType(2);
                    shareInfo4.setCountNum(newMyRecShareReceivers.size());
                    shareInfo4.setResource(myRecShareObj.getString("resource"));
                    if (myRecShareObj.has("localThumbPath")) {
                        JSONArray myRecShareYunLocalThumbPathArray = myRecShareObj.getJSONArray("localThumbPath");
                        if (myRecShareYunLocalThumbPathArray == null || myRecShareYunLocalThumbPathArray.length() <= 0) {
                            shareInfo4.setLocalThumbPath(null);
                        } else {
                            ArrayList<String> newinviteLocalThumbPathArrayList = new ArrayList();
                            for (int newinviteLocalThumbPathIndex = 0; newinviteLocalThumbPathIndex < myRecShareYunLocalThumbPathArray.length(); newinviteLocalThumbPathIndex++) {
                                newinviteLocalThumbPathArrayList.add(myRecShareYunLocalThumbPathArray.getString(newinviteLocalThumbPathIndex));
                            }
                            shareInfo4.setLocalThumbPath(newinviteLocalThumbPathArrayList);
                        }
                    } else {
                        shareInfo4.setLocalThumbPath(null);
                    }
                    if (myRecShareObj.has("createTime")) {
                        shareInfo4.setCreateTime(myRecShareObj.getLong("createTime"));
                    } else {
                        shareInfo4.setCreateTime(System.currentTimeMillis());
                    }
                    if (myRecShareObj.has("source")) {
                        shareInfo4.setSource(myRecShareObj.getString("source"));
                    } else {
                        shareInfo4.setSource(Build.MODEL);
                    }
                    // As with owned shares, -1 versions make the final loop run a full compare
                    // that writes the cloud versions held by tempShareInfo.
                    shareInfo4.setFlversion(-1);
                    shareInfo4.setIversion(-1);
                    syncinsertShareInfoList.add(shareInfo4);
                    tempShareInfo.setReceiverList(newMyRecShareReceivers);
                    shareInfoList.add(tempShareInfo);
                } else if (existInShareInfoDb) {
                    syncfileCompareList.add(tempShareInfo);
                }
                i++;
            }
            // Inserted received shares are written in one batch followed by a single 7009
            // callback.
            if (syncinsertShareInfoList.size() > 0) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "my receive share yun have,local do not have,insert into shareinfo table ,insertMyRecShareList size:" + syncinsertShareInfoList.size());
                }
                shareDataTable.insertShareInfos(syncinsertShareInfoList);
                Bundle bundle2 = new Bundle();
                bundle2.putString("directoryPath", "");
                CallbackHelper.sendCallback(7009, bundle2);
            }
            // Same rule as the owned pass: missing row or -1 stored version means full compare,
            // iversion change means full compare, flversion change alone means incremental.
            if (syncfileCompareList.size() > 0) {
                for (ShareInfo shareInfoYunTemp2 : syncfileCompareList) {
                    ShareInfo shareInfoDBCompare2 = shareDataTable.queryByShareId(shareInfoYunTemp2.getShareID());
                    if (shareInfoDBCompare2 == null || shareInfoDBCompare2.getIversion() == -1 || shareInfoDBCompare2.getFlversion() == -1) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo is null,verifyCompareALLFile!shareId:" + shareInfoYunTemp2.getShareID());
                        }
                        verifyCompareAllFile(shareInfoYunTemp2);
                    } else if (shareInfoYunTemp2.getIversion() != shareInfoDBCompare2.getIversion()) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo iversion not equal,verifyCompareALLFile!shareId:" + shareInfoYunTemp2.getShareID());
                        }
                        verifyCompareAllFile(shareInfoYunTemp2);
                    } else if (shareInfoYunTemp2.getFlversion() != shareInfoDBCompare2.getFlversion()) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "share file compare start!local shareInfo flversion not equal,verifyCompareIncFile!shareId:" + shareInfoYunTemp2.getShareID());
                        }
                        verifyCompareIncFile(shareInfoYunTemp2);
                    }
                }
            }
            // Leftover type 2 rows are shares the cloud no longer returns or where the user's
            // status is 2; their caches, file rows and share rows are removed in that order.
            if (shareInfoDbList2 != null && shareInfoDbList2.size() > 0) {
                for (i = 0; i < shareInfoDbList2.size(); i++) {
                    ShareInfo shareInfo5 = shareInfoDbList2.get(i);
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "myshare local have,yun do not have,shareId:" + shareInfo5.getShareID() + ";shareName:" + shareInfo5.getShareName());
                    }
                    String thumbDir5 = instanceSP.getThumb_cache_path() + "/" + shareInfo5.getShareID();
                    if (isInsideFolder(instanceSP.getThumb_cache_path(), thumbDir5)) {
                        FileUtil.deleteDirectory(thumbDir5);
                    }
                    String lcdDir5 = instanceSP.getLcd_cache_path() + "/" + shareInfo5.getShareID();
                    if (isInsideFolder(instanceSP.getLcd_cache_path(), lcdDir5)) {
                        FileUtil.deleteDirectory(lcdDir5);
                    }
                }
                shareFileDB.deleteByShareIds(shareInfoDbList2);
                shareDataTable.deleteByShareIds(shareInfoDbList2);
                CallbackHelper.sendCallback(7009, new Bundle());
            }
        }
        // Receiver lists of owned shares are replaced only after both passes, in one batch.
        if (needUpdateShareInfoList.size() > 0) {
            shareDataTable.updateReceiverLists(needUpdateShareInfoList);
        }
        // Newly inserted shares of both types are processed here: first their receivers are
        // checked against the receiver table, then their files are compared.
        if (shareInfoList.size() > 0) {
            for (i = 0; i < shareInfoList.size(); i++) {
                ShareInfo shareInfo6 = shareInfoList.get(i);
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "insertShareList ,size:" + shareInfoList.size() + ";" + "sharename:" + shareInfo6.getShareName());
                }
                // The cast holds because the receiver lists were created as ArrayList in both
                // passes.
                newComperList = (ArrayList) shareInfo6.getReceiverList();
                if (newComperList != null && newComperList.size() > 0) {
                    Iterator it = newComperList.iterator();
                    while (it.hasNext()) {
                        shareReceiver = (ShareReceiver) it.next();
                        boolean existInDb = false;
                        if (shareReceiverDb != null && shareReceiverDb.size() > 0) {
                            Iterator<ShareReceiver> shareReceiverDbIterator = shareReceiverDb.iterator();
                            while (shareReceiverDbIterator.hasNext()) {
                                // Matching uses the receiver id alone, so a receiver already
                                // stored under any share is not queued again for this one.
                                if (shareReceiverDbIterator.next().getReceiverID().equals(shareReceiver.getReceiverID())) {
                                    existInDb = true;
                                    break;
                                }
                            }
                        }
                        if (!existInDb) {
                            if (shareReceiverDb == null) {
                                shareReceiverDb = new ArrayList();
                            }
                            shareReceiverDb.add(shareReceiver);
                            insertShareReceiverList.add(shareReceiver);
                        }
                    }
                }
                // The row was inserted above with -1 versions, so this lookup normally takes the
                // full-compare branch.
                ShareInfo shareInfoDBJudge = shareDataTable.queryByShareId(shareInfo6.getShareID());
                if (shareInfoDBJudge == null || shareInfoDBJudge.getIversion() == -1 || shareInfoDBJudge.getFlversion() == -1) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "share file compare start!local shareInfo is null,verifyCompareALLFile!shareId:" + shareInfo6.getShareID());
                    }
                    verifyCompareAllFile(shareInfo6);
                } else if (shareInfo6.getIversion() != shareInfoDBJudge.getIversion()) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "share file compare start!local shareInfo iversion not equal,verifyCompareALLFile!shareId:" + shareInfo6.getShareID());
                    }
                    verifyCompareAllFile(shareInfo6);
                } else if (shareInfo6.getFlversion() != shareInfoDBJudge.getFlversion()) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "share file compare start!local shareInfo flversion not equal,verifyCompareIncFile!shareId:" + shareInfo6.getShareID());
                    }
                    verifyCompareIncFile(shareInfo6);
                }
            }
            // New receivers are named through a nickname query: a non-zero code gives every one an
            // empty name, and code 0 looks each receiver id up in "uidNickMap", using an empty
            // name when the entry is missing or empty.
            if (insertShareReceiverList.size() > 0) {
                ArrayList<ShareReceiver> insertShareReceiverListTemp = new ArrayList();
                NicknameQueryAgent nicknameQueryAgent = new NicknameQueryAgent(insertShareReceiverList, this.context);
                String callbackInfo = nicknameQueryAgent.sendRequest();
                // A reply that is not valid JSON, or code 0 without "uidNickMap", throws here and
                // leaves call() before the receivers are inserted.
                JSONObject shareNicknameJson = new JSONObject(callbackInfo);
                int shareNicknameCode = shareNicknameJson.getInt("code");
                Iterator it;
                if (shareNicknameCode != 0) {
                    it = insertShareReceiverList.iterator();
                    while (it.hasNext()) {
                        shareReceiver = (ShareReceiver) it.next();
                        shareReceiver.setReceiverName("");
                        insertShareReceiverListTemp.add(shareReceiver);
                    }
                } else {
                    JSONObject nameJsonObject = shareNicknameJson.getJSONObject("uidNickMap");
                    it = insertShareReceiverList.iterator();
                    while (it.hasNext()) {
                        shareReceiver = (ShareReceiver) it.next();
                        if (!(nameJsonObject.opt(shareReceiver.getReceiverID()) == null || "".equals(nameJsonObject.opt(shareReceiver.getReceiverID())))) {
                            shareReceiver.setReceiverName(String.valueOf(nameJsonObject.opt(shareReceiver.getReceiverID())));
                        } else {
                            shareReceiver.setReceiverName("");
                        }
                        insertShareReceiverListTemp.add(shareReceiver);
                    }
                }
                // All queued receivers are inserted in one batch, named or not.
                shareReceiverTableDB.insertAll(insertShareReceiverListTemp);
            }
        }
        FVersionInfo resetFversionInfo = new FVersionInfo();
        if (Logger.isInfoEnabled()) {
            Logger.info(TAG, "async share and file finish,Fversion status:" + CloudAlbumUtil.getCancelType() + ";current yun fversion:" + currentYunFversion);
        }
        // The cloud fversion is saved only when the first request returned one. With no stored
        // record it is inserted only when the cancel type is 1 or 3, otherwise the cancel type is
        // set to 2 and nothing is stored; an existing record is always overwritten.
        if (currentYunFversion != null) {
            if (fVersionInfo == null || fVersionInfo.getFversion() == null) {
                if (CloudAlbumUtil.getCancelType() == 1 || CloudAlbumUtil.getCancelType() == 3) {
                    resetFversionInfo.setFversion(currentYunFversion);
                    fVersionDao.insertVersion(resetFversionInfo);
                } else {
                    CloudAlbumUtil.setCancelType(2);
                }
            } else {
                resetFversionInfo.setFversion(currentYunFversion);
                fVersionDao.updateVersion(resetFversionInfo);
            }
        }
        SharePhotoDownloader asyncSharePhotoDownloader = new SharePhotoDownloader(this.context);
        // Without a shareId every share's photos are downloaded; with one, only files of that
        // share that lack a usable thumbnail are queued.
        if (this.shareId == null) {
            asyncSharePhotoDownloader.downloadAllSharePhotos();
        } else {
            ArrayList<FileInfo> fileListDb = shareFileDB.queryByShareId(this.shareId);
            ArrayList<FileInfo> downloadFileListAsync = new ArrayList();
            if (fileListDb != null && fileListDb.size() > 0) {
                for (i = 0; i < fileListDb.size(); i++) {
                    FileInfo fileInfoDb = fileListDb.get(i);
                    // albumID is set to shareID before handing the files to the downloader, as in
                    // the two compare methods.
                    fileInfoDb.setAlbumID(fileInfoDb.getShareID());
                    // A file is queued when its thumbnail path is null or empty, or points to
                    // something that is not an existing regular file.
                    if (fileInfoDb.getLocalThumbPath() == null || fileInfoDb.getLocalThumbPath().isEmpty()) {
                        downloadFileListAsync.add(fileInfoDb);
                    } else {
                        File thumbLocalPath = new File(fileInfoDb.getLocalThumbPath());
                        if (!thumbLocalPath.exists() || !thumbLocalPath.isFile()) {
                            downloadFileListAsync.add(fileInfoDb);
                        }
                    }
                }
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "async all finish!DownloadSharePhoto shareIdAsync:" + this.shareId + "downloadList size:" + downloadFileListAsync.size());
                }
                // The downloader is called only when the share has file rows, even if none of them
                // ended up in the list.
                asyncSharePhotoDownloader.downloadSharePhotos(downloadFileListAsync, 2, false, false);
            }
        }
        return Integer.valueOf(0);
    }

    /**
     * Pages through the cloud's changes since the stored flversion and applies each record at
     * once: otype "2" deletes the file's cached images and its row, while "0" and "1" replace the
     * row and keep any local paths; every applied record also writes its oversion as the share's
     * new flversion. Pages whose request fails produce no downloads, and the loop ends on a
     * missing cursor, a non-zero code or any exception.
     */
    private void verifyCompareIncFile(ShareInfo shareInfo) {
        String ownerID = shareInfo.getOwnerID();
        String shareID = shareInfo.getShareID();
        String lastCursor = null;
        // Stays 0 when the share has no local row, so the cloud is asked for changes from version
        // 0; the value is not advanced between pages, only the cursor is.
        long versionOld = 0;
        SettingsProp instanceSP = SettingsUtil.loadSettings(this.context);
        ShareInfoTable shareDataTable = new ShareInfoTable();
        ShareFileTable shareFileDB = new ShareFileTable();
        ShareInfo shareInfoDBTemp = shareDataTable.queryByShareId(shareID);
        if (shareInfoDBTemp != null) {
            versionOld = shareInfoDBTemp.getFlversion();
        }
        int isExistMore = 1;
        while (isExistMore != 0) {
            FileIncrementalQueryRequest fileIncQueryRequest;
            // The first page is requested without a cursor; later pages pass the cursor the
            // previous reply returned.
            if (lastCursor == null) {
                fileIncQueryRequest = new FileIncrementalQueryRequest(this.context, ownerID, shareID, versionOld);
            } else {
                fileIncQueryRequest = new FileIncrementalQueryRequest(this.context, ownerID, shareID, versionOld, lastCursor);
            }
            ArrayList<FileInfo> dataListMaps = new ArrayList();
            String serverResponse;
            JSONObject serviceJson;
            JSONArray fileList;
            try {
                serverResponse = fileIncQueryRequest.sendRequest();
                serviceJson = new JSONObject(serverResponse);
                int code = serviceJson.getInt("code");
                // On 401 the loop ends and notifyTaskStart runs; the code then also falls into the
                // non-zero branch below, which ends the loop again.
                if (code == 401) {
                    isExistMore = 0;
                    dataListMaps = null;
                    UploadStatusNotifier.notifyTaskStart();
                }
                if (code == 0) {
                    // A missing "incCursor" marks this page as the last, though its records are
                    // still applied.
                    if (serviceJson.has("incCursor")) {
                        lastCursor = serviceJson.getString("incCursor");
                    } else {
                        lastCursor = null;
                        isExistMore = 0;
                    }
                    fileList = serviceJson.getJSONArray("fileList");
                    if (fileList != null) {
                        for (int j = 0; j < fileList.length(); j++) {
                            JSONObject fileObj = (JSONObject) fileList.get(j);
                            // Every field but "otype" is optional: absent strings become empty,
                            // numbers 0, fileType 1, source the device model and oversion -1.
                            String realFileID = fileObj.has("fileId") ? fileObj.getString("fileId") : "";
                            String fileName = fileObj.has("fileName") ? fileObj.getString("fileName") : "";
                            long createTime = fileObj.has("createTime") ? fileObj.getLong("createTime") : 0;
                            long fileSize = fileObj.has("size") ? fileObj.getLong("size") : 0;
                            String hash = fileObj.has("hash") ? fileObj.getString("hash") : "";
                            String videoThumbId = fileObj.has("videoThumbId") ? fileObj.getString("videoThumbId") : "";
                            int fileType = fileObj.has("fileType") ? fileObj.getInt("fileType") : 1;
                            String source = fileObj.has("source") ? fileObj.getString("source") : Build.MODEL;
                            String expand = fileObj.has("expand") ? fileObj.getString("expand") : "";
                            long oversion = fileObj.has("oversion") ? fileObj.getLong("oversion") : -1;
                            FileInfo yunFileInfo = new FileInfo();
                            yunFileInfo.setFileID(realFileID);
                            yunFileInfo.setFileName(fileName);
                            yunFileInfo.setCreateTime(createTime);
                            yunFileInfo.setAlbumID(shareID);
                            yunFileInfo.setShareID(shareID);
                            yunFileInfo.setSize(fileSize);
                            yunFileInfo.setHash(hash);
                            yunFileInfo.setSource(source);
                            yunFileInfo.setLocalThumbPath("");
                            yunFileInfo.setLocalBigThumbPath("");
                            yunFileInfo.setLocalRealPath("");
                            yunFileInfo.setVideoThumbId(videoThumbId);
                            yunFileInfo.setFileType(fileType);
                            yunFileInfo.setExpand(expand);
                            yunFileInfo.setOversion(oversion);
                            dataListMaps.add(yunFileInfo);
                            // "otype" is required; when it is missing the exception ends the loop,
                            // keeping database writes for earlier records of the page but clearing
                            // the page's download list.
                            String operateType = fileObj.getString("otype");
                            ArrayList<FileInfo> tempList;
                            FileInfo fileDb;
                            String thumbPathTemp;
                            String lcdPathTemp;
                            String thumbPathCacheTemp;
                            // Deletion: when the record carries no file name, the stored row with
                            // the same hash supplies the name used to locate cached images.
                            if ("2".equals(operateType)) {
                                tempList = new ArrayList();
                                tempList.add(yunFileInfo);
                                String fileName_delete = yunFileInfo.getFileName();
                                String thumbFileName_delete = yunFileInfo.getFileName();
                                if (fileName_delete == null || fileName_delete.isEmpty()) {
                                    fileDb = shareFileDB.queryByHashAndShare(hash, shareID);
                                    if (fileDb != null) {
                                        fileName_delete = fileDb.getFileName();
                                        thumbFileName_delete = fileDb.getFileName();
                                    }
                                }
                                if (!(fileName_delete == null || (fileName_delete.isEmpty()))) {
                                    // For fileType 4 the thumbnail name swaps the extension for
                                    // "_thumb.jpg", so "clip.mp4" becomes "clip_thumb.jpg"; a name
                                    // with no dot, or whose only dot is at index 0, is used
                                    // unchanged.
                                    if (fileType == 4) {
                                        int pointIndex = fileName_delete.lastIndexOf(".");
                                        if (pointIndex > 0) {
                                            thumbFileName_delete = fileName_delete.substring(0, pointIndex) + "_thumb.jpg";
                                        }
                                    }
                                    // When settings give no cache roots, fixed default roots are
                                    // used; each image is deleted only when its path resolves
                                    // strictly under its root.
                                    String thumbBase = instanceSP.getThumb_cache_path() != null ? instanceSP.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
                                    thumbPathTemp = thumbBase + "/" + shareID + "/" + thumbFileName_delete;
                                    String lcdBase = instanceSP.getLcd_cache_path() != null ? instanceSP.getLcd_cache_path() : "/storage/emulated/0/.photoShare/thumb/lcd";
                                    lcdPathTemp = lcdBase + "/" + shareID + "/" + thumbFileName_delete;
                                    if (isInsideFolder(thumbBase, thumbPathTemp)) {
                                        FileUtil.deleteFile(thumbPathTemp);
                                    }
                                    if (isInsideFolder(lcdBase, lcdPathTemp)) {
                                        FileUtil.deleteFile(lcdPathTemp);
                                    }
                                    // fileType 4 files also get a copy deleted directly under the
                                    // thumbnail root, outside the share folder.
                                    if (fileType == 4) {
                                        thumbPathCacheTemp = instanceSP.getThumb_cache_path() != null ? instanceSP.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
                                        String thumbCacheFile = thumbPathCacheTemp + "/" + thumbFileName_delete;
                                        if (isInsideFolder(thumbPathCacheTemp, thumbCacheFile)) {
                                            FileUtil.deleteFile(thumbCacheFile);
                                        }
                                    }
                                }
                                // The row is removed by hash and share, and flversion takes the
                                // record's oversion, which is -1 when the record had none.
                                shareFileDB.deleteByHashAndShare(tempList);
                                shareDataTable.updateFlVersion(shareID, String.valueOf(oversion));
                            } else if ("0".equals(operateType) || "1".equals(operateType)) {
                                // An existing row with the same hash gives its local paths to the
                                // cloud record and is deleted before the cloud record is inserted,
                                // so a cached thumbnail survives the replace.
                                fileDb = shareFileDB.queryByHashAndShare(hash, shareID);
                                ArrayList<FileInfo> fileInfoList;
                                if (fileDb != null) {
                                    yunFileInfo.setLocalThumbPath(fileDb.getLocalThumbPath());
                                    yunFileInfo.setLocalBigThumbPath(fileDb.getLocalBigThumbPath());
                                    yunFileInfo.setLocalRealPath(fileDb.getLocalRealPath());
                                    fileInfoList = new ArrayList();
                                    fileInfoList.add(fileDb);
                                    shareFileDB.deleteByHashAndShare(fileInfoList);
                                }
                                fileInfoList = new ArrayList();
                                fileInfoList.add(yunFileInfo);
                                shareFileDB.insertFileInfos(fileInfoList);
                                shareDataTable.updateFlVersion(shareID, String.valueOf(oversion));
                            }
                            // Records of otype "1" and "2" each send callback 7008 for the share;
                            // otype "0" sends none, and any other otype changes nothing.
                            if ("2".equals(operateType) || "1".equals(operateType)) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("retCode", 0);
                                bundle.putString("albumId", shareID);
                                CallbackHelper.sendCallback(7008, bundle);
                            }
                        }
                    } else {
                        // A null file list ends the loop and drops this page's downloads.
                        isExistMore = 0;
                        dataListMaps = null;
                    }
                } else {
                    isExistMore = 0;
                    dataListMaps = null;
                }
            } catch (Exception e) {
                // Any exception, including JSON errors and database failures, ends the loop
                // quietly; the method never throws.
                if (Logger.isDebugEnabled()) {
                    Logger.error(TAG, "ShareInfoAsyncCallable:verifyCompareIncFile error,shareId:" + shareID, e);
                }
                isExistMore = 0;
                dataListMaps = null;
            }
            // Every parsed record of the page is checked for a thumbnail; those without a path, or
            // whose path is not an existing file, go to the downloader in one batch per page.
            ArrayList<FileInfo> downloadFileListAsync = new ArrayList();
            if (dataListMaps != null && dataListMaps.size() > 0) {
                for (int i = 0; i < dataListMaps.size(); i++) {
                    FileInfo fileInfoDb2 = dataListMaps.get(i);
                    fileInfoDb2.setAlbumID(fileInfoDb2.getShareID());
                    if (fileInfoDb2.getLocalThumbPath() == null || fileInfoDb2.getLocalThumbPath().isEmpty()) {
                        downloadFileListAsync.add(fileInfoDb2);
                    } else {
                        File thumbLocalPath = new File(fileInfoDb2.getLocalThumbPath());
                        if (!thumbLocalPath.exists() || !thumbLocalPath.isFile()) {
                            downloadFileListAsync.add(fileInfoDb2);
                        }
                    }
                }
            }
            if (downloadFileListAsync.size() > 0) {
                new SharePhotoDownloader(this.context).downloadSharePhotos(downloadFileListAsync, 2, false, false);
            }
        }
    }

    /**
     * Returns true only when path, after canonical resolution, lies strictly under baseDir; an
     * IOException yields false. Example: base "/c/thumb" accepts "/c/thumb/s1" but rejects
     * "/c/thumb/../x" (resolves to "/c/x"), "/c/thumb2/s1", and "/c/thumb" itself.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            // String.valueOf turns a null baseDir into the name "null", which resolves relative to
            // the working directory.
            String base = new File(String.valueOf(baseDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/c/thumb2" from passing a plain
            // prefix test against "/c/thumb".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The length test rejects a target that equals the base folder.
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Pages through the share's full cloud file list and matches each cloud file to a stored row
     * by hash: a match keeps the stored row, records a rename when the names differ, and reuses
     * its thumbnail paths, while an unmatched cloud file is inserted as a new row. Stored rows
     * without a cloud match are left untouched. When every page succeeds, the share's flversion
     * and iversion are set from the shareInfo argument, so a later run with the same cloud
     * versions finds nothing to do.
     */
    private void verifyCompareAllFile(ShareInfo shareInfo) {
        String ownerID = shareInfo.getOwnerID();
        String shareID = shareInfo.getShareID();
        int isGetMore = 1;
        String lastCursor = null;
        ShareInfoTable shareDataTable = new ShareInfoTable();
        ShareFileTable shareFileDB = new ShareFileTable();
        // allFiles collects every cloud file across pages, but its real role is as a success flag:
        // it is set to null on 401, on a non-zero code or on an exception, and that stops the
        // version write at the end.
        ArrayList<FileInfo> allFiles = new ArrayList();
        while (isGetMore != 0) {
            FileQueryRequest fileQueryRequest;
            // The first page goes without a cursor and later pages reuse the last "cursor" from
            // the reply.
            if (lastCursor == null) {
                fileQueryRequest = new FileQueryRequest(ownerID, shareID, this.context);
            } else {
                fileQueryRequest = new FileQueryRequest(ownerID, shareID, lastCursor, this.context);
            }
            ArrayList<FileInfo> dataListMaps = new ArrayList();
            ArrayList<FileInfo> reNameList = new ArrayList();
            String serverResponse;
            JSONObject serviceJson;
            JSONArray fileList;
            try {
                serverResponse = fileQueryRequest.sendRequest();
                serviceJson = new JSONObject(serverResponse);
                // A 401 ends paging, clears this page and allFiles, and notifies; the non-zero
                // branch below then repeats the clearing.
                if (serviceJson.getInt("code") == 401) {
                    isGetMore = 0;
                    dataListMaps = null;
                    allFiles = null;
                    UploadStatusNotifier.notifyTaskStart();
                }
                if (serviceJson.getInt("code") == 0) {
                    // Without a "cursor" key this page is the last one, but it is still compared
                    // and written.
                    if (serviceJson.has("cursor")) {
                        lastCursor = serviceJson.getString("cursor");
                    } else {
                        lastCursor = null;
                        isGetMore = 0;
                    }
                    fileList = serviceJson.getJSONArray("fileList");
                    if (fileList != null) {
                        for (int j = 0; j < fileList.length(); j++) {
                            JSONObject fileObj = (JSONObject) fileList.get(j);
                            // fileId, fileName, createTime, size and hash are required here; a
                            // missing one throws, the catch clears allFiles, and the versions are
                            // not written.
                            String realFileID = fileObj.getString("fileId");
                            String fileName = fileObj.getString("fileName");
                            long createTime = fileObj.getLong("createTime");
                            long fileSize = fileObj.getLong("size");
                            String hash = fileObj.getString("hash");
                            String videoThumbId = fileObj.has("videoThumbId") ? fileObj.getString("videoThumbId") : "";
                            int fileType = fileObj.has("fileType") ? fileObj.getInt("fileType") : 1;
                            String source = fileObj.has("source") ? fileObj.getString("source") : Build.MODEL;
                            String expand = fileObj.has("expand") ? fileObj.getString("expand") : "";
                            // A missing oversion is stored as 0, unlike the -1 used by the
                            // incremental method.
                            long oversion = 0;
                            if (fileObj.has("oversion")) {
                                oversion = fileObj.getLong("oversion");
                            }
                            FileInfo yunFileInfo = new FileInfo();
                            yunFileInfo.setFileID(realFileID);
                            yunFileInfo.setFileName(fileName);
                            yunFileInfo.setCreateTime(createTime);
                            yunFileInfo.setAlbumID(shareID);
                            yunFileInfo.setShareID(shareID);
                            yunFileInfo.setSize(fileSize);
                            yunFileInfo.setHash(hash);
                            yunFileInfo.setSource(source);
                            yunFileInfo.setLocalThumbPath("");
                            yunFileInfo.setLocalBigThumbPath("");
                            yunFileInfo.setLocalRealPath("");
                            yunFileInfo.setVideoThumbId(videoThumbId);
                            yunFileInfo.setFileType(fileType);
                            yunFileInfo.setExpand(expand);
                            yunFileInfo.setOversion(oversion);
                            dataListMaps.add(yunFileInfo);
                            allFiles.add(yunFileInfo);
                        }
                    } else {
                        isGetMore = 0;
                        dataListMaps = null;
                    }
                } else {
                    isGetMore = 0;
                    dataListMaps = null;
                    allFiles = null;
                }
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    Logger.error(TAG, "ShareInfoAsyncCallable:verifyCompareALLFile error,shareId:" + shareID, e);
                }
                isGetMore = 0;
                dataListMaps = null;
                allFiles = null;
            }
            // Stored rows are re-read on every page, so rows inserted by earlier pages are visible
            // to later ones; it runs even when the request failed, but then nothing is compared.
            ArrayList<FileInfo> fileInfolistDb = shareFileDB.queryByShareId(shareID);
            ArrayList<FileInfo> newFileList = new ArrayList();
            ArrayList<FileInfo> insertDataList = new ArrayList();
            ArrayList<FileInfo> tempDownloadList = new ArrayList();
            FileInfo tempFileInfoDel;
            if (dataListMaps != null && dataListMaps.size() > 0) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "compare file doing,yun listSize:" + dataListMaps.size());
                }
                for (int i = 0; i < dataListMaps.size(); i++) {
                    String cloudFileName = dataListMaps.get(i).getFileName();
                    String cloudFileHash = dataListMaps.get(i).getHash();
                    boolean isExist = false;
                    Iterator it;
                    // Each stored row is matched at most once: it is removed from the working list
                    // on its first hash match, so two cloud files with the same hash make the
                    // second one new.
                    if (fileInfolistDb != null && fileInfolistDb.size() > 0) {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "compare file doing,local data listSize:" + fileInfolistDb.size());
                        }
                        it = fileInfolistDb.iterator();
                        while (it.hasNext()) {
                            tempFileInfoDel = (FileInfo) it.next();
                            if (tempFileInfoDel.getHash().equals(cloudFileHash)) {
                                isExist = true;
                                // A rename entry holds just the new name, share and hash, and all
                                // renames of the page are written together below.
                                if (!tempFileInfoDel.getFileName().equals(cloudFileName)) {
                                    FileInfo tempFileInfo = new FileInfo();
                                    tempFileInfo.setFileName(cloudFileName);
                                    tempFileInfo.setShareID(shareID);
                                    tempFileInfo.setHash(cloudFileHash);
                                    reNameList.add(tempFileInfo);
                                }
                                // A stored video with no videoThumbId whose cloud record has one
                                // is collected separately from the other files.
                                if (tempFileInfoDel.getFileType() == 4 && dataListMaps.get(i).getVideoThumbId() != null && (tempFileInfoDel.getVideoThumbId() == null || tempFileInfoDel.getVideoThumbId().isEmpty())) {
                                    tempDownloadList.add(dataListMaps.get(i));
                                }
                                // The stored row, not the cloud record, goes on to the download
                                // check, so an existing thumbnail path is reused instead of
                                // fetched again.
                                insertDataList.add(tempFileInfoDel);
                                it.remove();
                                break;
                            }
                        }
                    }
                    // Unmatched cloud files are both inserted and queued for the download check;
                    // their empty thumbnail path always sends them to the downloader.
                    if (!isExist) {
                        FileInfo cloudFileInfo = dataListMaps.get(i);
                        insertDataList.add(cloudFileInfo);
                        newFileList.add(cloudFileInfo);
                    }
                }
                if (newFileList.size() > 0) {
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "compare file doing,insert into local database listSize:" + newFileList.size());
                    }
                    shareFileDB.insertFileInfos(newFileList);
                }
                // Renames are applied in one batch and reported through callback 7008 once per
                // page.
                if (reNameList.size() > 0) {
                    shareFileDB.updateFileNames(reNameList);
                    Bundle bundle = new Bundle();
                    bundle.putInt("retCode", 0);
                    bundle.putString("albumId", shareID);
                    CallbackHelper.sendCallback(7008, bundle);
                }
            }
            ArrayList<FileInfo> downloadFileListAsync = new ArrayList();
            if (insertDataList.size() > 0) {
                for (int i = 0; i < insertDataList.size(); i++) {
                    tempFileInfoDel = insertDataList.get(i);
                    tempFileInfoDel.setAlbumID(tempFileInfoDel.getShareID());
                    // Same thumbnail test as elsewhere: no path, or a path that is not an existing
                    // regular file, means download.
                    if (tempFileInfoDel.getLocalThumbPath() == null || tempFileInfoDel.getLocalThumbPath().isEmpty()) {
                        downloadFileListAsync.add(tempFileInfoDel);
                    } else {
                        File thumbLocalPath = new File(tempFileInfoDel.getLocalThumbPath());
                        if (!thumbLocalPath.exists() || !thumbLocalPath.isFile()) {
                            downloadFileListAsync.add(tempFileInfoDel);
                        }
                    }
                }
            }
            // Downloads start once per page, with the same arguments the other download calls use.
            if (downloadFileListAsync.size() > 0) {
                new SharePhotoDownloader(this.context).downloadSharePhotos(downloadFileListAsync, 2, false, false);
            }
        }
        if (allFiles != null) {
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "compare file finish,shareId:" + shareID + ";share Flversion:" + shareInfo.getFlversion() + ";share Iversion:" + shareInfo.getIversion());
            }
            // The versions written come from the argument, which holds the cloud values for this
            // share. Example: cloud iversion 5 and flversion 20 leave the row at 5 and 20.
            shareDataTable.updateFlVersion(shareID, String.valueOf(shareInfo.getFlversion()));
            shareDataTable.updateIVersion(shareID, String.valueOf(shareInfo.getIversion()));
        }
    }
}
