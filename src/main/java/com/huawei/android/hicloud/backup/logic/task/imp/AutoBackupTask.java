/*
 * Runs a multi-module backup as a BackupRestoreBaseTask: the constructor maps module names to
 * executors, doWork walks the requested modules in order and collects one ModuleBackupRst each,
 * and generateOutput turns those results into the answer Bundle. The outcome is also written to
 * autoBackupSp under a key chosen from the request code, and beforeWorkStart and afterWorkDone
 * broadcast start and end messages to every registered client. The static helpers hold the
 * per-module work: access$400 fills a JSON record store through a reflected implementation and
 * uploads it, and access$700 uploads the recordings folder file by file.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupProgress;
import com.huawei.android.hicloud.backup.logic.BaseBackupTask;
import com.huawei.android.hicloud.backup.logic.ModuleBackupRst;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.util.MediaParamManager;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateBase;
import com.huawei.android.hicloud.backup.logic.nsp.NSUploader;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.model.BackupParams;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.storage.DataStorageHandler;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.task.baseTask.UploadTaskCallback;
import com.huawei.android.hicloud.task.frame.TaskDispatcher;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Backs up the modules of "BackupModuleArray" (sms, calllog, notepad...) to the cloud backup
 * server, one after the other: each module's rows are read into a record store by its
 * BackupConstant.backupImpClasses implementation and uploaded under this device. Serves the
 * manual backup (55000001) and the sms and call log auto backups (55000014, 55000015); notepad
 * and recording have their own subclasses that keep their results in their own keys. The end
 * goes to the caller as the task's answer with each module's result code in the Bundle (the
 * module screens' 1013-1016 are a restore's end).
 */
@CBServiceTask(taskType = 55000001, priority = 66000001)
public class AutoBackupTask extends BackupRestoreBaseTask {
    /**
     * Only added to, never cleared, and read by generateOutput.
     */
    private final ArrayList<ModuleBackupRst> results = new ArrayList<>();

    /** The name backups give the device: the one it was renamed to ("0" when none), else the model. */
    public static String deviceName(Context context) {
        String name = context.getSharedPreferences("deviceNameSp", 0).getString("deviceName", "0");
        return "0".equals(name) ? SystemUtil.getDefaultDeviceName() : name;
    }

    /**
     * Only these four modules have executors; any other name in the request gets an UNKNOW_FAILED
     * result without any work.
     */
    public AutoBackupTask() {
        this.icbExecutors.put("sms", new CallbackBackupExecutor(this));
        this.icbExecutors.put("calllog", new CallbackBackupExecutor(this));
        this.icbExecutors.put("notepad", new CallbackBackupExecutor(this));
        this.icbExecutors.put("recording", new RecordingBackupExecutor(this));
    }

    /** The module key under which this backup keeps its result; sms and call log by request. */
    private String resultKey() {
        int code = getRequestCode();
        // E.g. request 55000014 writes autosmslistkey_retcode; the manual backup and any other
        // code write backup_retcode.
        return code == 55000015 ? "autocallloglistkey" : code == 55000014 ? "autosmslistkey" : "backup";
    }

    /** The run was stopped before its end. */
    protected void markInterrupted() {
        // Only the code is written; the time and the incomplete flag keep their earlier values.
        this.autoBackupSp.edit().putInt(resultKey() + "_retcode", 4).commit();
    }

    /** Keeps the time (on success or when something was backed up), code and incomplete flag. */
    protected void recordResult(int retCode, int successCount, boolean notAllSuccess) {
        String key = resultKey();
        android.content.SharedPreferences.Editor editor = this.autoBackupSp.edit();
        // A partly failed run that saved records still updates the time: retCode -1 with
        // successCount 3 writes it, retCode -1 with 0 does not.
        if (retCode == 0 || successCount > 0) {
            editor.putString(key + "_time", String.valueOf(System.currentTimeMillis()));
        }
        editor.putInt(key + "_retcode", retCode);
        // This key has no separator, e.g. backupnotAllSucess, unlike _time and _retcode.
        editor.putBoolean(key + "notAllSucess", notAllSuccess);
        // commit writes synchronously before doWork returns.
        editor.commit();
    }

    @Override
    protected Boolean doWork() throws java.io.IOException {
        Object array = this.mRequest.getParams() != null ? this.mRequest.getParams().get("BackupModuleArray") : null;
        // Anything other than a String[] under that key counts as no modules, and doWork fails
        // with IllegalArgumentException.
        String[] modules = array instanceof String[] ? (String[]) array : new String[0];
        if (modules.length == 0) {
            throw new IllegalArgumentException("no module to back up");
        }
        this.moduleNames = new ArrayList<>(Arrays.asList(modules));
        this.mProgressInfo.setOprStatus(1);
        // Integer division: 3 modules give 33 each and 7 give 14, so the weights can sum to less
        // than 100.
        this.progressWeight = 100 / modules.length;
        saveReport(this.reportSp, String.valueOf(System.currentTimeMillis()), modules.length, this.moduleNames);
        boolean allOk = true;
        int successCount = 0;
        for (int i = 0; i < modules.length; i++) {
            // Checked only between modules, so a module already started runs to its end before
            // this loop notices the stop.
            if (isAborted()) {
                markInterrupted();
                return Boolean.FALSE;
            }
            BackupRestoreBaseTask$ICBExcutor executor = this.icbExecutors.get(modules[i]);
            ModuleBackupRst rst = executor != null ? executor.backup(modules[i]) : failed(modules[i]);
            // Overwrites whatever name the executor set, so results and report rows always use the
            // requested name.
            rst.setModuleName(modules[i]);
            this.results.add(rst);
            updateModuleReport(this.reportSp, rst);
            // Progress moves after each module, e.g. the second of 4 passes 2 and 4.
            updateProgress(i + 1, modules.length, 0);
            successCount += rst.getSuccessNum();
            // NOCHANGE counts as success, so a run where sms is saved and call log had nothing new
            // still records 0.
            allOk &= rst.getRetCode() == ModuleRst.SUCCESS || rst.getRetCode() == ModuleRst.NOCHANGE;
        }
        this.mProgressInfo.setOprStatus(2);
        this.mProgressInfo.setProgress(100);
        // A run stopped by abort returns earlier and never reaches this; only markInterrupted
        // writes its code.
        recordResult(allOk ? 0 : -1, successCount, !allOk);
        return Boolean.valueOf(allOk);
    }

    /**
     * The caller, and each client registered with the service, gets a backup's task start (1001,
     * with its module's row key and 4, running) and after the answer its task end (1003, with the
     * row key), as the dashboard reads them wherever the backup was started.
     */
    @Override
    protected void beforeWorkStart() {
        ModuleRst start = new ModuleRst();
        start.setModuleName(TaskFrame.keyOf(getRequestCode()));
        start.setRetCode(4);
        sendToAll(Message.obtain(null, 1001, start));
    }

    @Override
    protected void afterWorkDone(Boolean result) {
        super.afterWorkDone(result);
        ModuleRst end = new ModuleRst();
        end.setModuleName(TaskFrame.keyOf(getRequestCode()));
        sendToAll(Message.obtain(null, 1003, end));
    }

    /** A copy to each client registered with the service but the caller, then the message to the caller. */
    private void sendToAll(Message message) {
        TaskDispatcher.sendToClients(message, this.mClient.getMessenger());
        this.mClient.sendMessage(message);
    }

    @Override
    protected Bundle generateOutput(Boolean result) {
        Bundle out = new Bundle();
        for (ModuleBackupRst rst : this.results) {
            // Two entries per module, e.g. sms gives "sms" with its code and "sms_count" with its
            // success number; a module listed twice keeps its last result.
            out.putInt(rst.getModuleName(), rst.getRetCode());
            out.putInt(rst.getModuleName() + "_count", rst.getSuccessNum());
        }
        return out;
    }

    private static ModuleBackupRst failed(String module) {
        ModuleBackupRst rst = new ModuleBackupRst();
        rst.setModuleName(module);
        // Counts stay 0, so such a module adds nothing to successCount.
        rst.setRetCode(ModuleRst.UNKNOW_FAILED);
        return rst;
    }

    /**
     * Backs up one module with its record implementation and uploads the records: 1 (nothing
     * changed) when the module has no records, 0 when the server kept them, -1 when reading or
     * uploading failed, -4 when no implementation serves the module.
     */
    static ModuleBackupRst access$400(AutoBackupTask task, Handler.Callback callback, String module) {
        ModuleBackupRst rst = new ModuleBackupRst();
        rst.setModuleName(module);
        // The map holds a class name; the class needs a public constructor taking a Context, as
        // the reflection below uses.
        String impl = BackupConstant.backupImpClasses.get(module);
        if (impl == null) {
            rst.setRetCode(ModuleRst.UNKNOW_FAILED);
            return rst;
        }
        String dir = BackupLogicUtils.getSystemDataLocation();
        // When the data location is not set yet, BackupLogicUtils is initialized with the task's
        // context and asked again.
        if (dir == null) {
            BackupLogicUtils.initialize(task.mContext);
            dir = BackupLogicUtils.getSystemDataLocation();
        }
        File file = new File(dir, module + ".json");
        // The previous run's file is deleted so the store starts empty and no old records are
        // uploaded again.
        file.delete();
        DataStorageHandler store = new DataStorageHandler(file.getAbsolutePath());
        try {
            BaseBackupTask backup = (BaseBackupTask) Class.forName(impl)
                    .getConstructor(android.content.Context.class).newInstance(task.mContext);
            BackupProgress progress = backup.getOrCreateProgress(task.mContext, new BackupParams(store, module), callback, module);
            int count = progress.getCount();
            rst.setTotalNum(count);
            // A negative count from the progress means the read failed; the upload happens only
            // for a positive count.
            if (count < 0) {
                rst.setRetCode(ModuleRst.FAILED);
            } else if (count == 0) {
                rst.setRetCode(ModuleRst.NOCHANGE);
            } else {
                AccountInfo2 account = AccountInfo2.getInstance(task.mContext);
                org.json.JSONObject answer = CBS.getInstance(task.mContext).uploadModule(account.getDeviceId(),
                        deviceName(task.mContext), module, count, store.toText());
                // A reply without a numeric result defaults to -1 and so counts as failed; the
                // whole count goes to one side, e.g. 20 records give successNum 20 or failNum 20.
                if (answer.optInt("result", -1) == 0) {
                    rst.setRetCode(ModuleRst.SUCCESS);
                    rst.setSuccessNum(count);
                } else {
                    rst.setRetCode(ModuleRst.FAILED);
                    rst.setFailNum(count);
                }
            }
        } catch (Exception e) {
            HiSyncLog.warnWithThrowable("AutoBackupTask", "backup of " + module + " failed", e);
            rst.setRetCode(ModuleRst.FAILED);
            rst.setFailReason(e.toString());
        } finally {
            // Released on every path, including after an exception.
            store.release();
        }
        return rst;
    }

    /** Backup of a module with no record implementation in this build. */
    static ModuleBackupRst access$500(AutoBackupTask task) {
        return failed("state");
    }

    static ModuleBackupRst access$600(AutoBackupTask task) {
        return failed("status");
    }

    /**
     * Recordings go to the file storage: each file of the phone's recordings folder is uploaded
     * (NSUploader) into this device's media/recording folder. 1 (nothing changed) when there is
     * none, 0 when all went up, -1 when one did not, 3 when the backup was stopped.
     */
    static ModuleBackupRst access$700(final AutoBackupTask task, String module) {
        ModuleBackupRst rst = new ModuleBackupRst();
        rst.setModuleName(module);
        String root = BackupLogicUtils.getPhoneCardPath();
        // listFiles gives null when the folder is missing or not a directory, which ends as
        // NOCHANGE like an empty one.
        File[] files = root == null ? null
                : new File(root + new MediaParamManager().getMediaLocalPathMap().get(module)).listFiles();
        if (files == null || files.length == 0) {
            rst.setRetCode(ModuleRst.NOCHANGE);
            return rst;
        }
        // Reset so an NSP abort left from earlier does not stop this upload; the task's own stop
        // reaches the uploader through isCancelled.
        NSOperateBase.setAbort(false);
        NSUploader uploader = new NSUploader();
        uploader.setCallback(new UploadTaskCallback() {
            @Override
            public boolean isCancelled(String type) {
                return task.isAborted();
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        int ok = 0;
        int total = 0;
        for (File f : files) {
            // Subfolders are skipped and not counted, so a folder holding only subfolders also
            // ends as NOCHANGE.
            if (!f.isFile()) {
                continue;
            }
            total++;
            RemoteFile remote = new RemoteFile();
            remote.setFile(f);
            remote.setName(f.getName());
            remote.setSize(f.length());
            remote.setType(module);
            remote.setLocalPath(f.getParent());
            // Every file goes to the same server folder, /Netdisk/ then the user path, then
            // /media/ and the module name.
            remote.setServerAbPath("/Netdisk/" + NetdiskPathUtil.getUserPath() + "/media/" + module);
            try {
                if (uploader.upload(remote, 0)) {
                    ok++;
                }
            } catch (Exception e) {
                HiSyncLog.warnWithThrowable("AutoBackupTask", "upload of " + f.getName() + " failed", e);
            }
            // Checked after each file, so the file in progress is finished or failed before the
            // stop; counts are not set on this path.
            if (task.isAborted()) {
                rst.setRetCode(ModuleRst.ABORT);
                return rst;
            }
        }
        rst.setTotalNum(total);
        rst.setSuccessNum(ok);
        rst.setFailNum(total - ok);
        // E.g. 5 files with 4 uploaded give successNum 4, failNum 1 and FAILED.
        rst.setRetCode(total == 0 ? ModuleRst.NOCHANGE : ok == total ? ModuleRst.SUCCESS : ModuleRst.FAILED);
        return rst;
    }
}
