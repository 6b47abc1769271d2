/*
 * Base task logic that keeps a run's progress and status in the shared ProgressInfo and records a
 * per-module report in SharedPreferences. Report keys are the login user name plus a slot index
 * and a suffix. saveReport creates the slots, updateModuleStatus, updateModuleReport,
 * markAllModulesFinished and saveReturnCode fill them in, and showReportNotification summarises
 * them. Progress advances through updateProgress or updateProgressForList, which share one
 * fractional carry. Handler messages with certain codes store a response code and, while the
 * status is between 1 and 4, call doTaskInterrupt, which maps the status and aborts.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.logic.IPCResponse;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.hicloud.backup.logic.task.progress.ProgressInfo;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupRestoreBaseTask extends HandlerTask<Boolean> implements IMainCBTask {
    protected Map<String, BackupRestoreBaseTask$ICBExcutor> icbExecutors = new HashMap();
    /**
     * Snapshot of the status taken in the constructor and not kept in sync; it only appears in
     * debug log text, while every decision reads mProgressInfo directly.
     */
    protected int oprStatus;
    protected IPCResponse response;
    /**
     * Scale for progress steps, 0 until set elsewhere; updateProgress with function 0 divides by
     * it, so it must be non-zero there.
     */
    protected int progressWeight;
    protected List<String> moduleNames;
    /**
     * Carry for progress steps under one percent, shared by updateProgress and
     * updateProgressForList.
     */
    protected double fractionalProgress;
    protected boolean finished;

    public BackupRestoreBaseTask() {
        this.progressWeight = 0;
        this.fractionalProgress = 0.0d;
        this.response = IPCResponse.newResponse();
        this.moduleNames = new ArrayList();
        this.finished = false;
        // Needs mProgressInfo to be set already by the superclass, otherwise this read throws.
        this.oprStatus = this.mProgressInfo.getOprStatus();
    }

    @Override
    public final ProgressInfo getProgressInfo() {
        return this.mProgressInfo;
    }

    /**
     * Sends the closing notification only for statuses 2 and 4 and for -2 and 6, which
     * doTaskInterrupt produces from them; any other status sends nothing.
     */
    protected final void notifyOperationFinished() {
        int status = this.mProgressInfo.getOprStatus();
        if (status == 4 || status == 2 || status == 6 || status == -2) {
            String tunique = this.mContext.getResources().getString(2131100033);
            this.notifyManager.sendNotification(this.mContext.getResources().getString(2131100070), tunique, "opratefinalnotify");
        }
    }

    @Override
    public boolean handleTaskMessage(Message msg) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("BackupRestoreBaseTask", "handleMessage callback,msg.what=" + msg.what + ",msg.arg1=" + msg.arg1 + "oprStatus = " + this.oprStatus);
        }
        switch (msg.what) {
            case 11:
            case 15:
            case 39:
            case 62:
            case 67:
            case 94:
            case 99101:
                this.response.setResponseCode(msg.what);
                interruptIfRunning();
                break;
            // No break: after this notification control continues into case 1202, so this code
            // also sets the response code and interrupts.
            case 99001:
                this.notifyManager.sendNotification(this.mContext.getResources().getString(2131100050), this.mContext.getResources().getString(2131100049), "backuptimenotify");
            case 1202:
                this.response.setResponseCode(msg.what);
                interruptIfRunning();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only statuses 1 to 4 count as running, and doTaskInterrupt moves them to -1, -2, 5 or 6, so
     * a second stop message does not interrupt again.
     */
    private void interruptIfRunning() {
        int status = this.mProgressInfo.getOprStatus();
        if (status > 0 && status < 5) {
            this.doTaskInterrupt(false);
        }
    }

    /**
     * Starts a fresh report of modulesCount slots under the user's key prefix. Each slot gets
     * return code -10 as a not-yet-reported marker that saveReturnCode later replaces, status -1
     * and its module name; moduleNames2 must hold at least modulesCount entries or get throws.
     */
    protected final void saveReport(SharedPreferences sharedPreferences, String calltime, int modulesCount, List<String> moduleNames2) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(new StringBuilder(String.valueOf(this.loginUserName)).append("oprTime").toString(), calltime);
        editor.putLong(new StringBuilder(String.valueOf(this.loginUserName)).append("_oprTime_long").toString(), System.currentTimeMillis());
        editor.putBoolean(new StringBuilder(String.valueOf(this.loginUserName)).append("backupopr").toString(), false);
        editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), modulesCount);
        for (int i = 0; i < modulesCount; i++) {
            editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_retcode").toString(), -10);
            editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_oprstatus").toString(), -1);
            editor.putString(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_modulename").toString(), moduleNames2.get(i));
            // Modules in the extra backup types also get a class tag; for other modules no class
            // key is written here.
            if (BackupConstant.extraBackupTypes.contains(moduleNames2.get(i))) {
                editor.putString(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_moduleclass").toString(), "mediaclass");
            }
        }
        editor.commit();
    }

    /**
     * Every slot whose stored name equals the result's name, ignoring case, gets its counts and
     * status 1. A slot whose code is already -1 keeps it, while an absent code reads as 10 and is
     * overwritten. The edits, including the backupopr flag, are committed only when a slot
     * matches.
     */
    protected final void updateModuleReport(SharedPreferences sharedPreferences, ModuleRst moudleRst) {
        int reportLength = sharedPreferences.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(new StringBuilder(String.valueOf(this.loginUserName)).append("backupopr").toString(), false);
        for (int i = 0; i < reportLength; i++) {
            String moduleName = sharedPreferences.getString(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_modulename").toString(), "");
            if (moudleRst.getModuleName().equalsIgnoreCase(moduleName)) {
                if (sharedPreferences.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_retcode").toString(), 10) != -1) {
                    editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_retcode").toString(), moudleRst.getRetCode());
                }
                editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_successnum").toString(), moudleRst.getSuccessNum());
                editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_failnum").toString(), moudleRst.getFailNum());
                editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_nochange").toString(), moudleRst.getNochangeNum());
                editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_oprstatus").toString(), 1);
                editor.commit();
            }
        }
    }

    /**
     * Sets status 0 on the first slot whose name matches ignoring case and then stops; with no
     * match the commit writes nothing.
     */
    protected final void updateModuleStatus(SharedPreferences sharedPreferences, String moduleName) {
        int reportLength = sharedPreferences.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < reportLength; i++) {
            if (moduleName.equalsIgnoreCase(sharedPreferences.getString(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_modulename").toString(), ""))) {
                editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_oprstatus").toString(), 0);
                break;
            }
        }
        editor.commit();
    }

    /**
     * Sets status 1 on every slot from 0 up to the stored length, leaving codes and counts as they
     * are.
     */
    protected final void markAllModulesFinished(SharedPreferences sharedPreferences) {
        int reportLength = sharedPreferences.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < reportLength; i++) {
            editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_oprstatus").toString(), 1);
        }
        editor.commit();
    }

    /**
     * With function 0 the finished fraction is scaled by progressWeight and added to the start of
     * the current weight band. For example, 1 of 3 modules at weight 20 with progress 45 gives
     * 6.67, truncated to 6, plus 45/20*20 = 40, so 46. Any other function sets progress to
     * progressWeight times function, for example 20*3 = 60. Results are capped at 100, and a total
     * of 0 changes nothing.
     */
    protected final void updateProgress(int modulesFinishedCount, int totalModuleCount, int function) {
        if (totalModuleCount != 0) {
            double eachUnit = ((double) modulesFinishedCount) * 1.0d / ((double) totalModuleCount);
            int intcur = this.mProgressInfo.getProgress();
            double realtime;
            if (function == 0) {
                realtime = eachUnit * this.progressWeight;
                if (realtime < 1.0d) {
                    // Small steps are accumulated until they add up to at least one percent
                    this.fractionalProgress += realtime;
                    if (this.fractionalProgress < 1.0d) {
                        return;
                    }
                    // Only the whole part is applied and the carry resets to 0, so a carry of 1.4
                    // advances by 1 and the 0.4 is dropped.
                    realtime = (double) ((int) this.fractionalProgress);
                    this.fractionalProgress = 0.0d;
                }
                realtime = (double) (((int) realtime) + ((intcur / this.progressWeight) * this.progressWeight));
            } else {
                realtime = (double) (this.progressWeight * function);
            }
            if (((int) realtime) >= 100) {
                realtime = 100.0d;
            }
            this.mProgressInfo.setProgress((int) realtime);
        }
    }

    /**
     * Stamps the operation time as the current milliseconds and commits it at once. It then gives
     * every slot still holding -10 the supplied code and sets each slot's status to 1, so modules
     * never reported through updateModuleReport take the overall code.
     */
    protected final void saveReturnCode(SharedPreferences sharedPreferences, int returnCode) {
        Map<String, Integer> lastReport = new HashMap();
        Map<String, Integer> report = new HashMap();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String tunique = String.valueOf(System.currentTimeMillis());
        editor.putString(new StringBuilder(String.valueOf(this.loginUserName)).append("oprTime").toString(), tunique).commit();
        int reportLength = sharedPreferences.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), 0);
        boolean isBackup = sharedPreferences.getBoolean(new StringBuilder(String.valueOf(this.loginUserName)).append("backupopr").toString(), false);
        for (int i = 0; i < reportLength; i++) {
            String retcode = new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_retcode").toString();
            if (sharedPreferences.getInt(retcode, 10) == -10) {
                editor.putInt(retcode, returnCode);
            }
            editor.putInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_oprstatus").toString(), 1);
            editor.commit();
            if (isBackup) {
                String modulename = sharedPreferences.getString(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_modulename").toString(), "0");
                report.put(modulename, sharedPreferences.getInt(retcode, 10));
            }
        }
    }

    /**
     * Returns a copy whose obj is always a ModuleRst carrying the current progress. An existing
     * ModuleRst is updated in place, a String becomes the module name of a new one, and anything
     * else, null included, yields one with only its progress set.
     */
    protected final Message wrapMessage(Message message) {
        Message temp = new Message();
        temp.copyFrom(message);
        if (message.obj instanceof ModuleRst) {
            ((ModuleRst) message.obj).setProgress(this.mProgressInfo.getProgress());
        } else if (message.obj instanceof String) {
            ModuleRst mr = new ModuleRst();
            mr.setProgress(this.mProgressInfo.getProgress());
            mr.setModuleName((String) message.obj);
            temp.obj = mr;
        } else {
            ModuleRst mr = new ModuleRst();
            mr.setProgress(this.mProgressInfo.getProgress());
            temp.obj = mr;
        }
        return temp;
    }

    /**
     * Adds one module's share of progressWeight to the current progress. The factors 0.5 and 2
     * cancel, so 4 modules at weight 20 add 5 each time. Only the list size is used, an empty list
     * changes nothing, and the result is capped at 100.
     */
    protected final void updateProgressForList(List<String> modulesMetar) {
        int moduleCount = modulesMetar.size();
        if (moduleCount != 0) {
            int intcur = this.mProgressInfo.getProgress();
            double realtime = 1.0d / ((double) moduleCount) * 0.5d * 2.0d * ((double) this.progressWeight);
            if (realtime < 1.0d) {
                // Small steps are accumulated until they add up to at least one percent
                this.fractionalProgress += realtime;
                if (this.fractionalProgress < 1.0d) {
                    return;
                }
                realtime = (double) ((int) this.fractionalProgress);
                this.fractionalProgress = 0.0d;
            }
            int tmpFin = ((int) realtime) + intcur;
            this.mProgressInfo.setProgress(tmpFin < 100 ? tmpFin : 100);
        }
    }

    @Override
    public void doTaskInterrupt(boolean userInterrupt) {
        int currStatus = this.mProgressInfo.getOprStatus();
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("BackupRestoreBaseTask", "doTaskInterrupt start and oprStatus = " + this.oprStatus);
        }
        if (!userInterrupt) {
            if (currStatus == 1 || currStatus == 3) {
                currStatus = -1;
            }
            if (currStatus == 2 || currStatus == 4) {
                currStatus = -2;
            }
        } else if (currStatus == 1 || currStatus == 3) {
            currStatus = 5;
        } else if (currStatus == 2 || currStatus == 4) {
            currStatus = 6;
        }
        this.mProgressInfo.setOprStatus(currStatus);
        abort();
    }

    /**
     * Each slot counts as a success (code 0, 1 or 2, or code 3 with at least one success or
     * unchanged item), as no data (code 3 with neither) or as a failure. Missing keys read as code
     * 0 and so count as successes. For example, codes 0, 0, 3 with no items, 7 and 1 give 3
     * successes, 1 no data and 1 failure, which selects the mixed text with 3 and 2.
     */
    protected final void showReportNotification(String tag) {
        int reportLength = this.reportSp.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append("reportlength").toString(), 0);
        int failCount = 0;
        int noDataCount = 0;
        int successCount = 0;
        for (int i = 0; i < reportLength; i++) {
            int retCode = this.reportSp.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_retcode").toString(), 0);
            int successNum = this.reportSp.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_successnum").toString(), 0);
            int nochangeNum = this.reportSp.getInt(new StringBuilder(String.valueOf(this.loginUserName)).append(i).append("_nochange").toString(), 0);
            if (retCode != 0 && retCode != 1 && retCode != 2 && (3 != retCode || successNum + nochangeNum == 0)) {
                if (retCode == 3) {
                    noDataCount++;
                } else {
                    failCount++;
                }
            } else {
                successCount++;
            }
        }
        String content;
        String title;
        // An empty report also lands here, since 0 successes equal a length of 0.
        if (successCount == reportLength) {
            content = this.mContext.getResources().getString(2131100029, successCount);
            title = this.mContext.getResources().getString(2131100032);
        } else if (noDataCount != reportLength && (noDataCount == 0 || successCount != 0)) {
            if (failCount == reportLength) {
                content = this.mContext.getResources().getString(2131100033);
                title = this.mContext.getResources().getString(2131100070);
            } else {
                // The second count, reportLength - successCount, lumps no-data and failed slots
                // together.
                content = this.mContext.getResources().getString(2131100028, successCount, reportLength - successCount);
                title = this.mContext.getResources().getString(2131100032);
            }
        } else {
            content = this.mContext.getResources().getString(2131100034);
            title = this.mContext.getResources().getString(2131100035);
        }
        this.notifyManager.sendNotification(title, content, tag);
    }
}
