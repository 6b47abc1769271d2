package com.huawei.android.hicloud.backup.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.huawei.android.hicloud.backup.activity.ShowBackupingActivity;
import com.huawei.android.hicloud.ui.activity.SyncContactActivity;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;

/**
 * Posts backup-related notifications under fixed IDs: 17 for backup progress and results, 18 for
 * auto-update, 19 for contact sync.
 */
public final class BackupNotification
{
  private Context context;
  /**
   * Progress notification built on the first sendSyncNotification2 call and reused until
   * sendNotification clears it.
   */
  private Notification ongoingNotification;
  private NotificationManager notificationManager;

  public BackupNotification(Context paramContext)
  {
    this.context = paramContext;
    this.notificationManager = ((NotificationManager)paramContext.getSystemService("notification"));
  }

  /**
   * One ModuleInfo per name from BackupUtils.getBackupingList(), each with -1 as its second
   * argument; an empty list if nothing is backing up.
   */
  private static ArrayList<ModuleInfo> getBackupingModules()
  {
    ArrayList<ModuleInfo> localArrayList = new ArrayList<ModuleInfo>();
    String[] arrayOfString = BackupUtils.getBackupingList().toArray(new String[0]);
    int i = arrayOfString.length;
    int j = 0;
    while (j < i)
    {
      String str = arrayOfString[j];
      localArrayList.add(new ModuleInfo(str, -1));
      j += 1;
    }
    return localArrayList;
  }

  private RemoteViews createRemoteViews(int paramInt)
  {
    return new RemoteViews(this.context.getPackageName(), paramInt);
  }

  public final void cancelNotification(int paramInt)
  {
    this.notificationManager.cancel(paramInt);
  }

  /**
   * Cancels ID 18 first so the new ticker and text replace any earlier auto-update notice rather
   * than updating it quietly.
   */
  public final void sendAutoUpdateNotification(String paramString1, String paramString2, Bundle paramBundle)
  {
    this.notificationManager.cancel(18);
    Notification localNotification = new Notification();
    localNotification.flags = 16;
    localNotification.flags |= 65536;
    localNotification.icon = 2130837696;
    localNotification.tickerText = paramString1;
    String str = this.context.getResources().getString(2131099648);
    Intent localIntent = new Intent(this.context, NewHiSyncSettingActivity.class);
    localIntent.setAction("autoupdateaction");
    localIntent.putExtra("updateBudle", paramBundle);
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, needed because the intent is started from
    // outside an activity.
    localIntent.setFlags(335544320);
    // FLAG_UPDATE_CURRENT with request code 0: a matching existing PendingIntent keeps its
    // identity but takes this bundle.
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 0, localIntent, 134217728);
    localNotification.setLatestEventInfo(this.context, str, paramString2, localPendingIntent);
    this.notificationManager.notify(18, localNotification);
  }

  public final void sendContactSyncNotification(int paramInt)
  {
    Notification localNotification = new Notification();
    localNotification.flags = 16;
    localNotification.flags |= 65536;
    localNotification.icon = 2130837696;
    localNotification.tickerText = this.context.getResources().getString(2131099648);
    String str = this.context.getResources().getString(2131099648);
    Intent localIntent = new Intent(this.context, SyncContactActivity.class);
    localIntent.putExtra("requesttype", paramInt);
    localIntent.setFlags(335544320);
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 0, localIntent, 134217728);
    localNotification.setLatestEventInfo(this.context, str, this.context.getResources().getString(2131100111), localPendingIntent);
    this.notificationManager.notify(19, localNotification);
  }

  /**
   * Shares ID 17 with the progress notification, so it replaces it.
   */
  public final void sendNotification(String paramString1, String paramString2, String paramString3)
  {
    // Dropping the cached notification forces the next progress update to build a fresh one
    // instead of reusing this ID's old views.
    this.ongoingNotification = null;
    this.notificationManager.cancel(17);
    Notification localNotification = new Notification();
    // Only these types are auto-cancelled on tap; any other type stays until replaced or
    // cancelled.
    if (("backuptimenotify".equals(paramString3)) || ("opratefinalnotify".equals(paramString3)) || ("spacenotify".equals(paramString3)) || ("updatenotify".equals(paramString3)))
      localNotification.flags = 16;
    localNotification.flags = (0x10000 | localNotification.flags);
    localNotification.icon = 2130837696;
    localNotification.tickerText = paramString1;
    String str = this.context.getResources().getString(2131099648);
    Intent localIntent = null;
    if ("opratefinalnotify".equals(paramString3))
    {
      localIntent = new Intent(this.context, ShowBackupingActivity.class);
      localIntent.putExtra("requesttype", "finishreport");
    }
    else if (("backuptimenotify".equals(paramString3)) || ("spacenotify".equals(paramString3)))
    {
      localIntent = new Intent(this.context, NewHiSyncSettingActivity.class);
      localIntent.setAction("");
    }
    else if ("updatenotify".equals(paramString3))
    {
      localIntent = new Intent(this.context, NewHiSyncSettingActivity.class);
      localIntent.setAction("updateaction");
    }
    if (localIntent != null)
      localIntent.setFlags(335544320);
    localNotification.setLatestEventInfo(this.context, str, paramString2, PendingIntent.getActivity(this.context, 0, localIntent, 134217728));
    this.notificationManager.notify(17, localNotification);
  }

  /**
   * The first call builds the notification from all arguments; later calls ignore the ticker and
   * type and only update the percentage.
   */
  public final void sendSyncNotification2(String paramString1, int paramInt, String paramString2)
  {
    if (HiSyncLog.isLoggable(3))
      HiSyncLog.debug("BackupNotifiction", "BackupNotifiction :sendSyncNotification()");
    // The layout, icon and click target are fixed when the notification is first built.
    if (this.ongoingNotification == null)
    {
      this.ongoingNotification = new Notification();
      if (("backuptimenotify".equals(paramString2)) || ("opratefinalnotify".equals(paramString2)) || ("spacenotify".equals(paramString2)))
        this.ongoingNotification.flags = 16;
      Notification localNotification = this.ongoingNotification;
      localNotification.flags = (0x10000 | localNotification.flags);
      this.ongoingNotification.icon = 2130837696;
      this.ongoingNotification.tickerText = paramString1;
      PackageManager localPackageManager = this.context.getPackageManager();
      Context localContext = this.context;
      RemoteViews localRemoteViews;
      if (AppInfoUtil.hasActionBarEx())
      {
        Drawable localObject;
        try
        {
          // Uses the other package's icon when installed, else falls back to a bundled drawable.
          localObject = localPackageManager.getApplicationIcon("com.huawei.android.ds");
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          localObject = this.context.getResources().getDrawable(2130837676);
        }
        localRemoteViews = createRemoteViews(2130903059);
        // The drawable is cast to BitmapDrawable, so the icon must be bitmap-backed.
        localRemoteViews.setImageViewBitmap(2131296371, ((BitmapDrawable)localObject).getBitmap());
      }
      else
      {
        Drawable localDrawable = this.context.getResources().getDrawable(2130837696);
        localRemoteViews = createRemoteViews(2130903060);
        localRemoteViews.setImageViewBitmap(2131296371, ((BitmapDrawable)localDrawable).getBitmap());
      }
      String str2 = this.context.getResources().getString(2131100080, new Object[] { Integer.valueOf(paramInt) });
      localRemoteViews.setTextViewText(2131296372, str2);
      // Maximum is 100, so paramInt is a percentage in 0..100.
      localRemoteViews.setProgressBar(2131296373, 100, paramInt, false);
      Intent localIntent = null;
      if ("opratefinalnotify".equals(paramString2))
      {
        localIntent = new Intent(this.context, ShowBackupingActivity.class);
        localIntent.putExtra("requesttype", "finishreport");
      }
      else if ("backuptimenotify".equals(paramString2))
      {
        localIntent = new Intent(this.context, NewHiSyncSettingActivity.class);
        localIntent.setAction("");
      }
      else if ("opratingnotify".equals(paramString2))
      {
        localIntent = new Intent(this.context, ShowBackupingActivity.class);
        Bundle localBundle = new Bundle();
        // Passes the current module list so the opened activity can show it without requesting it
        // again.
        ArrayList<ModuleInfo> localArrayList = getBackupingModules();
        localBundle.putParcelableArrayList("backupItem", localArrayList);
        localIntent.putExtra("requesttype", "isNotNeedRequest");
        localIntent.putExtras(localBundle);
      }
      if (localIntent != null)
        localIntent.setFlags(335544320);
      PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 0, localIntent, 134217728);
      this.ongoingNotification.setLatestEventInfo(this.context, "Cloud+", null, localPendingIntent);
      this.ongoingNotification.contentView = localRemoteViews;
    }
    else
    {
      // Reuse the existing notification and only update its progress.
      String str1 = this.context.getResources().getString(2131100080, new Object[] { Integer.valueOf(paramInt) });
      this.ongoingNotification.contentView.setTextViewText(2131296372, str1);
      this.ongoingNotification.contentView.setProgressBar(2131296373, 100, paramInt, false);
    }
    this.notificationManager.notify(17, this.ongoingNotification);
  }
}
