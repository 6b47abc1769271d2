/*
 * Holds process-wide static caches of contacts, contact groups and WLAN records for sync, plus two
 * string-to-int maps. contactRecords, contactGroups, wlanBeans and both int maps start null, and
 * only initCaches allocates them, so initCaches has to run before any load, status setter or int
 * lookup. The load methods clear those maps and refill them from database queries. The index
 * methods re-key a caller's map by a field of each value into separate, always-allocated cache
 * maps and return that shared map, so its contents change on the next index call. The status
 * setters change loaded entries in place.
 */
package com.huawei.android.hicloud.sync.contact;

import com.huawei.android.hicloud.sync.ContactBean.ContactDataDetail;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.sync.database.ContactSyncOperator;
import com.huawei.android.hicloud.sync.database.GroupSyncOperator;
import com.huawei.android.hicloud.sync.database.SyncWlanLoader;
import com.huawei.android.hicloud.sync.wifi.datamanager.SyncWlanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SyncDataCache {
    /**
     * Stays null until initCaches runs. Afterward loadContactRecords fills it, keyed by each
     * entry's getValue().
     */
    private static Map<String, ContactDataEntry> contactRecords = null;

    private static Map<String, ContactDataEntry> contactRecordCache = new HashMap();

    private static Map<String, ContactDataDetail> contactGroupCache = new HashMap();
    private static Map<String, ContactDataDetail> contactGroups = null;

    private static Map<String, SyncWlanBean> wlanBeans = null;

    private static Map<String, SyncWlanBean> wlanBeanCache = new HashMap();

    /**
     * These lists hold the last query result from the matching load method, and each load replaces
     * them rather than appending.
     */
    private static ArrayList<ContactDataEntry> contactRecordList = new ArrayList();

    private static ArrayList<ContactDataDetail> contactGroupList = new ArrayList();

    private static ArrayList<SyncWlanBean> wlanBeanList = new ArrayList();

    /**
     * Both int maps stay null until initCaches runs. While they are null, the put methods drop
     * values and the get methods return 0.
     */
    private static HashMap<String, Integer> intCache = null;

    private static HashMap<String, Integer> intCacheAlt = null;

    public static Map<String, ContactDataDetail> getContactGroups() {
        return contactGroups;
    }

    /**
     * Rebuilds contactRecordCache keyed by each value's getKey(), not by the input map's key. When
     * two values share a key, the one iterated last wins. The returned map is the shared cache, so
     * the next call clears it.
     */
    public static Map<String, ContactDataEntry> indexContactRecords(Map<String, ContactDataEntry> entry) {
        contactRecordCache.clear();
        Iterator iterator = entry.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ContactDataEntry> temp = (Map.Entry) iterator.next();
            contactRecordCache.put(((ContactDataEntry) temp.getValue()).getKey(), temp.getValue());
        }
        return contactRecordCache;
    }

    /**
     * Uses the same re-keying as indexContactRecords, taking each group's getKey().
     */
    public static Map<String, ContactDataDetail> indexContactGroups(Map<String, ContactDataDetail> group) {
        contactGroupCache.clear();
        Iterator iterator = group.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ContactDataDetail> temp = (Map.Entry) iterator.next();
            contactGroupCache.put(((ContactDataDetail) temp.getValue()).getKey(), temp.getValue());
        }
        return contactGroupCache;
    }

    /**
     * Uses the same re-keying as indexContactRecords, but keys by each bean's getGuid().
     */
    public static Map<String, SyncWlanBean> indexWlanBeans(Map<String, SyncWlanBean> wlan) {
        wlanBeanCache.clear();
        Iterator iterator = wlan.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SyncWlanBean> temp = (Map.Entry) iterator.next();
            wlanBeanCache.put(((SyncWlanBean) temp.getValue()).getGuid(), temp.getValue());
        }
        return wlanBeanCache;
    }

    public static Map<String, ContactDataEntry> getContactRecords() {
        return contactRecords;
    }

    public static Map<String, SyncWlanBean> getWlanBeans() {
        return wlanBeans;
    }

    /**
     * Allocates new maps on every call. Any references callers kept to the previous maps are no
     * longer updated by the load methods.
     */
    public static void initCaches() {
        contactRecords = new HashMap();
        contactGroups = new HashMap();
        wlanBeans = new HashMap();
        intCache = new HashMap(128);
        intCacheAlt = new HashMap(64);
    }

    public static Map<String, ContactDataEntry> loadContactRecords() {
        contactRecords.clear();
        // The query result replaces contactRecordList. A null or empty result leaves
        // contactRecords empty, because it was cleared just above.
        contactRecordList = new ContactSyncOperator().queryAll();
        if ((contactRecordList == null) || (contactRecordList.size() == 0)) {
            return contactRecords;
        }
        Iterator iterator = contactRecordList.iterator();
        while (iterator.hasNext()) {
            ContactDataEntry data = (ContactDataEntry) iterator.next();
            // Entries are keyed by getValue(), and setContactRecordStatus looks up its guid
            // argument against that key.
            contactRecords.put(data.getValue(), data);
        }
        return contactRecords;
    }

    public static Map<String, ContactDataDetail> loadContactGroups() {
        contactGroups.clear();
        contactGroupList = new GroupSyncOperator().queryAll();
        if ((contactGroupList == null) || (contactGroupList.size() == 0)) {
            return contactGroups;
        }
        Iterator iterator = contactGroupList.iterator();
        while (iterator.hasNext()) {
            ContactDataDetail detail = (ContactDataDetail) iterator.next();
            contactGroups.put(detail.getValue(), detail);
        }
        return contactGroups;
    }

    public static Map<String, SyncWlanBean> loadWlanBeans() {
        wlanBeans.clear();
        // The map is cleared first, so a null or empty query result leaves wlanBeans empty.
        // Otherwise it is keyed by getId(), the key setWlanBeanStatus looks up.
        wlanBeanList = new SyncWlanLoader().queryAll();
        if ((wlanBeanList == null) || (wlanBeanList.size() == 0)) {
            return wlanBeans;
        }
        for (SyncWlanBean item : wlanBeanList) {
            wlanBeans.put(item.getId(), item);
        }
        return wlanBeans;
    }

    /**
     * Builds a new map from a fresh WLAN query without touching shared state. The local names
     * shadow the static wlanBeans and wlanBeanList.
     */
    public static Map<String, SyncWlanBean> loadWlanBeanMap() {
        Map<String, SyncWlanBean> wlanBeans = new HashMap(10);
        ArrayList<SyncWlanBean> wlanBeanList = new ArrayList(10);
        SyncWlanLoader wlanLoader = new SyncWlanLoader();
        wlanBeanList = wlanLoader.queryAll();
        for (SyncWlanBean item : wlanBeanList) {
            wlanBeans.put(item.getId(), item);
        }
        return wlanBeans;
    }

    /**
     * guid must be a key in contactRecords from the last loadContactRecords. The entry is changed
     * in place, so anyone holding that map sees the new type.
     */
    public static void setContactRecordStatus(String guid, int status) {
        ((ContactDataEntry) contactRecords.get(guid)).setType(status);
    }

    public static void setContactGroupStatus(String guid, int status) {
        ((ContactDataDetail) contactGroups.get(guid)).setType(status);
    }

    public static void setWlanBeanStatus(String guid, int status) {
        ((SyncWlanBean) wlanBeans.get(guid)).setStatus(status);
    }

    /**
     * Returns 0 only when initCaches has not run. Otherwise the stored Integer is unboxed
     * directly, so the key must have been stored with putIntCache first.
     */
    public static int getIntCache(String key) {
        if (intCache != null) {
            return ((Integer) intCache.get(key)).intValue();
        }
        return 0;
    }

    public static void putIntCache(String key, int value) {
        if (intCache != null) {
            intCache.put(key, Integer.valueOf(value));
        }
    }

    public static void putIntCacheAlt(String key, int value) {
        if (intCacheAlt != null) {
            intCacheAlt.put(key, Integer.valueOf(value));
        }
    }

    public static int getIntCacheAlt(String key) {
        if (intCacheAlt != null) {
            return ((Integer) intCacheAlt.get(key)).intValue();
        }
        return 0;
    }
}
