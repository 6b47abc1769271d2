/*
 * Queries the remote storage service for backup media: summaries of directories (name, space, file
 * count), file listings with download URLs, and the user's storage figures. Each public method
 * builds a server path from the caller's parent path plus a suffix taken from mediaParamManager.
 * It sends one NSOperateDbank request, checks the HTTP status against httpOkCode and the service's
 * own result code, and parses the JSON body with Gson into untyped maps. The inherited abort flag
 * is checked between steps so that a cancelled run returns early. Most failures are raised as
 * MediaDownloadException with a code specific to the method.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaDownloadException;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSQuery extends NSOperateBase {
    private static final String TAG = "Query";

    /**
     * Lists the directories under one module's folder. The folder path is remoteParentPath
     * followed by the suffix that the server path map holds for the module key. Error behaviour is
     * the same as in getServerDirList.
     */
    public List<MediaDirectory> getServerDirectoryList(String module, String remoteParentPath) throws NSOperateException,
            MediaDownloadException {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "Enter getServerDirectoryList method.");
        }
        String remotePath = remoteParentPath + ((String) mediaParamManager.getMediaServerPathMap().get(module));
        return getServerDirList(remotePath);
    }

    /**
     * Same query as getServerDirectoryList, but for the shared media parent suffix instead of a
     * per-module one. getServerFileList uses it as its first precheck.
     */
    public List<MediaDirectory> getServerMediaList(String mRemoteParentPath) throws NSOperateException,
            MediaDownloadException {
        String mMediaDirectoryPath = mRemoteParentPath + mediaParamManager.getMediaParentServerpath();
        return getServerDirList(mMediaDirectoryPath);
    }

    /**
     * Sends one getattr request for the single path and turns each successList entry into a
     * MediaDirectory. It returns an empty list, never null, when abort is set or when the server
     * reports any failList entry. A non-OK HTTP status or a non-zero result code throws
     * MediaDownloadException(99005).
     */
    private List<MediaDirectory> getServerDirList(String remotePath) throws NSOperateException, MediaDownloadException {
        List<MediaDirectory> mediaDirList = new ArrayList();
        if (abort) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "Exit getServerDirList method. User cancelled. ");
            }
        } else {
            String[] properties = new String[]{"name", "space", "fileCount"};
            // abort is read again just before the network call, so the request is skipped if the
            // flag has become set since the first check.
            if (abort) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info(TAG, "Exit getServerDirList method. User cancelled. ");
                }
            } else {
                NSPResponse pResult = NSOperateDbank.dBankGetattr(new String[]{remotePath}, properties);
                if (pResult.getStatus() != httpOkCode) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "Exit getServerDirList method. http Status=" + pResult.getStatus());
                    }
                    throw new MediaDownloadException(99005);
                } else if (pResult.getCode() != 0) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "Exit getServerDirList method. nspResult code=" + pResult.getCode());
                    }
                    throw new MediaDownloadException(99005);
                } else {
                    // Gson turns a JSON object into a Map and a JSON array into an ArrayList when
                    // parsing into raw Map, and the casts below rely on that shape. space and
                    // fileCount are cast to String, so the server must send them as JSON strings
                    // for parsing to succeed.
                    Map resultMap = (Map) new Gson().fromJson(pResult.getContent(), Map.class);
                    List<Map> faillist = (ArrayList) resultMap.get("failList");
                    // A single failure entry discards the whole result: the method logs and
                    // returns the list while it is still empty, with no partial results.
                    if (faillist.isEmpty()) {
                        List<Map> successlist = (ArrayList) resultMap.get("successList");
                        for (Map fileItem : successlist) {
                            String path = (String) fileItem.get("name");
                            // The directory name is the text after the last File.separator, so
                            // "/a/b/photos" gives "photos". A name with no separator stays whole,
                            // because lastIndexOf returns -1 and the substring then starts at 0.
                            String dirname = path.substring(path.lastIndexOf(File.separator) + 1);
                            MediaDirectory remoteFile = new MediaDirectory(dirname, Long.parseLong((String) fileItem.get("space")), Long.parseLong((String) fileItem.get("fileCount")));
                            mediaDirList.add(remoteFile);
                        }
                        return mediaDirList;
                    }
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info(TAG, "Exit getServerDirList method. failList is not Empty.");
                    }
                }
            }
        }
        return mediaDirList;
    }

    /**
     * Lists the files in the module's server folder, or returns null when abort is found set
     * between steps. Two prechecks run first: if the shared media folder or the module's folder
     * has no entries, an empty list is returned and no listing request is made. The prechecks can
     * throw MediaDownloadException(99005). The listing request throws 99902.
     */
    public List<RemoteFile> getServerFileList(String mRemoteParentPath, String module) throws NSOperateException,
            MediaDownloadException {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "Enter getServerFileList method. module=" + module);
        }
        List<RemoteFile> remoteFileList = new ArrayList();
        List<MediaDirectory> mediaDirList = getServerMediaList(mRemoteParentPath);
        if (abort) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error(TAG, "Exit getServerFileList method. User cancelled. ");
            }
            return null;
        } else if (mediaDirList == null || mediaDirList.isEmpty()) {
            return remoteFileList;
        } else {
            List<MediaDirectory> typeDirList = getServerDirectoryList(module, mRemoteParentPath);
            if (abort) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "Exit getServerFileList method. User cancelled. ");
                }
                return null;
            } else if (typeDirList == null || typeDirList.isEmpty()) {
                return remoteFileList;
            } else {
                // abort is checked a third time here, after the second precheck and right before
                // the listing request is sent.
                if (abort) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "Exit getServerFileList method. User cancelled. ");
                    }
                    return null;
                }
                // This is the same path that getServerDirectoryList just queried, so the precheck
                // and the listing refer to the same folder.
                String remotePath = mRemoteParentPath + ((String) mediaParamManager.getMediaServerPathMap().get(module));
                NSPResponse pResult = NSOperateDbank.dBankLsdir(remotePath, new String[]{"name", "size", "sslUrl", "md5", "createTime"}, 1, 1);
                if (pResult.getStatus() != httpOkCode) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "Exit getServerFileList method. http Status=" + pResult.getStatus());
                    }
                    throw new MediaDownloadException(99902);
                } else if (pResult.getCode() != 0) {
                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                        HiSyncLog.error(TAG, "Exit getServerFileList method. nspResult code=" + pResult.getCode());
                    }
                    throw new MediaDownloadException(99902);
                } else {
                    Map resultMap = (Map) new Gson().fromJson(pResult.getContent(), Map.class);
                    List<Map> childList = (ArrayList) resultMap.get("childList");
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug(TAG, "getServerFileList method. childListSize:" + childList.size());
                    }
                    // Each child becomes a RemoteFile that takes the module as its type and the
                    // folder path, not the file's own path, as serverAbPath. size must be a
                    // numeric string for Long.parseLong to work. createTime is reduced to digits
                    // only.
                    for (Map fileItem : childList) {
                        RemoteFile remoteFile = new RemoteFile();
                        remoteFile.setName((String) fileItem.get("name"));
                        remoteFile.setUrl((String) fileItem.get("sslUrl"));
                        remoteFile.setType(module);
                        remoteFile.setServerAbPath(remotePath);
                        remoteFile.setMd5((String) fileItem.get("md5"));
                        remoteFile.setSize(Long.parseLong((String) fileItem.get("size")));
                        remoteFile.setCreateTime(praseTimeFormate((String) fileItem.get("createTime")));
                        remoteFileList.add(remoteFile);
                    }
                    return remoteFileList;
                }
            }
        }
    }

    /**
     * Returns "leftspace" and "filespace" (the upload size attribute), or null when abort is set.
     * Either error check throws MediaDownloadException(99002). If an attribute is missing, null
     * reaches Long.valueOf and a NumberFormatException is thrown.
     */
    public Map<String, Long> getServerUserInfo() throws NSOperateException, MediaDownloadException {
        if (abort) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug(TAG, " BACKUP STOP");
            }
            return null;
        }
        NSPResponse pResult = NSOperateDbank.dBankGetUserInfo(new String[]{"product.spacecapacity", "profile.spaceextcapacity", "profile.usedspacecapacity", "product.fileuploadsize"});
        if (pResult.getStatus() != httpOkCode) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn(TAG, "  Status:" + pResult.getStatus());
            }
            throw new MediaDownloadException(99002);
        } else if (pResult.getCode() != 0) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn(TAG, "  Code:" + pResult.getCode());
            }
            throw new MediaDownloadException(99002);
        } else {
            Map resultMap = (Map) new Gson().fromJson(pResult.getContent(), Map.class);
            long totalCapacity = Long.valueOf((String) resultMap.get("product.spacecapacity")).longValue();
            long extCapacity = Long.valueOf((String) resultMap.get("profile.spaceextcapacity")).longValue();
            long usedSpace = Long.valueOf((String) resultMap.get("profile.usedspacecapacity")).longValue();
            long mMaxFileSize = Long.valueOf((String) resultMap.get("product.fileuploadsize")).longValue();
            Map<String, Long> map = new HashMap();
            // Free space counts the extension capacity: capacity 5000, extension 1000 and used
            // 4500 give 5000 + 1000 - 4500 = 1500. If used space is larger than the sum, the
            // result goes negative.
            map.put("leftspace", Long.valueOf((totalCapacity + extCapacity) - usedSpace));
            map.put("filespace", Long.valueOf(mMaxFileSize));
            return map;
        }
    }

    /**
     * Never throws; the outcome goes in "ResultCode". It is 0 on success, -2 for
     * NSOperateException and -1 for any other exception. Unlike getServerUserInfo, this method
     * does not check the HTTP status or result code and does not check abort.
     */
    public Bundle getUserCapacityInfo() {
        Bundle result = new Bundle();
        try {
            String[] attrs = new String[]{"product.spacecapacity", "profile.usedspacecapacity", "profile.spaceextcapacity"};
            Map params = new HashMap();
            params.put("attrs", new Gson().toJson(attrs));
            NSPResponse pResult = NSOperateDbank.dBankGetUserInfo(attrs);
            Map resultMap = (Map) new Gson().fromJson(pResult.getContent(), Map.class);
            String productCapStr = (String) resultMap.get("product.spacecapacity");
            String profileExtCapStr = (String) resultMap.get("profile.spaceextcapacity");
            String profileUsedCapStr = (String) resultMap.get("profile.usedspacecapacity");
            // A missing attribute is stored as 0 instead of failing the whole call.
            if (productCapStr == null) {
                productCapStr = "0";
            }
            if (profileExtCapStr == null) {
                profileExtCapStr = "0";
            }
            if (profileUsedCapStr == null) {
                profileUsedCapStr = "0";
            }
            // ResultCode 0 is written before the strings are parsed. If a value is not numeric,
            // the catch overwrites it with -1, but any longs already written stay in the Bundle.
            result.putInt("ResultCode", 0);
            result.putLong("product.spacecapacity", Long.valueOf(productCapStr).longValue());
            result.putLong("profile.spaceextcapacity", Long.valueOf(profileExtCapStr).longValue());
            result.putLong("profile.usedspacecapacity", Long.valueOf(profileUsedCapStr).longValue());
        } catch (NSOperateException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.debug(TAG, "GetUserInfo occur exception" + e.getCode(), e);
            }
            result.putInt("ResultCode", -2);
        } catch (Exception e2) {
            result.putInt("ResultCode", -1);
        }
        return result;
    }

    /**
     * Keeps only the digits, so "10:20:30" becomes "102030". A null argument throws
     * NullPointerException.
     */
    private String praseTimeFormate(String f) {
        return f.replaceAll("[^0-9]", "");
    }
}
