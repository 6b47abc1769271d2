package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Binder contract shared by both processes. Every call can fail with RemoteException when the
 * transaction cannot be delivered. A Messenger argument arrives as null when the caller sent none.
 */
public interface IRemoteService extends IInterface {
    void abortAllTaskDoing() throws RemoteException;

    boolean abortDoing(String str) throws RemoteException;

    int deleteModules(Messenger messenger, String str, String[] strArr) throws RemoteException;

    int doAutoBackupCallLog(Messenger messenger) throws RemoteException;

    int doAutoBackupNotePad(Messenger messenger) throws RemoteException;

    int doAutoBackupRecording(Messenger messenger) throws RemoteException;

    int doAutoBackupSms(Messenger messenger) throws RemoteException;

    /**
     * Each array travels separately and is rebuilt by createStringArray, createIntArray or
     * createLongArray, so any of them may be null on the receiving side.
     */
    int doRestoreNew(Messenger messenger, String str, long j, String[] strArr, int[] iArr, long[] jArr, boolean z) throws RemoteException;

    String getAlarmModule() throws RemoteException;

    boolean getBackupItemNumber(boolean z) throws RemoteException;

    boolean getBackupModuleNumber(String str, boolean z) throws RemoteException;

    String getCallLogsModule() throws RemoteException;

    String getEmailModule() throws RemoteException;

    String getHomeModule() throws RemoteException;

    String getLocationMedia() throws RemoteException;

    String getLocationSystemData() throws RemoteException;

    String getNotepadModule() throws RemoteException;

    String getPhotoModule() throws RemoteException;

    String getRecordingModule() throws RemoteException;

    int getRestoreAddMode() throws RemoteException;

    boolean getRestoreApksInfo(String str, String str2, String[] strArr) throws RemoteException;

    String getRestoreModeKey() throws RemoteException;

    boolean getRestoreOldApkFilesSize() throws RemoteException;

    int getRestoreOverwriteMode() throws RemoteException;

    String getScreenshotModule() throws RemoteException;

    String getSmsModule() throws RemoteException;

    int getUserPhotoUrlTask(Messenger messenger) throws RemoteException;

    int getUserPhtoTask(Messenger messenger, boolean z, String str) throws RemoteException;

    String getVideoModule() throws RemoteException;

    String getWeatherModule() throws RemoteException;

    void iniSDcardLocation() throws RemoteException;

    boolean isAutoBackuping() throws RemoteException;

    int queryBackupInfo(Messenger messenger, String str, long j) throws RemoteException;

    int queryBackupSmsCall(Messenger messenger, long j) throws RemoteException;

    int queryDeviceList(Messenger messenger, boolean z) throws RemoteException;

    int queryLocalDbSize(Messenger messenger) throws RemoteException;

    int queryLocalModuleList(Messenger messenger, int i) throws RemoteException;

    void register(Messenger messenger, int i) throws RemoteException;

    /**
     * Receives null when the caller passed a null binder, because the stub's asInterface maps null
     * to null.
     */
    void registerCallback(IRemoteServiceCallback iRemoteServiceCallback) throws RemoteException;

    void unregister(Messenger messenger) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback iRemoteServiceCallback) throws RemoteException;

    boolean updateDevice(Messenger messenger, String str) throws RemoteException;
}
