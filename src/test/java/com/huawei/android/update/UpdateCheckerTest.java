/*
 * Runs UpdateChecker against a local UpdateServer whose check URL is placed in HiSyncConfig, and
 * catches results sent as local broadcasts with the HISYNCSETTING action. setUp clears the
 * UpdateManager singleton by reflection, gives the fresh manager a ProgressDialog and saves an
 * account before any check. The check answers asynchronously, with "settingUpdate" and an
 * UpdateItem or with "noNeedUpdate". The download is then started through
 * UpdateManager.startUpdate and observed through the install activity it starts and the flags in
 * the updateInfo preferences.
 */
package com.huawei.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.update.server.UpdateServer;
import com.huawei.android.util.UpdateItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Update check against the update server replacement, then download, MD5 check and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private Application app;
    private UpdateServer server;
    /**
     * Filled by the local receiver on the main looper, so it only grows while waitFor idles that
     * looper.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpdateServer();
        HiSyncConfig.setCheckUrl(server.getCheckUrl());
        // Without the reset, getInstance would return the manager an earlier test built, tied to
        // that test's Application and dialog.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        // the update dialog hands the downloader its progress dialog before starting
        UpdateManager.getInstance(app).setProgressDialog(new ProgressDialog(app));
        Bundle account = new Bundle();
        account.putString("accountName", "alice");
        account.putString("serviceToken", "st");
        account.putString("userId", "u1");
        account.putString("deviceId", "imei-1");
        account.putString("deviceType", "0");
        AccountInfo2.saveAccount(account, app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.huawei.android.hicloud.intent.HISYNCSETTING"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 50 ms, and no failure on timeout. Unlike the registration test's
        // version, it does not idle once more after the condition holds.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's own packaged resources stand in for a newer package of the app. */
    private static byte[] packageBytes() throws Exception {
        Properties p = new Properties();
        // The Android build writes this properties file for Robolectric tests. Its
        // android_resource_apk entry is the path of the packaged resources file, whose bytes are
        // served as the package.
        try (java.io.InputStream in = UpdateCheckerTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return Files.readAllBytes(new File(p.getProperty("android_resource_apk")).toPath());
    }

    @Test
    public void newerVersionIsFoundDownloadedVerifiedAndInstalled() throws Exception {
        byte[] apk = packageBytes();
        // Publishes the package under this app's name with a version name, version code, file
        // name, bytes and description. The description must appear in the item the check returns.
        server.publish(app.getPackageName(), "9.0.1", 9010, "HiCloud.apk", apk, "Phone finder fixes");

        new UpdateChecker(app).checkUpdateAsync(HiSyncConfig.getCheckUrl(), 1);
        waitFor(() -> !received.isEmpty());

        Intent result = received.get(0);
        assertEquals("settingUpdate", result.getStringExtra("type"));
        UpdateItem item = (UpdateItem) result.getSerializableExtra("updateItem");
        assertEquals("9.0.1", item.getVersion());
        assertTrue(item.getDescription().contains("Phone finder fixes"));
        assertEquals(UpdateServer.md5(apk), item.getPackageHash());
        // The first query the server recorded must name this app's package under
        // rules.PackageName.
        assertEquals(app.getPackageName(), server.getQueries().get(0).getJSONObject("rules").getString("PackageName"));

        // The download URL, size and hash all come from the UpdateItem the check returned, so this
        // step also checks that the item is usable.
        UpdateManager.getInstance(app).startUpdate(item.getDownloadUrl(), item.getPackageSize(), item.getPackageHash(), false);
        File downloaded = new File(app.getFilesDir(), "HiCloud.apk");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file written to the files directory under the published name matches the served
        // bytes by MD5.
        assertEquals(UpdateServer.md5(apk), UpdateServer.md5(Files.readAllBytes(downloaded.toPath())));
    }

    @Test
    public void noNewerVersionTellsSettingsNoUpdate() throws Exception {
        new UpdateChecker(app).checkUpdateAsync(HiSyncConfig.getCheckUrl(), 1);
        waitFor(() -> !received.isEmpty());

        assertEquals("noNeedUpdate", received.get(0).getStringExtra("type"));
        assertNull(received.get(0).getSerializableExtra("updateItem"));
    }

    @Test
    public void corruptedDownloadIsNotInstalled() throws Exception {
        byte[] apk = packageBytes();
        // Version code 901 also appears in the download path used below, /files/901/full/.
        server.publish(app.getPackageName(), "9.0.2", 901, "HiCloud2.apk", apk, "x");

        // The second argument is the file name rather than the size. The expected hash differs
        // from the MD5 of the bytes, so verification must fail after a complete download.
        UpdateManager.getInstance(app).startUpdate(server.getAddress() + "/files/901/full/HiCloud2.apk", "HiCloud2.apk",
                "00000000000000000000000000000000", false);
        // The success flag is set once the bytes arrive, before the hash check decides about
        // installing.
        waitFor(() -> app.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).getBoolean("isDownloadSuccessHiCloud2.apk", false));
        // The sleep and idle give the verification step time to post any install, so the null
        // check below is meaningful.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("updateInfo", Context.MODE_PRIVATE).getBoolean("isDownloadSuccessHiCloud2.apk", false));

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
