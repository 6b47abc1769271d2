/*
 * Client-side Binder proxy that turns each gallery service call into one synchronous transaction
 * on a wrapped IBinder. Each interface method other than asBinder runs the same steps. It obtains
 * a request and a reply Parcel, writes the interface descriptor, and writes the arguments in a
 * fixed order. It then calls transact with a numeric code and lets readException rethrow any error
 * the remote side reported. Finally it reads the result and recycles both parcels in a finally
 * block. Single Parcelable objects and Bundles travel behind an int presence marker (1 then the
 * fields, or 0 for null), while arrays and lists carry their own length, with -1 standing for
 * null. The only state is the binder passed to the constructor, and codes rise by one in
 * declaration order from 1 to 118.
 */
package com.huawei.android.cg;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.AlbumInfo;
import com.huawei.android.cg.vo.CategoryInfo;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.android.cg.vo.FileInfoDetail;
import com.huawei.android.cg.vo.FileInfoGroup;
import com.huawei.android.cg.vo.SettingsProp;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TagFileInfo;
import com.huawei.android.cg.vo.TagInfo;

import java.util.List;

/**
 * Package-private, so code outside this package reaches it only through the interface type. It
 * does no work of its own beyond parcel marshalling, so each call's cost and failure modes are
 * those of a blocking cross-process transaction.
 */
class ICloudGallaryService$Stub$Proxy implements ICloudGallaryService {
    /**
     * The remote service's binder, through which every transaction goes. It is not checked for
     * null, so a null here only shows up at the first call, as a NullPointerException from
     * transact.
     */
    private IBinder remote;

    /**
     * Stores the binder without calling it, so construction never blocks or throws
     * RemoteException. A remote process that has died is only noticed when a method later calls
     * transact, which then throws DeadObjectException, a subclass of RemoteException.
     */
    ICloudGallaryService$Stub$Proxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    /**
     * Returns the wrapped binder itself rather than a local object. Passing this proxy across
     * processes, or comparing binders, therefore refers to the same remote object the constructor
     * received.
     */
    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Code 1, with no arguments beyond the descriptor. The reply holds an int marker followed,
     * only when the marker is non-zero, by the AccountInfo fields. A marker of 0 yields null, so
     * callers must handle a missing account. Any non-zero marker counts, so a reply marker of 1
     * and one of 7 both lead to createFromParcel.
     */
    @Override
    public AccountInfo getLogOnInfo() throws RemoteException {
        AccountInfo accountInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Written before any argument so a receiver that calls enforceInterface can confirm
            // the parcel targets this interface. Moving an argument ahead of it would shift every
            // read the other side makes.
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            // Flag 0 makes the call synchronous: this thread blocks until the remote side has
            // filled reply, which is why the reply can be read right after. A dead remote process
            // surfaces here as a RemoteException.
            this.remote.transact(1, data, reply, 0);
            // Must come before any other read of reply. If the remote side wrote an exception
            // header, this rethrows that exception locally and the result is never read. Otherwise
            // it consumes the empty header so the next read starts at the payload.
            reply.readException();
            // The marker mirrors the 1/0 convention used for arguments. A 0 means the remote side
            // returned null and no fields follow, so reading fields in that case would misread the
            // parcel.
            if (reply.readInt() != 0) {
                accountInfo = AccountInfo.CREATOR.createFromParcel(reply);
            } else {
                accountInfo = null;
            }
            return accountInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 2. Uses the same reply layout as getLogOnInfo: an int marker, then the SwitchInfo
     * fields only when the marker is non-zero, otherwise null.
     */
    @Override
    public SwitchInfo getSwitcher() throws RemoteException {
        SwitchInfo switchInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                switchInfo = SwitchInfo.CREATOR.createFromParcel(reply);
            } else {
                switchInfo = null;
            }
            return switchInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3. Sends the callback's binder so the remote process has something to call back into.
     * The boolean result is the reply int tested against zero, so 0 gives false and 1 or any other
     * value gives true.
     */
    @Override
    public boolean registerCallback(IRemoteServiceCallback callback) throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            // A null callback is still written, as a null binder, so the request layout stays
            // fixed and readStrongBinder on the other side returns null.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 4. Passes the callback's binder, the same value registerCallback sends for that object.
     * No result is read, but because the call is synchronous, readException still rethrows an
     * error raised remotely.
     */
    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 5. The settings object goes behind a presence marker: 1 followed by its writeToParcel
     * output, or 0 alone for null. The remote side therefore has to read the marker before it
     * knows whether fields follow. The reply int is returned unchanged, and its meaning is set
     * remotely.
     */
    @Override
    public int setAlbumProperties(SettingsProp settingsProp) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (settingsProp != null) {
                data.writeInt(1);
                // The 0 flag marks this as an ordinary argument write, not a return-value write.
                settingsProp.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 6. createTypedArrayList rebuilds the list from the reply: it reads a count, then a
     * marker and the AlbumInfo fields for each entry. A count of -1 gives null rather than an
     * empty list, and a 0 marker gives a null entry. For example, a reply count of 2 yields a
     * two-element ArrayList, and either element may be null.
     */
    @Override
    public List<AlbumInfo> getAlbumList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            List<AlbumInfo> createTypedArrayList = reply.createTypedArrayList(AlbumInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 7. albumId is written as a string, where null is encoded distinctly from an empty
     * string. The reply is a marker plus AlbumInfo fields, giving null when the marker is 0.
     */
    @Override
    public AlbumInfo getAlbum(String albumId) throws RemoteException {
        AlbumInfo albumInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                albumInfo = AlbumInfo.CREATOR.createFromParcel(reply);
            } else {
                albumInfo = null;
            }
            return albumInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 8. Sends only the name and returns the reply int unchanged. The proxy neither validates
     * the name nor interprets the number.
     */
    @Override
    public int createAlbum(String albumName) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumName);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 9. Same shape as createAlbum: one string goes out and one int comes back, with no local
     * check on albumId.
     */
    @Override
    public int deleteAlbum(String albumId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10. The request holds albumId, then albumName. Both have the same type, so swapping
     * their order on one side would not fail; the values would simply arrive exchanged.
     */
    @Override
    public int modifyAlbum(String albumId, String albumName) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeString(albumName);
            this.remote.transact(10, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 11. The request holds sourceAlbumId, targetAlbumId, then the array. writeTypedArray
     * writes the length followed by each element with its own null marker, and a null array is
     * written as length -1.
     */
    @Override
    public int moveAlbumFile(String sourceAlbumId, String targetAlbumId, FileInfo[] fileInfos) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(sourceAlbumId);
            data.writeString(targetAlbumId);
            // The 0 flag given to writeTypedArray is forwarded to each element's writeToParcel, so
            // elements are written as ordinary arguments.
            data.writeTypedArray(fileInfos, 0);
            this.remote.transact(11, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 12. The request holds albumId, then the string array. writeStringArray writes a null
     * array as length -1, which the reader can tell apart from an empty array.
     */
    @Override
    public int addFileToCloud(String albumId, String[] files) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            // Each element is written as a length-prefixed string, so a null element inside the
            // array arrives as null, distinct from an empty string.
            data.writeStringArray(files);
            this.remote.transact(12, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 13. The single FileInfo goes behind a presence marker. A null argument is still sent,
     * as marker 0 with no fields, and arrives remotely as null. The reply int is returned as is.
     */
    @Override
    public int renameFile(FileInfo fileInfo) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (fileInfo != null) {
                data.writeInt(1);
                fileInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(13, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 14. The request holds albumId, then the typed array. The result list may be null if the
     * remote side wrote length -1.
     */
    @Override
    public List<FileInfo> deleteFile(String albumId, FileInfo[] fileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeTypedArray(fileInfos, 0);
            this.remote.transact(14, data, reply, 0);
            reply.readException();
            // Only reply is read here. The caller's fileInfos array was merely copied into data,
            // so its elements keep their values whatever the remote side returns.
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 15. The request holds albumId, then type. The result list may be null or empty,
     * depending on what the remote side wrote.
     */
    @Override
    public List<FileInfo> getFileInfoList(String albumId, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(type);
            this.remote.transact(15, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 16. The request holds albumId, then type, offset and limit in that order. All three are
     * plain ints with no marker, so reordering them on one side goes undetected.
     */
    @Override
    public List<FileInfo> getFileInfoListLimit(String albumId, int type, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(type);
            // For example, type 2, offset 40 and limit 20 go out as three consecutive ints 2, 40,
            // 20 after the albumId string. The proxy neither validates nor clamps them, so zero or
            // negative values reach the remote side as given.
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(16, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 17. The request holds albumId, then type. Returns the reply int unchanged.
     */
    @Override
    public int getFileInfoListLimitCount(String albumId, int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(type);
            this.remote.transact(17, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 18. The result is read with readLong, a 64-bit value, so totals above Integer.MAX_VALUE
     * (about 2.1 billion) come through intact. The remote side has to write a long here; an int
     * would leave the read consuming the wrong width.
     */
    @Override
    public long getFileInfoTotalSize(String albumId) throws RemoteException {
        long readLong;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            this.remote.transact(18, data, reply, 0);
            reply.readException();
            readLong = reply.readLong();
            return readLong;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 19. The request holds albumId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfo getFileInfo(String albumId, String fileId) throws RemoteException {
        FileInfo fileInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeString(fileId);
            this.remote.transact(19, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfo = FileInfo.CREATOR.createFromParcel(reply);
            } else {
                fileInfo = null;
            }
            return fileInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 20. The request holds albumId, then type. The result list may be null or empty.
     */
    @Override
    public List<FileInfo> getPreFileInfoList(String albumId, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(type);
            this.remote.transact(20, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 21. The request holds albumId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfo getPreFileInfo(String albumId, String fileId) throws RemoteException {
        FileInfo fileInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeString(fileId);
            this.remote.transact(21, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfo = FileInfo.CREATOR.createFromParcel(reply);
            } else {
                fileInfo = null;
            }
            return fileInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 22. Sends only the descriptor and returns nothing. Because the flag is 0, the caller
     * still waits until the remote side finishes and receives any exception it reports.
     */
    @Override
    public void refreshAlbum() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 23. writeTypedArray sends a count, then a marker and the fields for each element. For
     * example, an array of two items whose second is null is sent as 2, then 1 and the first
     * item's fields, then 0. The reply int is returned unchanged.
     */
    @Override
    public int addPhotoDownloadTask(FileInfo[] fileInfos) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            this.remote.transact(23, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 24. The request holds the typed array, then thumbType, then priority.
     */
    @Override
    public int downloadPhotoThumb(FileInfo[] fileInfos, int thumbType, int priority) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            // thumbType and priority are plain ints placed after the variable-length array. The
            // remote side reaches them only after reading the whole array in the matching element
            // format.
            data.writeInt(thumbType);
            data.writeInt(priority);
            this.remote.transact(24, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 25. The request holds the typed array, then thumbType. Returns the reply int unchanged.
     */
    @Override
    public int cancelDownloadPhotoThumb(FileInfo[] fileInfos, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            data.writeInt(thumbType);
            this.remote.transact(25, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 26. Same layout as code 25: the typed array, then thumbType.
     */
    @Override
    public int pauseDownloadPhotoThumb(FileInfo[] fileInfos, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            data.writeInt(thumbType);
            this.remote.transact(26, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 27. The request holds a presence marker, the FileInfo fields if present, then thumbType.
     * Returns the reply int unchanged.
     */
    @Override
    public int fileExistsInThread(FileInfo fileInfo, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (fileInfo != null) {
                data.writeInt(1);
                fileInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // The int thumbType is written after the variable-length FileInfo fields. FileInfo's
            // writeToParcel and its CREATOR must consume the same bytes, or the remote side reads
            // thumbType from the wrong position.
            data.writeInt(thumbType);
            this.remote.transact(27, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 28. Takes no arguments and reads a typed ShareReceiver list from the reply. The result
     * is null when the count is -1, and individual entries are null where their marker is 0.
     */
    @Override
    public List<ShareReceiver> getAccountList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(28, data, reply, 0);
            reply.readException();
            List<ShareReceiver> createTypedArrayList = reply.createTypedArrayList(ShareReceiver.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 29. Sends the receivers with writeTypedList and returns a new list built from the
     * reply. The assignment to the parameter changes only the local variable, so the caller's list
     * is left as it was and is not the object returned. Callers must use the return value to see
     * the remote answer.
     */
    @Override
    public List<ShareReceiver> isHWAccountList(List<ShareReceiver> receivers) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            // writeTypedList writes the count, then a marker and the fields for each receiver; a
            // null list is sent as -1.
            data.writeTypedList(receivers);
            this.remote.transact(29, data, reply, 0);
            reply.readException();
            receivers = reply.createTypedArrayList(ShareReceiver.CREATOR);
            return receivers;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 30. Sends the int type alone and reads a typed ShareInfo list. type passes through
     * unchecked, and the result may be null or contain null entries.
     */
    @Override
    public List<ShareInfo> getShareList(int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(30, data, reply, 0);
            reply.readException();
            List<ShareInfo> createTypedArrayList = reply.createTypedArrayList(ShareInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 31. One string goes out. The reply is a marker plus ShareInfo fields, or null when the
     * marker is 0.
     */
    @Override
    public ShareInfo getShare(String shareId) throws RemoteException {
        ShareInfo shareInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(31, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                shareInfo = ShareInfo.CREATOR.createFromParcel(reply);
            } else {
                shareInfo = null;
            }
            return shareInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 32. Writes the ShareInfo behind a presence marker, then the file array, and returns the
     * reply int unchanged.
     */
    @Override
    public int createShare(ShareInfo shareInfo, String[] files) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (shareInfo != null) {
                data.writeInt(1);
                shareInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // The string array follows the variable-length ShareInfo fields. ShareInfo's
            // writeToParcel and its CREATOR must therefore consume the same bytes, or the remote
            // side reads the array from the wrong position.
            data.writeStringArray(files);
            this.remote.transact(32, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 33. The request matches createShare without the file array: only the marker and, if
     * present, the ShareInfo fields follow the descriptor.
     */
    @Override
    public int createShareFromAlbum(ShareInfo shareInfo) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (shareInfo != null) {
                data.writeInt(1);
                shareInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(33, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 34. The request holds shareId, then shareName. Returns the reply int unchanged.
     */
    @Override
    public int modifyShareName(String shareId, String shareName) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeString(shareName);
            this.remote.transact(34, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 35. The request holds the ShareInfo behind a presence marker, then the receivers via
     * writeTypedList, where null becomes length -1.
     */
    @Override
    public int modifyShareRecAdd(ShareInfo shareInfo, List<ShareReceiver> receivers) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (shareInfo != null) {
                data.writeInt(1);
                shareInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeTypedList(receivers);
            this.remote.transact(35, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 36. The request layout is identical to code 35: ShareInfo behind a marker, then the
     * receivers as count plus a marker and fields per entry. Only the transaction code separates
     * the two, so exchanging the codes would make the remote side run the other operation without
     * any parse error.
     */
    @Override
    public int modifyShareRecDel(ShareInfo shareInfo, List<ShareReceiver> receivers) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (shareInfo != null) {
                data.writeInt(1);
                shareInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeTypedList(receivers);
            this.remote.transact(36, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 37. The request holds shareId, then the typed array. The result list may be null or
     * empty.
     */
    @Override
    public List<FileInfo> deleteShareFile(String shareId, FileInfo[] fileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeTypedArray(fileInfos, 0);
            this.remote.transact(37, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 38. The request holds shareId, then the string array.
     */
    @Override
    public int addFileToShare(String shareId, String[] files) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeStringArray(files);
            this.remote.transact(38, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 39. One string goes out, and the reply int is returned as is.
     */
    @Override
    public int cancelShare(String shareId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(39, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 40. Same shape as cancelShare, so the remote side tells the two apart solely by the
     * transaction code.
     */
    @Override
    public int deleteShare(String shareId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(40, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 41. The request and reply match addPhotoDownloadTask (code 23), and only the code
     * differs. An empty array is sent as count 0 and a null array as -1.
     */
    @Override
    public int addShareDownloadTask(FileInfo[] fileInfos) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            this.remote.transact(41, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 42. The request holds the typed array, then thumbType, then priority.
     */
    @Override
    public int downloadSharePhotoThumb(FileInfo[] fileInfos, int thumbType, int priority) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            data.writeInt(thumbType);
            data.writeInt(priority);
            this.remote.transact(42, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 43. The request holds the typed array, then thumbType.
     */
    @Override
    public int cancelShareDownloadTask(FileInfo[] fileInfos, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            data.writeInt(thumbType);
            this.remote.transact(43, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 44. The request holds the typed array, then thumbType.
     */
    @Override
    public int pauseShareDownloadTask(FileInfo[] fileInfos, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(fileInfos, 0);
            data.writeInt(thumbType);
            this.remote.transact(44, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 45. The request holds a presence marker, the FileInfo fields if present, then thumbType.
     * FileInfo's write and read must agree in length for thumbType to arrive intact.
     */
    @Override
    public int shareFileExistsInThread(FileInfo fileInfo, int thumbType) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (fileInfo != null) {
                data.writeInt(1);
                fileInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(thumbType);
            this.remote.transact(45, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 46. The request holds shareId, then type. The result list may be null or empty.
     */
    @Override
    public List<FileInfo> getShareFileInfoList(String shareId, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            this.remote.transact(46, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 47. The request holds shareId, then type, offset and limit in that order.
     */
    @Override
    public List<FileInfo> getShareFileInfoListLimit(String shareId, int type, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(47, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 48. The request holds shareId, then type. Returns the reply int unchanged.
     */
    @Override
    public int getShareFileInfoListLimitCount(String shareId, int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            this.remote.transact(48, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 49. Mirrors getFileInfoTotalSize for a share id: one string goes out and a 64-bit long
     * comes back.
     */
    @Override
    public long getShareFileInfoTotalSize(String shareId) throws RemoteException {
        long readLong;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(49, data, reply, 0);
            reply.readException();
            readLong = reply.readLong();
            return readLong;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 50. The request holds shareId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfo getShareFileInfo(String shareId, String fileId) throws RemoteException {
        FileInfo fileInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeString(fileId);
            this.remote.transact(50, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfo = FileInfo.CREATOR.createFromParcel(reply);
            } else {
                fileInfo = null;
            }
            return fileInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 51. The request holds shareId, then type. The result list may be null or empty.
     */
    @Override
    public List<FileInfo> getSharePreFileInfoList(String shareId, int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            this.remote.transact(51, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 52. The request holds shareId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfo getSharePreFileInfo(String shareId, String fileId) throws RemoteException {
        FileInfo fileInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeString(fileId);
            this.remote.transact(52, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfo = FileInfo.CREATOR.createFromParcel(reply);
            } else {
                fileInfo = null;
            }
            return fileInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 53. The request holds shareId, then type, offset and limit in that order.
     */
    @Override
    public List<FileInfo> getSharePreFileInfoListLimit(String shareId, int type, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(53, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 54. The request holds shareId, then type. Returns the reply int unchanged.
     */
    @Override
    public int getSharePreFileInfoListLimitCount(String shareId, int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(type);
            this.remote.transact(54, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 55. Has no arguments and no result, but the synchronous call still blocks until the
     * remote side returns and rethrows its exception, if any.
     */
    @Override
    public void refreshShare() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(55, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 56. Sends shareId only; a null id goes as a null string and arrives remotely as null.
     */
    @Override
    public void refreshSingleShare(String shareId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(56, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 57. The request holds shareId, then result, then ownerId. The int sits between the two
     * strings, and both sides must keep that order.
     */
    @Override
    public int shareResultConfirm(String shareId, int result, String ownerId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(result);
            data.writeString(ownerId);
            this.remote.transact(57, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 58. One string goes out, and the reply int is returned unchanged.
     */
    @Override
    public int cancelReceiveShare(String shareId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            this.remote.transact(58, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 59. The Bundle is sent behind the same presence marker used for Parcelable objects: 1
     * followed by the bundle's own serialized contents, or 0 alone for null. No result is read,
     * but a remote exception is still rethrown.
     */
    @Override
    public void notifyLoginSuccess(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (bundle != null) {
                data.writeInt(1);
                // Bundle.writeToParcel writes its entries with their types, so the remote side
                // must read them back with Bundle.CREATOR after checking the marker.
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(59, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 60. Sends the descriptor only and returns once the remote side has handled the
     * transaction.
     */
    @Override
    public void notifyLoginOff() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(60, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 61. Uses the same request layout as notifyLoginSuccess: marker then Bundle, or marker 0
     * for null.
     */
    @Override
    public void notifySwitchChange(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(61, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 62. Unlike the typed lists elsewhere, the reply is read with readArrayList, which
     * expects a list written by writeList with a type tag on each value. The proxy's own class
     * loader is passed so Parcelable values can be instantiated, and values of classes that loader
     * cannot find fail to unmarshal. The result is a raw List, so callers cast each element
     * themselves.
     */
    @Override
    public List getGalleryUploadStatus(int type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(62, data, reply, 0);
            reply.readException();
            List readArrayList = reply.readArrayList(getClass().getClassLoader());
            return readArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 63. The boolean travels as an int: 0 gives false, any other value true.
     */
    @Override
    public boolean isExistLocalData() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(63, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 64. Sends the url string and returns the string read from the reply. Reusing the
     * parameter variable for the result has no effect on the caller's string. If the remote side
     * writes a null string, this returns null.
     */
    @Override
    public String createShortLink(String url) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(url);
            this.remote.transact(64, data, reply, 0);
            reply.readException();
            url = reply.readString();
            return url;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 65. The request holds albumId, then the string array. Returns the reply int unchanged.
     */
    @Override
    public int getAlbumHeadPic(String albumId, String[] userIds) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeStringArray(userIds);
            this.remote.transact(65, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 66. One string goes out. The reply is a typed ShareReceiver list, which may be null or
     * contain null entries.
     */
    @Override
    public List<ShareReceiver> getAlbumLocalHeadPic(String albumId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            this.remote.transact(66, data, reply, 0);
            reply.readException();
            List<ShareReceiver> createTypedArrayList = reply.createTypedArrayList(ShareReceiver.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 67. Takes no input and returns the reply int unchanged.
     */
    @Override
    public int refreshAppConfig() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(67, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 68. Returns the int the remote side reports. The proxy compares it with nothing, so any
     * version check is left to the caller.
     */
    @Override
    public int getAIDLVersion() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(68, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 69. Sends the descriptor only and returns the reply int as is. cancelUploadTask (code
     * 70) carries an explicit FileInfoDetail array instead.
     */
    @Override
    public int cancelUploadTaskAll() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(69, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 70. The FileInfoDetail array goes through writeTypedArray as a count, then a marker and
     * fields per element. An empty array is sent as count 0 and a null array as -1, and the remote
     * side can tell the two apart.
     */
    @Override
    public int cancelUploadTask(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(70, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 71. Sends the descriptor only and returns the reply int.
     */
    @Override
    public int startUploadTaskAll() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(71, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 72. Same request shape as code 70, a single typed FileInfoDetail array; only the
     * transaction code differs.
     */
    @Override
    public int startUploadTask(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(72, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 73. Sends the int type alone and returns the reply int. No range check is applied to
     * type.
     */
    @Override
    public int deleteUploadHistoryAll(int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(73, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 74. One typed FileInfoDetail array goes out and the reply int comes back; a null array
     * is sent as -1.
     */
    @Override
    public int deleteUploadHistory(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(74, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 75. The request holds type, offset and limit in order. The result list may be null or
     * empty.
     */
    @Override
    public List<FileInfoDetail> getUploadFileInfoListLimit(int type, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(75, data, reply, 0);
            reply.readException();
            List<FileInfoDetail> createTypedArrayList = reply.createTypedArrayList(FileInfoDetail.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 76. Sends type alone and returns the reply int without change.
     */
    @Override
    public int getUploadFileInfoListCount(int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(76, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 77. Sends the descriptor only and returns the reply int unchanged.
     */
    @Override
    public int cancelDownloadTaskAll() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(77, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 78. One typed FileInfoDetail array goes out, written as a count plus a marker and
     * fields per element, and the reply int comes back.
     */
    @Override
    public int cancelDownloadTask(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(78, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 79. Sends the descriptor only and returns the reply int.
     */
    @Override
    public int startDownloadTaskAll() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(79, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 80. Same request shape as code 78, and only the transaction code differs.
     */
    @Override
    public int startDownloadTask(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(80, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 81. Sends the int type alone, unchecked, and returns the reply int.
     */
    @Override
    public int deleteDownloadHistoryAll(int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(81, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 82. One typed FileInfoDetail array goes out and the reply int comes back.
     */
    @Override
    public int deleteDownloadHistory(FileInfoDetail[] details) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeTypedArray(details, 0);
            this.remote.transact(82, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 83. The request holds type, offset and limit in order. The result list may be null or
     * empty.
     */
    @Override
    public List<FileInfoDetail> getDownloadFileInfoListLimit(int type, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(83, data, reply, 0);
            reply.readException();
            List<FileInfoDetail> createTypedArrayList = reply.createTypedArrayList(FileInfoDetail.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 84. Sends type alone and returns the reply int as is.
     */
    @Override
    public int getDownloadFileInfoListCount(int type) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeInt(type);
            this.remote.transact(84, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 85. The request holds albumId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfoDetail getUploadManualFileInfo(String albumId, String fileId) throws RemoteException {
        FileInfoDetail fileInfoDetail;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeString(fileId);
            this.remote.transact(85, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfoDetail = FileInfoDetail.CREATOR.createFromParcel(reply);
            } else {
                fileInfoDetail = null;
            }
            return fileInfoDetail;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 86. The request holds albumId, then fileId. Returns null when the reply marker is 0.
     */
    @Override
    public FileInfoDetail getDownloadManualFileInfo(String albumId, String fileId) throws RemoteException {
        FileInfoDetail fileInfoDetail;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeString(fileId);
            this.remote.transact(86, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                fileInfoDetail = FileInfoDetail.CREATOR.createFromParcel(reply);
            } else {
                fileInfoDetail = null;
            }
            return fileInfoDetail;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 87. Takes the type as a string, where getGalleryUploadStatus takes an int, and reads a
     * Bundle behind a marker. A 0 marker returns null rather than an empty Bundle.
     */
    @Override
    public Bundle getGalleryUploadStatusByType(String type) throws RemoteException {
        Bundle bundle;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(type);
            this.remote.transact(87, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(reply);
            } else {
                bundle = null;
            }
            return bundle;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 88. Sends the descriptor only and returns nothing; the caller still blocks until the
     * remote side finishes.
     */
    @Override
    public void refreshTag() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(88, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 89. The request holds categoryId, then tagId. Returns nothing.
     */
    @Override
    public void refreshSingleTag(String categoryId, String tagId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            this.remote.transact(89, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 90. Takes no arguments and reads a typed CategoryInfo list, which is null when the
     * count is -1.
     */
    @Override
    public List<CategoryInfo> getCategoryInfoList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(90, data, reply, 0);
            reply.readException();
            List<CategoryInfo> createTypedArrayList = reply.createTypedArrayList(CategoryInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 91. The request holds categoryId, then offset, then limit.
     */
    @Override
    public List<TagInfo> getTagInfoListLimit(String categoryId, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(91, data, reply, 0);
            reply.readException();
            List<TagInfo> createTypedArrayList = reply.createTypedArrayList(TagInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 92. Sends categoryId and returns the reply int unchanged.
     */
    @Override
    public int getTagInfoListCount(String categoryId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            this.remote.transact(92, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 93. The request holds categoryId, tagId, offset, then limit.
     */
    @Override
    public List<TagFileInfo> getTagFileInfoListLimit(String categoryId, String tagId, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(93, data, reply, 0);
            reply.readException();
            List<TagFileInfo> createTypedArrayList = reply.createTypedArrayList(TagFileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 94. The request holds categoryId, then tagId. Returns the reply int unchanged.
     */
    @Override
    public int getTagFileInfoListCount(String categoryId, String tagId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            this.remote.transact(94, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 95. The request holds categoryId, tagId, then the typed array. The reply is a list of
     * strings, which is null if the remote side wrote length -1.
     */
    @Override
    public List<String> deleteTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeTypedArray(tagFileInfos, 0);
            this.remote.transact(95, data, reply, 0);
            reply.readException();
            List<String> createStringArrayList = reply.createStringArrayList();
            return createStringArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 96. Writes three strings, categoryId, tagId and tagName, then the typed array. The
     * three strings share a type, so an order mismatch between the two sides would go unnoticed
     * and simply exchange values. The reply is a typed TagFileInfo list.
     */
    @Override
    public List<TagFileInfo> modifyTagFileInfoList(String categoryId, String tagId, String tagName, TagFileInfo[] tagFileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeString(tagName);
            data.writeTypedArray(tagFileInfos, 0);
            this.remote.transact(96, data, reply, 0);
            reply.readException();
            List<TagFileInfo> createTypedArrayList = reply.createTypedArrayList(TagFileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 97. The request holds categoryId, tagId, then the typed array.
     */
    @Override
    public List<TagFileInfo> moveTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeTypedArray(tagFileInfos, 0);
            this.remote.transact(97, data, reply, 0);
            reply.readException();
            List<TagFileInfo> createTypedArrayList = reply.createTypedArrayList(TagFileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 98. The request holds categoryId, then the typed array. The result list may be null or
     * empty.
     */
    @Override
    public List<TagInfo> deleteTagInfoList(String categoryId, TagInfo[] tagInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeTypedArray(tagInfos, 0);
            this.remote.transact(98, data, reply, 0);
            reply.readException();
            List<TagInfo> createTypedArrayList = reply.createTypedArrayList(TagInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 99. tagName is written after the typed array here, whereas modifyTagFileInfoList writes
     * it before. The remote side therefore has to consume the whole TagInfo array before it can
     * read tagName.
     */
    @Override
    public List<TagInfo> modifyTagInfoList(String categoryId, TagInfo[] tagInfos, String tagName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeTypedArray(tagInfos, 0);
            data.writeString(tagName);
            this.remote.transact(99, data, reply, 0);
            reply.readException();
            List<TagInfo> createTypedArrayList = reply.createTypedArrayList(TagInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 100. Returns the reply int as is, whereas getLocalTagAuth (code 101) reads its int as a
     * boolean.
     */
    @Override
    public int getTagAuth() throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(100, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 101. A reply int of 0 gives false and any other value gives true.
     */
    @Override
    public boolean getLocalTagAuth() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(101, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 102. Sends auth as a string, although getTagAuth returns an int. The proxy does no
     * conversion, so the string goes exactly as given and a null arrives as null.
     */
    @Override
    public int setTagAuth(String auth) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(auth);
            this.remote.transact(102, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 103. Sends categoryId. The reply is a marker plus CategoryInfo fields, or null when the
     * marker is 0.
     */
    @Override
    public CategoryInfo getCategoryInfo(String categoryId) throws RemoteException {
        CategoryInfo categoryInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            this.remote.transact(103, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                categoryInfo = CategoryInfo.CREATOR.createFromParcel(reply);
            } else {
                categoryInfo = null;
            }
            return categoryInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 104. The request holds categoryId, then tagId. Returns null when the reply marker is 0.
     */
    @Override
    public TagInfo getTagInfo(String categoryId, String tagId) throws RemoteException {
        TagInfo tagInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            this.remote.transact(104, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                tagInfo = TagInfo.CREATOR.createFromParcel(reply);
            } else {
                tagInfo = null;
            }
            return tagInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 105. The TagFileInfo travels both ways behind a presence marker: the argument goes out
     * as marker plus fields, and the result is read the same way into a new object. The argument
     * object is not updated from the reply, so callers must use the return value, which is null
     * when the reply marker is 0.
     */
    @Override
    public TagFileInfo getTagFileInfo(TagFileInfo tagFileInfo) throws RemoteException {
        TagFileInfo tagFileInfo2;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            if (tagFileInfo != null) {
                data.writeInt(1);
                tagFileInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(105, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                tagFileInfo2 = TagFileInfo.CREATOR.createFromParcel(reply);
            } else {
                tagFileInfo2 = null;
            }
            return tagFileInfo2;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 106. The request holds categoryId, tagId, the typed array, then targetTagId last.
     */
    @Override
    public List<TagFileInfo> moveToTagFileInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos, String targetTagId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeTypedArray(tagFileInfos, 0);
            // targetTagId follows the variable-length array, so TagFileInfo's writeToParcel and
            // its CREATOR must agree in length for this string to be read from the right position.
            data.writeString(targetTagId);
            this.remote.transact(106, data, reply, 0);
            reply.readException();
            List<TagFileInfo> createTypedArrayList = reply.createTypedArrayList(TagFileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 107. The request holds categoryId, tagId, then the typed array.
     */
    @Override
    public List<TagFileInfo> deleteTagItemInfoList(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeTypedArray(tagFileInfos, 0);
            this.remote.transact(107, data, reply, 0);
            reply.readException();
            List<TagFileInfo> createTypedArrayList = reply.createTypedArrayList(TagFileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 108. The request holds categoryId, tagId, then the typed array. Returns the reply int
     * unchanged.
     */
    @Override
    public int downloadTagInfoCoverPhoto(String categoryId, String tagId, TagFileInfo[] tagFileInfos) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(categoryId);
            data.writeString(tagId);
            data.writeTypedArray(tagFileInfos, 0);
            this.remote.transact(108, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 109. Sends the descriptor only and reads a 64-bit long, so values beyond the int range
     * come through intact.
     */
    @Override
    public long getUserPhotoSize() throws RemoteException {
        long readLong;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(109, data, reply, 0);
            reply.readException();
            readLong = reply.readLong();
            return readLong;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 110. The hashes go through writeStringArray as a count, then each string, and a null
     * array is sent as -1. The reply is a typed FileInfo list, and the proxy does not check that
     * its length matches the number of hashes sent.
     */
    @Override
    public List<FileInfo> getFileInfoListByHash(String[] hashes) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeStringArray(hashes);
            this.remote.transact(110, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 111. Takes no arguments and reads a typed ShareInfo list, which may be null or contain
     * null entries.
     */
    @Override
    public List<ShareInfo> getShareGroupList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(111, data, reply, 0);
            reply.readException();
            List<ShareInfo> createTypedArrayList = reply.createTypedArrayList(ShareInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 112. The request holds albumId, then offset, then limit.
     */
    @Override
    public List<FileInfoGroup> getFileInfoGroupListLimit(String albumId, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(112, data, reply, 0);
            reply.readException();
            List<FileInfoGroup> createTypedArrayList = reply.createTypedArrayList(FileInfoGroup.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 113. Sends albumId and returns the reply int unchanged.
     */
    @Override
    public int getFileInfoGroupListCount(String albumId) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            this.remote.transact(113, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 114. The request holds albumId, then offset, then limit.
     */
    @Override
    public List<FileInfo> getFileInfoListByGroupLimit(String albumId, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(114, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 115. The request holds albumId, then batchId, offset and limit in that order.
     */
    @Override
    public List<FileInfo> getFileInfoListByGroupBatchLimit(String albumId, int batchId, int offset, int limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(albumId);
            data.writeInt(batchId);
            data.writeInt(offset);
            data.writeInt(limit);
            this.remote.transact(115, data, reply, 0);
            reply.readException();
            List<FileInfo> createTypedArrayList = reply.createTypedArrayList(FileInfo.CREATOR);
            return createTypedArrayList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 116. The request holds shareId, then privilege. Returns the reply int unchanged.
     */
    @Override
    public int updateShareInfoPrivilege(String shareId, int privilege) throws RemoteException {
        int readInt;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            data.writeString(shareId);
            data.writeInt(privilege);
            this.remote.transact(116, data, reply, 0);
            reply.readException();
            readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 117. Takes no arguments. A reply int of 0 gives false and any other value gives true.
     */
    @Override
    public boolean isSupportSns() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(117, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 118. Reads a String array with createStringArray. A count of -1 returns null; otherwise
     * the array has that length and its entries may be null strings.
     */
    @Override
    public String[] getSnsGroupList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.android.cg.ICloudGallaryService");
            this.remote.transact(118, data, reply, 0);
            reply.readException();
            String[] createStringArray = reply.createStringArray();
            return createStringArray;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
