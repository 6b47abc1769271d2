package com.huawei.android.remotecontrol.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator component that the lock-screen command activates to set the password
 * and lock the screen.
 */
public class DeviceAdministratorReceiver extends DeviceAdminReceiver {
}
