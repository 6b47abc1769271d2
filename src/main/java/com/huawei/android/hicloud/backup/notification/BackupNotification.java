/*
 * Builds and posts the app's status-bar notifications using the legacy Notification fields and
 * setLatestEventInfo. Backup status and backup progress share id 17, auto-update uses 18 and
 * contact sync uses 19, and posting again under an id replaces the earlier notification. The
 * shared state is ongoingNotification: sendSyncNotification2 builds a custom progress layout once
 * and then only updates that same object, while sendNotification discards it so the next progress
 * call starts fresh. Tapping any notification opens an activity through a PendingIntent with
 * request code 0 and FLAG_UPDATE_CURRENT.
 */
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
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.android.hicloud.backup.activity.ShowBackupingActivity;
import com.huawei.android.hicloud.ui.activity.SyncContactActivity;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;

public final class BackupNotification
{
  private Context context;
  /**
   * The progress notification kept between sendSyncNotification2 calls; null means the next call
   * builds a new one.
   */
  private Notification ongoingNotification;
  private NotificationManager notificationManager;

  public BackupNotification(Context context)
  {
    this.context = context;
    this.notificationManager = ((NotificationManager)context.getSystemService("notification"));
  }

  /**
   * Wraps each name from BackupUtils.getBackupingList() in a ModuleInfo with -1, keeping list
   * order, so an empty list gives an empty result.
   */
  private static ArrayList<ModuleInfo> getBackupingModules()
  {
    ArrayList<ModuleInfo> modules = new ArrayList<ModuleInfo>();
    String[] names = BackupUtils.getBackupingList().toArray(new String[0]);
    int count = names.length;
    int index = 0;
    while (index < count)
    {
      String name = names[index];
      modules.add(new ModuleInfo(name, -1));
      index += 1;
    }
    return modules;
  }

  private RemoteViews createRemoteViews(int layoutId)
  {
    return new RemoteViews(this.context.getPackageName(), layoutId);
  }

  public final void cancelNotification(int id)
  {
    this.notificationManager.cancel(id);
  }

  public final void sendAutoUpdateNotification(String title, String content, Bundle data)
  {
    // Removes any earlier auto-update notification before the new one is posted under the same id
    // 18.
    this.notificationManager.cancel(18);
    Notification notification = new Notification();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.flags |= 65536;
    notification.icon = 2130837696;
    notification.tickerText = title;
    String appName = this.context.getResources().getString(2131099648);
    Intent intent = new Intent(this.context, NewHiSyncSettingActivity.class);
    intent.setAction("autoupdateaction");
    intent.putExtra("updateBudle", data);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // PendingIntents match on component and action, not extras, so with request code 0 and
    // FLAG_UPDATE_CURRENT a later intent for the same activity and action replaces the extras of
    // an earlier one.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(this.context, appName, content, pendingIntent);
    this.notificationManager.notify(18, notification);
  }

  /**
   * Posts under id 19 without cancelling first. Ticker and title use the same string resource, and
   * requestType is sent as an int under "requesttype".
   */
  public final void sendContactSyncNotification(int requestType)
  {
    Notification notification = new Notification();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.flags |= 65536;
    notification.icon = 2130837696;
    notification.tickerText = this.context.getResources().getString(2131099648);
    String appName = this.context.getResources().getString(2131099648);
    Intent intent = new Intent(this.context, SyncContactActivity.class);
    intent.putExtra("requesttype", requestType);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(this.context, appName, this.context.getResources().getString(2131100111), pendingIntent);
    this.notificationManager.notify(19, notification);
  }

  public final void sendNotification(String title, String content, String tag)
  {
    // Clearing the field makes the next sendSyncNotification2 call rebuild the full layout instead
    // of editing a notification that this one replaces, since both use id 17.
    this.ongoingNotification = null;
    this.notificationManager.cancel(17);
    Notification notification = new Notification();
    // Only these four tags make the notification disappear when tapped; other tags leave it until
    // it is replaced or cancelled.
    if (("backuptimenotify".equals(tag)) || ("opratefinalnotify".equals(tag)) || ("spacenotify".equals(tag)) || ("updatenotify".equals(tag)))
      notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.flags = (0x10000 | notification.flags);
    notification.icon = 2130837696;
    notification.tickerText = title;
    String appName = this.context.getResources().getString(2131099648);
    Intent intent = null;
    // Chooses the tap target by tag: for example "spacenotify" opens NewHiSyncSettingActivity with
    // an empty action, and "updatenotify" opens it with "updateaction".
    if ("opratefinalnotify".equals(tag))
    {
      intent = new Intent(this.context, ShowBackupingActivity.class);
      intent.putExtra("requesttype", "finishreport");
    }
    else if (("backuptimenotify".equals(tag)) || ("spacenotify".equals(tag)))
    {
      intent = new Intent(this.context, NewHiSyncSettingActivity.class);
      intent.setAction("");
    }
    else if ("updatenotify".equals(tag))
    {
      intent = new Intent(this.context, NewHiSyncSettingActivity.class);
      intent.setAction("updateaction");
    }
    if (intent != null)
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    notification.setLatestEventInfo(this.context, appName, content, PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    this.notificationManager.notify(17, notification);
  }

  /**
   * The first call after a reset builds the notification from title, progress and tag. Later calls
   * use only progress, so their title and tag have no effect, and every call reposts under id 17.
   */
  public final void sendSyncNotification2(String title, int progress, String tag)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG))
      HiSyncLog.debug("BackupNotifiction", "BackupNotifiction :sendSyncNotification()");
    if (this.ongoingNotification == null)
    {
      this.ongoingNotification = new Notification();
      // Here only three tags auto-cancel; "updatenotify" is not among them.
      if (("backuptimenotify".equals(tag)) || ("opratefinalnotify".equals(tag)) || ("spacenotify".equals(tag)))
        this.ongoingNotification.flags = Notification.FLAG_AUTO_CANCEL;
      this.ongoingNotification.flags = (0x10000 | this.ongoingNotification.flags);
      this.ongoingNotification.icon = 2130837696;
      this.ongoingNotification.tickerText = title;
      PackageManager packageManager = this.context.getPackageManager();
      RemoteViews remoteViews;
      // The layout depends on hasActionBarEx(). In that case it shows another installed package's
      // icon and falls back to a bundled drawable when that package is missing.
      if (AppInfoUtil.hasActionBarEx())
      {
        Drawable appIcon;
        try
        {
          appIcon = packageManager.getApplicationIcon("com.huawei.android.ds");
        }
        catch (PackageManager.NameNotFoundException e)
        {
          appIcon = this.context.getResources().getDrawable(2130837676);
        }
        remoteViews = createRemoteViews(2130903059);
        // The icon must be a BitmapDrawable, otherwise this cast throws ClassCastException.
        remoteViews.setImageViewBitmap(2131296371, ((BitmapDrawable)appIcon).getBitmap());
      }
      else
      {
        Drawable icon = this.context.getResources().getDrawable(2130837696);
        remoteViews = createRemoteViews(2130903060);
        remoteViews.setImageViewBitmap(2131296371, ((BitmapDrawable)icon).getBitmap());
      }
      // progress fills the string's single argument; for example 42 shows 42 in the text and fills
      // the bar to 42 of 100.
      String progressText = this.context.getResources().getString(2131100080, new Object[] { Integer.valueOf(progress) });
      remoteViews.setTextViewText(2131296372, progressText);
      // Maximum is 100, so progress is a percentage in 0..100.
      remoteViews.setProgressBar(2131296373, 100, progress, false);
      Intent intent = null;
      if ("opratefinalnotify".equals(tag))
      {
        intent = new Intent(this.context, ShowBackupingActivity.class);
        intent.putExtra("requesttype", "finishreport");
      }
      else if ("backuptimenotify".equals(tag))
      {
        intent = new Intent(this.context, NewHiSyncSettingActivity.class);
        intent.setAction("");
      }
      else if ("opratingnotify".equals(tag))
      {
        intent = new Intent(this.context, ShowBackupingActivity.class);
        Bundle bundle = new Bundle();
        // The module list is captured once, when the notification is built; later progress updates
        // do not refresh it.
        ArrayList<ModuleInfo> modules = getBackupingModules();
        bundle.putParcelableArrayList("backupItem", modules);
        intent.putExtra("requesttype", "isNotNeedRequest");
        intent.putExtras(bundle);
      }
      if (intent != null)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // setLatestEventInfo sets the standard contentView, so the custom layout must be assigned
      // after it or it would be overwritten.
      this.ongoingNotification.setLatestEventInfo(this.context, "Cloud+", null, pendingIntent);
      this.ongoingNotification.contentView = remoteViews;
    }
    else
    {
      // Reuse the existing notification and only update its progress.
      String progressText = this.context.getResources().getString(2131100080, new Object[] { Integer.valueOf(progress) });
      // Changes made to contentView here only show once the notification is posted again below.
      this.ongoingNotification.contentView.setTextViewText(2131296372, progressText);
      this.ongoingNotification.contentView.setProgressBar(2131296373, 100, progress, false);
    }
    this.notificationManager.notify(17, this.ongoingNotification);
  }
}
