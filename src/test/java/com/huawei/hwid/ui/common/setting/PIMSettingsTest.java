/*
 * Checks the personal settings screen against a local server with users u1 and u2, where u2's
 * nickname is "Bob". BaseActivity's account is set to u1. PIMSettings sends the nickname and
 * device name on btn_next; a taken nickname shows an alert with the CS_nickname_exist text and
 * changes nothing. openSettings runs RequestUserInfoActivity, which fetches u1's data and starts
 * PIMSettings with it as extras. The long test saves a device name, signs the same user in by SMS
 * code through CheckIdentityActivity, and reopens the settings to show the name stays with the
 * device.
 */
package com.huawei.hwid.ui.common.setting;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.server.AccountServer;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.checkid.CheckIdentityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PIMSettingsTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        AccountServer.User user = server.putUser("u1", "ann@example.com", "x");
        user.nickName = "Ann";
        user.loginUserName = "ann";
        user.entries.add(new String[] {"1", "ann@example.com"});
        server.putUser("u2", "bob@example.com", "y").nickName = "Bob";
        HwAccount account = new HwAccount();
        account.setUserId("u1");
        account.setAccountName("ann@example.com");
        // Set through a static setter on BaseActivity, so every activity opened below acts for u1.
        BaseActivity.setHwAccount(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void aTakenNicknameIsRefused() throws Exception {
        // The starting nickname is empty, so typing "Bob" counts as a change and is sent to the
        // server.
        Intent intent = new Intent().putExtra("nickName", "").putExtra("deviceAliasName", "Phone");
        PIMSettings settings = Robolectric.buildActivity(PIMSettings.class, intent).setup().get();
        settings.nicknameEdit.setText("Bob");
        settings.findViewById(id(settings, "btn_next")).performClick();
        // The refusal arrives as an alert after the request, so the test waits for the latest
        // alert dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(settings.getString(settings.getResources().getIdentifier("CS_nickname_exist", "string",
                settings.getPackageName())), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // u1 still has "Ann", so the refused nickname was never written.
        assertEquals("Ann", server.getUser("u1").nickName);
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void requestUserInfoOpensTheSettingsWithTheServerData() throws Exception {
        Intent next = openSettings();
        assertEquals(PIMSettings.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", next.getStringExtra("nickName"));
        assertEquals("ann", next.getStringExtra("loginUserName"));
        // The device's name saved once is filled in the next time the settings open on this device.
        final PIMSettings settings = Robolectric.buildActivity(PIMSettings.class, next).setup().get();
        ((EditText) settings.findViewById(id(settings, "devicename_edit"))).setText("My phone");
        // Saving sends the device alias to the server; the activity finishes with RESULT_OK once
        // it is stored.
        settings.findViewById(id(settings, "btn_next")).performClick();
        waitUntil(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("My phone", server.getUser("u1").deviceAliasName);
        // The same user signs in by SMS code on this device: the name stays with the device.
        server.getUser("u1").entries.add(0, new String[] {"2", "13800000000"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        // Unlike the login case, this passes isLogin false and a userName instead of a userId.
        CheckIdentityActivity check = Robolectric.buildActivity(CheckIdentityActivity.class, new Intent()
                .putExtra("isLogin", false).putExtra("userName", "ann@example.com")).setup().get();
        // The code dialog is created asynchronously and its btn_retrieve view may not exist yet,
        // so both conditions are polled.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(id(check, "btn_retrieve")) != null);
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        codeDialog.findViewById(id(check, "btn_retrieve")).performClick();
        // Waits until the server has issued a code for u1 before typing it.
        waitUntil(() -> server.getAuthCode("u1") != null);
        ((EditText) codeDialog.findViewById(id(check, "verifycode_edittext"))).setText(server.getAuthCode("u1"));
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // A second openSettings fetches fresh server data after the SMS sign-in; the device-name
        // field must still show "My phone".
        PIMSettings again = Robolectric.buildActivity(PIMSettings.class, openSettings()).setup().get();
        assertEquals("My phone", ((EditText) again.findViewById(id(again, "devicename_edit"))).getText().toString());
    }

    /**
     * Builds an HwAccount for u1 and runs RequestUserInfoActivity until it finishes. Returns the
     * intent it started, so callers can launch PIMSettings with the server's data as extras.
     */
    private static Intent openSettings() throws Exception {
        HwAccount account = new HwAccount();
        account.setUserId("u1");
        account.setAccountName("ann@example.com");
        final RequestUserInfoActivity activity = Robolectric.buildActivity(RequestUserInfoActivity.class,
                new Intent().putExtra("hwaccount", account)).setup().get();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
