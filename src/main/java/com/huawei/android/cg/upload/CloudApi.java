/*
 * Wraps the cloud album and share service as static calls, where each network method builds a
 * request object, runs execute(), reads the integer "code" from the JSON reply and treats only 0
 * as success. Successful replies are mapped into AlbumInfo, ShareInfo, FileInfo or FileInfoGroup
 * objects, or cause local side effects through the DAO operators, shared preferences or
 * DatabaseCleaner. Most methods answer code 401 by calling CloudStatusNotifier.onCloudReady(), and
 * the request methods catch exceptions, log them and return null, false or 1. No mutable state is
 * shared between calls. The string from getFileVersion fits the fversion parameter of the list
 * queries, and the FileInfoGroup from batchCreate feeds the batch fields in getFileInfoByPath.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileMetaHelper;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.log.Md5Util;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.persistence.dao.AlbumInfoOperator;
import com.huawei.android.cg.persistence.dao.ShareInfoOperator;
import com.huawei.android.cg.request.AlbumCreateRequest;
import com.huawei.android.cg.request.AlbumQueryRequest;
import com.huawei.android.cg.request.AttachDownloadUrlRequest;
import com.huawei.android.cg.request.BatchCreateRequest;
import com.huawei.android.cg.request.CloudPhotoAddressRequest;
import com.huawei.android.cg.request.FileQueryRequest;
import com.huawei.android.cg.request.FileVersionQueryRequest;
import com.huawei.android.cg.request.GetUploadAddrRequest;
import com.huawei.android.cg.request.NicknameRequest;
import com.huawei.android.cg.request.PushRegisterRequest;
import com.huawei.android.cg.request.PushUnregisterRequest;
import com.huawei.android.cg.request.QueryDbankSpaceRequest;
import com.huawei.android.cg.request.ShareCreateRequest;
import com.huawei.android.cg.request.ShareGroupQueryRequest;
import com.huawei.android.cg.request.ShareListRequest;
import com.huawei.android.cg.request.SharePrivilegeUpdateRequest;
import com.huawei.android.cg.request.ThumbnailRequest;
import com.huawei.android.cg.request.TruncateRequest;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoGroup;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudApi {
    /**
     * Built once at class load and passed as the tag on every log line this class writes.
     */
    private static final String TAG = new StringBuilder(String.valueOf(CloudApi.class.getSimpleName())).append("[v2.0.0]").toString();

    /**
     * Returns the "fversion" string only when the reply has code 0 and carries that key. A missing
     * key, any other code and any exception thrown while executing or parsing all give null, and
     * getInt throws when "code" itself is absent.
     */
    public static String getFileVersion(Context context) {
        String fversion = null;
        FileVersionQueryRequest request = new FileVersionQueryRequest(context);
        try {
            String response = request.execute();
            JSONObject fversionJSONObj = new JSONObject(response);
            int code = fversionJSONObj.getInt("code");
            if (code == 0 && fversionJSONObj.has("fversion")) {
                fversion = fversionJSONObj.getString("fversion");
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "query fversion error!error message:" + e.getMessage());
            }
        }
        return fversion;
    }

    public static ArrayList<AlbumInfo> queryAlbumList(Context context, String fversion) {
        ArrayList<AlbumInfo> returnList = null;
        // A null fversion selects the constructor without a version argument, so both call shapes
        // reach the same parsing path.
        AlbumQueryRequest request = fversion == null ? new AlbumQueryRequest(context) : new AlbumQueryRequest(context, fversion);
        try {
            String response = request.execute();
            JSONObject resultJSONObj = new JSONObject(response);
            int resultcode = resultJSONObj.getInt("code");
            // The list is only created here, so a null result means failure or a missing
            // "albumList", while an empty array gives an empty list.
            if (resultcode == 0 && resultJSONObj.has("albumList")) {
                JSONArray albumlistArry = resultJSONObj.getJSONArray("albumList");
                if (albumlistArry != null) {
                    returnList = new ArrayList();
                    for (int i = 0; i < albumlistArry.length(); i++) {
                        // A non-object element throws ClassCastException. Because returnList is
                        // already assigned, the catch block then returns the albums parsed before
                        // the bad element instead of null.
                        JSONObject alistObject = (JSONObject) albumlistArry.get(i);
                        // "albumId" and "albumName" are required: getString throws if either is
                        // missing, which ends parsing as described above.
                        String albumID = alistObject.getString("albumId");
                        String albumName = alistObject.getString("albumName");
                        // Optional fields fall back to defaults: createTime and photoNum to 0,
                        // source to this device's Build.MODEL, and flversion and iversion to -1.
                        // parseShareInfo uses 0 instead of -1 for the last two.
                        long time = alistObject.has("createTime") ? alistObject.getLong("createTime") : 0;
                        int photoNum = alistObject.has("photoNum") ? alistObject.getInt("photoNum") : 0;
                        String source = Build.MODEL;
                        if (alistObject.has("source")) {
                            source = alistObject.getString("source");
                        }
                        long flversion = -1;
                        if (alistObject.has("flversion")) {
                            flversion = alistObject.getLong("flversion");
                        }
                        int iversion = -1;
                        if (alistObject.has("iversion")) {
                            iversion = alistObject.getInt("iversion");
                        }
                        AlbumInfo tempAlbumInfo = new AlbumInfo();
                        tempAlbumInfo.setAlbumID(albumID);
                        tempAlbumInfo.setAlbumName(albumName);
                        tempAlbumInfo.setCreateTime(time);
                        tempAlbumInfo.setPhotoNum(photoNum);
                        tempAlbumInfo.setSource(source);
                        tempAlbumInfo.setFlversion(flversion);
                        tempAlbumInfo.setIversion(iversion);
                        returnList.add(tempAlbumInfo);
                    }
                    return returnList;
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "queryAlbumYunList error! error message:" + e.getMessage());
            }
        }
        return returnList;
    }

    /**
     * Asks for the "album" share scope with the given type and returns own and received shares in
     * one list. It returns null on code 401 after notifying, on any other non-zero code, and when
     * parseShareList rejects an entry.
     */
    public static ArrayList<ShareInfo> getShareCloudList2(Context context, int type, String fversion) {
        ArrayList<ShareInfo> tempList = null;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getShareCloudList(int type),type is:" + type);
        }
        ShareListRequest request = fversion == null ? new ShareListRequest("album", type, context) : new ShareListRequest("album", type, context, fversion);
        try {
            String response = request.execute();
            JSONObject responseObj = new JSONObject(response);
            int resultcode = responseObj.getInt("code");
            if (resultcode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultcode == 0) {
                tempList = new ArrayList();
                // parseShareList fills the same list it is given. If it throws partway through,
                // tempList still points at that list, so the caller gets the shares parsed so far
                // rather than null.
                tempList = parseShareList(tempList, responseObj);
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getShareCloudList error,scope:" + type + ",shareIdAsync:" + fversion + ",error message:" + e.getMessage());
            }
        }
        if (CgLogger.isInfoLoggable()) {
            if (tempList == null) {
                CgLogger.logInfo(TAG, "getShareCloudList is null");
            } else {
                CgLogger.logInfo(TAG, "getShareCloudList size is:" + tempList.size());
            }
        }
        return tempList;
    }

    /**
     * Appends owned shares tagged type 1, then received shares tagged type 2, to the caller's
     * list, so owned entries always come first. Returning null on the first entry parseShareInfo
     * rejects discards the whole result. A JSONException from reading the arrays propagates to the
     * caller.
     */
    private static ArrayList<ShareInfo> parseShareList(ArrayList<ShareInfo> tempList, JSONObject responseObj) throws JSONException {
        int i;
        if (responseObj.has("ownShareList")) {
            JSONArray ownShareArry = responseObj.getJSONArray("ownShareList");
            // An absent or empty array just skips that section, so a reply with neither list
            // yields the empty list passed in.
            if (!(ownShareArry == null || ownShareArry.length() <= 0)) {
                for (i = 0; i < ownShareArry.length(); i++) {
                    ShareInfo currentShareInfo = parseShareInfo((JSONObject) ownShareArry.get(i), 1);
                    if (currentShareInfo == null) {
                        return null;
                    }
                    tempList.add(currentShareInfo);
                }
            }
        }
        if (responseObj.has("recShareList")) {
            JSONArray recShareArry = responseObj.getJSONArray("recShareList");
            if (recShareArry != null && recShareArry.length() > 0) {
                for (i = 0; i < recShareArry.length(); i++) {
                    ShareInfo currentShareInfo2 = parseShareInfo((JSONObject) recShareArry.get(i), 2);
                    if (currentShareInfo2 == null) {
                        return null;
                    }
                    tempList.add(currentShareInfo2);
                }
            }
        }
        return tempList;
    }

    /**
     * Fills receiver names in place from the reply's "uidNickMap", keyed by receiver ID, and
     * returns the same list object. Null input and code 401 return null, but other failures still
     * return the list once the empty-name pass has run.
     */
    public static ArrayList<ShareReceiver> queryReceiverNames(Context context, ArrayList<ShareReceiver> receivers) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getShareReceiverCloudList");
        }
        if (receivers == null) {
            return null;
        }
        NicknameRequest request = new NicknameRequest(receivers, context);
        try {
            String response = request.execute();
            JSONObject responseData = new JSONObject(response);
            int resultCode = responseData.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultCode == 0) {
                // getJSONObject throws when "uidNickMap" is missing. The catch then skips the
                // lookup loop and leaves every name as it was.
                JSONObject idNamelist = responseData.getJSONObject("uidNickMap");
                for (ShareReceiver shareReceiver : receivers) {
                    if (idNamelist.opt(shareReceiver.getReceiverID()) != null) {
                        // String.valueOf turns non-string map values into text, so a numeric
                        // nickname such as 42 is stored as "42".
                        shareReceiver.setReceiverName(String.valueOf(idNamelist.opt(shareReceiver.getReceiverID())));
                    }
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getShareReceiverCloudList error,error message:" + e.getMessage());
            }
        }
        // A receiver ID missing from uidNickMap is left to the empty-name pass below.
        for (ShareReceiver shareReceiver2 : receivers) {
            // TextUtils.isEmpty is true for null as well as "", so after this loop every receiver
            // name is non-null.
            if (TextUtils.isEmpty(shareReceiver2.getReceiverName())) {
                shareReceiver2.setReceiverName("");
            }
        }
        return receivers;
    }

    /**
     * Converts one share JSON object into a ShareInfo and stores the caller's type unchanged: 1
     * and 2 from parseShareList, 4 from getGroupList. Any JSONException returns null, so one
     * missing required field rejects the whole entry, and both callers then reject their whole
     * list.
     */
    private static ShareInfo parseShareInfo(JSONObject yunShareInfo, int type) {
        try {
            String shareID = yunShareInfo.getString("shareId");
            String ownerID = yunShareInfo.getString("ownerId");
            String shareName = yunShareInfo.getString("shareName");
            // ownerAcc, resource, source and privilege are read through FileUtils.optJsonString
            // with the fallback given as the last argument. shareId, ownerId and shareName use
            // getString and are required.
            String ownerAcc = FileUtils.optJsonString(yunShareInfo, "ownerAcc", "");
            ArrayList<ShareReceiver> recName = new ArrayList();
            if (yunShareInfo.has("receiverList")) {
                JSONArray receiversArry = yunShareInfo.getJSONArray("receiverList");
                if (!(receiversArry == null || receiversArry.length() <= 0)) {
                    for (int i = 0; i < receiversArry.length(); i++) {
                        JSONObject rlistObject = (JSONObject) receiversArry.get(i);
                        ShareReceiver tempShareReceiver = new ShareReceiver();
                        // Each receiver must carry receiverId, receiverAcc, status and privilege,
                        // or the enclosing share is rejected.
                        tempShareReceiver.setReceiverID(rlistObject.getString("receiverId"));
                        tempShareReceiver.setReceiverAcc(rlistObject.getString("receiverAcc"));
                        tempShareReceiver.setStatus(rlistObject.getInt("status"));
                        tempShareReceiver.setPrivilege(rlistObject.getInt("privilege"));
                        // Copying the parent shareID onto every receiver lets a receiver be tied
                        // back to its share once it is taken out of this list.
                        tempShareReceiver.setShareID(shareID);
                        recName.add(tempShareReceiver);
                    }
                }
            }
            String resource = FileUtils.optJsonString(yunShareInfo, "resource", "");
            int countNum = yunShareInfo.has("photoNum") ? yunShareInfo.getInt("photoNum") : 0;
            long time = yunShareInfo.has("createTime") ? yunShareInfo.getLong("createTime") : 0;
            String source = FileUtils.optJsonString(yunShareInfo, "source", Build.MODEL);
            // Missing flversion and iversion default to 0 here, while queryAlbumList and
            // getShareIdOrCreate use -1.
            long flversion = yunShareInfo.has("flversion") ? yunShareInfo.getLong("flversion") : 0;
            int iversion = yunShareInfo.has("iversion") ? yunShareInfo.getInt("iversion") : 0;
            // With no "privilege" field the fallback is "1". getShareIdOrCreate stores "0" for
            // shares it creates.
            String privilege = FileUtils.optJsonString(yunShareInfo, "privilege", String.valueOf(1));
            long size = 0;
            if (yunShareInfo.has("size")) {
                size = yunShareInfo.getLong("size");
            }
            ShareInfo tempShareInfo = new ShareInfo();
            tempShareInfo.setShareID(shareID);
            tempShareInfo.setOwnerID(ownerID);
            tempShareInfo.setShareName(shareName);
            tempShareInfo.setOwnerAcc(ownerAcc);
            tempShareInfo.setReceiverList(recName);
            tempShareInfo.setResource(resource);
            tempShareInfo.setCountNum(countNum);
            tempShareInfo.setCreateTime(time);
            tempShareInfo.setSource(source);
            tempShareInfo.setFlversion(flversion);
            tempShareInfo.setIversion(iversion);
            tempShareInfo.setType(type);
            tempShareInfo.setPrivilege(privilege);
            tempShareInfo.setTotalSize(size);
            return tempShareInfo;
        } catch (JSONException e) {
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logError(TAG, "convertShareInfoJSON(JSONObject yunShareInfo, int scope) error,error message:" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Returns 0 only when the server accepts the album and echoes back the same albumId, and 1
     * otherwise, including for a null album, an empty id or name, a different echoed id and any
     * exception. It can be repeated safely for the local row, because a row is inserted only when
     * queryById finds none, and an existing row still yields 0.
     */
    public static int getAlbumIdOrCreate(Context context, AlbumInfo album) {
        int method_return = 1;
        if (!(album == null || album.getAlbumID() == null || album.getAlbumID().isEmpty() || album.getAlbumName() == null || album.getAlbumName().isEmpty())) {
            AlbumInfoOperator mAlbumInfoOpr = new AlbumInfoOperator();
            AlbumCreateRequest request = new AlbumCreateRequest(album.getAlbumName(), album.getAlbumID(), context);
            try {
                String response = request.execute();
                // A null response skips parsing and leaves the result at 1.
                if (response != null) {
                    JSONObject responseData = new JSONObject(response);
                    if (responseData.getInt("code") == 0) {
                        String returnAlbumId = responseData.getString("albumId");
                        if (returnAlbumId != null && returnAlbumId.equals(album.getAlbumID())) {
                            if (mAlbumInfoOpr.queryById(album.getAlbumID()) == null) {
                                // The local row records the current time, zero photos and this
                                // device's model. Its flversion and iversion are not set here,
                                // unlike the -1 defaults used when parsing server lists.
                                AlbumInfo defaultAlbum = new AlbumInfo();
                                defaultAlbum.setAlbumID(album.getAlbumID());
                                defaultAlbum.setAlbumName(album.getAlbumName());
                                defaultAlbum.setCreateTime(System.currentTimeMillis());
                                defaultAlbum.setPhotoNum(0);
                                defaultAlbum.setSource(Build.MODEL);
                                ArrayList<AlbumInfo> tempAlblist = new ArrayList();
                                tempAlblist.add(defaultAlbum);
                                mAlbumInfoOpr.insertAll(tempAlblist);
                            }
                            method_return = 0;
                        }
                    } else if (CgLogger.isDebugLoggable()) {
                        CgLogger.logDebug(TAG, "create default albumId error");
                    }
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "getAlbumIdOrCreate error,error message:" + e.getMessage());
                }
            }
        }
        return method_return;
    }

    /**
     * Same 0/1 convention as getAlbumIdOrCreate: 0 requires code 0 and an echoed shareId equal to
     * the requested one. Code 401 notifies and returns 1.
     */
    public static int getShareIdOrCreate(Context context, ShareInfo share) {
        int method_return = 1;
        if (!(share == null || share.getShareID() == null || share.getShareID().isEmpty() || share.getShareName() == null || share.getShareName().isEmpty())) {
            ShareInfoOperator mShareInfoOpr = new ShareInfoOperator();
            // The share's own source goes to the request, but the local row built below records
            // Build.MODEL instead.
            ShareCreateRequest request = new ShareCreateRequest(context, share, share.getSource());
            try {
                String response = request.execute();
                JSONObject resultJSONObj = new JSONObject(response);
                int resultcode = resultJSONObj.getInt("code");
                if (resultcode == 401) {
                    CloudStatusNotifier.onCloudReady();
                } else if (resultcode == 0) {
                    String returnShareId = resultJSONObj.getString("shareId");
                    if (returnShareId != null && returnShareId.equals(share.getShareID())) {
                        ArrayList<ShareInfo> temShareInfoelist = new ArrayList();
                        // The locally stored share is a fresh owned album share: type 1, resource
                        // "album", no receivers, zero photos and size, flversion and iversion -1,
                        // and privilege "0". Only ID, name, owner ID and owner account are copied
                        // from the argument.
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setShareID(share.getShareID());
                        shareInfo.setShareName(share.getShareName());
                        shareInfo.setOwnerID(share.getOwnerID());
                        shareInfo.setOwnerAcc(share.getOwnerAcc());
                        shareInfo.setReceiverList(null);
                        shareInfo.setCountNum(0);
                        shareInfo.setResource("album");
                        shareInfo.setType(1);
                        shareInfo.setCreateTime(System.currentTimeMillis());
                        shareInfo.setSource(Build.MODEL);
                        shareInfo.setFlversion(-1);
                        shareInfo.setIversion(-1);
                        shareInfo.setPrivilege(String.valueOf(0));
                        shareInfo.setTotalSize(0);
                        temShareInfoelist.add(shareInfo);
                        mShareInfoOpr.insertShareInfos(temShareInfoelist);
                        method_return = 0;
                    }
                } else if (CgLogger.isDebugLoggable()) {
                    CgLogger.logDebug(TAG, "create default shareId error");
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError(TAG, "getShareIdOrCreate error,error message:" + e.getMessage());
                }
            }
        }
        return method_return;
    }

    /**
     * Returns a JSON string holding useSpaceSize and totalSpaceSize, plus cloudPhotoSize when the
     * reply has it. For example, a reply with code 0, useSpaceSize 10 and totalSpaceSize 100
     * yields a string with just those two sizes. Any other outcome yields null.
     */
    public static String syncUserSpace(Context context, String newPrivateKey) {
        String result = null;
        JSONObject data = new JSONObject();
        QueryDbankSpaceRequest request = new QueryDbankSpaceRequest(context, newPrivateKey);
        try {
            String response = request.execute();
            JSONObject responseDataJSON = new JSONObject(response);
            int resultCode = responseDataJSON.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                // getLong throws if either required size is missing. Because result is assigned
                // only after all puts succeed, a partial object is never returned.
                data.put("useSpaceSize", responseDataJSON.getLong("useSpaceSize"));
                data.put("totalSpaceSize", responseDataJSON.getLong("totalSpaceSize"));
                if (responseDataJSON.has("cloudPhotoSize")) {
                    data.put("cloudPhotoSize", responseDataJSON.getLong("cloudPhotoSize"));
                }
                result = data.toString();
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "queryUserSpace error,error message:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Builds the upload record for a local file without any network call. It returns null for an
     * empty albumID or path, an empty canonical path, or a file that does not exist.
     */
    public static FileInfo getFileInfoByPath(String albumID, String fileAbsolutePath, boolean isShareFile, int timeFrameDelta, FileInfoGroup fileInfoGroup) {
        if (TextUtils.isEmpty(albumID) || TextUtils.isEmpty(fileAbsolutePath)) {
            return null;
        }
        // The path is checked for emptiness again because the canonical form, not the caller's
        // string, is used for the File and stored as the local path.
        fileAbsolutePath = FileUtils.getCanonicalFilePath(fileAbsolutePath);
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getFileInfoByPath fileAbsolutePath:" + fileAbsolutePath);
        }
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            return null;
        }
        File file = new File(fileAbsolutePath);
        if (!file.exists()) {
            return null;
        }
        long batchCtime;
        String shareID = "";
        // For share files the albumID argument also serves as the shareID. Plain album files keep
        // shareID as "".
        if (isShareFile) {
            shareID = albumID;
        }
        // The add time is the current time shifted by timeFrameDelta milliseconds. For example, a
        // clock of 1,000,000 and a delta of 5 give 1,000,005.
        long addTimeFrame = System.currentTimeMillis() + ((long) timeFrameDelta);
        // Share files reuse that shifted add time as their create time. Album files take the
        // create time from FileMetaHelper for the file's path.
        long ctime = isShareFile ? addTimeFrame : FileMetaHelper.getCreateTime(file.getAbsolutePath());
        String userId = "";
        // A null group, null string fields and a zero batch id or batch time all collapse to "" or
        // 0. A group from batchCreate therefore still yields empty user and creator fields.
        if (fileInfoGroup != null) {
            if (fileInfoGroup.getUserID() != null) {
                userId = fileInfoGroup.getUserID();
            }
        }
        String createrId = "";
        if (fileInfoGroup != null) {
            if (fileInfoGroup.getCreaterId() != null) {
                createrId = fileInfoGroup.getCreaterId();
            }
        }
        String createrAccount = "";
        if (fileInfoGroup != null) {
            if (fileInfoGroup.getCreaterAccount() != null) {
                createrAccount = fileInfoGroup.getCreaterAccount();
            }
        }
        int batchId = 0;
        if (fileInfoGroup != null) {
            if (fileInfoGroup.getBatchId() != 0) {
                batchId = fileInfoGroup.getBatchId();
            }
        }
        if (fileInfoGroup == null) {
            batchCtime = 0;
        } else {
            batchCtime = 0;
            if (0 != fileInfoGroup.getBatchCtime()) {
                batchCtime = fileInfoGroup.getBatchCtime();
            }
        }
        FileInfo returnInfo = new FileInfo();
        returnInfo.setFileName(file.getName());
        returnInfo.setCreateTime(ctime);
        returnInfo.setAlbumID(albumID);
        returnInfo.setShareID(shareID);
        // The content hash from Md5Util is stored with the record. getFileDownloadUrl and
        // getAttachDownloadUrl later require a non-null hash.
        returnInfo.setHash(Md5Util.getFileMd5(file));
        returnInfo.setSize(file.length());
        returnInfo.setSource(Build.MODEL);
        returnInfo.setLocalRealPath(file.getAbsolutePath());
        returnInfo.setFileType(FileMetaHelper.getFileType(file.getAbsolutePath(), albumID));
        returnInfo.setExpand("");
        returnInfo.setAddTime(addTimeFrame);
        // Every new record starts with file status 4 and an empty expand field.
        returnInfo.setFileStatus(4);
        returnInfo.setUserId(userId);
        returnInfo.setCreaterId(createrId);
        returnInfo.setCreaterAccount(createrAccount);
        returnInfo.setBatchId(batchId);
        returnInfo.setBatchCtime(batchCtime);
        return returnInfo;
    }

    /**
     * scale selects the requested image size: 1 uses the LCD size from settings, 2 the thumbnail
     * size, and any other value 255 x 255. The owner is the file's user ID, or the logged-in
     * account when that is empty. A non-null return does not prove a URL was found, because other
     * codes and exceptions return the original fileInfo unchanged.
     */
    public static FileInfo getFileDownloadUrl(Context context, FileInfo fileInfo, String shareId, int scale) {
        if (fileInfo == null || fileInfo.getHash() == null) {
            return null;
        }
        String ownerId = TextUtils.isEmpty(fileInfo.getUserId()) ? AccountInfoStore.loadAccountInfo(context).getUserID() : fileInfo.getUserId();
        SettingsProp setting = SettingsStore.loadSettings(context);
        int height = 255;
        int width = 255;
        if (scale == 1) {
            height = setting.getLcd_height();
            width = setting.getLcd_width();
        } else if (scale == 2) {
            height = setting.getThumb_height();
            width = setting.getThumb_width();
        }
        // The calling thread is captured once so every log line from this request, including ones
        // from parseFileUrls, shows the same thread id.
        Thread currentThread = Thread.currentThread();
        FileQueryRequest request = new FileQueryRequest(context, ownerId, fileInfo.getAlbumID(), shareId, height, width, fileInfo.getHash());
        try {
            String response = request.execute();
            JSONObject responseJSONObj = new JSONObject(response);
            int resultCode = responseJSONObj.getInt("code");
            if (resultCode == 401) {
                // Code 401 returns null here without calling CloudStatusNotifier, unlike most
                // other methods.
                return null;
            }
            if (resultCode == 0) {
                if (responseJSONObj.has("fileList")) {
                    JSONArray fileList = responseJSONObj.getJSONArray("fileList");
                    // Code 0 with an empty list, or with no "fileList" key, gives null. Code 0
                    // with entries returns the same fileInfo, updated in place.
                    if (fileList == null || fileList.length() <= 0) {
                        return null;
                    }
                    parseFileUrls(fileList, scale, fileInfo, currentThread);
                } else {
                    fileInfo = null;
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "query file fileUrl error!currentThread id:" + currentThread.getId() + ",error message:" + e.getMessage());
            }
        }
        return fileInfo;
    }

    /**
     * Writes URLs into fileInfo according to the scale passed as type: 0 reads "fileUrl", 1 and 2
     * read "thumbUrl", and any other value sets nothing. Later entries overwrite earlier ones, so
     * at scale 2 two entries with thumbUrl "a" then "b" leave "b".
     */
    private static void parseFileUrls(JSONArray fileList, int type, FileInfo fileInfo, Thread currentThread) throws JSONException {
        for (int i = 0; i < fileList.length(); i++) {
            JSONObject rlistObject = (JSONObject) fileList.get(i);
            String url = null;
            if (type == 0 && rlistObject.has("fileUrl")) {
                url = rlistObject.getString("fileUrl");
                fileInfo.setFileUrl(url);
            } else if ((type == 1 || type == 2) && rlistObject.has("thumbUrl")) {
                url = rlistObject.getString("thumbUrl");
                fileInfo.setThumbUrl(url);
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(TAG, "download fileUrl is:" + url + "!currentThread id:" + currentThread.getId());
            }
        }
    }

    /**
     * Fetches thumbnail URLs for many files in one request and writes them into the given list,
     * which is also what it returns. Scale 2 requests the thumbnail size, scale 1 the LCD size,
     * and any other scale 0 x 0. Code 401, any other non-zero code and exceptions all give null.
     */
    public static ArrayList<FileInfo> getFileDownloadThumbUrl(Context context, ArrayList<FileInfo> fileInfos, int scale) {
        if (fileInfos == null) {
            return null;
        }
        int height = 0;
        int width = 0;
        SettingsProp setting = SettingsStore.loadSettings(context);
        if (scale == 2) {
            height = setting.getThumb_height();
            width = setting.getThumb_width();
        } else if (scale == 1) {
            height = setting.getLcd_height();
            width = setting.getLcd_width();
        }
        Thread currentThread = Thread.currentThread();
        ThumbnailRequest request = new ThumbnailRequest(context, fileInfos, height, width);
        try {
            String response = request.execute();
            JSONObject responseJSONObj = new JSONObject(response);
            int resultCode = responseJSONObj.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultCode == 0) {
                // "urlList" is read with getString and parsed again, which works whether the
                // server sends a nested object or an encoded JSON string.
                JSONObject tempUrlList = new JSONObject(responseJSONObj.getString("urlList"));
                for (FileInfo fileInfo : fileInfos) {
                    String fileThumId;
                    // Files of type 4 are looked up by their video thumb id and all others by file
                    // ID, so the key must match how the server built urlList.
                    if (4 == fileInfo.getFileType()) {
                        fileThumId = fileInfo.getVideoThumbId();
                    } else {
                        fileThumId = fileInfo.getFileID();
                    }
                    // A file whose key is absent keeps its previous thumbUrl, so callers cannot
                    // tell a missing URL from a stale one by the return value alone.
                    if (tempUrlList.has(fileThumId)) {
                        fileInfo.setThumbUrl(tempUrlList.getString(fileThumId));
                    }
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(TAG, "getFileDownloadThumbUrl result!fileInfo hash:" + fileInfo.getHash() + ",fileInfo Name:" + fileInfo.getFileName() + ",fileInfothumbUrl:" + fileInfo.getThumbUrl() + "!currentThread id:" + currentThread.getId());
                    }
                }
                return fileInfos;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "query file downloadThumbUrl error!currentThread id:" + currentThread.getId() + ",error message:" + e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Unlike the overload above, this one sends a TruncateRequest. On code 0 it resets the cloud
     * state and then clears the local database, in that order, before returning true. Any failure
     * returns false and leaves local data as it was.
     */
    public static boolean syncUserSpace(Context context) {
        TruncateRequest request = new TruncateRequest(context);
        try {
            String response = request.execute();
            int resultCode = new JSONObject(response).getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                CloudAlbumUtils.resetCloudState(context);
                new DatabaseCleaner(context).clearAll(false);
                return true;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "queryUserSpace error,error message:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Empty arguments return false before any request is made. True means only that the server
     * answered code 0.
     */
    public static boolean shareUpdatePrivilege(Context context, String shareId, String privilege) {
        if (TextUtils.isEmpty(shareId) || TextUtils.isEmpty(privilege)) {
            return false;
        }
        SharePrivilegeUpdateRequest request = new SharePrivilegeUpdateRequest(context, shareId, privilege);
        try {
            String response = request.execute();
            int resultCode = new JSONObject(response).getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                return true;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "shareUpdatePrivilege error,error message:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * An empty token returns false without contacting the server, and 401 notifies and returns
     * false.
     */
    public static boolean pushRegister(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        PushRegisterRequest request = new PushRegisterRequest(context, token);
        try {
            String response = request.execute();
            int resultCode = new JSONObject(response).getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                return true;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "pushRegister error,error message:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Same outcome mapping as pushRegister: code 0 gives true, and any other code or exception
     * gives false.
     */
    public static boolean pushUnRegister(Context context) {
        PushUnregisterRequest request = new PushUnregisterRequest(context);
        try {
            String response = request.execute();
            int resultCode = new JSONObject(response).getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                return true;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "pushUnRegister error,error message:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns a FileInfoGroup holding only the server's batchId and batchCtime. A missing field
     * throws, which is caught and gives null. The user and creator fields stay unset, so
     * getFileInfoByPath stores them as "".
     */
    public static FileInfoGroup batchCreate(Context context, String albumId, String time) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(time)) {
            return null;
        }
        BatchCreateRequest request = new BatchCreateRequest(context, albumId, time);
        try {
            String response = request.execute();
            JSONObject responseObj = new JSONObject(response);
            int resultCode = responseObj.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultCode == 0) {
                int batchId = responseObj.getInt("batchId");
                long batchCtime = responseObj.getLong("batchCtime");
                FileInfoGroup fileInfoGroup = new FileInfoGroup();
                fileInfoGroup.setBatchId(batchId);
                fileInfoGroup.setBatchCtime(batchCtime);
                return fileInfoGroup;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "batchCreate error,error message:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Parses each "groupList" entry as a share of type 4. A single rejected entry returns null for
     * the whole call, while code 0 without "groupList" returns an empty list rather than null.
     */
    public static ArrayList<ShareInfo> getGroupList(Context context, String[] myBatches) {
        if (myBatches == null) {
            return null;
        }
        ShareGroupQueryRequest request = new ShareGroupQueryRequest(context, myBatches);
        try {
            String response = request.execute();
            JSONObject responseDataObj = new JSONObject(response);
            int resultCode = responseDataObj.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultCode == 0) {
                ArrayList<ShareInfo> tempList = new ArrayList();
                if (responseDataObj.has("groupList")) {
                    JSONArray returnGroupList = responseDataObj.getJSONArray("groupList");
                    if (returnGroupList != null) {
                        for (int i = 0; i < returnGroupList.length(); i++) {
                            ShareInfo currentShareInfo = parseShareInfo((JSONObject) returnGroupList.get(i), 4);
                            if (currentShareInfo == null) {
                                return null;
                            }
                            tempList.add(currentShareInfo);
                        }
                    }
                }
                return tempList;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getGroupList error,error message:" + e.getMessage());
            }
        }
        return null;
    }

    public static String getIpAddr(Context context) {
        CloudPhotoAddressRequest request = new CloudPhotoAddressRequest(context);
        try {
            String response = request.execute();
            JSONObject responseJSONObj = new JSONObject(response);
            int resultCode = responseJSONObj.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                // getString throws when "cloudPhotoAddr" is absent, which ends in null. An empty
                // address returns null and is not stored.
                String cloudPhotoAddr = responseJSONObj.getString("cloudPhotoAddr");
                if (!TextUtils.isEmpty(cloudPhotoAddr)) {
                    // The address is stored in private-mode preferences with commit(), which
                    // writes synchronously, so the stored value is in place before this method
                    // returns it.
                    context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                            .putString("CGStatusUtilcloudPhotoAddr", cloudPhotoAddr).commit();
                    return cloudPhotoAddr;
                }
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getIpAddr error,error message:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the raw reply text on code 0, so callers must parse the address fields themselves.
     * Only "code" is checked here.
     */
    public static String getCloudUploadAddr(Context context) {
        GetUploadAddrRequest request = new GetUploadAddrRequest(context);
        try {
            String response = request.execute();
            int resultCode = new JSONObject(response).getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
            } else if (resultCode == 0) {
                return response;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getCloudUploadAddr error,error message:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * The request uses fileInfo's hash, but the result is looked up in "urlList" under the
     * separate hash argument. Code 0 with "urlList" returns fileInfo even when that key is absent,
     * leaving fileUrl unchanged. Unlike getFileDownloadUrl, every failure path here returns null.
     */
    public static FileInfo getAttachDownloadUrl(Context context, String hash, FileInfo fileInfo, String fType) {
        if (fileInfo == null || fileInfo.getHash() == null) {
            return null;
        }
        String ownerId = TextUtils.isEmpty(fileInfo.getUserId()) ? AccountInfoStore.loadAccountInfo(context).getUserID() : fileInfo.getUserId();
        AttachDownloadUrlRequest request = new AttachDownloadUrlRequest(context, ownerId, fileInfo.getAlbumID(), fType, fileInfo.getHash());
        try {
            String response = request.execute();
            JSONObject responseJSONObj = new JSONObject(response);
            int resultCode = responseJSONObj.getInt("code");
            if (resultCode == 401) {
                CloudStatusNotifier.onCloudReady();
                return null;
            } else if (resultCode != 0) {
                return null;
            } else {
                if (responseJSONObj.has("urlList")) {
                    // As in getFileDownloadThumbUrl, "urlList" is read as text and parsed again,
                    // so either an object or an encoded string is accepted.
                    JSONObject urlList = new JSONObject(responseJSONObj.getString("urlList"));
                    if (urlList.has(hash)) {
                        fileInfo.setFileUrl(urlList.getString(hash));
                    }
                    return fileInfo;
                }
                return null;
            }
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getAttachDownloadUrl error,error message:" + e.getMessage());
            }
            return null;
        }
    }
}
