/*
 * Supports the cloud sync setup flow with two jobs. One builds a text summary of the sync items
 * that already have a recorded sync time, using the shared item list in ActivityCollector and
 * writing the chosen items back to it. The other turns on the sync, album and phone-finder
 * switches the user chose across several preference stores. It then starts the backup service with
 * an action that matches the sync and album choices.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.common.provider.GalleryFeatureQuery;
import com.huawei.android.hicloud.hisync.model.SyncSourceInfo;
import com.huawei.android.hicloud.hisync.task.SendConfigTask;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.hicloud.ui.uiextend.ActivityCollector;

import java.util.ArrayList;

public final class SyncSummaryUtil
{
  /**
   * Preference keys that hold the last sync time, matched to sync items by list index; with one
   * entry, only the item at index 0 can appear in the summary.
   */
  private static String[] syncTimeKeys = { "contact_time" };

  public static String getSyncItemsSummary(Context context)
  {
    SharedPreferences localSharedPreferences = context.getSharedPreferences("com.huawei.android.ds_preferences", 0);
    StringBuilder localStringBuilder = new StringBuilder();
    ArrayList<Object> selectedItems = new ArrayList<>();
    ArrayList<String> hiddenNames = ActivityCollector.getInstance().getNames();
    if (ActivityCollector.getInstance().getSyncItems() != null)
    {
      int size = ActivityCollector.getInstance().getSyncItems().size();
      for (int k = 0; k < size; k++)
      {
        SyncSourceInfo localSyncSourceInfo = (SyncSourceInfo)ActivityCollector.getInstance().getSyncItems().get(k);
        // An item is listed only if it is non-null, not among the hidden names and has a sync
        // state other than 4. It also needs a time key at its index, and that key must hold a
        // nonzero time.
        if ((localSyncSourceInfo != null) && ((hiddenNames == null) || (!hiddenNames.contains(localSyncSourceInfo.getName()))) && (localSyncSourceInfo.getSyncState() != 4) && (k < syncTimeKeys.length) && (localSharedPreferences.getLong(syncTimeKeys[k], 0L) != 0L))
        {
          localStringBuilder.append(localSyncSourceInfo.getSyncSourceName());
          localStringBuilder.append("、");
          if (!selectedItems.contains(localSyncSourceInfo))
            selectedItems.add(localSyncSourceInfo);
        }
      }
      // The selected list is stored even when it is empty, before the null return below.
      ActivityCollector.getInstance().setObjects(selectedItems);
      if (selectedItems.size() == 0)
        return null;
      // Drops the trailing separator: a single item A builds "A、", and "A" is returned.
      localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
      return localStringBuilder.toString();
    }
    return null;
  }

  public static void applyInitialSwitches(Context context, boolean syncEnabled, boolean albumEnabled, boolean phoneFinderEnabled)
  {
    if (syncEnabled)
    {
      BackupSettings localBackupSettings = BackupSettings.getInstance(context);
      if (localBackupSettings != null)
      {
        // Users other than the owner get SMS, call log, phone manager and WLAN sync turned off.
        // The owner gets SMS, call log and WLAN turned on, and the phone manager key is left
        // unchanged.
        if (!HiCloudUtil.isOwnerUser())
        {
          localBackupSettings.saveBoolean("autosmslistkey", false);
          localBackupSettings.saveBoolean("autocallloglistkey", false);
          localBackupSettings.saveBoolean("autophonemanagerkey", false);
          localBackupSettings.saveBoolean("syncwlankey", false);
        }
        else
        {
          localBackupSettings.saveBoolean("autosmslistkey", true);
          localBackupSettings.saveBoolean("autocallloglistkey", true);
          localBackupSettings.saveBoolean("syncwlankey", true);
        }
        // Every user gets recording, contact and calendar turned on. Push is then registered and
        // the contact, WLAN and calendar config is sent.
        localBackupSettings.saveBoolean("autorecordingkey", true);
        localBackupSettings.saveBoolean("synccontactkey", true);
        localBackupSettings.saveBoolean("synccalendarkey", true);
        HiSyncAccountManager.registerPush(context);
        startSyncTasks();
      }
    }
    if (albumEnabled)
    {
      SharedPreferences localSharedPreferences = context.getSharedPreferences("cloud_photo_cfg", 0);
      // If the gallery can call the sync service, the album, video, photo and screenshot switches
      // are all enabled. Otherwise only photo stream is enabled, and only when photo sharing is
      // supported.
      if (GalleryFeatureQuery.isCallHisyncServiceSupported(context))
      {
        localSharedPreferences.edit().putBoolean("cloud_album_switch", true).commit();
        localSharedPreferences.edit().putBoolean("cloud_videoup_switch", true).commit();
        localSharedPreferences.edit().putBoolean("cloud_photoup_switch", true).commit();
        localSharedPreferences.edit().putBoolean("cloud_screenshot_switch", true).commit();
      }
      else
      {
        boolean bool = GalleryFeatureQuery.isPhotoShareSupported(context);
        if (bool)
        {
          localSharedPreferences.edit().putBoolean("tuku_is_support", bool).commit();
          localSharedPreferences.edit().putBoolean("photo_stream_switch", true).commit();
          CloudBackupConfig.setPhotoStreamEnabled(context, Boolean.valueOf(true));
        }
      }
    }
    if (phoneFinderEnabled)
    {
      PreferenceUtil.getPreferences(context).edit().putInt("phone_finder_switch_status", -1).commit();
      PhoneFinderManager.openPhoneFinder(context);
    }
    // The service action depends only on the sync and album flags. Both set gives the login
    // action, album alone the photo action, and sync alone the data-sync action. If neither is
    // set, no service is started, even when the phone finder was enabled.
    String action = null;
    if ((syncEnabled) && (albumEnabled))
      action = "thirdapplicaitonloginction";
    else if ((!syncEnabled) && (albumEnabled))
      action = "opencloudphotoction";
    else if ((syncEnabled) && (!albumEnabled))
      action = "opendatasyncction";
    if (action != null)
    {
      Intent localIntent = new Intent(context, BackupLogicService.class);
      localIntent.setClassName(context, BackupLogicService.class.getName());
      localIntent.setAction(action);
      context.startService(localIntent);
    }
  }

  public static void startSyncTasks()
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    localArrayList.add("synccontactkey");
    localArrayList.add("syncwlankey");
    localArrayList.add("synccalendarkey");
    // The task runs with the application context from AppContextHolder, not with a caller's
    // context.
    new SendConfigTask(AppContextHolder.getContext(), localArrayList).start();
  }
}
