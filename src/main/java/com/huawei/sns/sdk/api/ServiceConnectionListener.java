/*
 * Links Android's bind callbacks to AidlManager. On connect it wraps the service binder, stores it
 * in owner.service, marks the state CONNECTED and calls authorize with the package name saved by
 * ApiLevelManager.init. On disconnect it clears the service and marks DISCONNECT.
 */
package com.huawei.sns.sdk.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionListener implements ServiceConnection
{

    /**
     * AidlManager的引用。
     */
    final AidlManager owner;

    /**
     * ServiceConnectionListener构造方法。
     * @param aidlManager AidlManager的引用
     */
    ServiceConnectionListener(AidlManager aidlManager)
    {
        this.owner = aidlManager;
    }

    /**
     * 当Service异常退出/被杀掉的情况，清除aidl连接
      * @param component 要连接的ComponentName
     */
    @Override
    public void onServiceDisconnected(ComponentName component)
    {
        // Android calls this when the service process dies, not on unbind; the binding remains, so
        // onServiceConnected may run again later.
        owner.service = null;
        owner.setState(ConnectionState.DISCONNECT);
        Log.d("SNS_API", "onServiceDisconnected()");
    }

    /**
     * 与Service连接成功，保存aidl代理对象，并发起认证。
     * @param component 要连接的ComponentName
     * @param serviceIBinder Service的IBinder
     */
    @Override
    public void onServiceConnected(ComponentName component,
                                   IBinder serviceIBinder)
    {
        owner.service = OpenApiStub.asInterface(serviceIBinder);
        owner.setState(ConnectionState.CONNECTED);
        Log.d("SNS_API", "onServiceConnected()");
        // Runs only after service and state are set, so authorize can use the new proxy; the
        // package name is null if ApiLevelManager.init never ran.
        owner.authorize(ApiLevelManager.getInstance().getPackageName());
    }
}
