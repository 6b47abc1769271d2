/*
 * Exercises WLAN sync under Robolectric against a sync server that is started fresh for each test.
 * Saved Wi-Fi networks are added through WifiManager and cloud records are seeded on the server.
 * Sync then runs either through the bound backup service or directly through SyncWlanImp and
 * WlanSyncTask. setUp starts the server and turns Wi-Fi on, and tearDown stops the backup service
 * before the server. Outcomes are read on both sides: the server's "wlan/wlan" records, the
 * phone's configured networks and SyncWlanLoader's local rows.
 */
package com.huawei.android.hicloud.sync.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.SyncTestEnv;
import com.huawei.android.hicloud.sync.database.SyncWlanLoader;
import com.huawei.android.hicloud.sync.server.SyncServer;
import com.huawei.android.hicloud.sync.wlan.WlanSyncTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncWlanImpTest {
    private Application app;
    private WifiManager wifi;
    private SyncServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SyncTestEnv.start();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on by default; the refusal test turns it off itself and then back on before
        // going further.
        wifi.setWifiEnabled(true);
    }

    @After
    public void tearDown() {
        SyncTestEnv.stopBackupService();
        server.stop();
    }

    /**
     * WifiConfiguration takes the SSID and pre-shared key wrapped in double quotes, so "Home" is
     * stored as "\"Home\"". The sync reads it in that form, and savedNetworks reports it that way
     * too.
     */
    private void addNetwork(String ssid, String key) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + key + "\"";
        wifi.addNetwork(config);
    }

    /**
     * Joins each configured network's quoted SSID followed by a space, e.g. "\"Home\" \"Office\"
     * ", so callers test membership with contains on the quoted name.
     */
    private String savedNetworks() {
        StringBuilder sb = new StringBuilder();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            sb.append(config.SSID).append(' ');
        }
        return sb.toString();
    }

    /** The WLAN screen's sync: the backup service runs the WLAN sync task. */
    @Test
    public void syncUploadsSavedNetworksAndAddsCloudNetworks() throws Exception {
        addNetwork("Home", "secret-1");
        // One cloud network the phone lacks; together with the local "Home" network, a two-way
        // sync must leave two networks on each side.
        server.putRecord(SyncTestEnv.USER, "wlan", "wlan", "{\"ssid\":\"Office\",\"key\":\"secret-2\",\"hidden\":false}");
        SyncTestEnv.Screen screen = new SyncTestEnv.Screen();

        // The service reports through the screen's messenger: the first message received has what
        // 113, and the one awaited has what 114 and carries the ModuleRst.
        SyncTestEnv.bindBackupService().doAutoSyncWlan(screen.messenger, 3);

        assertEquals(0, ((ModuleRst) screen.await(114).obj).getRetCode());
        assertEquals(113, screen.received.get(0).what);

        // Two records, the uploaded local network plus the seeded one; the local key showing up in
        // a record value proves the upload carried the key.
        assertEquals(2, server.records(SyncTestEnv.USER, "wlan/wlan").size());
        assertTrue(server.records(SyncTestEnv.USER, "wlan/wlan").values().toString().contains("secret-1"));
        assertTrue(savedNetworks().contains("\"Office\""));
        assertEquals(2, new SyncWlanLoader().queryAll().size());
    }

    @Test
    public void wlanOffIsRefusedAndChangesTriggerSync() {
        wifi.setWifiEnabled(false);
        // With Wi-Fi off, doSync returns code 5 and uploads nothing.
        assertEquals(5, new SyncWlanImp(app).doSync(null, 3, true).getRetCode());
        assertEquals(0, server.records(SyncTestEnv.USER, "wlan/wlan").size());

        wifi.setWifiEnabled(true);
        final List<Message> received = new ArrayList<Message>();
        // Message.obtain copies each message, because the looper recycles the original once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        addNetwork("Cafe", "secret-3");
        new WlanSyncTask(app, handler).run();
        // WlanSyncTask posts to the handler, so the main looper is idled before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        // A new saved network makes the task post exactly one message, with what 128.
        assertEquals(128, received.get(0).what);
        // once synced, nothing changed: no request
        assertEquals(0, new SyncWlanImp(app).doSync(null, 3, true).getRetCode());
        // After doSync has recorded the current networks, the same task posts nothing, so the
        // count stays at 1.
        new WlanSyncTask(app, handler).run();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }
}
