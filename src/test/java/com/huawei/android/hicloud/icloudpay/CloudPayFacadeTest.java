/*
 * Tests CloudPayFacade against the purchase library's PayLauncher. Before each test an account
 * with a user id, token and int site id is saved, and PayLauncher's stored auth info is cleared so
 * each assertion sees only what the call under test set. One test checks that starting a purchase
 * opens PackageInfoActivity and fills the auth info from the account; the other checks that
 * startCloudPay removes the stored order.
 */
package com.huawei.android.hicloud.icloudpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.ui.PackageInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge to the cloud-space purchase (part 10) that the application sets up at start: it opens the
 * package screen with the signed-in account, and a logout drops the stored order.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPayFacadeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle account = new Bundle();
        account.putString("accountName", "frank@example.com");
        account.putString("serviceToken", "token-f");
        account.putString("userId", "60006");
        account.putInt("siteId", 3);
        AccountInfo2.saveAccount(account, app);
        PayLauncher.clearAuthInfo();
    }

    @Test
    public void payOpensThePackageScreenWithTheAccount() {
        CloudPayFacade.startPayWithInfo();

        // The started activity is read from the application's shadow, since the facade is called
        // with no activity of its own.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInfoActivity.class.getName(), started.getComponent().getClassName());
        // The account's fields land in differently named auth fields: userId as channel,
        // serviceToken as client id, and the int siteId 3 as the string version "3".
        assertEquals("60006", PayLauncher.getAuthInfo().getChannel());
        assertEquals("token-f", PayLauncher.getAuthInfo().getClientId());
        assertEquals("3", PayLauncher.getAuthInfo().getVersion());
    }

    @Test
    public void logoutDropsTheStoredOrder() {
        app.getSharedPreferences("cloud_pay", 0).edit().putString("orderInfo", "order-1").commit();
        CloudPayFacade.startCloudPay();
        // The null default shows that the key was removed, not set to an empty string.
        assertNull(app.getSharedPreferences("cloud_pay", 0).getString("orderInfo", null));
    }
}
