/*
 * Service-side binder base for the backup status callback. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps it in RemoteServiceProxy2. onTransact
 * decodes transaction 1 in the same order the proxy writes it and hands the values to the
 * subclass's notifyBackupStatus.
 */
package com.huawei.backup;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder implements IRemoteCallback
{
  public RemoteServiceStub()
  {
    // Registers this object under the descriptor, so queryLocalInterface in asInterface finds it
    // in the same process.
    attachInterface(this, "com.huawei.backupRemoteService.IRemoteServiceCallback");
  }

  public static IRemoteCallback asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.huawei.backupRemoteService.IRemoteServiceCallback");
    if ((localInterface != null) && ((localInterface instanceof IRemoteCallback)))
      return (IRemoteCallback)localInterface;
    return new RemoteServiceProxy2(binder);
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
    switch (code)
    {
    case 1:
      // enforceInterface throws SecurityException if the sender's token differs from this
      // descriptor.
      data.enforceInterface("com.huawei.backupRemoteService.IRemoteServiceCallback");
      int what = data.readInt();
      int arg1 = data.readInt();
      int arg2 = data.readInt();
      String message = data.readString();
      // The bundle is read only when its presence flag is non-zero.
      Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
      IBinder callbackBinder = data.readStrongBinder();
      IRemoteClientCallback2 callback = null;
      if (callbackBinder != null)
      {
        // The client callback uses its own descriptor; a callback in the same process is used
        // directly, others are wrapped in RemoteClientCallbackProxy.
        IInterface localInterface = callbackBinder.queryLocalInterface("com.huawei.backupRemoteService.IRemoteClientCallback");
        if ((localInterface != null) && ((localInterface instanceof IRemoteClientCallback2)))
          callback = (IRemoteClientCallback2)localInterface;
        else
          callback = new RemoteClientCallbackProxy(callbackBinder);
      }
      notifyBackupStatus(what, arg1, arg2, message, extras, callback);
      // No reply is written, which matches the one-way send from the proxy.
      return true;
    case INTERFACE_TRANSACTION:
      reply.writeString("com.huawei.backupRemoteService.IRemoteServiceCallback");
      return true;
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }
}
