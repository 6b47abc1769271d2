/*
 * Sends request 3008 on its own thread, using the JSON built by DeviceInfo2 and passing the reply
 * to the device's callback and context.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.net.RequestDispatcher;

/**
 * Thread that queries whether the device is active
 * 
 */
final class DeviceActiveQueryThread extends Thread {
    final DeviceInfo2 device;

    DeviceActiveQueryThread(DeviceInfo2 device) {
        this.device = device;
    }

    public final void run() {
        RequestDispatcher.sendRequest(3008, device.encodeDeviceInfo(), device.callback,
                device.context);
    }
}
