/*
 * Handles a remote command that locks the device screen, optionally setting a new unlock password
 * first. execute reads the password from the command's "param" object and makes sure this app's
 * device admin is active, activating it if needed. It then applies the password, locks the screen
 * and reports a result code through sendResultAsync. Once parsing succeeds, the admin is removed
 * again on every path, so it is held only while the command runs.
 */
package com.huawei.android.remotecontrol.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.huawei.android.remotecontrol.ControlCommand;
import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LockScreenCommand extends ControlCommand {
   private ComponentName adminComponent;
   private DevicePolicyManager policyManager;
   private JSONObject paramObject;
   /**
    * Stays empty unless parsing finds a password; empty, including whitespace-only input after
    * trim, means lock without changing the password.
    */
   private String password = "";

   public LockScreenCommand(JSONObject params, String operation, String sessionId, Context context) {
      super(params, operation, sessionId, context);
   }

   @Override
   public final void execute() {
      if(!this.parseParams()) {
         // Result code 9 marks unusable parameters, and no admin work is attempted.
         this.result = 9;
         this.sendResultAsync();
      } else {
         this.policyManager = (DevicePolicyManager)this.context.getSystemService("device_policy");
         this.adminComponent = new ComponentName(this.context, DeviceAdministratorReceiver.class);
         boolean isAdminActive = this.policyManager.isAdminActive(this.adminComponent);
         boolean ret = true;
         if(!isAdminActive) {
            ret = AdminHelper.activateAdmin(this.policyManager, this.adminComponent);
         }

         if(!ret) {
            this.result = 1;
            this.sendResultAsync();
            this.policyManager.removeActiveAdmin(this.adminComponent);
         } else {
            // For example, a password of "   " trims to empty, so the device is only locked;
            // otherwise quality is set to unspecified so this admin places no quality requirement
            // on the new password.
            if(!"".equals(this.password)) {
               this.policyManager.setPasswordQuality(this.adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
               ret = this.policyManager.resetPassword(this.password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            }
            // Locks even when resetPassword failed; that outcome only decides between result 0 and
            // 1 below.
            this.policyManager.lockNow();

            if(ret) {
               this.result = 0;
               this.sendResultAsync();
               this.policyManager.removeActiveAdmin(this.adminComponent);
            } else {
               this.result = 1;
               this.sendResultAsync();
               this.policyManager.removeActiveAdmin(this.adminComponent);
            }
         }
      }

   }

   /**
    * Returns true only when params holds a "param" object containing a "password" string; a
    * missing key or JSON error logs and returns false.
    */
   private boolean parseParams() {
      if(this.params.has("param")) {
         try {
            this.paramObject = (JSONObject)this.params.get("param");
            if(this.paramObject == null) {
               LogUtils.logError(LogUtils.getCallerInfo(), "parseControlCmd error:param is null");
               return false;
            }
         } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "parseControlCmd mParam JSONException");
            return false;
         }

         try {
            this.password = this.paramObject.getString("password").trim();
         } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "parseControlCmd mPassword JSONException");
            return false;
         }
      } else {
         LogUtils.logDebug(LogUtils.getCallerInfo(), "param is null!");
         return false;
      }

      return true;
   }
}
