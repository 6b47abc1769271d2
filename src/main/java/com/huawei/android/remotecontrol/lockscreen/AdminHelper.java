/*
 * Makes a component an active device admin, turning any exception from setActiveAdmin into a
 * logged false result instead of letting it propagate.
 */
package com.huawei.android.remotecontrol.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.huawei.android.remotecontrol.util.LogUtils;

public abstract class AdminHelper {
   static boolean activateAdmin(DevicePolicyManager policyManager, ComponentName deviceAdmin) {
      boolean activated = true;

      try {
         policyManager.setActiveAdmin(deviceAdmin, false);
      } catch (Exception e) {
         LogUtils.logError(LogUtils.getCallerInfo(), "setActiveAdmin Exception");
         activated = false;
      }

      // Returns true unless setActiveAdmin threw. LockScreenCommand treats false as result code 1.
      return activated;
   }
}
