/*
 * Client-side binder proxy that packs one notifyBackupStatus call into a parcel and sends it as
 * one-way transaction code 1 through the wrapped IBinder. The field order must match what
 * RemoteServiceStub.onTransact reads back.
 */
package com.huawei.backup;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteServiceProxy2
  implements IRemoteCallback
{
  private IBinder remote;

  RemoteServiceProxy2(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final void notifyBackupStatus(int what, int arg1, int arg2, String message, Bundle extras, IRemoteClientCallback2 callback)
    throws RemoteException
  {
    Parcel parcel = Parcel.obtain();
    try
    {
      parcel.writeInterfaceToken("com.huawei.backupRemoteService.IRemoteServiceCallback");
      parcel.writeInt(what);
      parcel.writeInt(arg1);
      parcel.writeInt(arg2);
      parcel.writeString(message);
      // A 1/0 flag comes before the bundle so the reader knows whether a bundle follows.
      if (extras != null)
      {
        parcel.writeInt(1);
        extras.writeToParcel(parcel, 0);
      }
      else
      {
        parcel.writeInt(0);
      }
      // A null callback is sent as a null binder.
      parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
      // one-way call, no reply parcel
      this.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
    }
    finally
    {
      // Recycled in finally, so the parcel is returned even when transact throws.
      parcel.recycle();
    }
  }
}
