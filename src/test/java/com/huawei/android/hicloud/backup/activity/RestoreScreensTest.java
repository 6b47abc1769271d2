/*
 * Tests the two restore screens end to end against a bound BackupLogicService and the test server.
 * The setup binds the service, inserts one SMS, runs an SMS auto backup through the binder and
 * waits for its answer. It then empties the SMS table, so any row found later must have come from
 * the restore. Each test opens a screen, reads its module list through rows and presses restore,
 * then hands off to confirmAndRestore. That method confirms the prompt, builds
 * ShowBackupingActivity from the intent the screen started and polls the SMS table until the row
 * is back.
 */
package com.huawei.android.hicloud.backup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService$Stub;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The restore screens, opened as the program opens them, with the backup service bound as
 * BaseActivity binds it: the chosen backup's modules are listed, and "restore" (confirmed on the
 * mobile-data prompt) starts the restore of the selected modules through the service, which puts
 * the backed-up SMS back on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreScreensTest {
    private static final Uri SMS = Uri.parse("content://sms");
    private BackupTestEnv env;
    private Application app;

    @Before
    public void backUpOneSms() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        this.env = new BackupTestEnv(this.app);
        Intent intent = new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService");
        intent.setClassName(this.app, BackupLogicService.class.getName());
        // The binder stays local to the setup; the screens reach it on their own through the
        // registered intent.
        IBinder binder = Robolectric.buildService(BackupLogicService.class).create().get().onBind(intent);
        shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this.app, BackupLogicService.class), binder);
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "hello");
        sms.put("date", 1700000000000L);
        sms.put("type", 1);
        this.app.getContentResolver().insert(SMS, sms);
        // With the switch off, the auto backup would upload nothing and there would be no backup
        // to restore.
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", true);
        IRemoteService$Stub.asInterface(binder).doAutoBackupSms(this.env.messenger);
        this.env.await(66000014);
        // A null selection deletes every row, so the table is empty before any restore.
        this.app.getContentResolver().delete(SMS, null, null);
    }

    @After
    public void stop() {
        this.env.stop();
    }

    /** Waits until the list has its adapter and returns its rows as "name/count;". */
    private static String rows(ListView list) throws InterruptedException {
        // The adapter is set once the screen has its modules, so waiting for it is waiting for the
        // list; after about 20 s the loop gives up, and a null adapter then fails the test.
        for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convertView builds a new row each time, so each row's text is
            // exactly what the adapter binds for that position.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.bk05_module_name)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.bk05_module_num)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Confirms the mobile-data prompt; the screen then opens ShowBackupingActivity, which restores. */
    private void confirmAndRestore(Activity screen) throws Exception {
        // The most recent dialog shown, which is the prompt the restore press opened.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started activity, so the test must build
        // ShowBackupingActivity itself from that intent.
        Intent restoring = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ShowBackupingActivity.class.getName(), restoring.getComponent().getClassName());
        // restoreimei carries the id of the device whose backup is restored, dev1 from
        // BackupTestEnv.
        assertEquals("dev1", restoring.getStringExtra("restoreimei"));
        Robolectric.buildActivity(ShowBackupingActivity.class, restoring).setup();
        int count = 0;
        // Polls until the SMS table has rows, up to 400 rounds of 50 ms; a restore that writes
        // nothing leaves count at 0. The try-with-resources block closes the cursor each round.
        for (int i = 0; i < 400 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            try (Cursor c = this.app.getContentResolver().query(SMS, null, null, null, null)) {
                count = c.getCount();
            }
        }
        // Exactly one row: the single message backed up in the setup, restored once.
        assertEquals(1, count);
    }

    /** From the settings' "restore": this phone is the only device with a backup, its modules show at once. */
    @Test
    public void restoreListShowsThisDevicesModulesAndRestores() throws Exception {
        RestoreListViewActivity screen = Robolectric.buildActivity(RestoreListViewActivity.class).setup().get();
        String rows = rows((ListView) screen.findViewById(R.id.bk05_module_list));
        // rows joins each module as "name/count;", so this matches the SMS module with its one
        // backed-up record.
        assertTrue(rows, rows.contains("SMS/1 record;"));
        screen.findViewById(R.id.bk05_restore_button).performClick();
        confirmAndRestore(screen);
    }

    /** A device picked from the device list: RestoreActivity lists that backup's modules and restores them. */
    @Test
    public void restoreActivityListsTheChosenBackupAndRestores() throws Exception {
        // The extras a device-list pick supplies: a title, the device id dev1, a restore date of
        // now, and startupGuide set to false.
        RestoreActivity screen = Robolectric.buildActivity(RestoreActivity.class, new Intent()
                .putExtra("actionbar_title", "Mate").putExtra("restore_device", "dev1")
                .putExtra("restore_date", System.currentTimeMillis()).putExtra("startupGuide", false)).setup().get();
        String rows = rows((ListView) screen.findViewById(R.id.restore_list));
        assertTrue(rows, rows.contains("SMS/1 record;"));
        // On this screen the restore is started by clicking restore_layout.
        screen.findViewById(R.id.restore_layout).performClick();
        confirmAndRestore(screen);
    }
}
