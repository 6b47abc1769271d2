/*
 * Sends registration request 3003 on its own thread, passing the task's request body, callback and
 * context to RequestDispatcher so the network call stays off the caller's thread.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.net.RequestDispatcher;

/**
 * Thread that sends the registration request
 * 
 */
final class RegistrationThread extends Thread {
    final RegistrationTask request;

    RegistrationThread(RegistrationTask request) {
        this.request = request;
    }

    public final void run() {
        RequestDispatcher.sendRequest(3003, request.getRequestInfo(), request.callback, request.context);
    }
}
