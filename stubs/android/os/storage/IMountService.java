// Plain stand-in for the old platform's hidden mount service interface (android.os.storage.IMountService),
// gone from current Android: the members the phone finder's wipe calls. asInterface wraps a binder
// that answers the three calls by transaction code; with no "mount" service there is none to wrap.
package android.os.storage;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMountService extends IInterface {
    void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException;

    int formatVolume(String mountPoint) throws RemoteException;

    int mountVolume(String mountPoint) throws RemoteException;

    /** State of the volume at the path, as Environment names it ("mounted", "removed"...). */
    String getVolumeState(String mountPoint) throws RemoteException;

    abstract class Stub {
        static final String DESCRIPTOR = "IMountService";

        public static IMountService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Every non-null binder gets a new proxy here. The platform's asInterface first
            // returns the local implementation that queryLocalInterface finds in the same process.
            return new IMountService() {
                public IBinder asBinder() {
                    return binder;
                }

                public void unmountVolume(String mountPoint, boolean force, boolean removeEncryption) throws RemoteException {
                    call(1, mountPoint, force ? 1 : 0, removeEncryption ? 1 : 0);
                }

                public int formatVolume(String mountPoint) throws RemoteException {
                    return call(2, mountPoint, 0, 0);
                }

                public int mountVolume(String mountPoint) throws RemoteException {
                    return call(3, mountPoint, 0, 0);
                }

                // getVolumeState sends no transaction in this stub and asks Environment in the
                // calling process. The platform proxy asks the mount service over the binder.
                public String getVolumeState(String mountPoint) {
                    return android.os.Environment.getExternalStorageState(new java.io.File(mountPoint));
                }

                private int call(int code, String mountPoint, int a, int b) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(mountPoint);
                        data.writeInt(a);
                        data.writeInt(b);
                        binder.transact(code, data, reply, 0);
                        reply.readException();
                        return reply.dataAvail() >= 4 ? reply.readInt() : 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            };
        }
    }
}
