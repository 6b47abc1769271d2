package com.huawei.android.hicloud.sync;

import android.app.Application;
import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.task.baseTask.TaskMessageHandler;
import com.huawei.android.hicloud.task.sync.SyncCalendarTask;
import com.huawei.android.hicloud.util.AppContextHolder;

import org.robolectric.RuntimeEnvironment;

/** Signed-in account and a running sync server replacement the app points at. */
public final class SyncTestEnv {
    public static final String USER = "user-1";

    private SyncTestEnv() {
    }

    public static SyncServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        HiSyncConfig.setAppContext(app);
        Bundle account = new Bundle();
        account.putString("accountName", "tester");
        account.putString("serviceToken", "token-1");
        account.putString("userId", USER);
        account.putString("deviceId", "123456789012345");
        AccountInfo2.saveAccount(account, app);
        AccountInfo2.load(app);
        SyncServer server = new SyncServer().start();
        AppContextHolder.setHiSyncUrl(server.getUrl());
        return server;
    }

    /** The callback a sync task hands its sync process. */
    public static TaskMessageHandler callback() {
        return new TaskMessageHandler(new SyncCalendarTask());
    }
}
