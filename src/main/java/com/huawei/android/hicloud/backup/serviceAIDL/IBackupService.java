/*
 * Declares the method set that IBackupService$Stub exposes over Binder and that a client reaches
 * through asInterface. Most calls take a Messenger first and return an int, which the stub passes
 * back to the caller unchanged. Every method may throw RemoteException when the call crosses
 * processes.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

public interface IBackupService extends IInterface {
    /**
     * callerId crosses as a plain int after the Messenger's presence flag, and the caller gets no
     * value back.
     */
    void register(Messenger messenger, int callerId) throws RemoteException;

    int doAutoBackupCallLog(Messenger messenger) throws RemoteException;

    int doAutoBackupNotePad(Messenger messenger, boolean isCloud) throws RemoteException;

    int doAutoBackupPhoneManager(Messenger messenger) throws RemoteException;

    int doAutoBackupRecording(Messenger messenger) throws RemoteException;

    int doAutoBackupSms(Messenger messenger) throws RemoteException;

    int doAutoSyncCalendar(Messenger messenger, int direction) throws RemoteException;

    int doAutoSyncContact(Messenger messenger, SyncType syncType) throws RemoteException;

    int doAutoSyncWlan(Messenger messenger, int direction) throws RemoteException;

    int doRestoreCallLog(Messenger messenger) throws RemoteException;

    int doRestoreNotePad(Messenger messenger) throws RemoteException;

    int doRestorePhoneManager(Messenger messenger) throws RemoteException;

    int doRestoreRecording(Messenger messenger) throws RemoteException;

    int doRestoreSms(Messenger messenger) throws RemoteException;

    int getUserPhotoUrlTask(Messenger messenger) throws RemoteException;

    int getUserPhtoTask(Messenger messenger, boolean hasThumbnail, String sha1) throws RemoteException;

    void registerCallback(IBackupServiceCallback callback) throws RemoteException;

    int rmBackupInfo(Messenger messenger, String deviceId, String backupFileName) throws RemoteException;

    void unregister(Messenger messenger) throws RemoteException;

    void unregisterCallback(IBackupServiceCallback callback) throws RemoteException;

    int clearCache(Messenger messenger, String backupFileName, int type) throws RemoteException;

    /**
     * The only method returning boolean; the stub sends it as int 1 or 0.
     */
    boolean updateDevice(Messenger messenger, String deviceId) throws RemoteException;
}
