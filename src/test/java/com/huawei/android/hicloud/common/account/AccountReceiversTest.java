/*
 * Sends the app's account broadcasts through Robolectric and checks what they leave behind: the
 * account stored in AccountInfo2, the login state of AccountLoginManager, and the exit intents
 * sent on the local broadcast manager. setUp clears both the stored account and any running login,
 * and tearDown signs the SDK account out, so no test sees another's account. System-style
 * broadcasts go through send, which drains the main looper so the receivers have finished before
 * any assertion. The gallery auth failure goes through authFailed on the local broadcast manager
 * instead. installHwIdApp makes the account app's package and settings activity resolvable.
 */
package com.huawei.android.hicloud.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account broadcasts as the HwID app sends them: a login that asks for the cloud service signs
 * the app in, a removed account with a user logout closes the app's screens, and each of the
 * gallery's auth failures starts a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        // Robolectric hands each test a fresh Application, so the receivers and preferences start
        // empty here.
        app = RuntimeEnvironment.getApplication();
        // With nothing stored, isAccountValid is false until a receiver saves an account, which
        // the assertions rely on.
        AccountInfo2.clearAccountInfo(app);
        // A re-login left running by an earlier test would keep this one from starting its own.
        AccountLoginManager.getInstance().resetLoggingIn();
        // A signed-in account is handed to phone finder by binding its registration service, as Android would create it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegistrationService.class),
                Robolectric.setupService(RegistrationService.class).onBind(new Intent("com.huawei.remotecontrol.intent.action.REGISTRATION")));
    }

    @After
    public void tearDown() {
        // signIn puts the account in a static holder, so it must be cleared or the next test would
        // find someone signed in.
        CloudAccountManager.signOut();
        AccountLoginManager.getInstance().resetLoggingIn();
    }

    /**
     * The Bundle keys are the ones the receivers copy: accountName is what getAuthAccount later
     * returns and serviceToken what getServiceToken returns.
     */
    private static CloudAccount hwIdAccount() {
        Bundle info = new Bundle();
        info.putString("userId", "20001");
        info.putString("accountName", "bob@example.com");
        info.putString("serviceToken", "token-b");
        info.putInt("siteId", 1);
        return new CloudAccount(info);
    }

    private void installHwIdApp() {
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        ComponentName settings = new ComponentName("com.huawei.hwid", "com.huawei.hwid.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        // The anonymous subclass's initializer adds CATEGORY_DEFAULT, which an implicit
        // startActivity needs for the settings activity to resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, new IntentFilter("com.huawei.hwid.ACTION_MAIN_SETTINGS") {
            {
                addCategory(Intent.CATEGORY_DEFAULT);
            }
        });
    }

    private void send(Intent intent) {
        // Restricting the intent to the app's own package is what lets its manifest-declared
        // receivers get it.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Runs the queued onReceive calls and anything they post, so the effects are visible on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAskingForTheCloudServiceSignsTheAppIn() throws Exception {
        installHwIdApp();
        CloudAccountManager.signIn(hwIdAccount());

        // With openCloud 0 the SDK account is present but nothing may be copied into the stored
        // account.
        send(new Intent("com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE").putExtra("openCloud", 0));
        assertFalse("openCloud 0 starts nothing", AccountInfo2.isAccountValid(app));

        // Only openCloud 1 copies the signed-in SDK account into AccountInfo2.
        send(new Intent("com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE").putExtra("openCloud", 1));
        assertTrue(AccountInfo2.isAccountValid(app));
        assertEquals("bob@example.com", AccountInfo2.getInstance(app).getAuthAccount());
    }

    @Test
    public void loginIsIgnoredWithoutTheHwIdApp() {
        CloudAccountManager.signIn(hwIdAccount());
        // This action comes without the account app installed, so the SDK account must not reach
        // the stored account.
        send(new Intent("com.huawei.android.ds.ACTION_LOGIN_OPEN_CLOUDSERVICE"));
        assertFalse(AccountInfo2.isAccountValid(app));
    }

    @Test
    public void removedAccountClosesTheAppOnlyAfterAUserLogout() {
        List<Intent> exits = new ArrayList<>();
        // Collects the exit intents that tell the app's screens to close.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exits.add(intent);
            }
        }, new IntentFilter("com.huawei.hicloud.intent.EXIT"));

        // With no logout flag, an accounts change closes nothing.
        send(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        assertEquals(0, exits.size());

        // commit writes synchronously, so the receiver reads the flag on the next broadcast.
        app.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("clickLogout", true).commit();
        send(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        assertEquals(1, exits.size());

        // The logout flag is still set, but an SDK account exists again, which must stop the exit.
        CloudAccountManager.signIn(hwIdAccount());
        send(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        assertEquals("still signed in to HwID: nothing to close", 1, exits.size());
    }

    @Test
    public void eachGalleryAuthFailureLogsInAgainAndASimUnlockAfterIsHandled() {
        // The application registered the receiver at start (CloudGalleryFacade.init).
        CloudAccountManager.signIn(hwIdAccount());
        authFailed();
        // The re-login must have ended by the time the looper is idle, not stay marked as running.
        assertFalse("the re-login has ended", AccountLoginManager.getInstance().isLoggingIn());
        assertTrue(AccountInfo2.isAccountValid(app));

        // The HwID account got a new token meanwhile: the second failure signs in again with it.
        CloudAccount renewed = hwIdAccount();
        // Only the token differs from the first account, so the assertion shows the second failure
        // read the SDK account again instead of keeping the earlier stored token.
        renewed.getAccountInfo().putString("serviceToken", "token-b2");
        CloudAccountManager.signIn(renewed);
        authFailed();
        assertEquals("token-b2", AccountInfo2.getInstance(app).getServiceToken(app));

        // The gallery service (tested on its side) is not bound here.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CloudGallaryService.class));
        // Lock followed by unlock must leave no lock flag behind.
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_LOCK"));
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_UNLOCK"));
        assertFalse("unlocked", app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).contains("hwid_account_locked"));
    }

    private void authFailed() {
        // The auth failure is sent on the local broadcast manager, where the receiver is
        // registered, and delivery is posted to the main looper, hence the idle.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
