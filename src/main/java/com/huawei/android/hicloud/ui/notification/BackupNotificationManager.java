/*
 * Builds and posts the app's system notifications: per-item restore notices, a prompt that opens
 * the cloud gallery, a low-space card, sync shortcuts, a space-usage reminder and server-supplied
 * space notices. Each sender builds a Notification, resets its flags to auto-cancel plus
 * FLAG_REMOVBLE, and posts it through the NotificationManager fetched in the constructor under a
 * fixed id, so a later post with the same id replaces the earlier one. The low-space and
 * space-usage senders require login state 1 and limit themselves with day counters kept in the
 * sync_settings_cfg shared preferences. The space-usage sender also reschedules its alarm through
 * AlarmUtil.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupReceiver;
import com.huawei.android.hicloud.cloudspace.bean.NoticeContent;
import com.huawei.android.hicloud.cloudspace.bean.NoticeGoto;
import com.huawei.android.hicloud.cloudspace.bean.SpaceNotification;
import com.huawei.android.hicloud.cloudspace.config.AppActivityMap;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.ui.activity.CloudGalleryActivity;
import com.huawei.android.hicloud.ui.activity.HandleCallLogActivity;
import com.huawei.android.hicloud.ui.activity.HandleInterceptionActiviy;
import com.huawei.android.hicloud.ui.activity.HandleNotepadActivity;
import com.huawei.android.hicloud.ui.activity.HandleRecordingActivity;
import com.huawei.android.hicloud.ui.activity.HandleSmsActivity;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.android.hicloud.ui.activity.SpaceDetailActivity;
import com.huawei.android.hicloud.ui.activity.SyncContactActivity;
import com.huawei.android.hicloud.ui.report.CloudAlbumReport;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupNotificationManager {
    public static final String TAG = "BackupNotifiction";
    /**
     * Extra bit that every sender ORs into a notification's flags after resetting them to 16.
     */
    private static final int FLAG_REMOVBLE = 65536;
    /**
     * Milliseconds in one day; dividing an epoch timestamp by it gives a whole-day count in UTC,
     * e.g. 19000 * 86400000 + 5 hours gives day 19000, which the once-per-day checks compare.
     */
    private static final long MICRO_SEC_PERDAY = 86400000;
    private Context mContext;
    private NotificationManager mManager;
    private Notification restoreNotification;
    private Notification spaceNotification;

    public BackupNotificationManager(Context context) {
        this.mContext = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE, so every notify and cancel
        // in this class goes through this one manager.
        this.mManager = (NotificationManager) this.mContext.getSystemService("notification");
    }

    /**
     * Posts one restore notice: notifyid picks the activity that opens on tap and also serves as
     * the PendingIntent request code, and path, when given, makes the posted id unique to that
     * path.
     */
    public void sendRestoreNotify(int notifyid, String path, String title, String text) {
        int id;
        Notification.Builder builder = new Notification.Builder(this.mContext);
        PackageManager manager = this.mContext.getPackageManager();
        Drawable appIcon = null;
        // If the package named here is not installed, the app's own launcher icon is used as the
        // large icon.
        try {
            appIcon = manager.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = this.mContext.getResources().getDrawable(R.drawable.ic_launcher);
        }
        Intent nfIntent = new Intent();
        // Only ids 257 to 260 and 517 get a target activity; any other id leaves the intent with
        // no component.
        switch (notifyid) {
            case 257:
                nfIntent.setClass(this.mContext, HandleSmsActivity.class);
                break;
            case 258:
                nfIntent.setClass(this.mContext, HandleCallLogActivity.class);
                break;
            case 259:
                nfIntent.setClass(this.mContext, HandleNotepadActivity.class);
                break;
            case 260:
                nfIntent.setClass(this.mContext, HandleRecordingActivity.class);
                break;
            case 517:
                nfIntent.setClass(this.mContext, HandleInterceptionActiviy.class);
                break;
        }
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a PendingIntent with the same request
        // code is reused with updated extras; using notifyid as the request code keeps each
        // restore type's PendingIntent apart.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this.mContext, notifyid, nfIntent, 134217728);
        this.restoreNotification = builder.setTicker(title).setContentTitle(title).setContentText(text).setSmallIcon(R
                .drawable.ic_notification).setLargeIcon(((BitmapDrawable) appIcon).getBitmap()).setContentIntent
                (mPendingIntent).setAutoCancel(true).build();
        // 16 is Notification.FLAG_AUTO_CANCEL; the plain assignment drops whatever flags the
        // builder set before FLAG_REMOVBLE is added.
        this.restoreNotification.flags = 16;
        this.restoreNotification.flags |= FLAG_REMOVBLE;
        String uuid = "";
        // With a path, its uuid is fetched, or created and fetched again, and any notice posted
        // under the bare notifyid is cancelled; with a null path uuid stays empty and the id below
        // equals notifyid.
        if (path != null) {
            uuid = HiSyncModelHelper.getUuid(path);
            if (uuid == null) {
                HiSyncModelHelper.createUuid(path);
                uuid = HiSyncModelHelper.getUuid(path);
            }
            this.mManager.cancel(notifyid);
        }
        // Append the path's uuid to the id so each restored path gets its own notification
        try {
            // Example: notifyid 257 with uuid "12" gives "25712" and id 25712. A uuid with
            // non-digits, or a joined value beyond int range, throws NumberFormatException and
            // falls back to the bare notifyid.
            id = Integer.valueOf(new StringBuilder(String.valueOf(notifyid)).append(uuid).toString()).intValue();
        } catch (NumberFormatException e) {
            id = notifyid;
        }
        this.mManager.notify(id, this.restoreNotification);
    }

    /**
     * Posts a notice that opens CloudGalleryActivity, always under id 17 with request code 0, so
     * repeated calls replace one another.
     */
    public void sendPowerNotify() {
        Notification.Builder builder = new Notification.Builder(this.mContext);
        PackageManager manager = this.mContext.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = manager.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = this.mContext.getResources().getDrawable(R.drawable.ic_launcher);
        }
        Intent nfIntent = new Intent();
        nfIntent.setClass(this.mContext, CloudGalleryActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this.mContext, 0, nfIntent, 134217728);
        Notification notification = builder.setTicker(this.mContext.getResources().getString(2131428094)
        ).setContentTitle(this.mContext.getResources().getString(2131428127)).setContentText(this.mContext
                .getResources().getString(2131428094)).setContentIntent(pi).setSmallIcon(R.drawable
                .ic_notification).setLargeIcon(((BitmapDrawable) appIcon).getBitmap()).setAutoCancel(true)
                .build();
        notification.flags = 16;
        notification.flags |= FLAG_REMOVBLE;
        this.mManager.notify(17, notification);
    }

    /**
     * Shows the low-space card at most once per UTC day counter while logged in, unless
     * notification_show is false. Example: a stored day of 19000 blocks the card on day 19000 and
     * allows it on 19001; the default 0 lets the first call through.
     */
    public void sendSpcNoEnghNotify() {
        if (AccountUtil.getInstance(this.mContext).getLoginState() == 1) {
            SharedPreferences sp = this.mContext.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
            if (sp.getBoolean("notification_show", true)) {
                long daysSinceEpoch = Calendar.getInstance().getTime().getTime() / MICRO_SEC_PERDAY;
                if (daysSinceEpoch - sp.getLong("notification_show_time", 0) >= 1) {
                    Notification.Builder builder = new Notification.Builder(this.mContext);
                    PackageManager manager = this.mContext.getPackageManager();
                    Drawable appIcon = null;
                    try {
                        appIcon = manager.getApplicationIcon("com.huawei.android.ds");
                    } catch (PackageManager.NameNotFoundException e) {
                        appIcon = this.mContext.getResources().getDrawable(R.drawable.ic_launcher);
                    }
                    RemoteViews views = null;
                    // Light and white system themes use the standard layout; any other theme uses
                    // the black variant.
                    if (SystemUtil.isLightTheme() || SystemUtil.isWhiteTheme()) {
                        views = new RemoteViews(this.mContext.getPackageName(), R.layout
                                .notify_no_space_layout);
                    } else {
                        views = new RemoteViews(this.mContext.getPackageName(), R.layout
                                .notify_no_space_layout_black);
                    }
                    views.setImageViewBitmap(R.id.space_icon, ((BitmapDrawable) appIcon).getBitmap());
                    Intent intent = new Intent(this.mContext, NewHiSyncSettingActivity.class);
                    intent.setAction("com.huawei.android.intent.action.SPACE_NOT_ENOUGH_NOTIFY_ENTRANCE");
                    PendingIntent contextIntent = PendingIntent.getActivity(this.mContext, 0, intent, 0);
                    this.spaceNotification = builder.setContentTitle(this.mContext.getResources().getString
                            (2131428015)).setContentText(this.mContext.getResources().getString(2131428016))
                            .setContentIntent(contextIntent).setSmallIcon(R.drawable.ic_notification)
                            .setLargeIcon(((BitmapDrawable) appIcon).getBitmap()).setTicker(this.mContext
                                    .getResources().getString(2131428022)).build();
                    this.spaceNotification.flags = 16;
                    this.spaceNotification.flags |= FLAG_REMOVBLE;
                    // The RemoteViews layout becomes the expanded view, so the dismiss and expand
                    // buttons appear only in the expanded card.
                    this.spaceNotification.bigContentView = views;
                    Intent dismissIntent = new Intent(this.mContext, BackupReceiver.class);
                    dismissIntent.setAction("com.huawei.android.ds.ACTION_SPACE_NOT_NOTIFY");
                    // Both buttons use request code 0 but different actions, so the two broadcasts
                    // to BackupReceiver get separate PendingIntents.
                    views.setOnClickPendingIntent(R.id.btn_dismiss, PendingIntent.getBroadcast(this.mContext, 0,
                            dismissIntent, 0));
                    views.setOnClickPendingIntent(R.id.btn_expand, PendingIntent.getBroadcast(this.mContext, 0,
                            new Intent(this.mContext, BackupReceiver.class).setAction(
                            "com.huawei.android.ds.ACTION_SPACE_UPDATE"), 0));
                    this.mManager.notify(20, this.spaceNotification);
                    // The day is stored only after a successful post, and commit writes it
                    // synchronously, so a call right after this one sees the new value.
                    sp.edit().putLong("notification_show_time", daysSinceEpoch).commit();
                }
            }
        }
    }

    /**
     * key selects both the target and the id: contacts go to SyncContactActivity under id 19, WLAN
     * to Wi-Fi settings under 261, calendar to the calendar app under 262. Any other key posts
     * nothing.
     */
    public void setSyncActivityNotify(String msg, String key) {
        Intent intent;
        Notification.Builder builder = new Notification.Builder(this.mContext);
        PackageManager manager = this.mContext.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = manager.getApplicationIcon("com.huawei.android.ds");
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = this.mContext.getResources().getDrawable(R.drawable.ic_launcher);
        }
        if ("synccontactkey".equals(key)) {
            intent = new Intent(this.mContext, SyncContactActivity.class);
        } else if ("syncwlankey".equals(key)) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        } else if ("synccalendarkey".equals(key)) {
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.APP_CALENDAR");
        } else {
            intent = null;
        }
        if (intent != null) {
            // 335544320 is Intent.FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(335544320);
        }
        PendingIntent pi = PendingIntent.getActivity(this.mContext, 0, intent, 134217728);
        Notification notification = builder.setTicker(this.mContext.getResources().getString(2131428127))
                .setContentTitle(this.mContext.getResources().getString(2131428127)).setContentText(msg)
                .setContentIntent(pi).setSmallIcon(R.drawable.ic_notification).setLargeIcon(((BitmapDrawable)
                appIcon).getBitmap()).setAutoCancel(true).build();
        notification.flags = 16;
        notification.flags |= FLAG_REMOVBLE;
        if ("synccontactkey".equals(key)) {
            this.mManager.notify(19, notification);
        } else if ("syncwlankey".equals(key)) {
            this.mManager.notify(261, notification);
        } else if ("synccalendarkey".equals(key)) {
            this.mManager.notify(262, notification);
        }
    }

    /**
     * Posts the space-usage reminder under id 21 for a logged-in user, either on the first day of
     * the month or when the application's update-pending flag is set. Every path that does not
     * post, other than before 9 AM or a logged-out user, reschedules the alarm with true.
     */
    public void sendSpaceUsedNotify() {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "sendSpaceUsedNotify");
        }
        int loginState = AccountUtil.getInstance(this.mContext).getLoginState();
        if (loginState == 1) {
            SharedPreferences sp = this.mContext.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
            int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            HicloudApplication hicloudApplication = (HicloudApplication) this.mContext.getApplicationContext();
            boolean spaceNotifyPending = hicloudApplication.isUpdateSevenPending();
            if (sp.getBoolean("notification_show", true) || spaceNotifyPending) {
                // Before 9 AM checkSpaceNotifyAlarm has already reset the alarm with false, so
                // nothing else happens on this call.
                if (!checkSpaceNotifyAlarm()) {
                    if (checkTodayAlreadyShow(sp)) {
                        AlarmUtil.setSpaceNotifyAlarm(this.mContext, true);
                        return;
                    }
                    String action = "LOGIN_SPACE_CHECK_NOTIFY";
                    String clickAction = "LOGIN_SPACE_CHECK_NOTIFY_CLICK";
                    // The first day of the month uses the MONTHLY action names; any other day
                    // reaches the post only through the pending flag and keeps the LOGIN names.
                    if (dayOfMonth == 1) {
                        action = "MONTHLY_SPACE_CHECK_NOTIFY";
                        clickAction = "MONTHLY_SPACE_CHECK_NOTIFY_CLICK";
                    }
                    // Example: on the 15th without the pending flag only the alarm is set; on the
                    // 15th with the flag the notice posts with the LOGIN actions.
                    if (dayOfMonth != 1 && !spaceNotifyPending) {
                        if (LogUtil.isLoggable(Log.DEBUG)) {
                            LogUtil.debug(TAG, "is not first day of month");
                        }
                        AlarmUtil.setSpaceNotifyAlarm(this.mContext, true);
                        return;
                    }
                    PrefsUtil.recordEvent(this.mContext, action, "1", "3");
                    // Clearing the pending flag before posting means a later call on a non-first
                    // day returns early at the check above.
                    hicloudApplication.clearUpdateSevenPending();
                    Intent intent = new Intent(this.mContext, SpaceDetailActivity.class);
                    // The click action travels as an extra so SpaceDetailActivity can tell a
                    // monthly tap from a login-triggered one.
                    intent.putExtra("DYNAMIC_NOTIFY_CLICK", clickAction);
                    PendingIntent pending = PendingIntent.getActivity(this.mContext, 0, intent, 134217728);
                    String title = this.mContext.getResources().getString(2131428124);
                    Notification notification = new Notification.Builder(this.mContext).setContentTitle(title)
                            .setContentText(this.mContext.getResources().getString(2131428109))
                            .setTicker(title).setContentIntent(pending).setSmallIcon(R.drawable
                                    .ic_notification).build();
                    notification.flags = 16;
                    notification.flags |= FLAG_REMOVBLE;
                    this.mManager.notify(21, notification);
                    // Stores the UTC day counter that checkTodayAlreadyShow compares against, so a
                    // second call on the same day only sets the alarm.
                    long today = Calendar.getInstance().getTime().getTime() / MICRO_SEC_PERDAY;
                    sp.edit().putLong("space_detail_show_time", today).commit();
                    AlarmUtil.setSpaceNotifyAlarm(this.mContext, true);
                }
            } else {
                // Notifications switched off and nothing pending: no notice, only the alarm is
                // rescheduled.
                AlarmUtil.setSpaceNotifyAlarm(this.mContext, true);
            }
        }
    }

    // Before 9 AM the alarm is reset and the notification is not shown yet
    private boolean checkSpaceNotifyAlarm() {
        // Setting HOUR to 9 with AM_PM 0 gives 09:00:00.000 today in the local time zone. Example:
        // 08:30 returns true and resets the alarm with false; at exactly 09:00 or later it returns
        // false.
        boolean result = false;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, 0);
        if (System.currentTimeMillis() < cal.getTimeInMillis()) {
            result = true;
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug(TAG, "reset spaceNotifyAlarm");
            }
            AlarmUtil.setSpaceNotifyAlarm(this.mContext, false);
        }
        return result;
    }

    private boolean checkTodayAlreadyShow(SharedPreferences sp) {
        // True when the stored day counter equals today's, e.g. 19000 and 19000. The default 0
        // returns false, and since the counters are UTC days, "today" ends at UTC midnight rather
        // than local midnight.
        return Calendar.getInstance().getTime().getTime() / MICRO_SEC_PERDAY - sp.getLong("space_detail_show_time", 0)
                < 1;
    }

    public void sendSpaceNotify(SpaceNotification spaceNotification) {
        LogUtil.info(TAG, "sendSpaceNotify");
        // The show event is reported before the notification is built; a JSONException while
        // adding fields is only logged and the report is still sent.
        JSONObject obj = CloudAlbumReport.buildReport("DYNAMIC_NOTIFY_SHOW", "1", AccountUtil.getInstance(this.mContext)
                .getUserId(), "4");
        try {
            obj.put("notify_id", spaceNotification.getId());
            obj.put("notify_type", "1");
        } catch (JSONException e) {
            LogUtil.error(TAG, "ERROR OCCUR:" + e.getMessage());
        }
        CloudAlbumReport.report(this.mContext, obj);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext);
        Intent nIntent = new Intent();
        NoticeGoto noticeGoto = spaceNotification.getNoticegoto();
        // Type "application" maps the uri to an activity through AppActivityMap.ACTIVITIES, "web"
        // opens the uri with ACTION_VIEW, and any other type leaves an empty intent.
        if ("application".equals(noticeGoto.getType())) {
            nIntent.setClass(this.mContext, AppActivityMap.ACTIVITIES.get(noticeGoto.getUri()));
            // The extra with value 8 is added only when the uri is "buy_more".
            if (!"manage".equals(noticeGoto.getUri()) && "buy_more".equals(noticeGoto.getUri())) {
                nIntent.putExtra("backup_notification_key", 8);
            }
        } else if ("web".equals(noticeGoto.getType())) {
            nIntent.setAction("android.intent.action.VIEW");
            nIntent.setData(Uri.parse(noticeGoto.getUri()));
        }
        PendingIntent pi = PendingIntent.getActivity(this.mContext, 0, nIntent, 134217728);
        String title = "";
        String content = "";
        // setShowWhen exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 17) {
            builder.setShowWhen(true);
        }
        // Use the only entry, otherwise the entry matching the device's region
        if (spaceNotification.getNoticeContent().size() == 1) {
            NoticeContent noticeContent = (NoticeContent) spaceNotification.getNoticeContent().get(0);
            title = noticeContent.getTitle();
            content = noticeContent.getMaintext();
        } else if ("cn".equalsIgnoreCase(SystemUtil.getCountry())) {
            for (NoticeContent content2 : spaceNotification.getNoticeContent()) {
                if ("zh_cn".equals(content2.getLanguage())) {
                    title = content2.getTitle();
                    content = content2.getMaintext();
                    break;
                }
            }
        } else {
            for (NoticeContent item : spaceNotification.getNoticeContent()) {
                if ("en_us".equals(item.getLanguage())) {
                    title = item.getTitle();
                    content = item.getMaintext();
                    break;
                }
            }
        }
        Bundle extend = new Bundle();
        // "android.substName" is the framework extra that replaces the app name shown in the
        // notification header, here set to a string resource.
        extend.putString("android.substName", this.mContext.getResources().getString(2131428127));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        Notification notification = builder.setStyle(bigTextStyle).setContentTitle(title).setContentText(content).setContentIntent(pi).setAutoCancel(true).setWhen(System
                .currentTimeMillis()).addExtras(extend).setSmallIcon(R.drawable.ic_notification).build();
        notification.flags = 16;
        notification.flags |= FLAG_REMOVBLE;
        // A fixed id means each new space notice replaces the previous one.
        this.mManager.notify(265, notification);
    }

    /**
     * Cancels by raw id, so for a restore notice posted with a path the caller must pass the id
     * with the uuid appended, not the bare notifyid.
     */
    public void cancelNotification(int status) {
        this.mManager.cancel(status);
    }
}
