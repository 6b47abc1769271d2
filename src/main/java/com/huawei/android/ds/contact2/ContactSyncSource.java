/*
 * Connects the contact store to BaseSyncSource through a ContactManager. The load methods fill the
 * inherited allItems, newItems, updatedItems and deletedItems lists and idMap from the manager,
 * and the getNext methods hand items out one at a time. Before an uncached item goes out, the data
 * for up to 300 items at the front of its list is prepared. Server results, statuses and deletions
 * are passed to the manager for applying and counting. cleanup and clearPending empty idMap and
 * pendingDeletes. finish records a successful last sync, and reset clears the manager context and
 * the static hash caches.
 */
package com.huawei.android.ds.contact2;

import android.content.Context;
import android.util.Log;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.ds.contact.engine.core.BaseSyncSource;
import com.huawei.android.ds.contact.source.item.ContactItem;
import com.huawei.android.ds.contact.sync.core.ContactEntry;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.util.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactSyncSource extends BaseSyncSource {
    private ContactManager helper = null;

    private Context context;

    public ContactSyncSource(ContactItem initialSyncMode, Context ctx, DeviceInfo2 deviceSettings) {
        super(initialSyncMode);
        this.helper = new ContactManager(ctx, deviceSettings);
        this.context = ctx;
    }

    @Override
    public final void onSyncStateChanged(boolean cancelled) {
        super.onSyncStateChanged(cancelled);
        if (this.helper != null) {
            this.helper.cancel();
        }
    }

    /**
     * Delegates to the manager's getAndResetCount; ContactSyncThread reads it once per run in
     * collectResults and broadcasts a restore-finished event when it is above zero.
     */
    public final int getPendingCount() {
        return this.helper.getAndResetCount();
    }

    /**
     * ContactSyncThread reads indexes 0, 1 and 2 of this array as the local add, delete and
     * replace counts; a zero entry is not written.
     */
    public final int[] getLocalCounts() {
        return this.helper.getGroupOpCounts();
    }

    /**
     * Read as remote add, delete and replace counts; in sync mode 203 the thread stores entries 0
     * plus 2 as the add count.
     */
    public final int[] getRemoteCounts() {
        return this.helper.getContactOpCounts();
    }

    public final void resetState() {
        this.helper.resetOpCounts();
    }

    @Override
    public final void prepareSync(int syncMode) {
        // The manager's private-contact check runs before the base class prepares for the given
        // mode.
        this.helper.checkContactIsPrivateSupport();
        super.prepareSync(syncMode);
    }

    @Override
    public final ContactEntry getNextItem() {
        // A null list, for example one the loader left null, is treated the same as an empty one.
        if (allItems == null || allItems.size() == 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("ContactSyncSource", "Source " + getSourceName() + ": no items to send for slow sync");
            }
            return null;
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactSyncSource", "getNextItem allItems size = " + allItems.size());
        }
        // Loops until it returns a valid entry or the list runs out, so null also means that every
        // remaining entry was invalid.
        while (allItems.size() > 0) {
            if (allItems.get(0).getCachedData() == null && allItems.get(0).isValid()) {
                // subList is a view of the list's own front, min(300, size) entries long, so one
                // call prepares a whole block; with 750 uncached items, blocks of 300, 300 and 150
                // are prepared as the front entry reaches each uncached block.
                helper.prepareBackupItems(allItems.subList(0, 300 > allItems.size() ? allItems.size() : 300));
            }
            // Validity is checked again after preparing; valid entries are removed and returned,
            // and invalid ones are removed and skipped.
            if (allItems.get(0).isValid()) {
                return allItems.remove(0);
            } else {
                allItems.remove(0);
            }
        }
        return null;
    }

    @Override
    public final ContactEntry getNextNewItem() {
        if (newItems == null || newItems.size() == 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("ContactSyncSource", "Source " + getSourceName() + ": no new items to send");
            }
            return null;
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactSyncSource", "getNextNewItem newItems size = " + newItems.size());
        }
        // Same 300-item batch preparation and invalid-entry skipping as getNextItem, applied to
        // newItems.
        while (newItems.size() > 0) {
            if (newItems.get(0).getCachedData() == null && newItems.get(0).isValid()) {
                helper.prepareBackupItems(newItems.subList(0, 300 > newItems.size() ? newItems.size() : 300));
            }
            if (newItems.get(0).isValid()) {
                return newItems.remove(0);
            } else {
                newItems.remove(0);
            }
        }
        return null;
    }

    @Override
    public final ContactEntry getNextUpdatedItem() {
        if (updatedItems == null || updatedItems.size() == 0) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactSyncSource", "Source " + getSourceName() + ": no updated items to send");
            }
            return null;
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactSyncSource", "getNextUpdatedItem allItems size = " + updatedItems.size());
        }
        // Same 300-item batch preparation and invalid-entry skipping as getNextItem, applied to
        // updatedItems.
        while (updatedItems.size() > 0) {
            if (updatedItems.get(0).getCachedData() == null && updatedItems.get(0).isValid()) {
                helper.prepareBackupItems(updatedItems.subList(0, 300 > updatedItems.size() ? updatedItems.size() : 300));
            }
            if (updatedItems.get(0).isValid()) {
                return updatedItems.remove(0);
            } else {
                updatedItems.remove(0);
            }
        }
        return null;
    }

    @Override
    public final ContactEntry getNextDeletedItem() {
        if (deletedItems == null || deletedItems.size() == 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("ContactSyncSource", "Source " + getSourceName() + ": no deleted items to send");
            }
            return null;
        }
        // Deleted entries are handed out in order with no validity check or data preparation.
        ContactEntry result = null;
        if (deletedItems.size() > 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("ContactSyncSource", "Source " + getSourceName() + ": sending item " + deletedItems.get(0).getId());
            }
            result = deletedItems.remove(0);
        }
        return result;
    }

    /**
     * Each loader replaces the inherited list with the manager's result; the getNext methods treat
     * a null result as empty.
     */
    @Override
    protected final void loadItems() {
        this.allItems = this.helper.getAllContactsList();
    }

    @Override
    protected final void loadNewItems() {
        this.newItems = this.helper.getNewContacts();
    }

    @Override
    protected final void loadUpdatedItems() {
        this.updatedItems = this.helper.getUpdatedContacts();
    }

    @Override
    protected final void loadDeletedItems() {
        this.deletedItems = this.helper.getDeletedContacts();
    }

    @Override
    public final void finish() {
        super.finish();
        // Marks the last contact sync as successful; ContactSyncThread.run writes false to this
        // key before each sync starts.
        SettingManager.setBooleans(this.context, new String[]{"is_contact_sync_suc_last"}, new boolean[]{true});
        this.context = null;
    }

    @Override
    public final Map<ContactEntry, Integer> processResults(List<ContactEntry> syncItemsList, boolean isUpdate) {
        // Passes the idMap from loadIdMap and the list from initPendingDeletes; either can be null
        // if its setup has not run or cleanup or clearPending has cleared it.
        return this.helper.addContacts(syncItemsList, isUpdate, this.idMap, this.pendingDeletes);
    }

    @Override
    public final Map<ContactEntry, Integer> applyServerUpdates(List<ContactEntry> items) {
        Map<ContactEntry, Integer> resultList = new HashMap<>();
        for (ContactEntry entry : items) {
            int status;
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("ContactSyncSource", "[updateItem] Updated item " + entry.getId() + " from server.");
            }
            // Modes 203 and 202 are handled as one-way. Every entry then gets status 500 without
            // touching contacts, so three server updates in mode 202 give three entries mapped to
            // 500.
            if (this.syncMode == 203 || this.syncMode == 202) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn("ContactSyncSource", "[updateItem] Server is trying to update items for a one way sync! (syncMode: " + this.syncMode + ")");
                }
                status = 500;
            } else {
                status = this.helper.updateContact(entry);
            }
            resultList.put(entry, status);
        }
        return resultList;
    }

    @Override
    public final Map<String, Integer> mapLocalIds(List<String> localIds) {
        // Hands the ids to the manager's deleteContacts and returns its per-id status map.
        return this.helper.deleteContacts(localIds);
    }

    public final void reset() {
        // ContactSyncThread calls this at the end of each run, just before it drops its reference
        // to the source.
        this.helper.clearContext();
        this.context = null;
        HashCache.clearContactCache();
        HashCache.clearGroupCache();
    }

    @Override
    public final void onUpdateResults(List<String> results) {
        // A failure here is only logged, so the sync engine's result handling continues.
        try {
            this.helper.updateDirtyFlags(results);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("ContactSyncSource", "[procResultAU] update return update or add results failed " + e.toString());
            }
        }
    }

    @Override
    public final void onDeleteResults(List<String> results) {
        // Also called by cleanup and clearPending; failures are logged and swallowed in the same
        // way.
        try {
            this.helper.deleteContactsNow(results);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("ContactSyncSource", "[procResultAU] delete return delete results failed" + e.toString());
            }
        }
    }

    @Override
    public final void setSyncMode(int syncMode) {
        // The mode is not stored here; it is only passed to the manager's sendSourceBroadcast.
        this.helper.sendSourceBroadcast(syncMode);
    }

    @Override
    public final void onServerStatus(int status, String field) {
        this.helper.countOp(status, field);
    }

    @Override
    public final void storeItems(String type, List<String> items) {
        this.helper.countDeletes(type, items);
    }

    @Override
    public final void storeMapping(String crc, String oldId) {
        // cleanup calls this with "Delete" as the first argument for each idMap key that has no
        // "G" in it.
        this.helper.countModify(crc, oldId);
    }

    public final int getItemCount() {
        return this.helper.getLocalDelCount();
    }

    @Override
    protected final void loadIdMap() {
        this.idMap = this.helper.getLocalCrcMap();
    }

    @Override
    public final void cleanup() {
        // pendingDeletes is dropped here without being applied, unlike in clearPending.
        if (this.pendingDeletes != null) {
            this.pendingDeletes.clear();
            this.pendingDeletes = null;
        }
        if (this.idMap != null) {
            // With keys "12" and "G3", only "12" is counted through storeMapping, but both ids go
            // to onDeleteResults.
            for (String map : this.idMap.keySet()) {
                if (!map.contains("G")) {
                    storeMapping("Delete", map);
                }
            }
            // The keys are copied into a new list before idMap is cleared, because keySet is a
            // live view that clear would empty.
            onDeleteResults(new ArrayList(this.idMap.keySet()));
            this.idMap.clear();
            this.idMap = null;
        }
    }

    @Override
    public final void initPendingDeletes() {
        this.pendingDeletes = new ArrayList<>();
    }

    /**
     * The reverse of cleanup: idMap is discarded without deleting anything, and the queued
     * pendingDeletes are applied. ContactSyncThread calls this when a mode-205 sync does not end
     * with status 4.
     */
    public final void clearPending() {
        if (this.idMap != null) {
            this.idMap.clear();
            this.idMap = null;
        }
        if (this.pendingDeletes != null && this.pendingDeletes.size() > 0) {
            // The same list object is passed and then cleared, so anything that kept a reference
            // to it sees it empty.
            onDeleteResults(this.pendingDeletes);
            this.pendingDeletes.clear();
            this.pendingDeletes = null;
        }
    }
}
