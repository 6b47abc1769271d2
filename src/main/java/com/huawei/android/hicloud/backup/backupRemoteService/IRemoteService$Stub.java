/*
 * Receives binder transactions for IRemoteService and turns each one into a call on the abstract
 * methods that a subclass implements. asInterface gives callers an IRemoteService for a binder:
 * either the local object itself or a RemoteServiceProxy around it. On the receiving side,
 * onTransact matches the transaction code against the TRANSACTION_ constants and checks the
 * interface token. It then reads the arguments from the parcel in a fixed order, calls the method,
 * and writes a no-exception header followed by any result. The codes and the argument order are a
 * contract with whatever writes these parcels, so both sides must change together.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Subclasses supply the IRemoteService methods, and the Binder base class delivers incoming calls
 * to onTransact below.
 */
public abstract class IRemoteService$Stub extends Binder implements IRemoteService {
    /**
     * Interface token. Callers send it before any arguments, enforceInterface checks it, and the
     * interface query returns it, so it must equal the token the calling side writes.
     */
    private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService";
    /**
     * Transaction codes, one per method, running from 1 to 42 with no gaps or repeats. A caller
     * must send the same number for the same method, so renumbering any of them breaks callers
     * that use the old values.
     */
    static final int TRANSACTION_abortAllTaskDoing = 39;
    static final int TRANSACTION_abortDoing = 18;
    static final int TRANSACTION_deleteModules = 23;
    static final int TRANSACTION_doAutoBackupCallLog = 36;
    static final int TRANSACTION_doAutoBackupNotePad = 37;
    static final int TRANSACTION_doAutoBackupRecording = 38;
    static final int TRANSACTION_doAutoBackupSms = 35;
    static final int TRANSACTION_doRestoreNew = 21;
    static final int TRANSACTION_getAlarmModule = 7;
    static final int TRANSACTION_getBackupItemNumber = 17;
    static final int TRANSACTION_getBackupModuleNumber = 20;
    static final int TRANSACTION_getCallLogsModule = 9;
    static final int TRANSACTION_getEmailModule = 10;
    static final int TRANSACTION_getHomeModule = 11;
    static final int TRANSACTION_getLocationMedia = 6;
    static final int TRANSACTION_getLocationSystemData = 5;
    static final int TRANSACTION_getNotepadModule = 12;
    static final int TRANSACTION_getPhotoModule = 29;
    static final int TRANSACTION_getRecordingModule = 31;
    static final int TRANSACTION_getRestoreAddMode = 15;
    static final int TRANSACTION_getRestoreApksInfo = 19;
    static final int TRANSACTION_getRestoreModeKey = 14;
    static final int TRANSACTION_getRestoreOldApkFilesSize = 22;
    static final int TRANSACTION_getRestoreOverwriteMode = 16;
    static final int TRANSACTION_getScreenshotModule = 32;
    static final int TRANSACTION_getSmsModule = 8;
    static final int TRANSACTION_getUserPhotoUrlTask = 42;
    static final int TRANSACTION_getUserPhtoTask = 41;
    static final int TRANSACTION_getVideoModule = 30;
    static final int TRANSACTION_getWeatherModule = 13;
    static final int TRANSACTION_iniSDcardLocation = 34;
    static final int TRANSACTION_isAutoBackuping = 40;
    static final int TRANSACTION_queryBackupInfo = 25;
    static final int TRANSACTION_queryBackupSmsCall = 26;
    static final int TRANSACTION_queryDeviceList = 24;
    static final int TRANSACTION_queryLocalDbSize = 28;
    static final int TRANSACTION_queryLocalModuleList = 27;
    static final int TRANSACTION_register = 3;
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_unregister = 4;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_updateDevice = 33;

    /**
     * Registers this object as the local implementation for DESCRIPTOR. queryLocalInterface on it
     * then returns this object, so asInterface can skip the proxy in the same process.
     */
    public IRemoteService$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. If the binder has a local interface registered under
     * DESCRIPTOR that is an IRemoteService, that object is cast and returned directly. Otherwise
     * the binder is wrapped in a new RemoteServiceProxy, which is what happens for a binder from
     * another process, since queryLocalInterface returns null there.
     */
    public static IRemoteService asInterface(IBinder obj) {
        IRemoteService remoteService = null;
        if (obj != null) {
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also covers a local object registered under this token that does
            // not implement IRemoteService; such an object gets a proxy instead of a failed cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteService)) {
                remoteService = new RemoteServiceProxy(obj);
            } else {
                remoteService = (IRemoteService) queryLocalInterface;
            }
        }
        return remoteService;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns true for every code handled here, including calls whose method returned false,
     * because the boolean only says whether the code was recognised. Each method case first calls
     * enforceInterface, which reads the caller's interface token and throws SecurityException if
     * it does not match DESCRIPTOR. Only after that does the case read any arguments.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Shared across cases: result holds the handled flag, and in the code 17 case it briefly
        // holds the decoded boolean argument before being reset.
        boolean result = false;
        String stringResult = null;
        boolean booleanResult;
        int intResult;
        switch (code) {
            case TRANSACTION_registerCallback /*1*/:
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder gives the caller's binder, and asInterface turns it into an
                // IRemoteServiceCallback. If the caller sent a null binder, that null is passed on
                // to registerCallback.
                registerCallback(IRemoteServiceCallback$Stub.asInterface(data.readStrongBinder()));
                // The header is written after the call, so if the method throws, onTransact exits
                // before anything is written to reply.
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_unregisterCallback /*2*/:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback(IRemoteServiceCallback$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_register /*3*/:
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Java evaluates them, left to right, and this
                // must match the order the caller wrote them. A Messenger is preceded by an int
                // flag: nonzero means a Messenger follows, zero means null and nothing follows.
                // For example, data of 0 then 5 gives register(null, 5), while 1, a Messenger,
                // then 5 gives register(that Messenger, 5).
                register(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readInt());
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_unregister /*4*/:
                data.enforceInterface(DESCRIPTOR);
                unregister(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_getLocationSystemData /*5*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getLocationSystemData();
                reply.writeNoException();
                // String results follow the no-exception header. A null string returned by the
                // method is written as null and reaches the caller as null.
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getLocationMedia /*6*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getLocationMedia();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getAlarmModule /*7*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getAlarmModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getSmsModule /*8*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getSmsModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getCallLogsModule /*9*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getCallLogsModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getEmailModule /*10*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getEmailModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getHomeModule /*11*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getHomeModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getNotepadModule /*12*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getNotepadModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getWeatherModule /*13*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getWeatherModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getRestoreModeKey /*14*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getRestoreModeKey();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getRestoreAddMode /*15*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = getRestoreAddMode();
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_getRestoreOverwriteMode /*16*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = getRestoreOverwriteMode();
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_getBackupItemNumber /*17*/:
                data.enforceInterface(DESCRIPTOR);
                // Reuses result, which is still false at this point, to decode the boolean
                // argument. An int of 3 makes it true and an int of 0 leaves it false before it is
                // passed to getBackupItemNumber.
                if (data.readInt() != 0) {
                    result = true;
                }
                booleanResult = getBackupItemNumber(result);
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false.
                reply.writeInt(booleanResult ? 1 : 0);
                // Reset to true so onTransact reports the code as handled whatever the argument
                // was.
                result = true;
                break;
            case TRANSACTION_abortDoing /*18*/:
                data.enforceInterface(DESCRIPTOR);
                booleanResult = abortDoing(data.readString());
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_getRestoreApksInfo /*19*/:
                data.enforceInterface(DESCRIPTOR);
                // Two strings, then a string array, read in that order. createStringArray gives
                // null if the caller wrote a null array.
                booleanResult = getRestoreApksInfo(data.readString(), data.readString(), data.createStringArray());
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_getBackupModuleNumber /*20*/:
                data.enforceInterface(DESCRIPTOR);
                // Here the boolean comes after the string, so the caller must write the string
                // first and the flag second. Any nonzero int means true.
                booleanResult = getBackupModuleNumber(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_doRestoreNew /*21*/:
                data.enforceInterface(DESCRIPTOR);
                // The longest argument list: a Messenger flag and optional Messenger, the device
                // string, a long date, then string, int and long arrays, and last a boolean flag.
                // Each array carries its own length, so nothing here ties their lengths together.
                intResult = doRestoreNew(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readString(), data.readLong(), data.createStringArray(), data.createIntArray(), data.createLongArray(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_getRestoreOldApkFilesSize /*22*/:
                data.enforceInterface(DESCRIPTOR);
                booleanResult = getRestoreOldApkFilesSize();
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_deleteModules /*23*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = deleteModules(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readString(), data.createStringArray());
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_queryDeviceList /*24*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = queryDeviceList(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_queryBackupInfo /*25*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = queryBackupInfo(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readString(), data.readLong());
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_queryBackupSmsCall /*26*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = queryBackupSmsCall(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readLong());
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_queryLocalModuleList /*27*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = queryLocalModuleList(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readInt());
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_queryLocalDbSize /*28*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = queryLocalDbSize(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_getPhotoModule /*29*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getPhotoModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getVideoModule /*30*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getVideoModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getRecordingModule /*31*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getRecordingModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_getScreenshotModule /*32*/:
                data.enforceInterface(DESCRIPTOR);
                stringResult = getScreenshotModule();
                reply.writeNoException();
                reply.writeString(stringResult);
                result = true;
                break;
            case TRANSACTION_updateDevice /*33*/:
                data.enforceInterface(DESCRIPTOR);
                booleanResult = updateDevice(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_iniSDcardLocation /*34*/:
                data.enforceInterface(DESCRIPTOR);
                // Void method: the reply carries only the no-exception header, with no value after
                // it.
                iniSDcardLocation();
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_doAutoBackupSms /*35*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = doAutoBackupSms(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_doAutoBackupCallLog /*36*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = doAutoBackupCallLog(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_doAutoBackupNotePad /*37*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = doAutoBackupNotePad(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_doAutoBackupRecording /*38*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = doAutoBackupRecording(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_abortAllTaskDoing /*39*/:
                data.enforceInterface(DESCRIPTOR);
                abortAllTaskDoing();
                reply.writeNoException();
                result = true;
                break;
            case TRANSACTION_isAutoBackuping /*40*/:
                data.enforceInterface(DESCRIPTOR);
                booleanResult = isAutoBackuping();
                reply.writeNoException();
                reply.writeInt(booleanResult ? 1 : 0);
                result = true;
                break;
            case TRANSACTION_getUserPhtoTask /*41*/:
                data.enforceInterface(DESCRIPTOR);
                // Reads the Messenger part first, then a boolean int, then the string.
                intResult = getUserPhtoTask(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readString());
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            case TRANSACTION_getUserPhotoUrlTask /*42*/:
                data.enforceInterface(DESCRIPTOR);
                intResult = getUserPhotoUrlTask(data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(intResult);
                result = true;
                break;
            // Answers the platform's interface-descriptor query with DESCRIPTOR. This case reads
            // no interface token and writes no exception header, only the string.
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                result = true;
                break;
            default:
                // Codes not listed, for example 43, go to Binder.onTransact, and its return value
                // is passed back unchanged.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
