/*
 * Tests HiSyncService through the binder it returns from onBind, wrapped in HiSyncServiceProxy so
 * every call goes through parceled transactions as a client in another app would. A service
 * controller creates the service before each test and destroys it after. The tests check what the
 * service reports over the binder, the sync type ids it exposes, the contact count it clears and
 * the state broadcasts it sends while a contact sync is started and stopped. Some assertions are
 * made before the main looper is idled and some after, so each shows whether a change happened
 * inside the binder call itself or in work it posted.
 */
package com.huawei.android.hicloud.hisync.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.ds.contact.ContactSyncManager;
import com.huawei.android.hicloud.sync.SyncTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiSyncServiceTest {
    private ServiceController<HiSyncService> controller;
    private HiSyncService service;
    private IHiSyncService remote;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(HiSyncService.class).create();
        service = controller.get();
        IBinder binder = service.onBind(new Intent("com.huawei.android.hicloud.hisync.HISYNC_SERVICE"));
        // Another app talks to the service through the proxy, over the binder's transactions.
        remote = new HiSyncServiceProxy(binder);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Nothing runs: status 0 and not ready.
     */
    @Test
    public void idleServiceReportsItsStatusThroughTheBinder() throws Exception {
        assertEquals(0, remote.getStatus());
        assertFalse(remote.isReady());
        // With nothing requested the service exposes the single id 16; the queueing test below
        // sees it replaced by 32 and then restored.
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }

    /**
     * Clearing contacts drops the cached cloud contact count; an empty or null list is refused.
     */
    @Test
    public void clearingContactsResetsTheCloudCount() throws Exception {
        SharedPreferences prefs = service.getSharedPreferences("sync_contact_spfile", 0);
        // The default of -1 in the reads below tells a missing key apart from a stored 0.
        prefs.edit().putInt("cloud_contactNum", 42).commit();
        // Each call is followed by idling the main looper, so any work it posted has run before
        // the preference is read; the count stays 42 after the empty list and drops to 0 only
        // after the list with CONTACT.
        remote.clearSyncTypes(new ArrayList<SyncType>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, prefs.getInt("cloud_contactNum", -1));
        remote.clearSyncTypes(new ArrayList<>(Arrays.asList(SyncType.CONTACT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("cloud_contactNum", -1));
    }

    /**
     * Types a client asks for are queued and become the types the sync library works on; the
     * client's stop, whose types come through a parcel as well, takes them out again.
     */
    @Test
    public void requestedTypesAreQueuedUntilStopped() throws Exception {
        remote.startSync(new ArrayList<>(Arrays.asList(SyncType.MESSAGE)));
        // No looper idle comes between the call and this check, so the type ids change within the
        // startSync binder call itself.
        assertArrayEquals(new int[]{32}, service.getSyncTypeIds());
        remote.stopSyncTypes(new ArrayList<>(Arrays.asList(SyncType.MESSAGE)));
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }

    /**
     * A client's stopSync right after its startSync, signed in with contact sync on: the sync it
     * asked for is dropped before it runs, and the contact state goes to stopped (8), never to
     * syncing (2).
     */
    @Test
    public void stopSyncStartsNoSync() throws Exception {
        // Both the stored account and the contact switch are set so that a contact sync is
        // eligible to run; the test then shows that stopSync keeps it from running.
        SyncTestEnv.signIn();
        service.getSharedPreferences("com.huawei.android.ds_preferences", 0).edit().putBoolean("sync_contact", true).commit();
        final List<Integer> states = new ArrayList<>();
        // The receiver records the state extra of every settings broadcast, with -1 marking one
        // that carries no state.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", -1));
            }
        }, new IntentFilter("com.huawei.android.hicloud.intent.HISYNCSETTING"));
        remote.startSync(new ArrayList<>(Arrays.asList(SyncType.CONTACT)));
        remote.stopSync();
        // Checked before the looper ever runs: no message 9 may still be queued on the service's
        // handler once stopSync returns.
        assertFalse(service.handler.hasMessages(9));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ContactSyncManager.isThreadRunning());
        // The list being exactly [8] also rules out any second broadcast after the stop.
        assertEquals(Arrays.asList(8), states);
    }
}
