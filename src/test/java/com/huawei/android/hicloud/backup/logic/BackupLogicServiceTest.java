package com.huawei.android.hicloud.backup.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService$Stub;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.model.ModuleInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The cloud backup service as the backup screens bind it (IRemoteService): the phone's SMS go to
 * the backup server, the device list shows the devices with backups, and a restore puts the
 * messages back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupLogicServiceTest {
    private static final Uri SMS = Uri.parse("content://sms");
    private BackupTestEnv env;
    private IRemoteService service;
    private Application app;

    @Before
    public void bind() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        this.env = new BackupTestEnv(this.app);
        BackupLogicService logic = Robolectric.buildService(BackupLogicService.class).create().get();
        this.service = IRemoteService$Stub.asInterface(logic.onBind(new Intent(IRemoteService.class.getName())));
    }

    @After
    public void stop() {
        this.env.stop();
    }

    private int smsCount() {
        try (Cursor c = this.app.getContentResolver().query(SMS, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void smsBackupDeviceListAndRestore() throws Exception {
        ContentResolver resolver = this.app.getContentResolver();
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "hello");
        sms.put("date", 1700000000000L);
        sms.put("type", 1);
        sms.put("read", 1);
        resolver.insert(SMS, sms);
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", true);

        this.service.doAutoBackupSms(this.env.messenger);
        Bundle backup = this.env.await(66000014).getData();
        assertEquals(0, backup.getInt("sms"));

        // a device whose backup holds only a notepad and nothing on the file storage is not listed
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "notepad", 1, "{}");
        this.service.queryDeviceList(this.env.messenger, false);
        Message list = this.env.await(90);
        assertEquals(0, list.arg1);
        assertArrayEquals(new String[]{"dev1"}, list.getData().getStringArray("imeis"));

        resolver.delete(SMS, null, null);
        assertEquals(0, smsCount());
        ShadowNotificationManager notifications = shadowOf(this.app.getSystemService(NotificationManager.class));
        synchronized (this.env.server) {
            // the server held, the restore shows its progress notification: icon, text and bar
            this.service.doRestoreNew(this.env.messenger, "dev1", 0L, new String[]{"sms"}, new int[]{0}, new long[]{0L}, false);
            for (int i = 0; i < 100 && notifications.getNotification(17) == null; i++) {
                Thread.sleep(50);
            }
            View progress = notifications.getNotification(17).contentView.apply(this.app, null);
            assertNotNull(((ImageView) progress.findViewById(2131296371)).getDrawable());
            assertEquals(this.app.getString(2131100080, 0), ((TextView) progress.findViewById(2131296372)).getText().toString());
            assertEquals(100, ((ProgressBar) progress.findViewById(2131296373)).getMax());
        }
        this.env.await(5);
        for (int i = 0; i < 100 && smsCount() == 0; i++) {
            Thread.sleep(50);
        }
        try (Cursor c = resolver.query(SMS, new String[]{"address", "body"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("10086", c.getString(0));
            assertEquals("hello", c.getString(1));
        }
        // the restore ends with its report notification (17, cleared when tapped)
        for (int i = 0; i < 100 && (notifications.getNotification(17) == null
                || (notifications.getNotification(17).flags & Notification.FLAG_AUTO_CANCEL) == 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(Notification.FLAG_AUTO_CANCEL, notifications.getNotification(17).flags & Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * A device with no call log or SMS backup is listed when its folder on the file storage holds
     * something; with the size filter only such devices come back.
     */
    @Test
    public void deviceWithFilesOnTheStorageIsListedWithItsSpace() throws Exception {
        CBS.getInstance(this.app).uploadModule("dev3", "Mate", "notepad", 1, "{}");
        this.env.server.putFile("1001", "/Netdisk/dev3/media/recording/a.amr", new byte[1000], Collections.<String, String>emptyMap());
        this.service.queryDeviceList(this.env.messenger, true);
        Bundle out = this.env.await(90).getData();
        assertArrayEquals(new String[]{"dev3"}, out.getStringArray("imeis"));
        assertArrayEquals(new String[]{"Mate"}, out.getStringArray("aliasName"));
    }

    /** With the size filter a device's size is its backup's space plus every file on the storage, the first one too. */
    @Test
    public void deviceSizeCountsItsFilesOnTheStorage() throws Exception {
        CBS.getInstance(this.app).uploadModule("dev3", "Mate", "notepad", 1, "{}");
        this.env.server.putFile("1001", "/Netdisk/dev3/media/recording/a.amr", new byte[1000], Collections.<String, String>emptyMap());
        this.service.queryDeviceList(this.env.messenger, true);
        Bundle out = this.env.await(90).getData();
        long backup = this.env.server.getDevices("1001").get("dev3").getLong("space");
        assertArrayEquals(new long[]{backup + 1000}, out.getLongArray("deviceSizes"));
    }

    /**
     * Another device's backup: its modules with their record counts (SMS from the backup server,
     * recordings from the file storage), then a restore of the recordings downloads the file into
     * the phone's Recordings folder.
     */
    @Test
    public void backupInfoListsModulesAndRecordingRestoreDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] recording = "a recorded call".getBytes("UTF-8");
        this.env.server.putFile("1001", "/Netdisk/dev2/media/recording/a.amr", recording, null);
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 3, "{}");

        this.service.queryBackupInfo(this.env.messenger, "dev2", 0L);
        Bundle info = this.env.await(33).getData();
        assertArrayEquals(new String[]{"sms", "calllog", "recording"}, info.getStringArray("modules"));
        assertArrayEquals(new int[]{3, -1, 1}, info.getIntArray("recordCount"));

        this.service.doRestoreNew(this.env.messenger, "dev2", 0L, new String[]{"recording"}, new int[]{0}, new long[]{0L}, false);
        this.env.await(5);
        File restored = new File(Environment.getExternalStorageDirectory(), "Recordings/a.amr");
        for (int i = 0; i < 100 && !restored.exists(); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(recording, Files.readAllBytes(restored.toPath()));
    }

    /** Deleting the module the service names for screenshots leaves the device's recordings on the storage. */
    @Test
    public void screenshotModuleDeleteKeepsTheRecordings() throws Exception {
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 1, "{}");
        this.env.server.putFile("1001", "/Netdisk/dev2/media/recording/a.amr", new byte[10], null);
        this.service.deleteModules(this.env.messenger, "dev2", new String[]{this.service.getScreenshotModule()});
        this.env.await(66000003);
        assertNotNull(this.env.server.getFile("1001", "/Netdisk/dev2/media/recording/a.amr"));
    }

    /** A recording restore that finds a longer temp file left by an earlier one still puts the right bytes in place. */
    @Test
    public void recordingRestoreOverAnOldTempFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] recording = "a recorded call".getBytes("UTF-8");
        this.env.server.putFile("1001", "/Netdisk/dev2/media/recording/a.amr", recording, null);
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 3, "{}");
        Files.write(new File(Environment.getExternalStorageDirectory(), "a.amr.tmp").toPath(), new byte[100]);

        this.service.doRestoreNew(this.env.messenger, "dev2", 0L, new String[]{"recording"}, new int[]{0}, new long[]{0L}, false);
        this.env.await(5);
        File restored = new File(Environment.getExternalStorageDirectory(), "Recordings/a.amr");
        for (int i = 0; i < 100 && !restored.exists(); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(recording, Files.readAllBytes(restored.toPath()));
    }

    /** Recording backup: the phone's recording goes to this device's folder on the file storage. */
    @Test
    public void recordingBackupUploadsTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Recordings");
        dir.mkdirs();
        byte[] recording = "a recorded call".getBytes("UTF-8");
        Files.write(new File(dir, "call.amr").toPath(), recording);
        CloudBackupSettings.getInstance(this.app).setBoolean("autorecordingkey", true);

        this.service.doAutoBackupRecording(this.env.messenger);
        assertEquals(0, this.env.await(66000018).getData().getInt("recording"));
        Map<String, String> stored = this.env.server.getFile("1001", "/Netdisk/dev1/media/recording/call.amr");
        assertEquals(String.valueOf(recording.length), stored.get("size"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(recording)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        assertEquals(md5.toString(), stored.get("md5"));
    }

    /** Deleting a device's backup: once its last module is gone the server no longer lists it. */
    @Test
    public void deleteModulesRemovesTheBackup() throws Exception {
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 1, "{}");
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "notepad", 1, "{}");
        this.service.deleteModules(this.env.messenger, "dev2", new String[]{"sms"});
        assertEquals(0, this.env.await(66000003).arg1);
        assertEquals(1, this.env.server.getDevices("1001").get("dev2").getJSONObject("modules").length());
        this.env.received.clear();
        this.service.deleteModules(this.env.messenger, "dev2", new String[]{"notepad"});
        this.env.await(66000003);
        assertEquals(null, this.env.server.getDevices("1001").get("dev2"));
    }

    /**
     * Local sizes of the system-data modules come one by one as message 97; none of weather, home
     * and phonemanager has a backup implementation in this app, so each reports 0.
     */
    @Test
    public void localModuleSizesComeOneByOne() throws Exception {
        this.service.queryLocalDbSize(this.env.messenger);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 200 && names.length() == 0; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Message m : this.env.received) {
                // the module sizes carry their ModuleInfo; the task's final answer (also 97) none
                if (m.what == 97 && m.obj instanceof ModuleInfo) {
                    names.append(((ModuleInfo) m.obj).getName()).append(' ');
                    assertEquals(0L, ((ModuleInfo) m.obj).getSpace());
                }
            }
            if (names.length() > 0 && !names.toString().contains("phonemanager")) {
                names.setLength(0);
            }
            Thread.sleep(50);
        }
        assertEquals("weather home phonemanager ", names.toString());
    }

    /** Whether the account has any cloud backup: no device none; a device with SMS records yes. */
    @Test
    public void hasBackupDataFollowsTheServer() throws Exception {
        this.service.queryBackupSmsCall(this.env.messenger, 0L);
        assertEquals(false, this.env.await(1204).getData().getBoolean("hasBackupData"));
        this.env.received.clear();
        CBS.getInstance(this.app).uploadModule("dev2", "P9", "sms", 2, "{}");
        this.service.queryBackupSmsCall(this.env.messenger, 0L);
        assertEquals(true, this.env.await(1204).getData().getBoolean("hasBackupData"));
    }
}
