package com.huawei.hwid.ui.common.password;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hwid.server.AccountServer;
import com.huawei.hwid.ui.common.login.RegisterResetVerifyEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindpwdByHwIdActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        AccountServer.User user = server.putUser("u1", "ann@example.com", "x");
        user.entries.add(new String[] {"5", "safe@example.com"});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmailAccountGetsTheResetMail() throws Exception {
        final FindpwdByHwIdActivity activity = Robolectric.buildActivity(FindpwdByHwIdActivity.class).setup().get();
        activity.usernameEditText.setText("ann@example.com");
        // The button is found by its resource name through getIdentifier, not through a generated
        // id constant.
        activity.findViewById(activity.getResources().getIdentifier("btn_next", "id", activity.getPackageName()))
                .performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent find = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FindpwdbyEmailActivity.class.getName(), find.getComponent().getClassName());

        // Answers the started activity with RESULT_OK and an "emailName" extra, as the email
        // picker would.
        shadowOf(activity).receiveResult(find, Activity.RESULT_OK, new Intent().putExtra("emailName", "safe@example.com"));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegisterResetVerifyEmailActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("safe@example.com", verify.getStringExtra("emailName"));
        // The reset call is the second request the server received; the first came from pressing
        // btn_next.
        assertEquals(true, server.getRequests().get(1)[0].endsWith("/resetPwdByEmail"));
    }

    @Test
    public void anUnknownAccountIsMarked() throws Exception {
        final FindpwdByHwIdActivity activity = Robolectric.buildActivity(FindpwdByHwIdActivity.class).setup().get();
        activity.usernameEditText.setText("nobody@example.com");
        activity.findViewById(activity.getResources().getIdentifier("btn_next", "id", activity.getPackageName()))
                .performClick();
        // Waits for both the error and the end of progress, so the assertion does not race a
        // request still in flight.
        waitUntil(() -> activity.usernameEditText.getError() != null && !activity.isProgressShowing());
        assertNotNull(activity.usernameEditText.getError());
    }
}
