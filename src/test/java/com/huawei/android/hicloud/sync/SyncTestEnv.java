/*
 * Shared setup for the sync tests: it signs in a fixed account, starts a local SyncServer and
 * points the app's sync URL at it, builds sync callbacks, binds the backup logic service as a
 * screen would, and offers Screen, a main-looper Handler that records what a service sends to its
 * Messenger. start() has to run before any sync so the account and URL are in place. A test that
 * calls bindBackupService must also call stopBackupService, since the created service is kept in a
 * static field across tests. Screen.await drives the main looper itself, because messages reach
 * the screen's handler through it.
 */
package com.huawei.android.hicloud.sync;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.backup.serviceAIDL.IBackupService;
import com.huawei.android.hicloud.backup.serviceAIDL.IBackupService$Stub;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.task.baseTask.TaskMessageHandler;
import com.huawei.android.hicloud.task.sync.SyncCalendarTask;
import com.huawei.android.hicloud.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Signed-in account and a running sync server replacement the app points at. */
public final class SyncTestEnv {
    public static final String USER = "user-1";
    /**
     * Static so stopBackupService can reach the service a test created; null when none is running.
     */
    private static ServiceController<BackupLogicService> backupService;

    private SyncTestEnv() {
    }

    public static SyncServer start() throws Exception {
        signIn();
        SyncServer server = new SyncServer().start();
        // Every later sync request goes to this server until a test sets another URL.
        AppContextHolder.setHiSyncUrl(server.getUrl());
        return server;
    }

    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Both holders get the current test's application, replacing any context an earlier test
        // left in them.
        AppContextHolder.setContext(app);
        HiSyncConfig.setAppContext(app);
        Bundle account = new Bundle();
        account.putString("accountName", "tester");
        account.putString("serviceToken", "token-1");
        account.putString("userId", USER);
        account.putString("deviceId", "123456789012345");
        AccountInfo2.saveAccount(account, app);
        AccountInfo2.load(app);
        // cache this test's account now: code that keeps an earlier test's context would load that one's instead
        AccountInfo2.getInstance(app);
    }

    /** The callback a sync task hands its sync process. */
    public static TaskMessageHandler callback() {
        // Each call builds a new handler over a new SyncCalendarTask; the calendar tests pass it
        // to CalendarSyncProcess.syncCalendar.
        return new TaskMessageHandler(new SyncCalendarTask());
    }

    /** The backup service as a screen binds it (BaseActivity, BackupServiceConnection). */
    public static IBackupService bindBackupService() {
        // the cloud gallery service is not started here: binding it fails as on a phone without it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CloudGallaryService.class));
        // Only create() runs; the binder comes from calling onBind directly rather than through
        // bindService.
        backupService = Robolectric.buildService(BackupLogicService.class).create();
        // For a binder from the same process, asInterface returns the stub itself, so calls run
        // directly on the service object without being parceled.
        return IBackupService$Stub.asInterface(backupService.get().onBind(
                new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService")));
    }

    /** Destroys the backup service bindBackupService created, so no later test meets its receivers. */
    public static void stopBackupService() {
        if (backupService != null) {
            backupService.destroy();
            backupService = null;
        }
    }

    /** A screen's messenger and what it received. */
    public static final class Screen extends Handler {
        /**
         * Messages sent to this messenger are queued on the main looper and reach handleMessage
         * when it is idled.
         */
        public final Messenger messenger = new Messenger(this);
        public final List<Message> received = new ArrayList<Message>();

        public Screen() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the original message after handleMessage returns.
            received.add(Message.obtain(msg));
        }

        /** Runs the main looper until message {@code what} arrives; returns it. */
        public Message await(int what) throws InterruptedException {
            // 600 rounds of about 50 ms give a sync some thirty seconds; all received messages are
            // searched again each round, so one that arrived before await was called is still
            // found, and the earliest match is returned.
            for (int i = 0; i < 600; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Message msg : received) {
                    if (msg.what == what) {
                        return msg;
                    }
                }
                Thread.sleep(50);
            }
            // fail throws an AssertionError, so the return below is never reached.
            fail("no message " + what);
            return null;
        }
    }
}
