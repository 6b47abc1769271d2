/*
 * Reads the phone's saved networks into SSID-keyed JSON texts and writes such texts back as
 * network configurations, always matching by unquoted SSID. loadNetworks and hash feed the change
 * check, while saveNetwork and removeNetwork apply a synced network; the WifiManager is obtained
 * once per instance.
 */
package com.huawei.android.hicloud.sync.wifi.datamanager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's saved WLAN networks through WifiManager. A network is keyed by its SSID and
 * carried as a JSON text: {"ssid", "key" (pre-shared key, "" for an open network), "hidden"}.
 */
public final class WlanUnit {
    /**
     * Null when the service is unavailable; only permitSync checks for that, so callers check
     * permitSync before the other methods, as WlanManager does.
     */
    private WifiManager wifiManager;

    public WlanUnit(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** WLAN must be switched on to read and write saved networks. */
    public boolean permitSync() {
        return this.wifiManager != null && this.wifiManager.isWifiEnabled();
    }

    /** SSID -> settings text of every saved network. */
    public Map<String, String> loadNetworks() {
        // Insertion order follows the configured list; a repeated SSID keeps its first position
        // but takes the later network's text.
        Map<String, String> networks = new LinkedHashMap<String, String>();
        List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return networks;
        }
        for (WifiConfiguration config : configs) {
            // Keys are unquoted, matching the SSID that saveNetwork reads and removeNetwork
            // compares.
            String ssid = unquote(config.SSID);
            if (ssid == null || ssid.isEmpty()) {
                continue;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("ssid", ssid);
                // A null pre-shared key becomes "", which saveNetwork reads back as an open
                // network.
                json.put("key", config.preSharedKey == null ? "" : unquote(config.preSharedKey));
                json.put("hidden", config.hiddenSSID);
            } catch (JSONException e) {
                continue;
            }
            networks.put(ssid, json.toString());
        }
        return networks;
    }

    /** Adds or replaces the network the text describes; returns its SSID, or null for bad text. */
    public String saveNetwork(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String ssid = json.getString("ssid");
            // getString runs first, so text without "ssid" throws before anything is removed;
            // every saved network with the SSID is then dropped, so a save replaces rather than
            // duplicates.
            removeNetwork(ssid);
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            config.hiddenSSID = json.optBoolean("hidden", false);
            // A missing "hidden" means false and a missing "key" means open: {"ssid":"Cafe"} alone
            // gives a visible network with key management NONE.
            String key = json.optString("key", "");
            if (key.isEmpty()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = "\"" + key + "\"";
            }
            this.wifiManager.addNetwork(config);
            this.wifiManager.saveConfiguration();
            return ssid;
        } catch (JSONException e) {
            return null;
        }
    }

    public void removeNetwork(String ssid) {
        List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Compared unquoted, so a configuration stored with quotes still matches the plain
            // SSID.
            if (ssid.equals(unquote(config.SSID))) {
                this.wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    /** Hash of a network's settings text, to tell a changed network from the synced one. */
    public static String hash(String data) {
        // String.hashCode depends only on the text, so equal texts give equal hashes on every run
        // and device.
        return Integer.toHexString(data.hashCode());
    }

    private static String unquote(String text) {
        // Only a text of at least two characters quoted at both ends is stripped: the text "Home"
        // with its quotes gives Home, while a lone quote character or an unquoted name comes back
        // unchanged and null stays null.
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
