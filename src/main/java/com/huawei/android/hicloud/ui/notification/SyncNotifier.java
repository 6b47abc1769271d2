/*
 * Builds and posts status-bar notifications through the system NotificationManager obtained in the
 * constructor, with one method per kind of message: an auto-update prompt, a gallery prompt, a
 * space-detail reminder, a low-space warning with two broadcast buttons, per-data-type handling
 * prompts and sync prompts. Most methods follow the same steps: load the large icon from another
 * installed package or fall back to a bundled drawable, wrap a target Intent in a PendingIntent,
 * build the notification, overwrite its flags, and post it under a fixed id. The two space methods
 * also read and write day counters in the sync_settings_cfg preferences so each one appears at
 * most once per day. The space-detail method also reschedules its own alarm through BackupUtils.
 */
package com.huawei.android.hicloud.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.hisync.model.SyncListStore;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.hicloud.ui.activity.SpaceDetailActivity;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.util.Calendar;

public final class SyncNotifier {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Holds the last notification built by showHandleNotification; the other methods build into
     * locals that shadow this field and leave it untouched.
     */
    private Notification notification;
    /**
     * Holds the last low-space warning built by showSpaceNotEnoughNotification; no other method in
     * this class reads it.
     */
    private Notification spaceNotification;
    
    /**
     * Caches the notification service; every method also uses the stored context for resources,
     * preferences and PendingIntents.
     */
    public SyncNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Removes only the notification with id 16, the id that showAutoUpdateNotification posts
     * under.
     */
    public final void cancelNotification(){
        this.notificationManager.cancel(16);
    }

    public final void showAutoUpdateNotification(String tickertext, String text, Bundle upInfo){
        // Cancels any previous auto-update notification first, so the new one is posted fresh
        // rather than updated in place.
        this.notificationManager.cancel(16);
        Notification.Builder builder = new Notification.Builder(this.context);
        PackageManager pm = this.context.getPackageManager();
        Drawable drawable;
        // Uses the named package's application icon as the large icon; if that package is not
        // installed, NameNotFoundException falls back to a bundled drawable. The same fallback is
        // repeated in each method that sets a large icon.
        try { 
            drawable =  pm.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) { 
            drawable = context.getResources().getDrawable(2130837707);
        }
        Intent intent = new Intent(this.context, NewHiSyncSettingActivity.class);
        intent.setAction("autoupdateaction");
        // The update details travel as a nested Bundle stored under the key updateBudle, exactly
        // as spelled here.
        intent.putExtra("updateBudle", upInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the existing matching
        // PendingIntent and replaces its extras, so tapping the notification delivers the newest
        // upInfo.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String cxt = this.context.getResources().getString(2131428143);
        Notification notification = builder
        .setTicker(tickertext) 
        .setContentTitle(cxt) 
        .setContentText(text)
        .setContentIntent(pendingIntent) 
        .setSmallIcon(2130837760)
        .setLargeIcon(((BitmapDrawable) drawable).getBitmap())
        .setAutoCancel(true).build();
        // Assigning flags replaces whatever the builder set, leaving only auto-cancel; the next
        // line then ORs in the extra bit. The same two-step overwrite is repeated in each
        // notification method.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags = notification.flags | 0x10000;
        this.notificationManager.notify(16, notification);
    }

    /** Shows the cloud gallery notification. */
    public final void showGalleryNotification() {
        Notification.Builder builder = new Notification.Builder(this.context);
        PackageManager pm = this.context.getPackageManager();
        Drawable drawable;
        try { 
            drawable =  pm.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) { 
            drawable = context.getResources().getDrawable(2130837707);
        }
        Intent intent = new Intent();
        // Targets the gallery activity by a class name string rather than a class literal, so the
        // string must match the activity's declared name exactly.
        intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.CloudGalleryActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder
                     .setTicker(this.context.getResources().getString(2131428112))
                     .setContentTitle(this.context.getResources().getString(2131428143))
                     .setContentText(this.context.getResources().getString(2131428112))
                     .setContentIntent(pendingIntent)
                     .setSmallIcon(2130837760)
                     .setLargeIcon(((BitmapDrawable) drawable).getBitmap())
                     .setAutoCancel(true).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags = (notification.flags | 0x10000);
        // Posted under id 17, separate from the auto-update id 16, so both can be visible at once.
        this.notificationManager.notify(17, notification);
    }

    /** Shows the space detail notification and re-arms the space notify alarm. */
    public final void sendSpaceDetailNotification() {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug("BackupNotifiction","sendSpaceUsedNotify");
        }
        // Unless the account login state equals 1, nothing happens at all, and no alarm is
        // rescheduled either.
        if(AccountUtil.getInstance(this.context).getLoginState() == 1){
            SharedPreferences shp = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
            Calendar mCalendar = Calendar.getInstance();
            int mDays = mCalendar.get(Calendar.DAY_OF_MONTH);
            HicloudApplication app = (HicloudApplication) context.getApplicationContext();
            boolean isBackuping = app.isUpdateSevenPending();
            // When notification_show is false and the application's pending flag is not set, the
            // alarm is only rescheduled with true and nothing is shown.
            if (!shp.getBoolean("notification_show", true) && !isBackuping) {
                BackupUtils.scheduleSpaceNotify(this.context, true);
            } else {
                // 9:00 AM today
                Calendar nCalendar = Calendar.getInstance();
                nCalendar.setTimeInMillis(System.currentTimeMillis());
                // HOUR is the 12-hour field, so setting AM_PM to AM below is what pins the time to
                // nine in the morning. For example, at 2:30 PM the result is 9:00 AM the same day,
                // not 9:00 PM.
                nCalendar.set(Calendar.HOUR, 9);
                nCalendar.set(Calendar.MINUTE, 0);
                nCalendar.set(Calendar.SECOND, 0);
                nCalendar.set(Calendar.MILLISECOND, 0);
                nCalendar.set(Calendar.AM_PM, Calendar.AM);
                // True only before 9:00 AM local time; in that case the alarm is rescheduled with
                // false and nothing is shown.
                boolean startalarm = System.currentTimeMillis() < nCalendar.getTimeInMillis();
                if (startalarm) {
                    if (HiSyncLog.isLoggable(Log.DEBUG))
                        HiSyncLog.logDebug("BackupNotifiction","reset spaceNotifyAlarm");
                    BackupUtils.scheduleSpaceNotify(this.context, false);
                }
                if (!startalarm) {
                    // Dividing by 86400000 gives whole days since the epoch in UTC. With a stored
                    // value of 100 and today also 100, the difference is 0, so the reminder counts
                    // as already shown; on day 101 it is 1 and the reminder may show. A missing
                    // key reads as 0, so the first run never counts as shown.
                    boolean isLastdaynotify = (System.currentTimeMillis() / 86400000)
                            - shp.getLong("space_detail_show_time", 0L) < 1L;
                    if (isLastdaynotify) {
                        // already sent today
                        BackupUtils.scheduleSpaceNotify(this.context, true);
                    } else {
                        // only show on the first day of month, or when isBackuping is set
                        if (mDays == 1 || isBackuping) {
                            // The pending flag is cleared before posting, so a later alarm will
                            // not force the reminder again unless the flag is set anew. The
                            // day-of-month test above uses the local calendar, while the stored
                            // counter uses UTC epoch days.
                            app.clearUpdateSevenPending();
                            Intent intent = new Intent(this.context,SpaceDetailActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                                                this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            Notification notification = new Notification.Builder(
                                                                       this.context)
                                                                .setContentTitle(
                                                                        this.context
                                                                                .getResources()
                                                                                .getString(
                                                                                2131428124))
                                                                .setContentText(
                                                                        this.context
                                                                                .getResources()
                                                                                .getString(2131428125))
                                                                .setTicker(
                                                                        this.context
                                                                                .getResources()
                                                                                .getString(
                                                                                2131428124))
                                                                .setContentIntent(
                                                                        pendingIntent)
                                                                .setSmallIcon(
                                                                        2130837760)
                                                                .build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notification.flags = notification.flags
                                    | 0x10000;
                            notificationManager.notify(21, notification);
                            // Records today's epoch day so that a second run on the same day takes
                            // the already-sent branch; commit writes synchronously.
                            SharedPreferences.Editor e = shp.edit();
                            e.putLong("space_detail_show_time",
                                    (System.currentTimeMillis() / 86400000));
                            e.commit();
                        }  else {
                            if(HiSyncLog.isLoggable(Log.DEBUG))
                                HiSyncLog.logDebug("BackupNotifiction", "is not first day of month");
                        }
                        // Runs whether or not the reminder was shown, so every check after 9:00 AM
                        // re-arms the alarm.
                        BackupUtils.scheduleSpaceNotify(this.context, true);
                    }
                }
            }
        }
    }
    
    public final void showSpaceNotEnoughNotification(){
        // Like the space-detail reminder, this requires login state 1 and the notification_show
        // preference (default true). It shows at most once per UTC epoch day, tracked under its
        // own key, notification_show_time.
        if(AccountUtil.getInstance(this.context).getLoginState() == 1){
            SharedPreferences shp = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
            boolean mShow = shp.getBoolean("notification_show", true);
            if(mShow){
                long mDays  = Calendar.getInstance().getTime().getTime() / 86400000;
                long mShow_time = shp.getLong("notification_show_time", 0L);
                // For instance, if the warning was last shown on day 200 and it is still day 200,
                // the difference is 0 and the method returns; on day 201 the difference is 1 and
                // the warning is built.
                long mLast = mDays - mShow_time;
                if(mLast < 1){
                    return;
                }
            }else{
                return;
            }
            Notification.Builder builder = new Notification.Builder(this.context);
            PackageManager pm = this.context.getPackageManager();
            Drawable drawable;
            try { 
                drawable =  pm.getApplicationIcon("com.huawei.android.ds");
            } catch (PackageManager.NameNotFoundException e) { 
                drawable = context.getResources().getDrawable(2130837707);
            }
            RemoteViews notificationmain;
            // Chooses between two expanded layouts depending on whether the system theme reports
            // as light or white.
            if(SystemUtil.isLightTheme() || SystemUtil.isWhiteTheme()){
                notificationmain = new RemoteViews(this.context.getPackageName(), 2130903163);
            }else{
             notificationmain = new RemoteViews(this.context.getPackageName(), 2130903164);
            }
            notificationmain.setImageViewBitmap(2131624479,((BitmapDrawable) drawable).getBitmap());
            Intent intent = new Intent();
            String action = "com.huawei.android.intent.action.SPACE_NOT_ENOUGH_NOTIFY_ENTRANCE";
            intent.setAction(action);
            // Request code 0 with no flags, so an existing matching PendingIntent is reused with
            // its original extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0,
                                        intent, 0);
            String cxt = this.context.getResources().getString(2131428057);
        
            this.spaceNotification = builder
                                     .setContentTitle(cxt)
                                     .setContentText(this.context.getResources().getString(2131428058))
                                     .setContentIntent(pendingIntent)
                                     .setSmallIcon(2130837760)
                                     .setLargeIcon(((BitmapDrawable) drawable).getBitmap())
                                     .setTicker(this.context.getResources().getString(2131428064)).build();
            this.spaceNotification.flags = Notification.FLAG_AUTO_CANCEL;
            this.spaceNotification.flags = this.spaceNotification.flags | 0x10000;
            // The same RemoteViews object is stored here, so the click handlers attached to it on
            // the following lines are still in place when notify posts it.
            this.spaceNotification.bigContentView = notificationmain;
            // Two separate broadcasts back the two buttons of the expanded layout. Their intents
            // differ in action, so they get distinct PendingIntents even though both use request
            // code 0.
            Intent intentdel = new Intent("com.huawei.android.ds.ACTION_SPACE_NOT_NOTIFY");
            PendingIntent pendingIntentdel = PendingIntent.getBroadcast(this.context,
                                             0, intentdel, 0);
            notificationmain.setOnClickPendingIntent(2131624482,pendingIntentdel);
            Intent intentupdate = new Intent("com.huawei.android.ds.ACTION_SPACE_UPDATE");
            PendingIntent pendingIntentupdate = PendingIntent.getBroadcast(this.context,
                                                0, intentupdate, 0);
            notificationmain.setOnClickPendingIntent(2131624483, pendingIntentupdate);
            // Posted under id 20. The day stamp is written only after posting, so an early return
            // above leaves it unchanged.
            this.notificationManager.notify(20,this.spaceNotification);
            shp.edit().putLong("notification_show_time",(System.currentTimeMillis() / 86400000)).commit();
        }
    }
    /** Shows a notification for the given data type.
     * @param galleryFile if set, its index is appended to the notification id */
    public final void showHandleNotification(int type,String galleryFile, String  str,String text) {
        // Requires type to be one of the codes below to open a handling activity; the title and
        // ticker both come from str.
        Notification.Builder builder = new Notification.Builder(this.context);
        PackageManager pm = this.context.getPackageManager();
        Drawable drawable;
        try { 
            drawable =  pm.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) { 
            drawable = context.getResources().getDrawable(2130837707);
        }
        Intent intent = new Intent();
        // Maps each known data-type code to its handling activity; an unknown code leaves the
        // intent without a component.
        switch (type) {
        case 257:
            intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HandleSmsActivity");
            break;
        case 259:
            intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HandleNotepadActivity");
            break;
        case 258:
            intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HandleCallLogActivity");
            break;
        case 517:
            intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HandleInterceptionActiviy");
            break;
        case 260:
            intent.setClassName(this.context, "com.huawei.android.hicloud.ui.activity.HandleRecordingActivity");
        default:
            break;
        }
        // Using type as the request code gives each data type its own PendingIntent, while
        // notifications for different gallery files of the same type share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, type,
                                   intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = builder
                             .setTicker(str)
                             .setContentTitle(str)
                             .setContentText(text)
                             .setSmallIcon(2130837760)
                             .setLargeIcon(((BitmapDrawable) drawable).getBitmap())
                             .setContentIntent(pendingIntent)
                             .setAutoCancel(true).build();
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notification.flags = (this.notification.flags | 0x10000);
        String index = "";
        // With a gallery file, its index is looked up in SyncListStore and registered on first
        // sight. The plain type-id notification is then cancelled before the file-specific one is
        // posted.
        if (null != galleryFile) {
            index = SyncListStore.getIndex(galleryFile);
            if (index == null) {
            SyncListStore.addIndex(galleryFile);
                index = SyncListStore.getIndex(galleryFile);
            }
        this.notificationManager.cancel(type);
        }
        // The id is the decimal concatenation of type and index, so type 257 with index "3" gives
        // 2573. With no gallery file the index is empty and the id stays 257. If the text does not
        // parse as an int, for example when it exceeds the int range or the index is still null,
        // the exception is swallowed and the plain type is used.
        int notifyId = type;
        try{
            notifyId = Integer.valueOf(type+index); 
        }
        catch(Exception e)
        {
        }
        this.notificationManager.notify(notifyId, notification);
    }

    /**
     * Shows a sync prompt whose target and id depend on the type key: Wi-Fi settings under id 261,
     * the contact sync activity under id 19, or the calendar app under id 262.
     */
    public final void showSyncNotification(String info, String type){
        Notification.Builder builder = new Notification.Builder(this.context);
        PackageManager pm = this.context.getPackageManager();
        Drawable drawable;
        try { 
            drawable =  pm.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) { 
            drawable = context.getResources().getDrawable(2130837707);
        }
        Intent intent = null;
        if("syncwlankey".equals(type)){
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }else if("synccontactkey".equals(type)){
            intent = new Intent().setClassName(this.context, "com.huawei.android.hicloud.ui.activity.SyncContactActivity");
        }else if("synccalendarkey".equals(type)){
            intent = new Intent(Intent.ACTION_MAIN);
            // Opens whichever app handles the calendar category rather than a specific package.
            intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
        }
        if(intent != null){
            // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP removes
            // activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String cxt = this.context.getResources().getString(2131428143);
        Notification notification = builder
        .setTicker(cxt) 
        .setContentTitle(cxt) 
        .setContentText(info)
        .setContentIntent(pendingIntent) 
        .setSmallIcon(2130837760)
        .setLargeIcon(((BitmapDrawable) drawable).getBitmap())
        .setAutoCancel(true).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags = notification.flags | 0x10000;
        // For an unrecognised type the notification is still built but nothing is posted.
        if("synccontactkey".equals(type)){
            this.notificationManager.notify(19, notification);
        }else if("syncwlankey".equals(type)){
            this.notificationManager.notify(261, notification);
        }else if("synccalendarkey".equals(type)){
            this.notificationManager.notify(262, notification);
        }
    
    }
}
