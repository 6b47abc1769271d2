/*
 * Keeps one process-wide binding to the remote SNS service in the com.huawei.hwid package. connect
 * binds through the context held by ApiLevelManager and sets the state to CONNECTING.
 * waitForConnection polls that state, binding again when it reads DISCONNECT, until the state is
 * CONNECTED or the rounds run out. disconnect unbinds and clears the service. authorize needs
 * service to be set, so it belongs after a successful wait; the connection listener is built with
 * this instance.
 */
package com.huawei.sns.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

final class AidlManager {
    private static AidlManager instance = null;
    protected SnsRemoteService service = null;
    /**
     * Starts as DISCONNECT, so the first waitForConnection call triggers connect.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECT;
    /**
     * The same listener object is passed to bindService and unbindService, which Android needs to
     * match the unbind to the binding.
     */
    private ServiceConnection connection = new ServiceConnectionListener(this);

    public static synchronized AidlManager getInstance() {
        AidlManager aidlManager;
        synchronized (AidlManager.class) {
            if (instance == null) {
                instance = new AidlManager();
            }
            aidlManager = instance;
        }
        return aidlManager;
    }

    final synchronized void setState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    protected final SnsRemoteService getService() {
        return this.service;
    }

    public final void disconnect() {
        // Only unbinds once service has been set, and clears it so a later connect binds again.
        if (this.service != null) {
            ApiLevelManager.getInstance().context.unbindService(this.connection);
            this.service = null;
        }
    }

    protected final void connect() {
        // A non-null service makes this a no-op, so repeated calls create no extra bindings.
        if (this.service == null) {
            Intent intent = new Intent("com.huawei.sns.sdk.api.SNS_SDK_OPENAPI");
            // Setting the package makes the intent explicit, so only that app's service can answer
            // the action.
            intent.setPackage("com.huawei.hwid");
            setState(ConnectionState.CONNECTING);
            Log.d("SNS_API", "AIDLManager connect to bindService()");
            ApiLevelManager.getInstance().context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        }
    }

    // Waits at most 20 rounds of 200 ms while the service is connecting.
    protected final void waitForConnection() {
        int roundsLeft = 20;
        // Ends when the state is CONNECTED or through the break in the CONNECTING branch.
        while (this.connectionState != ConnectionState.CONNECTED && this.connectionState != ConnectionState.CONNECTED) {
            if (this.connectionState == ConnectionState.CONNECTING) {
                // The break fires after the twentieth sleep, about 20 × 200 = 4000 ms in all.
                roundsLeft--;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; that round still counts toward the limit.
                    Log.e("SNS_API", "AIDLManager checkStatus() InterruptedException().", e);
                }
                if (roundsLeft <= 0) {
                    break;
                }
            } else if (this.connectionState == ConnectionState.DISCONNECT) {
                // connect moves the state to CONNECTING when it binds, so the next pass starts
                // counting rounds.
                connect();
            }
        }
    }

    protected final void authorize(String packageName) {
        // The argument only decides whether to go on; the name passed to registerApp comes from
        // ApiLevelManager, and its int result is discarded.
        if (packageName == null || "".equals(packageName) || this.service == null) {
            Log.d("SNS_API", "auth() packageName is invalid");
            return;
        }
        try {
            this.service.registerApp(ApiLevelManager.getInstance().getPackageName());
        } catch (RemoteException e) {
            Log.e("SNS_API", "api.auth() exception.", e);
        }
    }
}
