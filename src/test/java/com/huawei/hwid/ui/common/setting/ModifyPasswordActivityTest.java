/*
 * Checks the change-password screen against a local AccountServer that holds user u1 with
 * "oldpass1" stored through PasswordEncoder. Each test fills the three fields, then either clicks
 * the modify button and polls for the result or calls isInputValid directly. server.getUser and
 * getRequests show whether the stored password changed and whether any request went out.
 */
package com.huawei.hwid.ui.common.setting;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hwid.core.encrypt.PasswordEncoder;
import com.huawei.hwid.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // The password is stored encoded, so the assertions compare against PasswordEncoder.encode
        // of the expected plain text.
        server.putUser("u1", "ann@example.com", PasswordEncoder.encode("oldpass1"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ModifyPasswordActivity open() {
        Intent intent = new Intent().putExtra("isFromApk", false).putExtra("accountName", "ann@example.com");
        // setup runs the create, start and resume steps, so the edit fields exist before type
        // fills them.
        return Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
    }

    private static void type(ModifyPasswordActivity a, String old, String pwd, String confirm) {
        a.oldPasswordEdit.setText(old);
        a.newPasswordEdit.setText(pwd);
        a.confirmPasswordEdit.setText(confirm);
    }

    @Test
    public void changesThePasswordOnTheServer() throws Exception {
        final ModifyPasswordActivity activity = open();
        type(activity, "oldpass1", "newpass22", "newpass22");
        // The button's id is resolved by resource name at run time with getIdentifier.
        activity.findViewById(activity.getResources().getIdentifier("btn_modify", "id", activity.getPackageName()))
                .performClick();
        // Polls until the screen sets dialog, and only then checks the server's stored password.
        waitUntil(() -> activity.dialog != null);
        assertEquals(PasswordEncoder.encode("newpass22"), server.getUser("u1").password);
        activity.dialog.dismiss();
        // The test expects dismissing the dialog to end with the screen finishing.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void wrongOldPasswordIsMarked() throws Exception {
        final ModifyPasswordActivity activity = open();
        type(activity, "badpass1", "newpass22", "newpass22");
        activity.findViewById(activity.getResources().getIdentifier("btn_modify", "id", activity.getPackageName()))
                .performClick();
        // The field already shows the watcher's error, so wait for the server's answer to mark it.
        String rejected = activity.getString(
                activity.getResources().getIdentifier("CS_error_old_pwd_message", "string", activity.getPackageName()));
        waitUntil(() -> rejected.equals(String.valueOf(activity.oldPasswordEdit.getError())));
        // A rejected old password leaves the stored password as it was and shows no dialog.
        assertEquals(PasswordEncoder.encode("oldpass1"), server.getUser("u1").password);
        assertNull(activity.dialog);
    }

    @Test
    public void inputRulesStopTheRequest() {
        ModifyPasswordActivity activity = open();
        type(activity, "oldpass1", "newpass22", "newpass23");
        // The confirm value differs from the new one by one character, and the error lands on the
        // confirm field.
        assertTrue(!ModifyPasswordActivity.isInputValid(activity));
        assertNotNull(activity.confirmPasswordEdit.getError());
        // A new password equal to the old one is rejected, as are a 3-character password and one
        // equal to the account name in different letter case.
        type(activity, "oldpass1", "oldpass1", "oldpass1");
        assertTrue(!ModifyPasswordActivity.isInputValid(activity));
        type(activity, "oldpass1", "abc", "abc");
        assertTrue(!ModifyPasswordActivity.isInputValid(activity));
        type(activity, "oldpass1", "ANN@example.com", "ANN@example.com");
        assertTrue(!ModifyPasswordActivity.isInputValid(activity));
        // Checking the input alone sends nothing, so the server has seen no requests.
        assertEquals(0, server.getRequests().size());
    }
}
