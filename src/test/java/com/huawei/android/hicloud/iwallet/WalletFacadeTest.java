/*
 * Tests the wallet balance path against a local WalletServer that holds one account. signIn
 * registers the account both with CloudAccountManager, as the live session, and as AccountInfo2's
 * saved account; tearDown stops the server and signs out so no later test inherits either. The
 * first test builds the settings activity and polls until its balance text is filled, without
 * calling the facade itself. The second calls WalletFacade directly with its own handler while
 * signed in with a token the server does not hold for the account, and waits for the one message
 * it receives.
 */
package com.huawei.android.hicloud.iwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.walletapi.server.stub.WalletServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's H-coin line: WalletFacade exchanges the signed-in account's token and queries the
 * wallet server for that account; the balance reaches the screen as message 100, a refused token
 * as 101.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletFacadeTest {
    /**
     * Created per test instance; each test starts it before putting its account on it.
     */
    private final WalletServer server = new WalletServer();

    @After
    public void tearDown() {
        server.stop();
        CloudAccountManager.signOut();
    }

    private void signIn(String token) {
        Bundle info = new Bundle();
        info.putString("userId", "20001");
        info.putString("serviceToken", token);
        // The live session and the saved bundle below carry the same user id and token, so both
        // views of the account agree.
        CloudAccountManager.signIn(new CloudAccount(info));
        Bundle saved = new Bundle();
        saved.putString("accountName", "user@example.com");
        saved.putString("serviceToken", token);
        saved.putString("userId", "20001");
        saved.putString("accountType", "1");
        AccountInfo2.saveAccount(saved, RuntimeEnvironment.getApplication());
    }

    /** The signed-in user opens the launcher: its H-coin line shows that account's balance. */
    @Test
    public void launcherShowsTheSignedInAccountsBalance() throws Exception {
        server.start();
        // The server knows user 20001 with token-w; of the two amounts, the screen is expected to
        // show 12.5.
        server.setAccount("20001", "token-w", 12.5f, 3f);
        signIn("token-w");
        BackupConfigManager config = BackupConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Both configuration flags are stored before the activity is built, so they are in place
        // when the screen sets up.
        config.setFlag("is_already_configed_new", true);
        config.setFlag("server_config_structure", true);
        NewHiSyncSettingActivity activity = Robolectric.buildActivity(NewHiSyncSettingActivity.class).setup().get();
        TextView hcoin = (TextView) activity.findViewById(R.id.hcoin_display);
        // About five seconds at most: the sleep lets the background request run and idle()
        // delivers its result to the screen, ending as soon as the text is non-empty.
        for (int i = 0; i < 100 && hcoin.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hcoin.isShown());
        // The pattern accepts a dot or a comma as decimal separator, so it holds under either kind
        // of default locale; 12.5 is expected with two decimals.
        assertTrue(hcoin.getText().toString().matches("12[.,]50"));
    }

    /** A token the wallet server refuses reaches the screen's handler as message 101. */
    @Test
    public void aRefusedTokenFails() throws Exception {
        server.start();
        server.setAccount("20001", "token-w", 12.5f, 3f);
        // "other" is not the token the server holds for user 20001.
        signIn("other");
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // A bare activity gives WalletFacade a context with the test's own handler receiving its
        // messages.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WalletFacade.initialize(activity, handler);
        WalletFacade.loginAndQueryHcoin();
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Size 1 rules out a second message, such as a balance, arriving in the same looper round
        // as the refusal.
        assertEquals(1, got.size());
        assertEquals(101, got.get(0).what);
    }
}
