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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiSyncServiceTest {
    private HiSyncService service;
    private IHiSyncService remote;

    @Before
    public void setUp() {
        service = Robolectric.buildService(HiSyncService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.huawei.android.hicloud.hisync.HISYNC_SERVICE"));
        // Another app talks to the service through the proxy, over the binder's transactions.
        remote = new HiSyncServiceProxy(binder);
    }

    /**
     * Nothing runs: status 0 and not ready.
     */
    @Test
    public void idleServiceReportsItsStatusThroughTheBinder() throws Exception {
        assertEquals(0, remote.getStatus());
        assertFalse(remote.isReady());
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }

    /**
     * Clearing contacts drops the cached cloud contact count; an empty or null list is refused.
     */
    @Test
    public void clearingContactsResetsTheCloudCount() throws Exception {
        SharedPreferences prefs = service.getSharedPreferences("sync_contact_spfile", 0);
        prefs.edit().putInt("cloud_contactNum", 42).commit();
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
        assertArrayEquals(new int[]{32}, service.getSyncTypeIds());
        remote.stopSyncTypes(new ArrayList<>(Arrays.asList(SyncType.MESSAGE)));
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }

    /**
     * A client's stopSync on an idle service with contact sync on starts nothing: the contact
     * state goes to stopped (8), never to syncing (2).
     */
    @Test
    public void stopSyncStartsNoSync() throws Exception {
        service.getSharedPreferences("com.huawei.android.ds_preferences", 0).edit().putBoolean("sync_contact", true).commit();
        final List<Integer> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", -1));
            }
        }, new IntentFilter("com.huawei.android.hicloud.intent.HISYNCSETTING"));
        remote.stopSync();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ContactSyncManager.isThreadRunning());
        assertEquals(Arrays.asList(8), states);
    }
}
