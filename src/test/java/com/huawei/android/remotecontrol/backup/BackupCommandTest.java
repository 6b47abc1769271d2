/*
 * Runs the remote backup command against a local Binder that implements the backup app's service
 * interface, then reads the first report that PhoneFinderServer receives. Each test binds that
 * Binder to the backup service intent and sends a JSON command carrying a token and an object. It
 * then polls the main looper until a report appears. The Binder records each call as a string in
 * calls and answers at once through the registered callback, so each test gets a fixed event
 * sequence. The assertions check both the reported result and which calls were made, including the
 * final unregister.
 */
package com.huawei.android.remotecontrol.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.android.remotecontrol.account.AccountInfo;
import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.server.PhoneFinderServer;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.backup.IRemoteCallback;
import com.huawei.backup.IRemoteService2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote backup command drives the backup app's service and reports per-item results. */
@RunWith(RobolectricTestRunner.class)
public class BackupCommandTest {
    /** The backup app's service as seen through its binder (it lives in another app). */
    static final class BackupApp extends Binder implements IRemoteService2 {
        /**
         * Holds one short string per call, such as "auth <token> <siteId>", "all <true|false>",
         * "items <n>" or "unregister", which the tests search with contains.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Set by registerCallback and used by doUserAuth and backupAll, so the command must
         * register before it authenticates, or those calls would throw NullPointerException.
         */
        IRemoteCallback callback;
        final boolean authOk;
        /**
         * At zero, backupAll sends its normal contact sequence; any other value is sent as the
         * only event, as the upload-failure test does with 46.
         */
        int retryEvent;

        BackupApp(boolean authOk) {
            this.authOk = authOk;
            // Registers this object under the service descriptor, so an interface lookup by that
            // descriptor returns this object directly instead of wrapping it in a proxy.
            attachInterface(this, "com.huawei.backupRemoteService.IRemoteService");
        }

        public IBinder asBinder() {
            return this;
        }

        public void registerCallback(IRemoteCallback cb) {
            callback = cb;
        }

        public void unregisterCallback(IRemoteCallback cb) {
            calls.add("unregister");
        }

        public void doUserAuth(String token, String siteId) throws RemoteException {
            calls.add("auth " + token + " " + siteId);
            // Replies inline with event 38 and status 0 when authOk, else status 1 followed by
            // event 39; the failed-auth test expects 39 as the reported result.
            callback.notifyBackupStatus(38, authOk ? 0 : 1, 0, null, null, null);
            if (!authOk) {
                callback.notifyBackupStatus(39, 0, 0, null, null, null);
            }
        }

        public int getBackupTarget() {
            return 0;
        }

        public void backupAll(int target, String name) throws RemoteException {
            // Records whether the backup name starts with "Remote_", so "all true" means the
            // command named the backup that way.
            calls.add("all " + name.startsWith("Remote_"));
            if (retryEvent != 0) {
                callback.notifyBackupStatus(retryEvent, 0, 0, null, null, null);
                return;
            }
            // Sends one event 28 and two event 0s for "contact", then event 4;
            // backupAllReportsItemCounts expects a contact count of 2, matching the two event-0
            // calls.
            callback.notifyBackupStatus(28, 0, 0, "contact", null, null);
            callback.notifyBackupStatus(0, 0, 0, "contact", null, null);
            callback.notifyBackupStatus(0, 0, 0, "contact", null, null);
            callback.notifyBackupStatus(4, 0, 0, null, null, null);
        }

        public void backupItems(int target, String name, String[] items) {
            calls.add("items " + items.length);
        }
    }

    private Application app;
    private PhoneFinderServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PhoneFinderServer();
        server.point(app);
        AccountInfo account = new AccountInfo();
        // doUserAuth records site "1", giving "auth t-9 1" in the first test, and user "u1"
        // matches the userId the command sends.
        account.setSiteID("1");
        account.setUserID("u1");
        AccountInfoStore.save(account, app);
        PhoneFinderPrefs.setPhoneFinderOn(true, app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject run(BackupApp backupApp, JSONObject param) throws Exception {
        Intent bind = new Intent("com.huawei.backupRemoteService.IRemoteService");
        bind.setPackage("com.huawei.KoBackup");
        // Any bindService call with an intent matching this action and package receives backupApp
        // as its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.huawei.KoBackup", "RemoteService"), backupApp);
        // param carries token and object; the missing-token test leaves token out, and the
        // empty-list test passes an empty array as object.
        JSONObject json = new JSONObject().put("cmd", "backup").put("sessionID", "s-1").put("userId", "u1");
        if (param != null) {
            json.put("param", param);
        }
        new BackupCommand(json, "backup", "s-1", app).execute();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, and idles the main looper each
        // round so posted work runs; it returns the first report, or null if none arrived, in
        // which case the caller's getInt throws.
        for (int i = 0; i < 100 && server.getReports().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return server.getReports().isEmpty() ? null : server.getReports().get(0);
    }

    @Test
    public void backupAllReportsItemCounts() throws Exception {
        BackupApp backupApp = new BackupApp(true);
        JSONObject report = run(backupApp, new JSONObject().put("token", "t-9").put("object", "all"));

        assertEquals(0, report.getInt("result"));
        JSONArray info = report.getJSONArray("info");
        assertEquals(2, info.getJSONObject(0).getInt("contact"));
        assertTrue(backupApp.calls.contains("auth t-9 1"));
        assertTrue(backupApp.calls.contains("all true"));
        assertTrue(backupApp.calls.contains("unregister"));
    }

    @Test
    public void failedAuthenticationReportsItsCode() throws Exception {
        JSONObject report = run(new BackupApp(false), new JSONObject().put("token", "t").put("object", "all"));

        assertEquals(39, report.getInt("result"));
    }

    @Test
    public void missingTokenReportsNine() throws Exception {
        assertEquals(9, run(new BackupApp(true), new JSONObject().put("object", "all")).getInt("result"));
    }

    @Test
    public void uploadFailureWithoutRetryCallbackReportsIt() throws Exception {
        BackupApp backupApp = new BackupApp(true);
        // Makes backupAll send only event 46 and return before any contact events.
        backupApp.retryEvent = 46;
        JSONObject report = run(backupApp, new JSONObject().put("token", "t").put("object", "all"));

        assertEquals(46, report.getInt("result"));
        assertTrue(backupApp.calls.contains("unregister"));
    }

    @Test
    public void emptyItemListReportsAFailureAndReleasesTheService() throws Exception {
        BackupApp backupApp = new BackupApp(true);
        JSONObject report = run(backupApp, new JSONObject().put("token", "t").put("object", new JSONArray()));

        assertEquals(1, report.getInt("result"));
        assertTrue(backupApp.calls.contains("unregister"));
    }
}
