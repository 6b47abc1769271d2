/*
 * Each static method first checks that an account is logged in, then drives the upload layer.
 * Cancel calls go through UploadTaskManager and then write status value 8 to the file records
 * through FileInfoOperator2, and restart calls hand record lists to PreFileUploader. History and
 * listing calls read or delete shareprefileinfo rows filtered by the masks in
 * MediaConfig.bitMasks. Entries with a non-empty share ID go to the share-ID variants of the
 * cancel, update and delete calls, and the rest go to the album variants. Each call builds its own
 * FileInfoOperator2, so the static log tag is the only state shared between calls.
 */
package com.huawei.android.cg.album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.config.MediaConfig;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.upload.ManualUpDownManager;
import com.huawei.android.cg.upload.PreFileUploader;
import com.huawei.android.cg.upload.UploadTaskManager;
import com.huawei.android.cg.persistence.dao.FileInfoOperator2;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上传任务封装执行类。
 */
public final class UploadTaskHelper {
    /**
     * Built from CloudGallaryService's name rather than this class's, so log lines from here
     * appear under the service's tag.
     */
    private static final String logTag = (CloudGallaryService.class.getSimpleName() + "[v2.0.0]");

    /**
     * 查询上传状态。
     * 
     * @return 未登录时返回null，否则返回空列表
     */
    public static List<Bundle> getGalleryUploadStatus2(int type, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getGalleryUploadStatus(int type)!type:" + type);
        }
        // 登陆之后才能调用
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }

        // A logged-in caller always gets a new empty list; type is only logged and never changes
        // the result.
        return new ArrayList<Bundle>();
    }

    /**
     * 取消当前所有上传任务，并更新数据库中记录的状态。
     * 
     * @return |0 成功|3 无效登录
     */
    public static int cancelUploadTaskAll(Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "cancelUploadTaskAll!");
        }
        FileInfoOperator2 fileInfoSql = new FileInfoOperator2();
        // Only active records are affected; records that are not active keep their status.
        ArrayList<FileInfo> fileInfos = fileInfoSql.queryActiveFileInfos();
        ManualUpDownManager uploadManage = new ManualUpDownManager(context);
        // Statuses are written before listeners are told about value 8, so a listener that reads
        // the records sees the new value.
        uploadManage.updateUploadFileStatus(fileInfos, String.valueOf(8));
        CloudStatusNotifier.notifyFileStatus(8);
        // Called last, once the records already carry status 8.
        UploadTaskManager.startAutoUploadThread();
        return 0;
    }

    /**
     * 根据hash 和AlbumID列表取消图片上传。
     * 
     * @return 最后一个取消任务的结果|1 参数校验不通过|3 无效登录
     */
    public static int cancelUploadTask2(FileInfoDetail[] fileInfo, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (fileInfo == null || fileInfo.length <= 0) {
            return 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "cancelUploadTask(FileInfoDetail[] fileInfo)!size:" + fileInfo.length);
        }
        FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
        int ret = 0;
        ArrayList<FileInfo> updateList = new ArrayList<FileInfo>();
        ArrayList<FileInfo> updateShareList = new ArrayList<FileInfo>();

        // Each cancel result overwrites ret, so with results a, b, c for three entries the method
        // returns c, and earlier results are lost.
        for (int i = 0; i < fileInfo.length; i++) {
            FileInfoDetail fi = fileInfo[i];
            // A null or empty share ID selects the album path (flag false); any other share ID
            // selects the share path (flag true). The entry also goes into the matching list for
            // the status update.
            if (fi.getShareID() == null || fi.getShareID().isEmpty()) {
                ret = UploadTaskManager.cancelTask(fi, false);
                updateList.add(fi);
            } else {
                ret = UploadTaskManager.cancelTask(fi, true);
                updateShareList.add(fi);
            }
        }

        // Both updates run once, after every cancel, even when one of the lists is empty.
        fileInfoOperator.updateFileStatus(updateList, String.valueOf(8));
        fileInfoOperator.updateFileStatusByShareId(updateShareList, String.valueOf(8));
        return ret;
    }

    /**
     * 重新上传所有记录中的图片文件。
     * 
     * @return |0 成功|3 无效登录
     */
    public static int startUploadTaskAll2(Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "startUploadTaskAll()");
        }
        FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
        // Every active record is resubmitted as one batch. The method returns 0 whatever the
        // uploader does with it.
        ArrayList<FileInfo> fileInfos = fileInfoOperator.queryActiveFileInfos();
        PreFileUploader preFileUploader = new PreFileUploader(context);
        preFileUploader.uploadPreFileList(fileInfos);
        return 0;

    }

    /**
     * 根据hash 和AlbumID重传图片；有分享ID时优先使用数据库中的原记录。
     * 
     * @return |1 已提交上传或参数校验不通过|3 无效登录
     */
    public static int startUploadTask2(FileInfoDetail[] fileInfo, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (fileInfo == null || fileInfo.length <= 0) {
            return 1;
        }

        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "startUploadTask(FileInfoDetail[] fileInfo)!size:" + fileInfo.length);
        }

        FileInfoOperator2 fileInfoOperator = new FileInfoOperator2();
        ArrayList<FileInfo> uplists = new ArrayList<FileInfo>();
        FileInfo originFileInfo = null;

        for (int i = 0; i < fileInfo.length; i++) {
            FileInfo fi = fileInfo[i];
            // Entries are skipped when they are null, have no hash, or have neither a share ID nor
            // an album ID; a skipped entry adds nothing and raises no error.
            if (fi == null || (fi.getHash() == null || fi.getHash().isEmpty())
                    || (TextUtils.isEmpty(fi.getShareID()) && TextUtils.isEmpty(fi.getAlbumID()))) {
                continue;
            }

            if (TextUtils.isEmpty(fi.getShareID())) {
                // The reset is needed because originFileInfo outlives each pass; without it, an
                // album-only entry after a share entry would re-add the previous stored record.
                originFileInfo = null;
            } else {
                // With a share ID, the stored record found by hash and share ID replaces the
                // caller's entry; if none is found, the caller's object is queued as it is.
                originFileInfo = fileInfoOperator.queryFileInfoByHashAndShareId(fi.getHash(), fi.getShareID());
            }
            if (originFileInfo != null) {
                uplists.add(originFileInfo);
            } else {
                uplists.add(fi);
            }

        }

        if (uplists.size() > 0) {
            // The batch is sorted with the file-name comparator before it is submitted.
            Collections.sort(uplists, CloudAlbumUtils.getFileNameComparator());
        }
        PreFileUploader preFileUploader = new PreFileUploader(context);
        // Called even when every entry was skipped, in which case it gets an empty list.
        preFileUploader.uploadPreFileList(uplists);
        // Because skipped entries also lead here, the return value cannot tell a real submission
        // from an all-skipped input.
        return 1;
    }

    /**
     * 删除本地上传的历史记录。
     * 
     * @return |0 成功|1 参数校验不通过|3 无效登录
     */
    public static int deleteUploadHistoryAll2(int appUpType, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }

        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "deleteUploadHistoryAll(int fileStatus)!fileStatus:" + appUpType);
        }
        // Checked after logging, so invalid values still reach the log.
        if (appUpType <= 0) {
            return 1;

        }
        FileInfoOperator2 fileInfoSql = new FileInfoOperator2();
        final int[] bit = MediaConfig.bitMasks;
        int length = bit.length;

        for (int i = 0; i < length; i++) {
            // Only masks wholly contained in appUpType delete rows. If appUpType has exactly the
            // bits of masks A and C, rows with filestatus A and C are deleted and rows with B
            // stay.
            if (((bit[i] & appUpType) == bit[i]) && appUpType > 0) {
                fileInfoSql.execSql("DELETE FROM shareprefileinfo WHERE filestatus = ? ",
                        new String[] { String.valueOf(bit[i]) });
            }
        }
        
        return 0;
    }

    /**
     * 根据hash 和AlbumID 删除对应图片的上传历史记录
     * 
     * @return |0 成功|1 参数校验不通过|3 无效登录
     */
    public static int deleteUploadHistory2(FileInfoDetail[] fileList, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 3;
        }
        if (fileList == null || fileList.length <= 0) {
            return 1;
        }

        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "deleteUploadHistory(FileInfoDetail[] fileList)!size:" + fileList.length);
        }
        ArrayList<FileInfo> delList = new ArrayList<FileInfo>();
        ArrayList<FileInfo> delShareList = new ArrayList<FileInfo>();

        for (int i = 0; i < fileList.length; i++) {
            FileInfoDetail fd = fileList[i];
            // Null entries are skipped silently rather than failing the whole call.
            if (fd == null) {
                continue;
            }
            if (fd.getShareID() == null || fd.getShareID().isEmpty()) {
                delList.add(fd);
                // The running task is cancelled before its record is deleted, and the cancel
                // result is ignored.
                UploadTaskManager.cancelTask(fd, false);
            } else {
                delShareList.add(fd);
                UploadTaskManager.cancelTask(fd, true);
            }
        }

        FileInfoOperator2 fileSql = new FileInfoOperator2();
        // The deletes run after every cancel has been issued, once for each list.
        fileSql.deleteFileInfosByHashAndAlbum(delList);
        fileSql.deleteFileInfosByHashAndShareId(delShareList);
        return 0;
    }

    /**
     * 分页查询上传列表记录。
     * 
     * @param appUpType
     *            文件状态位组合，须大于0；
     * @param pages
     *            分页参数；
     * @param pageSize
     *            每页记录数；
     * @return FileInfoDetail 列表，未登录、参数不合法或无数据时返回null
     */
    public static List<FileInfoDetail> getUploadFileInfoListLimit(int appUpType, int pages, int pageSize, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }

        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getUploadFileInfoListLimit, start!fileStatus:" + appUpType);
        }

        if (appUpType <= 0) {
            return null;
        }
        FileInfoOperator2 fileSql = new FileInfoOperator2();

        final int[] bit = MediaConfig.bitMasks;
        int length = bit.length;
        String[] filestatus = new String[length];
        for (int i = 0; i < length; i++) {
            // Each slot holds bit[i] & appUpType. That equals the mask when all of its bits are
            // set in appUpType and is "0" when none are.
            filestatus[i] = String.valueOf(bit[i] & appUpType);
        }

        // 查询语句固定为6个状态参数
        if (filestatus.length != 6) {
            // This return comes before any query, so if the mask table ever held a count other
            // than six, every call would return null.
            return null;
        }
        ArrayList<FileInfo> uplist = new ArrayList<FileInfo>();
        // Only an appUpType of exactly 32 takes the Finish query; a combination that includes that
        // bit along with others uses the general paged query.
        if (appUpType != 32) {
            uplist = fileSql.queryFileInfosByStatusesPage(filestatus, String.valueOf(pages), String.valueOf(pageSize));
        } else {
            uplist = fileSql.queryFileInfosByStatusesFinishPage(filestatus, String.valueOf(pages), String.valueOf(pageSize));
        }
        if (uplist == null || uplist.size() <= 0) {
            // An empty page gives null, not an empty list, so callers must check for null as well
            // as for size.
            return null;
        }

        ArrayList<FileInfoDetail> fileList = new ArrayList<FileInfoDetail>();

        for (int i = 0; i < uplist.size(); i++) {
            FileInfo info = uplist.get(i);
            // Each record is copied into a new detail object, so the caller never holds the stored
            // FileInfo instances.
            FileInfoDetail fi = new FileInfoDetail();
            fi.setFileID(info.getFileID());
            fi.setFileName(info.getFileName());
            fi.setCreateTime(info.getCreateTime());
            fi.setAlbumID(info.getAlbumID());
            fi.setShareID(info.getShareID());
            fi.setHash(info.getHash());
            fi.setSize(info.getSize());
            fi.setSource(info.getSource());
            fi.setLocalThumbPath(info.getLocalThumbPath());
            fi.setLocalBigThumbPath(info.getLocalBigThumbPath());
            fi.setLocalRealPath(info.getLocalRealPath());
            fi.setVideoThumbId(info.getVideoThumbId());
            fi.setFileType(info.getFileType());
            fi.setExpand(info.getExpand());
            fi.setOversion(info.getOversion());
            fi.setAddTime(info.getAddTime());

            fi.setFinishTime(info.getFinishTime());
            fi.setFileStatus(info.getFileStatus());
            // Progress is always reset to 0 in the returned copy, whatever the record's state.
            fi.setSizeProgress(0L);

            // 对外返回时扩展字段置空
            fi.setExt1("");
            fi.setExt2("");
            fi.setExt3("");

            fileList.add(fi);
        }
        if (CgLogger.isInfoLoggable()) {
            if (fileList != null) {
                CgLogger.logInfo(logTag, "getUploadFileInfoListLimit, return size:" + fileList.size());
            }
        }
        return fileList;

    }

    /**
     * 获取某种状态的文件记录总数
     * 
     * @param appUpType
     *            文件状态位组合
     * @return 当appUpType 不合法时 返回 0
     */
    public static int getUploadFileInfoListCount(int appUpType, Context context) {
        if (!AccountInfoStore.isLogOn(context)) {
            return 0;
        }

        // 0 is returned for no login, an invalid appUpType and a mask count other than six alike,
        // so these cases look the same as an empty count.
        int filesize = 0;
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getUploadFileInfoListCount, start!fileStatus:" + appUpType);
        }
        if (appUpType <= 0) {
            return 0;
        }
        FileInfoOperator2 fileSql = new FileInfoOperator2();
        final int[] bit = MediaConfig.bitMasks;
        int length = bit.length;
        String[] filestatus = new String[length];
        for (int i = 0; i < length; i++) {
            // The parameters are built the same way as in getUploadFileInfoListLimit. Any slot
            // left at "0" also matches rows whose filestatus is 0.
            filestatus[i] = String.valueOf(bit[i] & appUpType);

        }

        // 查询语句固定为6个状态参数
        if (filestatus.length == 6) {
            if (filestatus.length == 6) {
                // Unlike the paged listing, there is no separate query for appUpType 32; every
                // value uses this one count.
                filesize = fileSql.queryInt(
                        "SELECT count(1) FROM  shareprefileinfo where filestatus in ( ?, ?, ?, ?, ?, ? ) ",
                        filestatus);
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(logTag, "getUploadFileInfoListCount, return size:" + filesize);
            }
        }
        return filesize;
    }

    /**
     * 根据手动分享AlbumID和hash码 获取文件详细信息；
     * 
     * @return 当无任何数据返回时返回NULL。
     */
    public static FileInfoDetail getUploadManualFileInfo2(String albumID, String hash, Context context) {
        
        FileInfoDetail fi = null;
        // Logged before the login check, so even calls without a login are logged.
        if (CgLogger.isDebugLoggable()) {
            CgLogger.logDebug(logTag, "getUploadManualFileInfo(String albumID, String hash)");
        }
        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        FileInfoOperator2 fileFileInfoSql = new FileInfoOperator2();
        if (albumID == null || hash == null || albumID.isEmpty() || hash.isEmpty()) {
            return null;
        }
        // The albumID argument is passed as the share ID in this lookup, so it is matched against
        // stored share IDs.
        FileInfo info = fileFileInfoSql.queryFileInfoByHashAndShareId(hash, albumID);
        if (info == null) {
            return null;
        }
        // Only a subset is copied: file ID, source, thumbnail paths, progress and the ext fields
        // stay unset in the result.
        fi = new FileInfoDetail();
        fi.setFileName(info.getFileName());
        fi.setCreateTime(info.getCreateTime());
        fi.setAlbumID(info.getAlbumID());
        fi.setShareID(info.getShareID());
        fi.setHash(info.getHash());
        fi.setSize(info.getSize());
        fi.setLocalRealPath(info.getLocalRealPath());
        fi.setFileType(info.getFileType());
        fi.setExpand(info.getExpand());
        fi.setAddTime(info.getAddTime());
        fi.setFinishTime(info.getFinishTime());
        fi.setFileStatus(info.getFileStatus());

        return fi;

    }

    /**
     * 根据上传文件类型查询其上传状态。
     * 
     * @param fileUpType
     *            null 或 "0" 时查询云相册开关状态，否则查询该类型的上传状态
     * @return 包含 type、status、updatetime 的 Bundle；未登录时返回null
     */
    public static Bundle getGalleryUploadStatusByType2(String fileUpType, Context context) {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getGalleryUploadStatusByType(int fileUpType)!fileUpType:" + fileUpType);
        }

        if (!AccountInfoStore.isLogOn(context)) {
            return null;
        }
        Bundle appUploadInfo = new Bundle();
        // A null or "0" type reads the cloud switch status instead of a per-type status.
        if (fileUpType == null || fileUpType.equals("0")) {
            int appStatus = CloudAlbumUtils.getCloudSwitchStatus(context);
            appUploadInfo.putString("type", "0");
            // updatetime is only put when the switch status is 0; otherwise the Bundle has no such
            // key, and Bundle.getLong then returns 0.
            if (appStatus == 0) {
                appUploadInfo.putLong("updatetime", CloudAlbumUtils.getMaxCloudTime(context));
            }
            appUploadInfo.putInt("status", appStatus);
        } else {
            // Any other type string reads the stored status and last upload time kept for that
            // exact string.
            int appStatus = CGStatusStore.getAppUpStatus(context, fileUpType);
            long appUpdateTime = CGStatusStore.getAppUpLastTime(context, fileUpType);
            appUploadInfo.putString("type", fileUpType);
            appUploadInfo.putInt("status", appStatus);
            appUploadInfo.putLong("updatetime", appUpdateTime);
        }

        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "getGalleryUploadStatusByType(String fileUpType)!appUploadInfo:" + appUploadInfo);
        }
        return appUploadInfo;

    }

}
