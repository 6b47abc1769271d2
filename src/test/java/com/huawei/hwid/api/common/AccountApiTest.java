/*
 * Robolectric tests of the account SDK's password check, identity check, logout receiver and
 * country lookup. signIn builds a CloudAccount from a bundle plus pairs of account type and
 * account, and hands it to CloudAccountManager. The shared handler appends every Bundle or
 * ErrorStatus it receives to results, in the order they arrive. Identity-check tests run a local
 * AccountServer and poll with waitUntil, because answers come from worker threads. tearDown signs
 * out, so each test starts without an account.
 */
package com.huawei.hwid.api.common;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.huawei.account.ResultCallback;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.util.ResourceLoader;
import com.huawei.hwid.server.AccountServer;
import com.huawei.hwid.ui.common.dialog.CustomAlertDialog;
import com.huawei.hwid.ui.common.checkid.CheckIdentityActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * Holds Bundles from onFinish and ErrorStatus values from onError; tests cast each entry by
     * its position.
     */
    private final List<Object> results = new ArrayList<>();

    private final CloudRequestHandler handler = new CloudRequestHandler() {
        @Override
        public void onFinish(Bundle bundle) {
            results.add(bundle);
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            results.add(errorStatus);
        }
    };

    @After
    public void tearDown() {
        CloudAccountManager.signOut();
    }

    private static CloudAccount signIn(String... entries) {
        Bundle info = new Bundle();
        info.putString("userId", "u1");
        info.putString("accountName", "ann@example.com");
        CloudAccount account = new CloudAccount(info);
        ArrayList<UserAccountInfo> list = new ArrayList<>();
        // The entries are read in pairs (type, account), so an odd count would make entries[i + 1]
        // throw.
        for (int i = 0; i < entries.length; i += 2) {
            UserAccountInfo entry = new UserAccountInfo();
            entry.setAccountType(entries[i]);
            entry.setUserAccount(entries[i + 1]);
            list.add(entry);
        }
        Bundle userInfo = new Bundle();
        userInfo.putParcelableArrayList("userAccountInfo", list);
        account.setUserInfo(userInfo);
        CloudAccountManager.signIn(account);
        return account;
    }

    @Test
    public void passwordCheckPassesWithASecurityContact() {
        signIn("1", "ann@example.com", "6", "13800000000");
        CloudAccountManager.checkHwIDPassword(RuntimeEnvironment.getApplication(), "ann@example.com", true, handler,
                new Bundle());
        // The result is read without waiting, so the check answers synchronously when the account
        // has these entries.
        Bundle result = (Bundle) results.get(0);
        assertEquals("1", result.getString("result"));
        // The account entry of type "6" is returned as the security contact, under the key spelled
        // as shown.
        assertEquals("13800000000", result.getString("secrityPhoneOrsecrityEmail"));
        assertEquals("ann@example.com", result.getString("accountName"));
    }

    private CheckIdentityActivity startIdentityCheck() {
        // Signing in with no entries makes the check open CheckIdentityActivity instead of
        // answering at once.
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        CloudAccountManager.checkHwIDPassword(app, "ann@example.com", true, handler, new Bundle());
        assertEquals(0, results.size());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckIdentityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u1", started.getStringExtra("userId"));
        // The activity is built from the started intent, so it receives the userId extra.
        return org.robolectric.Robolectric.buildActivity(CheckIdentityActivity.class, started).setup().get();
    }

    @Test
    public void passwordCheckWithoutEntriesEndsOnTheIdentityCheck() throws Exception {
        AccountServer server = new AccountServer().start();
        try {
            // The server-side user gets an entry of type "2"; that value is what the check finally
            // reports as AUTH_USER_ACCOUNT.
            server.putUser("u1", "ann", "x").entries.add(new String[] {"2", "13800000000"});
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
            CheckIdentityActivity activity = startIdentityCheck();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(ResourceLoader.getViewId(activity, "btn_retrieve")).performClick();
            // The retrieve button asks the server for a code, and the test waits until the server
            // has issued one.
            waitUntil(() -> server.getAuthCode("u1") != null);
            ((EditText) dialog.findViewById(ResourceLoader.getViewId(activity, "verifycode_edittext")))
                    .setText(server.getAuthCode("u1"));
            // The code read from the server is typed in and confirmed, which completes the check.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> results.size() == 1);
            assertEquals("13800000000", ((Bundle) results.get(0)).getString("AUTH_USER_ACCOUNT"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCancelledIdentityCheckReachesTheCallerAsError() throws Exception {
        AccountServer server = new AccountServer().start();
        try {
            startIdentityCheck();
            waitUntil(() -> results.size() == 1);
            // Without that user on the server, the check ends in a single ErrorStatus of 3002, the
            // same code the logout receiver reports for a cancel.
            assertEquals(3002, ((ErrorStatus) results.get(0)).getErrorCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutReceiverReportsCancelOnce() {
        final List<ErrorStatus> errors = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onError(ErrorStatus status) {
                errors.add(status);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        LogoutReceiver receiver = new LogoutReceiver(app, callback);
        receiver.onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_CANCEL"));
        // The fail broadcast after a cancel adds nothing, because one receiver reports only once.
        receiver.onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_FAIL"));
        assertEquals(1, errors.size());
        assertEquals(3002, errors.get(0).getErrorCode());

        LogoutReceiver failing = new LogoutReceiver(app, callback);
        failing.onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_FAIL"));
        // A fresh receiver reports a failed logout as 19.
        assertEquals(19, errors.get(1).getErrorCode());
        new LogoutReceiver(app, callback).onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_SUCCESS"));
        // A success broadcast adds no error.
        assertEquals(2, errors.size());
    }

    @Test
    public void theHwIdAppsLogoutCancelEndsTheSdksLogout() {
        Application app = RuntimeEnvironment.getApplication();
        CloudAccountManager.initial(app, new Bundle(), null);
        // Broadcasts are delivered on the main looper, so idle runs the receiver that initial
        // registered before the state is checked.
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_LOGOUT_CANCEL"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(false, CloudAccountManager.isInitialized());
    }

    @Test
    public void countryOfTheIpIsFetchedAtStart() throws Exception {
        com.huawei.hwid.server.AccountServer server = new com.huawei.hwid.server.AccountServer().start();
        try {
            server.setCountryCode("DE");
            Application app = RuntimeEnvironment.getApplication();
            new CountryIpFetchTask(app).run();
            // Running the task only starts FetchCountryIPService; Robolectric records the start
            // without creating the service.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(com.huawei.hwid.core.model.service.FetchCountryIPService.class.getName(),
                    service.getComponent().getClassName());
            org.robolectric.Robolectric.buildService(com.huawei.hwid.core.model.service.FetchCountryIPService.class,
                    service).create().startCommand(0, 1);
            // The lookup ends when the server's country code has been saved to the country
            // preferences file.
            com.huawei.hwid.AccountTestSupport.waitUntil(() -> "DE".equals(
                    app.getSharedPreferences("hwid_country", 0).getString("countryCode", null)));
        } finally {
            server.stop();
        }
    }
}
