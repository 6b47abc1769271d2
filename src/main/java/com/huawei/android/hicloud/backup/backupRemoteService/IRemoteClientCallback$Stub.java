/*
 * Provides the receiving side of a one-method callback that is delivered over Binder. A local
 * implementation extends this class and its callback method is run by onTransact when another
 * process calls it. asInterface turns an IBinder into a usable callback object: a binder in the
 * same process comes back as itself, and any other binder is wrapped in RemoteClientCallbackProxy.
 * The constructor's attachInterface call is what lets queryLocalInterface find the local object.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteClientCallback$Stub extends Binder
  implements IRemoteClientCallback
{
  private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback";
  static final int TRANSACTION_callback = 1;

  public IRemoteClientCallback$Stub()
  {
    attachInterface(this, "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
  }

  public static IRemoteClientCallback asInterface(IBinder obj)
  {
    IRemoteClientCallback callback;
    if (obj == null)
    {
      callback = null;
    }
    else
    {
      IInterface iin = obj.queryLocalInterface("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      // The instanceof test keeps a local object that was registered under this descriptor but of
      // another type from being cast.
      if ((iin != null) && ((iin instanceof IRemoteClientCallback)))
        callback = (IRemoteClientCallback)iin;
      else
        callback = new RemoteClientCallbackProxy(obj);
    }
    return callback;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean result = true;
    switch (code)
    {
    case TRANSACTION_callback:
      // Throws if the caller did not write this descriptor first, so the int is only read from a
      // matching parcel.
      data.enforceInterface("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      // The single int argument is the whole payload, and nothing is written to reply.
      callback(data.readInt());
      break;
    case IBinder.INTERFACE_TRANSACTION:
      // Interface transaction: reply with the interface descriptor.
      reply.writeString("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      break;
    default:
      // Codes not handled here are passed to Binder's default handling, and its boolean result is
      // returned.
      result = super.onTransact(code, data, reply, flags);
      break;
    }
    return result;
  }
}
