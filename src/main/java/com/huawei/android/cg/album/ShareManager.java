/*
 * Runs the share and shared-album operations of the cloud gallery as static calls, plus two
 * instance methods that queue background syncs. Each one first checks that an account is logged on
 * and that cloud use is allowed. Writes follow one order: check the input, send a request object,
 * parse the "code" field of its JSON reply, and only after code 0 update the local tables
 * (ShareInfoOperator, ShareFileInfoDao, album and download DAOs). After that they send a 7009 or
 * 7007 callback that carries the share ID under "directoryPath". Reads query the local DAOs, and
 * some of them drop files whose thumbnail is missing on disk. Most status results use 0 for
 * success, 1 for failure and 3 when logged off, and a few server codes are passed through.
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.callback.CallbackSender;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.DownloadFileInfoDao;
import com.huawei.android.cg.persistence.dao.FileInfoOperator;
import com.huawei.android.cg.persistence.dao.PreFileInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareFileInfoDao;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.request.AlbumDeleteRequest;
import com.huawei.android.cg.request.LinkCreateRequest;
import com.huawei.android.cg.request.ShareCreateFromAlbumRequest;
import com.huawei.android.cg.request.ShareCreateRequest;
import com.huawei.android.cg.request.ShareDeleteRequest;
import com.huawei.android.cg.request.ShareModifyRequest;
import com.huawei.android.cg.request.ShareResultConfirmRequest;
import com.huawei.android.cg.request.callable.AlbumShareSyncCallable;
import com.huawei.android.cg.request.task.RequestExecutor;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.android.cg.upload.CloudPhotoLogic;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.ShareReceiverLoader;
import com.huawei.android.cg.sns.SnsGroupManager;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.sns.sdk.modelmsg.GroupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ShareManager {
    /**
     * Every log line from this class is tagged with the service class's simple name plus a fixed
     * suffix, so these messages are grouped under the service's tag.
     */
    private static final String logTag = (CloudGallaryService.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns null when logged off or when cloud use is not allowed. Otherwise it returns a list
     * that may be empty but is never null. shareType 0 merges local types 1 and 2, and 1 or 2
     * selects just that type. Any other value runs neither branch and gives an empty list.
     */
    public static List<ShareInfo> getShareList(int shareType, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareList(int type),type is:" + shareType);
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        List<ShareInfo> shareList = new ArrayList();
        // For type 0 both branches run, so type-1 rows are appended before type-2 rows. The sort
        // below then sets the final order.
        if (shareType == 0 || 1 == shareType) {
            ArrayList<ShareInfo> xList = getShareListByType(1);
            if (xList != null) {
                shareList.addAll(xList);
            }
        }
        if (shareType == 0 || 2 == shareType) {
            List<ShareInfo> rList = getShareListByType(2);
            if (rList != null) {
                shareList.addAll(rList);
            }
        }
        // Sorting after the merge gives one combined order from the CloudAlbumUtils comparator
        // instead of two blocks placed one after the other.
        Collections.sort(shareList, CloudAlbumUtils.getShareInfoComparator());
        // setShareSummary replaces each entry's local thumb path list with [privilege, totalSize],
        // so callers read those two values from that list.
        for (ShareInfo info : shareList) {
            setShareSummary(info);
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareList size is:" + shareList.size());
        }
        return shareList;
    }

    /**
     * Reads only the local table and makes no server call. Returns null when logged off, when not
     * allowed, or when the ID has no row. setShareSummary accepts the null result without failing.
     */
    public static ShareInfo getShare(String shareID, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShare(String shareID),shareId:" + shareID);
        }
        ShareInfo info = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
                info = new ShareInfoOperator().queryShareInfo(shareID);
                setShareSummary(info);
            }
        }
        return info;
    }

    /**
     * Creates a new owned share on the server, stores it locally and hands the given files to
     * ShareFileManager for upload into it. Returns 3 when logged off. Returns 5 for server code 5,
     * and checkShareName's result for server code 7. Returns 0 on success. Every other outcome
     * returns 1: refusal, bad input, failed receiver loading, other server codes, or an exception.
     */
    public static int createShare(ShareInfo shareInfo, String[] fileIDs, Context context) {
        int rtnStatus = 0;
        int errCode;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                // fileIDs may be empty but not null. An empty array still creates the share, with
                // count 0, and passes an empty array to addFileToCloud2.
                if (shareInfo == null || fileIDs == null || TextUtils.isEmpty(shareInfo.getShareName())) {
                    rtnStatus = 1;
                }
                // Bad input sets rtnStatus to 1, so errCode becomes 1 and is returned at the end
                // of this branch without contacting the server.
                if (rtnStatus != 0) {
                    errCode = 1;
                } else {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(logTag, "createShare,shareName:" + shareInfo.getShareName() + ",threadId:" + Thread.currentThread().getId());
                    }
                    try {
                        String ownerId = AccountInfoStore.loadAccountInfo(context).getUserID();
                        String ownerAcc = AccountInfoStore.loadAccountInfo(context).getAccountName();
                        new ShareReceiverLoader();
                        // Receivers are resolved by ShareReceiverLoader with true as the second
                        // argument. A null result is treated as a failed load by the check below.
                        ArrayList<ShareReceiver> receivers2 = ShareReceiverLoader.loadShareReceivers(shareInfo.getReceiverList(), true, context);
                        // Goes ahead when the receivers loaded, or when the caller gave no
                        // receivers (null or empty list). In the second case receivers2 may be
                        // null and is stored as it is. Example: a list of 2 receivers with a
                        // loader result of null returns 1.
                        if (receivers2 != null || shareInfo.getReceiverList() == null || shareInfo.getReceiverList().size() <= 0) {
                            // The caller's ShareInfo is changed in place. Its receiver list,
                            // resource, owner ID, owner account and source are overwritten before
                            // it is sent.
                            shareInfo.setReceiverList(receivers2);
                            shareInfo.setResource("album");
                            shareInfo.setOwnerID(ownerId);
                            shareInfo.setOwnerAcc(ownerAcc);
                            shareInfo.setSource(Build.MODEL);
                            // The reply of execute is parsed as a JSON object. A non-JSON reply or
                            // a missing "code" throws, and the outer catch returns 1.
                            JSONObject jObject = new JSONObject(new ShareCreateRequest(context, shareInfo, shareInfo.getSource()).execute());
                            int retCode = jObject.getInt("code");
                            // Server code 401 calls CloudStatusNotifier.onCloudReady and fails
                            // with 1 without touching any local data.
                            if (retCode == 401) {
                                CloudStatusNotifier.onCloudReady();
                                return 1;
                            }
                            if (retCode != 0) {
                                if (retCode == 5) {
                                    return 5;
                                }
                                // Code 7 is resolved by checkShareName. It returns 1005 if the
                                // name already exists locally or in the cloud, and passes 7
                                // through otherwise.
                                if (retCode == 7) {
                                    return checkShareName(shareInfo, context);
                                }
                                return 1;
                            }
                            // The local insert happens only after code 0, and it uses the share ID
                            // assigned by the server.
                            String shareID = jObject.getString("shareId");
                            ArrayList<ShareInfo> shareList = new ArrayList();
                            // A new ShareInfo is stored instead of the caller's object. It has
                            // type 1, flversion and iversion set to -1, privilege "0" and total
                            // size 0. Its count equals fileIDs.length and its creation time comes
                            // from the device clock. Example: 3 file IDs give countNum 3.
                            ShareInfo shareInfoNew = new ShareInfo();
                            shareInfoNew.setShareName(shareInfo.getShareName());
                            shareInfoNew.setOwnerID(ownerId);
                            shareInfoNew.setOwnerAcc(ownerAcc);
                            shareInfoNew.setReceiverList(receivers2);
                            shareInfoNew.setCountNum(fileIDs.length);
                            shareInfoNew.setResource("album");
                            shareInfoNew.setShareID(shareID);
                            shareInfoNew.setType(1);
                            shareInfoNew.setCreateTime(System.currentTimeMillis());
                            shareInfoNew.setSource(Build.MODEL);
                            shareInfoNew.setFlversion(-1);
                            shareInfoNew.setIversion(-1);
                            shareInfoNew.setPrivilege(String.valueOf(0));
                            shareInfoNew.setTotalSize(0);
                            shareList.add(shareInfoNew);
                            // The share row is written first, then the files are queued against
                            // the same shareID through addFileToCloud2.
                            new ShareInfoOperator().insertShareInfos(shareList);
                            new ShareFileManager();
                            ShareFileManager.addFileToCloud2(context, shareID, fileIDs, true);
                            // A failure while sending the callback is only logged. The share
                            // already exists on the server and locally, so the method still
                            // returns 0.
                            try {
                                Bundle receiverbudle = new Bundle();
                                receiverbudle.putString("directoryPath", shareID);
                                CallbackSender.sendCallBackMsg(7009, receiverbudle);
                            } catch (Exception e) {
                                if (CgLogger.isErrorLoggable()) {
                                    CgLogger.logErrorWithThrowable(logTag, "createShare error", e);
                                }
                            }
                            // rtnStatus is always 0 here, because the input check above passed.
                            return rtnStatus;
                        }
                        errCode = 1;
                        return errCode;
                    } catch (Exception e2) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logErrorWithThrowable(logTag, "createShare error", e2);
                        }
                        return 1;
                    }
                }
                return errCode;
            }
            return 1;
        }
        errCode = 3;
        return errCode;
    }

    // Returns 1005 when a share with the same name already exists locally or in the cloud.
    private static int checkShareName(ShareInfo shareInfo, Context context) {
        // Names are compared exactly with String.equals, so case matters, against each share
        // returned by queryAllShareInfos. The first equal name returns 1005 at once.
        ShareInfoOperator operator = new ShareInfoOperator();
        List<ShareInfo> locationShares = operator.queryAllShareInfos();
        if (locationShares != null && locationShares.size() > 0) {
            for (ShareInfo locationShare : locationShares) {
                if (shareInfo.getShareName().equals(locationShare.getShareName())) {
                    return 1005;
                }
            }
        }
        // If no local name matches, the cloud list of type-1 shares is fetched. The first cloud
        // share with the same name is inserted into the local table before 1005 is returned.
        List<ShareInfo> cloudShares = CloudApi.getShareCloudList2(context, 1, null);
        ShareInfo existShare = null;
        if (cloudShares != null && cloudShares.size() > 0) {
            for (ShareInfo cloudShare : cloudShares) {
                if (shareInfo.getShareName().equals(cloudShare.getShareName())) {
                    existShare = cloudShare;
                    break;
                }
            }
        }
        if (existShare != null) {
            ArrayList<ShareInfo> shareInfos = new ArrayList();
            shareInfos.add(existShare);
            operator.insertShareInfos(shareInfos);
            return 1005;
        }
        // When neither the local nor the cloud list has the name, the server's code 7 is returned
        // unchanged.
        return 7;
    }

    /**
     * Turns an existing local album into a share whose ID equals the album ID, so shareInfo must
     * already carry a non-empty share ID and name. Returns 3 when logged off, 7 for server code 7
     * and 0 on success. Returns 1 for everything else, including 401, refusal, receiver failure
     * and exceptions.
     */
    public static int createShareFromAlbum(ShareInfo shareInfo, Context context) {
        int errCode = 0;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareName()) || TextUtils.isEmpty(shareInfo.getShareID())) {
                    errCode = 1;
                }
                if (errCode != 0) {
                    return 1;
                }
                // errCode is set to 1 beforehand, so an exception caught below leaves it at 1 with
                // no further assignment.
                errCode = 1;
                try {
                    String ownerId = AccountInfoStore.loadAccountInfo(context).getUserID();
                    String ownerAcc = AccountInfoStore.loadAccountInfo(context).getAccountName();
                    new ShareReceiverLoader();
                    ArrayList<ShareReceiver> receivers2 = ShareReceiverLoader.loadShareReceivers(shareInfo.getReceiverList(), true, context);
                    // Uses the same receiver rule as createShare: go ahead when the receivers
                    // loaded or when none were requested.
                    if (receivers2 != null || shareInfo.getReceiverList() == null || shareInfo.getReceiverList().size() <= 0) {
                        shareInfo.setReceiverList(receivers2);
                        shareInfo.setResource("album");
                        shareInfo.setOwnerID(ownerId);
                        shareInfo.setOwnerAcc(ownerAcc);
                        JSONObject jObject = new JSONObject(new ShareCreateFromAlbumRequest(shareInfo, context).execute());
                        boolean isRealCreateShare = false;
                        int retCode = jObject.getInt("code");
                        // On 401 the method sets errCode to 1 and falls through to the final
                        // return instead of returning early. No local change or callback happens.
                        if (retCode == 401) {
                            CloudStatusNotifier.onCloudReady();
                            errCode = 1;
                        } else {
                            if (retCode != 0) {
                                if (retCode == 7) {
                                    return 7;
                                }
                                return 1;
                            } else {
                                // isRealCreateShare can only be true at this point, because every
                                // non-zero code has already returned.
                                isRealCreateShare = true;
                            }
                            if (isRealCreateShare) {
                                ShareInfoOperator operator = new ShareInfoOperator();
                                AlbumInfoOperator aioperator = new AlbumInfoOperator();
                                // The local album supplies the count, creation time and source.
                                // Each field falls back when the album is missing or the field is
                                // 0 or empty: the count stays 0, the time becomes now, the source
                                // becomes Build.MODEL. Example: an album with 12 photos and
                                // createTime 0 gives count 12 and the current time.
                                AlbumInfo uniqueAlbum = aioperator.queryById(shareInfo.getShareID());
                                int fileNum = 0;
                                if (!(uniqueAlbum == null || uniqueAlbum.getPhotoNum() == 0)) {
                                    fileNum = uniqueAlbum.getPhotoNum();
                                }
                                long createTime = 0;
                                if (!(uniqueAlbum == null || uniqueAlbum.getCreateTime() == 0)) {
                                    createTime = uniqueAlbum.getCreateTime();
                                }
                                String source = null;
                                if (!(uniqueAlbum == null || TextUtils.isEmpty(uniqueAlbum.getSource()))) {
                                    source = uniqueAlbum.getSource();
                                }
                                if (createTime == 0) {
                                    createTime = System.currentTimeMillis();
                                }
                                if (TextUtils.isEmpty(source)) {
                                    source = Build.MODEL;
                                }
                                ArrayList<ShareInfo> shareList = new ArrayList();
                                ShareInfo shareInfoNew = new ShareInfo();
                                shareInfoNew.setShareName(shareInfo.getShareName());
                                shareInfoNew.setOwnerID(ownerId);
                                shareInfoNew.setOwnerAcc(ownerAcc);
                                shareInfoNew.setReceiverList(receivers2);
                                shareInfoNew.setCountNum(fileNum);
                                shareInfoNew.setResource("album");
                                shareInfoNew.setShareID(shareInfo.getShareID());
                                shareInfoNew.setType(1);
                                shareInfoNew.setCreateTime(createTime);
                                shareInfoNew.setSource(source);
                                shareInfoNew.setFlversion(-1);
                                shareInfoNew.setIversion(-1);
                                shareInfoNew.setPrivilege(String.valueOf(0));
                                shareInfoNew.setTotalSize(0);
                                shareList.add(shareInfoNew);
                                // The share row is inserted before persistShareFiles runs. That
                                // method then moves the album's files under the same ID and
                                // removes the album row.
                                operator.insertShareInfos(shareList);
                                persistShareFiles(shareInfo, aioperator);
                            }
                            // Success is recorded before the callback is sent. If sending it
                            // throws, the catch only logs, and the method still returns 0.
                            errCode = 0;
                            Bundle receiverbudle = new Bundle();
                            receiverbudle.putString("directoryPath", shareInfo.getShareID());
                            CallbackSender.sendCallBackMsg(7009, receiverbudle);
                        }
                    } else {
                        errCode = 1;
                    }
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(logTag, "createShareFromAlbum error", e);
                    }
                }
            } else {
                errCode = 1;
            }
            return errCode;
        }
        return 3;
    }

    // Moves the album's files into the share tables and drops the local album entry.
    private static void persistShareFiles(ShareInfo shareInfo, AlbumInfoOperator aioperator) {
        // The album's files are looked up by the share ID, because in this flow the share ID and
        // the album ID are the same value.
        FileInfoOperator fileInfoOperator = new FileInfoOperator();
        ArrayList<FileInfo> albumFiles = fileInfoOperator.queryByAlbum(shareInfo.getShareID());
        if (albumFiles != null && albumFiles.size() > 0) {
            for (FileInfo fileInfo : albumFiles) {
                if (fileInfo != null) {
                    // Each file's share ID is copied from its own album ID, so the rows inserted
                    // into the share file table carry the share's ID.
                    fileInfo.setShareID(fileInfo.getAlbumID());
                }
            }
            // The files are moved in this order: delete from the album file table by hash, delete
            // from the pre-file table by file name, then insert into the share file table.
            fileInfoOperator.deleteByHashes(albumFiles);
            new PreFileInfoOperator().deleteByFileNames(albumFiles);
            new ShareFileInfoDao().insertFileInfos(albumFiles);
        }
        // The album row and any album file rows left over are deleted with an AlbumInfo that holds
        // only the ID, used as the key.
        if (shareInfo.getShareID() != null) {
            ArrayList<AlbumInfo> uploadingAlbums = new ArrayList();
            AlbumInfo uploadingAlbum = new AlbumInfo();
            uploadingAlbum.setAlbumID(shareInfo.getShareID());
            uploadingAlbums.add(uploadingAlbum);
            aioperator.deleteAll(uploadingAlbums);
            fileInfoOperator.deleteByAlbums(uploadingAlbums);
        }
    }

    /**
     * Renames a share on the server and then in the local table. Returns 3 when logged off, 1002
     * when the ID or name is null or empty, and 7 for server code 7. Returns 1 for refusal, 401,
     * other codes or exceptions, and 0 on success.
     */
    public static int modifyShareName(String shareID, String shareName, Context context) {
        int errCode = 0;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                if (shareID == null || shareName == null || shareID.isEmpty() || shareName.isEmpty()) {
                    return 1002;
                }
                // Declared outside the try so the callback step below can read the share ID after
                // the request succeeds.
                ShareInfo shareInfoRequest;
                try {
                    shareInfoRequest = new ShareInfo();
                    shareInfoRequest.setShareID(shareID);
                    shareInfoRequest.setShareName(shareName);
                    shareInfoRequest.setOwnerID(AccountInfoStore.loadAccountInfo(context).getUserID());
                    shareInfoRequest.setResource("album");
                    JSONObject jsonObj = new JSONObject(new ShareModifyRequest(shareInfoRequest, context).execute());
                    int retCode = jsonObj.getInt("code");
                    if (retCode == 401) {
                        CloudStatusNotifier.onCloudReady();
                        return 1;
                    }
                    if (retCode != 0) {
                        return retCode == 7 ? 7 : 1;
                    }
                    ArrayList<ShareInfo> shareList = new ArrayList();
                    shareList.add(shareInfoRequest);
                    // updateShareNames receives the request object itself, which holds only the
                    // ID, name, owner and resource.
                    new ShareInfoOperator().updateShareNames(shareList);
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(logTag, "modifyShareName error", e);
                    }
                    return 1;
                }
                // The callback runs in its own try block. A failure there is logged without
                // undoing the rename, and the method still returns 0.
                try {
                    Bundle receiverbudle = new Bundle();
                    receiverbudle.putString("directoryPath", shareInfoRequest.getShareID());
                    CallbackSender.sendCallBackMsg(7009, receiverbudle);
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(logTag, "modifyShareName error", e);
                    }
                }
                return errCode;
            }
            return 1;
        }
        return 3;
    }

    /**
     * Adds receivers to a share on the server, then merges them into the locally stored receiver
     * list. Returns 3 when logged off, 0 on server code 0, and 1 in every other case. An empty
     * receiverList passes the null check and is sent as it is.
     */
    public static int addShareReceivers(ShareInfo shareInfo, List<ShareReceiver> receiverList, Context context) {
        if (AccountInfoStore.isLogOn(context)) {
            if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                return 1;
            }
            if (shareInfo == null || shareInfo.getShareID() == null || receiverList == null) {
                return 1;
            }
            try {
                shareInfo.setOwnerID(AccountInfoStore.loadAccountInfo(context).getUserID());
                shareInfo.setResource("album");
                new ShareReceiverLoader();
                // Unlike createShare, a null load result always returns 1 here, whatever the input
                // list held.
                ArrayList<ShareReceiver> receivers2 = ShareReceiverLoader.loadShareReceivers(receiverList, true, context);
                if (receivers2 == null) {
                    return 1;
                }
                shareInfo.setReceiverList(receivers2);
                // The request takes the caller's receiverList as the receivers to add (fourth
                // argument) and null for removals, while shareInfo carries the loaded receivers2.
                JSONObject jObject = new JSONObject(new ShareModifyRequest(shareInfo, context, null, receiverList).execute());
                int retCode = jObject.getInt("code");
                if (retCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                if (retCode == 0) {
                    ShareInfoOperator shareInfoOperator = new ShareInfoOperator();
                    // With no local row, the added receivers alone become the stored list. Each
                    // one gets the share ID, status 0 and privilege 0.
                    ShareInfo loacalShare = shareInfoOperator.queryShareInfo(shareInfo.getShareID());
                    if (loacalShare == null) {
                        for (ShareReceiver receiver : receiverList) {
                            receiver.setShareID(shareInfo.getShareID());
                            receiver.setStatus(0);
                            receiver.setPrivilege(0);
                        }
                        shareInfo.setReceiverList(receiverList);
                    } else {
                        // With a local row, mergeReceivers builds the list on shareInfo from the
                        // stored receivers plus the new ones.
                        mergeReceivers(loacalShare, receiverList, shareInfo);
                    }
                    ArrayList<ShareInfo> shareinfoList = new ArrayList();
                    shareinfoList.add(shareInfo);
                    // updateReceiverLists writes whatever receiver list shareInfo now holds. This
                    // replaces the receivers2 list set earlier.
                    shareInfoOperator.updateReceiverLists(shareinfoList);
                    return 0;
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(logTag, "modifyShareRecAdd error", e);
                }
            }
            return 1;
        }
        return 3;
    }

    // Adds new receivers to the local list and re-activates receivers with status 2.
    private static void mergeReceivers(ShareInfo loacalShare, List<ShareReceiver> receiverList, ShareInfo shareInfo) {
        // The stored list is changed in place and becomes the result. Matching is by receiver ID,
        // so an ID already present is never added a second time, even when it repeats in the
        // input. Example: stored [A with status 2, B] plus added [A, C] gives [A with status 0, B,
        // C].
        List<ShareReceiver> receivers1 = loacalShare.getReceiverList();
        for (ShareReceiver receiver : receiverList) {
            boolean isExisted = false;
            for (ShareReceiver receiver1 : receivers1) {
                // Each added receiver needs a non-null receiver ID, because equals is called on
                // it. An exception here reaches the caller's catch and becomes 1.
                if (receiver.getReceiverID().equals(receiver1.getReceiverID())) {
                    isExisted = true;
                    if (receiver1.getStatus() == 2) {
                        receiver1.setStatus(0);
                    }
                    // Only the first stored match is used. Stored statuses other than 2 are left
                    // as they are.
                    break;
                }
            }
            if (!isExisted) {
                receiver.setShareID(shareInfo.getShareID());
                receiver.setStatus(0);
                receiver.setPrivilege(0);
                receivers1.add(receiver);
            }
        }
        shareInfo.setReceiverList(receivers1);
    }

    /**
     * Removes receivers on the server, then from the local list. Requires a non-empty
     * receiverList. Returns 3 when logged off, 0 on server code 0, and 1 otherwise, including 401
     * and exceptions.
     */
    public static int removeShareReceivers(ShareInfo shareInfo, List<ShareReceiver> receiverList, Context context) {
        boolean isRealModifyShareRec = false;
        if (AccountInfoStore.isLogOn(context)) {
            if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                return 1;
            }
            if (shareInfo == null || shareInfo.getShareID() == null || receiverList == null || receiverList.size() == 0) {
                return 1;
            }
            try {
                shareInfo.setOwnerID(AccountInfoStore.loadAccountInfo(context).getUserID());
                shareInfo.setResource("album");
                // The receivers to remove go in the third argument and null in the fourth, the
                // reverse of the order used by addShareReceivers.
                JSONObject jObject = new JSONObject(new ShareModifyRequest(shareInfo, context, receiverList, null).execute());
                int retCode = jObject.getInt("code");
                if (retCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return 1;
                }
                if (retCode == 0) {
                    isRealModifyShareRec = true;
                }
                if (isRealModifyShareRec) {
                    // Local removal runs only after the server has accepted the change.
                    removeReceiversLocal(shareInfo, receiverList);
                } else {
                    return 1;
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable(logTag, "modifyShareRecDel error", e);
                }
                return 1;
            }
            return 0;
        }
        return 3;
    }

    /**
     * Removes the given receiver IDs from the locally stored receiver list and writes the result
     * back through shareInfo. With no local row, the receiver list is written as null. Example:
     * stored [A, B, C] minus [B] stores [A, C]. An entry in receiverList with a null ID matches
     * nothing.
     */
    private static void removeReceiversLocal(ShareInfo shareInfo, List<ShareReceiver> receiverList) {
        ShareInfoOperator operator = new ShareInfoOperator();
        ShareInfo loacalShare = operator.queryShareInfo(shareInfo.getShareID());
        if (loacalShare != null) {
            List<ShareReceiver> receivers1 = loacalShare.getReceiverList();
            // An explicit Iterator is used because removing from a list during a for-each loop
            // over it throws ConcurrentModificationException.
            Iterator<ShareReceiver> itor = receivers1.iterator();
            while (itor.hasNext()) {
                ShareReceiver receiver1 = itor.next();
                for (ShareReceiver receiver : receiverList) {
                    if (receiver.getReceiverID() != null && receiver1.getReceiverID().equals(receiver.getReceiverID())) {
                        itor.remove();
                        break;
                    }
                }
            }
            shareInfo.setReceiverList(receivers1);
        } else {
            shareInfo.setReceiverList(null);
        }
        ArrayList<ShareInfo> shareinfoList = new ArrayList();
        shareinfoList.add(shareInfo);
        operator.updateReceiverLists(shareinfoList);
    }

    /**
     * Deletes a share with resource "album" on the server, then deletes its local share row and
     * share file rows. Returns 3 when logged off, and 1 when not allowed, on any non-zero server
     * code or on an exception. Unlike deleteShare, the ID is not checked for empty, 401 gets no
     * special handling, and album tables are not touched.
     */
    public static int deleteShareByAlbum(String shareID, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 1;
        }
        int errCode = 0;
        try {
            JSONObject jsonObj = new JSONObject(new ShareDeleteRequest("album", shareID, context).execute());
            int retCode = jsonObj.getInt("code");
            if (retCode != 0) {
                return 1;
            }
            ShareInfoOperator shareinfoOperator = new ShareInfoOperator();
            ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
            ArrayList<ShareInfo> shareList = new ArrayList();
            ShareInfo loacalShareInfo = new ShareInfo();
            loacalShareInfo.setShareID(shareID);
            shareList.add(loacalShareInfo);
            shareinfoOperator.deleteShareInfos(shareList);
            // Share files are looked up first, and the delete runs only when at least one exists.
            ArrayList<FileInfo> localShareFiles = shareFileInfoDao.queryByShareId(shareID);
            if (localShareFiles != null && localShareFiles.size() > 0) {
                shareFileInfoDao.deleteByHashAndShareId(localShareFiles);
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(logTag, "deleteShare error", e);
            }
            return 1;
        }
        // A failure while sending the callback is logged, and the result stays 0.
        try {
            Bundle receiverbudle = new Bundle();
            receiverbudle.putString("directoryPath", shareID);
            CallbackSender.sendCallBackMsg(7009, receiverbudle);
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(logTag, "deleteShare error", e);
            }
        }
        return errCode;
    }

    /**
     * Deletes the album on the server with AlbumDeleteRequest. On success it clears local data
     * through deleteShareLocal and then sends callback 7007. Returns 3 when logged off, 0 on
     * success, and 1 for refusal, an empty ID, 401, other codes or exceptions.
     */
    public static int deleteShare(String shareID, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
            return 1;
        }
        if (shareID == null || shareID.isEmpty()) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "deleteShare(String shareID):" + shareID);
        }
        // Starts at 1, so any path that misses the success branch, including an exception, returns
        // failure.
        int errCode = 1;
        try {
            JSONObject jsonObj = new JSONObject(new AlbumDeleteRequest(shareID, context).execute());
            int retCode = jsonObj.getInt("code");
            if (retCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (retCode == 0 || retCode == 200) {
                // Local deletion comes before the callback. If deleteShareLocal throws, errCode is
                // still 1 and no callback is sent.
                deleteShareLocal(context, shareID);
                errCode = 0;
                Bundle receiverbudle = new Bundle();
                receiverbudle.putString("directoryPath", shareID);
                CallbackSender.sendCallBackMsg(7007, receiverbudle);
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(logTag, "deleteShare error!", e);
            }
        }
        return errCode;
    }

    /**
     * Clears, in order: the file cache, pre-file rows, the album row, album files, the share row,
     * the tag files of each share file, download records, and finally the share file rows. Each
     * table is keyed by the same ID.
     */
    private static void deleteShareLocal(Context context, String shareID) {
        CloudAlbumUtils.deleteFileCache(context, shareID);
        AlbumInfoOperator ao = new AlbumInfoOperator();
        new PreFileInfoOperator().deleteByAlbum(shareID);
        ArrayList<AlbumInfo> localUploadingAlbums = new ArrayList();
        AlbumInfo localUploadingAlbum = new AlbumInfo();
        localUploadingAlbum.setAlbumID(shareID);
        localUploadingAlbums.add(localUploadingAlbum);
        ao.deleteAll(localUploadingAlbums);
        new FileInfoOperator().deleteByAlbums(localUploadingAlbums);
        ShareInfoOperator shareinfoOperator = new ShareInfoOperator();
        ShareFileInfoDao sfDao = new ShareFileInfoDao();
        DownloadFileInfoDao downloadFileInfoDao = new DownloadFileInfoDao();
        ArrayList<ShareInfo> shareList = new ArrayList();
        ShareInfo shareItem = new ShareInfo();
        shareItem.setShareID(shareID);
        shareList.add(shareItem);
        shareinfoOperator.deleteShareInfos(shareList);
        // This query must run before the deleteByShareIds at the end. Otherwise no hashes would be
        // left to find the tag files for deleteTagFileByHash2.
        List<FileInfo> localShareFiles = sfDao.queryByShareId(shareID);
        if (localShareFiles != null) {
            for (FileInfo fileInfo : localShareFiles) {
                CloudPhotoLogic.deleteTagFileByHash2(context, shareID, fileInfo.getHash());
            }
        }
        ArrayList<FileInfo> updateDownloadFileInfos = new ArrayList();
        List<FileInfo> downloadFileInfos = downloadFileInfoDao.queryByShareId(shareID);
        if (downloadFileInfos != null) {
            for (FileInfo downloadItem : downloadFileInfos) {
                // Download records with file status 16 are kept. All other non-null records are
                // collected and deleted by hash and share.
                if (!(downloadItem == null || downloadItem.getFileStatus() == 16)) {
                    updateDownloadFileInfos.add(downloadItem);
                }
            }
            downloadFileInfoDao.deleteByHashAndShare(updateDownloadFileInfos);
        }
        sfDao.deleteByShareIds(shareList);
    }

    /**
     * Returns local share files for a type. 0 means all types, 10 means every type except 4, and
     * any other value filters on that type. Returns null when logged off, not allowed, or when the
     * ID is null or empty.
     */
    public static List<FileInfo> getShareFileInfoList(String shareID, int fileType, Context context) {
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(logTag, "getShareFileInfoList(String shareID, String sfileType)!shareID:" + shareID + ";fileType:" + fileType);
        }
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
                ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
                ArrayList<FileInfo> shareFiles = null;
                if (shareID == null || shareID.isEmpty()) {
                    return null;
                }
                if (fileType == 0) {
                    shareFiles = shareFileInfoDao.queryByShareId(shareID);
                } else if (10 == fileType) {
                    shareFiles = shareFileInfoDao.queryByShareId(shareID);
                    // Type 10 returns right after filterMissingThumbs, so filterInvalidFiles is
                    // never applied to it.
                    filterMissingThumbs(shareFiles);
                    return shareFiles;
                } else {
                    shareFiles = shareFileInfoDao.queryByShareIdAndType(shareID, String.valueOf(fileType));
                }
                // Null or empty results skip filtering and are returned as they are.
                if (!(shareFiles == null || shareFiles.size() <= 0)) {
                    filterInvalidFiles(shareFiles);
                }
                return shareFiles;
            }
        }
        return null;
    }

    // Keeps only non-video files whose thumbnail exists on disk.
    private static void filterMissingThumbs(ArrayList<FileInfo> shareFiles) {
        // An entry stays only if its type is not 4 and its local thumb path names an existing
        // regular file. Type-4 entries always reach itr.remove. Example: files of types 1, 4 and
        // 1, where the second type-1 thumbnail is gone, leave one entry.
        if (shareFiles == null || shareFiles.size() <= 0) {
            return;
        }
        // Removal goes through the iterator, so the caller's list is trimmed in place rather than
        // copied.
        Iterator<FileInfo> itr = shareFiles.iterator();
        while (itr.hasNext()) {
            FileInfo fileInfo = itr.next();
            if (4 != fileInfo.getFileType()) {
                String tempPath = fileInfo.getLocalThumbPath();
                File thumbFile = new File(tempPath);
                if (thumbFile.exists() && thumbFile.isFile()) {
                    continue;
                }
            }
            itr.remove();
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareFileInfoList(String shareID, int FileType)!size is:" + shareFiles.size());
        }
    }

    // Drops files without a thumbnail on disk; videos without a video thumbnail id are kept.
    private static void filterInvalidFiles(ArrayList<FileInfo> shareFiles) {
        Iterator<FileInfo> itr = shareFiles.iterator();
        while (itr.hasNext()) {
            FileInfo fileInfo = itr.next();
            int fileType = fileInfo.getFileType();
            // A type-4 file with a null or empty video thumb ID is kept without a disk check.
            // Every other file, including type 4 with a video thumb ID, stays only when its
            // thumbnail exists on disk as a regular file.
            if (-1 != fileType && 4 == fileType && (fileInfo.getVideoThumbId() == null || fileInfo.getVideoThumbId().isEmpty())) {
                continue;
            }
            String tempPath = fileInfo.getLocalThumbPath();
            File thumbFile = new File(tempPath);
            if (!(thumbFile.exists() && thumbFile.isFile())) {
                itr.remove();
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareFileInfoList(String shareID, int FileType)!size is:" + shareFiles.size());
        }
    }

    /**
     * Pages through local share files. offset and limit are passed as strings to the DAO, and the
     * type selects a dedicated query for 0, 10 or 4, or a type filter otherwise. No thumbnail
     * files are checked on disk here.
     */
    public static List<FileInfo> getShareFileInfoPage(String shareID, int fileType, int offset, int limit, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        List<FileInfo> shareFiles = null;
        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        if (fileType == 0) {
            shareFiles = shareFileInfoDao.queryThumbnailPageByShareId(shareID, String.valueOf(offset), String.valueOf(limit));
        } else if (10 == fileType) {
            shareFiles = shareFileInfoDao.queryNonVideoPageByShareId(shareID, String.valueOf(offset), String.valueOf(limit));
        } else if (4 == fileType) {
            shareFiles = shareFileInfoDao.queryVideoPageByShareId(shareID, String.valueOf(offset), String.valueOf(limit));
        } else {
            shareFiles = shareFileInfoDao.queryPageByShareIdAndType(shareID, String.valueOf(offset), String.valueOf(limit), String.valueOf(fileType));
        }
        return shareFiles;
    }

    /**
     * Returns 0 when logged off or not allowed, which looks the same to callers as a share with no
     * matching files.
     */
    public static int countShareFiles(String shareID, int fileType, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 0;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 0;
        }
        int fileCount = 0;
        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
        if (fileType == 0) {
            // The type-0 count follows the read rules. Files not of type 4 need a non-empty thumb
            // path. Type-4 files count if they have both a thumb path and a video thumb ID, or no
            // video thumb ID at all. Only the stored path is tested, not the file on disk.
            fileCount = shareFileInfoDao.queryInt("SELECT count(1) from sharefileinfo where shareId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) ", new String[]{shareID});
        } else if (10 == fileType) {
            fileCount = shareFileInfoDao.queryInt("SELECT count(1) from sharefileinfo where shareId = ? and fileType!=4 and localThumbPath is not null and localThumbPath!='' ", new String[]{shareID});
        } else if (4 == fileType) {
            fileCount = shareFileInfoDao.queryInt("SELECT count(1) from sharefileinfo where shareId = ? and fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) ", new String[]{shareID});
        } else {
            // For a specific type, both the share ID and the type are bound as parameters, so the
            // type value never becomes part of the SQL text.
            fileCount = shareFileInfoDao.queryInt("SELECT count(1) from sharefileinfo where shareId = ? and fileType = ? and localThumbPath is not null and localThumbPath!='' ", new String[]{shareID, String.valueOf(fileType)});
        }
        return fileCount;
    }

    /**
     * Sums the size column, cast to bigint, over the same rows that countShareFiles counts for
     * type 0. Returns -1 when logged off. Unlike the other readers, it does not check
     * isCloudClientUseAllowed.
     */
    public static long getShareFilesTotalSize(String shareID, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return -1;
        }
        return new ShareFileInfoDao().queryLong("SELECT sum(cast(size as bigint)) from sharefileinfo where shareId = ? and ((fileType!=4 and localThumbPath is not null and localThumbPath!='') or (fileType=4 and ((localThumbPath is not null and localThumbPath!='' and videoThumbId is not null and videoThumbId!='') or videoThumbId is null or videoThumbId=='' ) )) ", new String[]{shareID});
    }

    /**
     * Returns the first share file with this hash in the share, or null. A file not of type 4, or
     * of type 4 with a video thumb ID, is returned only when its thumbnail exists on disk. A
     * type-4 file without a video thumb ID is returned without a disk check.
     */
    public static FileInfo getShareFileInfo(String shareID, String hash, Context context) {
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(logTag, "getShareFileInfo(String shareID, String hash)");
        }
        FileInfo shareFile = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
                ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
                if (shareID == null || hash == null || shareID.isEmpty() || hash.isEmpty()) {
                    return null;
                }
                shareFile = shareFileInfoDao.queryFirstByHashAndShareId(hash, shareID);
                // && binds tighter than ||, so the test reads: not null and (type is not 4, or the
                // video thumb ID is non-null and non-empty).
                if (shareFile != null && (4 != shareFile.getFileType()
                        || shareFile.getVideoThumbId() != null && !shareFile.getVideoThumbId().isEmpty())) {
                    String tempPath = shareFile.getLocalThumbPath();
                    File thumbFile = new File(tempPath);
                    if (!(thumbFile.exists() && thumbFile.isFile())) {
                        return null;
                    }
                }
                return shareFile;
            }
        }
        return null;
    }

    /**
     * Looks up a file of a local album through FileInfoOperator2 by hash and album ID. It returns
     * the file only when its local real path, not its thumbnail, is an existing regular file.
     * Returns null for empty arguments, when logged off, or when not allowed.
     */
    public static FileInfo getFileInfo(String albumID, String hash, Context context) {
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(logTag, "getFileInfo(String albumID, String hash)");
        }
        FileInfo albumFile = null;
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
                FileInfoOperator2 albumOperator = new FileInfoOperator2();
                if (albumID == null || hash == null || albumID.isEmpty() || hash.isEmpty()) {
                    return null;
                }
                albumFile = albumOperator.queryFileInfoByHashAndShareId(hash, albumID);
                if (albumFile != null) {
                    String tempPath = albumFile.getLocalRealPath();
                    File thumbFile = new File(tempPath);
                    if (!(thumbFile.exists() && thumbFile.isFile())) {
                        return null;
                    }
                }
                return albumFile;
            }
        }
        return null;
    }

    /**
     * Album version of getShareFileInfoPage, reading pages keyed by album ID from
     * FileInfoOperator2. Types 0, 10 and 4 each have a dedicated query, and any other type is used
     * as a filter.
     */
    public static List<FileInfo> getFileInfoPage(String albumID, int fileType, int offset, int limit, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        List<FileInfo> albumFiles = null;
        FileInfoOperator2 albumOperator = new FileInfoOperator2();
        if (fileType == 0) {
            albumFiles = albumOperator.queryFileInfosByShareIdPage(albumID, String.valueOf(offset), String.valueOf(limit));
        } else if (10 == fileType) {
            albumFiles = albumOperator.queryNonDocumentFileInfosPage(albumID, String.valueOf(offset), String.valueOf(limit));
        } else if (4 == fileType) {
            albumFiles = albumOperator.queryDocumentFileInfosPage(albumID, String.valueOf(offset), String.valueOf(limit));
        } else {
            albumFiles = albumOperator.queryFileInfosByShareIdAndTypePage(albumID, String.valueOf(fileType), String.valueOf(offset), String.valueOf(limit));
        }
        return albumFiles;
    }

    /**
     * Counts rows in shareprefileinfo for the album, excluding file statuses 32 and 16 in every
     * branch. Type 10 leaves out type 4, type 4 keeps only type 4, and other values match that
     * exact type.
     */
    public static int countFiles(String albumID, int fileType, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 0;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return 0;
        }
        int fileCount = 0;
        FileInfoOperator2 albumOperator = new FileInfoOperator2();
        if (fileType == 0) {
            fileCount = albumOperator.queryInt("SELECT count(1) from shareprefileinfo where shareid = ? and filestatus!=32 and filestatus!=16 ", new String[]{albumID});
        } else if (10 == fileType) {
            fileCount = albumOperator.queryInt("SELECT count(1) from shareprefileinfo where shareid = ? and filetype!=4 and filestatus!=32 and filestatus!=16 ", new String[]{albumID});
        } else if (4 == fileType) {
            fileCount = albumOperator.queryInt("SELECT count(1) from shareprefileinfo where shareid = ? and filetype=4 and filestatus!=32 and filestatus!=16 ", new String[]{albumID});
        } else {
            fileCount = albumOperator.queryInt("SELECT count(1) from shareprefileinfo where shareid = ? and filetype = ? and filestatus!=32 and filestatus!=16 ", new String[]{albumID, String.valueOf(fileType)});
        }
        return fileCount;
    }

    /**
     * Submits a full AlbumShareSyncCallable to the shared RequestExecutor and returns at once. The
     * result is delivered to an EmptyShareCallback built with this instance.
     */
    public final void refreshShares(Context context) {
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                EmptyShareCallback callback = new EmptyShareCallback(this);
                RequestExecutor.getInstance().submit(new AlbumShareSyncCallable(new Object(), context), callback);
            }
        }
    }

    /**
     * Syncs one share in the background. The sync type comes from the local row: 4 stays 4,
     * otherwise 1 when the current account owns the share and 2 when it does not. With no local
     * row the type is 0.
     */
    public final void refreshSingleShare(String shareId, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "refreshSingleShare!shareId:" + shareId);
        }
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                String ownerID = AccountInfoStore.loadAccountInfo(context).getUserID();
                ShareInfo share = new ShareInfoOperator().queryShareInfo(shareId);
                int type = 0;
                if (share != null) {
                    if (share.getType() == 4) {
                        type = 4;
                    } else {
                        // Example: a row whose owner ID equals the logged-on user ID gives 1, and
                        // any other owner gives 2. ownerID comes from the stored account and is
                        // dereferenced here, so it must not be null.
                        type = ownerID.equals(share.getOwnerID()) ? 1 : 2;
                    }
                }
                ShareExistsCallback callback = new ShareExistsCallback(this, shareId);
                RequestExecutor.getInstance().submit(new AlbumShareSyncCallable(new Object(), type, context, shareId), callback);
            }
        }
    }

    /**
     * Sends the user's accept status for a received share. On server code 0 it returns 0, and when
     * shareStatus is 0 it also queues a background sync of that share as type 2. Returns 1 for
     * refusal, 401, other codes or exceptions, and 3 when logged off.
     */
    public static int confirmShareResult(String shareID, int shareStatus, String acceptStatus, Context context) {
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                try {
                    JSONObject jsonObj = new JSONObject(new ShareResultConfirmRequest("album", shareID, acceptStatus, shareStatus, context).execute());
                    int retCode = jsonObj.getInt("code");
                    if (retCode == 401) {
                        CloudStatusNotifier.onCloudReady();
                        return 1;
                    }
                    if (retCode == 0) {
                        if (shareStatus == 0) {
                            // The sync is only queued, with no callback, so a 0 result does not
                            // mean the local data has been refreshed yet.
                            RequestExecutor.getInstance().submit(new AlbumShareSyncCallable(new Object(), 2, context, shareID), null);
                        }
                        return 0;
                    }
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(logTag, "ShareResultConfirm error", e);
                    }
                }
            }
            return 1;
        }
        return 3;
    }

    /**
     * Removes the current account from a received share's receivers on the server. It then deletes
     * the local share row, its share file rows and the file cache, and sends callback 7009.
     * Returns 3 when logged off, 0 on server code 0, and 1 otherwise.
     */
    public static int cancelReceiveShare(String shareID, Context context) {
        if (AccountInfoStore.isLogOn(context)) {
            if (CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
                if (shareID == null || shareID.isEmpty()) {
                    return 1;
                }
                try {
                    ShareInfoOperator opeartor = new ShareInfoOperator();
                    ShareInfo locationShareinfo = opeartor.queryShareInfo(shareID);
                    ShareInfo cancelReceivedSharInfo = new ShareInfo();
                    cancelReceivedSharInfo.setShareID(shareID);
                    String receiverID = AccountInfoStore.loadAccountInfo(context).getUserID();
                    // The request uses the owner ID from the local row, so the share must be
                    // stored locally. Without that row the call raises an exception here, and the
                    // catch returns 1.
                    cancelReceivedSharInfo.setOwnerID(locationShareinfo.getOwnerID());
                    cancelReceivedSharInfo.setResource("album");
                    ArrayList<ShareReceiver> receiverList = new ArrayList();
                    ShareReceiver cancelShareRec = new ShareReceiver();
                    cancelShareRec.setReceiverID(receiverID);
                    receiverList.add(cancelShareRec);
                    // The removal list holds one ShareReceiver that carries only the current
                    // user's ID. It is passed as the third argument with null for additions.
                    JSONObject jsonObj = new JSONObject(new ShareModifyRequest(cancelReceivedSharInfo, context, receiverList, null).execute());
                    boolean isRealCancel = false;
                    int retCode = jsonObj.getInt("code");
                    if (retCode == 401) {
                        CloudStatusNotifier.onCloudReady();
                        return 1;
                    }
                    if (retCode == 0) {
                        isRealCancel = true;
                    }
                    if (isRealCancel) {
                        ShareFileInfoDao shareFileInfoDao = new ShareFileInfoDao();
                        ArrayList<ShareInfo> cancelShareList = new ArrayList();
                        cancelShareList.add(cancelReceivedSharInfo);
                        opeartor.deleteShareInfos(cancelShareList);
                        shareFileInfoDao.deleteByShareIds(cancelShareList);
                        CloudAlbumUtils.deleteFileCache(context, shareID);
                        Bundle receiverbudle = new Bundle();
                        receiverbudle.putString("directoryPath", shareID);
                        CallbackSender.sendCallBackMsg(7009, receiverbudle);
                        return 0;
                    }
                    return 1;
                } catch (Exception e) {
                    if (CgLogger.isErrorLoggable()) {
                        CgLogger.logErrorWithThrowable(logTag, "cancelReceiveShare error", e);
                    }
                    return 1;
                }
            }
            return 1;
        }
        return 3;
    }

    /**
     * Returns the link string on server code 0, and otherwise a numeric code as a string. "3"
     * means logged off and "9" means server code 9. "1" covers refusal, an empty album ID, 401,
     * other codes and exceptions. Callers must tell a link from these codes by its content.
     */
    public static String createShortLink(Context context, String albumID) {
        // Set to "1" beforehand, so every failure path returns it unchanged.
        String rtnLink = String.valueOf(1);
        if (!AccountInfoStore.isLogOn(context)) {
            return String.valueOf(3);
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
            return rtnLink;
        }
        if (albumID == null || albumID.isEmpty()) {
            return rtnLink;
        }
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(logTag, "createShortLink(String albumId):" + albumID);
        }
        try {
            JSONObject jsonObj = new JSONObject(new LinkCreateRequest(context, albumID).execute());
            int retCode = jsonObj.getInt("code");
            // Code 9 is checked first and returned as "9". On 401 only the notifier is called and
            // the result stays "1".
            if (retCode != 9) {
                if (retCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                } else if (retCode == 0) {
                    rtnLink = jsonObj.getString("link");
                }
            } else {
                rtnLink = String.valueOf(9);
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(logTag, "createShortLink(String albumId) error", e);
            }
        }
        return rtnLink;
    }

    /**
     * Returns share files that match the given hashes in any share through queryByHashes. No
     * thumbnail check is applied.
     */
    public static List<FileInfo> getShareFileInfoListByHash(Context context, String[] hashArr) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareFileInfoListByHash(String[] hashArr)!");
        }
        // Because of the double negation, the query runs only when logged on, allowed, and hashArr
        // holds at least one element. Otherwise null is returned.
        if (!(!AccountInfoStore.isLogOn(context) || !CloudAlbumUtils.isCloudClientUseAllowed(context, false, false) || hashArr == null || hashArr.length <= 0)) {
            return new ShareFileInfoDao().queryByHashes(hashArr);
        }
        return null;
    }

    /**
     * Returns local shares of type 4, renamed after matching SNS groups when possible. Returns
     * null only when logged off or not allowed. Returns an empty list when the local query gives
     * null or SNS is not supported. Otherwise it returns the local list, merged when the SNS group
     * list is non-null.
     */
    public static List<ShareInfo> getGroupList(Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getGroupList(Context context)!");
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, false, false)) {
            return null;
        }
        List<ShareInfo> groupList = getShareListByType(4);
        if (groupList == null) {
            return new ArrayList();
        }
        boolean isSnsValid = SnsGroupManager.getInstance().isSnsSupported(context);
        // The SNS group list is fetched before the support check, so it is requested even when the
        // result is then thrown away.
        List<GroupInfo> snsGroupList = SnsGroupManager.getInstance().getGroupList(context);
        if (!isSnsValid) {
            return new ArrayList();
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getGroupList size is:" + groupList.size());
        }
        if (snsGroupList != null) {
            return mergeGroupInfo(groupList, snsGroupList);
        }
        // On this path the shares are returned without setShareSummary, unlike the merged path,
        // which calls it for each entry.
        return groupList;
    }

    // Takes the share name from the matching SNS group, if that group has a name.
    private static List<ShareInfo> mergeGroupInfo(List<ShareInfo> groupList, List<GroupInfo> snsGroupList) {
        // A share matches a group when its ID equals the group's groupId converted with
        // String.valueOf. Example: groupId 42 matches share ID "42". The first match wins, and an
        // empty group name keeps the stored name.
        for (ShareInfo info : groupList) {
            setShareSummary(info);
            for (GroupInfo gInfo : snsGroupList) {
                if (gInfo != null && info.getShareID() != null && info.getShareID().equals(String.valueOf(gInfo.groupId))) {
                    if (!TextUtils.isEmpty(gInfo.groupName)) {
                        info.setShareName(gInfo.groupName);
                    }
                    break;
                }
            }
        }
        return groupList;
    }

    /**
     * Reads the local table only. The type is passed to the DAO as a string, and the result may be
     * null, which the callers check.
     */
    private static ArrayList<ShareInfo> getShareListByType(int type) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getShareListByType,type is:" + type);
        }
        return new ShareInfoOperator().queryShareInfosByType(String.valueOf(type));
    }

    /**
     * Updates the privilege on the server through CloudApi.shareUpdatePrivilege and, on success,
     * in the local row. Returns 3 when logged off. Returns 1 when not allowed, when the ID is
     * empty, or when the server call reports failure. Returns 0 on success.
     */
    public static int updateShareInfoPrivilege(Context context, String shareId, int sharePrivilege) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (!CloudAlbumUtils.isCloudClientUseAllowed(context, true, false)) {
            return 1;
        }
        if (TextUtils.isEmpty(shareId)) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "updateShareInfoPrivilege shareId:" + shareId);
        }
        String sharePrivilegeStr = String.valueOf(sharePrivilege);
        boolean rst = CloudApi.shareUpdatePrivilege(context, shareId, sharePrivilegeStr);
        if (rst) {
            ArrayList<ShareInfo> updateShareInfos = new ArrayList();
            ShareInfoOperator shareInfoOperator = new ShareInfoOperator();
            ShareInfo shareInfo = shareInfoOperator.queryShareInfo(shareId);
            // If there is no local row, updatePrivileges is still called with an empty list, and
            // the method returns 0.
            if (shareInfo != null) {
                shareInfo.setPrivilege(sharePrivilegeStr);
                updateShareInfos.add(shareInfo);
            }
            shareInfoOperator.updatePrivileges(updateShareInfos);
            return 0;
        }
        return 1;
    }

    // Stores the privilege and total size of the share in its local thumb path list.
    private static void setShareSummary(ShareInfo shareInfo) {
        // A null share is ignored. Index 0 holds the privilege string and index 1 the total size
        // in decimal. Example: privilege "0" and size 2048 give ["0", "2048"].
        if (shareInfo != null) {
            List<String> shareSummay = new ArrayList();
            shareSummay.add(shareInfo.getPrivilege());
            shareSummay.add(String.valueOf(shareInfo.getTotalSize()));
            shareInfo.setLocalThumbPath(shareSummay);
        }
    }
}
