/*
 * Runs one upload job for a single local media file. call() checks the file and whether its upload
 * type is allowed. uploadLocalFile() sends the file, and for file type 4 also a generated
 * thumbnail, through the cloud file SDK. saveUploadResult() resolves an album, hands the file to
 * CreateFileTask and updates the local file tables to match the reply. Every method reads and
 * changes the one FileInfo given to the constructor, so the file id, album id, expand data, local
 * path, name and thumbnail paths set along the way are what get written to the database. Results
 * are string codes: "0" after a finished save, "1" for most failures, "3" and "6" from call()'s
 * own checks, and some server codes passed through unchanged.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.config.UploadTaskManager;
import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.database.PreFileInfoTable;
import com.huawei.android.cg.share.AlbumCreateAgent;
import com.huawei.android.cg.share.AlbumQueryAgent;
import com.huawei.android.cg.share.CreateFileTask;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.Md5Util;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.util.thumbnail.ImageThumbnailWriter;
import com.huawei.android.cg.util.thumbnail.VideoThumbnailWriter;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.cloud.file.AbsUploadHelper;
import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends AbsCloudTask {
    static final String TAG = (FileUploadTask.class.getSimpleName() + "[v1.3.0]");
    /**
     * The same FileInfo is changed by uploadToCloud, saveUploadResult and generateThumbnails, so
     * its local path and file name can change while the task runs.
     */
    Context context;
    FileInfo fileInfo;

    /**
     * taskObj must be a FileInfo: any other type throws ClassCastException here, after it has
     * already been passed to the superclass.
     */
    public FileUploadTask(Context context, Object taskObj) {
        super(taskObj);
        this.context = context;
        this.fileInfo = (FileInfo) taskObj;
    }

    @Override
    public Object call() {
        if (Logger.isInfoEnabled()) {
            Logger.info(TAG, "come into upload thread");
        }
        // A missing path or a directory ends the task with "3" before any permission check or
        // network work.
        File file = new File(this.fileInfo.getLocalRealPath());
        if (!file.exists() || !file.isFile()) {
            return "3";
        }
        String result;
        // uploadTypeCode is evaluated separately in each branch. A type whose upload is not
        // allowed cancels every queued task of that type and returns "6" without uploading this
        // file.
        if (CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()) == 1 && !CloudAlbumUtil.isPhotoUpAllowed(this.context)) {
            UploadTaskManager.cancelUploadTasks(1);
            result = "6";
        } else if (CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()) == 3 && !CloudAlbumUtil.isScreenShotUpAllowed(this.context)) {
            UploadTaskManager.cancelUploadTasks(3);
            result = "6";
        } else if (CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()) != 2 || CloudAlbumUtil.isVideoUpAllowed(this.context)) {
            result = uploadLocalFile();
        } else {
            UploadTaskManager.cancelUploadTasks(2);
            result = "6";
        }
        return result;
    }

    private String uploadLocalFile() {
        // "1" is returned on every failure path below. This includes exceptions thrown by
        // uploadToCloud or the thumbnail writer, which are caught and only logged.
        String code = String.valueOf(1);
        SettingsProp settings = SettingsUtil.loadSettings(this.context);
        try {
            HashMap<String, String> uploadResult;
            Thread thread = Thread.currentThread();
            String localRealPath = this.fileInfo.getLocalRealPath();
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "currentThread is:" + thread.getId() + ";localRealPath is:" + localRealPath);
            }
            // The main file is uploaded under its own name. The returned map holds both fileId and
            // checksum only if the SDK upload and the parsing of its reply both succeeded.
            uploadResult = uploadToCloud(this.context, localRealPath, this.fileInfo.getFileName());
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "upload file server return fileid is:" + uploadResult.get("fileId") + ";return checksum is:" + uploadResult.get("checksum") + ";currentThread is:" + thread.getId());
            }
            // On failure uploadToCloud returns an empty or partial map, so both keys must be
            // present before the main upload counts as done.
            if (uploadResult.get("fileId") != null && uploadResult.get("checksum") != null) {
                String fileId = uploadResult.get("fileId");
                String checksum = uploadResult.get("checksum");
                String thumbnailPath;
                int fileType = this.fileInfo.getFileType();
                // Stored types -1 and 0 are replaced by the type resolved from the path. If that
                // still gives -1, the task returns "1" even though the file was already uploaded.
                if (fileType == -1 || fileType == 0) {
                    fileType = FileTypeResolver.getFileType(this.fileInfo.getLocalRealPath());
                }
                if (Logger.isDebugEnabled()) {
                    Logger.info(TAG, "upload fileType is:" + fileType);
                }
                if (fileType == -1) {
                    return code;
                }
                // Every type other than 4 is saved with an empty thumbnail id, which makes
                // generateThumbnails use the image thumbnail writer.
                if (fileType != 4) {
                    return saveUploadResult(fileId, checksum, "");
                }
                // File type 4 also gets a thumbnail uploaded
                int index = this.fileInfo.getFileName().lastIndexOf(".");
                // The thumbnail name replaces the extension: "clip.mp4" gives index 4 and
                // "clip_thumb.jpg". With no dot, or with a dot only at index 0 as in ".clip", the
                // whole file name is used unchanged.
                thumbnailPath = this.fileInfo.getFileName();
                if (index > 0) {
                    thumbnailPath = this.fileInfo.getFileName().substring(0, index) + "_thumb.jpg";
                }
                String thumbnailSource;
                // A null or empty thumb cache setting falls back to the fixed default directory.
                // The thumbnail is written to that directory plus the thumbnail name.
                if (settings.getThumb_cache_path() == null || settings.getThumb_cache_path().isEmpty()) {
                    thumbnailSource = "/storage/emulated/0/.photoShare/thumb/thumb";
                } else {
                    thumbnailSource = settings.getThumb_cache_path();
                }
                thumbnailSource = thumbnailSource + "/" + thumbnailPath;
                int thumbnailResult = VideoThumbnailWriter.createThumbnailFile(localRealPath, thumbnailSource, settings.getThumb_width(), settings.getThumb_height());
                // A non-zero writer result ends the task with "1", so saveUploadResult is not
                // reached even though the video itself was uploaded.
                if (thumbnailResult != 0) {
                    return code;
                }
                // thumbnailSource is not the local real path, so uploadToCloud reports the MD5 and
                // size of the thumbnail rather than of the video.
                uploadResult = uploadToCloud(this.context, thumbnailSource, thumbnailPath);
                // A failed thumbnail upload does not fail the task: the video is still saved, only
                // with an empty thumbnail id.
                if (uploadResult.get("fileId") == null || uploadResult.get("checksum") == null) {
                    return saveUploadResult(fileId, checksum, "");
                }
                // On success the thumbnail's server id becomes videoThumbFileId. That switches
                // generateThumbnails to the video writer and makes it delete this cached thumbnail
                // afterwards.
                return saveUploadResult(fileId, checksum, uploadResult.get("fileId"));
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "autoUploadFromLocal()", e);
            }
        }
        return code;
    }

    /**
     * Returns "fileId" and "checksum" only on success, otherwise an empty or partial map. Every
     * path reports statistics in finally. S-U-MD5 and S-U-FILESIZE come from fileInfo, or from the
     * uploaded file itself when it is not the file's local path (a thumbnail).
     */
    private HashMap<String, String> uploadToCloud(Context context, String fullPath, String fileName) {
        // Statistics start with the main file's hash and size, up/down flag "0" and type "0".
        // S-U-RESULT and the error fields are filled in by whichever outcome follows.
        HashMap<String, String> reportValues = new HashMap<String, String>();
        reportValues.put("S-U-UID", AccountInfoUtil.getAccountInfo(context).getUserID());
        reportValues.put("S-U-UPORDOWN", "0");
        reportValues.put("S-U-MD5", String.valueOf(this.fileInfo.getHash()));
        reportValues.put("S-U-FILESIZE", String.valueOf(this.fileInfo.getSize()));
        reportValues.put("S-U-FILETYPE", String.valueOf(0));
        // startTime covers getting the API, scanning and uploading. The elapsed milliseconds are
        // added as S-U-TIME in finally.
        long startTime = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        if (Logger.isInfoEnabled()) {
            Logger.info(TAG, "cloudFileSDKUpload start....currentThread is:" + thread.getId());
        }
        HashMap<String, String> responseMap = new HashMap<String, String>();
        InputStream fileInputStream = null;
        try {
            // The API object is fetched from CloudFileAPIManager on every call. The 401 branch and
            // handleUploadFailure reset it there.
            CloudFileAPI cloudFileAPI = CloudFileAPIManager.getCloudFileAPI(context);
            File file = new File(fullPath);
            fileInputStream = new FileInputStream(file);
            if (!fullPath.equals(this.fileInfo.getLocalRealPath())) {
                reportValues.put("S-U-MD5", String.valueOf(Md5Util.computeMd5(file)));
                reportValues.put("S-U-FILESIZE", String.valueOf(file.length()));
            }
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "upload start file path is:" + fullPath + ";upload file name is:" + fileName + ";file MD5 is:" + Md5Util.computeMd5(file) + ";currentThread is:" + thread.getId());
            }
            // The remote path is built from fileName, so a thumbnail upload keeps its own name.
            AbsUploadHelper absUploadHelper = cloudFileAPI.putFile("/" + fileName, fileInputStream, file.length(), new UploadTaskListener(this));
            // The helper is stored on the shared FileInfo before any scan starts, so it can be
            // reached through fileInfo while fastScan, breakPointScan and upload() run in that
            // order.
            this.fileInfo.setAbsUploadHelper(absUploadHelper);
            absUploadHelper.fastScan(fullPath);
            absUploadHelper.breakPointScan();
            String resultJson = absUploadHelper.upload();
            // The reply must contain "fileid" and "checksum", or getString throws JSONException.
            // When info logging is off, "fileId" is put before "checksum" is read, so a reply
            // without a checksum leaves a map holding only fileId.
            JSONObject resultObj = new JSONObject(resultJson);
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "upload file server return fileid is:" + resultObj.getString("fileid") + ";return checksum is:" + resultObj.getString("checksum") + ";currentThread is:" + thread.getId());
            }
            responseMap.put("fileId", resultObj.getString("fileid"));
            responseMap.put("checksum", resultObj.getString("checksum"));
            reportValues.put("S-U-RESULT", "0");
        } catch (CloudFileException ep) {
            // A 401 resets the cloud API and notifies a task start, and a 507 notifies a task
            // stop. Every CloudFileException also records its code, its URL (empty when null) and
            // its message, and deletes the queued task.
            if (ep.getCode() == 401) {
                CloudFileAPIManager.resetCloudFileAPI();
                UploadStatusNotifier.notifyTaskStart();
            } else if (ep.getCode() == 507) {
                UploadStatusNotifier.notifyTaskStop();
            }
            String url = ep.getUrl();
            reportValues.put("S-U-RESULT", "1");
            reportValues.put("S-U-ERRORCODE", String.valueOf(ep.getCode()));
            reportValues.put("S-U-SERVERIP", url == null ? "" : url);
            reportValues.put("S-U-ERRORMSG", ep.getMessage());
            if (Logger.isErrorEnabled()) {
                Logger.error(TAG, new StringBuilder(String.valueOf(ep.getCode())).append("   ").append(ep.getMessage()).toString());
            }
            if (url != null && Logger.isErrorEnabled()) {
                Logger.error(TAG, "upload host:" + url);
            }
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file CloudFileException error;currentThread is:" + thread.getId(), ep);
            }
            handleUploadFailure(true, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
        } catch (IOException ioe) {
            // Only UnknownHostException (1003) and ProtocolException (1005) are marked as failures
            // in the report. Other IOExceptions, such as FileNotFoundException from opening
            // fullPath, add no result fields, but still delete the queued task.
            if (ioe instanceof UnknownHostException) {
                reportValues.put("S-U-RESULT", "1");
                reportValues.put("S-U-ERRORCODE", "1003");
                reportValues.put("S-U-ERRORMSG", ioe.getMessage());
            } else if (ioe instanceof ProtocolException) {
                reportValues.put("S-U-RESULT", "1");
                reportValues.put("S-U-ERRORCODE", "1005");
                reportValues.put("S-U-ERRORMSG", ioe.getMessage());
            }
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file IOException error;currentThread is:" + thread.getId(), ioe);
            }
            handleUploadFailure(true, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
        } catch (JSONException erJson) {
            reportValues.put("S-U-RESULT", "1");
            reportValues.put("S-U-ERRORCODE", "1007");
            reportValues.put("S-U-ERRORMSG", erJson.getMessage());
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file JSONException error;currentThread is:" + thread.getId(), erJson);
            }
            handleUploadFailure(false, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
        } catch (Exception ex) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file Exception error;currentThread is:" + thread.getId(), ex);
            }
            // A TimeoutException deletes the task and syncs status with type 0 instead of the
            // file's type code. Any other exception is reported as 1007 and keeps the task.
            if (ex instanceof TimeoutException) {
                reportValues.put("S-U-RESULT", "1");
                reportValues.put("S-U-ERRORCODE", "1006");
                reportValues.put("S-U-ERRORMSG", ex.getMessage());
                handleUploadFailure(true, 0);
            } else {
                reportValues.put("S-U-RESULT", "1");
                reportValues.put("S-U-ERRORCODE", "1007");
                reportValues.put("S-U-ERRORMSG", ex.getMessage());
                handleUploadFailure(false, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
            }
        } finally {
            // finally runs on every path, so each call reports exactly one statistics record, even
            // when getting the API or opening the stream failed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.logException(TAG, "upload finally exute ioException", e);
                    }
                }
            }
            reportValues.put("S-U-TIME", String.valueOf(System.currentTimeMillis() - startTime));
            Logger.reportStatistics(this.context, reportValues);
        }
        // The map is empty when an exception was caught before either put.
        return responseMap;
    }

    /**
     * Maps fileInfo's album id to a usable album id, or to null. Ordinary ids are returned as they
     * are, and an empty id becomes "default-album-1" without any lookup. Only the two default ids
     * go through the local album table, then the server album query, and finally album creation.
     */
    private String resolveAlbumId() {
        if (this.fileInfo == null) {
            return null;
        }
        String albumId = this.fileInfo.getAlbumID();
        if (albumId != null && !albumId.isEmpty() && !albumId.equals("default-album-1") && !albumId.equals("default-album-2")) {
            return albumId;
        }
        if (albumId == null || albumId.isEmpty()) {
            return "default-album-1";
        }
        AlbumDao albumDao = new AlbumDao();
        AlbumInfo albumDbInfo = albumDao.queryById(albumId);
        // A local row for a default id returns that row's album id without any network call.
        if (albumDbInfo != null) {
            return albumDbInfo.getAlbumID();
        }
        AlbumQueryAgent task = new AlbumQueryAgent(this.context, albumId);
        try {
            String resultJson = task.sendRequest();
            JSONObject reJsonObject = new JSONObject(resultJson);
            // Only code 0 is processed further. A 401 notifies a task start and, like any other
            // non-zero code, leaves albumId as the default id, which is then returned.
            int code = reJsonObject.getInt("code");
            if (code == 401) {
                UploadStatusNotifier.notifyTaskStart();
            } else if (code == 0) {
                JSONArray jsonArray = reJsonObject.getJSONArray("albumList");
                // A non-empty list must contain this id. A match is inserted locally if absent,
                // with source Build.MODEL and versions -1 when the reply omits them, and is then
                // returned. No match returns null and creates nothing.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject albumJson = (JSONObject) jsonArray.get(i);
                        String albumIdSoureFromServer = albumJson.getString("albumId");
                        if (albumId.equals(albumIdSoureFromServer)) {
                            if (albumDao.queryById(albumIdSoureFromServer) == null) {
                                AlbumInfo albumInfo = new AlbumInfo();
                                albumInfo.setAlbumID(albumIdSoureFromServer);
                                albumInfo.setAlbumName(albumJson.getString("albumName"));
                                // createTime and photoNum arrive as strings and are parsed. A
                                // non-numeric value throws NumberFormatException, which the outer
                                // catch turns into a failure and a null result.
                                albumInfo.setCreateTime(Long.parseLong(albumJson.getString("createTime")));
                                albumInfo.setPhotoNum(Integer.parseInt(albumJson.getString("photoNum")));
                                if (albumJson.has("source")) {
                                    albumInfo.setSource(albumJson.getString("source"));
                                } else {
                                    albumInfo.setSource(Build.MODEL);
                                }
                                if (albumJson.has("iversion")) {
                                    albumInfo.setIversion(albumJson.getInt("iversion"));
                                } else {
                                    albumInfo.setIversion(-1);
                                }
                                if (albumJson.has("flversion")) {
                                    albumInfo.setFlversion(albumJson.getInt("flversion"));
                                } else {
                                    albumInfo.setFlversion(-1L);
                                }
                                ArrayList<AlbumInfo> newAlbums = new ArrayList<AlbumInfo>();
                                newAlbums.add(albumInfo);
                                albumDao.insertAlbums(newAlbums);
                            }
                            return albumIdSoureFromServer;
                        }
                    }
                    return null;
                }
                // No album on the server yet: create the default one
                String taskJson = null;
                // An empty album list creates the default album matching albumId, named after that
                // id. A null reply from sendRequest gives a null result.
                if ("default-album-1".equals(albumId)) {
                    taskJson = new AlbumCreateAgent("default-album-1", "default-album-1", this.context).sendRequest();
                } else if ("default-album-2".equals(albumId)) {
                    taskJson = new AlbumCreateAgent("default-album-2", "default-album-2", this.context).sendRequest();
                }
                if (taskJson == null) {
                    albumId = null;
                } else {
                    JSONObject resultJsonObj = new JSONObject(taskJson);
                    // On code 0 the server-assigned id replaces the default id and is cached
                    // locally with photo count 0 and the current time. Any other code gives null.
                    if (resultJsonObj.getInt("code") == 0) {
                        albumId = resultJsonObj.getString("albumId");
                        if (albumId != null && albumDao.queryById(albumId) == null) {
                            AlbumInfo info = new AlbumInfo();
                            info.setAlbumID(albumId);
                            info.setAlbumName(albumId);
                            info.setCreateTime(System.currentTimeMillis());
                            info.setPhotoNum(0);
                            info.setSource(Build.MODEL);
                            ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
                            list.add(info);
                            albumDao.insertAlbums(list);
                        }
                    } else {
                        if (Logger.isInfoEnabled()) {
                            Logger.info(TAG, "create default albumId error");
                        }
                        albumId = null;
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "get albuminfo error", e);
            }
            // Any exception here gives null, and only a TimeoutException also deletes the queued
            // task.
            if (e instanceof TimeoutException) {
                handleUploadFailure(true, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
            } else {
                handleUploadFailure(false, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
            }
            albumId = null;
        }
        return albumId;
    }

    /**
     * Finishes an upload whose file id and checksum are known: it fills in FileInfo metadata,
     * resolves the album, calls CreateFileTask and applies the reply code to the local file and
     * tables. Returns "1" when the album or create step fails. Returns the server code for 401 and
     * for codes other than 0, 3 and 6. Otherwise it returns "0", also for a null reply or
     * unparsable JSON.
     */
    private String saveUploadResult(String fileId, String fileChecksum, String videoThumbFileId) {
        String albumId;
        // The server file id, thumbnail id, an empty share id, the device model as source and
        // oversion 0 are set before CreateFileTask reads fileInfo.
        this.fileInfo.setFileID(fileId);
        this.fileInfo.setVideoThumbId(videoThumbFileId);
        this.fileInfo.setShareID("");
        this.fileInfo.setSource(Build.MODEL);
        String expand = "";
        JSONObject jExpand = new JSONObject();
        // Position and rotation are read from the local file. For a type-1 file at position 1.5,
        // 2.5 with no rotation found, expand becomes {"position":{"x":1.5,"y":2.5},"rotate":"1"}.
        // It stays "" if building the JSON throws.
        float[] floats = FileTypeResolver.getPosition(this.fileInfo.getLocalRealPath());
        String degress = FileTypeResolver.getRotate(this.fileInfo.getLocalRealPath());
        try {
            if (floats != null) {
                JSONObject jPosition = new JSONObject();
                jPosition.put("x", floats[0]);
                jPosition.put("y", floats[1]);
                jExpand.put("position", jPosition);
            }
            if (degress != null) {
                jExpand.put("rotate", degress);
            } else if (1 == this.fileInfo.getFileType()) {
                jExpand.put("rotate", "1");
            }
            expand = jExpand.toString();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file convert position error", e);
            }
        }
        this.fileInfo.setExpand(expand);
        this.fileInfo.setOversion(0L);
        try {
            albumId = resolveAlbumId();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file get albumId error", e);
            }
            return String.valueOf(1);
        }
        // resolveAlbumId returns null on its own failures, so null or empty means no album could
        // be resolved and CreateFileTask is never called.
        if (albumId == null || albumId.isEmpty()) {
            return String.valueOf(1);
        }
        // The resolved id, which may be a new server id replacing a default one, is written back
        // to fileInfo before CreateFileTask reads it.
        this.fileInfo.setAlbumID(albumId);
        CreateFileTask mCreateFileTask = new CreateFileTask(this.fileInfo, fileChecksum, this.context);
        String file;
        try {
            file = mCreateFileTask.createFile();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "upload file create file error", e);
            }
            // Same policy as resolveAlbumId: only a TimeoutException deletes the queued task.
            if (e instanceof TimeoutException) {
                handleUploadFailure(true, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
            } else {
                handleUploadFailure(false, CloudAlbumUtil.uploadTypeCode(this.fileInfo.getFileUploadType()));
            }
            return String.valueOf(1);
        }
        if (file != null) {
            try {
                JSONObject jsonObject = new JSONObject(file);
                ArrayList<FileInfo> acntryList;
                int backRetCode = jsonObject.getInt("code");
                // 401 notifies a task start and returns "401" without touching the local tables.
                if (backRetCode == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                    return String.valueOf(backRetCode);
                } else if (backRetCode == 3) {
                    FileDao fDao = new FileDao();
                    String fileName = this.fileInfo.getFileName();
                    File parentFile = new File(this.fileInfo.getLocalRealPath()).getParentFile();
                    if (jsonObject.has("fileName") && isNameInFolder(parentFile, jsonObject.getString("fileName"))) {
                        fileName = jsonObject.getString("fileName");
                    }
                    String path = parentFile.toString() + "/" + fileName;
                    FileInfo fdInfo = fDao.queryByHash(this.fileInfo.getHash(), this.fileInfo.getAlbumID());
                    if (fdInfo != null) {
                        fDao.updateLocalRealPath(fdInfo.getHash(), fdInfo.getAlbumID(), path);
                    }
                    // The rename, callback 7013 and path update happen only when the name actually
                    // changed and the folder exists. The Bundle is filled before setLocalRealPath,
                    // so localRealPathOrg still holds the old path. The name is updated even when
                    // the folder is missing.
                    if (jsonObject.has("fileName") && !this.fileInfo.getFileName().equals(fileName)) {
                        if (parentFile.exists()) {
                            FileUtil.resetFileName(this.fileInfo.getLocalRealPath(), path);
                            Bundle b = new Bundle();
                            b.putInt("retCode", 0);
                            b.putString("localRealPath", path);
                            b.putString("localRealPathOrg", this.fileInfo.getLocalRealPath());
                            CallbackHelper.sendCallback(7013, b);
                            this.fileInfo.setLocalRealPath(path);
                        }
                        this.fileInfo.setFileName(fileName);
                    }
                    // Thumbnails are made after any rename, so they are built from and named after
                    // the final local file.
                    generateThumbnails(videoThumbFileId);
                    acntryList = new ArrayList<FileInfo>();
                    acntryList.add(this.fileInfo);
                    // Code 3 updates an existing row or inserts a new one, then drops the matching
                    // pre-upload record.
                    if (fdInfo != null) {
                        fDao.updateFiles(acntryList);
                    } else {
                        fDao.insertFiles(acntryList);
                    }
                    new PreFileInfoTable().deleteByHashAndAlbum(acntryList);
                } else if (backRetCode != 0 && backRetCode != 6) {
                    return String.valueOf(backRetCode);
                } else {
                    FileDao fileDao = new FileDao();
                    // For code 6 with an accepted new name, rows in this album that carry the
                    // current name get their local path cleared. The file is then renamed to the
                    // server name, and 7013 is sent with the old and new paths.
                    if (backRetCode == 6 && jsonObject.has("fileName") && isNameInFolder(new File(this.fileInfo.getLocalRealPath()).getParentFile(), jsonObject.getString("fileName"))) {
                        ArrayList<FileInfo> fileInfos = fileDao.queryByName(albumId, this.fileInfo.getFileName());
                        if (fileInfos != null) {
                            for (FileInfo exitInfo : fileInfos) {
                                Logger.debug(TAG, "updateFileOriginalPath.fileName is:" + this.fileInfo.getFileName() + "fileOriginalPath is null:false");
                                fileDao.updateLocalRealPath(exitInfo.getHash(), exitInfo.getAlbumID(), "");
                            }
                        }
                        File filePath = new File(this.fileInfo.getLocalRealPath()).getParentFile();
                        if (filePath.exists()) {
                            String newPath = filePath.toString() + "/" + jsonObject.getString("fileName");
                            FileUtil.resetFileName(this.fileInfo.getLocalRealPath(), newPath);
                            Bundle b2 = new Bundle();
                            b2.putInt("retCode", 0);
                            b2.putString("localRealPath", newPath);
                            b2.putString("localRealPathOrg", this.fileInfo.getLocalRealPath());
                            CallbackHelper.sendCallback(7013, b2);
                            this.fileInfo.setLocalRealPath(newPath);
                        }
                        this.fileInfo.setFileName(jsonObject.getString("fileName"));
                    }
                    generateThumbnails(videoThumbFileId);
                    acntryList = new ArrayList<FileInfo>();
                    acntryList.add(this.fileInfo);
                    // Codes 0 and 6 insert a row only when none exists for this hash and album; an
                    // existing row is left unchanged.
                    if (fileDao.queryByHash(this.fileInfo.getHash(), this.fileInfo.getAlbumID()) == null) {
                        fileDao.insertFiles(acntryList);
                    }
                    new PreFileInfoTable().deleteByHashAndAlbum(acntryList);
                }
            } catch (JSONException exJson) {
                if (Logger.isErrorEnabled()) {
                    Logger.logException(TAG, "upload file create file error", exJson);
                }
            }
        }
        return String.valueOf(0);
    }

    /**
     * Writes a small and a large thumbnail of the final local file under <cache>/<albumID>/. Each
     * path is stored on fileInfo, or "" when its writer returns non-zero.
     */
    private void generateThumbnails(String videoThumbFileId) {
        SettingsProp settingsProp = SettingsUtil.loadSettings(this.context);
        String thumbFileName = this.fileInfo.getFileName();
        // The "_thumb.jpg" name is used for type 4 or when a thumbnail id exists. For example,
        // "clip.mp4" in album A gives <thumb cache>/A/clip_thumb.jpg.
        if ((videoThumbFileId != null && !videoThumbFileId.isEmpty()) || 4 == this.fileInfo.getFileType()) {
            int indexSplit = this.fileInfo.getFileName().lastIndexOf(".");
            if (indexSplit > 0) {
                thumbFileName = this.fileInfo.getFileName().substring(0, indexSplit) + "_thumb.jpg";
            }
        }
        // Only a null setting falls back to the default directories; an empty one is used as it
        // is.
        String thumbPath = settingsProp.getThumb_cache_path() != null ? settingsProp.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
        String bigThumbPath = settingsProp.getLcd_cache_path() != null ? settingsProp.getLcd_cache_path() : "/storage/emulated/0/.photoShare/thumb/lcd";
        String filePathToCreateThumb = thumbPath + "/" + this.fileInfo.getAlbumID() + "/" + thumbFileName;
        int result;
        // The writer depends only on videoThumbFileId, so a type-4 file saved without a thumbnail
        // id goes through the image writer, while still getting the _thumb.jpg name.
        if (videoThumbFileId == null || videoThumbFileId.isEmpty()) {
            result = ImageThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), filePathToCreateThumb, settingsProp.getThumb_width(), settingsProp.getThumb_height());
        } else {
            result = VideoThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), filePathToCreateThumb, settingsProp.getThumb_width(), settingsProp.getThumb_height());
        }
        if (result == 0) {
            this.fileInfo.setLocalThumbPath(filePathToCreateThumb);
        } else {
            this.fileInfo.setLocalThumbPath("");
        }
        // The large thumbnail uses the LCD cache path and the LCD width and height, with the same
        // name and album subfolder.
        filePathToCreateThumb = bigThumbPath + "/" + this.fileInfo.getAlbumID() + "/" + thumbFileName;
        if (videoThumbFileId == null || videoThumbFileId.isEmpty()) {
            result = ImageThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), filePathToCreateThumb, settingsProp.getLcd_width(), settingsProp.getLcd_height());
        } else {
            result = VideoThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), filePathToCreateThumb, settingsProp.getLcd_width(), settingsProp.getLcd_height());
        }
        if (result == 0) {
            this.fileInfo.setLocalBigThumbPath(filePathToCreateThumb);
        } else {
            this.fileInfo.setLocalBigThumbPath("");
        }
        // With a thumbnail id, the copy named thumbFileName in the thumb cache root is deleted.
        // That is where uploadLocalFile wrote the uploaded thumbnail, as long as the cache path is
        // set and the file name did not change.
        if (videoThumbFileId != null && !videoThumbFileId.isEmpty()) {
            FileUtil.deleteFile(thumbPath + "/" + thumbFileName);
        }
    }

    /**
     * Accepts a server-supplied name only if it resolves to a direct child of folder. For folder
     * /sdcard/DCIM, "a.jpg" passes, while "../a.jpg" (parent /sdcard) and "sub/a.jpg" (parent
     * /sdcard/DCIM/sub) fail. Null or empty input and canonicalization errors give false.
     */
    private static boolean isNameInFolder(File folder, String name) {
        if (folder == null || name == null || name.isEmpty()) {
            return false;
        }
        try {
            File target = new File(folder, name).getCanonicalFile();
            return folder.getCanonicalFile().equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the queued task only when asked to. It then resets CloudFileAPIManager's API in
     * every case and syncs the upload status for the given type code.
     */
    private void handleUploadFailure(boolean needToDeleteTask, int type) {
        if (needToDeleteTask) {
            UploadTaskManager.deleteFileUploadTask(this.fileInfo);
        }
        CloudFileAPIManager.resetCloudFileAPI();
        UploadStatusNotifier.syncUploadStatus(this.context, type);
    }
}
