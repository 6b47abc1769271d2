/*
 * Turns each IRemoteService method into one synchronous binder transaction. call writes the
 * interface token and then the arguments through a Writer lambda, transacts, rethrows any
 * exception the service wrote back and returns the reply, which callVoid, callString, callInt or
 * callBoolean reads and recycles. Nullable Messengers and callbacks carry a presence marker so
 * that null survives the trip. Each lambda must write its arguments in exactly the order the stub
 * reads them for that transaction code, or the service reads shifted values.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of IRemoteService for a binder in another process. Writes each call in the order
 * IRemoteService$Stub.onTransact reads it.
 */
final class RemoteServiceProxy implements IRemoteService {
    /**
     * Written first in every call; the stub on the other side checks it before reading any
     * argument, so a mismatch makes the call fail there.
     */
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService";
    private final IBinder remote;

    RemoteServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Writes one call's arguments after the token; callers pass null for calls that have no
     * arguments.
     */
    private interface Writer {
        void write(Parcel data);
    }

    /**
     * Returns the reply unrecycled, so each caller must read its result and then recycle it. The
     * data parcel is recycled in finally even when transact or readException throws.
     */
    private Parcel call(int code, Writer writer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (writer != null) {
                writer.write(data);
            }
            this.remote.transact(code, data, reply, 0);
            // Must run before any result is read: a reply that carries an exception has it
            // rethrown here instead of being read as data.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }

    /**
     * Writes 0 for a null messenger, or 1 followed by the Messenger's binder, so the reader knows
     * whether to rebuild one.
     */
    private static void writeMessenger(Parcel data, Messenger messenger) {
        if (messenger != null) {
            data.writeInt(1);
            messenger.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    private void callVoid(int code, Writer writer) throws RemoteException {
        // Nothing is read back, but the reply returned by call still has to be recycled.
        call(code, writer).recycle();
    }

    private String callString(int code) throws RemoteException {
        Parcel reply = call(code, null);
        try {
            // May return null if the service wrote a null string.
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private int callInt(int code, Writer writer) throws RemoteException {
        Parcel reply = call(code, writer);
        try {
            // The int is read before the finally block recycles the reply; reading after recycling
            // would be invalid.
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private boolean callBoolean(int code, Writer writer) throws RemoteException {
        // Booleans come back as an int, so 0 is false and every other value, such as -1 or 2, is
        // true.
        return callInt(code, writer) != 0;
    }

    @Override
    public void registerCallback(final IRemoteServiceCallback cb) throws RemoteException {
        // A null callback goes out as a null binder instead of failing here.
        callVoid(IRemoteService$Stub.TRANSACTION_registerCallback, d -> d.writeStrongBinder(cb != null ? cb.asBinder() : null));
    }

    @Override
    public void unregisterCallback(final IRemoteServiceCallback cb) throws RemoteException {
        // Sends the callback's binder, the same object that registerCallback sent for it.
        callVoid(IRemoteService$Stub.TRANSACTION_unregisterCallback, d -> d.writeStrongBinder(cb != null ? cb.asBinder() : null));
    }

    @Override
    public void register(final Messenger messenger, final int rid) throws RemoteException {
        // The messenger with its presence marker goes first, then rid, matching the stub's read
        // order.
        callVoid(IRemoteService$Stub.TRANSACTION_register, d -> { writeMessenger(d, messenger); d.writeInt(rid); });
    }

    @Override
    public void unregister(final Messenger messenger) throws RemoteException {
        callVoid(IRemoteService$Stub.TRANSACTION_unregister, d -> writeMessenger(d, messenger));
    }

    @Override
    public String getLocationSystemData() throws RemoteException {
        // Like the other module getters below, sends only the token and reads back a single
        // string.
        return callString(IRemoteService$Stub.TRANSACTION_getLocationSystemData);
    }

    @Override
    public String getLocationMedia() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getLocationMedia);
    }

    @Override
    public String getAlarmModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getAlarmModule);
    }

    @Override
    public String getSmsModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getSmsModule);
    }

    @Override
    public String getCallLogsModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getCallLogsModule);
    }

    @Override
    public String getEmailModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getEmailModule);
    }

    @Override
    public String getHomeModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getHomeModule);
    }

    @Override
    public String getNotepadModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getNotepadModule);
    }

    @Override
    public String getWeatherModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getWeatherModule);
    }

    @Override
    public String getRestoreModeKey() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getRestoreModeKey);
    }

    @Override
    public int getRestoreAddMode() throws RemoteException {
        // No arguments; the answer is the first int of the reply.
        return callInt(IRemoteService$Stub.TRANSACTION_getRestoreAddMode, null);
    }

    @Override
    public int getRestoreOverwriteMode() throws RemoteException {
        return callInt(IRemoteService$Stub.TRANSACTION_getRestoreOverwriteMode, null);
    }

    @Override
    public boolean getBackupItemNumber(final boolean istatus) throws RemoteException {
        // The flag is sent as the int 1 or 0.
        return callBoolean(IRemoteService$Stub.TRANSACTION_getBackupItemNumber, d -> d.writeInt(istatus ? 1 : 0));
    }

    @Override
    public boolean abortDoing(final String moduleId) throws RemoteException {
        // moduleId may be null, because writeString encodes null so that the service can tell it
        // apart.
        return callBoolean(IRemoteService$Stub.TRANSACTION_abortDoing, d -> d.writeString(moduleId));
    }

    @Override
    public boolean getRestoreApksInfo(final String backupRoot, final String backupDate, final String[] backupModuleArray) throws RemoteException {
        // writeStringArray writes the length before the elements, or -1 for a null array, so a
        // null module list still travels.
        return callBoolean(IRemoteService$Stub.TRANSACTION_getRestoreApksInfo, d -> { d.writeString(backupRoot); d.writeString(backupDate); d.writeStringArray(backupModuleArray); });
    }

    @Override
    public boolean getBackupModuleNumber(final String module, final boolean istatus) throws RemoteException {
        return callBoolean(IRemoteService$Stub.TRANSACTION_getBackupModuleNumber, d -> { d.writeString(module); d.writeInt(istatus ? 1 : 0); });
    }

    @Override
    public int doRestoreNew(final Messenger messenger, final String backupDeviceImei, final long backupDate, final String[] backupModule, final int[] recoveryMode, final long[] space, final boolean isRestoreSetting) throws RemoteException {
        // The three arrays are parallel, one entry per module, as ShowBackupingActivity builds
        // them. For example, modules {a, b} go with recoveryMode {1, 3} and space {100, 200}.
        return callInt(IRemoteService$Stub.TRANSACTION_doRestoreNew, d -> {
            writeMessenger(d, messenger);
            d.writeString(backupDeviceImei);
            d.writeLong(backupDate);
            d.writeStringArray(backupModule);
            d.writeIntArray(recoveryMode);
            d.writeLongArray(space);
            d.writeInt(isRestoreSetting ? 1 : 0);
        });
    }

    @Override
    public boolean getRestoreOldApkFilesSize() throws RemoteException {
        return callBoolean(IRemoteService$Stub.TRANSACTION_getRestoreOldApkFilesSize, null);
    }

    @Override
    public int deleteModules(final Messenger messenger, final String backupDeviceImei, final String[] deleteModules) throws RemoteException {
        // Sends the messenger, then the device id string, then the module names to delete, in that
        // order.
        return callInt(IRemoteService$Stub.TRANSACTION_deleteModules, d -> { writeMessenger(d, messenger); d.writeString(backupDeviceImei); d.writeStringArray(deleteModules); });
    }

    @Override
    public int queryDeviceList(final Messenger messenger, final boolean querySizeNeeded) throws RemoteException {
        // querySizeNeeded goes as 1 or 0 after the messenger.
        return callInt(IRemoteService$Stub.TRANSACTION_queryDeviceList, d -> { writeMessenger(d, messenger); d.writeInt(querySizeNeeded ? 1 : 0); });
    }

    @Override
    public int queryBackupInfo(final Messenger messenger, final String backupDeviceImei, final long backupDate) throws RemoteException {
        // backupDate goes as a full 64-bit long after the device id.
        return callInt(IRemoteService$Stub.TRANSACTION_queryBackupInfo, d -> { writeMessenger(d, messenger); d.writeString(backupDeviceImei); d.writeLong(backupDate); });
    }

    @Override
    public int queryBackupSmsCall(final Messenger messenger, final long backupdate) throws RemoteException {
        // Same shape as queryBackupInfo without the device id: the messenger, then the date.
        return callInt(IRemoteService$Stub.TRANSACTION_queryBackupSmsCall, d -> { writeMessenger(d, messenger); d.writeLong(backupdate); });
    }

    @Override
    public int queryLocalModuleList(final Messenger messenger, final int isQuerySysData) throws RemoteException {
        // isQuerySysData is already an int and is written as it is, not reduced to 1 or 0.
        return callInt(IRemoteService$Stub.TRANSACTION_queryLocalModuleList, d -> { writeMessenger(d, messenger); d.writeInt(isQuerySysData); });
    }

    @Override
    public int queryLocalDbSize(final Messenger messenger) throws RemoteException {
        // Only the messenger is sent; the int result comes back in the reply.
        return callInt(IRemoteService$Stub.TRANSACTION_queryLocalDbSize, d -> writeMessenger(d, messenger));
    }

    @Override
    public String getPhotoModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getPhotoModule);
    }

    @Override
    public String getVideoModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getVideoModule);
    }

    @Override
    public String getRecordingModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getRecordingModule);
    }

    @Override
    public String getScreenshotModule() throws RemoteException {
        return callString(IRemoteService$Stub.TRANSACTION_getScreenshotModule);
    }

    @Override
    public boolean updateDevice(final Messenger messenger, final String newName) throws RemoteException {
        // Returns a boolean decoded from the reply int, unlike the other messenger calls, which
        // return the int itself.
        return callBoolean(IRemoteService$Stub.TRANSACTION_updateDevice, d -> { writeMessenger(d, messenger); d.writeString(newName); });
    }

    @Override
    public void iniSDcardLocation() throws RemoteException {
        // No arguments and nothing read back, yet still a two-way call that waits for the service
        // and rethrows its exceptions.
        callVoid(IRemoteService$Stub.TRANSACTION_iniSDcardLocation, null);
    }

    @Override
    public int doAutoBackupSms(final Messenger messenger) throws RemoteException {
        // The four auto-backup calls differ only in their transaction code; each sends just the
        // messenger.
        return callInt(IRemoteService$Stub.TRANSACTION_doAutoBackupSms, d -> writeMessenger(d, messenger));
    }

    @Override
    public int doAutoBackupCallLog(final Messenger messenger) throws RemoteException {
        return callInt(IRemoteService$Stub.TRANSACTION_doAutoBackupCallLog, d -> writeMessenger(d, messenger));
    }

    @Override
    public int doAutoBackupNotePad(final Messenger messenger) throws RemoteException {
        return callInt(IRemoteService$Stub.TRANSACTION_doAutoBackupNotePad, d -> writeMessenger(d, messenger));
    }

    @Override
    public int doAutoBackupRecording(final Messenger messenger) throws RemoteException {
        return callInt(IRemoteService$Stub.TRANSACTION_doAutoBackupRecording, d -> writeMessenger(d, messenger));
    }

    @Override
    public void abortAllTaskDoing() throws RemoteException {
        // Blocks until the service replies, even though nothing is returned.
        callVoid(IRemoteService$Stub.TRANSACTION_abortAllTaskDoing, null);
    }

    @Override
    public boolean isAutoBackuping() throws RemoteException {
        return callBoolean(IRemoteService$Stub.TRANSACTION_isAutoBackuping, null);
    }

    @Override
    public int getUserPhtoTask(final Messenger messenger, final boolean getphotoReget, final String photoUrl) throws RemoteException {
        // Order: the messenger, the reget flag as 1 or 0, then the URL string.
        return callInt(IRemoteService$Stub.TRANSACTION_getUserPhtoTask, d -> { writeMessenger(d, messenger); d.writeInt(getphotoReget ? 1 : 0); d.writeString(photoUrl); });
    }

    @Override
    public int getUserPhotoUrlTask(final Messenger messenger) throws RemoteException {
        return callInt(IRemoteService$Stub.TRANSACTION_getUserPhotoUrlTask, d -> writeMessenger(d, messenger));
    }
}
