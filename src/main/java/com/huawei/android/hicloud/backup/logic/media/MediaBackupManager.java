/*
 * Restores a device's backed-up media files and notepad to the phone. restoreFiles clears the
 * NSOperateBase abort flag, lists the type's files on the storage and announces the module. It
 * then downloads the files one by one with an NSDownload that it publishes as the current
 * operation, so another thread can reach it through getCurrentOperation to abort. The abort flag
 * is static and shared by all NSP operations, so the reset at the start applies process-wide.
 */
package com.huawei.android.hicloud.backup.logic.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.notepad.NotepadBackupImp;
import com.huawei.android.hicloud.backup.logic.nsp.NSDownload;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateBase;
import com.huawei.android.hicloud.backup.logic.nsp.NSQuery;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.util.HiSyncLog;

import java.util.List;

/**
 * Media side of a backup task (recordings, photos, videos, screenshots that live on the file
 * storage under /Netdisk/device/media/type, and the notepad). Each BaseCBTask holds one; the restore
 * executors of ModuleRestoreTask call it.
 */
public final class MediaBackupManager {
    /**
     * Guarded by this object's lock: read in getCurrentOperation and replaced inside
     * synchronized(this) in restoreFiles.
     */
    private NSOperateBase currentOperation;

    /** The storage operation running now (or the last one); abort goes through it. */
    public synchronized NSOperateBase getCurrentOperation() {
        // Before any restore has run, a fresh NSDownload is made so callers never get null.
        if (this.currentOperation == null) {
            this.currentOperation = new NSDownload();
        }
        return this.currentOperation;
    }

    /**
     * Downloads the files of one media type of a device's backup to the phone. Announces the module
     * to the callback (message 29, its name and total size), then fetches each file: 0 when all
     * came, 1 when the backup holds none, -1 when one failed, 3 when aborted.
     */
    public ModuleRestoreRst restoreFiles(Context context, String deviceDir, String type, Handler.Callback callback, boolean useDefaultImei) {
        ModuleRestoreRst rst = new ModuleRestoreRst();
        rst.setModuleName(type);
        // Reset first so that an abort left over from an earlier operation does not stop this
        // restore at its first file.
        NSOperateBase.setAbort(false);
        try {
            List<RemoteFile> files = new NSQuery().getServerFileList("/Netdisk/" + deviceDir, type);
            // A null listing is taken as an abort; an empty one means nothing to restore, and
            // neither sends the module message.
            if (files == null) {
                rst.setRetCode(ModuleRst.ABORT);
                return rst;
            }
            if (files.isEmpty()) {
                rst.setRetCode(ModuleRst.NOCHANGE);
                return rst;
            }
            // Sum of the listed sizes, e.g. 100 and 250 bytes give 350; it goes into the result
            // and the module message before any download starts.
            long total = 0;
            for (RemoteFile f : files) {
                total += f.getSize();
            }
            rst.setTotalNum(files.size());
            rst.setTotalSize(total);
            if (callback != null) {
                Message msg = Message.obtain();
                msg.what = 29;
                Bundle data = new Bundle();
                data.putString("moduleName", type);
                data.putLong("totalSize", total);
                msg.setData(data);
                callback.handleMessage(msg);
            }
            // Files go under the phone storage root, falling back to the SD card root when that is
            // unavailable.
            String root = BackupLogicUtils.getPhoneCardPath();
            if (root == null) {
                root = BackupLogicUtils.getSdCardPath();
            }
            NSDownload download = new NSDownload();
            // Published under the same lock as getCurrentOperation, so an abort from another
            // thread reaches this download.
            synchronized (this) {
                this.currentOperation = download;
            }
            int ok = 0;
            for (RemoteFile f : files) {
                // Checked before each file only: a file already started finishes, and files
                // already on the phone stay there.
                if (NSOperateBase.isAborted()) {
                    rst.setRetCode(ModuleRst.ABORT);
                    return rst;
                }
                f.setLocalPath(root);
                if (download.download(f)) {
                    ok++;
                }
            }
            // E.g. 4 files with 3 downloaded gives successNum 3, failNum 1 and FAILED.
            rst.setSuccessNum(ok);
            rst.setFailNum(files.size() - ok);
            rst.setRetCode(ok == files.size() ? ModuleRst.SUCCESS : ModuleRst.FAILED);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("MediaBackupManager", "restore of " + type + " failed", e);
            }
            rst.setRetCode(ModuleRst.RECOVER_FAILED);
            rst.setFailReason(e.toString());
        }
        return rst;
    }

    /** Restores the notepad of a device's backup (its records on the backup server). */
    public ModuleRestoreRst restoreNotepad(Context context, String deviceDir, long size, Handler.Callback callback) {
        return new NotepadBackupImp(context).onRestore(deviceDir, callback);
    }
}
