package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteClientCallback$Stub extends Binder
  implements IRemoteClientCallback
{
  /**
   * Must match the token the proxy writes; enforceInterface rejects any call carrying another.
   */
  private static final String DESCRIPTOR = "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback";
  /**
   * Equals IBinder.FIRST_CALL_TRANSACTION, the first code available to user-defined calls.
   */
  static final int TRANSACTION_callback = 1;

  public IRemoteClientCallback$Stub()
  {
    attachInterface(this, "com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
  }

  /**
   * Null for a null binder; the local object itself when in the same process, otherwise a proxy
   * that marshals calls.
   */
  public static IRemoteClientCallback asInterface(IBinder paramIBinder)
  {
    IRemoteClientCallback localObject;
    if (paramIBinder == null)
    {
      localObject = null;
    }
    else
    {
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      if ((localIInterface != null) && ((localIInterface instanceof IRemoteClientCallback)))
        localObject = (IRemoteClientCallback)localIInterface;
      else
        localObject = new RemoteClientCallbackProxy(paramIBinder);
    }
    return localObject;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    switch (paramInt1)
    {
    // One int argument and no reply data; the call still reports success.
    case 1:
      paramParcel1.enforceInterface("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      callback(paramParcel1.readInt());
      break;
    case 1598968902:
      // Interface transaction: reply with the interface descriptor.
      paramParcel2.writeString("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteClientCallback");
      break;
    default:
      // Unknown codes go to Binder's default handling, which returns false.
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }
}
