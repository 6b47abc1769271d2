/*
 * Compares the saved networks that WlanUnit reads now with the records SyncWlanLoader returns,
 * matching them by SSID and settings hash.
 */
package com.huawei.android.hicloud.sync.wifi.datamanager;

import android.content.Context;

import com.huawei.android.hicloud.sync.database.SyncWlanLoader;

import java.util.List;
import java.util.Map;

/**
 * Tells whether the saved WLAN networks changed since the last WLAN sync.
 */
public final class WlanManager {
    private Context context;

    public WlanManager(Context context) {
        this.context = context;
    }

    /** True when a network was added, removed or changed since the networks were last synced. */
    public boolean isHaveChange() {
        WlanUnit unit = new WlanUnit(this.context);
        if (!unit.permitSync()) {
            return false;
        }
        Map<String, String> networks = unit.loadNetworks();
        List<SyncWlanBean> records = new SyncWlanLoader().queryAll();
        // A differing count means a change without comparing any texts, e.g. 5 saved networks
        // against 4 records.
        if (networks.size() != records.size()) {
            return true;
        }
        for (SyncWlanBean record : records) {
            // With equal counts, each record's id is looked up as an SSID; a missing network or a
            // different hash ends the check at once.
            String data = networks.get(record.getId());
            if (data == null || !WlanUnit.hash(data).equals(record.getHash())) {
                return true;
            }
        }
        return false;
    }
}
