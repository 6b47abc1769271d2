/*
 * Tests the "check update" row of the settings screen against a local update server publishing a
 * newer package. The check URL is redirected to that server, and the UpdateManager singleton is
 * cleared so it is rebuilt for this test. A signed-in account is saved before the activity starts.
 * After a tap on the row, the test waits for the update dialog, confirms it, and then waits for
 * the install activity the finished download starts.
 */
package com.huawei.android.hicloud.ui.activity;

import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.update.UpdateManager;
import com.huawei.android.update.server.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings' "check update" row with a newer package on the update server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private UpdateServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The prompt names the new version; "update now" downloads the package and installs it. */
    @Test
    public void checkUpdatePromptsThenDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
        server = new UpdateServer();
        // The update check reads this URL, so it is set before the singleton below is rebuilt and
        // before the activity starts.
        HiSyncConfig.setCheckUrl(server.getCheckUrl());
        // The screen's space query reads the account through it: an earlier test's Application holds none.
        NetdiskPathUtil.init(app);
        // Clearing the static instance makes the next getInstance create a new manager in this
        // test's application, not one kept from an earlier test.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        Properties p = new Properties();
        // The test config names the path of the built resource APK, whose bytes are published as
        // the downloadable package.
        try (java.io.InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        byte[] apk = Files.readAllBytes(new File(p.getProperty("android_resource_apk")).toPath());
        // The published version name 9.0.1 (code 9010) is what the prompt must show.
        server.publish(app.getPackageName(), "9.0.1", 9010, "HiCloud.apk", apk, "fixes");
        Bundle account = new Bundle();
        account.putString("accountName", "alice");
        account.putString("serviceToken", "st");
        account.putString("userId", "u1");
        AccountInfo2.saveAccount(account, app);

        SettingActivityCustom activity = Robolectric.buildActivity(SettingActivityCustom.class).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.setting_layout);
        activity.onClick(rows.findViewWithTag("settings_update"));
        // The check runs in the background; updateDialog is set only once the answer has arrived.
        waitFor(() -> activity.updateDialog != null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("9.0.1", ((TextView) prompt.findViewById(2131296578)).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Update now" downloads the package in the background, then starts the installer; polling
        // waits for that start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        // The installer intent carries the APK MIME type, which shows the downloaded file is
        // handed over for installation.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
