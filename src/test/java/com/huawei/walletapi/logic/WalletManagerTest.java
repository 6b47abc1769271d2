/*
 * Covers the wallet SDK's balance query and its package download against a local WalletServer that
 * holds account acc1 with token1, 2.5 coins and a balance of 10. query turns the callback-based
 * queryWalletInfo into a blocking call by waiting on a latch. startDownload publishes a package
 * and fires the download screen's continue action. The download tests then poll the main looper
 * for the installer intent, or for the screen to finish.
 */
package com.huawei.walletapi.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.huawei.android.hicloud.AppStartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.huawei.walletapi.server.WalletUtils;
import com.huawei.walletapi.server.download.DownloadActivity;
import com.huawei.walletapi.server.stub.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WalletManagerTest {
    private final WalletServer server = new WalletServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // The two floats are what gethCoin and getBalance return on success: 2.5 and 10.
        server.setAccount("acc1", "token1", 2.5f, 10f);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResponseResult query(QueryParams params) throws Exception {
        final AtomicReference<ResponseResult> result = new AtomicReference<>();
        // The callback may run on another thread, so the latch and the AtomicReference carry its
        // result back, and an await that times out after 10 seconds fails the test instead of
        // hanging.
        final CountDownLatch done = new CountDownLatch(1);
        WalletManager.getInstance().queryWalletInfo(params, new IQueryCallback() {
            @Override
            public void onQueryResult(ResponseResult r) {
                result.set(r);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void queryReturnsBalancesAndRejectsWrongTokenOrMissingParams() throws Exception {
        ResponseResult ok = query(new QueryParams("u1", "token1", "acc1", app));
        assertEquals(ResponseResult.QUERY_SUCCESS, ok.getReturnCode());
        assertEquals(2.5f, ok.gethCoin(), 0.001f);
        assertEquals(10f, ok.getBalance(), 0.001f);

        assertEquals(ResponseResult.QUERY_ERROR_TOKEN, query(new QueryParams("u1", "bad", "acc1", app)).getReturnCode());
        // An empty token is reported as a params error, not a token error.
        assertEquals(ResponseResult.QUERY_ERROR_PARAMS, query(new QueryParams("u1", "", "acc1", app)).getReturnCode());
    }

    /** Publishes the package and starts its download as the user's "continue" on the screen does. */
    private DownloadActivity startDownload(byte[] apk) {
        server.publishPackage(apk);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // A bare View carrying the continue button's id, resolved by name, is passed to onClick as
        // the clicked view, so the screen sees that button's id without the real view being found.
        View sure = new View(activity);
        sure.setId(WalletUtils.getIdResource(activity, "wallet_sdk_sure_use_flow"));
        activity.onClick(sure);
        return activity;
    }

    @Test
    public void downloadActivityDownloadsTheWalletPackageAndHandsItToTheInstaller() throws Exception {
        byte[] apk = new byte[50000];
        // Seed 7 makes the 50,000 bytes the same on every run, and comparing the saved file with
        // them shows the whole package arrived unchanged.
        new Random(7).nextBytes(apk);
        DownloadActivity activity = startDownload(apk);

        Intent install = null;
        // Runs up to 500 rounds of idling plus a 20 ms sleep, about 10 seconds, and stops at the
        // first started activity.
        for (int i = 0; i < 500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path of the data URI is the downloaded file on disk.
        File file = new File(Uri.parse(install.getDataString()).getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silentInstallThatFailsOpensNoInstallerAndEndsWithTheFailureMessage() throws Exception {
        // With INSTALL_PACKAGES granted, the test expects the screen to install silently rather
        // than start the installer.
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        // The package is five thousand zero bytes, and the test expects the install to fail on
        // them.
        final DownloadActivity activity = startDownload(new byte[5000]);
        waitFor(activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
