/*
 * Background job started by AlbumHeadPicSync.startSync. It looks up each requested user id in
 * ShareReceiverDao, fetches cloud info, and records a last-update time for every receiver the
 * server returned. It then selects the receivers whose pictures changed and submits one download
 * each to RequestManager, each paired with a HeadPicDownloadCallback that saves the result.
 * Downloads go under a headPic directory next to the thumbnail cache, and a changed receiver is
 * saved only when its download callback succeeds.
 */
package com.huawei.android.cg.upload;

import android.text.TextUtils;

import com.huawei.android.cg.log.CacheInitializer;
import com.huawei.android.cg.log.SettingsStore;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.request.callable.DownloadTaskCallable;
import com.huawei.android.cg.request.task.RequestManager;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SyncTask implements Runnable {
    private final String shareId;
    private final String[] userIds;
    final AlbumHeadPicSync headPicSync;

    SyncTask(AlbumHeadPicSync albumHeadPicSync, String shareId, String[] userIds) {
        this.headPicSync = albumHeadPicSync;
        this.shareId = shareId;
        this.userIds = userIds;
    }

    @Override
    public final void run() {
        List<ShareReceiver> localReceivers = new ArrayList();
        // Ids with no local record are dropped, so the server is asked only about known receivers.
        for (String userId : this.userIds) {
            ShareReceiver sh = new ShareReceiverDao().queryById(userId);
            if (sh != null) {
                localReceivers.add(sh);
            }
        }
        Map<String, ShareReceiver> cloudReceiverInfo = this.headPicSync.fetchAlbumHeadPics(this.shareId, localReceivers);
        // Null means the fetch failed or the server answered 401, and then nothing is updated.
        if (cloudReceiverInfo != null) {
            ShareReceiverDao receiverMetaHelper = new ShareReceiverDao();
            ArrayList<ShareReceiver> receiverLists = new ArrayList();
            for (Map.Entry<String, ShareReceiver> entry : cloudReceiverInfo.entrySet()) {
                receiverLists.add(entry.getValue());
            }
            // Every returned receiver gets an update time, whether or not its picture changed.
            receiverMetaHelper.batchUpdateLastUpdateTime(receiverLists);
            SettingsProp prop = SettingsStore.loadSettings(this.headPicSync.context);
            // Uses the configured thumbnail cache path, otherwise the default.
            String headPicCachePath = prop.getThumb_cache_path() != null ? prop.getThumb_cache_path() : CacheInitializer.getDefaultThumbCachePath();
            File rootPath = new File(headPicCachePath);
            // Downloads happen only if the cache directory exists or can be created. headPic is a
            // sibling of that directory: a cache at /x/cache/thumb gives /x/cache/headPic/<id>/.
            if (rootPath.exists() || rootPath.mkdirs()) {
                File cacheRootPath = rootPath.getParentFile();
                ArrayList<ShareReceiver> changedRecievers = AlbumHeadPicSync.filterChangedReceivers(localReceivers, cloudReceiverInfo);
                if (changedRecievers != null && changedRecievers.size() > 0) {
                    String extension;
                    for (ShareReceiver receiver : changedRecievers) {
                        if (!(receiver == null || TextUtils.isEmpty(receiver.getReceiverID()))) {
                            String localHeadPicPath;
                            String headPicFileName;
                            // The extension is the URL's text from its last dot, used only if it
                            // has no slash or backslash: ".../a/b.png" gives ".png", while
                            // ".../v1.2/pic" keeps ".jpg" because ".2/pic" contains '/'.
                            extension = ".jpg";
                            if (receiver.getHeadPictureURL() != null) {
                                int index = receiver.getHeadPictureURL().lastIndexOf(".");
                                if (index > 0) {
                                    String candidate = receiver.getHeadPictureURL().substring(index);
                                    if (candidate.indexOf('/') < 0 && candidate.indexOf('\\') < 0) {
                                        extension = candidate;
                                    }
                                }
                            }
                            // Naming files <receiverId>_<millis><ext> gives each download its own
                            // name, which lets the callback keep the new file and delete older
                            // ones.
                            headPicFileName = new StringBuilder(String.valueOf(receiver.getReceiverID())).append("_").append(System.currentTimeMillis()).append(extension).toString();
                            localHeadPicPath = new StringBuilder(String.valueOf(cacheRootPath.toString())).append("/headPic/").append(receiver.getReceiverID()).append("/").append(headPicFileName).toString();
                            // Skips receivers whose id or extension would make the path resolve
                            // outside cacheRoot/headPic, for example through "..".
                            if (!isInsideDir(new File(cacheRootPath, "headPic"), localHeadPicPath)) {
                                continue;
                            }
                            // Set before submitting, so the callback saves and reports this path.
                            receiver.setHeadPictureLocalPath(localHeadPicPath);
                            // Submission is asynchronous, so the download and its callback run
                            // later on RequestManager's side.
                            RequestManager.getInstance().submit(new DownloadTaskCallable(this.headPicSync.context, localHeadPicPath, receiver.getHeadPictureURL(), false, null, localHeadPicPath, 1), new HeadPicDownloadCallback(this.headPicSync, "", receiver, localHeadPicPath, headPicFileName, this.shareId), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the path canonically lies strictly below baseDir. The appended separator
     * rejects baseDir itself and siblings with a shared prefix such as headPic2, and an
     * IOException gives false.
     */
    private static boolean isInsideDir(File baseDir, String path) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
