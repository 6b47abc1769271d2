/*
 * Decides for each photo whether a usable local copy exists or must be fetched, and runs fetches
 * on SysThreadPool. downloadPhotos and the two bulk entry points check the fileInfo table and the
 * disk. They then either report a ready file through notifyThumbReady, or build a save path from a
 * base folder, the album ID and a file name and hand a DownloadTask to startDownload (run at once,
 * reported by ThumbDownloadCallback) or scheduleDownload (queued, reported by
 * SimpleThumbDownloadCallback). Those callbacks write the saved path back and call
 * notifyThumbReady, and canStartDownload and getQueueState look in the pool for a task with the
 * same album ID, hash and type.
 */
package com.huawei.android.cg.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.database.DownloadFileDao;
import com.huawei.android.cg.database.FileDao;
import com.huawei.android.cg.task.AbsCloudTask;
import com.huawei.android.cg.task.SysThreadPool;
import com.huawei.android.cg.upload.DownloadTask;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.SettingsProp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

@SuppressLint({"DefaultLocale"})
public class ThumbDownloader {
    // Also used by both callback classes for their debug logs.
    static String TAG = ThumbDownloader.class.getSimpleName() + "[v1.3.0]";
    // Tasks are keyed by hash, album ID and type joined with underscores: hash a1, album x and
    // type 2 give "a1_x_2". A repeat request replaces the earlier entry.
    private HashMap<String, AbsCloudTask> mArgsAcceptor = new HashMap();
    private Context mContext;

    public ThumbDownloader(Context context) {
        this.mContext = context;
    }

    // types picks what is fetched: 0 the full file, 1 the big thumbnail (localBigThumbPath), 2 the
    // thumbnail (localThumbPath). isImmediately chooses startDownload over scheduleDownload, and
    // isLocalTask is passed through to the pool.
    public final void downloadPhotos(ArrayList<FileInfo> lists, int types, boolean isLocalTask, boolean isImmediately) {
        if (lists == null || lists.size() <= 0) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "downloadPhoto list is null");
            }
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, "DownloadPhoto size:" + lists.size());
        }
        for (FileInfo fileInfo : lists) {
            String savePath = null;
            // Entries without an album ID or hash are skipped, because both form the database key
            // and the save path.
            if (fileInfo.getAlbumID() == null || "".equals(fileInfo.getAlbumID())) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "downloadPhoto albumId is null,hash is:" + fileInfo.getHash());
                }
                continue;
            } else if (fileInfo.getHash() == null || "".equals(fileInfo.getHash())) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "downloadPhoto hash is null,albumId is:" + fileInfo.getAlbumID());
                }
                continue;
            } else {
                FileDao fileDao = new FileDao();
                FileInfo file = fileDao.queryByHash(fileInfo.getHash(), fileInfo.getAlbumID());
                // With no fileInfo row there is no stored path to reuse, so the file is fetched.
                if (file == null) {
                    if (isImmediately) {
                        startDownload(fileInfo, types, isLocalTask);
                    } else {
                        scheduleDownload(fileInfo, types, isLocalTask);
                    }
                    continue;
                } else if (types == 1) {
                    savePath = file.getLocalBigThumbPath();
                } else if (types == 2) {
                    savePath = file.getLocalThumbPath();
                } else if (types == 0) {
                    savePath = file.getLocalRealPath();
                }
                if (savePath != null) {
                    File tmp = new File(savePath);
                    // A stored path is ready only if it names an existing regular file; a
                    // directory or a deleted file leads to a new download. The ready notice uses
                    // the database row's hash and album ID.
                    if (tmp.exists() && tmp.isFile()) {
                        if (Logger.isDebug()) {
                            Logger.debug(TAG, "downloadPhoto fileId exist :" + savePath);
                        }
                        notifyThumbReady(file, savePath, types);
                    } else if (isImmediately) {
                        startDownload(fileInfo, types, isLocalTask);
                    } else {
                        scheduleDownload(fileInfo, types, isLocalTask);
                    }
                } else if (isImmediately) {
                    startDownload(fileInfo, types, isLocalTask);
                } else {
                    scheduleDownload(fileInfo, types, isLocalTask);
                }
            }
        }
    }

    // Queues a thumbnail (type 2), not immediate and not local, for each fileInfo row whose
    // localThumbPath is null, empty or names no file. An empty or null table does nothing.
    public final void downloadMissingThumbs() {
        ArrayList<FileInfo> list = new ArrayList<>();
        ArrayList<FileInfo> fileInfos = new FileDao().queryAll();
        if (fileInfos != null && fileInfos.size() > 0) {
            for (FileInfo file : fileInfos) {
                String thumbPath = file.getLocalThumbPath();
                if (thumbPath == null || thumbPath.isEmpty()) {
                    list.add(file);
                } else if (!new File(thumbPath).exists()) {
                    list.add(file);
                }
            }
            if (list.size() > 0) {
                for (FileInfo file2 : list) {
                    scheduleDownload(file2, 2, false);
                }
                return;
            }
            return;
        }
    }

    // Fetches the download table's rows without a status (DownloadFileDao.queryWithoutStatus) as
    // the full file (type 0), immediately and as a local task. A successful type 0 download deletes
    // its row from that table, so a finished file is not fetched again on the next call.
    public final void downloadAllThumbs() {
        ArrayList<FileInfo> list = new DownloadFileDao().queryWithoutStatus();
        if (list != null && list.size() > 0) {
            downloadPhotos(list, 0, true, true);
        }
    }

    // Runs one download at once through SysThreadPool.execute with a ThumbDownloadCallback, so a
    // failure is reported as 7006 with retCode 1. An empty album ID or hash returns without a
    // task. For example, type 2 with no thumb cache setting, album alb1 and file trip.mp4 gives
    // /storage/emulated/0/.photoShare/thumb/thumb/alb1/trip_thumb.jpg.
    private void startDownload(FileInfo fileInfo, int types, boolean isLocalTask) {
        SettingsProp param = SettingsUtil.loadSettings(this.mContext);
        String savePath = "";
        if (fileInfo.getAlbumID() == null || "".equals(fileInfo.getAlbumID())) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "downloadPhoto albumId is null,hash is:" + fileInfo.getHash());
            }
        } else if (fileInfo.getHash() == null || "".equals(fileInfo.getHash())) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "downloadPhoto hash is null,albumId is:" + fileInfo.getAlbumID());
            }
        } else {
            String fileName = getThumbFileName(fileInfo, types);
            String id = fileInfo.getAlbumID();
            // The album ID and the file name each become one path segment, so a name that could
            // leave or split that segment stops the download.
            if (!isPlainName(id) || !isPlainName(fileName)) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "downloadPhoto invalid albumId or fileName,hash is:" + fileInfo.getHash());
                }
                return;
            }
            if (types == 1) {
                if (param.getLcd_cache_path() != null) {
                    savePath = param.getLcd_cache_path();
                } else {
                    savePath = "/storage/emulated/0/.photoShare/thumb/lcd";
                }
            } else if (types == 2) {
                if (param.getThumb_cache_path() != null) {
                    savePath = param.getThumb_cache_path();
                } else {
                    savePath = "/storage/emulated/0/.photoShare/thumb/thumb";
                }
            } else if (types == 0) {
                // Full files go to the album's download folder from CloudAlbumUtil. Thumbnail
                // folders come from the settings, with fixed fallbacks when unset.
                savePath = CloudAlbumUtil.getShareDownloadPath(this.mContext, id);
            }
            savePath = new StringBuilder(savePath).append("/").append(id).append("/").append(fileName).toString();
            if (savePath != null) {
                // The last argument is 1 on this immediate path and 2 on the queued path in
                // scheduleDownload.
                DownloadTask task = new DownloadTask(this.mContext, savePath, fileInfo, types, 1);
                StringBuilder key = new StringBuilder(String.valueOf(fileInfo.getHash()));
                this.mArgsAcceptor.put(key.append("_").append(fileInfo.getAlbumID()).append("_").append(types).toString(), task);
                SysThreadPool.getInstance().execute(task, new ThumbDownloadCallback(this, "", types, savePath, fileInfo), isLocalTask);
            }
        }
    }

    // Queues one download through SysThreadPool.enqueue with a SimpleThumbDownloadCallback, which
    // reports success only. It does not reject an empty album ID or hash, so callers that need
    // this must filter first, as downloadPhotos does.
    private void scheduleDownload(FileInfo fileInfo, int types, boolean isLocalTask) {
        SettingsProp param = SettingsUtil.loadSettings(this.mContext);
        String savePath = "";
        String fileName = getThumbFileName(fileInfo, types);
        String id = fileInfo.getAlbumID();
        if (!isPlainName(id) || !isPlainName(fileName)) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "scheduleDownload invalid albumId or fileName,hash is:" + fileInfo.getHash());
            }
            return;
        }
        if (types == 1) {
            if (param.getLcd_cache_path() != null) {
                savePath = param.getLcd_cache_path();
            } else {
                savePath = "/storage/emulated/0/.photoShare/thumb/lcd";
            }
        } else if (types == 2) {
            if (param.getThumb_cache_path() != null) {
                savePath = param.getThumb_cache_path();
            } else {
                savePath = "/storage/emulated/0/.photoShare/thumb/thumb";
            }
        } else if (types == 0) {
            savePath = CloudAlbumUtil.getShareDownloadPath(this.mContext, id);
        }
        savePath = new StringBuilder(savePath).append("/").append(id).append("/").append(fileName).toString();
        if (savePath != null) {
            DownloadTask task = new DownloadTask(this.mContext, savePath, fileInfo, types, 2);
            // A null hash makes this StringBuilder constructor throw NullPointerException, whereas
            // startDownload goes through String.valueOf and gets "null".
            StringBuilder key = new StringBuilder(fileInfo.getHash());
            this.mArgsAcceptor.put(key.append("_").append(fileInfo.getAlbumID()).append("_").append(types).toString(), task);
            SysThreadPool.getInstance().enqueue(task, new SimpleThumbDownloadCallback(this, "", types, savePath, fileInfo), isLocalTask);
        }
    }

    // A null name passes. Otherwise "." and "..", and any name containing '/', the platform
    // separator or a NUL character, fail, so each value stays a single path component.
    private static boolean isPlainName(String name) {
        if (name == null) {
            return true;
        }
        return !".".equals(name) && !"..".equals(name) && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    // Full files (type 0) keep their name. For thumbnails the stored type is used unless it is -1
    // or 0, in which case it is resolved from the local real path. With no video thumb ID and a
    // type other than 4, only an mp4 name changes (trip.mp4 becomes trip_thumb.jpg, a.jpg stays).
    // Otherwise any extension is replaced (clip.mov becomes clip_thumb.jpg), and a name with no
    // dot, or a dot only at index 0, is kept.
    private static String getThumbFileName(FileInfo fileInfo, int types) {
        String fileName = fileInfo.getFileName();
        if (types != 0) {
            int fileType = (-1 == fileInfo.getFileType() || fileInfo.getFileType() == 0) ? FileTypeResolver.getFileType(fileInfo.getLocalRealPath()) : fileInfo.getFileType();
            if ((fileInfo.getVideoThumbId() == null || "".equals(fileInfo.getVideoThumbId())) && 4 != fileType) {
                int pos1 = fileInfo.getFileName().lastIndexOf(".");
                if (pos1 > 0 && "mp4".equals(fileInfo.getFileName().substring(pos1 + 1))) {
                    fileName = new StringBuilder(String.valueOf(fileInfo.getFileName().substring(0, pos1))).append("_thumb.jpg").toString();
                }
            } else {
                int pos = fileInfo.getFileName().lastIndexOf(".");
                if (pos > 0) {
                    fileName = new StringBuilder(String.valueOf(fileInfo.getFileName().substring(0, pos))).append("_thumb.jpg").toString();
                }
            }
        }
        return fileName;
    }

    // Tries to stop a task with the same album ID, hash and type. A running match is cancelled: if
    // its cancel returns false the method returns 1 at once, and if every running match cancels it
    // returns 0. With no running match, the first waiting match is removed from the waiting list
    // and 0 is returned. No match at all returns 1.
    public static int canStartDownload(FileInfo fileInfo, int types) {
        boolean needPause = false;
        boolean findInQueue = false;
        Thread mCurrentThread = Thread.currentThread();
        Vector<Map<String, Object>> callableExecList = SysThreadPool.getInstance().getRunningTasks();
        if (callableExecList != null) {
            for (Map<String, Object> mmQueueItem : callableExecList) {
                // Each pool entry holds its task under FIXED_BASECALLABLE_KEY, and entries without
                // one are skipped.
                DownloadTask callable = (DownloadTask) mmQueueItem.get("FIXED_BASECALLABLE_KEY");
                if (callable != null) {
                    FileInfo queueFileInfo = callable.getFileInfo();
                    if (queueFileInfo.getAlbumID().equals(fileInfo.getAlbumID()) && queueFileInfo.getHash().equals(fileInfo.getHash()) && callable.getTaskType() == types) {
                        if (Logger.isDebug()) {
                            Logger.debug(TAG, "pause callableExecList the file fileName is:" + queueFileInfo.getFileName() + ";albumId is:" + queueFileInfo.getAlbumID() + "!currentThread id:" + mCurrentThread.getId());
                        }
                        // needPause holds the latest cancel result. A false result returns before
                        // the loop ends, so once set it stays true.
                        needPause = callable.cancel();
                        if (needPause) {
                            findInQueue = true;
                            continue;
                        }
                        return 1;
                    }
                }
            }
        }
        // Waiting tasks are searched only when no running match was cancelled.
        if (!findInQueue) {
            callableExecList = SysThreadPool.getInstance().getWaitingTasks();
            if (callableExecList != null) {
                Iterator<Map<String, Object>> iterator = callableExecList.iterator();
                while (iterator.hasNext()) {
                    DownloadTask callable2 = (DownloadTask) iterator.next().get("FIXED_BASECALLABLE_KEY");
                    if (callable2 != null) {
                        FileInfo queueFileInfo2 = callable2.getFileInfo();
                        if (queueFileInfo2.getAlbumID().equals(fileInfo.getAlbumID()) && queueFileInfo2.getHash().equals(fileInfo.getHash()) && callable2.getTaskType() == types) {
                            if (Logger.isDebug()) {
                                Logger.debug(TAG, "pause callableList the fileName is:" + queueFileInfo2.getFileName() + ";albumId is:" + queueFileInfo2.getAlbumID() + "!currentThread id:" + mCurrentThread.getId());
                            }
                            iterator.remove();
                            return 0;
                        }
                    }
                }
            }
        }
        if (needPause) {
            return 0;
        }
        return 1;
    }

    // Returns 0 when a task with the same album ID, hash and type is running or waiting, and 1
    // when none is. Unlike canStartDownload, it changes nothing.
    public static int getQueueState(FileInfo fileInfo, int types) {
        boolean findInQueue = false;
        Vector<Map<String, Object>> callableExecList = SysThreadPool.getInstance().getRunningTasks();
        if (callableExecList != null) {
            for (Map<String, Object> mmQueueItem : callableExecList) {
                DownloadTask callable = (DownloadTask) mmQueueItem.get("FIXED_BASECALLABLE_KEY");
                if (callable != null) {
                    FileInfo queueFileInfo = callable.getFileInfo();
                    if (queueFileInfo.getAlbumID().equals(fileInfo.getAlbumID()) && queueFileInfo.getHash().equals(fileInfo.getHash()) && callable.getTaskType() == types) {
                        findInQueue = true;
                        break;
                    }
                }
            }
        }
        if (findInQueue) {
            return 0;
        }
        Vector<Map<String, Object>> callableList = SysThreadPool.getInstance().getWaitingTasks();
        if (callableList != null) {
            for (Map<String, Object> mmQueueItem2 : callableList) {
                DownloadTask callable2 = (DownloadTask) mmQueueItem2.get("FIXED_BASECALLABLE_KEY");
                if (callable2 != null) {
                    FileInfo queueFileInfo2 = callable2.getFileInfo();
                    if (queueFileInfo2.getAlbumID().equals(fileInfo.getAlbumID()) && queueFileInfo2.getHash().equals(fileInfo.getHash()) && callable2.getTaskType() == types) {
                        findInQueue = true;
                        break;
                    }
                }
            }
        }
        if (findInQueue) {
            return 0;
        }
        return 1;
    }

    // Sends callback 7006 with retCode 0 and the hash, album ID and type, but only when the parent
    // folder of savePath exists; the file itself is not checked. downloadPhotos calls it for files
    // already on disk, and both callbacks call it after a successful download.
    static void notifyThumbReady(FileInfo fileInfo, String savePath, int thumbType) {
        File tmp = new File(savePath);
        File pathFile = tmp.getParentFile();
        if (pathFile != null && pathFile.exists()) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("retCode", 0);
            mBundle.putString("hash", fileInfo.getHash());
            mBundle.putString("albumId", fileInfo.getAlbumID());
            mBundle.putInt("thumbType", thumbType);
            CallbackHelper.sendCallback(7006, mBundle);
        }
    }
}
