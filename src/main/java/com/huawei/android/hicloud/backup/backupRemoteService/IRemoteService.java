/*
 * Declares the calls that IRemoteService$Stub dispatches. Each method matches one transaction code
 * there, its arguments are decoded from the parcel in parameter order, and its return value is
 * written back as a string, an int, or a boolean encoded as 1 or 0.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, the checked exception that binder calls declare. The
 * Stub writes results back only when the method returns normally.
 */
public interface IRemoteService extends IInterface {
    void abortAllTaskDoing() throws RemoteException;

    boolean abortDoing(String moduleId) throws RemoteException;

    /**
     * Messenger parameters, here and in the other methods, are null when the caller sent a zero
     * flag instead of a Messenger, so implementations must accept null.
     */
    int deleteModules(Messenger messenger, String backupDeviceImei, String[] deleteModules) throws RemoteException;

    int doAutoBackupCallLog(Messenger messenger) throws RemoteException;

    int doAutoBackupNotePad(Messenger messenger) throws RemoteException;

    int doAutoBackupRecording(Messenger messenger) throws RemoteException;

    int doAutoBackupSms(Messenger messenger) throws RemoteException;

    /**
     * The strings and the three arrays may each be null if the caller wrote them as null. The
     * arrays are decoded separately, so their lengths can differ.
     */
    int doRestoreNew(Messenger messenger, String backupDeviceImei, long backupDate, String[] backupModule, int[] recoveryMode, long[] space, boolean isRestoreSetting) throws RemoteException;

    String getAlarmModule() throws RemoteException;

    /**
     * istatus is true for any nonzero int the caller sent.
     */
    boolean getBackupItemNumber(boolean istatus) throws RemoteException;

    boolean getBackupModuleNumber(String module, boolean istatus) throws RemoteException;

    String getCallLogsModule() throws RemoteException;

    String getEmailModule() throws RemoteException;

    String getHomeModule() throws RemoteException;

    String getLocationMedia() throws RemoteException;

    String getLocationSystemData() throws RemoteException;

    String getNotepadModule() throws RemoteException;

    String getPhotoModule() throws RemoteException;

    String getRecordingModule() throws RemoteException;

    int getRestoreAddMode() throws RemoteException;

    boolean getRestoreApksInfo(String backupRoot, String backupDate, String[] backupModuleArray) throws RemoteException;

    String getRestoreModeKey() throws RemoteException;

    boolean getRestoreOldApkFilesSize() throws RemoteException;

    int getRestoreOverwriteMode() throws RemoteException;

    String getScreenshotModule() throws RemoteException;

    String getSmsModule() throws RemoteException;

    int getUserPhotoUrlTask(Messenger messenger) throws RemoteException;

    int getUserPhtoTask(Messenger messenger, boolean getphotoReget, String photoUrl) throws RemoteException;

    String getVideoModule() throws RemoteException;

    String getWeatherModule() throws RemoteException;

    void iniSDcardLocation() throws RemoteException;

    boolean isAutoBackuping() throws RemoteException;

    int queryBackupInfo(Messenger messenger, String backupDeviceImei, long backupDate) throws RemoteException;

    int queryBackupSmsCall(Messenger messenger, long backupdate) throws RemoteException;

    int queryDeviceList(Messenger messenger, boolean querySizeNeeded) throws RemoteException;

    int queryLocalDbSize(Messenger messenger) throws RemoteException;

    int queryLocalModuleList(Messenger messenger, int isQuerySysData) throws RemoteException;

    void register(Messenger messenger, int rid) throws RemoteException;

    /**
     * callback is null when the caller sent a null binder. Otherwise it is either a local object
     * or a proxy built by IRemoteServiceCallback$Stub.asInterface.
     */
    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregister(Messenger messenger) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    boolean updateDevice(Messenger messenger, String newName) throws RemoteException;
}
