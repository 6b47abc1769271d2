/*
 * Runs once at each process start to move stored backup, photo-album and Wi-Fi preferences into
 * their current keys, then records that the move is done. onCreate picks a migration branch by
 * which upgrade markers are set. Each branch combines enableDefaultBackup, refreshBackupSwitches,
 * applyWifiCondition and migratePhotoStreamSwitch in its own order. These helpers share the
 * "cloud_photo_cfg" and sync settings preference files and the CloudBackupSettings store. After
 * the migration the instance is published for getInstance and the initialized flag is filled.
 */
package com.huawei.android;

import android.app.Application;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.AppInfoUtil;

public class HicloudApplication extends Application
{
  /**
   * Set only at the end of onCreate, so getInstance returns null until all migrations have
   * finished.
   */
  private static HicloudApplication instance;
  /**
   * Filled from AppInfoUtil.isFeatureEnabled as the last step of onCreate; false until then.
   */
  private boolean initialized = false;

  public static HicloudApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    HiSyncConfig.setAppContext(getApplicationContext());
    CloudBackupSettings settings = CloudBackupSettings.getInstance(this);
    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences preferences = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    // When the stored account type equals this exact string it is replaced by "0"; commit() writes
    // synchronously, so the new value is already stored when AccountInfo2.load runs.
    if ("com.huawei.cloud".equals(preferences.getString("AccountInfoaccountType", null)))
    {
      preferences.edit().putString("AccountInfoaccountType", "0").commit();
      AccountInfo2.load(getApplicationContext());
    }
    // settings migrations, depending on which upgrade marker is present
    if ((!settings.readBoolean("updatekey")) && (!settings.readBoolean("updatekeytwo")) && (!settings.readBoolean("updatekeythree")) && (!settings.readBoolean("updatekeyforth")))
    {
      // True means default items were just switched on; only when it is false are the existing
      // per-item choices below carried over.
      boolean defaultsEnabled = enableDefaultBackup();
      if (!defaultsEnabled)
      {
        CloudBackupSettings itemSettings = CloudBackupSettings.getInstance(this);
        // Each old list key that reads true gets its own automatic backup timer under the same
        // key.
        if (itemSettings.getBoolean("autosmslistkey"))
          BackupUtils.setAutoItemBackupTimer(this, "autosmslistkey");
        if (itemSettings.getBoolean("autocallloglistkey"))
          BackupUtils.setAutoItemBackupTimer(this, "autocallloglistkey");
        // Notepad is switched on and timed only if it has no stored value yet, so an explicit
        // earlier choice stays; the system-data list key is removed in this branch either way.
        if ((itemSettings.getBoolean("autosysdatalistkey")) && (itemSettings.isSysDataItemSelected("notepad")))
        {
          if (!itemSettings.hasKey("notepad"))
          {
            itemSettings.setBoolean("notepad", true);
            BackupUtils.setAutoItemBackupTimer(this, "notepad");
          }
          itemSettings.removeKey("autosysdatalistkey");
        }
        // Recording is turned on only when media-list backup was on, recording is allowed, and no
        // recording key exists yet.
        if ((itemSettings.getBoolean("automediadatalistkey")) && (itemSettings.isMediaBackupAllowed("recording")) && (!itemSettings.hasKey("autorecordingkey")))
        {
          itemSettings.setBoolean("autorecordingkey", true);
          BackupUtils.setAutoItemBackupTimer(this, "autorecordingkey");
        }
        refreshBackupSwitches();
      }
      // Runs after the item migration; the enableDefaultBackup result decides whether the Wi-Fi
      // flags get defaults or carried-over values.
      applyWifiCondition(defaultsEnabled);
      migratePhotoStreamSwitch();
      AppInfoUtil.resetRetCodes();
      // Each branch ends by saving updatekeyforth, and every branch condition here requires
      // updatekeyforth to read false.
      settings.saveBoolean("updatekeyforth", true);
      settings.saveBoolean("login_notify", true);
    }
    // Runs when only the first marker is set; unlike the first branch, the Wi-Fi flags are set
    // before the photo switch is migrated and the per-item list keys are not converted.
    if ((settings.readBoolean("updatekey")) && (!settings.readBoolean("updatekeytwo")) && (!settings.readBoolean("updatekeythree")) && (!settings.readBoolean("updatekeyforth")))
    {
      boolean defaultsEnabled = enableDefaultBackup();
      applyWifiCondition(defaultsEnabled);
      if (!defaultsEnabled)
      {
        migratePhotoStreamSwitch();
        refreshBackupSwitches();
      }
      AppInfoUtil.resetRetCodes();
      settings.saveBoolean("updatekeyforth", true);
      settings.saveBoolean("login_notify", true);
    }
    // With updatekeytwo set, default items are not re-enabled and the Wi-Fi flags always come from
    // the older stored values.
    if ((settings.readBoolean("updatekeytwo")) && (!settings.readBoolean("updatekeythree")) && (!settings.readBoolean("updatekeyforth")))
    {
      migratePhotoStreamSwitch();
      refreshBackupSwitches();
      applyWifiCondition(false);
      AppInfoUtil.resetRetCodes();
      settings.saveBoolean("updatekeyforth", true);
      settings.saveBoolean("login_notify", true);
    }
    // With updatekeythree set, only the album switches and Wi-Fi flags are refreshed;
    // migratePhotoStreamSwitch is skipped.
    if ((settings.readBoolean("updatekeythree")) && (!settings.readBoolean("updatekeyforth")))
    {
      refreshBackupSwitches();
      applyWifiCondition(false);
      AppInfoUtil.resetRetCodes();
      settings.saveBoolean("updatekeyforth", true);
      settings.saveBoolean("login_notify", true);
    }
    instance = this;
    this.initialized = AppInfoUtil.isFeatureEnabled(getApplicationContext());
  }

  public final boolean isInitialized()
  {
    return this.initialized;
  }

  // Turns on the default backup items when backup is open and no item was configured yet
  private boolean enableDefaultBackup()
  {
    boolean enabled = true;
    CloudBackupSettings settings = CloudBackupSettings.getInstance(this);
    SharedPreferences preferences = getSharedPreferences("cloud_photo_cfg", 0);
    // Defaults apply only if "isopenbackup" exists and none of the eight item keys do; e.g. with
    // both "isopenbackup" and "autosmslistkey" stored, this returns false and writes nothing.
    if ((settings.hasKey("isopenbackup")) && (!settings.hasKey("autosmslistkey")) && (!settings.hasKey("autocallloglistkey")) && (!settings.hasKey("automediadatalistkey")) && (!settings.hasKey("autosysdatalistkey")) && (!settings.hasKey("notepad")) && (!settings.hasKey("autorecordingkey")) && (!settings.hasKey("autovideokey")) && (!settings.hasKey("uploadphotokey")))
    {
      settings.setBoolean("autosmslistkey", true);
      settings.setBoolean("autocallloglistkey", true);
      settings.setBoolean("notepad", true);
      settings.setBoolean("autorecordingkey", true);
      BackupUtils.setAllAutoBackupTimer(this);
      preferences.edit().putBoolean("cloud_album_switch", true).commit();
      preferences.edit().putBoolean("cloud_photoup_switch", true).commit();
      preferences.edit().putBoolean("cloud_videoup_switch", true).commit();
      preferences.edit().putBoolean("cloud_screenshot_switch", true).commit();
      settings.saveBoolean("cloud_photo_notify", true);
      settings.saveBoolean("photo_notify", true);
      settings.saveBoolean("videonotify", true);
      settings.saveBoolean("screenshot_notify", true);
    }
    else
    {
      enabled = false;
    }
    return enabled;
  }

  /**
   * Turns on the album switch, plus the video, photo or screenshot upload switch and its notify
   * flag, for each media type chosen before. Video counts when autovideokey reads true, or when
   * media-list backup allowed video and no autovideokey exists. Photo and screenshot both follow
   * uploadphotokey or their own media-list permission. Nothing is switched off here.
   */
  private void refreshBackupSwitches()
  {
    SharedPreferences preferences = getSharedPreferences("cloud_photo_cfg", 0);
    CloudBackupSettings settings = CloudBackupSettings.getInstance(this);
    if ((settings.readBoolean("autovideokey")) || ((settings.getBoolean("automediadatalistkey")) && (settings.isMediaBackupAllowed("video")) && (!settings.hasKey("autovideokey"))))
    {
      preferences.edit().putBoolean("cloud_album_switch", true).commit();
      preferences.edit().putBoolean("cloud_videoup_switch", true).commit();
      settings.saveBoolean("videonotify", true);
    }
    if ((settings.readBoolean("uploadphotokey")) || ((settings.getBoolean("automediadatalistkey")) && (settings.isMediaBackupAllowed("photo"))))
    {
      preferences.edit().putBoolean("cloud_album_switch", true).commit();
      preferences.edit().putBoolean("cloud_photoup_switch", true).commit();
      settings.saveBoolean("photo_notify", true);
    }
    if ((settings.readBoolean("uploadphotokey")) || ((settings.getBoolean("automediadatalistkey")) && (settings.isMediaBackupAllowed("screenshot"))))
    {
      preferences.edit().putBoolean("cloud_album_switch", true).commit();
      preferences.edit().putBoolean("cloud_screenshot_switch", true).commit();
      settings.saveBoolean("screenshot_notify", true);
    }
    // Saved whenever the album switch is true, including when it was already true before this
    // call; a missing switch counts as false.
    if (preferences.getBoolean("cloud_album_switch", false))
      settings.saveBoolean("cloud_photo_notify", true);
  }

  /**
   * With defaultsEnabled true, both per-item Wi-Fi flags become true. Otherwise they copy
   * "need_wifi_condition" if present, else "autobackup_need_wifi" (default true), and the key
   * copied from is removed. Example: only "autobackup_need_wifi"=false stored gives both flags
   * false; nothing stored gives both true.
   */
  private void applyWifiCondition(boolean defaultsEnabled)
  {
    SharedPreferences preferences = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    if (defaultsEnabled)
    {
      preferences.edit().putBoolean("notepad_need_wifi_condition", true).commit();
      preferences.edit().putBoolean("recording_need_wifi_condition", true).commit();
      return;
    }
    if (preferences.contains("need_wifi_condition"))
    {
      preferences.edit().putBoolean("notepad_need_wifi_condition", preferences.getBoolean("need_wifi_condition", false)).commit();
      preferences.edit().putBoolean("recording_need_wifi_condition", preferences.getBoolean("need_wifi_condition", false)).commit();
      // Removed only after both copies, since each copy reads the old key.
      preferences.edit().remove("need_wifi_condition").commit();
      return;
    }
    preferences.edit().putBoolean("notepad_need_wifi_condition", preferences.getBoolean("autobackup_need_wifi", true)).commit();
    preferences.edit().putBoolean("recording_need_wifi_condition", preferences.getBoolean("autobackup_need_wifi", true)).commit();
    preferences.edit().remove("autobackup_need_wifi").commit();
  }

  /**
   * A stored "net_3g_switch" is forced to true whatever its value, and a missing one stays
   * missing. The album switch and its notify flag are turned on when the photo-stream or
   * share-photo switch was on.
   */
  private void migratePhotoStreamSwitch()
  {
    SharedPreferences preferences = getSharedPreferences("cloud_photo_cfg", 0);
    CloudBackupSettings settings = CloudBackupSettings.getInstance(this);
    if (preferences.contains("net_3g_switch"))
      preferences.edit().putBoolean("net_3g_switch", true).commit();
    if ((!preferences.contains("cloud_album_switch")) && (preferences.contains("photo_stream_switch")) || (preferences.contains("share_photo_switch")))
    {
      // Both default to false, so a missing switch never turns the album on.
      boolean photoStreamOn = preferences.getBoolean("photo_stream_switch", false);
      boolean sharePhotoOn = preferences.getBoolean("share_photo_switch", false);
      if ((photoStreamOn) || (sharePhotoOn))
      {
        preferences.edit().putBoolean("cloud_album_switch", true).commit();
        settings.saveBoolean("cloud_photo_notify", true);
      }
    }
  }
}
