/*
 * Uploads one local file to cloud storage, then registers it as a file of a shared album, keeping
 * local tables and thumbnails in step. call checks that the path is a regular file.
 * autoUploadFromLocal2 streams it through uploadToCloud, adding a generated thumbnail for videos,
 * and finishUpload sends the resulting fileId and checksum to CreateFileTask and acts on the
 * server's code. The single fileInfo object is read and changed along the whole path, so later
 * steps see IDs, names and paths set by earlier ones. Results are strings: "0" success, "1" local
 * failure, "3" missing file, another server code, or null when the upload failed.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.database.ShareFileInfoTable;
import com.huawei.android.cg.database.ShareFileTable;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask2 extends AbsCloudTask {
    /**
     * Tag for this class's logs; FileUploadListener logs progress under it too.
     */
    static final String logTag = (FileUploadTask2.class.getSimpleName() + "[v1.3.0]");
    Context context;
    FileInfo fileInfo;

    /**
     * The task object given to the superclass is cast to FileInfo here, so any other type fails at
     * construction with a ClassCastException.
     */
    public FileUploadTask2(Context context, Object fileInfo) {
        super(fileInfo);
        this.context = context;
        this.fileInfo = (FileInfo) fileInfo;
    }

    /**
     * Uploads the local file and, on success, returns finishUpload's string. Returns "1" when the
     * file type cannot be resolved. Returns null when the upload yields no fileId or checksum,
     * when a video thumbnail cannot be written, or when any exception escapes.
     */
    private String autoUploadFromLocal2() {
        SettingsProp settings = SettingsUtil.loadSettings(this.context);
        try {
            Thread currentThread = Thread.currentThread();
            String localRealPath = this.fileInfo.getLocalRealPath();
            String fileName;
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "currentThread is:" + currentThread.getId() + "localRealPath is:" + localRealPath);
            }
            HashMap<String, String> uploadToCloud = uploadToCloud(this.context, localRealPath, this.fileInfo.getFileName());
            // Both keys must be present, because uploadToCloud can leave only fileId in the map
            // when the response lacks a checksum.
            if (!(uploadToCloud.get("fileId") == null || uploadToCloud.get("checksum") == null)) {
                String fileId = uploadToCloud.get("fileId");
                String checksum = uploadToCloud.get("checksum");
                int fileType = this.fileInfo.getFileType();
                // Unset types (-1 or 0) are resolved from the local path; a type still -1
                // afterwards aborts with "1".
                if (fileType == -1 || fileType == 0) {
                    fileType = FileTypeResolver.getFileType(this.fileInfo.getLocalRealPath());
                }
                if (fileType == -1) {
                    return String.valueOf(1);
                }
                if (fileType != 4) {
                    return finishUpload(fileId, checksum, "");
                }
                // Videos also get a thumbnail uploaded next to them.
                int lastIndexOf = this.fileInfo.getFileName().lastIndexOf(".");
                fileName = this.fileInfo.getFileName();
                // No dot, or a dot only at index 0, keeps the full name; e.g. "clip.mp4" becomes
                // "clip_thumb.jpg" while ".mp4" stays ".mp4".
                if (lastIndexOf > 0) {
                    fileName = new StringBuilder(String.valueOf(this.fileInfo.getFileName().substring(0, lastIndexOf))).append("_thumb.jpg").toString();
                }
                // The video thumbnail is written under the configured download path, not the
                // thumbnail cache, and is then uploaded under its own name.
                String thumbPath = new StringBuilder(settings.getDownload_path()).append("/").append(fileName).toString();
                // A writer result of 0 means success; any other result skips finishUpload and ends
                // in the null return.
                if (VideoThumbnailWriter.createThumbnailFile(localRealPath, thumbPath, settings.getThumb_width(), settings.getThumb_height()) == 0) {
                    HashMap<String, String> uploadToCloud2 = uploadToCloud(this.context, thumbPath, fileName);
                    // A failed thumbnail upload does not fail the video: the video is finished
                    // with an empty thumbnail ID.
                    if (uploadToCloud2.get("fileId") == null || uploadToCloud2.get("checksum") == null) {
                        return finishUpload(fileId, checksum, "");
                    }
                    return finishUpload(fileId, checksum, uploadToCloud2.get("fileId"));
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "autoUploadFromLocal()", e);
            }
        }
        return null;
    }

    /**
     * Returns the file's share ID unchanged, possibly null; finishUpload treats null or empty as
     * failure.
     */
    private String getShareIdOrThrow() {
        String shareID = this.fileInfo.getShareID();
        if (shareID == null) {
            try {
                throw new Exception("no shareID");
            } catch (Exception e) {
            }
        }
        return shareID;
    }

    /**
     * Returns fileId and checksum, or an empty map on failure; never null. The remote name is
     * always "/" plus name. Exactly one statistics report is sent per call.
     */
    private HashMap<String, String> uploadToCloud(Context context, String path, String name) {
        // Report fields start from fileInfo's stored hash and size. They are overwritten below
        // when a different file, such as the video thumbnail, is sent.
        HashMap<String, String> stats = new HashMap<>();
        stats.put("S-U-UID", AccountInfoUtil.getAccountInfo(context).getUserID());
        stats.put("S-U-UPORDOWN", "0");
        stats.put("S-U-MD5", String.valueOf(this.fileInfo.getHash()));
        stats.put("S-U-FILESIZE", String.valueOf(this.fileInfo.getSize()));
        stats.put("S-U-FILETYPE", String.valueOf(0));
        long currentTimeMillis = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        CloudFileAPI cloudFileAPI = CloudFileAPIManager.getCloudFileAPI(context);
        if (Logger.isDebugEnabled()) {
            Logger.debug(logTag, "cloudFileSDKUpload start....currentThread is:" + currentThread.getId());
        }
        HashMap<String, String> result = new HashMap<>();
        InputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            // A path differing from the main file marks a thumbnail upload, whose MD5 and size are
            // computed from the file on disk.
            if (!path.equals(this.fileInfo.getLocalRealPath())) {
                stats.put("S-U-MD5", String.valueOf(Md5Util.computeMd5(file)));
                stats.put("S-U-FILESIZE", String.valueOf(file.length()));
            }
            if (Logger.isDebugEnabled()) {
                String md5 = Md5Util.computeMd5(file);
                long id = currentThread.getId();
                Logger.debug(logTag, "upload file path is:" + path + ";upload file name is:" + name + ";file MD5 is:" + md5 + "currentThread is:" + id);
            }
            // The helper is stored on fileInfo before uploading, so code holding fileInfo can
            // reach the running transfer. fastScan and breakPointScan then run before upload, in
            // this order.
            AbsUploadHelper putFile = cloudFileAPI.putFile("/" + name, fileInputStream, file.length(), new FileUploadListener(this));
            this.fileInfo.setAbsUploadHelper(putFile);
            putFile.fastScan(path);
            putFile.breakPointScan();
            String upload = putFile.upload();
            JSONObject uploadResponse = new JSONObject(upload);
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "upload file server return fileid is:" + uploadResponse.getString("fileid") + ";currentThread is:" + currentThread.getId());
            }
            // The server key is lowercase "fileid". If "checksum" is missing, the JSONException
            // fires after fileId is already in the result, so callers must check both keys.
            result.put("fileId", uploadResponse.getString("fileid"));
            result.put("checksum", uploadResponse.getString("checksum"));
            stats.put("S-U-RESULT", "0");
        } catch (CloudFileException e) {
            // A 401 resets the cached API through CloudFileAPIManager and signals a task start; a
            // 507 signals a task stop.
            if (e.getCode() == 401) {
                CloudFileAPIManager.resetCloudFileAPI();
                UploadStatusNotifier.notifyTaskStart();
            }
            if (e.getCode() == 507) {
                UploadStatusNotifier.notifyTaskStop();
            }
            String url = e.getUrl();
            stats.put("S-U-RESULT", "1");
            stats.put("S-U-ERRORCODE", String.valueOf(e.getCode()));
            stats.put("S-U-SERVERIP", url == null ? "" : url);
            stats.put("S-U-ERRORMSG", e.getMessage());
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, new StringBuilder(String.valueOf(e.getCode())).append("   ").append(e.getMessage()).toString());
            }
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "upload file CloudFileException error;currentThread is:" + currentThread.getId(), e);
            }
        } catch (IOException e) {
            // Only unknown-host (1003) and protocol (1005) failures set a result and code. Other
            // IOExceptions, including a file that cannot be opened, reach the report without
            // S-U-RESULT.
            if (e instanceof UnknownHostException) {
                stats.put("S-U-RESULT", "1");
                stats.put("S-U-ERRORCODE", "1003");
                stats.put("S-U-ERRORMSG", e.getMessage());
            } else if (e instanceof ProtocolException) {
                stats.put("S-U-RESULT", "1");
                stats.put("S-U-ERRORCODE", "1005");
                stats.put("S-U-ERRORMSG", e.getMessage());
            }
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "upload sharefile IOException error;currentThread is:" + currentThread.getId(), e);
            }
        } catch (JSONException e) {
            stats.put("S-U-RESULT", "1");
            stats.put("S-U-ERRORCODE", "1007");
            stats.put("S-U-ERRORMSG", e.getMessage());
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "upload sharefile JSONException error;currentThread is:" + currentThread.getId(), e);
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "upload sharefile Exception error;currentThread is:" + currentThread.getId(), e);
            }
            // Timeouts report 1006; every other exception reports 1007, the same code used for a
            // bad JSON response.
            if (e instanceof TimeoutException) {
                stats.put("S-U-RESULT", "1");
                stats.put("S-U-ERRORCODE", "1006");
                stats.put("S-U-ERRORMSG", e.getMessage());
            } else {
                stats.put("S-U-RESULT", "1");
                stats.put("S-U-ERRORCODE", "1007");
                stats.put("S-U-ERRORMSG", e.getMessage());
            }
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on every path, so the stream is closed and one report goes out with the
            // milliseconds elapsed since the method began.
            stats.put("S-U-TIME", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
            Logger.reportStatistics(this.context, stats);
        }
        return result;
    }

    /**
     * Writes a small thumbnail and a large (lcd) one for the uploaded file into per-share cache
     * folders, recording each path on fileInfo or "" when that one could not be written. A
     * non-empty videoThumbId selects the video writer; otherwise the image writer is used.
     */
    private void generateThumbnails(String videoThumbId) {
        SettingsProp loadSettings = SettingsUtil.loadSettings(this.context);
        String fileName = this.fileInfo.getFileName();
        // Only videos get the "_thumb.jpg" name; other files keep their own file name in the
        // cache.
        if ((videoThumbId != null && !"".equals(videoThumbId)) || 4 == this.fileInfo.getFileType()) {
            int lastIndexOf = this.fileInfo.getFileName().lastIndexOf(".");
            if (lastIndexOf > 0) {
                fileName = new StringBuilder(String.valueOf(this.fileInfo.getFileName().substring(0, lastIndexOf))).append("_thumb.jpg").toString();
            }
        }
        // When a cache path is missing from the settings, a fixed external-storage folder is used
        // instead.
        String thumb_cache_path = loadSettings.getThumb_cache_path() != null ? loadSettings.getThumb_cache_path() : "/storage/emulated/0/.photoShare/thumb/thumb";
        String lcd_cache_path = loadSettings.getLcd_cache_path() != null ? loadSettings.getLcd_cache_path() : "/storage/emulated/0/.photoShare/thumb/lcd";
        // Paths take the form cache/shareID/name, so files of the same name in different shares do
        // not collide.
        String thumbPath = new StringBuilder(String.valueOf(thumb_cache_path)).append("/").append(this.fileInfo.getShareID()).append("/").append(fileName).toString();
        if ((videoThumbId != null && !"".equals(videoThumbId) ? VideoThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), thumbPath, loadSettings.getThumb_width(), loadSettings.getThumb_height()) : ImageThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), thumbPath, loadSettings.getThumb_width(), loadSettings.getThumb_height())) == 0) {
            this.fileInfo.setLocalThumbPath(thumbPath);
        } else {
            this.fileInfo.setLocalThumbPath("");
        }
        String lcdPath = new StringBuilder(String.valueOf(lcd_cache_path)).append("/").append(this.fileInfo.getShareID()).append("/").append(fileName).toString();
        if ((videoThumbId != null && !"".equals(videoThumbId) ? VideoThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), lcdPath, loadSettings.getLcd_width(), loadSettings.getLcd_height()) : ImageThumbnailWriter.createThumbnailFile(this.fileInfo.getLocalRealPath(), lcdPath, loadSettings.getLcd_width(), loadSettings.getLcd_height())) == 0) {
            this.fileInfo.setLocalBigThumbPath(lcdPath);
        } else {
            this.fileInfo.setLocalBigThumbPath("");
        }
        // Removes the same-named file that sits directly under the thumb cache root, outside the
        // per-share folder.
        if (videoThumbId != null && !"".equals(videoThumbId)) {
            FileUtil.deleteFile(new StringBuilder(String.valueOf(thumb_cache_path)).append("/").append(fileName).toString());
        }
    }

    /**
     * Records the uploaded IDs and metadata on fileInfo, asks the server through CreateFileTask to
     * add the file to its share, and updates local tables according to the response code. Returns
     * "1" for local failures (no share ID, create error) and the server code itself for codes it
     * does not handle.
     */
    private String finishUpload(String fileId, String checksum, String videoThumbId) {
        String shareId;
        this.fileInfo.setFileID(fileId);
        this.fileInfo.setVideoThumbId(videoThumbId);
        this.fileInfo.setSource(Build.MODEL);
        String expand = "";
        JSONObject expandJson = new JSONObject();
        // The expand JSON gets "position" with x and y when the file has a position, and "rotate"
        // when it has a rotation. With neither it is "{}", and after a JSON error it stays "".
        float[] position = FileTypeResolver.getPosition(this.fileInfo.getLocalRealPath());
        String rotate = FileTypeResolver.getRotate(this.fileInfo.getLocalRealPath());
        try {
            if (position != null) {
                JSONObject positionJson = new JSONObject();
                positionJson.put("x", (double) position[0]);
                positionJson.put("y", (double) position[1]);
                expandJson.put("position", positionJson);
            }
            if (rotate != null) {
                expandJson.put("rotate", rotate);
            }
            expand = expandJson.toString();
        } catch (Exception e) {
            Logger.error(logTag, "upload file convert position error", e);
        }
        this.fileInfo.setExpand(expand);
        this.fileInfo.setOversion(0);
        try {
            shareId = getShareIdOrThrow();
        } catch (Exception e) {
            Logger.error(logTag, "upload file get albumId error", e);
            return String.valueOf(1);
        }
        // An empty share ID is rejected like a null one; the accepted ID is then stored as both
        // album ID and share ID.
        if (shareId == null || "".equals(shareId)) {
            return String.valueOf(1);
        }
        this.fileInfo.setAlbumID(shareId);
        this.fileInfo.setShareID(shareId);
        CreateFileTask createFileTask = new CreateFileTask(this.fileInfo, checksum, this.context);
        String createResult;
        try {
            createResult = createFileTask.createFile();
        } catch (Exception e) {
            Logger.error(logTag, "upload file create file error", e);
            return String.valueOf(1);
        }
        if (createResult != null) {
            try {
                ArrayList<FileInfo> files;
                ShareFileTable shareFileTable;
                JSONObject response = new JSONObject(createResult);
                // 401 signals a task start; 0 and 6 add the file locally; 3 updates its name
                // locally. Any code other than these four is returned as the result.
                int code = response.getInt("code");
                if (code == 401) {
                    UploadStatusNotifier.notifyTaskStart();
                } else if (code == 0 || code == 6) {
                    shareFileTable = new ShareFileTable();
                    // Code 6: the server renamed the file, so the local copy follows the new name.
                    if (code == 6 && response.has("fileName") && isNameInFolder(new File(this.fileInfo.getLocalRealPath()).getParentFile(), response.getString("fileName"))) {
                        // Rows with the old name in this share lose their local path before the
                        // rename, so none point at a path that is about to move.
                        files = shareFileTable.queryByFileNameAndShare(this.fileInfo.getFileName(), shareId);
                        if (files != null) {
                            for (FileInfo fileInfo : files) {
                                shareFileTable.updateLocalRealPath(fileInfo.getHash(), fileInfo.getShareID(), "");
                            }
                        }
                        File file = new File(this.fileInfo.getLocalRealPath());
                        File parentFile = file.getParentFile();
                        // The rename and the 7013 callback happen only when the parent folder
                        // still exists.
                        if (parentFile.exists()) {
                            String newPath = new StringBuilder(String.valueOf(parentFile.toString())).append("/").append(response.getString("fileName")).toString();
                            FileUtil.resetFileName(this.fileInfo.getLocalRealPath(), newPath);
                            Bundle bundle = new Bundle();
                            bundle.putInt("retCode", 0);
                            bundle.putString("localRealPath", newPath);
                            // Read before setLocalRealPath below replaces it, so the callback
                            // carries both the old and the new path.
                            bundle.putString("localRealPathOrg", this.fileInfo.getLocalRealPath());
                            CallbackHelper.sendCallback(7013, bundle);
                            this.fileInfo.setLocalRealPath(newPath);
                        }
                        // The name follows the server even when the parent folder is gone and the
                        // file stays at its old path.
                        this.fileInfo.setFileName(response.getString("fileName"));
                    }
                    // Thumbnails are made after any rename, so they use the final name and path.
                    generateThumbnails(videoThumbId);
                    files = new ArrayList<>();
                    files.add(this.fileInfo);
                    // A row is inserted only when none has this fileId, so a repeated upload adds
                    // no duplicate. The pending upload row is removed either way.
                    if (shareFileTable.queryByFileId(this.fileInfo.getFileID()) == null) {
                        shareFileTable.insertFileInfos(files);
                    }
                    new ShareFileInfoTable().deleteAll(files);
                } else if (code != 3) {
                    return String.valueOf(code);
                } else {
                    // Code 3 adopts the server's name only if it stays in the same folder; the
                    // local file itself is not renamed.
                    if (response.has("fileName") && isNameInFolder(new File(this.fileInfo.getLocalRealPath()).getParentFile(), response.getString("fileName"))) {
                        this.fileInfo.setFileName(response.getString("fileName"));
                    }
                    generateThumbnails(videoThumbId);
                    files = new ArrayList<>();
                    files.add(this.fileInfo);
                    shareFileTable = new ShareFileTable();
                    // Only an existing row is updated; this branch never inserts one.
                    if (shareFileTable.queryByFileId(this.fileInfo.getFileID()) != null) {
                        shareFileTable.updateFileNames(files);
                    }
                    new ShareFileInfoTable().deleteAll(files);
                }
            } catch (JSONException e) {
                Logger.error(logTag, "upload file create file error", e);
            }
        }
        return String.valueOf(0);
    }

    /**
     * True only when name resolves to a direct child of folder after canonicalising. E.g. folder
     * /a with "b.jpg" is true, while "sub/b.jpg" and "../b.jpg" are false, as are null inputs and
     * canonicalisation errors.
     */
    private static boolean isNameInFolder(File folder, String name) {
        if (folder == null || name == null) {
            return false;
        }
        try {
            File target = new File(folder, name).getCanonicalFile();
            return folder.getCanonicalFile().equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Object call() {
        Logger.debug(logTag, "come into upload thread");
        File file = new File(this.fileInfo.getLocalRealPath());
        // A missing path or a directory yields "3" without any upload.
        return (file.exists() && file.isFile()) ? autoUploadFromLocal2() : "3";
    }
}
