/*
 * Exercises resetting a password with an SMS code. The activity receives the phone number, the
 * code and an int siteId as extras, and btn_submit sends the new password to the local server. The
 * server holds u1 with password "old" and auth code "123456". A matching code stores the encoded
 * new password and finishes with RESULT_OK. A wrong code leaves both the password and the screen.
 * Local checks must reject mismatched, phone-number-equal and too-short passwords before any
 * request.
 */
package com.huawei.hwid.ui.common.password;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class ResetPwdByPhoneNumberActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // The server accepts only this code, so open("123456") succeeds and open("000000") is
        // refused.
        server.putUser("u1", "13800000000", "old").authCode = "123456";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResetPwdByPhoneNumberActivity open(String code) {
        Intent intent = new Intent().putExtra("hwid", "13800000000").putExtra("verifycode", code).putExtra("siteId", 1);
        return Robolectric.buildActivity(ResetPwdByPhoneNumberActivity.class, intent).setup().get();
    }

    private static void submit(ResetPwdByPhoneNumberActivity a, String pwd, String confirm) {
        a.passwordInput.setText(pwd);
        a.confirmPasswordInput.setText(confirm);
        a.findViewById(a.getResources().getIdentifier("btn_submit", "id", a.getPackageName())).performClick();
    }

    @Test
    public void setsTheNewPasswordWithTheSmsCode() throws Exception {
        final ResetPwdByPhoneNumberActivity activity = open("123456");
        submit(activity, "secret77", "secret77");
        waitUntil(activity::isFinishing);
        // The server keeps PasswordEncoder output, so the expected value is the encoding of
        // "secret77", not the plain text.
        assertEquals(PasswordEncoder.encode("secret77"), server.getUser("u1").password);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongCodeLeavesThePassword() throws Exception {
        final ResetPwdByPhoneNumberActivity activity = open("000000");
        submit(activity, "secret77", "secret77");
        // Exactly one request shows the code was sent and refused. Waiting for the progress to
        // close keeps the checks from running mid-request.
        waitUntil(() -> server.getRequests().size() == 1 && !activity.isProgressShowing());
        assertEquals("old", server.getUser("u1").password);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void passwordRules() {
        ResetPwdByPhoneNumberActivity activity = open("123456");
        submit(activity, "secret77", "secret78");
        assertNotNull(activity.confirmPasswordInput.getError());
        // A password equal to the phone number in the "hwid" extra is rejected as well.
        submit(activity, "13800000000", "13800000000");
        assertNotNull(activity.passwordInput.getError());
        submit(activity, "abc", "abc");
        assertNotNull(activity.passwordInput.getError());
        // Zero requests proves all three cases were stopped on the client.
        assertEquals(0, server.getRequests().size());
    }
}
