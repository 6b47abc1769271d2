package com.huawei.android.hicloud.iwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.cloudservice.CloudAccount;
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
 * wallet server; the balance reaches the screen's handler as message 100, a refused token as 101.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletFacadeTest {
    private final WalletServer server = new WalletServer();

    @After
    public void tearDown() {
        server.stop();
        CloudAccountManager.signOut();
    }

    private List<Message> query(String token) throws Exception {
        Bundle info = new Bundle();
        info.putString("userId", "20001");
        info.putString("serviceToken", token);
        CloudAccountManager.signIn(new CloudAccount(info));
        Bundle saved = new Bundle();
        saved.putString("accountName", "user@example.com");
        saved.putString("serviceToken", token);
        saved.putString("userId", "20001");
        AccountInfo2.saveAccount(saved, RuntimeEnvironment.getApplication());
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WalletFacade.initialize(activity, handler);
        WalletFacade.loginAndQueryHcoin();
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void hcoinBalanceReachesTheHandlerAndARefusedTokenFails() throws Exception {
        server.start();
        server.setAccount("YOUR_WALLET_USER_ID", "token-w", 12.5f, 3f);
        List<Message> ok = query("token-w");
        assertEquals(1, ok.size());
        assertEquals(100, ok.get(0).what);
        assertTrue(String.valueOf(ok.get(0).obj).matches("12[.,]50"));

        List<Message> refused = query("other");
        assertEquals(1, refused.size());
        assertEquals(101, refused.get(0).what);
    }
}
