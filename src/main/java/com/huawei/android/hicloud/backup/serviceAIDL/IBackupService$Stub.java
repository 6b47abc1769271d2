/*
 * Receives IBackupService calls that arrive over Binder and turns each one back into a plain
 * method call on the subclass. A caller writes the interface descriptor and then the arguments in
 * a fixed order. onTransact checks the descriptor, reads the arguments in that same order, calls
 * the abstract method, and writes an exception-free header followed by any return value. Messenger
 * and SyncType arguments travel as an int presence flag followed by the object, and booleans
 * travel as ints. asInterface is the client-side entry: it hands back the local object when caller
 * and service share a process, and an IBackupServiceProxy otherwise.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBackupService$Stub extends Binder implements IBackupService {
    /**
     * Sent first by every caller and checked by enforceInterface in each method case. It is also
     * the key under which attachInterface registers this object, so asInterface and onTransact
     * must use the identical string.
     */
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.serviceAIDL.IBackupService";
    /**
     * Transaction codes, one per method. The caller sends the code with the call and onTransact
     * switches on it, so a value here must equal the one the caller uses, or the call lands on
     * another method or on Binder.onTransact. The codes are listed alphabetically, not in numeric
     * order; the numbers run from 1 to 22 with no gaps.
     */
    static final int TRANSACTION_clearCache = 13;
    static final int TRANSACTION_doAutoBackupCallLog = 7;
    static final int TRANSACTION_doAutoBackupNotePad = 8;
    static final int TRANSACTION_doAutoBackupPhoneManager = 10;
    static final int TRANSACTION_doAutoBackupRecording = 9;
    static final int TRANSACTION_doAutoBackupSms = 6;
    static final int TRANSACTION_doAutoSyncCalendar = 22;
    static final int TRANSACTION_doAutoSyncContact = 20;
    static final int TRANSACTION_doAutoSyncWlan = 21;
    static final int TRANSACTION_doRestoreCallLog = 16;
    static final int TRANSACTION_doRestoreNotePad = 17;
    static final int TRANSACTION_doRestorePhoneManager = 19;
    static final int TRANSACTION_doRestoreRecording = 18;
    static final int TRANSACTION_doRestoreSms = 15;
    static final int TRANSACTION_getUserPhotoUrlTask = 12;
    static final int TRANSACTION_getUserPhtoTask = 11;
    static final int TRANSACTION_register = 3;
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_rmBackupInfo = 14;
    static final int TRANSACTION_unregister = 4;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_updateDevice = 5;

    /**
     * attachInterface records this object with DESCRIPTOR, so queryLocalInterface on this binder
     * in the same process returns it. That is what lets asInterface skip the proxy.
     */
    public IBackupService$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Turns a binder received from the system into an IBackupService. Null gives null. A binder
     * whose local interface is already an IBackupService is returned as is, so calls stay direct.
     * Any other binder is wrapped in an IBackupServiceProxy that forwards calls through
     * transactions.
     */
    public static IBackupService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof test also keeps a local object registered under the same descriptor, but
        // of another type, from being cast.
        if (iin == null || !(iin instanceof IBackupService)) {
            return new IBackupServiceProxy(obj);
        }
        return (IBackupService) iin;
    }

    /**
     * The service side is its own binder, so this object is what gets handed to clients.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Dispatches one incoming transaction by code. Each method case follows the same steps:
     * enforceInterface, read the arguments in the order the caller wrote them, call the method,
     * then writeNoException and any result. Handled codes return true; codes not listed go to
     * Binder.onTransact.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Set to true by every handled case; only the default branch returns without it.
        boolean _result;
        switch (code) {
            case TRANSACTION_registerCallback /*1*/:
                // Throws SecurityException if the parcel does not start with DESCRIPTOR, so a call
                // meant for another interface does not reach registerCallback.
                data.enforceInterface(DESCRIPTOR);
                // The callback arrives as a raw binder and is converted with the callback stub's
                // asInterface. A null binder becomes a null callback, a same-process callback is
                // used directly, and a remote one is wrapped in a proxy.
                registerCallback(IBackupServiceCallback$Stub.asInterface(data.readStrongBinder()));
                // Written even for void methods: the reply must start with this header before any
                // result.
                reply.writeNoException();
                _result = true;
                break;
            case TRANSACTION_unregisterCallback /*2*/:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback(IBackupServiceCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                _result = true;
                break;
            case TRANSACTION_register /*3*/:
                Messenger registerMessenger;
                data.enforceInterface(DESCRIPTOR);
                // Presence flag: nonzero means a Messenger follows and is read with its CREATOR.
                // Zero means the caller passed null and nothing follows, so the next read is
                // already the following argument.
                if (data.readInt() != 0) {
                    registerMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    registerMessenger = null;
                }
                // Java evaluates arguments left to right, so callerId is read after the Messenger,
                // matching the order the caller wrote them. Moving the readInt above the flag
                // check would shift every value.
                register(registerMessenger, data.readInt());
                reply.writeNoException();
                _result = true;
                break;
            case TRANSACTION_unregister /*4*/:
                Messenger unregisterMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    unregisterMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    unregisterMessenger = null;
                }
                // unregister returns nothing, so the reply holds only the no-exception header.
                unregister(unregisterMessenger);
                reply.writeNoException();
                _result = true;
                break;
            case TRANSACTION_updateDevice /*5*/:
                Messenger updateDeviceMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    updateDeviceMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    updateDeviceMessenger = null;
                }
                // The boolean result is written as an int after the header: true becomes 1 and
                // false becomes 0.
                boolean deviceUpdated = updateDevice(updateDeviceMessenger, data.readString());
                reply.writeNoException();
                reply.writeInt(deviceUpdated ? 1 : 0);
                _result = true;
                break;
            case TRANSACTION_doAutoBackupSms /*6*/:
                Messenger backupSmsMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    backupSmsMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    backupSmsMessenger = null;
                }
                // Int results are written unchanged after the header; their meaning is set by the
                // implementing subclass, not here.
                int backupSmsResult = doAutoBackupSms(backupSmsMessenger);
                reply.writeNoException();
                reply.writeInt(backupSmsResult);
                _result = true;
                break;
            case TRANSACTION_doAutoBackupCallLog /*7*/:
                Messenger backupCallLogMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    backupCallLogMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    backupCallLogMessenger = null;
                }
                int backupCallLogResult = doAutoBackupCallLog(backupCallLogMessenger);
                reply.writeNoException();
                reply.writeInt(backupCallLogResult);
                _result = true;
                break;
            case TRANSACTION_doAutoBackupNotePad /*8*/:
                Messenger backupNotePadMessenger;
                boolean isCloud;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    backupNotePadMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    backupNotePadMessenger = null;
                }
                // The second argument is a boolean sent as an int: any nonzero value is true, zero
                // is false. Example: data ints 1, a Messenger, then 0 give a non-null Messenger
                // and isCloud false.
                if (data.readInt() != 0) {
                    isCloud = true;
                } else {
                    isCloud = false;
                }
                int backupNotePadResult = doAutoBackupNotePad(backupNotePadMessenger, isCloud);
                reply.writeNoException();
                reply.writeInt(backupNotePadResult);
                _result = true;
                break;
            case TRANSACTION_doAutoBackupRecording /*9*/:
                Messenger backupRecordingMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    backupRecordingMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    backupRecordingMessenger = null;
                }
                int backupRecordingResult = doAutoBackupRecording(backupRecordingMessenger);
                reply.writeNoException();
                reply.writeInt(backupRecordingResult);
                _result = true;
                break;
            case TRANSACTION_doAutoBackupPhoneManager /*10*/:
                Messenger backupPhoneManagerMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    backupPhoneManagerMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    backupPhoneManagerMessenger = null;
                }
                int backupPhoneManagerResult = doAutoBackupPhoneManager(backupPhoneManagerMessenger);
                reply.writeNoException();
                reply.writeInt(backupPhoneManagerResult);
                _result = true;
                break;
            case TRANSACTION_getUserPhtoTask /*11*/:
                Messenger userPhotoMessenger;
                boolean hasThumbnail;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    userPhotoMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    userPhotoMessenger = null;
                }
                if (data.readInt() != 0) {
                    hasThumbnail = true;
                } else {
                    hasThumbnail = false;
                }
                // Reads in the order Messenger flag, Messenger, thumbnail flag int, then the
                // string. The string comes last because it is the last argument and arguments are
                // evaluated left to right.
                int userPhotoResult = getUserPhtoTask(userPhotoMessenger, hasThumbnail, data.readString());
                reply.writeNoException();
                reply.writeInt(userPhotoResult);
                _result = true;
                break;
            case TRANSACTION_getUserPhotoUrlTask /*12*/:
                Messenger photoUrlMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    photoUrlMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    photoUrlMessenger = null;
                }
                int photoUrlResult = getUserPhotoUrlTask(photoUrlMessenger);
                reply.writeNoException();
                reply.writeInt(photoUrlResult);
                _result = true;
                break;
            case TRANSACTION_clearCache /*13*/:
                Messenger clearCacheMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    clearCacheMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    clearCacheMessenger = null;
                }
                // The backupFileName string is read before the type int, again by left-to-right
                // argument evaluation. A caller that wrote the int first would have both values
                // misread.
                int clearCacheResult = clearCache(clearCacheMessenger, data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(clearCacheResult);
                _result = true;
                break;
            case TRANSACTION_rmBackupInfo /*14*/:
                Messenger rmBackupInfoMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    rmBackupInfoMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    rmBackupInfoMessenger = null;
                }
                // Two strings in a row: the first becomes deviceId and the second backupFileName,
                // so swapping them on the writing side swaps the arguments.
                int rmBackupInfoResult = rmBackupInfo(rmBackupInfoMessenger, data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(rmBackupInfoResult);
                _result = true;
                break;
            case TRANSACTION_doRestoreSms /*15*/:
                Messenger restoreSmsMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    restoreSmsMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    restoreSmsMessenger = null;
                }
                int restoreSmsResult = doRestoreSms(restoreSmsMessenger);
                reply.writeNoException();
                reply.writeInt(restoreSmsResult);
                _result = true;
                break;
            case TRANSACTION_doRestoreCallLog /*16*/:
                Messenger restoreCallLogMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    restoreCallLogMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    restoreCallLogMessenger = null;
                }
                int restoreCallLogResult = doRestoreCallLog(restoreCallLogMessenger);
                reply.writeNoException();
                reply.writeInt(restoreCallLogResult);
                _result = true;
                break;
            case TRANSACTION_doRestoreNotePad /*17*/:
                Messenger restoreNotePadMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    restoreNotePadMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    restoreNotePadMessenger = null;
                }
                int restoreNotePadResult = doRestoreNotePad(restoreNotePadMessenger);
                reply.writeNoException();
                reply.writeInt(restoreNotePadResult);
                _result = true;
                break;
            case TRANSACTION_doRestoreRecording /*18*/:
                Messenger restoreRecordingMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    restoreRecordingMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    restoreRecordingMessenger = null;
                }
                int restoreRecordingResult = doRestoreRecording(restoreRecordingMessenger);
                reply.writeNoException();
                reply.writeInt(restoreRecordingResult);
                _result = true;
                break;
            case TRANSACTION_doRestorePhoneManager /*19*/:
                Messenger restorePhoneManagerMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    restorePhoneManagerMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    restorePhoneManagerMessenger = null;
                }
                int restorePhoneManagerResult = doRestorePhoneManager(restorePhoneManagerMessenger);
                reply.writeNoException();
                reply.writeInt(restorePhoneManagerResult);
                _result = true;
                break;
            case TRANSACTION_doAutoSyncContact /*20*/:
                Messenger syncContactMessenger;
                SyncType syncType;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    syncContactMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    syncContactMessenger = null;
                }
                // SyncType uses the same presence-flag scheme as Messenger and is read through
                // SyncType.CREATOR; a zero flag yields a null syncType.
                if (data.readInt() != 0) {
                    syncType = (SyncType) SyncType.CREATOR.createFromParcel(data);
                } else {
                    syncType = null;
                }
                int syncContactResult = doAutoSyncContact(syncContactMessenger, syncType);
                reply.writeNoException();
                reply.writeInt(syncContactResult);
                _result = true;
                break;
            case TRANSACTION_doAutoSyncWlan /*21*/:
                Messenger syncWlanMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    syncWlanMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    syncWlanMessenger = null;
                }
                // direction is a plain int read after the Messenger; doAutoSyncCalendar below uses
                // the same layout.
                int syncWlanResult = doAutoSyncWlan(syncWlanMessenger, data.readInt());
                reply.writeNoException();
                reply.writeInt(syncWlanResult);
                _result = true;
                break;
            case TRANSACTION_doAutoSyncCalendar /*22*/:
                Messenger syncCalendarMessenger;
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    syncCalendarMessenger = (Messenger) Messenger.CREATOR.createFromParcel(data);
                } else {
                    syncCalendarMessenger = null;
                }
                int syncCalendarResult = doAutoSyncCalendar(syncCalendarMessenger, data.readInt());
                reply.writeNoException();
                reply.writeInt(syncCalendarResult);
                _result = true;
                break;
            // Answers a descriptor query by writing only the descriptor string, with no interface
            // check and no exception header.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                _result = true;
                break;
            default:
                // Unknown codes are left to Binder.onTransact, whose result is returned as is
                // instead of true.
                return super.onTransact(code, data, reply, flags);
        }
        return _result;
    }
}
