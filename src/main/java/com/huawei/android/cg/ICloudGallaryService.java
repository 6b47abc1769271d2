/*
 * Declares the remote calls of a cloud gallery service as a Binder interface. It extends
 * IInterface and every method declares RemoteException, so each call may cross a process boundary
 * and any of them can fail with that exception. The calls work on albums, shares, tags, categories
 * and transfer tasks, passing ids as Strings and items as arrays or lists of the vo value types.
 * Many listings come as a count method paired with a method taking offset and limit, so a caller
 * can page through a collection. Callbacks are attached and detached through
 * IRemoteServiceCallback.
 */
package com.huawei.android.cg;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;
import com.huawei.android.cg.vo.FileInfoGroup;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.util.List;

/**
 * An implementation must also supply asBinder, inherited from IInterface; every other member is
 * one of the remote calls below, and none has a default body.
 */
public interface ICloudGallaryService extends IInterface {

    /**
     * Files are passed here as plain Strings rather than FileInfo values, and the int result is
     * the caller's only feedback.
     */
    int addFileToCloud(String albumId, String[] files) throws RemoteException;

    int addFileToShare(String shareId, String[] files) throws RemoteException;

    int addPhotoDownloadTask(FileInfo[] fileInfos) throws RemoteException;

    int addShareDownloadTask(FileInfo[] fileInfos) throws RemoteException;

    /**
     * Takes the same thumbType as downloadPhotoThumb, but no priority.
     */
    int cancelDownloadPhotoThumb(FileInfo[] fileInfos, int thumbType) throws RemoteException;

    int cancelDownloadTask(FileInfoDetail[] details) throws RemoteException;

    /**
     * The All variants take no arguments, while their per-item versions take FileInfoDetail
     * arrays.
     */
    int cancelDownloadTaskAll() throws RemoteException;

    int cancelReceiveShare(String shareId) throws RemoteException;

    int cancelShare(String shareId) throws RemoteException;

    int cancelShareDownloadTask(FileInfo[] fileInfos, int thumbType) throws RemoteException;

    int cancelUploadTask(FileInfoDetail[] details) throws RemoteException;

    int cancelUploadTaskAll() throws RemoteException;

    int createAlbum(String albumName) throws RemoteException;

    int createShare(ShareInfo shareInfo, String[] files) throws RemoteException;

    int createShareFromAlbum(ShareInfo shareInfo) throws RemoteException;

    String createShortLink(String url) throws RemoteException;

    int deleteAlbum(String albumId) throws RemoteException;

    int deleteDownloadHistory(FileInfoDetail[] details) throws RemoteException;

    int deleteDownloadHistoryAll(int type) throws RemoteException;

    /**
     * Unlike most changing calls, the file and tag deletions return a list of items rather than an
     * int.
     */
    List<FileInfo> deleteFile(String albumId, FileInfo[] fileInfos) throws RemoteException;

    int deleteShare(String shareId) throws RemoteException;

    List<FileInfo> deleteShareFile(String shareId, FileInfo[] fileInfos) throws RemoteException;

    List<String> deleteTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException;

    List<TagInfo> deleteTagInfoList(String categoryId, TagInfo[] tagInfos) throws RemoteException;

    List<TagFileInfo> deleteTagItemInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException;

    int deleteUploadHistory(FileInfoDetail[] details) throws RemoteException;

    int deleteUploadHistoryAll(int type) throws RemoteException;

    /**
     * Takes a priority after thumbType; the matching cancel and pause calls take only the items
     * and thumbType.
     */
    int downloadPhotoThumb(FileInfo[] fileInfos, int thumbType, int priority) throws RemoteException;

    int downloadSharePhotoThumb(FileInfo[] fileInfos, int thumbType, int priority) throws RemoteException;

    int downloadTagInfoCoverPhoto(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException;

    int fileExistsInThread(FileInfo fileInfo, int thumbType) throws RemoteException;

    int getAIDLVersion() throws RemoteException;

    List<ShareReceiver> getAccountList() throws RemoteException;

    AlbumInfo getAlbum(String albumId) throws RemoteException;

    int getAlbumHeadPic(String albumId, String[] userIds) throws RemoteException;

    List<AlbumInfo> getAlbumList() throws RemoteException;

    List<ShareReceiver> getAlbumLocalHeadPic(String albumId) throws RemoteException;

    CategoryInfo getCategoryInfo(String categoryId) throws RemoteException;

    List<CategoryInfo> getCategoryInfoList() throws RemoteException;

    int getDownloadFileInfoListCount(int type) throws RemoteException;

    /**
     * Paired with getDownloadFileInfoListCount through the same type argument: offset and limit
     * select a window, for example offset 20 and limit 10 for the third page of ten.
     */
    List<FileInfoDetail> getDownloadFileInfoListLimit(int type, int offset, int limit) throws RemoteException;

    FileInfoDetail getDownloadManualFileInfo(String albumId, String fileId) throws RemoteException;

    FileInfo getFileInfo(String albumId, String fileId) throws RemoteException;

    int getFileInfoGroupListCount(String albumId) throws RemoteException;

    /**
     * Counted by getFileInfoGroupListCount for the same album id, and read in windows of offset
     * and limit.
     */
    List<FileInfoGroup> getFileInfoGroupListLimit(String albumId, int offset, int limit) throws RemoteException;

    List<FileInfo> getFileInfoList(String albumId, int type) throws RemoteException;

    /**
     * Takes a batchId before offset and limit.
     */
    List<FileInfo> getFileInfoListByGroupBatchLimit(String albumId, int batchId, int offset, int limit) throws RemoteException;

    List<FileInfo> getFileInfoListByGroupLimit(String albumId, int offset, int limit) throws RemoteException;

    List<FileInfo> getFileInfoListByHash(String[] hashes) throws RemoteException;

    /**
     * Its count counterpart is getFileInfoListLimitCount, with the same albumId and type.
     */
    List<FileInfo> getFileInfoListLimit(String albumId, int type, int offset, int limit) throws RemoteException;

    int getFileInfoListLimitCount(String albumId, int type) throws RemoteException;

    /**
     * Sizes come back as long, as do getShareFileInfoTotalSize and getUserPhotoSize, so totals
     * beyond the int range fit.
     */
    long getFileInfoTotalSize(String albumId) throws RemoteException;

    /**
     * Returns a raw List with no element type, so the caller must cast each element; the Bundle
     * variant below takes the type as a String instead of an int.
     */
    List getGalleryUploadStatus(int type) throws RemoteException;

    Bundle getGalleryUploadStatusByType(String type) throws RemoteException;

    boolean getLocalTagAuth() throws RemoteException;

    AccountInfo getLogOnInfo() throws RemoteException;

    FileInfo getPreFileInfo(String albumId, String fileId) throws RemoteException;

    List<FileInfo> getPreFileInfoList(String albumId, int type) throws RemoteException;

    ShareInfo getShare(String shareId) throws RemoteException;

    FileInfo getShareFileInfo(String shareId, String fileId) throws RemoteException;

    List<FileInfo> getShareFileInfoList(String shareId, int type) throws RemoteException;

    /**
     * Paged like the album listings and counted by getShareFileInfoListLimitCount.
     */
    List<FileInfo> getShareFileInfoListLimit(String shareId, int type, int offset, int limit) throws RemoteException;

    int getShareFileInfoListLimitCount(String shareId, int type) throws RemoteException;

    long getShareFileInfoTotalSize(String shareId) throws RemoteException;

    List<ShareInfo> getShareGroupList() throws RemoteException;

    List<ShareInfo> getShareList(int type) throws RemoteException;

    FileInfo getSharePreFileInfo(String shareId, String fileId) throws RemoteException;

    List<FileInfo> getSharePreFileInfoList(String shareId, int type) throws RemoteException;

    List<FileInfo> getSharePreFileInfoListLimit(String shareId, int type, int offset, int limit) throws RemoteException;

    int getSharePreFileInfoListLimitCount(String shareId, int type) throws RemoteException;

    /**
     * Returns a plain String array rather than a list.
     */
    String[] getSnsGroupList() throws RemoteException;

    SwitchInfo getSwitcher() throws RemoteException;

    int getTagAuth() throws RemoteException;

    TagFileInfo getTagFileInfo(TagFileInfo tagFileInfo) throws RemoteException;

    int getTagFileInfoListCount(String categoryId, String tagId) throws RemoteException;

    List<TagFileInfo> getTagFileInfoListLimit(String categoryId, String tagId, int offset, int limit) throws RemoteException;

    TagInfo getTagInfo(String categoryId, String tagId) throws RemoteException;

    int getTagInfoListCount(String categoryId) throws RemoteException;

    List<TagInfo> getTagInfoListLimit(String categoryId, int offset, int limit) throws RemoteException;

    int getUploadFileInfoListCount(int type) throws RemoteException;

    List<FileInfoDetail> getUploadFileInfoListLimit(int type, int offset, int limit) throws RemoteException;

    FileInfoDetail getUploadManualFileInfo(String albumId, String fileId) throws RemoteException;

    long getUserPhotoSize() throws RemoteException;

    boolean isExistLocalData() throws RemoteException;

    /**
     * Takes a list of receivers and returns a list of the same element type.
     */
    List<ShareReceiver> isHWAccountList(List<ShareReceiver> receivers) throws RemoteException;

    boolean isSupportSns() throws RemoteException;

    int modifyAlbum(String albumId, String albumName) throws RemoteException;

    int modifyShareName(String shareId, String shareName) throws RemoteException;

    /**
     * Adding and removing receivers take identical arguments, so only the method name decides
     * which happens.
     */
    int modifyShareRecAdd(ShareInfo shareInfo, List<ShareReceiver> receivers) throws RemoteException;

    int modifyShareRecDel(ShareInfo shareInfo, List<ShareReceiver> receivers) throws RemoteException;

    /**
     * Here categoryId, tagId and tagName are three adjacent Strings, so passing them in the wrong
     * order still compiles; modifyTagInfoList puts tagName last instead.
     */
    List<TagFileInfo> modifyTagFileInfoList(String categoryId, String tagId, String tagName, TagFileInfo[] tagFileInfos) throws RemoteException;

    List<TagInfo> modifyTagInfoList(String categoryId, TagInfo[] tagInfos, String tagName) throws RemoteException;

    /**
     * Source comes before target, and both are Strings, so swapping them still compiles.
     */
    int moveAlbumFile(String sourceAlbumId, String targetAlbumId, FileInfo[] fileInfos) throws RemoteException;

    List<TagFileInfo> moveTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException;

    /**
     * The destination tag id is the last argument, after the array, whereas moveAlbumFile puts its
     * target before the array.
     */
    List<TagFileInfo> moveToTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos, String targetTagId) throws RemoteException;

    /**
     * The notify calls return nothing, so a caller learns of failure only through a
     * RemoteException; the login and switch calls carry their data in a Bundle.
     */
    void notifyLoginOff() throws RemoteException;

    void notifyLoginSuccess(Bundle bundle) throws RemoteException;

    void notifySwitchChange(Bundle bundle) throws RemoteException;

    int pauseDownloadPhotoThumb(FileInfo[] fileInfos, int thumbType) throws RemoteException;

    int pauseShareDownloadTask(FileInfo[] fileInfos, int thumbType) throws RemoteException;

    /**
     * Every refresh call is void except refreshAppConfig, which returns an int.
     */
    void refreshAlbum() throws RemoteException;

    int refreshAppConfig() throws RemoteException;

    void refreshShare() throws RemoteException;

    void refreshSingleShare(String shareId) throws RemoteException;

    void refreshSingleTag(String categoryId, String tagId) throws RemoteException;

    void refreshTag() throws RemoteException;

    /**
     * Registration reports a boolean, while unregisterCallback returns nothing.
     */
    boolean registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    int renameFile(FileInfo fileInfo) throws RemoteException;

    int setAlbumProperties(SettingsProp settingsProp) throws RemoteException;

    int setTagAuth(String auth) throws RemoteException;

    int shareFileExistsInThread(FileInfo fileInfo, int thumbType) throws RemoteException;

    int shareResultConfirm(String shareId, int result, String ownerId) throws RemoteException;

    /**
     * The start calls mirror the cancel calls: per-item versions take FileInfoDetail arrays and
     * All versions take nothing.
     */
    int startDownloadTask(FileInfoDetail[] details) throws RemoteException;

    int startDownloadTaskAll() throws RemoteException;

    int startUploadTask(FileInfoDetail[] details) throws RemoteException;

    int startUploadTaskAll() throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    int updateShareInfoPrivilege(String shareId, int privilege) throws RemoteException;
}
