/*
 * Receives incoming Binder transactions for the cloud gallery service and turns each one into a
 * call on an abstract method that a concrete subclass implements. A caller gets the interface
 * through asInterface. If the binder lives in this process, asInterface returns the local object;
 * otherwise it wraps the binder in ICloudGallaryService$Stub$Proxy. On the receiving side,
 * onTransact switches on the transaction code, checks the interface token, and reads the arguments
 * from the request parcel in parameter order. It then calls the matching method and writes a
 * no-exception header followed by the result into the reply parcel. Codes it does not recognise
 * are passed to Binder's own handling.
 */
package com.huawei.android.cg;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.util.List;

/**
 * Abstract server base: subclasses supply the service methods and inherit all the unmarshalling
 * done in onTransact. The constructor attaches this object under the interface descriptor, so a
 * binder that came from an instance in the same process resolves back to that instance through
 * queryLocalInterface. In-process callers therefore call the methods directly, with no parcel at
 * all.
 */
public abstract class ICloudGallaryService$Stub extends Binder implements ICloudGallaryService {
    /**
     * Each TRANSACTION_ constant holds the wire code for the method of the same name, and
     * onTransact uses that same number as its case label; for example, code 12 here and case 12
     * below both mean addFileToCloud. The codes run from 1, which is
     * IBinder.FIRST_CALL_TRANSACTION, up to 118. The sending side must use exactly these numbers:
     * if one side is renumbered without the other, a request lands in the wrong method, which then
     * reads the parcel with the wrong layout.
     */
    static final int TRANSACTION_addFileToCloud = 12;
    static final int TRANSACTION_addFileToShare = 38;
    static final int TRANSACTION_addPhotoDownloadTask = 23;
    static final int TRANSACTION_addShareDownloadTask = 41;
    static final int TRANSACTION_cancelDownloadPhotoThumb = 25;
    static final int TRANSACTION_cancelDownloadTask = 78;
    static final int TRANSACTION_cancelDownloadTaskAll = 77;
    static final int TRANSACTION_cancelReceiveShare = 58;
    static final int TRANSACTION_cancelShare = 39;
    static final int TRANSACTION_cancelShareDownloadTask = 43;
    static final int TRANSACTION_cancelUploadTask = 70;
    static final int TRANSACTION_cancelUploadTaskAll = 69;
    static final int TRANSACTION_createAlbum = 8;
    static final int TRANSACTION_createShare = 32;
    static final int TRANSACTION_createShareFromAlbum = 33;
    static final int TRANSACTION_createShortLink = 64;
    static final int TRANSACTION_deleteAlbum = 9;
    static final int TRANSACTION_deleteDownloadHistory = 82;
    static final int TRANSACTION_deleteDownloadHistoryAll = 81;
    static final int TRANSACTION_deleteFile = 14;
    static final int TRANSACTION_deleteShare = 40;
    static final int TRANSACTION_deleteShareFile = 37;
    static final int TRANSACTION_deleteTagFileInfoList = 95;
    static final int TRANSACTION_deleteTagInfoList = 98;
    static final int TRANSACTION_deleteTagItemInfoList = 107;
    static final int TRANSACTION_deleteUploadHistory = 74;
    static final int TRANSACTION_deleteUploadHistoryAll = 73;
    static final int TRANSACTION_downloadPhotoThumb = 24;
    static final int TRANSACTION_downloadSharePhotoThumb = 42;
    static final int TRANSACTION_downloadTagInfoCoverPhoto = 108;
    static final int TRANSACTION_fileExistsInThread = 27;
    static final int TRANSACTION_getAIDLVersion = 68;
    static final int TRANSACTION_getAccountList = 28;
    static final int TRANSACTION_getAlbum = 7;
    static final int TRANSACTION_getAlbumHeadPic = 65;
    static final int TRANSACTION_getAlbumList = 6;
    static final int TRANSACTION_getAlbumLocalHeadPic = 66;
    static final int TRANSACTION_getCategoryInfo = 103;
    static final int TRANSACTION_getCategoryInfoList = 90;
    static final int TRANSACTION_getDownloadFileInfoListCount = 84;
    static final int TRANSACTION_getDownloadFileInfoListLimit = 83;
    static final int TRANSACTION_getDownloadManualFileInfo = 86;
    static final int TRANSACTION_getFileInfo = 19;
    static final int TRANSACTION_getFileInfoGroupListCount = 113;
    static final int TRANSACTION_getFileInfoGroupListLimit = 112;
    static final int TRANSACTION_getFileInfoList = 15;
    static final int TRANSACTION_getFileInfoListByGroupBatchLimit = 115;
    static final int TRANSACTION_getFileInfoListByGroupLimit = 114;
    static final int TRANSACTION_getFileInfoListByHash = 110;
    static final int TRANSACTION_getFileInfoListLimit = 16;
    static final int TRANSACTION_getFileInfoListLimitCount = 17;
    static final int TRANSACTION_getFileInfoTotalSize = 18;
    static final int TRANSACTION_getGalleryUploadStatus = 62;
    static final int TRANSACTION_getGalleryUploadStatusByType = 87;
    static final int TRANSACTION_getLocalTagAuth = 101;
    static final int TRANSACTION_getLogOnInfo = 1;
    static final int TRANSACTION_getPreFileInfo = 21;
    static final int TRANSACTION_getPreFileInfoList = 20;
    static final int TRANSACTION_getShare = 31;
    static final int TRANSACTION_getShareFileInfo = 50;
    static final int TRANSACTION_getShareFileInfoList = 46;
    static final int TRANSACTION_getShareFileInfoListLimit = 47;
    static final int TRANSACTION_getShareFileInfoListLimitCount = 48;
    static final int TRANSACTION_getShareFileInfoTotalSize = 49;
    static final int TRANSACTION_getShareGroupList = 111;
    static final int TRANSACTION_getShareList = 30;
    static final int TRANSACTION_getSharePreFileInfo = 52;
    static final int TRANSACTION_getSharePreFileInfoList = 51;
    static final int TRANSACTION_getSharePreFileInfoListLimit = 53;
    static final int TRANSACTION_getSharePreFileInfoListLimitCount = 54;
    static final int TRANSACTION_getSnsGroupList = 118;
    static final int TRANSACTION_getSwitcher = 2;
    static final int TRANSACTION_getTagAuth = 100;
    static final int TRANSACTION_getTagFileInfo = 105;
    static final int TRANSACTION_getTagFileInfoListCount = 94;
    static final int TRANSACTION_getTagFileInfoListLimit = 93;
    static final int TRANSACTION_getTagInfo = 104;
    static final int TRANSACTION_getTagInfoListCount = 92;
    static final int TRANSACTION_getTagInfoListLimit = 91;
    static final int TRANSACTION_getUploadFileInfoListCount = 76;
    static final int TRANSACTION_getUploadFileInfoListLimit = 75;
    static final int TRANSACTION_getUploadManualFileInfo = 85;
    static final int TRANSACTION_getUserPhotoSize = 109;
    static final int TRANSACTION_isExistLocalData = 63;
    static final int TRANSACTION_isHWAccountList = 29;
    static final int TRANSACTION_isSupportSns = 117;
    static final int TRANSACTION_modifyAlbum = 10;
    static final int TRANSACTION_modifyShareName = 34;
    static final int TRANSACTION_modifyShareRecAdd = 35;
    static final int TRANSACTION_modifyShareRecDel = 36;
    static final int TRANSACTION_modifyTagFileInfoList = 96;
    static final int TRANSACTION_modifyTagInfoList = 99;
    static final int TRANSACTION_moveAlbumFile = 11;
    static final int TRANSACTION_moveTagFileInfoList = 97;
    static final int TRANSACTION_moveToTagFileInfoList = 106;
    static final int TRANSACTION_notifyLoginOff = 60;
    static final int TRANSACTION_notifyLoginSuccess = 59;
    static final int TRANSACTION_notifySwitchChange = 61;
    static final int TRANSACTION_pauseDownloadPhotoThumb = 26;
    static final int TRANSACTION_pauseShareDownloadTask = 44;
    static final int TRANSACTION_refreshAlbum = 22;
    static final int TRANSACTION_refreshAppConfig = 67;
    static final int TRANSACTION_refreshShare = 55;
    static final int TRANSACTION_refreshSingleShare = 56;
    static final int TRANSACTION_refreshSingleTag = 89;
    static final int TRANSACTION_refreshTag = 88;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_renameFile = 13;
    static final int TRANSACTION_setAlbumProperties = 5;
    static final int TRANSACTION_setTagAuth = 102;
    static final int TRANSACTION_shareFileExistsInThread = 45;
    static final int TRANSACTION_shareResultConfirm = 57;
    static final int TRANSACTION_startDownloadTask = 80;
    static final int TRANSACTION_startDownloadTaskAll = 79;
    static final int TRANSACTION_startUploadTask = 72;
    static final int TRANSACTION_startUploadTaskAll = 71;
    static final int TRANSACTION_unregisterCallback = 4;
    static final int TRANSACTION_updateShareInfoPrivilege = 116;

    /**
     * attachInterface stores this object together with the descriptor string, which is what lets
     * queryLocalInterface in asInterface hand this instance back to same-process callers. The
     * string must stay identical to the one checked by every enforceInterface call and returned
     * for code 1598968902, or local lookups and remote token checks stop matching.
     */
    public ICloudGallaryService$Stub() {
        attachInterface(this, "com.huawei.android.cg.ICloudGallaryService");
    }

    /**
     * Converts a raw binder, typically one received from a service connection, into the service
     * interface. Callers must be ready for a null result.
     */
    public static ICloudGallaryService asInterface(IBinder iBinder) {
        // A null binder gives a null interface instead of a proxy around nothing, so a missing
        // service shows up as null at the call site.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns a non-null object only when attachInterface was called on
        // this binder with the same descriptor in this process, which is the case for a stub
        // instance reached without crossing a process boundary.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.android.cg.ICloudGallaryService");
        // The instanceof test guards the cast. If some other object is attached under the same
        // descriptor but does not implement ICloudGallaryService, the code falls through to the
        // proxy path instead of throwing ClassCastException.
        if (queryLocalInterface != null && (queryLocalInterface instanceof ICloudGallaryService)) {
            return (ICloudGallaryService) queryLocalInterface;
        }
        // Every call that reaches this line creates a new proxy object, so two calls with the same
        // remote binder give two distinct wrappers around it.
        return new ICloudGallaryService$Stub$Proxy(iBinder);
    }

    /**
     * The stub is itself the Binder, so returning this means that passing the interface to another
     * process hands out this very object for the kernel driver to reference.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // These locals hold nullable parcelable arguments that are read in a separate statement
        // before the call. They start as null so that a 0 presence marker leaves the
        // implementation receiving null. Only one case runs per transaction, so sharing bundle
        // between codes 59 and 61 cannot leak a value from one call into another.
        ShareInfo recDelShareInfo = null;
        ShareInfo recAddShareInfo = null;
        Bundle bundle = null;
        FileInfo shareExistsFileInfo = null;
        FileInfo existsFileInfo = null;
        FileInfo renameFileInfo = null;
        ShareInfo albumShareInfo = null;
        ShareInfo newShareInfo = null;
        TagFileInfo queryTagFileInfo = null;
        // Only the case matching i runs. Every branch except 1598968902 and default starts with
        // the same token check and ends by writing the reply header before any result data.
        switch (i) {
            case 1:
                // enforceInterface reads the interface token the caller placed at the front of the
                // request and throws SecurityException if it differs from this descriptor. It must
                // run before any argument read because the token comes first in the parcel.
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                AccountInfo logOnInfo = getLogOnInfo();
                // The reply must begin with this header because the reading side calls
                // readException first. If result data were written before it, that data would be
                // read as the header and then as an exception code. If getLogOnInfo throws,
                // control leaves before this line, so no header is written here and Binder's own
                // transaction handling deals with the exception.
                parcel2.writeNoException();
                // Nullable parcelable results use a presence marker. A null AccountInfo gives a
                // reply of header plus a single int 0; a non-null one gives header, int 1, then
                // the object's own fields. The flag 1 passed to writeToParcel is
                // Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the object it is being
                // written as a return value.
                if (logOnInfo != null) {
                    parcel2.writeInt(1);
                    logOnInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 2:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same marker layout as code 1, applied to the SwitchInfo result.
                SwitchInfo switcher = getSwitcher();
                parcel2.writeNoException();
                if (switcher != null) {
                    parcel2.writeInt(1);
                    switcher.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 3:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The caller sends the callback as a raw binder.
                // IRemoteServiceCallback.Stub.asInterface turns it into the callback interface
                // before registration, and the boolean result travels as int 1 for true or 0 for
                // false.
                boolean registerCallback = registerCallback(IRemoteServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                parcel2.writeInt(registerCallback ? 1 : 0);
                return true;
            case 4:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Unregistering reads the binder the same way as code 3 but returns nothing, so
                // the reply carries only the no-exception header.
                unregisterCallback(IRemoteServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 5:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The presence marker is read first: a nonzero int means a SettingsProp follows
                // and is built through its CREATOR, and 0 means the method receives null and no
                // further bytes are consumed for this argument.
                int setAlbumProperties = setAlbumProperties(parcel.readInt() != 0 ? SettingsProp.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeInt(setAlbumProperties);
                return true;
            case 6:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // getAlbumList returns a raw List, which is sent with writeTypedList. A null list
                // is written as length -1; otherwise the element count is written, followed by
                // each element behind its own 1 or 0 marker, so null elements survive the trip.
                List albumList = getAlbumList();
                parcel2.writeNoException();
                parcel2.writeTypedList(albumList);
                return true;
            case 7:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // readString can produce null when the caller wrote a null string, so getAlbum
                // must accept a null key.
                AlbumInfo album = getAlbum(parcel.readString());
                parcel2.writeNoException();
                if (album != null) {
                    parcel2.writeInt(1);
                    album.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 8:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Plain int results such as this status are written directly after the header,
                // with no marker.
                int createAlbum = createAlbum(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(createAlbum);
                return true;
            case 9:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int deleteAlbum = deleteAlbum(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(deleteAlbum);
                return true;
            case 10:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings are read in parameter order. If the sender swapped them, the method
                // would see its two arguments exchanged without any error.
                int modifyAlbum = modifyAlbum(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(modifyAlbum);
                return true;
            case 11:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // createTypedArray reads a length and then that many marker-prefixed FileInfo
                // objects through FileInfo.CREATOR. A length of -1 yields a null array, and 0
                // yields an empty one.
                int moveAlbumFile = moveAlbumFile(parcel.readString(), parcel.readString(), parcel.createTypedArray(FileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(moveAlbumFile);
                return true;
            case 12:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // createStringArray follows the same length rule as typed arrays: -1 gives null,
                // and otherwise the count is followed by that many strings.
                int addFileToCloud = addFileToCloud(parcel.readString(), parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(addFileToCloud);
                return true;
            case 13:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The same presence-marker read as the inline form in code 5, written as its own
                // statement. The FileInfo is fully consumed before renameFile is called.
                if (parcel.readInt() != 0) {
                    renameFileInfo = FileInfo.CREATOR.createFromParcel(parcel);
                }
                int renameFile = renameFile(renameFileInfo);
                parcel2.writeNoException();
                parcel2.writeInt(renameFile);
                return true;
            case 14:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // deleteFile takes a string and a FileInfo array, and its list result is written
                // with the typed-list layout described for code 6.
                List deletedFiles = deleteFile(parcel.readString(), parcel.createTypedArray(FileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(deletedFiles);
                return true;
            case 15:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string then an int are read, in the order getFileInfoList declares them.
                List fileInfoList = getFileInfoList(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoList);
                return true;
            case 16:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Four values are read in order: one string followed by three ints. The
                // count-style call in code 17 takes only the string and the first int, so the two
                // codes do not share the same argument layout.
                List fileInfoListLimit = getFileInfoListLimit(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoListLimit);
                return true;
            case 17:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int fileInfoListLimitCount = getFileInfoListLimitCount(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(fileInfoListLimitCount);
                return true;
            case 18:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Long results are written with writeLong, so the reader must use readLong.
                // Reading them as an int would consume only part of the value and shift the rest
                // of the reply.
                long fileInfoTotalSize = getFileInfoTotalSize(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeLong(fileInfoTotalSize);
                return true;
            case 19:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings in, and a nullable FileInfo out using the marker layout of code 1.
                FileInfo fileInfo = getFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (fileInfo != null) {
                    parcel2.writeInt(1);
                    fileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 20:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same string-then-int layout as code 15, for the pre-file list.
                List preFileInfoList = getPreFileInfoList(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(preFileInfoList);
                return true;
            case 21:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                FileInfo preFileInfo = getPreFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (preFileInfo != null) {
                    parcel2.writeInt(1);
                    preFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 22:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // refreshAlbum returns void, so after the token check the reply contains nothing
                // but the no-exception header.
                refreshAlbum();
                parcel2.writeNoException();
                return true;
            case 23:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The FileInfo array is the only argument, and the int status is written after the
                // header.
                int addPhotoDownloadTask = addPhotoDownloadTask(parcel.createTypedArray(FileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(addPhotoDownloadTask);
                return true;
            case 24:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The array is read first, then two ints. All three are evaluated inside one
                // argument list, so Java's left-to-right rule fixes this order.
                int downloadPhotoThumb = downloadPhotoThumb(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(downloadPhotoThumb);
                return true;
            case 25:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // An array followed by one int. Code 26 uses the same layout for pausing thumbnail
                // downloads.
                int cancelDownloadPhotoThumb = cancelDownloadPhotoThumb(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(cancelDownloadPhotoThumb);
                return true;
            case 26:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int pauseDownloadPhotoThumb = pauseDownloadPhotoThumb(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(pauseDownloadPhotoThumb);
                return true;
            case 27:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The FileInfo and its marker are read in this statement before fileExistsInThread
                // is called. The int argument is therefore read only after the whole FileInfo,
                // which matches a sender that writes the object before the int.
                if (parcel.readInt() != 0) {
                    existsFileInfo = FileInfo.CREATOR.createFromParcel(parcel);
                }
                int fileExistsInThread = fileExistsInThread(existsFileInfo, parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(fileExistsInThread);
                return true;
            case 28:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // No arguments; the account list goes out in typed-list layout, where a null list
                // becomes -1.
                List accountList = getAccountList();
                parcel2.writeNoException();
                parcel2.writeTypedList(accountList);
                return true;
            case 29:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // createTypedArrayList reads the same layout as createTypedArray but returns an
                // ArrayList, and a length of -1 gives null.
                List hwAccountList = isHWAccountList(parcel.createTypedArrayList(ShareReceiver.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(hwAccountList);
                return true;
            case 30:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A single int argument selects which share list is returned.
                List shareList = getShareList(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(shareList);
                return true;
            case 31:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A nullable ShareInfo result uses the 1 or 0 marker before the object.
                ShareInfo share = getShare(parcel.readString());
                parcel2.writeNoException();
                if (share != null) {
                    parcel2.writeInt(1);
                    share.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 32:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The optional ShareInfo is read first, with its marker, and the string array
                // after it. A sender must write them in that order.
                if (parcel.readInt() != 0) {
                    newShareInfo = ShareInfo.CREATOR.createFromParcel(parcel);
                }
                int createShare = createShare(newShareInfo, parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(createShare);
                return true;
            case 33:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A single nullable ShareInfo argument, read with the marker convention.
                if (parcel.readInt() != 0) {
                    albumShareInfo = ShareInfo.CREATOR.createFromParcel(parcel);
                }
                int createShareFromAlbum = createShareFromAlbum(albumShareInfo);
                parcel2.writeNoException();
                parcel2.writeInt(createShareFromAlbum);
                return true;
            case 34:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings, read left to right, are passed to modifyShareName.
                int modifyShareName = modifyShareName(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(modifyShareName);
                return true;
            case 35:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The ShareInfo marker and body are consumed here, before the receiver list is
                // read in the call below.
                if (parcel.readInt() != 0) {
                    recAddShareInfo = ShareInfo.CREATOR.createFromParcel(parcel);
                }
                // The receivers arrive as a typed ArrayList of ShareReceiver, so a -1 length makes
                // the list argument null.
                int modifyShareRecAdd = modifyShareRecAdd(recAddShareInfo, parcel.createTypedArrayList(ShareReceiver.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(modifyShareRecAdd);
                return true;
            case 36:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same two-part layout as code 35, used for removing receivers.
                if (parcel.readInt() != 0) {
                    recDelShareInfo = ShareInfo.CREATOR.createFromParcel(parcel);
                }
                int modifyShareRecDel = modifyShareRecDel(recDelShareInfo, parcel.createTypedArrayList(ShareReceiver.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(modifyShareRecDel);
                return true;
            case 37:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string and a FileInfo array are read; the returned list goes out in typed-list
                // form.
                List deletedShareFiles = deleteShareFile(parcel.readString(), parcel.createTypedArray(FileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(deletedShareFiles);
                return true;
            case 38:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same string plus string-array layout as addFileToCloud in code 12.
                int addFileToShare = addFileToShare(parcel.readString(), parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(addFileToShare);
                return true;
            case 39:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Codes 39 and 40 each read one string and return an int status.
                int cancelShare = cancelShare(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(cancelShare);
                return true;
            case 40:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int deleteShare = deleteShare(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(deleteShare);
                return true;
            case 41:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Mirrors code 23 for share downloads: one FileInfo array in, an int out.
                int addShareDownloadTask = addShareDownloadTask(parcel.createTypedArray(FileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(addShareDownloadTask);
                return true;
            case 42:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same array-then-two-ints layout as code 24.
                int downloadSharePhotoThumb = downloadSharePhotoThumb(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(downloadSharePhotoThumb);
                return true;
            case 43:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Codes 43 and 44 read an array followed by one int, like codes 25 and 26.
                int cancelShareDownloadTask = cancelShareDownloadTask(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(cancelShareDownloadTask);
                return true;
            case 44:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int pauseShareDownloadTask = pauseShareDownloadTask(parcel.createTypedArray(FileInfo.CREATOR), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(pauseShareDownloadTask);
                return true;
            case 45:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // As in code 27, the optional FileInfo is fully read before the trailing int.
                if (parcel.readInt() != 0) {
                    shareExistsFileInfo = FileInfo.CREATOR.createFromParcel(parcel);
                }
                int shareFileExistsInThread = shareFileExistsInThread(shareExistsFileInfo, parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(shareFileExistsInThread);
                return true;
            case 46:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Codes 46 to 54 repeat the file-query layouts of codes 15 to 21 for shares. The
                // count and list variants take a string and an int, the limited list takes a
                // string and three ints, and the single-item lookups take two strings.
                List shareFileInfoList = getShareFileInfoList(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(shareFileInfoList);
                return true;
            case 47:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List shareFileInfoListLimit = getShareFileInfoListLimit(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(shareFileInfoListLimit);
                return true;
            case 48:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int shareFileInfoListLimitCount = getShareFileInfoListLimitCount(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(shareFileInfoListLimitCount);
                return true;
            case 49:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The total size travels as a long, so it needs readLong on the reading side.
                long shareFileInfoTotalSize = getShareFileInfoTotalSize(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeLong(shareFileInfoTotalSize);
                return true;
            case 50:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A nullable FileInfo result is written with the marker layout.
                FileInfo shareFileInfo = getShareFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (shareFileInfo != null) {
                    parcel2.writeInt(1);
                    shareFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 51:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List sharePreFileInfoList = getSharePreFileInfoList(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(sharePreFileInfoList);
                return true;
            case 52:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                FileInfo sharePreFileInfo = getSharePreFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (sharePreFileInfo != null) {
                    parcel2.writeInt(1);
                    sharePreFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 53:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // One string then three ints, in that order.
                List sharePreFileInfoListLimit = getSharePreFileInfoListLimit(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(sharePreFileInfoListLimit);
                return true;
            case 54:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int sharePreFileInfoListLimitCount = getSharePreFileInfoListLimitCount(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(sharePreFileInfoListLimitCount);
                return true;
            case 55:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A void call with no arguments: the reply is only the header.
                refreshShare();
                parcel2.writeNoException();
                return true;
            case 56:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A void call whose single string argument may be null.
                refreshSingleShare(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 57:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The int sits between the two strings. A sender that writes the strings together
                // would have its int read from the wrong position.
                int shareResultConfirm = shareResultConfirm(parcel.readString(), parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(shareResultConfirm);
                return true;
            case 58:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int cancelReceiveShare = cancelReceiveShare(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(cancelReceiveShare);
                return true;
            case 59:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                if (parcel.readInt() != 0) {
                    // The Bundle is rebuilt through Bundle.CREATOR only when the marker is
                    // nonzero; otherwise notifyLoginSuccess receives null.
                    bundle = Bundle.CREATOR.createFromParcel(parcel);
                }
                notifyLoginSuccess(bundle);
                parcel2.writeNoException();
                return true;
            case 60:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // No arguments and no result: the reply carries only the header.
                notifyLoginOff();
                parcel2.writeNoException();
                return true;
            case 61:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                if (parcel.readInt() != 0) {
                    // This reuses the same local as code 59. Because only one case runs per
                    // transaction, it is still null here unless this call's marker is nonzero.
                    bundle = Bundle.CREATOR.createFromParcel(parcel);
                }
                notifySwitchChange(bundle);
                parcel2.writeNoException();
                return true;
            case 62:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List galleryUploadStatus = getGalleryUploadStatus(parcel.readInt());
                parcel2.writeNoException();
                // Unlike the other list results, this one uses writeList. Each element is written
                // with a type tag through writeValue, so the reader must use readList or
                // readArrayList, and any element of a type writeValue cannot handle makes the
                // write throw RuntimeException.
                parcel2.writeList(galleryUploadStatus);
                return true;
            case 63:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                boolean existLocalData = isExistLocalData();
                parcel2.writeNoException();
                // The boolean goes out as int 1 for true and 0 for false.
                parcel2.writeInt(existLocalData ? 1 : 0);
                return true;
            case 64:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                String shortLink = createShortLink(parcel.readString());
                parcel2.writeNoException();
                // writeString accepts null, so a null link reaches the caller as null, not as an
                // empty string.
                parcel2.writeString(shortLink);
                return true;
            case 65:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string then a string array are read, and the int result is written after the
                // header.
                int albumHeadPic = getAlbumHeadPic(parcel.readString(), parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeInt(albumHeadPic);
                return true;
            case 66:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // One string in; the list result uses typed-list layout.
                List albumLocalHeadPic = getAlbumLocalHeadPic(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeTypedList(albumLocalHeadPic);
                return true;
            case 67:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Codes 67 to 69, 71, 77 and 79 take no arguments and return one int.
                int refreshAppConfig = refreshAppConfig();
                parcel2.writeNoException();
                parcel2.writeInt(refreshAppConfig);
                return true;
            case 68:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int aidlVersion = getAIDLVersion();
                parcel2.writeNoException();
                parcel2.writeInt(aidlVersion);
                return true;
            case 69:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int cancelUploadTaskAll = cancelUploadTaskAll();
                parcel2.writeNoException();
                parcel2.writeInt(cancelUploadTaskAll);
                return true;
            case 70:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The upload and download task calls in codes 70 to 82 take arrays of
                // FileInfoDetail, read through FileInfoDetail.CREATOR with the usual -1 null
                // length.
                int cancelUploadTask = cancelUploadTask(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(cancelUploadTask);
                return true;
            case 71:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int startUploadTaskAll = startUploadTaskAll();
                parcel2.writeNoException();
                parcel2.writeInt(startUploadTaskAll);
                return true;
            case 72:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int startUploadTask = startUploadTask(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(startUploadTask);
                return true;
            case 73:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The "All" history deletes take a single int instead of an array.
                int deleteUploadHistoryAll = deleteUploadHistoryAll(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(deleteUploadHistoryAll);
                return true;
            case 74:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int deleteUploadHistory = deleteUploadHistory(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(deleteUploadHistory);
                return true;
            case 75:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Three ints are read in order. The count call in code 76 takes only one int.
                List uploadFileInfoListLimit = getUploadFileInfoListLimit(parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(uploadFileInfoListLimit);
                return true;
            case 76:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int uploadFileInfoListCount = getUploadFileInfoListCount(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(uploadFileInfoListCount);
                return true;
            case 77:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int cancelDownloadTaskAll = cancelDownloadTaskAll();
                parcel2.writeNoException();
                parcel2.writeInt(cancelDownloadTaskAll);
                return true;
            case 78:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int cancelDownloadTask = cancelDownloadTask(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(cancelDownloadTask);
                return true;
            case 79:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int startDownloadTaskAll = startDownloadTaskAll();
                parcel2.writeNoException();
                parcel2.writeInt(startDownloadTaskAll);
                return true;
            case 80:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int startDownloadTask = startDownloadTask(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(startDownloadTask);
                return true;
            case 81:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int deleteDownloadHistoryAll = deleteDownloadHistoryAll(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(deleteDownloadHistoryAll);
                return true;
            case 82:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int deleteDownloadHistory = deleteDownloadHistory(parcel.createTypedArray(FileInfoDetail.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(deleteDownloadHistory);
                return true;
            case 83:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same three-int layout as code 75, for the download list.
                List downloadFileInfoListLimit = getDownloadFileInfoListLimit(parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(downloadFileInfoListLimit);
                return true;
            case 84:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int downloadFileInfoListCount = getDownloadFileInfoListCount(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(downloadFileInfoListCount);
                return true;
            case 85:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings in; the nullable FileInfoDetail result is written with the 1 or 0
                // marker.
                FileInfoDetail uploadManualFileInfo = getUploadManualFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (uploadManualFileInfo != null) {
                    parcel2.writeInt(1);
                    uploadManualFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 86:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                FileInfoDetail downloadManualFileInfo = getDownloadManualFileInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (downloadManualFileInfo != null) {
                    parcel2.writeInt(1);
                    downloadManualFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 87:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A nullable Bundle result uses the same marker convention as parcelable results.
                Bundle galleryUploadStatusByType = getGalleryUploadStatusByType(parcel.readString());
                parcel2.writeNoException();
                if (galleryUploadStatusByType != null) {
                    parcel2.writeInt(1);
                    galleryUploadStatusByType.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 88:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                refreshTag();
                parcel2.writeNoException();
                return true;
            case 89:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings and no result, so the reply is only the header.
                refreshSingleTag(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            case 90:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List categoryInfoList = getCategoryInfoList();
                parcel2.writeNoException();
                parcel2.writeTypedList(categoryInfoList);
                return true;
            case 91:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string then two ints, read in parameter order.
                List tagInfoListLimit = getTagInfoListLimit(parcel.readString(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(tagInfoListLimit);
                return true;
            case 92:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int tagInfoListCount = getTagInfoListCount(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(tagInfoListCount);
                return true;
            case 93:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings then two ints, read in that order.
                List tagFileInfoListLimit = getTagFileInfoListLimit(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(tagFileInfoListLimit);
                return true;
            case 94:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int tagFileInfoListCount = getTagFileInfoListCount(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(tagFileInfoListCount);
                return true;
            case 95:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The result is a List of String, written with writeStringList as a count followed
                // by each string, or -1 when the list is null. The reader must use the string-list
                // readers, not the typed-list ones.
                List<String> deleteTagFileInfoList = deleteTagFileInfoList(parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeStringList(deleteTagFileInfoList);
                return true;
            case 96:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Three strings are read before the TagFileInfo array, so a sender must place all
                // three strings ahead of the array.
                List modifyTagFileInfoList = modifyTagFileInfoList(parcel.readString(), parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(modifyTagFileInfoList);
                return true;
            case 97:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List moveTagFileInfoList = moveTagFileInfoList(parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(moveTagFileInfoList);
                return true;
            case 98:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // One string then a TagInfo array; the list result is sent in typed-list form.
                List deleteTagInfoList = deleteTagInfoList(parcel.readString(), parcel.createTypedArray(TagInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(deleteTagInfoList);
                return true;
            case 99:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The TagInfo array sits between the two strings. Because argument expressions are
                // evaluated left to right, the reads happen as string, array, string.
                List modifyTagInfoList = modifyTagInfoList(parcel.readString(), parcel.createTypedArray(TagInfo.CREATOR), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeTypedList(modifyTagInfoList);
                return true;
            case 100:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The int result is written directly after the header.
                int tagAuth = getTagAuth();
                parcel2.writeNoException();
                parcel2.writeInt(tagAuth);
                return true;
            case 101:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                boolean localTagAuth = getLocalTagAuth();
                parcel2.writeNoException();
                parcel2.writeInt(localTagAuth ? 1 : 0);
                return true;
            case 102:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // One string in, one int status out.
                int setTagAuth = setTagAuth(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(setTagAuth);
                return true;
            case 103:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A nullable CategoryInfo result is written with the presence marker.
                CategoryInfo categoryInfo = getCategoryInfo(parcel.readString());
                parcel2.writeNoException();
                if (categoryInfo != null) {
                    parcel2.writeInt(1);
                    categoryInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 104:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings are read; the nullable TagInfo result uses the 1 or 0 marker.
                TagInfo tagInfo = getTagInfo(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                if (tagInfo != null) {
                    parcel2.writeInt(1);
                    tagInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 105:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Both the argument and the result here are nullable TagFileInfo objects. The
                // argument is read with a marker in this statement, and the result is written with
                // its own marker below.
                if (parcel.readInt() != 0) {
                    queryTagFileInfo = TagFileInfo.CREATOR.createFromParcel(parcel);
                }
                TagFileInfo tagFileInfo = getTagFileInfo(queryTagFileInfo);
                parcel2.writeNoException();
                if (tagFileInfo != null) {
                    parcel2.writeInt(1);
                    tagFileInfo.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 106:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // The array comes between the second and third string, so the read order is
                // string, string, array, string.
                List moveToTagFileInfoList = moveToTagFileInfoList(parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeTypedList(moveToTagFileInfoList);
                return true;
            case 107:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Two strings then a TagFileInfo array; the typed list is returned.
                List deleteTagItemInfoList = deleteTagItemInfoList(parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeTypedList(deleteTagItemInfoList);
                return true;
            case 108:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Same argument layout as code 107, but only an int status is returned.
                int downloadTagInfoCoverPhoto = downloadTagInfoCoverPhoto(parcel.readString(), parcel.readString(), parcel.createTypedArray(TagFileInfo.CREATOR));
                parcel2.writeNoException();
                parcel2.writeInt(downloadTagInfoCoverPhoto);
                return true;
            case 109:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // No arguments; the size is a long and needs readLong on the reading side.
                long userPhotoSize = getUserPhotoSize();
                parcel2.writeNoException();
                parcel2.writeLong(userPhotoSize);
                return true;
            case 110:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string array is read with the -1 null-length rule, and the list result goes
                // out in typed-list form.
                List fileInfoListByHash = getFileInfoListByHash(parcel.createStringArray());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoListByHash);
                return true;
            case 111:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List shareGroupList = getShareGroupList();
                parcel2.writeNoException();
                parcel2.writeTypedList(shareGroupList);
                return true;
            case 112:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // Codes 112 and 114 both read a string then two ints. Code 115 adds a third int.
                List fileInfoGroupListLimit = getFileInfoGroupListLimit(parcel.readString(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoGroupListLimit);
                return true;
            case 113:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                int fileInfoGroupListCount = getFileInfoGroupListCount(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(fileInfoGroupListCount);
                return true;
            case 114:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List fileInfoListByGroupLimit = getFileInfoListByGroupLimit(parcel.readString(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoListByGroupLimit);
                return true;
            case 115:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                List fileInfoListByGroupBatchLimit = getFileInfoListByGroupBatchLimit(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeTypedList(fileInfoListByGroupBatchLimit);
                return true;
            case 116:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // A string then an int are read, and an int status is returned.
                int updateShareInfoPrivilege = updateShareInfoPrivilege(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(updateShareInfoPrivilege);
                return true;
            case 117:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                boolean supportSns = isSupportSns();
                parcel2.writeNoException();
                parcel2.writeInt(supportSns ? 1 : 0);
                return true;
            case 118:
                parcel.enforceInterface("com.huawei.android.cg.ICloudGallaryService");
                // writeStringArray writes -1 for a null array; otherwise it writes the count
                // followed by each string.
                String[] snsGroupList = getSnsGroupList();
                parcel2.writeNoException();
                parcel2.writeStringArray(snsGroupList);
                return true;
            // This code equals IBinder.INTERFACE_TRANSACTION. The reply is just the descriptor
            // string, with no token check and no exception header, which lets a caller ask what
            // interface this binder implements before using any other code.
            case 1598968902:
                parcel2.writeString("com.huawei.android.cg.ICloudGallaryService");
                return true;
            default:
                // Any code not listed above goes to Binder.onTransact. That method handles the
                // framework's own codes and returns false for anything else, which tells the
                // caller the transaction was not handled.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
