/*
 * Helpers for account state, logout and shutting the app down. logoutWithFinderCheck clears
 * account data. It then calls exitApp at once, or, when the stored phone finder switch is 1, logs
 * the finder off and runs exitApp 20 s later through ExitTask. exitApp notifies gallery, backup
 * and notifications, then schedules ProcessKillTask 10 s later. That task calls killAllServices,
 * which stops the services and kills the process. showDialog routes button clicks to a
 * DialogBtnEven callback.
 */
package com.huawei.android.hicloud.hisync.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.backup.CloudBackup;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public final class NewHiSyncUtil
{
  Context context = null;
  /**
   * This flag is shared by every instance in the process and is only read and written through the
   * two static accessors.
   */
  private static boolean staticFlag = false;
  private AlertDialog dialog = null;
  private SharedPreferences prefs;
  private Timer timer;

  public NewHiSyncUtil(Context paramContext)
  {
    context = paramContext;
  }

  public static boolean getStaticFlag()
  {
    return staticFlag;
  }

  public static void setStaticFlag(boolean flag)
  {
    staticFlag = flag;
  }

  /**
   * The dialog cannot be dismissed by back or outside taps, so one of the two callbacks decides
   * the outcome. An exception from show is logged and the dialog stays unshown. The field keeps
   * only the latest dialog.
   */
  public final void showDialog(Context dialogContext, String title, String message, String positiveText, String negativeText, DialogBtnEven callback)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
    builder.setTitle(title).setMessage(message).setPositiveButton(positiveText, new PositiveClickListener(this, callback)).setNegativeButton(negativeText, new NegativeClickListener(this, callback));
    dialog = builder.create();
    dialog.setCancelable(false);
    try
    {
      dialog.show();
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("NewHiSyncUtil", e.getMessage());
    }
  }

  /**
   * True only when both the auth account and the service token are non-empty.
   */
  public final boolean isAccountReady()
  {
    return (!TextUtils.isEmpty(AccountInfo2.getInstance(context).getAuthAccount())) && (!TextUtils.isEmpty(AccountInfo2.getInstance(context).getServiceToken(context)));
  }

  /**
   * This runs the same clearing steps as logoutWithFinderCheck, plus backup logout and cancelling
   * notifications, but it neither checks the phone finder nor exits.
   */
  public final void logout()
  {
    if (prefs == null)
      prefs = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    new HiSyncAccountManager(context);
    HiSyncAccountManager.clearLocalCaches(context);
    AccountInfo2.clearAccountInfo(context);
    CloudBackup.onLogOut(context);
    ((NotificationManager)context.getSystemService("notification")).cancelAll();
  }

  /**
   * Each name from the backup list becomes a ModuleInfo with -1 as its second argument. An empty
   * list gives an empty result.
   */
  public static ArrayList<ModuleInfo> getBackupingModules()
  {
    ArrayList<ModuleInfo> modules = new ArrayList<ModuleInfo>();
    for (String name : BackupUtils.getBackupingList())
    {
      modules.add(new ModuleInfo(name, -1));
    }
    return modules;
  }

  /**
   * The kill runs 10000 ms later on the new Timer's thread, so this method returns right after the
   * notifications are cancelled.
   */
  public final void exitApp()
  {
    CloudAlbumSettingsHelper.sendExitMessage(context);
    if (HiSyncLog.isLoggable(Log.INFO))
      HiSyncLog.info("NewHiSyncUtil", "send exit msg to gallary service.");
    AppInfoUtil.notifyLoginOff2();
    CloudBackup.onLogOut(context);
    ((NotificationManager)context.getSystemService("notification")).cancelAll();
    ProcessKillTask task = new ProcessKillTask(this);
    new Timer().schedule(task, 10000L);
  }

  /**
   * This deletes the cached head picture if present, finishes and clears the activity stack, stops
   * three services, then kills its own process. Nothing placed after killProcess would run, so
   * that call must stay last.
   */
  public final void killAllServices()
  {
    String filesDir = context.getFilesDir().getPath();
    String headPicDir = filesDir + "/headpic/";
    File headPicFile = new File(headPicDir, "headpic.png");
    if (headPicFile.exists())
      headPicFile.delete();
    ActivityStack.getInstance().finishAll();
    ActivityStack.getInstance().clearAll();
    context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), BackupLogicService.class));
    context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), HiSyncService.class));
    context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), CloudGallaryService.class));
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  public final void logoutWithFinderCheck()
  {
    if (prefs == null)
      prefs = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    // The switch is read before account data is cleared. A missing key reads as 0 and takes the
    // immediate-exit path.
    int i = prefs.getInt("phone_finder_switch_status", 0);
    new HiSyncAccountManager(context);
    HiSyncAccountManager.clearLocalCaches(context);
    AccountInfo2.clearAccountInfo(context);
    if (1 == i)
    {
      if (prefs == null)
        prefs = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
      // commit writes synchronously, so the next read of the key returns the default 0. With the
      // switch at 1, the process ends about 30 s later: 20 s to exitApp plus its 10 s delay.
      prefs.edit().remove("phone_finder_switch_status").commit();
      PhoneFinderManager.logOff(context);
      ExitTask exitTask = new ExitTask(this);
      // The timer is kept in a field, but nothing here cancels it.
      timer = new Timer();
      timer.schedule(exitTask, 20000L);
    }
    else
    {
      exitApp();
    }
  }

  /**
   * Callbacks for the two buttons of showDialog. Exactly one runs per click.
   */
  public abstract interface DialogBtnEven
  {
    public abstract void onNegativeClick();
    public abstract void onPositiveClick();
  }
}
