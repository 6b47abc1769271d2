/*
 * Restores the modules named in a request from a device's backup, one module at a time. It turns
 * the results and progress messages that come back into report entries, a progress value,
 * notifications and client messages. beforeWorkStart reads the device id, backup file and module
 * list from the request, registers one executor per supported module key, and seeds the report and
 * moduleSizes. doWork checks that setup and the login and prepares the restore directory.
 * interruptIfRunning then runs each requested executor in BackupConstant.backupTypes order,
 * posting message 3 per module and a final message 5 with done, fail or abort. The executors read
 * deviceImei, useDefaultImei and moduleSizes directly from this task.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.ModuleRestoreRst;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;
import com.huawei.android.hicloud.backup.model.BackupFileInfo;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CBServiceTask(priority = 66000002, taskType = 55000002)
public class ModuleRestoreTask extends BackupRestoreBaseTask {
    /**
     * Read from the restoreFile request parameter; in this class only doWork's null check uses it.
     */
    private BackupFileInfo backupFile = null;
    /**
     * Id of the device whose backup is restored, read by the executors; the literal all-zero value
     * turns on useDefaultImei.
     */
    String deviceImei = null;
    /**
     * First holds the number of progress slots, used for progressWeight; it is overwritten with
     * the number of requested modules once the restore is about to start.
     */
    private int moduleCount = 0;
    /**
     * Filled in doWork with every requested name except notepad, plus all_system_data when notepad
     * was requested.
     */
    private List<String> otherModules = new ArrayList();
    /**
     * Notepad entries from the request; handleTaskMessage compares notepadIndex against its size.
     */
    private List<String> notepadModules = new ArrayList();
    /**
     * Comes from BackupLogicUtils.getRestoreDirPath and is created when absent before the restore
     * runs.
     */
    private String restoreDirPath = null;
    /**
     * Raw module array from the request; moduleNames is a list view over the same array.
     */
    private String[] moduleNames2 = null;
    /**
     * Last status string carried by message 5; it starts as done, and afterWorkDone checks it for
     * abort.
     */
    private String operationStatus = "done";
    /**
     * Counts notepad results that were not the last notepad entry; once it is above zero, later
     * module indexes are shifted back past the notepad entries.
     */
    private int notepadIndex = 0;
    /**
     * Set when deviceImei equals the all-zero literal, and passed to restoreFiles by the
     * file-based executors.
     */
    boolean useDefaultImei = false;
    /**
     * Set in doWork when notepad is requested; it makes interruptIfRunning list the sysdata
     * directory for item counts.
     */
    private boolean hasNotepad = false;
    /**
     * Item count per module, seeded with -1 in beforeWorkStart and overwritten from the sysdata
     * listing; NotepadRestoreExecutor reads it.
     */
    Map<String, Long> moduleSizes = new HashMap();

    /**
     * Closes out the run. Any status other than 8 writes return code -1 to the report. Progress is
     * then reset and every module is marked finished. The final notification is shown, in effect,
     * whenever the status read before the reset is not 8. Finally the client gets the response and
     * the auto-backup timers are told that the restore has ended.
     */
    @Override
    protected void afterWorkDone(Boolean detail) {
        // Read before the reset below, so the checks see the status the run ended with.
        int opStatus = this.mProgressInfo.getOprStatus();
        if (opStatus != 8) {
            saveReturnCode(this.reportSp, -1);
        }
        this.mProgressInfo.reset();
        markAllModulesFinished(this.reportSp);
        if (("abort".equals(this.operationStatus) && opStatus != 8 && opStatus > 0) || opStatus != 8) {
            showReportNotification("opratefinalnotify");
        }
        if (this.mClient != null) {
            this.mClient.sendResponse(this.response);
        }
        BackupUtils.setAllAutoBackupTimerRestoreEnd(this.mContext);
    }

    /**
     * Returns false and sends fail when beforeWorkStart left the device id, module array or backup
     * file null. Returns false when canContinue refuses, since it has already sent fail or abort.
     * Returns true otherwise, including when the status is not 2 and nothing is restored.
     * Exceptions from the login check, the directory setup or the module loop are logged and
     * swallowed.
     */
    @Override
    public Boolean doWork() {
        if (!(this.deviceImei == null || this.moduleNames2 == null || this.backupFile == null)) {
            if (canContinue()) {
                boolean hasExtModule = false;
                // Example: notepad, sms and calllog put notepad in notepadModules and sms and
                // calllog in otherModules.
                for (String moduleName : this.moduleNames) {
                    if ("notepad".equals(moduleName)) {
                        this.hasNotepad = true;
                        this.notepadModules.add(moduleName);
                        hasExtModule = true;
                    } else {
                        this.otherModules.add(moduleName);
                    }
                }
                // With notepad requested, all_system_data takes one progress slot in place of the
                // notepad entries.
                if (hasExtModule) {
                    this.otherModules.add("all_system_data");
                }
                this.moduleCount = this.otherModules.size();
                // Avoids dividing by zero on an empty request. Example: sms, calllog and
                // all_system_data give 3 slots, so progressWeight is 100 / 3 = 33.
                if (this.moduleCount != 0) {
                    this.progressWeight = 100 / this.moduleCount;
                }
                int opStatus = this.mProgressInfo.getOprStatus();
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("RestoreTask", "handleBaseMessage MSG_LOGIN_SUCCESS oprStatus = " + this.oprStatus);
                }
                // Only status 2, as set by beforeWorkStart, starts the restore; any other status
                // skips the restore but still returns true.
                if (opStatus == 2) {
                    if (isAborted()) {
                        if (HiSyncLog.isLoggable(Log.DEBUG)) {
                            HiSyncLog.debug("RestoreTask", "backupRaw isAbort");
                        }
                        BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "abort");
                    } else {
                        this.moduleCount = this.moduleNames2.length;
                        boolean restoreStarted = false;
                        try {
                            // Status 4 marks the restore as running; the check for result code 3
                            // in handleTaskMessage needs a status above 2.
                            this.oprStatus = 4;
                            this.mProgressInfo.setOprStatus(this.oprStatus);
                            // A false result from checkLogin leaves restoreStarted false, so the
                            // run is finished with status 0 below.
                            if (BackupLogicUtils.checkLogin(this.mContext, new TaskHandlerCallback(this))) {
                                this.restoreDirPath = BackupLogicUtils.getRestoreDirPath();
                                if (this.restoreDirPath == null || this.moduleNames2 == null) {
                                    if (HiSyncLog.isLoggable(Log.ERROR)) {
                                        HiSyncLog.error("RestoreTask", "[restoreBackupFile] parameter is null.");
                                    }
                                } else {
                                    File temp = new File(this.restoreDirPath);
                                    // The directory is used whether it already existed or mkdirs
                                    // just created it; if mkdirs fails, only an error is logged
                                    // and the run counts as not started.
                                    if (temp.exists() || temp.mkdirs()) {
                                        BackupLogicUtils.initRestoreDir(this.restoreDirPath);
                                        // Runs the whole module loop on this thread before
                                        // restoreStarted is set.
                                        interruptIfRunning();
                                        restoreStarted = true;
                                    } else if (HiSyncLog.isLoggable(Log.ERROR)) {
                                        HiSyncLog.error("RestoreTask", "mkdirs failed" + this.restoreDirPath);
                                    }
                                }
                            }
                            // Covers a failed login, a null path or a failed mkdirs. An exception
                            // jumps straight to the catch and skips this step, so the status stays
                            // 4 in that case.
                            if (!restoreStarted) {
                                notifyOperationFinished();
                                this.oprStatus = 0;
                                this.mProgressInfo.setOprStatus(this.oprStatus);
                            }
                        } catch (Exception e) {
                            if (HiSyncLog.isLoggable(Log.ERROR)) {
                                HiSyncLog.error("RestoreTask", "[handleRestoreModule] doRestoreNew() failed.: " + Log.getStackTraceString(e));
                            }
                        }
                    }
                }
                return Boolean.valueOf(true);
            }
            return Boolean.valueOf(false);
        }
        BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "fail");
        return Boolean.valueOf(false);
    }

    /**
     * Resets the restore state, sets response code 5 and status 2, which doWork requires, and
     * reads BackupDeviceIMEI, restoreFile and BackupModule from the request parameters. A
     * parameter of another type fails its cast with ClassCastException.
     */
    @Override
    protected void beforeWorkStart() {
        BackupLogicUtils.resetRestoreState();
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("RestoreTask", "beforeWorkStart");
        }
        this.response.setResponseCode(5);
        this.oprStatus = 2;
        this.mProgressInfo.setOprStatus(this.oprStatus);
        BackupParams param = this.mRequest.getParams();
        this.deviceImei = (String) param.get("BackupDeviceIMEI");
        this.backupFile = (BackupFileInfo) param.get("restoreFile");
        this.moduleNames2 = (String[]) param.get("BackupModule");
        // Executors are keyed by module name. interruptIfRunning looks them up by the names in
        // BackupConstant.backupTypes, so each requested name there needs an entry here or the
        // lookup yields null.
        this.icbExecutors.put("notepad", new NotepadRestoreExecutor(this));
        this.icbExecutors.put("calllog", new CallLogRestoreExecutor(this));
        this.icbExecutors.put("sms", new SmsRestoreExecutor(this));
        this.icbExecutors.put("photo", new PhotoRestoreExecutor(this));
        this.icbExecutors.put("screenshot", new ScreenshotRestoreExecutor(this));
        this.icbExecutors.put("recording", new RecordingRestoreExecutor(this));
        this.icbExecutors.put("video", new VideoRestoreExecutor(this));
        // A fixed-size list backed by moduleNames2; doWork and interruptIfRunning iterate this
        // list.
        this.moduleNames = Arrays.asList(this.moduleNames2);
        // The old report data is cleared before the new report is saved with the current time, the
        // module count and the module names.
        BackupUtils.clearReportData(this.mContext);
        String title = this.mContext.getResources().getString(2131100027);
        this.notifyManager.sendSyncNotification2(title, this.mProgressInfo.getProgress(), "opratingnotify");
        saveReport(this.reportSp, String.valueOf(System.currentTimeMillis()), this.moduleNames2.length, this.moduleNames);
        BackupUtils.callbackSendMsg(this.callback, 1304, 0, 0, null);
        // Every requested module gets -1, so NotepadRestoreExecutor finds a value even when the
        // sysdata listing fails or has no entry for the module.
        for (String moduleName : this.moduleNames) {
            this.moduleSizes.put(moduleName, Long.valueOf(-1));
        }
    }

    /**
     * Handles the restore's messages: per-module results (3), the final status (5), a module start
     * with its total size (29), call log and SMS item counts (1106, 1112), notepad status (1302)
     * and file progress with completed and total sizes (99813).
     */
    @Override
    public boolean handleTaskMessage(Message msg) {
        long now = 0;
        long currentSize = 0;
        // Read before super handles the message, so case 3 sees the status as it was before this
        // message.
        int opStatus = this.mProgressInfo.getOprStatus();
        super.handleTaskMessage(msg);
        switch (msg.what) {
            case 3:
                ModuleRst retCode = (ModuleRst) msg.obj;
                if (retCode != null) {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug("RestoreTask", "handleBaseMessage MSG_ONE_MODULE_RESTORE_DONE oprStatus = " + this.oprStatus + ",retCode = " + retCode);
                    }
                    updateModuleReport(this.reportSp, retCode);
                    int code = retCode.getRetCode();
                    // Codes 2, 0, -1 and 1 advance progress. Code 3 during a running restore
                    // (status above 2) switches to status 8 and shows the final notification. Any
                    // other code only updates the report.
                    if (!(code == 2 || code == 0 || code == -1 || code == 1)) {
                        if (code == 3 && opStatus > 2) {
                            this.oprStatus = 8;
                            this.mProgressInfo.setOprStatus(this.oprStatus);
                            showReportNotification("opratefinalnotify");
                        }
                        break;
                    }
                    int cindex = msg.arg1;
                    int count = msg.arg2;
                    retCode.isSystemData();
                    String moduleName = retCode.getModuleName();
                    // The result whose index equals the count pins progress at 100.
                    if (cindex == count) {
                        this.mProgressInfo.setProgress(100);
                    } else {
                        int nindex = this.notepadIndex + 1;
                        // A notepad result that is not the last notepad entry advances
                        // notepadIndex and uses list progress; every other result maps onto the
                        // module slots.
                        if ("notepad".equals(moduleName) && nindex != this.notepadModules.size()) {
                            this.notepadIndex++;
                            updateProgressForList(this.notepadModules);
                        } else {
                            if (this.notepadIndex > 0) {
                                // Example: with 3 notepad entries already counted and cindex 5,
                                // progress uses slot 5 - 3 + 1 = 3.
                                cindex = (cindex - this.notepadModules.size()) + 1;
                            }
                            updateProgress(1, 1, cindex);
                        }
                    }
                    this.notifyManager.sendSyncNotification2(this.mContext.getResources().getString(2131100027), this.mProgressInfo.getProgress(), "opratingnotify");
                    break;
                }
                break;
            case 5:
                this.response.setResponseCode(msg.what);
                // Holds done, fail or abort as sent by interruptIfRunning or canContinue;
                // afterWorkDone checks it for abort.
                this.operationStatus = (String) msg.obj;
                if ("abort".equals(this.operationStatus)) {
                    saveReturnCode(this.reportSp, 3);
                    break;
                }
                break;
            case 29:
                Bundle moduleBundle = msg.getData();
                // Records the module as the current one in the report and restarts the count at 0
                // out of totalSize.
                if (moduleBundle != null) {
                    String module = moduleBundle.getString("moduleName");
                    updateModuleStatus(this.reportSp, module);
                    long size = moduleBundle.getLong("totalSize");
                    this.mProgressInfo.setModuleName(module);
                    this.mProgressInfo.setCurrent(0L);
                    this.mProgressInfo.setTotal(size);
                    break;
                }
                break;
            case 1106:
                this.mProgressInfo.setModuleName("calllog");
                // arg1 items are done out of arg2.
                this.mProgressInfo.setCurrent((long) msg.arg1);
                this.mProgressInfo.setTotal((long) msg.arg2);
                updateProgress(msg.arg1, msg.arg2, 0);
                this.notifyManager.sendSyncNotification2(this.mContext.getResources().getString(2131100027), this.mProgressInfo.getProgress(), "opratingnotify");
                break;
            case 1112:
                this.mProgressInfo.setModuleName("sms");
                this.mProgressInfo.setCurrent((long) msg.arg1);
                this.mProgressInfo.setTotal((long) msg.arg2);
                updateProgress(msg.arg1, msg.arg2, 0);
                this.notifyManager.sendSyncNotification2(this.mContext.getResources().getString(2131100027), this.mProgressInfo.getProgress(), "opratingnotify");
                break;
            case 1302:
                updateModuleStatus(this.reportSp, "notepad");
                break;
            case 99813:
                Bundle bundle = msg.getData();
                // A message without data still calls updateProgress, with 0 out of 0.
                if (bundle != null) {
                    now = bundle.getLong("completedSize");
                    currentSize = bundle.getLong("totalSize");
                    String module2 = bundle.getString("moduleName");
                    this.mProgressInfo.setModuleName(module2);
                    this.mProgressInfo.setCurrent(now);
                    this.mProgressInfo.setTotal(currentSize);
                }
                updateProgress((int) now, (int) currentSize, 0);
                this.notifyManager.sendSyncNotification2(this.mContext.getResources().getString(2131100027), this.mProgressInfo.getProgress(), "opratingnotify");
                break;
        }
        // Forward the message to the client unless it is one of the excluded message types
        if (!(this.mClient == null || BackupConstant.moduleIds.contains(msg.what))) {
            BackupUtils.messengerSendMsg(this.mClient.getMessenger(), wrapMessage(msg));
        }
        return false;
    }

    /**
     * Sends fail at once when prepareBackupFile refuses. Otherwise it loads notepad item counts if
     * needed and calls each requested module's executor in BackupConstant.backupTypes order. It
     * then sends done or fail and resets the restore state. When canContinue refuses partway
     * through, it returns immediately: the fail or abort that canContinue sent stays the final
     * status, and resetRestoreState is skipped.
     */
    private void interruptIfRunning() {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("RestoreTask", " start restoreBackupFile");
        }
        if (BackupLogicUtils.prepareBackupFile(this.restoreDirPath, this.callback)) {
            // Used as the count in each message 3, so it includes requested names outside
            // backupTypes that never run.
            int totalCount = this.moduleNames.size();
            boolean isSuccess = false;
            String rootFile = BackupLogicUtils.getDeviceDirectory(this.mContext, this.deviceImei);
            if (this.hasNotepad) {
                // Path of the sysdata directory under the device directory; lsdir is asked for the
                // name, size and itemcount of each child.
                String sysdata = "/Netdisk" + File.separator + rootFile + File.separator + "sysdata";
                try {
                    for (FileMap kv : NSOperateDbank.lsdir(sysdata, new String[]{"name", "size", "itemcount"}, 1, 0).getChildList()) {
                        String name = BackupLogicUtils.getModuleName((String) kv.get("name"));
                        // A size or itemcount that is not a number throws NumberFormatException.
                        // The catch logs it, and the remaining children keep their -1 from
                        // beforeWorkStart.
                        Long.valueOf((String) kv.get("size")).longValue();
                        String count = (String) kv.get("itemcount");
                        // A child without itemcount is stored as -1.
                        long size = count == null ? -1 : Long.valueOf(count).longValue();
                        this.moduleSizes.put(name, Long.valueOf(size));
                    }
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("RestoreTask", "dbank lsdir exception: " + e.toString());
                    }
                }
            }
            if ("00000000".equals(this.deviceImei)) {
                this.useDefaultImei = true;
            }
            int i = 0;
            // Order comes from backupTypes, not from the request, and only requested modules run.
            for (String module : BackupConstant.backupTypes) {
                if (this.moduleNames.contains(module)) {
                    if (canContinue()) {
                        ModuleRestoreRst retCode = this.icbExecutors.get(module).restore(module);
                        // A null result neither advances i nor changes isSuccess.
                        if (retCode != null) {
                            retCode.setModuleName(module);
                            i++;
                            BackupUtils.callbackSendMsg(this.callback, 3, i, totalCount, retCode);
                            // isSuccess turns true at the first result whose code is not -1 and
                            // then stays true. Example: codes -1 then 0 end as done, -1 and -1 end
                            // as fail, and a run with no non-null result ends as fail.
                            if (isSuccess || !(retCode.getRetCode() == -1)) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
            if (isSuccess) {
                BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "done");
            } else {
                BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "fail");
            }
            BackupLogicUtils.resetRestoreState();
        } else {
            BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "fail");
        }
    }

    /**
     * Status -2 sends fail and returns false, and an abort sends abort and returns false; anything
     * else returns true. Both refusals post message 5, which handleTaskMessage records as
     * operationStatus.
     */
    private boolean canContinue() {
        int state = this.mProgressInfo.getOprStatus();
        if (state == -2) {
            BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "fail");
            return false;
        } else if (!isAborted()) {
            return true;
        } else {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("RestoreTask", "backupRaw isAbort");
            }
            BackupUtils.callbackSendMsg(this.callback, 5, 0, 0, "abort");
            return false;
        }
    }

    /**
     * Sets this task's aborted flag and the abort flag on bm's current operation, then returns
     * true. The module loop stops at its next canContinue check.
     */
    @Override
    public boolean abort() {
        this.aborted = true;
        this.bm.getCurrentOperation().setAbort(true);
        return true;
    }
}
