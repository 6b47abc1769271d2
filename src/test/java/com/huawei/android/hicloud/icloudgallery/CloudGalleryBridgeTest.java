/*
 * Tests that CloudGalleryHelper.start binds the gallery service and passes it the stored account
 * when the album switch is on. setUp resets the manager's static binding fields, gives the app
 * storage, and registers a real CloudGallaryService binder for that component, so bindService
 * connects within the test process. The test then polls, idling the main looper, until the gallery
 * side reports a logged-on account, and checks its user id.
 */
package com.huawei.android.hicloud.icloudgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.hicloud.AppStartTest;
import com.huawei.android.hicloud.common.account.AccountInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge to the gallery service that the application sets up at start: with the cloud album on,
 * starting it binds the gallery service and hands it the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGalleryBridgeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The binding state is process-wide; each test binds its own service.
        CloudGalleryManager.service = null;
        CloudGalleryManager.bound = false;
        CloudGalleryManager.callbackRegistered = false;
        // The phone's storage with the folders the gallery service watches.
        AppStartTest.giveInternalStorage(app);
        // Robolectric hands this binder to any bindService for the gallery component; the service
        // is set up here so that onBind returns its real binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudGallaryService.class),
                Robolectric.setupService(CloudGallaryService.class).onBind(new Intent("com.huawei.android.cg.CloudGallaryService")));
    }

    @Test
    public void startHandsTheAccountToTheGalleryService() throws Exception {
        Bundle account = new Bundle();
        account.putString("accountName", "gina@example.com");
        account.putString("serviceToken", "token-g");
        account.putString("userId", "70007");
        AccountInfo2.saveAccount(account, app);
        // The account and the album switch are both stored before start() so they are in place
        // when the bridge runs.
        app.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("cloud_album_switch", true).commit();

        CloudGalleryHelper.start();
        // Up to 100 rounds of about 50 ms: idle() delivers the connection callback and posted
        // work, the sleep lets background threads progress, and the loop ends as soon as the
        // gallery side sees the account.
        for (int i = 0; i < 100 && !AccountInfoUtil.isLogOn(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(AccountInfoUtil.isLogOn(app));
        // The user id comes from the saved bundle's userId, which shows the account itself crossed
        // to the gallery side, not only a logged-on flag.
        assertEquals("70007", AccountInfoUtil.getAccountInfo(app).getUserID());
    }
}
