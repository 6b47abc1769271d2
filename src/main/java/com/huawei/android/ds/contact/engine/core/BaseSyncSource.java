/*
 * Holds the state one sync run shares between the engine and a concrete source: the mode, the item
 * lists the load methods fill, the id map and pending deletes for a server refresh, and a cancel
 * flag. The calls must come in order: prepareSync first, then item retrieval and server results,
 * and finish only at the end of a completed run, so the anchors move forward. Subclasses supply
 * the loading, storage and counting; this class only routes the mode to the right loaders and
 * keeps the config.
 */
package com.huawei.android.ds.contact.engine.core;

import com.huawei.android.ds.contact.source.item.ContactItem;
import com.huawei.android.ds.contact.sync.core.ContactEntry;
import com.huawei.android.ds.contact.sync.core.SyncTask;

import java.util.List;
import java.util.Map;

/**
 * A local database as the SyncML engine (SyncWorker) sees it. prepareSync loads what the sync mode
 * sends: new/updated/deleted items for a two-way or one-way-from-client sync (200, 202), all items
 * for a slow or refresh-from-client sync (201, 203), the local id map for a refresh from the server
 * (205). The worker then takes the items with the getNext* methods, hands the server's commands to
 * processResults/applyServerUpdates/mapLocalIds and reports progress through the counting hooks.
 */
public abstract class BaseSyncSource implements SyncTask {
    /** SyncML alert codes of the sync modes. */
    public static final int TWO_WAY = 200;
    public static final int SLOW = 201;
    public static final int ONE_WAY_FROM_CLIENT = 202;
    public static final int REFRESH_FROM_CLIENT = 203;
    public static final int ONE_WAY_FROM_SERVER = 204;
    public static final int REFRESH_FROM_SERVER = 205;

    /**
     * These lists, idMap and pendingDeletes stay null until a load method for the chosen mode
     * fills them; a mode that skips a loader leaves its field untouched.
     */
    protected List<ContactEntry> allItems;
    protected List<ContactEntry> newItems;
    protected List<ContactEntry> updatedItems;
    protected List<ContactEntry> deletedItems;
    /** Local ids to delete once a refresh from the server has gone through. */
    protected List<String> pendingDeletes;
    /** Local id to content CRC, read before a refresh from the server. */
    protected Map<String, String> idMap;
    /**
     * Stays TWO_WAY until prepareSync stores the agreed mode.
     */
    protected int syncMode = TWO_WAY;

    private final ContactItem config;
    /**
     * Volatile, so a flag set by onSyncStateChanged on one thread is seen by isCanceled on another
     * without locking.
     */
    private volatile boolean canceled;

    public BaseSyncSource(ContactItem config) {
        // The config is kept by reference, so finish moves the anchors in the caller's object too.
        this.config = config;
    }

    @Override
    public String getSourceName() {
        return this.config.getSourceUri();
    }

    @Override
    public ContactItem getSyncData() {
        return this.config;
    }

    @Override
    public boolean isCanceled() {
        return this.canceled;
    }

    public int getSyncMode() {
        return this.syncMode;
    }

    public void onSyncStateChanged(boolean cancelled) {
        // Passing false clears the flag again, so a later run on the same source is not seen as
        // canceled.
        this.canceled = cancelled;
    }

    /** Called once the server has agreed on the mode, before any item is taken. */
    public void prepareSync(int syncMode) {
        this.syncMode = syncMode;
        // ONE_WAY_FROM_SERVER (204) and any unknown code load nothing, so no outgoing list is
        // filled; the mode is still stored above.
        switch (syncMode) {
            case TWO_WAY:
            case ONE_WAY_FROM_CLIENT:
                loadNewItems();
                loadUpdatedItems();
                loadDeletedItems();
                break;
            case SLOW:
            case REFRESH_FROM_CLIENT:
                loadItems();
                break;
            case REFRESH_FROM_SERVER:
                // loadIdMap runs before initPendingDeletes, so the id map is already loaded when
                // the pending deletes are set up.
                loadIdMap();
                initPendingDeletes();
                break;
            default:
                break;
        }
    }

    /** A completed sync: the next anchor becomes the last one. */
    public void finish() {
        // Example: a last anchor of 100 and a next anchor of 250 become 250 and 250. Without this
        // call the next run starts again from 100.
        this.config.setLastAnchor(this.config.getNextAnchor());
    }

    public abstract ContactEntry getNextItem();

    public abstract ContactEntry getNextNewItem();

    public abstract ContactEntry getNextUpdatedItem();

    public abstract ContactEntry getNextDeletedItem();

    protected abstract void loadItems();

    protected abstract void loadNewItems();

    protected abstract void loadUpdatedItems();

    protected abstract void loadDeletedItems();

    protected abstract void loadIdMap();

    /** Adds the server's new items locally; each entry's id becomes its local id. */
    public abstract Map<ContactEntry, Integer> processResults(List<ContactEntry> items, boolean isUpdate);

    /** Writes the server's replaced items (ids are local ids); returns a status per entry. */
    public abstract Map<ContactEntry, Integer> applyServerUpdates(List<ContactEntry> items);

    /** Deletes the items the server deleted (local ids); returns a status per id. */
    public abstract Map<String, Integer> mapLocalIds(List<String> localIds);

    /** Local ids the server has taken as added or replaced. */
    public abstract void onUpdateResults(List<String> results);

    /** Local ids the server has taken as deleted. */
    public abstract void onDeleteResults(List<String> results);

    /** Sends the progress counted under a row (0 sent to the server, 1 received from it). */
    public abstract void setSyncMode(int row);

    /** Counts one operation (Add/Delete/Replace) under a row, for progress. */
    public abstract void onServerStatus(int row, String cmd);

    /** Counts operations the server took (changes in the cloud). */
    public abstract void storeItems(String cmd, List<String> localIds);

    /** Counts one operation done on the phone. */
    public abstract void storeMapping(String cmd, String id);

    /** After a refresh from the server: what is left of the old local items goes. */
    public abstract void cleanup();

    public abstract void initPendingDeletes();
}
