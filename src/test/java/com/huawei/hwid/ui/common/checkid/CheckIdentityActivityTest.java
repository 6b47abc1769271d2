/*
 * Drives CheckIdentityActivity against a local AccountServer that each test starts and stops. The
 * activity looks up the user passed as "userId" and, when the server holds a matching entry, shows
 * an auth-code dialog. The SMS test walks through retrieve, code entry and confirm, then reads the
 * result intent. The other tests cover a user the server does not know, and an onActivityResult
 * call that carries no data. waitUntil polls because the server round trips finish off the test
 * thread.
 */
package com.huawei.hwid.ui.common.checkid;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.huawei.hwid.core.model.http.request.AuthMode;
import com.huawei.hwid.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckIdentityActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // Granted before any activity opens, so the SMS-code path runs with the permission already
        // in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CheckIdentityActivity open() {
        // The unknown-user test sends these same extras but puts no user on the server.
        Intent intent = new Intent().putExtra("isLogin", true).putExtra("userId", "u1").putExtra("userName", "ann");
        return Robolectric.buildActivity(CheckIdentityActivity.class, intent).setup().get();
    }

    @Test
    public void theSmsCodeProvesTheIdentity() throws Exception {
        // Gives u1 an entry ["2", "13800000000"]; that number comes back as AUTH_USER_ACCOUNT in
        // the result intent.
        server.putUser("u1", "ann", "x").entries.add(new String[] {"2", "13800000000"});
        final CheckIdentityActivity activity = open();
        waitUntil(() -> activity.authCodeDialog != null && activity.authCodeDialog.isShowing());
        assertEquals(AuthMode.AUTHCODE, activity.authMode);

        activity.retrieveButton.performClick();
        // sendEnabled turning false marks that the send went out, so the server now holds a code
        // for u1.
        waitUntil(() -> !activity.sendEnabled);
        // The code is read back from the server rather than hard-coded, so the test matches
        // whatever the server generated.
        String code = server.getAuthCode("u1");
        activity.verifyCodeEdit.setText(code);
        activity.authCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(code, result.getStringExtra("AUTH_PWDORCODE"));
        assertEquals("13800000000", result.getStringExtra("AUTH_USER_ACCOUNT"));
        assertEquals(AuthMode.AUTHCODE, result.getSerializableExtra("AUTH_MODE"));
    }

    @Test
    public void anUnknownUserCancels() throws Exception {
        final CheckIdentityActivity activity = open();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A RESULT_CANCELED finish with no dialog ever built shows that the unknown user never
        // reached the code step.
        assertTrue(activity.authCodeDialog == null);
    }

    @Test
    public void aPasswordCheckReturningNoDataStillAnswers() throws Exception {
        server.putUser("u1", "ann", "x").entries.add(new String[] {"2", "13800000000"});
        final CheckIdentityActivity activity = open();
        waitUntil(() -> activity.authCodeDialog != null && activity.authCodeDialog.isShowing());

        // Calls onActivityResult directly with request code 2001 and null data. The activity must
        // still finish with RESULT_OK and not fail on the missing intent.
        activity.onActivityResult(2001, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
