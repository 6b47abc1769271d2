/*
 * Every method becomes one blocking transact through call. call writes the interface token, lets a
 * lambda write the arguments, rethrows any exception the remote side wrote into the reply, and
 * reads an int result if the method has one. The stub reads arguments by position only, so each
 * method's code and write order must match IBackupService$Stub.onTransact.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Sending side of IBackupService for a binder in another process. Writes each call in the order
 * IBackupService$Stub.onTransact reads it.
 */
final class IBackupServiceProxy implements IBackupService {
    /**
     * The remote stub checks this token before unpacking, so any other string makes every call
     * fail on that side.
     */
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.serviceAIDL.IBackupService";
    private final IBinder remote;

    IBackupServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Writes one call's arguments after the token; each method supplies this as a lambda.
     */
    private interface Writer {
        void write(Parcel data);
    }

    /**
     * Writes 1 and then the object, or 0 alone for null. This is the marker the stub reads before
     * creating the object.
     */
    private static void writeParcelable(Parcel data, Parcelable p) {
        if (p != null) {
            data.writeInt(1);
            p.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Flag 0 makes transact wait for the reply. readException rethrows a remote exception here
     * before any result is read, and hasResult false returns 0 for void methods. Example:
     * updateDevice reads an int and treats any non-zero value as true.
     */
    private int call(int code, Writer writer, boolean hasResult) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writer.write(data);
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return hasResult ? reply.readInt() : 0;
        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Shorthand for methods whose only argument is the Messenger and that return an int.
     */
    private int callMessenger(int code, final Messenger messenger) throws RemoteException {
        return call(code, d -> writeParcelable(d, messenger), true);
    }

    @Override
    public void registerCallback(final IBackupServiceCallback callback) throws RemoteException {
        // Sends the callback's binder itself, so the remote side gets an object it can call back
        // through. A null callback sends a null binder.
        call(IBackupService$Stub.TRANSACTION_registerCallback, d -> d.writeStrongBinder(callback != null ? callback.asBinder() : null), false);
    }

    @Override
    public void unregisterCallback(final IBackupServiceCallback callback) throws RemoteException {
        call(IBackupService$Stub.TRANSACTION_unregisterCallback, d -> d.writeStrongBinder(callback != null ? callback.asBinder() : null), false);
    }

    @Override
    public void register(final Messenger messenger, final int callerId) throws RemoteException {
        call(IBackupService$Stub.TRANSACTION_register, d -> { writeParcelable(d, messenger); d.writeInt(callerId); }, false);
    }

    @Override
    public void unregister(final Messenger messenger) throws RemoteException {
        call(IBackupService$Stub.TRANSACTION_unregister, d -> writeParcelable(d, messenger), false);
    }

    @Override
    public boolean updateDevice(final Messenger messenger, final String deviceId) throws RemoteException {
        // The remote side answers with an int, and any non-zero value becomes true.
        return call(IBackupService$Stub.TRANSACTION_updateDevice, d -> { writeParcelable(d, messenger); d.writeString(deviceId); }, true) != 0;
    }

    @Override
    public int doAutoBackupSms(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doAutoBackupSms, messenger);
    }

    @Override
    public int doAutoBackupCallLog(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doAutoBackupCallLog, messenger);
    }

    @Override
    public int doAutoBackupNotePad(final Messenger messenger, final boolean isCloud) throws RemoteException {
        // The boolean goes as an int, 1 or 0, after the Messenger.
        return call(IBackupService$Stub.TRANSACTION_doAutoBackupNotePad, d -> { writeParcelable(d, messenger); d.writeInt(isCloud ? 1 : 0); }, true);
    }

    @Override
    public int doAutoBackupRecording(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doAutoBackupRecording, messenger);
    }

    @Override
    public int doAutoBackupPhoneManager(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doAutoBackupPhoneManager, messenger);
    }

    @Override
    public int getUserPhtoTask(final Messenger messenger, final boolean hasThumbnail, final String sha1) throws RemoteException {
        // Argument order is Messenger, thumbnail flag as 1/0, then the sha1 string.
        return call(IBackupService$Stub.TRANSACTION_getUserPhtoTask, d -> { writeParcelable(d, messenger); d.writeInt(hasThumbnail ? 1 : 0); d.writeString(sha1); }, true);
    }

    @Override
    public int getUserPhotoUrlTask(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_getUserPhotoUrlTask, messenger);
    }

    @Override
    public int clearCache(final Messenger messenger, final String backupFileName, final int type) throws RemoteException {
        // The backup file name comes before the type int.
        return call(IBackupService$Stub.TRANSACTION_clearCache, d -> { writeParcelable(d, messenger); d.writeString(backupFileName); d.writeInt(type); }, true);
    }

    @Override
    public int rmBackupInfo(final Messenger messenger, final String deviceId, final String backupFileName) throws RemoteException {
        // Argument order is Messenger, device id, then the backup file name.
        return call(IBackupService$Stub.TRANSACTION_rmBackupInfo, d -> { writeParcelable(d, messenger); d.writeString(deviceId); d.writeString(backupFileName); }, true);
    }

    @Override
    public int doRestoreSms(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doRestoreSms, messenger);
    }

    @Override
    public int doRestoreCallLog(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doRestoreCallLog, messenger);
    }

    @Override
    public int doRestoreNotePad(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doRestoreNotePad, messenger);
    }

    @Override
    public int doRestoreRecording(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doRestoreRecording, messenger);
    }

    @Override
    public int doRestorePhoneManager(Messenger messenger) throws RemoteException {
        return callMessenger(IBackupService$Stub.TRANSACTION_doRestorePhoneManager, messenger);
    }

    @Override
    public int doAutoSyncContact(final Messenger messenger, final SyncType syncType) throws RemoteException {
        // The SyncType goes after the Messenger with its own presence marker, and its
        // writeToParcel writes its name. A null SyncType sends only 0.
        return call(IBackupService$Stub.TRANSACTION_doAutoSyncContact, d -> { writeParcelable(d, messenger); writeParcelable(d, syncType); }, true);
    }

    @Override
    public int doAutoSyncWlan(final Messenger messenger, final int direction) throws RemoteException {
        // direction is passed through as given; this proxy does not check its range.
        return call(IBackupService$Stub.TRANSACTION_doAutoSyncWlan, d -> { writeParcelable(d, messenger); d.writeInt(direction); }, true);
    }

    @Override
    public int doAutoSyncCalendar(final Messenger messenger, final int direction) throws RemoteException {
        return call(IBackupService$Stub.TRANSACTION_doAutoSyncCalendar, d -> { writeParcelable(d, messenger); d.writeInt(direction); }, true);
    }
}
