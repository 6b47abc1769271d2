/*
 * Binder implementation of the backup remote service for BackupLogicService. Most request methods
 * pack their arguments into a BackupParams under fixed keys and pass it, together with the
 * caller's Messenger and a request code, to the service's taskDispatcher, returning the
 * dispatcher's result. The four auto-backup methods first check BackupTaskManager and the
 * service's notify settings before dispatching. The abort methods interrupt tasks listed by
 * BackupTaskManager, and the getters return fixed module names, modes and flags. Callback
 * registration goes to the service's remoteCallbacks list.
 */
package com.huawei.android.hicloud.backup.logic;

import android.os.Messenger;
import android.util.Log;

import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService$Stub;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.logic.task.IMainCBTask;
import com.huawei.android.hicloud.backup.model.BackupFileInfo;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupConstant;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;

final class BackupRemoteServiceStub extends IRemoteService$Stub {
    /**
     * The owning service, which provides taskDispatcher, remoteCallbacks, notifySettings and
     * appContext to these methods.
     */
    final BackupLogicService service;

    BackupRemoteServiceStub(BackupLogicService service) {
        this.service = service;
    }

    @Override
    public final void registerCallback(IRemoteServiceCallback callback) {
        // A null callback is ignored rather than registered, and the same holds in
        // unregisterCallback.
        if (callback != null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BackupLogicService", "call registerCallback.");
            }
            this.service.remoteCallbacks.register(callback);
        }
    }

    @Override
    public final void unregisterCallback(IRemoteServiceCallback callback) {
        if (callback != null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BackupLogicService", "unregisterCallback");
            }
            this.service.remoteCallbacks.unregister(callback);
        }
    }

    @Override
    public final boolean isAutoBackuping() {
        return BackupTaskManager.isAutoBackupRunning();
    }

    // While another backup runs, the module is only marked as not fully backed up and 0 is returned
    @Override
    public final int doAutoBackupSms(Messenger serviceMsger) {
        if (BackupTaskManager.isBackupRunning()) {
            // The flag is written with commit(), so it is stored before 0 is returned.
            this.service.appContext.getSharedPreferences("deviceNameSp", 0).edit().putBoolean("autosmslistkeynotAllSucess", true).commit();
            return 0;
        } else if (BackupTaskManager.isBackupRunning() || !this.service.notifySettings.getBoolean("autosmslistkey") || BackupTaskManager.hasTask("autosmslistkey")) {
            return -4;
        } else {
            BackupParams params = new BackupParams();
            // Only the single module "sms" is sent, and it goes under request code 55000014.
            params.put("BackupModuleArray", new String[]{"sms"});
            return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000014, params));
        }
    }

    @Override
    public final int doAutoBackupCallLog(Messenger serviceMsger) {
        if (BackupTaskManager.isBackupRunning()) {
            // Same pattern as the SMS case, using the key "autocallloglistkey" and request code
            // 55000015.
            this.service.appContext.getSharedPreferences("deviceNameSp", 0).edit().putBoolean("autocallloglistkeynotAllSucess", true).commit();
            return 0;
        } else if (BackupTaskManager.isBackupRunning() || !this.service.notifySettings.getBoolean("autocallloglistkey") || BackupTaskManager.hasTask("autocallloglistkey")) {
            return -4;
        } else {
            BackupParams params = new BackupParams();
            params.put("BackupModuleArray", new String[]{"calllog"});
            return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000015, params));
        }
    }

    @Override
    public final int doAutoBackupNotePad(Messenger serviceMsger) {
        if (BackupTaskManager.isBackupRunning()) {
            // Same pattern, using the key "notepad" and request code 55000016.
            this.service.appContext.getSharedPreferences("deviceNameSp", 0).edit().putBoolean("notepadnotAllSucess", true).commit();
            return 0;
        } else if (BackupTaskManager.isBackupRunning() || !this.service.notifySettings.getBoolean("notepad") || BackupTaskManager.hasTask("notepad")) {
            return -4;
        } else {
            BackupParams params = new BackupParams();
            params.put("BackupModuleArray", new String[]{"notepad"});
            return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000016, params));
        }
    }

    @Override
    public final int doAutoBackupRecording(Messenger serviceMsger) {
        if (BackupTaskManager.isBackupRunning()) {
            // Same pattern, using the key "autorecordingkey" and request code 55000018.
            this.service.appContext.getSharedPreferences("deviceNameSp", 0).edit().putBoolean("autorecordingkeynotAllSucess", true).commit();
            return 0;
        } else if (BackupTaskManager.isBackupRunning() || !this.service.notifySettings.getBoolean("autorecordingkey") || BackupTaskManager.hasTask("autorecordingkey")) {
            return -4;
        } else {
            BackupParams params = new BackupParams();
            params.put("BackupModuleArray", new String[]{"recording"});
            return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000018, params));
        }
    }

    @Override
    public final int queryLocalDbSize(Messenger serviceMsger) {
        // Dispatched with empty params; the dispatcher's return value is passed straight back.
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000013, new BackupParams()));
    }

    @Override
    public final int doRestoreNew(Messenger serviceMsger, String backupDeviceImei, long backupDate, String[] backupModule, int[] recoveryMode, long[] space, boolean isRestoreSetting) {
        // All three arrays must be non-null, and recoveryMode and space must be at least as long
        // as backupModule; any extra trailing entries are ignored. For example, two modules with a
        // one-element recoveryMode return -4.
        if (backupModule == null || recoveryMode == null || space == null
                || recoveryMode.length < backupModule.length || space.length < backupModule.length) {
            return -4;
        }
        // The formatted date and the raw backupDate are both passed to BackupFileInfo.
        String date = BackupUtils.formatDbankDateString(backupDate);
        BackupFileInfo backupFileInfo = new BackupFileInfo(date, null, backupDate, 0L);
        ArrayList<ModuleInfo> moduleInfos = new ArrayList<>();
        // Builds one ModuleInfo per module, pairing backupModule[i] with recoveryMode[i] and
        // space[i] by index.
        for (int i = 0; i < backupModule.length; i++) {
            ModuleInfo module = new ModuleInfo(backupModule[i], recoveryMode[i]);
            module.setSpace(space[i]);
            moduleInfos.add(module);
        }
        backupFileInfo.setModules(moduleInfos);
        // The module names travel twice: once inside restoreFile and once as the plain
        // "BackupModule" array.
        BackupParams params = new BackupParams();
        params.put("BackupDeviceIMEI", backupDeviceImei);
        params.put("restoreFile", backupFileInfo);
        params.putFlag("isRestoreSetting", isRestoreSetting);
        params.put("BackupDATE", Long.valueOf(backupDate));
        params.put("BackupModule", backupModule);
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000002, params));
    }

    @Override
    public final String getLocationSystemData() {
        return BackupLogicUtils.getSystemDataLocation();
    }

    @Override
    public final String getLocationMedia() {
        // Falls back to the default media location whenever getMediaLocation returns null.
        return BackupLogicUtils.getMediaLocation() != null ? BackupLogicUtils.getMediaLocation() : BackupLogicUtils.getDefaultMediaLocation();
    }

    /**
     * The module-name getters return fixed keys, such as "sms" and "calllog", which match the
     * strings the auto-backup methods put into "BackupModuleArray".
     */
    @Override
    public final String getAlarmModule() {
        return "alarm";
    }

    @Override
    public final String getSmsModule() {
        return "sms";
    }

    @Override
    public final String getCallLogsModule() {
        return "calllog";
    }

    @Override
    public final String getEmailModule() {
        return "email";
    }

    @Override
    public final String getHomeModule() {
        return "home";
    }

    @Override
    public final String getPhotoModule() {
        return "photo";
    }

    @Override
    public final String getVideoModule() {
        return "video";
    }

    @Override
    public final String getRecordingModule() {
        return "recording";
    }

    @Override
    public final String getScreenshotModule() {
        return "screenshot";
    }

    @Override
    public final boolean getRestoreOldApkFilesSize() {
        // These four methods return fixed values and ignore their arguments.
        return true;
    }

    @Override
    public final boolean getRestoreApksInfo(String backupRoot, String backupDate, String[] backupModuleArray) {
        return true;
    }

    @Override
    public final boolean getBackupItemNumber(boolean istatus) {
        return true;
    }

    @Override
    public final boolean getBackupModuleNumber(String module, boolean istatus) {
        return false;
    }

    @Override
    public final String getNotepadModule() {
        return "notepad";
    }

    @Override
    public final String getWeatherModule() {
        return "weather";
    }

    @Override
    public final String getRestoreModeKey() {
        // This matches the key BackupOperation.queryHashes reads from restoreModeMap. The add mode
        // 0 is the only mode in which queryHashes collects hashes; the overwrite mode is 1.
        return "restore_mode";
    }

    @Override
    public final int getRestoreAddMode() {
        return 0;
    }

    @Override
    public final int getRestoreOverwriteMode() {
        return 1;
    }

    // Returns false when a running task for the module was interrupted, true when none was found
    @Override
    public final boolean abortDoing(String moduleId) {
        // The module id is mapped to a request code through BackupConstant.autoBackupRequestCodes.
        // An unknown id returns true without touching any task, and only the first running task
        // with a matching code is interrupted.
        Integer code = BackupConstant.autoBackupRequestCodes.get(moduleId);
        if (code == null) {
            return true;
        }
        int requestCode = code.intValue();
        for (IMainCBTask cbtask : BackupTaskManager.getRunningTasks()) {
            if (requestCode == cbtask.getRequestCode()) {
                cbtask.doTaskInterrupt(true);
                return false;
            }
        }
        return true;
    }

    @Override
    public final void abortAllTaskDoing() {
        // Interrupts every running task with doTaskInterrupt(true), whatever its module.
        for (IMainCBTask cbtask : BackupTaskManager.getRunningTasks()) {
            cbtask.doTaskInterrupt(true);
        }
    }

    @Override
    public final void iniSDcardLocation() {
    }

    @Override
    public final boolean updateDevice(Messenger serviceMsger, String newName) {
        BackupParams params = new BackupParams();
        params.put("renamedivice", newName);
        // Returns true whatever the dispatcher returns.
        this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000009, params));
        return true;
    }

    @Override
    public final int queryBackupInfo(Messenger serviceMsger, String backupDeviceImei, long backupDate) {
        BackupParams params = new BackupParams();
        // The device id and date are set through BackupParams setters rather than through put
        // keys.
        params.setBackupDeviceImei(backupDeviceImei);
        params.setBackupDate(backupDate);
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000006, params));
    }

    @Override
    public final void register(Messenger serviceMsger, int rid) {
        // The dispatcher ties the Messenger to rid, and unregister removes the entry by Messenger
        // alone.
        this.service.taskDispatcher.register(serviceMsger, rid);
    }

    @Override
    public final void unregister(Messenger serviceMsger) {
        this.service.taskDispatcher.unregister(serviceMsger);
    }

    @Override
    public final int queryDeviceList(Messenger serviceMsger, boolean querySizeNeeded) {
        BackupParams params = new BackupParams();
        // "FilterNoBackups" is always true; only the size flag comes from the caller.
        params.putFlag("FilterNoBackups", true);
        params.putFlag("FilterSizeNeed", querySizeNeeded);
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000004, params));
    }

    @Override
    public final int queryLocalModuleList(Messenger serviceMsger, int isQuerySysData) {
        BackupParams params = new BackupParams();
        params.put("isQuerySysData", Integer.valueOf(isQuerySysData));
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000007, params));
    }

    @Override
    public final int deleteModules(Messenger serviceMsger, String backupDeviceImei, String[] deleteModules) {
        BackupParams params = new BackupParams();
        params.setBackupDeviceImei(backupDeviceImei);
        // Reuses the "BackupModuleArray" key that the auto-backup methods use, here with request
        // code 55000003.
        params.put("BackupModuleArray", deleteModules);
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000003, params));
    }

    @Override
    public final int queryBackupSmsCall(Messenger serviceMsger, long backupdate) {
        BackupParams params = new BackupParams();
        params.setBackupDate(backupdate);
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000012, params));
    }

    @Override
    public final int getUserPhtoTask(Messenger serviceMsger, boolean getphotoReget, String photoUrl) {
        BackupParams params = new BackupParams();
        params.put("photoUrl", photoUrl);
        // Stores the flag with put as a Boolean object; this is the same value putFlag would
        // store.
        params.put("photoReget", Boolean.valueOf(getphotoReget));
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000019, params));
    }

    @Override
    public final int getUserPhotoUrlTask(Messenger serviceMsger) {
        return this.service.taskDispatcher.dispatch(serviceMsger, new CodeWithParams(55000020, new BackupParams()));
    }
}
