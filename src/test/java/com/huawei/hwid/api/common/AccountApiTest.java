package com.huawei.hwid.api.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.account.ResultCallback;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.checkid.CheckIdentityActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountApiTest {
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
        Bundle result = (Bundle) results.get(0);
        assertEquals("1", result.getString("result"));
        assertEquals("13800000000", result.getString("secrityPhoneOrsecrityEmail"));
        assertEquals("ann@example.com", result.getString("accountName"));
    }

    @Test
    public void passwordCheckWithoutEntriesAsksForTheIdentity() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        CloudAccountManager.checkHwIDPassword(app, "ann@example.com", true, handler, new Bundle());
        assertEquals(0, results.size());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckIdentityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u1", started.getStringExtra("userId"));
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
        receiver.onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_FAIL"));
        assertEquals(1, errors.size());
        assertEquals(3002, errors.get(0).getErrorCode());

        LogoutReceiver failing = new LogoutReceiver(app, callback);
        failing.onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_FAIL"));
        assertEquals(19, errors.get(1).getErrorCode());
        new LogoutReceiver(app, callback).onReceive(app, new Intent("com.huawei.hwid.ACTION_LOGOUT_SUCCESS"));
        assertEquals(2, errors.size());
    }

    @Test
    public void countryOfTheIpIsFetchedAtStart() throws Exception {
        com.huawei.hwid.server.AccountServer server = new com.huawei.hwid.server.AccountServer().start();
        try {
            server.setCountryCode("DE");
            Application app = RuntimeEnvironment.getApplication();
            new CountryIpFetchTask(app).run();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(com.huawei.hwid.core.model.service.FetchCountryIPService.class.getName(),
                    service.getComponent().getClassName());
            org.robolectric.Robolectric.buildService(com.huawei.hwid.core.model.service.FetchCountryIPService.class,
                    service).create().startCommand(0, 1);
            com.huawei.hwid.AccountTestSupport.waitUntil(() -> "DE".equals(
                    app.getSharedPreferences("hwid_country", 0).getString("countryCode", null)));
        } finally {
            server.stop();
        }
    }
}
