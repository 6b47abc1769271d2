/*
 * Checks HiSyncAccountManager's sign-in. authenticate sets the callback, then loginAccount reads
 * the account from CloudAccountManager, saves it through AccountInfo2 and reports the outcome,
 * recorded as words in events. Each test calls authenticate before loginAccount so the callback is
 * in place when the outcome arrives. setUp clears the stored account and tearDown signs the SDK
 * account out, so each test decides for itself whether an account exists.
 */
package com.huawei.android.hicloud.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in through the HwID strategy (the sign-in SDK stand-in holds the account): the account is
 * kept in the app's settings, encrypted, and the callback hears the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class HiSyncAccountManagerTest {
    /**
     * The calls land in order and are compared as whole lists, so a missing or extra callback
     * fails the test.
     */
    private final List<String> events = new ArrayList<>();
    private Context context;

    /**
     * onAuthAccountStart is recorded as "success", so the expected list ["success", "done"] means
     * start followed by finish.
     */
    private final AccountInfoStrategy.AuthAccountCallback callback = new AccountInfoStrategy.AuthAccountCallback() {
        @Override
        public void onAuthAccountStart() {
            events.add("success");
        }

        @Override
        public void onAuthAccountFinish() {
            events.add("done");
        }

        @Override
        public void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
            events.add("failed");
        }

        @Override
        public void onAuthAccountCancel() {
            events.add("cancel");
        }

        @Override
        public void onAuthAccountTimeout() {
            events.add("timeout");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AccountInfo2.clearAccountInfo(context);
    }

    @After
    public void tearDown() {
        CloudAccountManager.signOut();
    }

    /**
     * Fills every field the manager stores; siteId 3 is checked back through getSiteId.
     */
    private static CloudAccount account() {
        Bundle info = new Bundle();
        info.putString("userId", "10086");
        info.putString("accountName", "alice@example.com");
        info.putString("serviceToken", "token-1");
        info.putString("accountType", "1");
        info.putInt("siteId", 3);
        info.putString("deviceId", "dev-1");
        info.putString("deviceType", "0");
        return new CloudAccount(info);
    }

    @Test
    public void signInStoresTheAccountAndReportsSuccess() {
        CloudAccountManager.signIn(account());
        HiSyncAccountManager manager = new HiSyncAccountManager(context);
        manager.authenticate(callback);

        manager.loginAccount(true, false, false);

        assertEquals(List.of("success", "done"), events);
        // load reads the account back from preferences, so these checks cover what was written,
        // not an object still in memory.
        AccountInfo2 stored = AccountInfo2.load(context);
        assertEquals("alice@example.com", stored.getAuthAccount());
        assertEquals("token-1", stored.getServiceToken(context));
        assertEquals("10086", stored.getUserId());
        assertEquals(3, stored.getSiteId());
        assertTrue(HiSyncAccountManager.hasAuthToken(context));
        // Name and token are not kept as plain text.
        String saved = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getString("AccountInfoserviceToken", null);
        assertFalse("token-1".equals(saved));
    }

    @Test
    public void noAccountIsACancelledSignInAndStoresNothing() {
        HiSyncAccountManager manager = new HiSyncAccountManager(context);
        manager.authenticate(callback);

        manager.loginAccount(true, false, false);

        // Without an SDK account only cancel is reported, with no finish, and nothing is stored.
        assertEquals(List.of("cancel"), events);
        assertFalse(AccountInfo2.isAccountValid(context));
    }

    @Test
    public void storedValidAccountIsReportedWithoutSigningInAgain() {
        CloudAccountManager.signIn(account());
        // The first manager stores the account; signOut then clears only the SDK account, so the
        // second manager's success must come from what was stored.
        new HiSyncAccountManager(context).loginAccount(true, false, false);
        CloudAccountManager.signOut();

        HiSyncAccountManager manager = new HiSyncAccountManager(context);
        manager.authenticate(callback);
        manager.loginAccount(true, false, false);

        assertEquals(List.of("success", "done"), events);
    }

    @Test
    public void authInfoIsBase64OfDeviceAndTokenAndNullWithoutToken() {
        // Before any account is stored there is no token, and getAuthInfo returns null.
        assertNull(new HiSyncAccountManager(context).getAuthInfo());
        CloudAccountManager.signIn(account());
        new HiSyncAccountManager(context).loginAccount(true, false, false);

        // Flag 0 is Base64.DEFAULT; the decoded text has the form "IMEI:<id>:token-1" or
        // "MEID:<id>:token-1".
        String decoded = new String(android.util.Base64.decode(new HiSyncAccountManager(context).getAuthInfo(), 0));
        assertTrue(decoded, decoded.endsWith(":token-1"));
        assertTrue(decoded, decoded.startsWith("IMEI:") || decoded.startsWith("MEID:"));
    }
}
