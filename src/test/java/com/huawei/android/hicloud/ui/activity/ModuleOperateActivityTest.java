/*
 * Runs the module screens end to end under Robolectric. setUp creates BackupLogicService directly,
 * takes its binder from onBind and registers that binder for the service intent, so every
 * bindService from a screen receives the same service that the tests also call through
 * IBackupService$Stub. BackupTestEnv supplies the server and a messenger whose await blocks until
 * a given reply arrives. Tests drive the UI with performClick, press for dialogs and tapRow for
 * rows, then read outcomes from content providers, the server's device map for user "1001" and the
 * settings singletons. Background work runs on real threads, so waitUntil alternates main-looper
 * idling with sleeps until a condition holds or the test fails.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.backup.serviceAIDL.IBackupService$Stub;
import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The module screens as a user works them: the switch (with its confirm dialog), the backup
 * button and a row's restore and delete, each reaching the backup service the screens bind
 * (IBackupService), which works against the backup server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleOperateActivityTest {
    private static final Uri SMS = Uri.parse("content://sms");
    private BackupTestEnv env;
    private Application app;
    private org.robolectric.android.controller.ServiceController<BackupLogicService> controller;
    private BackupLogicService service;
    /**
     * One binder shared by the screens and the direct service calls, so both paths act on the same
     * BackupLogicService instance.
     */
    private IBinder binder;

    @Before
    public void bindService() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        this.env = new BackupTestEnv(this.app);
        // No gallery service is available here, so the screens' bind to it fails instead of
        // connecting.
        shadowOf(this.app).declareComponentUnbindable(new ComponentName(this.app, CloudGallaryService.class));
        Intent intent = new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService");
        intent.setClassName(this.app, BackupLogicService.class.getName());
        this.controller = Robolectric.buildService(BackupLogicService.class).create();
        this.service = this.controller.get();
        // The service is created but not started; onBind alone gives the binder that both paths
        // use.
        this.binder = this.service.onBind(intent);
        // From here on, a bindService with this action and class is answered with this binder and
        // this component name.
        shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this.app, BackupLogicService.class), this.binder);
        // External storage is reported mounted, which the recordings test needs for its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the settings singletons keep an earlier test's switches: every module starts off
        CloudBackupSettings.getInstance(this.app).clearAll();
    }

    @After
    public void stop() {
        // The service is destroyed before the environment stops, so it is not left working against
        // a stopped server.
        this.controller.destroy();
        this.env.stop();
    }

    /**
     * At most 400 rounds of 50 ms, about 20 s. The final assertTrue turns a timeout into a test
     * failure rather than a silent pass-through.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks one button of the most recent AlertDialog, then idles so the click handler and
     * anything it posts run before the caller checks.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(ModuleOperateActivity activity) {
        return activity.findViewById(R.id.module_list);
    }

    /** Taps the row of a device's backup. */
    private static void tapRow(ModuleOperateActivity activity, String deviceId) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (deviceId.equals(((SyncItem) list.getAdapter().getItem(i)).getItemId())) {
                // getView with no convertView builds a bound row that need not be laid out in the
                // list; clicking it runs the row's own click handling. A device with no row fails
                // the test.
                list.getAdapter().getView(i, null, list).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + deviceId);
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor after its count is taken.
        try (Cursor c = this.app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private boolean hasModule(String device, String module) {
        try {
            // The device map is read twice: once for the device and once for the "modules" object
            // of that device.
            return this.env.server.getDevices("1001").containsKey(device)
                    && this.env.server.getDevices("1001").get(device).getJSONObject("modules").has(module);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * SMS screen, two devices: turning the switch on (confirmed) backs this phone up under the
     * name it was renamed to, with no restore's toast; a rename through the service is what the
     * next backup sends; its row restores the SMS, the other device's row deletes that backup,
     * and the switch turned off (confirmed) stops the auto backup.
     */
    @Test
    public void smsScreenBacksUpRestoresDeletesAndDisables() throws Exception {
        // dev2's SMS backup exists before the screen opens, so its first load shows exactly one
        // row.
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 1, "{}");
        // The name saved under "deviceName" is the alias the first backup must send.
        this.app.getSharedPreferences("deviceNameSp", 0).edit().putString("deviceName", "Mate").commit();
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "hello");
        sms.put("date", 1000L);
        sms.put("type", 1);
        this.app.getContentResolver().insert(SMS, sms);

        HandleSmsActivity activity = Robolectric.buildActivity(HandleSmsActivity.class).setup().get();
        waitUntil(() -> list(activity).getAdapter().getCount() == 1);
        activity.findViewById(R.id.module_switch).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the switch backs this phone up as dev1: the server gains dev1's SMS module
        // and the list grows to two rows.
        waitUntil(() -> hasModule("dev1", "sms") && list(activity).getAdapter().getCount() == 2);
        assertEquals("Mate", this.env.server.getDevices("1001").get("dev1").getString("aliasName"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Renames the device through the service; awaiting 1117 on the messenger waits for that
        // call's reply before the backup is requested.
        IBackupService$Stub.asInterface(this.binder).updateDevice(this.env.messenger, "Mate 2");
        this.env.await(1117);
        IBackupService$Stub.asInterface(this.binder).doAutoBackupSms(this.env.messenger);
        // Awaiting 66000014 holds the test until the SMS backup requested on the service has
        // replied.
        this.env.await(66000014);
        assertEquals("Mate 2", this.env.server.getDevices("1001").get("dev1").getString("aliasName"));

        // The local SMS store is emptied so that a count of 1 afterwards can only come from the
        // restore.
        this.app.getContentResolver().delete(SMS, null, null);
        tapRow(activity, "dev1");
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> count(SMS) == 1);

        tapRow(activity, "dev2");
        // On a row's dialog the neutral button deletes that device's backup; dev2 then leaves the
        // server and the list.
        press(AlertDialog.BUTTON_NEUTRAL);
        waitUntil(() -> !this.env.server.getDevices("1001").containsKey("dev2")
                && list(activity).getAdapter().getCount() == 1);

        activity.findViewById(R.id.module_switch).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The confirmed off switch saves "autosmslistkey" as false.
        assertFalse(CloudBackupSettings.getInstance(this.app).getBoolean("autosmslistkey"));
    }

    /** Turning the switch on and cancelling the dialog leaves the module off and the switch unchecked. */
    @Test
    public void cancelledEnableLeavesTheModuleOff() throws Exception {
        HandleNotepadActivity activity = Robolectric.buildActivity(HandleNotepadActivity.class).setup().get();
        android.widget.CompoundButton toggle = activity.findViewById(R.id.module_switch);
        toggle.performClick();
        // The dialog is cancelled with the negative button, so neither the switch nor the saved
        // "notepad" setting may turn on.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(toggle.isChecked());
        assertFalse(CloudBackupSettings.getInstance(this.app).getBoolean("notepad"));
    }

    /** A call log backed up through IBackupService (as another client calls it) is restored from its row. */
    @Test
    public void callLogBackedUpThroughTheServiceIsRestoredFromTheScreen() throws Exception {
        // Robolectric offers no call log provider, so a table-backed one is registered under
        // CallLog.AUTHORITY.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ContentValues call = new ContentValues();
        call.put("number", "10010");
        call.put("date", 2000L);
        call.put("duration", 30L);
        call.put("type", 1);
        this.app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        // The module's switch is saved on before the auto backup request is made.
        CloudBackupSettings.getInstance(this.app).setBoolean("autocallloglistkey", true);
        IBackupService$Stub.asInterface(this.binder).doAutoBackupCallLog(this.env.messenger);
        // Awaiting 66000015 waits for the call log backup's reply before the local calls are
        // cleared.
        this.env.await(66000015);
        // Clears the local call log so that the restore can be seen bringing back one row.
        this.app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);

        HandleCallLogActivity activity = Robolectric.buildActivity(HandleCallLogActivity.class).setup().get();
        waitUntil(() -> list(activity).getAdapter().getCount() == 1);
        tapRow(activity, "dev1");
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> count(CallLog.Calls.CONTENT_URI) == 1);
    }

    /**
     * Recordings only: the switch backs the phone's recording up and has the service watch the
     * recordings folder, where a new recording starts an auto backup; the phone's row (no other
     * backup of it on the cloud backup server) restores them, and deleting it removes them.
     */
    @Test
    public void recordingsBackUpWatchRestoreAndDelete() throws Exception {
        // Both condition flags are saved false before the screen opens.
        this.app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit()
                .putBoolean("recording_need_wifi_condition", false).putBoolean("need_battery_condition", false).commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "Recordings");
        dir.mkdirs();
        // The same bytes serve for both files, and the restored file is compared against them.
        byte[] recording = "a recorded call".getBytes("UTF-8");
        File file = new File(dir, "call.amr");
        // One recording already exists, so enabling the module has something to back up.
        Files.write(file.toPath(), recording);

        HandleRecordingActivity activity = Robolectric.buildActivity(HandleRecordingActivity.class).setup().get();
        activity.findViewById(R.id.module_switch).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The list shows one row once the switch's backup has put this phone on the server.
        waitUntil(() -> list(activity).getAdapter().getCount() == 1);
        // the service reads the switch through BackupSettings too, a singleton of its own across tests
        BackupSettings.getInstance(this.app).saveBoolean("autorecordingkey", true);
        // Started services are only recorded, not run; the queue is walked past other intents
        // until the one with "autobackuprecordingaction". If the queue runs out first, watch is
        // null and the next line fails.
        Intent watch = shadowOf(this.app).getNextStartedService();
        while (watch != null && !"autobackuprecordingaction".equals(watch.getAction())) {
            watch = shadowOf(this.app).getNextStartedService();
        }
        assertEquals(BackupLogicService.class.getName(), watch.getComponent().getClassName());

        // Robolectric's file observers hold an inotify instance until collected: free earlier tests' ones
        System.gc();
        System.runFinalization();
        // The recorded intent is handed to the service by hand, since Robolectric does not start
        // services by itself.
        this.service.onStartCommand(watch, 0, 1);
        // Gives the folder watcher half a second to start before the new file is written.
        Thread.sleep(500);
        Files.write(new File(dir, "new.amr").toPath(), recording);
        waitUntil(() -> {
            // Each check advances the main looper's clock by 10 s, so delayed posts from the
            // watcher run without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return this.env.server.getFile("1001", "/Netdisk/dev1/media/recording/new.amr") != null;
        });

        // The original file is deleted so that the restore has to recreate it.
        file.delete();
        tapRow(activity, "dev1");
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(file::exists);
        assertArrayEquals(recording, Files.readAllBytes(file.toPath()));

        // a restored row is done; the screen opened again offers its delete
        waitUntil(() -> activity.adapter.getRecord(0).getKind() == ModuleStatus.DONE);
        // A second instance of the screen is opened, because the delete is offered from a fresh
        // screen, not from the restored row.
        HandleRecordingActivity again = Robolectric.buildActivity(HandleRecordingActivity.class).setup().get();
        waitUntil(() -> list(again).getAdapter().getCount() == 1);
        tapRow(again, "dev1");
        press(AlertDialog.BUTTON_NEUTRAL);
        waitUntil(() -> list(again).getAdapter().getCount() == 0);
        // Deleting the row also removes the uploaded recording from the server.
        assertEquals(null, this.env.server.getFile("1001", "/Netdisk/dev1/media/recording/call.amr"));
    }

    /** The phone's call log (content://call_log/calls). */
    public static final class CallLogProvider extends BackupTestEnv.TableProvider {
        public CallLogProvider() {
            // The columns written for inserted calls: number, date, duration, type, plus name.
            super("calls", "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT)");
        }
    }
}
