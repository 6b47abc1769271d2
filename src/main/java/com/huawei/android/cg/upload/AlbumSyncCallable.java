/*
 * Synchronizes the local cloud-album database with the server. call() fetches the cloud fversion
 * and album list, inserts albums that exist only on the cloud, and removes albums that exist only
 * locally, together with their cached thumbnail and lcd images and file records. For the remaining
 * albums it picks a per-album file comparison. compareAllFiles pages through an album's full file
 * list and merges it into local rows by hash, while compareIncFile pages through change records
 * starting at the album's stored flversion and applies each insert, update or delete. Both
 * comparisons write version numbers to the album row, which the next call() reads to choose
 * between them, and both trigger thumbnail downloads; isInsideFolder guards every cache deletion
 * so that only paths strictly below a cache root are removed.
 */
package com.huawei.android.cg.upload;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.config.ThumbDownloader;
import com.huawei.android.cg.config.UploadStatusNotifier;
import com.huawei.android.cg.database.AlbumDao;
import com.huawei.android.cg.database.DeletedFileDao;
import com.huawei.android.cg.database.FVersionDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.share.AlbumQueryAgent;
import com.huawei.android.cg.share.FileIncrementalQueryRequest;
import com.huawei.android.cg.share.FileQueryRequest;
import com.huawei.android.cg.share.FileVersionRequest;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.FVersionInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task run through AbsCloudTask. Each instance carries an Android Context, used for settings,
 * requests, account data and downloads, and an optional album id that narrows the whole run to one
 * album.
 */
public class AlbumSyncCallable extends AbsCloudTask {
    private static final String TAG = AlbumSyncCallable.class.getSimpleName();
    private Context context = null;
    /**
     * When null, the task syncs every album. When set, the album query, the local album list, the
     * deletion scope and the thumbnail downloads are limited to this album id.
     */
    private String singleAlbumId = null;

    /**
     * Builds a task that syncs all albums; prArg is passed unchanged to AbsCloudTask.
     */
    public AlbumSyncCallable(Object prArg, Context cn) {
        super(prArg);
        this.context = cn;
    }

    /**
     * Builds a task limited to albumId, which is kept in singleAlbumId and checked in call() and
     * compareIncFile to choose the single-album request and download path.
     */
    public AlbumSyncCallable(Object prArg, Context cn, String albumId) {
        super(prArg);
        this.context = cn;
        this.singleAlbumId = albumId;
    }

    @Override
    public Object call() throws JSONException {
        String yunfVersion = null;
        SettingsProp settings = SettingsUtil.loadSettings(this.context);
        FVersionDao fVersionDao = new FVersionDao();
        // Read before any request so that the fversion write at the end can tell whether a local
        // row already exists.
        FVersionInfo localfVersion = fVersionDao.queryVersion();
        AlbumDao albumDao = new AlbumDao();
        FileDao fileDao = new FileDao();
        String fVersionResult = null;
        FileVersionRequest fWerasionReq = new FileVersionRequest(this.context);
        try {
            fVersionResult = fWerasionReq.sendRequest();
            JSONObject resp = new JSONObject(fVersionResult);
            // yunfVersion stays null when the code is non-zero or fversion is absent. That only
            // skips the version write at the end; the sync itself continues.
            if (resp.getInt("code") == 0 && resp.has("fversion")) {
                yunfVersion = resp.getString("fversion");
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(TAG, "query fversion error!", e);
            }
            throw e;
        }
        JSONArray cloudAlbumArray = null;
        AlbumQueryAgent albumQueryAgent = null;
        // With singleAlbumId set, the album query is built for that album only.
        if (this.singleAlbumId == null) {
            albumQueryAgent = new AlbumQueryAgent(this.context);
        } else {
            albumQueryAgent = new AlbumQueryAgent(this.context, this.singleAlbumId);
        }
        try {
            fVersionResult = albumQueryAgent.sendRequest();
            JSONObject resp = new JSONObject(fVersionResult);
            // A non-zero code leaves cloudAlbumArray null, so the reconciliation below is skipped
            // entirely. A missing albumList makes getJSONArray throw, and that exception is
            // rethrown like a request failure.
            if (resp.getInt("code") == 0) {
                cloudAlbumArray = resp.getJSONArray("albumList");
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(TAG, "queryAlbumYunList error!", e);
            }
            throw e;
        }
        // cloud albums that were not stored locally yet, compared after insertion
        ArrayList<AlbumInfo> albumList = new ArrayList<>();
        // An empty or missing cloud list skips the whole block, so local albums are never deleted
        // on an empty response.
        if (cloudAlbumArray != null && cloudAlbumArray.length() > 0) {
            ArrayList<AlbumInfo> updateAlbumList = new ArrayList<>();
            ArrayList<AlbumInfo> insertAlbumList = new ArrayList<>();
            // Holds the local albums in scope: all rows, or at most the single requested album.
            // Entries matched by a cloud album are removed from this list, so whatever remains
            // afterwards exists only locally.
            ArrayList<AlbumInfo> localAlbumList;
            if (this.singleAlbumId == null) {
                localAlbumList = albumDao.queryAll();
            } else {
                AlbumInfo singleAlbum = albumDao.queryById(this.singleAlbumId);
                if (singleAlbum != null) {
                    localAlbumList = new ArrayList<>();
                    localAlbumList.add(singleAlbum);
                } else {
                    localAlbumList = null;
                }
            }
            // Each cloud album is parsed into cloudAlbumInfo, using -1 for a missing flversion or
            // iversion, and is then matched by album id against the local list.
            for (int j = 0; j < cloudAlbumArray.length(); j++) {
                JSONObject cloudAlbum = (JSONObject) cloudAlbumArray.get(j);
                String cloudAlbumId = cloudAlbum.getString("albumId");
                AlbumInfo cloudAlbumInfo = new AlbumInfo();
                cloudAlbumInfo.setAlbumID(cloudAlbumId);
                cloudAlbumInfo.setAlbumName(cloudAlbum.getString("albumName"));
                cloudAlbumInfo.setCreateTime(cloudAlbum.getLong("createTime"));
                if (cloudAlbum.has("flversion")) {
                    cloudAlbumInfo.setFlversion(cloudAlbum.getLong("flversion"));
                } else {
                    cloudAlbumInfo.setFlversion(-1L);
                }
                if (cloudAlbum.has("iversion")) {
                    cloudAlbumInfo.setIversion(cloudAlbum.getInt("iversion"));
                } else {
                    cloudAlbumInfo.setIversion(-1);
                }
                boolean finded = false;
                if (localAlbumList != null && localAlbumList.size() > 0) {
                    Iterator<AlbumInfo> iterator = localAlbumList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getAlbumID().equals(cloudAlbumId)) {
                            finded = true;
                            // Removing the matched entry shortens later searches and marks the
                            // album as still present on the cloud, which keeps it out of the
                            // deletion step.
                            iterator.remove();
                            break;
                        }
                    }
                }
                // A new local row is stored with iversion and flversion -1, so the comparison
                // later in call() always treats it as never compared and runs compareAllFiles. The
                // cloud versions kept in albumList are written only after that comparison
                // succeeds.
                if (!finded) {
                    AlbumInfo localAlbum = new AlbumInfo();
                    localAlbum.setAlbumID(cloudAlbumId);
                    localAlbum.setAlbumName(cloudAlbum.getString("albumName"));
                    localAlbum.setCreateTime(cloudAlbum.getLong("createTime"));
                    localAlbum.setPhotoNum(cloudAlbum.getInt("photoNum"));
                    if (cloudAlbum.has("source")) {
                        localAlbum.setSource(cloudAlbum.getString("source"));
                    } else {
                        // Without a source field, the device model is recorded as the source.
                        localAlbum.setSource(Build.MODEL);
                    }
                    localAlbum.setIversion(-1);
                    localAlbum.setFlversion(-1L);
                    insertAlbumList.add(localAlbum);
                    albumList.add(cloudAlbumInfo);
                } else {
                    updateAlbumList.add(cloudAlbumInfo);
                }
            }
            // All new albums are inserted in one call before any update comparison runs, and one
            // callback 7007 with an empty directoryPath follows the batch.
            if (insertAlbumList.size() > 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "album yun have,local do not have,insert into albuminfo table ,insertAlbumList size:" + insertAlbumList.size());
                }
                albumDao.insertAlbums(insertAlbumList);
                Bundle data = new Bundle();
                data.putString("directoryPath", "");
                CallbackHelper.sendCallback(7007, data);
            }
            if (updateAlbumList.size() > 0) {
                // Version rule for albums present on both sides. A local row with either version
                // at -1, or no row at all, gets a full comparison. Otherwise a differing iversion
                // gets a full comparison, a differing flversion only an incremental one, and equal
                // versions nothing. Example: local iversion 3 and flversion 10 against cloud 3 and
                // 12 runs compareIncFile, while a cloud iversion of 4 runs compareAllFiles
                // whatever the flversion.
                for (AlbumInfo mAlbumInfo : updateAlbumList) {
                    AlbumInfo localAlbum = albumDao.queryById(mAlbumInfo.getAlbumID());
                    if (localAlbum != null && localAlbum.getIversion() != -1 && localAlbum.getFlversion() != -1L) {
                        if (mAlbumInfo.getIversion() != localAlbum.getIversion()) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "album file compare start!local albumInfo iversion not equal,verifyCompareALLFile!albumId:" + mAlbumInfo.getAlbumID());
                            }
                            compareAllFiles(mAlbumInfo);
                        } else if (mAlbumInfo.getFlversion() != localAlbum.getFlversion()) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "album file compare start!local albumInfo flversion not equal,verifyCompareIncFile!albumId:" + mAlbumInfo.getAlbumID());
                            }
                            compareIncFile(mAlbumInfo);
                        }
                    } else {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "album file compare start!local albumInfo is null,verifyCompareALLFile!albumId:" + mAlbumInfo.getAlbumID());
                        }
                        compareAllFiles(mAlbumInfo);
                    }
                }
            }
            // albums left in the local list no longer exist on the cloud
            if (localAlbumList != null && localAlbumList.size() > 0) {
                // For each local-only album, its directories under the thumb and lcd cache roots
                // are deleted, using fixed external-storage paths when settings hold none.
                // isInsideFolder rejects an id such as "../x", which resolves outside the root,
                // and an empty id, whose path resolves to the root itself.
                for (int k = 0; k < localAlbumList.size(); k++) {
                    AlbumInfo localAlbum = localAlbumList.get(k);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "album local have,yun do not have,albumId:" + localAlbum.getAlbumID() + ";albumName:" + localAlbum.getAlbumName());
                    }
                    String thumbCachePath = settings.getThumb_cache_path() != null ? settings.getThumb_cache_path()
                            : "/storage/emulated/0/.photoShare/thumb/thumb";
                    String thumbAlbumDir = new StringBuilder(thumbCachePath).append("/")
                            .append(localAlbum.getAlbumID()).toString();
                    if (isInsideFolder(thumbCachePath, thumbAlbumDir)) {
                        FileUtil.deleteDirectory(thumbAlbumDir);
                    }
                    String lcdCachePath = settings.getLcd_cache_path() != null ? settings.getLcd_cache_path()
                            : "/storage/emulated/0/.photoShare/thumb/lcd";
                    String lcdAlbumDir = new StringBuilder(lcdCachePath).append("/")
                            .append(localAlbum.getAlbumID()).toString();
                    if (isInsideFolder(lcdCachePath, lcdAlbumDir)) {
                        FileUtil.deleteDirectory(lcdAlbumDir);
                    }
                }
                // File rows are deleted before album rows, and one callback 7007 follows for the
                // whole batch.
                fileDao.deleteByAlbums(localAlbumList);
                albumDao.deleteAlbums(localAlbumList);
                Bundle bundle = new Bundle();
                bundle.putString("directoryPath", "");
                CallbackHelper.sendCallback(7007, bundle);
            }
        }
        // albumList holds only the newly inserted albums. Because their stored versions are -1,
        // each one reaches compareAllFiles, which fills its file rows and then records the cloud
        // versions.
        if (albumList.size() > 0) {
            for (int n = 0; n < albumList.size(); n++) {
                AlbumInfo mAlbumInfo = albumList.get(n);
                AlbumInfo localAlbum2 = albumDao.queryById(mAlbumInfo.getAlbumID());
                if (localAlbum2 != null && localAlbum2.getIversion() != -1 && localAlbum2.getFlversion() != -1L) {
                    if (mAlbumInfo.getIversion() != localAlbum2.getIversion()) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "album file compare start!local albumInfo iversion not equal,verifyCompareALLFile!albumId:" + mAlbumInfo.getAlbumID());
                        }
                        compareAllFiles(mAlbumInfo);
                    } else if (mAlbumInfo.getFlversion() != localAlbum2.getFlversion()) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "album file compare start!local albumInfo flversion not equal,verifyCompareIncFile!albumId:" + mAlbumInfo.getAlbumID());
                        }
                        compareIncFile(mAlbumInfo);
                    }
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "album file compare start!local albumInfo is null,verifyCompareALLFile!albumId:" + mAlbumInfo.getAlbumID());
                    }
                    compareAllFiles(mAlbumInfo);
                }
            }
        }
        // Stores the cloud fversion. An existing local value is updated. With no local row or
        // value, a row is inserted only when CloudAlbumUtil's cancel type is 2 or 3; otherwise the
        // cancel type is set to 1 and nothing is stored.
        FVersionInfo verInfo = new FVersionInfo();
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "async album and file finish,Fversion status:" + CloudAlbumUtil.getCancelType() + ";current yun fversion:" + yunfVersion);
        }
        if (yunfVersion != null) {
            if (localfVersion == null || localfVersion.getFversion() == null) {
                if (CloudAlbumUtil.getCancelType() == 2 || CloudAlbumUtil.getCancelType() == 3) {
                    verInfo.setFversion(yunfVersion);
                    fVersionDao.insertVersion(verInfo);
                } else {
                    CloudAlbumUtil.setCancelType(1);
                }
            } else {
                verInfo.setFversion(yunfVersion);
                fVersionDao.updateVersion(verInfo);
            }
        }
        // Final thumbnail pass. All albums go through downloadAllThumbs. For a single album, only
        // files whose recorded thumbnail path is empty, missing on disk or not a regular file are
        // passed to downloadPhotos.
        ThumbDownloader thumbDownloader = new ThumbDownloader(this.context);
        if (this.singleAlbumId == null) {
            thumbDownloader.downloadAllThumbs();
        } else {
            ArrayList<FileInfo> fileList = fileDao.queryByAlbum(this.singleAlbumId);
            ArrayList<FileInfo> downloadList = new ArrayList<>();
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    FileInfo dbf = fileList.get(i);
                    if (dbf.getLocalThumbPath() == null || dbf.getLocalThumbPath().isEmpty()) {
                        downloadList.add(dbf);
                    } else {
                        File thumbPath = new File(dbf.getLocalThumbPath());
                        if (!thumbPath.exists() || !thumbPath.isFile()) {
                            downloadList.add(dbf);
                        }
                    }
                }
            }
            thumbDownloader.downloadPhotos(downloadList, 2, false, false);
        }
        return Integer.valueOf(0);
    }

    /**
     * Applies incremental file changes for one album, page by page through the server's incCursor.
     * It starts from the flversion stored on the local album row, not from the cloud value in
     * cloudAlbumInfo, and from 0 when there is no local row. Each change is written at once and
     * moves the album's flversion to that change's oversion, so the next incremental run starts
     * after the last applied change. A non-zero code, a reply without a cursor or an exception
     * ends the loop.
     */
    private void compareIncFile(AlbumInfo cloudAlbumInfo) {
        String accountId = AccountInfoUtil.getAccountInfo(this.context).getUserID();
        String albumId = cloudAlbumInfo.getAlbumID();
        String incCursor = null;
        boolean flag = true;
        long flversion = 0;
        SettingsProp stru = SettingsUtil.loadSettings(this.context);
        AlbumDao albumDao = new AlbumDao();
        FileDao fileDao = new FileDao();
        DeletedFileDao deletedFileDao = new DeletedFileDao();
        AlbumInfo tmpAlbumInfo = albumDao.queryById(albumId);
        if (tmpAlbumInfo != null) {
            flversion = tmpAlbumInfo.getFlversion();
            flag = true;
        }
        // Every page reuses the same starting flversion; only the cursor changes after the first
        // page.
        while (flag) {
            ArrayList<FileInfo> fileList;
            FileIncrementalQueryRequest fileIncQueryReq = null;
            if (incCursor == null) {
                fileIncQueryReq = new FileIncrementalQueryRequest(this.context, accountId, albumId, flversion);
            } else {
                fileIncQueryReq = new FileIncrementalQueryRequest(this.context, accountId, albumId, flversion, incCursor);
            }
            fileList = new ArrayList<>();
            try {
                String fileIncQueryResult = fileIncQueryReq.sendRequest();
                JSONObject object = new JSONObject(fileIncQueryResult);
                int code = object.getInt("code");
                // 401: the access token is no longer valid
                if (code == 401) {
                    fileList = null;
                    flag = false;
                    UploadStatusNotifier.notifyTaskStart();
                }
                if (code == 0) {
                    // A reply with incCursor continues the loop. A reply without one is the last
                    // page, but its fileList is still applied.
                    if (object.has("incCursor")) {
                        incCursor = object.getString("incCursor");
                    } else {
                        incCursor = null;
                        flag = false;
                    }
                    JSONArray fileArray = object.getJSONArray("fileList");
                    if (fileArray != null) {
                        for (int i = 0; i < fileArray.length(); i++) {
                            JSONObject object2 = (JSONObject) fileArray.get(i);
                            // Missing fields fall back to defaults: empty strings, 0 for time and
                            // size, file type 1, the device model for source, and -1 for oversion.
                            String fileID = "";
                            if (object2.has("fileId")) {
                                fileID = object2.getString("fileId");
                            }
                            String fileName = "";
                            if (object2.has("fileName")) {
                                fileName = object2.getString("fileName");
                            }
                            long createTime = 0;
                            if (object2.has("createTime")) {
                                createTime = object2.getLong("createTime");
                            }
                            long fileSize = 0;
                            if (object2.has("size")) {
                                fileSize = object2.getLong("size");
                            }
                            String fileHash = "";
                            if (object2.has("hash")) {
                                fileHash = object2.getString("hash");
                            }
                            String videoThumbId = "";
                            if (object2.has("videoThumbId")) {
                                videoThumbId = object2.getString("videoThumbId");
                            }
                            int fileType = 1;
                            if (object2.has("fileType")) {
                                fileType = object2.getInt("fileType");
                            }
                            String source = Build.MODEL;
                            if (object2.has("source")) {
                                source = object2.getString("source");
                            }
                            String expand = "";
                            if (object2.has("expand")) {
                                expand = object2.getString("expand");
                            }
                            long oversion = -1;
                            if (object2.has("oversion")) {
                                oversion = object2.getLong("oversion");
                            }
                            // Local paths start empty. For an update, they are replaced below by
                            // the paths of the existing row with the same hash.
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setFileID(fileID);
                            fileInfo.setFileName(fileName);
                            fileInfo.setCreateTime(createTime);
                            fileInfo.setAlbumID(albumId);
                            fileInfo.setShareID("");
                            fileInfo.setSize(fileSize);
                            fileInfo.setHash(fileHash);
                            fileInfo.setSource(source);
                            fileInfo.setLocalThumbPath("");
                            fileInfo.setLocalBigThumbPath("");
                            fileInfo.setLocalRealPath("");
                            fileInfo.setVideoThumbId(videoThumbId);
                            fileInfo.setFileType(fileType);
                            fileInfo.setExpand(expand);
                            fileInfo.setOversion(oversion);
                            fileList.add(fileInfo);
                            // getString throws when otype is missing. That ends the loop through
                            // the catch block, after the earlier changes of the page have already
                            // been applied.
                            String otype = object2.getString("otype");
                            // otype "2": the file was removed on the cloud, drop the local caches and records
                            if ("2".equals(otype)) {
                                // When the change record has no file name, the name is taken from
                                // the local row with the same hash in this album, so the cached
                                // images can still be located.
                                String deleteFileName = fileInfo.getFileName();
                                String thumbFileName = fileInfo.getFileName();
                                ArrayList<FileInfo> deleteFileList = new ArrayList<>();
                                deleteFileList.add(fileInfo);
                                if (deleteFileName == null || deleteFileName.isEmpty()) {
                                    FileInfo tmpInfo = fileDao.queryByHash(fileHash, albumId);
                                    if (tmpInfo != null) {
                                        deleteFileName = tmpInfo.getFileName();
                                        thumbFileName = tmpInfo.getFileName();
                                    }
                                }
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "delete fileName:" + deleteFileName);
                                }
                                if (deleteFileName != null && !deleteFileName.isEmpty()) {
                                    // For file type 4, the cached image name is the base name plus
                                    // _thumb.jpg, so clip.mp4 becomes clip_thumb.jpg. A name whose
                                    // only dot is its first character, such as .mp4, keeps its own
                                    // name.
                                    if (fileType == 4) {
                                        int lastInd = deleteFileName.lastIndexOf(".");
                                        if (lastInd > 0) {
                                            thumbFileName = deleteFileName.substring(0, lastInd) + "_thumb.jpg";
                                        }
                                    }
                                    String thumbCachePath = stru.getThumb_cache_path() != null ? stru.getThumb_cache_path()
                                            : "/storage/emulated/0/.photoShare/thumb/thumb";
                                    // Thumb and lcd copies live under root/albumId/name, and each
                                    // is deleted only when isInsideFolder accepts its path.
                                    String localThumbPath = thumbCachePath + "/" + albumId + "/" + thumbFileName;
                                    String lcdCachePath = stru.getLcd_cache_path() != null ? stru.getLcd_cache_path()
                                            : "/storage/emulated/0/.photoShare/thumb/lcd";
                                    String localLcdPath = lcdCachePath + "/" + albumId + "/" + thumbFileName;
                                    if (Logger.isDebugEnabled()) {
                                        Logger.debug(TAG, "delete localThumbPath:" + localThumbPath + ";delete localLcdPath:" + localLcdPath);
                                    }
                                    if (isInsideFolder(thumbCachePath, localThumbPath)) {
                                        FileUtil.deleteFile(localThumbPath);
                                    }
                                    if (isInsideFolder(lcdCachePath, localLcdPath)) {
                                        FileUtil.deleteFile(localLcdPath);
                                    }
                                    // For type 4, a thumbnail directly under the thumb root,
                                    // without the album directory, is removed as well.
                                    if (fileType == 4) {
                                        String videoThumbCachePath = stru.getThumb_cache_path() != null ? stru.getThumb_cache_path()
                                                : "/storage/emulated/0/.photoShare/thumb/thumb";
                                        String videoThumbPath = videoThumbCachePath + "/" + thumbFileName;
                                        if (isInsideFolder(videoThumbCachePath, videoThumbPath)) {
                                            FileUtil.deleteFile(videoThumbPath);
                                        }
                                    }
                                }
                                // The removed file is recorded in the deleted-files table before
                                // its row is deleted by hash. The album flversion then advances to
                                // this change's oversion.
                                deletedFileDao.insertFiles(deleteFileList);
                                fileDao.deleteByHash(deleteFileList);
                                albumDao.updateFlversion(albumId, String.valueOf(oversion));
                            } else if ("0".equals(otype) || "1".equals(otype)) {
                                // Types 0 and 1 both replace any existing row with the same hash
                                // in this album. They carry over its thumbnail, big-thumbnail and
                                // real paths so that already cached files stay linked.
                                FileInfo oldFileInfo = fileDao.queryByHash(fileHash, albumId);
                                if (oldFileInfo != null) {
                                    fileInfo.setLocalThumbPath(oldFileInfo.getLocalThumbPath());
                                    fileInfo.setLocalBigThumbPath(oldFileInfo.getLocalBigThumbPath());
                                    fileInfo.setLocalRealPath(oldFileInfo.getLocalRealPath());
                                    ArrayList<FileInfo> oldFile = new ArrayList<>();
                                    oldFile.add(oldFileInfo);
                                    fileDao.deleteByHash(oldFile);
                                }
                                ArrayList<FileInfo> singleFile = new ArrayList<>();
                                singleFile.add(fileInfo);
                                fileDao.insertFiles(singleFile);
                                albumDao.updateFlversion(albumId, String.valueOf(oversion));
                            }
                            // Callback 7008 with this album id follows each type 2 or type 1
                            // change, but not type 0.
                            if ("2".equals(otype) || "1".equals(otype)) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("retCode", 0);
                                bundle.putString("albumId", albumId);
                                CallbackHelper.sendCallback(7008, bundle);
                            }
                        }
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(TAG, "AlbumInfoAsyncCallable:verifyCompareIncFile error,albumId:" + albumId, e);
                }
                flag = false;
            }
            // The thumbnail step runs after every page, including one that failed: all albums
            // through downloadAllThumbs, or, for a single album, its files without a usable local
            // thumbnail. A single album with no file rows gets no download call here.
            ThumbDownloader thumbDownloader = new ThumbDownloader(this.context);
            if (this.singleAlbumId == null) {
                thumbDownloader.downloadAllThumbs();
            } else {
                ArrayList<FileInfo> fileList2 = fileDao.queryByAlbum(this.singleAlbumId);
                ArrayList<FileInfo> downloadList = new ArrayList<>();
                if (fileList2 != null && fileList2.size() > 0) {
                    for (int i = 0; i < fileList2.size(); i++) {
                        FileInfo dbf = fileList2.get(i);
                        if (dbf.getLocalThumbPath() == null || dbf.getLocalThumbPath().isEmpty()) {
                            downloadList.add(dbf);
                        } else {
                            File thumbPath = new File(dbf.getLocalThumbPath());
                            if (!thumbPath.exists() || !thumbPath.isFile()) {
                                downloadList.add(dbf);
                            }
                        }
                    }
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "async all finish!DownloadPhoto singleAlbumId:" + this.singleAlbumId + "downloadList size:" + downloadList.size());
                    }
                    thumbDownloader.downloadPhotos(downloadList, 2, false, false);
                }
            }
        }
    }

    /**
     * Returns true only when path, after getCanonicalPath resolves ".", ".." and symbolic links,
     * lies strictly below baseDir. Example: base /x/thumb accepts /x/thumb/a/b.jpg but rejects
     * /x/thumb itself, /x/thumbs/a and /x/thumb/../lcd/a. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as /x/thumbs from matching /x/thumb. The
            // endsWith check avoids doubling the separator when the base is the root /.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Merges the complete cloud file list of one album into local rows, page by page through the
     * server cursor. Within each page, files are matched by hash: a match with a different name
     * gets a name update, an unmatched cloud file is inserted, and local rows absent from the
     * cloud are left as they are. Any page ending in a non-zero code or an exception sets
     * cloudFileList to null, which skips the version update at the end, so the stored versions
     * stay unchanged.
     */
    private void compareAllFiles(AlbumInfo cloudAlbumInfo) {
        String accountId = AccountInfoUtil.getAccountInfo(this.context).getUserID();
        String albumId = cloudAlbumInfo.getAlbumID();
        AlbumDao albumDao = new AlbumDao();
        FileDao fileDao = new FileDao();
        // Serves at the end only as a success marker: every failure path sets it to null.
        ArrayList<FileInfo> cloudFileList = new ArrayList<>();
        String s3cursor = null;
        boolean flag = true;
        while (flag) {
            FileQueryRequest fileQueryReq2;
            if (s3cursor == null) {
                fileQueryReq2 = new FileQueryRequest(accountId, albumId, this.context);
            } else {
                fileQueryReq2 = new FileQueryRequest(accountId, albumId, s3cursor, this.context);
            }
            ArrayList<FileInfo> tmpList = new ArrayList<>();
            ArrayList<FileInfo> matchList = new ArrayList<>();
            try {
                String fileQueryResult = fileQueryReq2.sendRequest();
                JSONObject resp = new JSONObject(fileQueryResult);
                int code = resp.getInt("code");
                // 401: the access token is no longer valid
                if (code == 401) {
                    flag = false;
                    tmpList = null;
                    cloudFileList = null;
                    UploadStatusNotifier.notifyTaskStart();
                }
                if (code == 0) {
                    // A cursor in the reply means another page follows. Without one, this page is
                    // the last.
                    if (resp.has("cursor")) {
                        s3cursor = resp.getString("cursor");
                    } else {
                        s3cursor = null;
                        flag = false;
                    }
                    JSONArray fileListArray = resp.getJSONArray("fileList");
                    if (fileListArray != null) {
                        for (int i = 0; i < fileListArray.length(); i++) {
                            JSONObject object = (JSONObject) fileListArray.get(i);
                            // fileId, fileName, createTime, size and hash are required. A missing
                            // one throws, discards this page through the catch block and prevents
                            // the version update, while pages written earlier stay in the
                            // database.
                            String fileID = object.getString("fileId");
                            String fileName = object.getString("fileName");
                            long createTime = object.getLong("createTime");
                            long fileSize = object.getLong("size");
                            String fileHash = object.getString("hash");
                            String videoThumbId = "";
                            if (object.has("videoThumbId")) {
                                videoThumbId = object.getString("videoThumbId");
                            }
                            int fileType = 1;
                            if (object.has("fileType")) {
                                fileType = object.getInt("fileType");
                            }
                            String source = Build.MODEL;
                            if (object.has("source")) {
                                source = object.getString("source");
                            }
                            String expand = "";
                            if (object.has("expand")) {
                                expand = object.getString("expand");
                            }
                            // A missing oversion defaults to 0 here, unlike the -1 used on the
                            // incremental path.
                            long oversion = 0;
                            if (object.has("oversion")) {
                                oversion = object.getLong("oversion");
                            }
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setFileID(fileID);
                            fileInfo.setFileName(fileName);
                            fileInfo.setCreateTime(createTime);
                            fileInfo.setAlbumID(albumId);
                            fileInfo.setShareID("");
                            fileInfo.setSize(fileSize);
                            fileInfo.setHash(fileHash);
                            fileInfo.setSource(source);
                            fileInfo.setLocalThumbPath("");
                            fileInfo.setLocalBigThumbPath("");
                            fileInfo.setLocalRealPath("");
                            fileInfo.setVideoThumbId(videoThumbId);
                            fileInfo.setFileType(fileType);
                            fileInfo.setExpand(expand);
                            fileInfo.setOversion(oversion);
                            tmpList.add(fileInfo);
                            cloudFileList.add(fileInfo);
                        }
                    } else {
                        flag = false;
                        tmpList = null;
                    }
                } else {
                    flag = false;
                    cloudFileList = null;
                    tmpList = null;
                }
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(TAG, "AlbumInfoAsyncCallable:verifyCompareALLFile error,albumId:" + albumId, e);
                }
                flag = false;
                cloudFileList = null;
                tmpList = null;
            }
            // Local rows are re-read for every page. Files inserted from earlier pages are
            // therefore found again by hash and are not inserted twice.
            ArrayList<FileInfo> localList = fileDao.queryByAlbum(albumId);
            ArrayList<FileInfo> insertFileList = new ArrayList<>();
            ArrayList<FileInfo> updateFileList = new ArrayList<>();
            if (tmpList != null && tmpList.size() > 0) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "compare file doing,yun listSize:" + tmpList.size());
                }
                for (int i = 0; i < tmpList.size(); i++) {
                    String fileName = tmpList.get(i).getFileName();
                    String fileHash = tmpList.get(i).getHash();
                    boolean finded = false;
                    if (localList != null && localList.size() > 0) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "compare file doing,local data listSize:" + localList.size());
                        }
                        // Each local row can match only one cloud file, because it is removed from
                        // localList once matched. A second cloud file with the same hash is
                        // inserted unless another local row carries that hash.
                        Iterator<FileInfo> iterator = localList.iterator();
                        while (iterator.hasNext()) {
                            FileInfo localFile = iterator.next();
                            if (localFile.getHash().equals(fileHash)) {
                                // same content under another name: only the name needs updating
                                if (!localFile.getFileName().equals(fileName)) {
                                    // The update record carries only the new name, the album id
                                    // and the hash, which is all that updateFileName receives.
                                    FileInfo renamedFile = new FileInfo();
                                    renamedFile.setFileName(fileName);
                                    renamedFile.setAlbumID(albumId);
                                    renamedFile.setHash(fileHash);
                                    updateFileList.add(renamedFile);
                                }
                                matchList.add(localFile);
                                iterator.remove();
                                finded = true;
                                break;
                            }
                        }
                    }
                    // matchList gathers both matched local rows, which keep their stored thumbnail
                    // paths, and new cloud files, whose paths are empty. Together they are this
                    // page's thumbnail download candidates.
                    if (!finded) {
                        FileInfo cloudFile = tmpList.get(i);
                        matchList.add(cloudFile);
                        insertFileList.add(cloudFile);
                    }
                }
                if (insertFileList.size() > 0) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "compare file doing,insert into local database listSize:" + insertFileList.size());
                    }
                    fileDao.insertFiles(insertFileList);
                }
                // One callback 7008 is sent for each page that contains renames.
                if (updateFileList.size() > 0) {
                    fileDao.updateFileName(updateFileList);
                    Bundle bundle = new Bundle();
                    bundle.putInt("retCode", 0);
                    bundle.putString("albumId", albumId);
                    CallbackHelper.sendCallback(7008, bundle);
                }
                // Only candidates whose thumbnail path is empty, missing on disk or not a regular
                // file are downloaded, in one downloadPhotos call per page.
                ArrayList<FileInfo> downloadList = new ArrayList<>();
                if (matchList.size() > 0) {
                    for (int i = 0; i < matchList.size(); i++) {
                        FileInfo dbf = matchList.get(i);
                        if (dbf.getLocalThumbPath() == null || dbf.getLocalThumbPath().isEmpty()) {
                            downloadList.add(dbf);
                        } else {
                            File thumbPath = new File(dbf.getLocalThumbPath());
                            if (!thumbPath.exists() || !thumbPath.isFile()) {
                                downloadList.add(dbf);
                            }
                        }
                    }
                }
                if (downloadList.size() > 0) {
                    new ThumbDownloader(this.context).downloadPhotos(downloadList, 2, false, false);
                }
            }
        }
        // The versions come from the cloud album record parsed in call(). An album that lacked
        // them stores -1 here, which makes the next call() run a full comparison again.
        if (cloudFileList != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "compare file finish,albumId:" + albumId + ";album Flversion:" + cloudAlbumInfo.getFlversion() + ";album Iversion:" + cloudAlbumInfo.getIversion());
            }
            albumDao.updateFlversion(albumId, String.valueOf(cloudAlbumInfo.getFlversion()));
            albumDao.updateIversion(albumId, String.valueOf(cloudAlbumInfo.getIversion()));
        }
    }
}
