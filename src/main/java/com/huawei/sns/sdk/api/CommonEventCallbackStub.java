/*
 * Receiving side of the result callback: a Binder whose onTransact unpacks transaction 1 into a
 * CommonResp, or null, and calls the subclass's onResult. asInterface gives callers either the
 * local object or a CommonEventCallbackProxy. The interface token written by the proxy must equal
 * the one checked here.
 */
package com.huawei.sns.sdk.api;

public abstract class CommonEventCallbackStub
    extends android.os.Binder
    implements CommonEventCallback
{
    /**
     * Returns the local object when the binder lives in this process, otherwise wraps it in a proxy. A
     * null binder gives null.
     */
    public static CommonEventCallback asInterface(android.os.IBinder binder)
    {
        if ((binder == null)) {
            return null;
        }
        android.os.IInterface iInterface = binder.queryLocalInterface("com.huawei.sns.sdk.openapi.ICallBackCommonEventHandler");
        if (((iInterface != null) && (iInterface instanceof CommonEventCallback))) {
            return ((CommonEventCallback)iInterface);
        }
        return new CommonEventCallbackProxy(binder);
    }

    @Override
    public android.os.IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException
    {
        switch (code)
        {
            // INTERFACE_TRANSACTION is answered with the descriptor so the other side can ask
            // which interface this binder serves.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.huawei.sns.sdk.openapi.ICallBackCommonEventHandler");
                return true;
            }
            case 1: {
                // enforceInterface throws SecurityException when the parcel's leading token
                // differs from this descriptor.
                data.enforceInterface("com.huawei.sns.sdk.openapi.ICallBackCommonEventHandler");
                com.huawei.sns.sdk.modelmsg.CommonResp _arg0;
                if ((0 != data.readInt())) {
                    _arg0 = com.huawei.sns.sdk.modelmsg.CommonResp.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onResult(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling, which returns false for them.
        return super.onTransact(code, data, reply, flags);
    }

}
