/*
 * Handles account arrival. persist copies the account fields and switch flags carried by the
 * intent into the shared settings file, and buildState then decides which upload and album tasks
 * may run on the current network. TaskProcessor.run calls persist first, so everything written
 * here is committed before run checks AccountInfoUtil.isLogOn and calls buildState. The class
 * keeps no state of its own in fields; all of it lives in the shared preferences file
 * "com.huawei.android.cg.fileshare.SETTING".
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.callback.CallbackHelper;
import com.huawei.android.cg.crypto.CloudCipher;
import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.AccountInfo;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class AccountProcessor extends TaskProcessor
{
  private static final String logTag4 = AccountProcessor.class.getSimpleName() + "[v1.3.0]";

  public AccountProcessor(Intent paramIntent, Context paramContext)
  {
    super(paramIntent, paramContext);
  }

  @Override
  final TaskState buildState()
  {
    // Stays null when no switch info is stored, cloud album is off, the battery gate fails or the
    // network type is not 2, 3 or 4; run then starts no service.
    TaskState localTaskState = null;
    int i = NetworkUtils.queryNetworkType(this.context);
    SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
    if ((localSwitchInfo != null) && (localSwitchInfo.isCloudAlbumOn()))
    {
      // Battery gate: with power control on, a level under 20 blocks every task. For example,
      // level 15 with power control on returns null, while level 15 with it off goes on to the
      // network switch.
      int j = CGStatusUtil.getBatteryCurrentLevel(this.context);
      if ((localSwitchInfo == null) || (!localSwitchInfo.isPowerContrl()) || (j >= 20))
      {
        switch (i)
        {
        // Types 2 and 3, logged as 3G, allow only album use, and only when the 3G album switch is
        // on; no upload is ever enabled on this path.
        case 2:
        case 3:
          if (Logger.isInfoEnabled())
            Logger.info(logTag4, "NETWORK : 3G");
          if (localSwitchInfo != null)
          {
            localTaskState = new TaskState();
            if ((localSwitchInfo.isCloudAlbumOn()) && (localSwitchInfo.isAlbum3GAllow()))
              localTaskState.setAlbumUseAllow(this.allowFlag);
          }
          break;
        // On type 4, logged as WIFI, photo, screenshot and video upload and album use are each
        // enabled independently from their own switch.
        case 4:
          if (Logger.isInfoEnabled())
            Logger.info(logTag4, "NETWORK : WIFI");
          if (localSwitchInfo != null)
          {
            localTaskState = new TaskState();
            if (localSwitchInfo.isPhotoUpOn())
              localTaskState.setPhotoUploadAllow(this.allowFlag);
            if (localSwitchInfo.isScreenShotOn())
              localTaskState.setScreenShotUploadAllow(this.allowFlag);
            if (localSwitchInfo.isVideoUpOn())
              localTaskState.setVideoUploadAllow(this.allowFlag);
            if (localSwitchInfo.isCloudAlbumOn())
              localTaskState.setAlbumUseAllow(this.allowFlag);
          }
          break;
        default:
          break;
        }
      }
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
    // Built even without an intent, but only filled and saved when one is present.
    AccountInfo localAccountInfo = new AccountInfo();
    if (this.intent != null)
    {
      // getStringExtra yields null for an absent extra, so a missing field is stored as null.
      localAccountInfo.setSiteID(this.intent.getStringExtra("siteId"));
      localAccountInfo.setAccountName(this.intent.getStringExtra("accountName"));
      localAccountInfo.setNickName(this.intent.getStringExtra("nickName"));
      localAccountInfo.setServiceToken(this.intent.getStringExtra("serviceToken"));
      localAccountInfo.setDeviceID(this.intent.getStringExtra("deviceID"));
      localAccountInfo.setDeviceIDType(this.intent.getStringExtra("deviceIDType"));
      localAccountInfo.setDeviceType(this.intent.getStringExtra("deviceType"));
      localAccountInfo.setUserID(this.intent.getStringExtra("userID"));
      localAccountInfo.setAuthType(this.intent.getStringExtra("authType"));
      // Account name, service token and device ID are stored hex-encrypted by CloudCipher, each
      // paired with a true CBCPOS flag in the same commit; the other fields are stored as plain
      // text.
      SharedPreferences.Editor localEditor1 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
      localEditor1.putString("AccountInfoUtilaccountName", CloudCipher.encryptToHex(localAccountInfo.getAccountName()));
      localEditor1.putBoolean("AccountInfoUtilACCOUNTCBCPOS", true);
      localEditor1.putString("AccountInfoUtilnickName", localAccountInfo.getNickName());
      localEditor1.putString("AccountInfoUtilserviceToken", CloudCipher.encryptToHex(localAccountInfo.getServiceToken()));
      localEditor1.putBoolean("AccountInfoUtilSTCBCPOS", true);
      localEditor1.putString("AccountInfoUtildeviceID", CloudCipher.encryptToHex(localAccountInfo.getDeviceID()));
      localEditor1.putBoolean("AccountInfoUtilIMEICBCPOS", true);
      localEditor1.putString("AccountInfoUtildeviceIDType", localAccountInfo.getDeviceIDType());
      localEditor1.putString("AccountInfoUtildeviceType", localAccountInfo.getDeviceType());
      localEditor1.putString("AccountInfoUtiluserID", localAccountInfo.getUserID());
      localEditor1.putString("AccountInfoUtilsiteID", localAccountInfo.getSiteID());
      localEditor1.putString("AccountInfoUtilauthType", localAccountInfo.getAuthType());
      localEditor1.commit();
      // The log-on flag goes in its own commit after the account fields, so the account data is
      // already saved when the flag turns true. ClearSettingsProcessor removes this same key.
      SharedPreferences.Editor localEditor2 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
      localEditor2.putBoolean("AccountInfoUtilis_log_on", true);
      localEditor2.commit();
      // Absent extras default to false, except isUpNeedWlan and isPowerContrl, which default to
      // true.
      SwitchInfo localSwitchInfo = new SwitchInfo();
      localSwitchInfo.setPhotoUpOn(this.intent.getBooleanExtra("isPhotoUpOn", false));
      localSwitchInfo.setScreenShotOn(this.intent.getBooleanExtra("isScreenShotOn", false));
      localSwitchInfo.setVideoUpOn(this.intent.getBooleanExtra("isVideoUpOn", false));
      localSwitchInfo.setUpNeedWlan(this.intent.getBooleanExtra("isUpNeedWlan", true));
      localSwitchInfo.setPowerContrl(this.intent.getBooleanExtra("isPowerContrl", true));
      localSwitchInfo.setCloudAlbumOn(this.intent.getBooleanExtra("isCloudAlbumOn", false));
      localSwitchInfo.setAlbum3GAllow(this.intent.getBooleanExtra("isAlbum3GAllow", false));
      SharedPreferences.Editor localEditor3 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
      // Photo stream, share photo, 3G allow, timer and period are not set from the intent above,
      // so they are written from whatever the new SwitchInfo returns on its own.
      localEditor3.putBoolean("SwitchHelperUtilisPhotoStreamOn", localSwitchInfo.getPhotoStreamSwitch());
      localEditor3.putBoolean("SwitchHelperUtilisSharePhotoOn", localSwitchInfo.getSharePhotoSwitch());
      localEditor3.putBoolean("SwitchHelperUtilis3GAllowOn", localSwitchInfo.get3GAllowSwitch());
      localEditor3.putBoolean("SwitchHelperUtilisPhotoUpOn", localSwitchInfo.isPhotoUpOn());
      localEditor3.putBoolean("SwitchHelperUtilisScreenShotUpOn", localSwitchInfo.isScreenShotOn());
      localEditor3.putBoolean("SwitchHelperUtilisVideoUpOn", localSwitchInfo.isVideoUpOn());
      localEditor3.putBoolean("SwitchHelperUtilisUpNeedWlan", localSwitchInfo.isUpNeedWlan());
      localEditor3.putBoolean("SwitchHelperUtilisPowerContrl", localSwitchInfo.isPowerContrl());
      localEditor3.putBoolean("SwitchHelperUtilisCloudAlbumOn", localSwitchInfo.isCloudAlbumOn());
      localEditor3.putBoolean("SwitchHelperUtilisAlbum3GAllow", localSwitchInfo.isAlbum3GAllow());
      localEditor3.putBoolean("SwitchHelperUtilisTimerOn", localSwitchInfo.getTimerSwitch());
      localEditor3.putLong("SwitchHelperUtilperiod", localSwitchInfo.getPeriod());
      localEditor3.commit();
    }
    // Callback 4004 is sent on every call, even when the intent was null and nothing was saved.
    CallbackHelper.sendCallback(4004, null);
  }
}
