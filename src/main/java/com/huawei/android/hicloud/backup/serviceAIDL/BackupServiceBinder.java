/*
 * Implements the backup service's remote binder interface by turning each incoming call into a
 * FrameTask, which pairs a numeric task code with a MapKeyValueStore of parameters, and handing it
 * to the owning service's dispatcher together with the caller's Messenger. The auto-backup methods
 * check TaskFrame first. If the module's task is pending, they record a "notAllSucess" flag in the
 * deviceNameSp preferences and return 0 without dispatching. If the module is disabled in settings
 * or already done, they return -4. The sync methods instead refuse with -4 while a task with the
 * same key is running, and restore and photo calls dispatch unconditionally.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Messenger;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.task.frame.FrameTask;
import com.huawei.android.hicloud.task.frame.TaskDispatcher;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.HiSyncLog;

final class BackupServiceBinder extends IBackupService$Stub {
    /**
     * Owning service; its dispatcher, settings manager, context, preferences field and callback
     * list are all reached through this reference.
     */
    final BackupLogicService service;

    BackupServiceBinder(BackupLogicService backupLogicService) {
        this.service = backupLogicService;
    }

    @Override
    public final void registerCallback(IBackupServiceCallback cb) {
        // A null callback is ignored, so nothing is registered and no log line is written.
        if (cb != null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BackupLogicService", "call registerCallback.");
            }
            this.service.mCallbacks.register(cb);
        }
    }

    @Override
    public final void unregisterCallback(IBackupServiceCallback cb) {
        // Unregistering a null callback is likewise a no-op.
        if (cb != null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BackupLogicService", "unregisterCallback");
            }
            this.service.mCallbacks.unregister(cb);
        }
    }

    @Override
    public final int doAutoBackupSms(Messenger messenger) {
        int ret = 0;
        // A pending task is not dispatched a second time; instead the per-module flag is written
        // and the method keeps its initial return value of 0.
        if (TaskFrame.isTaskPending("autosmslistkey")) {
            // The preferences handle is stored on the service's autoBackupSp field, so every
            // auto-backup method overwrites the same shared field before using it.
            this.service.autoBackupSp = this.service.appContext.getSharedPreferences("deviceNameSp", 0);
            // commit() writes synchronously, so the flag is on disk before this binder call
            // returns.
            this.service.autoBackupSp.edit().putBoolean("autosmslistkeynotAllSucess", true).commit();
        } else if (TaskFrame.isTaskPending("autosmslistkey") || !this.service.mSettingMgr.isEnabled("autosmslistkey") || TaskFrame.isTaskDone("autosmslistkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            // The task learns which module to back up from this one-element array under
            // BackupModuleArray.
            kvStore.put("BackupModuleArray", new String[]{"sms"});
            // Whatever the dispatcher returns is passed straight back to the remote caller as the
            // result.
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000014, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoBackupCallLog(Messenger messenger) {
        int ret = 0;
        // Follows the same pending, then disabled-or-done, then dispatch sequence as SMS backup,
        // using the call log key and module name.
        if (TaskFrame.isTaskPending("autocallloglistkey")) {
            this.service.autoBackupSp = this.service.appContext.getSharedPreferences("deviceNameSp", 0);
            this.service.autoBackupSp.edit().putBoolean("autocallloglistkeynotAllSucess", true).commit();
        } else if (!this.service.mSettingMgr.isEnabled("autocallloglistkey") || TaskFrame.isTaskDone("autocallloglistkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"calllog"});
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000015, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoBackupNotePad(Messenger messenger, boolean isNotepadMerge) {
        int ret = 0;
        if (TaskFrame.isTaskPending("notepad")) {
            this.service.autoBackupSp = this.service.appContext.getSharedPreferences("deviceNameSp", 0);
            this.service.autoBackupSp.edit().putBoolean("notepadnotAllSucess", true).commit();
        } else if (TaskFrame.isTaskPending("notepad") || !this.service.mSettingMgr.isEnabled("notepad") || TaskFrame.isTaskDone("notepad")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"notepad"});
            // When isNotepadMerge is false, the key is left out of the store rather than stored as
            // false.
            if (isNotepadMerge) {
                kvStore.put("isNotepadMerge", Boolean.valueOf(true));
            }
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000016, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoBackupRecording(Messenger messenger) {
        int ret = 0;
        // Follows the same three-way check as the other auto-backup methods, using the recording
        // key.
        if (TaskFrame.isTaskPending("autorecordingkey")) {
            this.service.autoBackupSp = this.service.appContext.getSharedPreferences("deviceNameSp", 0);
            this.service.autoBackupSp.edit().putBoolean("autorecordingkeynotAllSucess", true).commit();
        } else if (TaskFrame.isTaskPending("autorecordingkey") || !this.service.mSettingMgr.isEnabled("autorecordingkey") || TaskFrame.isTaskDone("autorecordingkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"recording"});
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000018, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoBackupPhoneManager(Messenger messenger) {
        int ret = 0;
        // Follows the same three-way check, using the phone manager key; a pending task sets its
        // own notAllSucess flag.
        if (TaskFrame.isTaskPending("autophonemanagerkey")) {
            this.service.autoBackupSp = this.service.appContext.getSharedPreferences("deviceNameSp", 0);
            this.service.autoBackupSp.edit().putBoolean("autophonemanagerkeynotAllSucess", true).commit();
        } else if (TaskFrame.isTaskPending("autophonemanagerkey") || !this.service.mSettingMgr.isEnabled("autophonemanagerkey") || TaskFrame.isTaskDone("autophonemanagerkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"phonemanager"});
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000021, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoSyncContact(Messenger messenger, SyncType syncType) {
        int ret;
        // Contact sync looks only at whether a task is running, not at pending, enabled or done
        // state, so repeated calls dispatch again once the previous run ends.
        if (TaskFrame.isTaskRunning("synccontactkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"synccontactkey"});
            // The SyncType object is stored as is, whereas the WLAN and calendar methods put an
            // Integer under the same syntype key.
            kvStore.put("syntype", syncType);
            // synauto is fixed to false for contact syncs started through this binder.
            kvStore.put("synauto", Boolean.valueOf(false));
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000004, kvStore));
        }
        return ret;
    }

    @Override
    public final boolean updateDevice(Messenger messenger, String deviceName) {
        MapKeyValueStore kvStore = new MapKeyValueStore();
        kvStore.put("renamedivice", deviceName);
        // The dispatch result is discarded, so the method reports true whatever the dispatcher
        // returns.
        this.service.mDispatcher.dispatch(messenger, new FrameTask(55000009, kvStore));
        return true;
    }

    @Override
    public final void register(Messenger messenger, int taskType) {
        // Registration goes to the static TaskDispatcher rather than to the service's mDispatcher
        // instance.
        TaskDispatcher.register(messenger, taskType);
    }

    @Override
    public final void unregister(Messenger messenger) {
        TaskDispatcher.unregister(messenger);
    }

    @Override
    public final int getUserPhtoTask(Messenger messenger, boolean newPhotoReget, String cloudUrl) {
        MapKeyValueStore kvStore = new MapKeyValueStore();
        kvStore.put("photoUrl", cloudUrl);
        kvStore.put("photoReget", Boolean.valueOf(newPhotoReget));
        // newPhotoReget is boxed and stored, so the key is present whether it is true or false.
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000019, kvStore));
    }

    @Override
    public final int getUserPhotoUrlTask(Messenger messenger) {
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000020, new MapKeyValueStore()));
    }

    @Override
    public final int clearCache(Messenger messenger, String userId, int type) {
        MapKeyValueStore kvStore = new MapKeyValueStore();
        // The userId argument is stored under the filePath key.
        kvStore.put("filePath", userId);
        kvStore.put("cacheTaskType", Integer.valueOf(type));
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000022, kvStore));
    }

    @Override
    public final int rmBackupInfo(Messenger messenger, String deviceId, String moduleName) {
        MapKeyValueStore kvStore = new MapKeyValueStore();
        kvStore.put("deviceId", deviceId);
        kvStore.put("moduleName", moduleName);
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000003, kvStore));
    }

    @Override
    public final int doRestoreCallLog(Messenger messenger) {
        // Restore methods send an empty parameter store and perform no pending, running or enabled
        // check before dispatching.
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000202, new MapKeyValueStore()));
    }

    @Override
    public final int doRestoreSms(Messenger messenger) {
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000201, new MapKeyValueStore()));
    }

    @Override
    public final int doRestoreNotePad(Messenger messenger) {
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000203, new MapKeyValueStore()));
    }

    @Override
    public final int doRestoreRecording(Messenger messenger) {
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000204, new MapKeyValueStore()));
    }

    @Override
    public final int doRestorePhoneManager(Messenger messenger) {
        return this.service.mDispatcher.dispatch(messenger, new FrameTask(55000205, new MapKeyValueStore()));
    }

    @Override
    public final int doAutoSyncWlan(Messenger messenger, int synType) {
        int ret;
        // -4 is returned if a WLAN sync is already running or the service's conditionPermit check
        // fails; both conditions are tested before anything is locked.
        if (TaskFrame.isTaskRunning("syncwlankey") || !this.service.conditionPermit()) {
            ret = -4;
        } else {
            // wlanTaskLock is called before the task is built, so it runs even when the dispatcher
            // then rejects the task.
            this.service.wlanTaskLock();
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"syncwlankey"});
            kvStore.put("syntype", Integer.valueOf(synType));
            kvStore.put("synauto", Boolean.valueOf(false));
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000005, kvStore));
        }
        return ret;
    }

    @Override
    public final int doAutoSyncCalendar(Messenger messenger, int mSynType) {
        int ret;
        // Calendar sync, unlike contact and WLAN sync, puts no synauto key into the store.
        if (TaskFrame.isTaskRunning("synccalendarkey")) {
            ret = -4;
        } else {
            MapKeyValueStore kvStore = new MapKeyValueStore();
            kvStore.put("BackupModuleArray", new String[]{"synccalendarkey"});
            kvStore.put("syntype", Integer.valueOf(mSynType));
            ret = this.service.mDispatcher.dispatch(messenger, new FrameTask(55000006, kvStore));
        }
        return ret;
    }
}
