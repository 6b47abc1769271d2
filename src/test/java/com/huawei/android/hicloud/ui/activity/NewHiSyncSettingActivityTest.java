/*
 * Covers the launcher and dashboard screen. The tests check the signed-out login view and the
 * agreement flow. A full sign-in path reaches the dashboard, its module screens, the space detail,
 * settings and About. Backups started from the dashboard, from the SMS screen and by the SMS alarm
 * must come back to the right view. signedOut runs before every test, and the longer tests call it
 * again at their end. Those tests keep every ActivityController they open in a list through open,
 * so their finally blocks can close the screens newest first and then stop the host services,
 * servers and account. AppStartTest supplies the storage, signed-in server, sign-in steps and
 * polling helper that these flows share.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.cg.server.CloudPhotoServer;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.AppStartTest;
import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.broadcastReceiver.AlarmNotifyReceiver;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.server.BackupServer;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryManager;
import com.huawei.android.hicloud.task.frame.TaskDispatcher;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewHiSyncSettingActivityTest {

    @Before
    public void signedOut() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored account is cleared, then loaded again, so that what AccountInfo2 holds
        // matches the empty store.
        AccountInfo2.clearAccountInfo(app);
        AccountInfo2.load(app);
    }

    /**
     * Without a signed-in account the launcher shows the login view: the guide text with its
     * condition link, the version line and the login button; the dashboard stays hidden.
     */
    @Test
    public void opensOnTheLoginView() {
        NewHiSyncSettingActivity activity = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup().get();
        View root = activity.findViewById(R.id.auto_root_layout);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_content_layout).getVisibility());
        TextView guide = (TextView) activity.findViewById(R.id.ds_guide_desc_tv);
        String cc = activity.getString(R.string.ds_guide_desc_condition_cc);
        // The guide reads the condition string formatted with the condition-link string as its
        // argument.
        assertEquals(activity.getString(R.string.ds_guide_desc_condition, cc), guide.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ds_login_layout).getVisibility());
    }

    /**
     * The login button asks for the user agreement first (request 2); declining it (result 2)
     * closes the main screen.
     */
    @Test
    public void loginAsksForTheAgreementAndDecliningCloses() {
        ActivityController<NewHiSyncSettingActivity> controller = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup();
        NewHiSyncSettingActivity activity = controller.get();
        // onClick is called directly with the login button, the same path a tap takes.
        activity.onClick(activity.findViewById(R.id.ds_login_btn));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(2, started.requestCode);
        assertEquals(AuthorizationAlertActitivty.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("newhisync", started.intent.getStringExtra("startSource"));
        // Result code 2, a declined agreement, makes the launcher finish.
        shadowOf(activity).receiveResult(started.intent, 2, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The agreement alert reports 1 when accepted and 2 when declined.
     */
    @Test
    public void agreementAlertReportsTheChoice() {
        Intent intent = new Intent().putExtra("startSource", "newhisync");
        AuthorizationAlertActitivty alert = Robolectric.buildActivity(AuthorizationAlertActitivty.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        assertEquals(1, shadowOf(alert).getResultCode());
        // Accepting also saves "useragreement_agreed" in "deviceNameSp".
        assertTrue(alert.getSharedPreferences("deviceNameSp", 0).getBoolean("useragreement_agreed", false));

        AuthorizationAlertActitivty declined = Robolectric.buildActivity(AuthorizationAlertActitivty.class, intent).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertEquals(2, shadowOf(declined).getResultCode());
    }

    /**
     * From the start, as a user with an account on the phone: Login, the agreement, the server
     * settings screen, then the dashboard with the account name, "HiCloud" on its status line and
     * all the module rows the server offers laid out under one header, each fully shown, each
     * opening its screen; the Account
     * button's sign-in opens no server settings screen; the used space opens the space detail with
     * the servers' figures (the gallery's from the album server, whose photos count in the used
     * space; other files what the rest leave), every size in the same units; Settings, About shows
     * the app's version. After a failed re-login cleared the account, the launcher's Login and the
     * agreement lead to the dashboard again.
     */
    @Test
    @Config(shadows = AppStartTest.HostServices.class)
    public void signInReachesTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in path needs internal storage that the test environment does not give by
        // default.
        AppStartTest.giveInternalStorage(app);
        // A first sign-in: no settings of an earlier test's account (the settings are process-wide).
        CloudBackupSettings.getInstance(app).clearAll();
        BackupServer server = AppStartTest.startSignedIn("user@example.com");
        // The album server supplies the gallery's figure in the space detail.
        CloudPhotoServer photos = new CloudPhotoServer().start();
        // The gallery binding is process-wide; this run binds its own gallery service.
        ReflectionHelpers.setStaticField(CloudGalleryManager.class, "service", null);
        ReflectionHelpers.setStaticField(CloudGalleryManager.class, "bound", false);
        ReflectionHelpers.setStaticField(CloudGalleryManager.class, "callbackRegistered", false);
        // Every screen opened is recorded so the finally block can close them all, even when an
        // assertion fails partway.
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            NewHiSyncSettingActivity launcher = open(opened, NewHiSyncSettingActivity.class, null);
            AppStartTest.signInAsTheUser(launcher);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.auto_content_layout).getVisibility());

            // A launcher opened after sign-in goes straight to the dashboard, with no login step.
            launcher = open(opened, NewHiSyncSettingActivity.class, null);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.auto_content_layout).getVisibility());
            assertEquals("user@example.com", ((TextView) launcher.findViewById(R.id.upload_title)).getText().toString());
            assertEquals(launcher.getString(2131428143), ((TextView) launcher.findViewById(2131624310)).getText().toString());
            ListView rows = (ListView) launcher.findViewById(R.id.auto_backup_list);
            // Nine module rows, all laid out as children of the list.
            assertEquals(9, rows.getChildCount());
            // The list is as high as its rows: the last one (Wi-Fi networks) is fully shown.
            assertEquals(rows.getHeight(), rows.getChildAt(8).getBottom());
            // Each row's click starts one activity, which is then opened, so every module screen
            // also gets through its setup.
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).performClick();
                Intent screen = shadowOf(app).getNextStartedActivity();
                open(opened, Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
            }

            // Earlier starts are dropped so that the check after the account button sees only what
            // that button starts.
            shadowOf(app).clearNextStartedActivities();
            launcher.findViewById(2131755460).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(launcher).getNextStartedActivityForResult());
            // The dashboard's panel and one header.
            assertEquals(2, ((ViewGroup) launcher.findViewById(R.id.auto_content_layout)).getChildCount());

            // Worked figures: capacity 10485760 bytes (10 MB), backup 4194304 (4 MB), document
            // 1048576 (1 MB) and photo 1572864 (1.5 MB). Used space is 6.5 MB, leaving 3.5 MB
            // available of 10.
            server.setCapacity("1001", 10485760L, 0);
            server.putFile("1001", "/Backup/a.db", new byte[4194304], new java.util.HashMap<String, String>());
            server.putFile("1001", "/Documents/b.pdf", new byte[1048576], new java.util.HashMap<String, String>());
            // 1.5 MB of photos in the cloud album, counted in the one cloud space; the Gallery's sign-in
            // (the server settings screen, entry 3) hands the gallery service the account.
            photos.putFile("1001", "A1", "a.jpg", "h1", new byte[1572864], 1);
            open(opened, QueryServerInfoActivity.class, new Intent().putExtra("entry_type", 3));
            // Polls at most 100 rounds of 50 ms for the gallery's log-on before the used space is
            // opened.
            for (int i = 0; i < 100 && !AccountInfoUtil.isLogOn(app); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            launcher.findViewById(R.id.used_space_display).performClick();
            Intent detail = shadowOf(launcher).getNextStartedActivity();
            SpaceDetailActivity space = open(opened, SpaceDetailActivity.class, detail);
            // diskText stays null until the detail has its figures, so this loop waits up to about
            // 5 s for it.
            for (int i = 0; i < 100 && space.diskText == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Every size in the same (binary) units: the header's, the Gallery's and Other files'.
            assertEquals("3.5 MB available of 10 MB", space.usageText.getText().toString());
            assertEquals("Gallery: 1.5 MB", space.galleryView.getText().toString());
            assertEquals("Other files: 1 MB", space.diskView.getText().toString());

            launcher.findViewById(R.id.ds_bottom_setting_layout).performClick();
            Intent settings = shadowOf(launcher).getNextStartedActivity();
            SettingActivity setting = open(opened, SettingActivity.class, settings);
            // The control with this id on the settings screen starts About.
            setting.findViewById(2131755415).performClick();
            AboutActivity about = open(opened, AboutActivity.class, shadowOf(setting).getNextStartedActivity());
            TextView version = (TextView) about.findViewById(R.id.about_version);
            assertEquals(about.getString(R.string.about_version, "1.1.0"), version.getText().toString());

            // A gallery 4011 whose re-login finds no HwID account clears the account; the settings stay.
            CloudAccount hwId = CloudAccountManager.getSignedIn();
            CloudAccountManager.signOut();
            // The broadcast comes while no account is signed in, so the re-login finds none and
            // the app's account is cleared.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED"));
            shadowOf(Looper.getMainLooper()).idle();
            // Signing the kept account back in lets the launcher's login run through again.
            CloudAccountManager.signIn(hwId);
            launcher = open(opened, NewHiSyncSettingActivity.class, null);
            // isShown is used, so the login button must be visible along with all its parents.
            assertTrue(launcher.findViewById(R.id.ds_login_btn).isShown());
            AppStartTest.signInAsTheUser(launcher);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.auto_content_layout).getVisibility());
        } finally {
            // Closed as the user leaves them: the screens stop listening to the backup service.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
            AppStartTest.HostServices.stopAll();
            server.stop();
            photos.stop();
            // Signing out and clearing again leaves no account for the next test.
            CloudAccountManager.signOut();
            signedOut();
        }
    }

    /**
     * The dashboard's "Back up now" with SMS backup on: the messages reach the backup server, the
     * end comes back to the dashboard (status "HiCloud" again, the SMS row with its new time, the
     * button ready), and a second tap backs up again; a return to the dashboard while nothing runs
     * (the account photo task queued by onResume) leaves the status idle. A backup started on the
     * SMS screen shows on the dashboard's status line and SMS row, and its end reaches the dashboard.
     */
    @Test
    @Config(shadows = AppStartTest.HostServices.class)
    public void backUpNowEndsOnTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartTest.giveInternalStorage(app);
        CloudBackupSettings.getInstance(app).clearAll();
        BackupServer server = AppStartTest.startSignedIn("user@example.com");
        // The SMS provider is replaced by one whose background reads can be held.
        Robolectric.setupContentProvider(HeldSmsProvider.class, "sms");
        // The latch only takes effect once it is assigned to HeldSmsProvider.hold, so the first
        // backups run unheld.
        CountDownLatch hold = new CountDownLatch(1);
        for (String body : new String[]{"hello", "world"}) {
            ContentValues sms = new ContentValues();
            sms.put("address", "10086");
            sms.put("body", body);
            sms.put("date", 1000L);
            sms.put("type", 1);
            app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        }
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            AppStartTest.signInAsTheUser(open(opened, NewHiSyncSettingActivity.class, null));
            // The SMS module is switched on after sign-in, before the dashboard under test is
            // built.
            CloudBackupSettings.getInstance(app).setBoolean("autosmslistkey", true);
            // The controller is kept so the test can stop and restart the dashboard as a user
            // leaving it would.
            ActivityController<NewHiSyncSettingActivity> controller = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup();
            opened.add(controller);
            NewHiSyncSettingActivity dashboard = controller.get();
            SharedPreferences times = app.getSharedPreferences("deviceNameSp", 0);
            TextView status = (TextView) dashboard.findViewById(2131624310);
            String idle = dashboard.getString(2131428143);
            // Two taps of the same button. Each waits until the saved SMS backup time changes and
            // uploadStatus returns to 1; right after the tap, uploadStatus is 0.
            for (int tap = 0; tap < 2; tap++) {
                String before = times.getString("autosmslistkey_time", "0");
                dashboard.findViewById(2131624311).performClick();
                assertEquals(0, (int) (Integer) ReflectionHelpers.getField(dashboard, "uploadStatus"));
                AppStartTest.waitFor(() -> !before.equals(times.getString("autosmslistkey_time", "0"))
                        && (Integer) ReflectionHelpers.getField(dashboard, "uploadStatus") == 1);
                // One second of main-looper time lets the status line settle back to its idle
                // text.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(idle, status.getText().toString());
            }
            assertTrue(server.getDevices("1001").get("dev1").getJSONObject("modules").has("sms"));
            // The SMS row's title is its last backup time, formatted the way the dashboard shows
            // it.
            String time = BackupUtils.formatTimeString(times.getString("autosmslistkey_time", "0"), app);
            ListView rows = (ListView) dashboard.findViewById(R.id.auto_backup_list);
            View smsRow = rowWith(rows, time);
            assertNotNull(smsRow);

            // The SMS screen opened from its row, and back.
            smsRow.performClick();
            Intent screen = shadowOf(app).getNextStartedActivity();
            // The dashboard is paused and stopped while the SMS screen is open, and restarted and
            // resumed on return, matching a real visit.
            controller.pause().stop();
            open(opened, Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(idle, status.getText().toString());
            // Returning while nothing runs leaves uploadStatus at 1, even though onResume queued a
            // task.
            assertEquals(1, (int) (Integer) ReflectionHelpers.getField(dashboard, "uploadStatus"));

            // The SMS screen's "Back up now", and back on the dashboard while that backup runs
            // (held in reading the messages): the status line and the SMS row say so until its end.
            rowWith(rows, time).performClick();
            Intent again = shadowOf(app).getNextStartedActivity();
            controller.pause().stop();
            Activity smsScreen = open(opened, Class.forName(again.getComponent().getClassName()).asSubclass(Activity.class), again);
            String before = times.getString("autosmslistkey_time", "0");
            // Set only now, so that only the SMS screen's backup blocks in reading messages.
            HeldSmsProvider.hold = hold;
            smsScreen.findViewById(R.id.module_backup).performClick();
            // Waits until the backup is registered, so the dashboard comes back while the backup
            // is still running.
            AppStartTest.waitFor(() -> BackupTaskManager.hasTask("autosmslistkey"));
            smsScreen.finish();
            // The SMS screen is taken off the list as it is destroyed here, so the finally block
            // does not close it twice.
            opened.remove(opened.size() - 1).pause().stop().destroy();
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // While the held backup runs, the status line shows the string with that id instead of
            // the idle one.
            assertEquals(dashboard.getString(2131427932), status.getText().toString());
            assertNotNull(rowWith(rows, dashboard.getString(R.string.backing_up)));
            // Releasing the latch lets the held read and the backup finish.
            hold.countDown();
            AppStartTest.waitFor(() -> !before.equals(times.getString("autosmslistkey_time", "0"))
                    && (Integer) ReflectionHelpers.getField(dashboard, "uploadStatus") == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(idle, status.getText().toString());
            assertNull(rowWith(rows, dashboard.getString(R.string.backing_up)));
            String last = times.getString("autosmslistkey_time", "0");
            dashboard.findViewById(2131624311).performClick();
            AppStartTest.waitFor(() -> !last.equals(times.getString("autosmslistkey_time", "0")));
        } finally {
            // Released again in case the test failed while holding, so no background read stays
            // blocked.
            hold.countDown();
            HeldSmsProvider.hold = null;
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
            AppStartTest.HostServices.stopAll();
            server.stop();
            CloudAccountManager.signOut();
            signedOut();
        }
    }

    /**
     * A signed-out launcher on its login view, bound to the backup service as it binds on start,
     * while the account is added and the SMS alarm backs the messages up: the backup's end
     * reaches it there and it stays on the login view.
     */
    @Test
    @Config(shadows = AppStartTest.HostServices.class)
    public void alarmBackupEndsWhileTheLoginViewShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartTest.giveInternalStorage(app);
        // The launcher is set up first, so it binds the backup service and registers before the
        // test's messenger.
        ActivityController<NewHiSyncSettingActivity> launcher = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup();
        BackupTestEnv env = new BackupTestEnv(app);
        try {
            ContentValues sms = new ContentValues();
            sms.put("address", "10086");
            sms.put("body", "alarm");
            app.getContentResolver().insert(Uri.parse("content://sms"), sms);
            CloudBackupSettings.getInstance(app).setBoolean("autosmslistkey", true);
            // Registered after the launcher: the end reaches the launcher before this messenger.
            TaskDispatcher.register(env.messenger, 1);
            // The alarm's action string is sent straight to AlarmNotifyReceiver, which starts the
            // SMS backup.
            app.sendBroadcast(new Intent("atuobackupsmstimeraction").setClass(app, AlarmNotifyReceiver.class));
            // Awaiting 1003 on the messenger marks the backup's end; the launcher has received it
            // by then.
            env.await(1003);
            assertTrue(env.server.getDevices("1001").get("dev1").getJSONObject("modules").has("sms"));
            // The end of the backup must not move the launcher off its login view.
            assertEquals(View.VISIBLE, launcher.get().findViewById(R.id.ds_login_layout).getVisibility());
        } finally {
            // Unregistered before teardown so the dispatcher keeps no messenger from this test.
            TaskDispatcher.unregister(env.messenger);
            launcher.pause().stop().destroy();
            AppStartTest.HostServices.stopAll();
            env.stop();
            signedOut();
        }
    }

    /** The row of a list whose title reads the text, null when none does. */
    private static View rowWith(ListView rows, String title) {
        // Only laid-out children are searched, and each child is matched on its tv_title text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The phone's SMS store, whose reads off the main thread wait while a backup is held. */
    public static final class HeldSmsProvider extends BackupTestEnv.SmsProvider {
        /**
         * volatile because the test thread sets it and the backup threads read it.
         */
        static volatile CountDownLatch hold;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            CountDownLatch latch = hold;
            try {
                // Only reads off the main thread wait, and for at most 20 s, so the screens' own
                // main-thread queries are never blocked.
                if (latch != null && Looper.myLooper() != Looper.getMainLooper()) {
                    latch.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the query still goes ahead.
                Thread.currentThread().interrupt();
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    private static <T extends Activity> T open(List<ActivityController<?>> opened, Class<T> screen, Intent intent) {
        // Each screen gets full setup before the test uses it, and is recorded for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
