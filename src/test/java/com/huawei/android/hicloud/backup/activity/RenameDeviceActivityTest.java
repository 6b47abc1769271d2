/*
 * Tests the rename-device screen against a live BackupLogicService and the test server. The setup
 * builds the service, takes its binder from onBind and registers it with the shadow application.
 * When the activity then binds with the IRemoteService intent, it gets this same binder. One test
 * renames a device that already has a backup and checks that a later SMS auto backup keeps the new
 * alias; the other checks that the screen itself refuses a blank name.
 */
package com.huawei.android.hicloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService$Stub;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backup screens reach the backup service by binding it as BaseActivity does (the
 * IRemoteService action on BackupLogicService); here Android's binding is played by handing the
 * service's own binder to that intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameDeviceActivityTest {
    private BackupTestEnv env;
    private Application app;
    /**
     * Kept so the test can call the service itself through IRemoteService$Stub.asInterface, using
     * the same binder the activity gets.
     */
    private IBinder binder;

    @Before
    public void bindService() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        this.env = new BackupTestEnv(this.app);
        Intent intent = new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService");
        intent.setClassName(this.app, BackupLogicService.class.getName());
        // create runs the service's onCreate before onBind, as Android does before a bind.
        this.binder = Robolectric.buildService(BackupLogicService.class).create().get().onBind(intent);
        // Registers the component and binder, so that a bindService with an equal intent is
        // answered with them.
        shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this.app, BackupLogicService.class), this.binder);
    }

    @After
    public void stop() {
        this.env.stop();
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s, stopping early once finish was called; on timeout
        // it returns quietly, so callers assert isFinishing themselves.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The action bar's end icon (android.R.id.icon2), the screen's confirm with the EMUI action bar. */
    private static View confirmIcon(Activity activity) {
        return activity.getActionBar().getCustomView().findViewById(android.R.id.icon2);
    }

    /** The new name goes to the backup server for this device, comes back to the caller and stays after a backup. */
    @Test
    public void renameReachesTheServerAndReturnsTheName() throws Exception {
        // A backup for dev1 named Old is uploaded first, so the server already has a record of the
        // device that the rename applies to.
        CBS.getInstance(this.app).uploadModule("dev1", "Old", "sms", 0, "{}");
        RenameDeviceActivity activity = Robolectric.buildActivity(RenameDeviceActivity.class,
                new Intent().putExtra("DeviceName", "Old")).setup().get();
        // Lets the work posted to the main looper during setup run before the edit field is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(R.id.rename_old_name_edit);
        assertEquals("Old", name.getText().toString());
        name.setText("Mate");
        confirmIcon(activity).performClick();
        waitUntilFinishing(activity);

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Mate", shadowOf(activity).getResultIntent().getStringExtra("DeviceName"));
        assertEquals("Mate", this.env.server.getDevices("1001").get("dev1").getString("aliasName"));

        ContentValues sms = new ContentValues();
        sms.put("body", "hello");
        this.app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        // The SMS switch must be on for doAutoBackupSms to back anything up, as the alarm test's
        // switch-off case shows.
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", true);
        IRemoteService$Stub.asInterface(this.binder).doAutoBackupSms(this.env.messenger);
        // Waits for the service's answer with this code, so the backup has finished before the
        // server's device record is read again.
        this.env.await(66000014);
        assertEquals("Mate", this.env.server.getDevices("1001").get("dev1").getString("aliasName"));
    }

    /** A name of blanks is refused on the screen; nothing is sent. */
    @Test
    public void blankNameIsRefused() throws Exception {
        RenameDeviceActivity activity = Robolectric.buildActivity(RenameDeviceActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.rename_old_name_edit);
        // Two spaces rather than an empty string, so the screen's check must trim the text to
        // refuse it.
        name.setText("  ");
        confirmIcon(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing error into the text "null", so the assertion fails
        // plainly when no error was set.
        assertEquals(activity.getString(R.string.rename_device_empty_name), String.valueOf(name.getError()));
        assertTrue(!activity.isFinishing());
    }
}
