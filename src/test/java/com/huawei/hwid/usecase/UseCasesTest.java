/*
 * Tests use cases directly, without UI. The first test writes accounts per package with
 * WriteHwAccountUseCase and reads them back with ReadHwAccountUseCase. The read callback appends
 * bundles in run order, and the boolean in RequestValues selects between the current package's
 * accounts and all accounts. The second test runs GetUserInfoUseCase against a local server, which
 * checks the service token before fetching user info. The result reaches a CloudRequestHandler as
 * either a bundle in onFinish or an ErrorStatus in onError.
 */
package com.huawei.hwid.usecase;

import static com.huawei.hwid.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.CommonUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.server.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UseCasesTest {
    /**
     * Each account gets the token "st-" plus its userId, so tokens differ per user; u9 is never
     * put on the server.
     */
    private static HwAccount account(String userId, String name) {
        HwAccount account = new HwAccount();
        account.setUserId(userId);
        account.setAccountName(name);
        account.setServiceToken("st-" + userId);
        return account;
    }

    @Test
    public void writtenAccountsAreReadBackPerPackage() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<HwAccount> mine = new ArrayList<>();
        mine.add(account("u1", "ann@example.com"));
        WriteHwAccountUseCase write = new WriteHwAccountUseCase(app, mine, false);
        write.setRequestValues(new WriteHwAccountUseCase.RequestValues("com.example.a"));
        // run() is called directly, and the reads below assume the write has finished once it
        // returns.
        write.run();
        ArrayList<HwAccount> other = new ArrayList<>();
        other.add(account("u2", "bob@example.com"));
        write = new WriteHwAccountUseCase(app, other, false);
        write.setRequestValues(new WriteHwAccountUseCase.RequestValues("com.example.b"));
        // The write for "com.example.b" comes last, which is why that package is reported as
        // current below.
        write.run();

        final List<Bundle> read = new ArrayList<>();
        ReadHwAccountUseCase reader = new ReadHwAccountUseCase(app);
        reader.setUseCaseCallback(new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                read.add(bundle);
            }

            @Override
            public void onError(Bundle bundle) {
            }
        });
        // Runs with false, then true; read.get(0) and read.get(1) follow that order because
        // onSuccess appends.
        reader.setRequestValues(new ReadHwAccountUseCase.RequestValues(false));
        reader.run();
        reader.setRequestValues(new ReadHwAccountUseCase.RequestValues(true));
        reader.run();
        ArrayList<HwAccount> own = read.get(0).getParcelableArrayList("account");
        assertEquals(1, own.size());
        // Only u2 is returned, not u1, so false limits the read to the package written last.
        assertEquals("u2", own.get(0).getUserId());
        assertEquals("com.example.b", CommonUtil.getPackageName(app));
        // With true, both written accounts come back: one from each package.
        assertEquals(2, read.get(1).getParcelableArrayList("account").size());
    }

    @Test
    public void userInfoIsFetchedAfterTheTokenCheck() throws Exception {
        AccountServer server = new AccountServer().start();
        try {
            server.putUser("u7", "eve@example.com", "x").nickName = "Eve";
            final List<Object> results = new ArrayList<>();
            CloudRequestHandler handler = new CloudRequestHandler() {
                @Override
                public void onFinish(Bundle bundle) {
                    results.add(bundle);
                }

                @Override
                public void onError(ErrorStatus errorStatus) {
                    results.add(errorStatus);
                }
            };
            Application app = RuntimeEnvironment.getApplication();
            GetUserInfoUseCase useCase = new GetUserInfoUseCase(app, account("u7", "eve@example.com"), handler);
            useCase.setRequestValues(new GetUserInfoUseCase.RequestValues("eve@example.com"));
            useCase.run();
            // GetUserInfoUseCase answers asynchronously, so the test polls until the handler has
            // recorded something.
            waitUntil(() -> !results.isEmpty());
            UserInfo info = ((Bundle) results.get(0)).getParcelable("userInfo");
            assertEquals("Eve", info.getNickName());
            // Two requests: the token check at /stAuth first, then the user-info request.
            assertEquals(2, server.getRequests().size());
            assertEquals(true, server.getRequests().get(0)[0].endsWith("/stAuth"));

            results.clear();
            useCase = new GetUserInfoUseCase(app, account("u9", "nobody@example.com"), handler);
            useCase.setRequestValues(new GetUserInfoUseCase.RequestValues("nobody@example.com"));
            useCase.run();
            waitUntil(() -> !results.isEmpty());
            // The account unknown to the server arrives at onError, carrying error code 70002002.
            assertEquals(70002002, ((ErrorStatus) results.get(0)).getErrorCode());
        } finally {
            server.stop();
        }
    }
}
