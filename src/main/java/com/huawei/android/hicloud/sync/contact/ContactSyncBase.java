/*
 * Works in a fixed order each run: syncContact takes the lock, then for groups and then contacts
 * sets dataType, splits changes with prepareGroups or prepareContacts, lets the subclass fetch and
 * write cloud pages and upload local changes, and records the outcome. The protected helpers below
 * give the subclass ways to link duplicate adds, delete on the phone and store sync table rows.
 * All maps, lists and counters are instance fields shared by both sections and created anew by the
 * prepare steps, so two runs must not overlap on one instance. The finally block always unlocks,
 * reports and resets the counters.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataDetail;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.sync.database.ContactSyncOperator;
import com.huawei.android.hicloud.sync.database.GroupSyncOperator;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State and local steps of one address book sync (groups, then contacts) and the run that drives
 * them: the sync table says which local contact stands for which cloud record (luid, guid, etag);
 * dirty and deleted flags of the Contacts provider give the local changes; the cloud etags give the
 * cloud changes. The subclass exchanges the data with the server and writes it.
 */
public abstract class ContactSyncBase extends SyncProcessBase {
    private static final String TAG = "ContactSyncBase";

    protected LocalContactManager localContactManager;
    protected ContactSyncHelper contactHelper = new ContactSyncHelper();
    protected GroupCodec groupCodec = new GroupCodec();
    protected AccountInfo2 syncAccount;
    protected String uuid;
    /** "contact" or "group": the section being synced. */
    protected String dataType = "contact";
    /**
     * The SyncType number passed to syncContact; prepareContacts branches on 7 and 8, and
     * getSyncReportType returns it.
     */
    protected int syncType;

    /** Guids whose cloud data is to be fetched in this section. */
    protected List<String> idList;
    /** Local ids to delete on the phone because the cloud dropped them. */
    protected List<String> pendingDeleteContacts;
    /**
     * pendingDeleteGroups, like idList and pendingDeleteContacts, is appended to by the prepare
     * steps but never created in this class, so all three must be non-null before syncContact
     * reaches them.
     */
    protected List<String> pendingDeleteGroups;

    protected ArrayList<ContactDataEntry> addContactList;
    protected ArrayList<ContactDataEntry> modifyContactList;
    protected ArrayList<ContactDataEntry> addList;
    protected ArrayList<ContactDataEntry> updateList;
    protected ArrayList<ContactDataEntry> removeList;
    protected ArrayList<ContactDataDetail> localGroupAddList;
    protected ArrayList<ContactDataDetail> localGroupModifyList;
    protected ArrayList<ContactDataDetail> groupAddList;
    protected ArrayList<ContactDataDetail> groupUpdateList;
    protected ArrayList<ContactDataDetail> groupRemoveList;

    /** Local changes to send: adds keyed by local id, updates and removes by guid. */
    protected Map<String, ContactDataEntry> pendingAddMap;
    /**
     * pendingUpdateMap and pendingRemoveMap hold sync table records keyed by guid; a remove with
     * an empty luid marks a cloud-only contact that phone to cloud deletes.
     */
    protected Map<String, ContactDataEntry> pendingUpdateMap;
    protected Map<String, ContactDataEntry> pendingRemoveMap;
    /** Cloud changes to fetch (by guid) and, once parsed, to write on the phone. */
    protected Map<String, ContactDataEntry> cloudAddMap;
    protected Map<String, ContactDataEntry> cloudModifyMap;
    /**
     * Read by processPendingAddContacts as parsed cloud adds keyed by guid; an entry linked to a
     * pending local add is removed, so it is not written again.
     */
    protected Map<String, ContactDataEntry> localAddMap;
    protected Map<String, ContactDataEntry> localModifyContactMap;

    /**
     * Group counterparts of the contact maps: groupPendingMap keeps the locally edited groups, so
     * processPendingGroups can drop the cloud's edit of the same guid.
     */
    protected Map<String, ContactDataDetail> groupAddMap;
    protected Map<String, ContactDataDetail> groupUpdateMap;
    protected Map<String, ContactDataDetail> groupRemoveMap;
    protected Map<String, ContactDataDetail> groupPendingMap;
    protected Map<String, ContactDataDetail> cloudGroupAddMap;
    protected Map<String, ContactDataDetail> cloudGroupUpdateMap;
    protected Map<String, ContactDataDetail> cloudGroupRemoveMap;
    protected Map<String, ContactDataDetail> localGroupAddMap;
    protected Map<String, ContactDataDetail> localGroupModifyMap;
    protected Map<String, ContactDataDetail> localGroupRemoveMap;

    /**
     * The local* counters count changes applied on the phone (deleteLocalData adds to
     * localDeleteCount) and the cloud* counters count those applied in the cloud
     * (removeLocalRecords adds to cloudDeleteCount); syncContact saves them and resetCounters
     * zeroes them.
     */
    protected int localAddCount;
    protected int localModifyCount;
    protected int localDeleteCount;
    protected int cloudAddCount;
    protected int cloudUpdateCount;
    protected int cloudDeleteCount;
    /**
     * Raised when both sides changed the same contact or group; it is not copied into the
     * ModuleRst or the preferences.
     */
    protected int conflictCount;

    protected boolean contactChanged;
    protected boolean groupChanged;
    protected boolean contactSyncDone;
    protected boolean groupSyncDone;
    /**
     * Set once the pending adds' details are loaded, so later pages skip the reload.
     */
    protected boolean prefetched;
    protected boolean needRestore;

    /**
     * Each instance builds its own protocol, local contact manager and uuid.
     */
    public ContactSyncBase(Context context) {
        super(context);
        this.protocol = new SyncProtocol(context);
        this.localContactManager = new LocalContactManager(context);
        this.syncAccount = AccountInfo2.getInstance(context);
        this.uuid = ContactSyncHelper.generateUuid();
    }

    public abstract void reportBeginSync();

    public abstract void reportEndSyncResult(int resultCode, String resultMsg);

    public abstract int notifyRestoreFinished(ModuleRst rstInfo);

    public abstract void initCacheLists();

    public abstract void initSyncLists();

    public abstract void resetContactState();

    public abstract void resetGroupState();

    public abstract void resetCounters();

    protected abstract void updateCtag(boolean isCtagUpdated);

    public abstract void updateCtagAndUnlock();

    protected abstract boolean shouldCompareCtag();

    protected abstract void deleteLargeContact();

    public abstract void syncContactDataPages() throws SyncProtocolException, SyncResultException;

    public abstract void uploadContactChanges() throws SyncProtocolException, SyncResultException;

    public abstract void uploadGroupChanges() throws SyncProtocolException, SyncResultException;

    /**
     * Runs one address book sync. Sync types 3 and 5 skip a section whose cloud ctag equals the
     * stored one; type 6 (a local change) stops with 4002 when ten or more contacts were deleted.
     * Type 7 (phone to cloud) makes the cloud hold the phone's contacts, type 8 (cloud to phone)
     * the phone hold the cloud's; every other type merges.
     * The type is the number of the SyncType that started the sync (getBiReportType).
     * Errors become the result code as in the other modules.
     */
    public final ModuleRst syncContact(Handler.Callback callback, int syncType) {
        setConfig("synccontactkey", callback);
        this.syncType = syncType;
        ModuleRst moduleRst = new ModuleRst();
        moduleRst.setModuleName("synccontactkey");
        int retCode = 0;
        String retMsg = "";
        try {
            reportBeginSync();
            isCancel();
            if (6 == syncType) {
                deleteLargeContact();
            }
            getLock();

            // dataType must be switched before each section, because deleteLocalData and
            // removeLocalRecords choose the group or contact tables by it.
            this.dataType = "group";
            initSyncLists();
            prepareGroups();
            syncContactDataPages();
            // updateCtag(false) runs once per section, after the pages are written and before the
            // upload.
            updateCtag(false);
            uploadGroupChanges();

            this.dataType = "contact";
            initCacheLists();
            prepareContacts();
            syncContactDataPages();
            updateCtag(false);
            uploadContactChanges();
        } catch (SyncServerException e) {
            retCode = SyncLogicUtil.serverErrorCode(e);
            retMsg = String.valueOf(e.getMessage());
        } catch (SyncResultException e) {
            // A SyncResultException always maps to 10; server and protocol errors get their code
            // from SyncLogicUtil.
            retCode = 10;
            retMsg = String.valueOf(e.getMessage());
        } catch (SyncProtocolException e) {
            retCode = SyncLogicUtil.protocolErrorCode(e);
            retMsg = String.valueOf(e.getMessage());
        } catch (Throwable e) {
            retCode = 5;
            retMsg = String.valueOf(e.getMessage());
            HiSyncLog.error(TAG, "contact sync error", e);
        } finally {
            // Runs on success and failure alike, so the lock is always released and the counts are
            // saved, reported and then reset; a success is reported as 200 while the ModuleRst
            // keeps 0.
            updateCtagAndUnlock();
            moduleRst.setRetCode(retCode);
            moduleRst.setlAddNum(this.localAddCount);
            moduleRst.setlModifyNum(this.localModifyCount);
            moduleRst.setlDeleteNum(this.localDeleteCount);
            moduleRst.setcAddNum(this.cloudAddCount);
            moduleRst.setcModifyNum(this.cloudUpdateCount);
            moduleRst.setcDeleteNum(this.cloudDeleteCount);
            saveCounts();
            reportEndSyncResult(retCode == 0 ? 200 : retCode, retMsg);
            notifyRestoreFinished(moduleRst);
            resetContactState();
            // Counters are zeroed only after moduleRst and the preferences received them, so the
            // returned result still carries this run's numbers.
            resetCounters();
        }
        return moduleRst;
    }

    private void saveCounts() {
        // commit writes synchronously; the "replace" keys hold the modify counts.
        SharedPreferences.Editor editor = this.mContext.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE).edit();
        editor.putInt("sync_localContactadd", this.localAddCount);
        editor.putInt("sync_localContactdelete", this.localDeleteCount);
        editor.putInt("sync_localContactreplace", this.localModifyCount);
        editor.putInt("sync_cloudContactadd", this.cloudAddCount);
        editor.putInt("sync_cloudContactdelete", this.cloudDeleteCount);
        editor.putInt("sync_cloudContactreplace", this.cloudUpdateCount);
        editor.commit();
    }

    /** Splits local contacts against the sync table, then (unless the ctag is unchanged) the cloud etags. */
    private void prepareContacts() throws SyncProtocolException, SyncResultException {
        // local is keyed by luid; an entry's type is 2 for a deleted contact and 1 for a dirty
        // one, and anything else counts as unchanged.
        Map<String, ContactDataEntry> local = this.localContactManager.loadLocalContacts();
        List<ContactDataEntry> records = new ContactSyncOperator().queryAll();
        Map<String, ContactDataEntry> recordByLuid = new HashMap<String, ContactDataEntry>();
        Map<String, ContactDataEntry> recordByGuid = new HashMap<String, ContactDataEntry>();
        // Two indexes of the same rows: value is the luid, key the guid, label the etag and extra
        // the uuid; a duplicate luid or guid keeps the last row.
        if (records != null) {
            for (ContactDataEntry record : records) {
                recordByLuid.put(record.getValue(), record);
                recordByGuid.put(record.getKey(), record);
            }
        }
        this.pendingAddMap = new HashMap<String, ContactDataEntry>();
        this.pendingUpdateMap = new HashMap<String, ContactDataEntry>();
        this.pendingRemoveMap = new HashMap<String, ContactDataEntry>();
        this.cloudAddMap = new HashMap<String, ContactDataEntry>();
        this.cloudModifyMap = new HashMap<String, ContactDataEntry>();
        this.localAddMap = new HashMap<String, ContactDataEntry>();
        this.localModifyContactMap = new HashMap<String, ContactDataEntry>();
        // Local pass. Example: a row with luid 12 and guid g1 whose contact 12 is dirty puts g1 in
        // pendingUpdateMap; a new contact 30 with no row goes to pendingAddMap with a fresh uuid,
        // or, for type 8, to pendingDeleteContacts; a deleted contact without a row is ignored.
        for (ContactDataEntry entry : local.values()) {
            ContactDataEntry record = recordByLuid.get(entry.getValue());
            if (record == null) {
                if (entry.getType() != 2 && 8 == this.syncType) {
                    // only on the phone: cloud to phone deletes it here
                    this.pendingDeleteContacts.add(entry.getValue());
                } else if (entry.getType() != 2) {
                    entry.setExtra(ContactSyncHelper.generateUuid());
                    this.pendingAddMap.put(entry.getValue(), entry);
                }
            } else if (entry.getType() == 2) {
                this.pendingRemoveMap.put(record.getKey(), record);
            } else if (entry.getType() == 1) {
                this.pendingUpdateMap.put(record.getKey(), record);
            }
        }
        // A row whose contact is no longer in the provider at all is also a local delete.
        for (ContactDataEntry record : recordByLuid.values()) {
            if (!local.containsKey(record.getValue())) {
                this.pendingRemoveMap.put(record.getKey(), record);
            }
        }
        // When the ctag check says the cloud is unchanged, only local changes are sent and no
        // cloud etags are fetched.
        if (shouldCompareCtag()) {
            return;
        }
        getEtag("contact");
        for (Map.Entry<String, SyncProtocol.Etag> cloud : this.cloudEtagMap.entrySet()) {
            String guid = cloud.getKey();
            String etag = cloud.getValue().etag;
            ContactDataEntry record = recordByGuid.get(guid);
            // For type 8 the remove itself takes the contact out of the uploads; clearing record
            // then sends the guid through the cloud-add branch below.
            if (record != null && 8 == this.syncType && this.pendingRemoveMap.remove(guid) != null) {
                // deleted here: cloud to phone brings it back as a new contact
                this.pendingDeleteContacts.add(record.getValue());
                record = null;
            }
            if (record == null && 7 == this.syncType) {
                // only in the cloud: phone to cloud deletes it there (no contact here to forget)
                ContactDataEntry entry = new ContactDataEntry();
                entry.setKey(guid);
                entry.setValue("");
                this.pendingRemoveMap.put(guid, entry);
            } else if (record == null) {
                ContactDataEntry entry = new ContactDataEntry();
                entry.setKey(guid);
                entry.setLabel(etag);
                entry.setExtra(ContactSyncHelper.generateUuid());
                this.cloudAddMap.put(guid, entry);
                this.idList.add(guid);
            } else if (!etag.equals(record.getLabel()) || 8 == this.syncType && this.pendingUpdateMap.containsKey(guid)) {
                if (8 != this.syncType && (this.pendingUpdateMap.containsKey(guid) || this.pendingRemoveMap.containsKey(guid))) {
                    // edited or deleted here as well: the local change wins and is sent
                    this.conflictCount++;
                } else if (7 == this.syncType) {
                    // edited in the cloud: phone to cloud sends the phone's copy over it
                    this.pendingUpdateMap.put(guid, record);
                } else {
                    // The cloud copy wins here: the row's luid and uuid are kept, so the fetched
                    // data overwrites the same phone contact.
                    this.pendingUpdateMap.remove(guid);
                    ContactDataEntry entry = new ContactDataEntry();
                    entry.setKey(guid);
                    entry.setValue(record.getValue());
                    entry.setLabel(etag);
                    entry.setExtra(record.getExtra());
                    this.cloudModifyMap.put(guid, entry);
                    this.idList.add(guid);
                }
            }
        }
        // Rows missing from the cloud etag list are contacts the cloud deleted.
        for (ContactDataEntry record : recordByGuid.values()) {
            String guid = record.getKey();
            if (this.cloudEtagMap.containsKey(guid)) {
                continue;
            }
            // pendingUpdateMap.remove runs first for every such row, so an edit's upload is
            // dropped even for type 8. An edit under a merging type, or any row under type 7 not
            // deleted here, loses its row and is re-added with a new uuid; the rest are deleted on
            // the phone and their removes dropped.
            if (this.pendingUpdateMap.remove(guid) != null && 8 != this.syncType
                    || 7 == this.syncType && !this.pendingRemoveMap.containsKey(guid)) {
                // edited here (or phone to cloud) but gone from the cloud: sent again as a new contact
                new ContactSyncOperator().batchDelete(singleton(record.getValue()));
                record.setExtra(ContactSyncHelper.generateUuid());
                this.pendingAddMap.put(record.getValue(), record);
            } else {
                this.pendingRemoveMap.remove(guid);
                this.pendingDeleteContacts.add(record.getValue());
            }
        }
    }

    /** The same split for groups. */
    private void prepareGroups() throws SyncProtocolException, SyncResultException {
        Map<String, ContactDataDetail> local = this.localContactManager.loadLocalGroups();
        List<ContactDataDetail> records = new GroupSyncOperator().queryAll();
        Map<String, ContactDataDetail> recordByLuid = new HashMap<String, ContactDataDetail>();
        Map<String, ContactDataDetail> recordByGuid = new HashMap<String, ContactDataDetail>();
        if (records != null) {
            for (ContactDataDetail record : records) {
                recordByLuid.put(record.getValue(), record);
                recordByGuid.put(record.getKey(), record);
            }
        }
        this.groupAddMap = new HashMap<String, ContactDataDetail>();
        this.groupUpdateMap = new HashMap<String, ContactDataDetail>();
        this.groupRemoveMap = new HashMap<String, ContactDataDetail>();
        this.groupPendingMap = new HashMap<String, ContactDataDetail>();
        this.cloudGroupAddMap = new HashMap<String, ContactDataDetail>();
        this.cloudGroupUpdateMap = new HashMap<String, ContactDataDetail>();
        this.cloudGroupRemoveMap = new HashMap<String, ContactDataDetail>();
        this.localGroupAddMap = new HashMap<String, ContactDataDetail>();
        this.localGroupModifyMap = new HashMap<String, ContactDataDetail>();
        this.localGroupRemoveMap = new HashMap<String, ContactDataDetail>();
        for (ContactDataDetail detail : local.values()) {
            // Same local pass as for contacts, without the type 7 and 8 cases; a dirty group also
            // copies the local source onto its row and is remembered in groupPendingMap.
            ContactDataDetail record = recordByLuid.get(detail.getValue());
            if (record == null) {
                if (detail.getType() != 2) {
                    detail.setExtra(ContactSyncHelper.generateUuid());
                    this.groupAddMap.put(detail.getValue(), detail);
                }
            } else if (detail.getType() == 2) {
                this.groupRemoveMap.put(record.getKey(), record);
            } else if (detail.getType() == 1) {
                record.setSource(detail.getSource());
                this.groupUpdateMap.put(record.getKey(), record);
                this.groupPendingMap.put(record.getKey(), record);
            }
        }
        for (ContactDataDetail record : recordByLuid.values()) {
            if (!local.containsKey(record.getValue())) {
                this.groupRemoveMap.put(record.getKey(), record);
            }
        }
        if (shouldCompareCtag()) {
            return;
        }
        getEtag("group");
        for (Map.Entry<String, SyncProtocol.Etag> cloud : this.cloudEtagMap.entrySet()) {
            String guid = cloud.getKey();
            String etag = cloud.getValue().etag;
            ContactDataDetail record = recordByGuid.get(guid);
            // A changed cloud etag is fetched even when the group was edited here;
            // processPendingGroups settles that conflict after the fetch. Only a local delete
            // stops the fetch.
            if (record == null) {
                ContactDataDetail detail = new ContactDataDetail();
                detail.setKey(guid);
                detail.setLabel(etag);
                detail.setExtra(ContactSyncHelper.generateUuid());
                this.cloudGroupAddMap.put(guid, detail);
                this.idList.add(guid);
            } else if (!etag.equals(record.getLabel()) && !this.groupRemoveMap.containsKey(guid)) {
                ContactDataDetail detail = new ContactDataDetail();
                detail.setKey(guid);
                detail.setValue(record.getValue());
                detail.setLabel(etag);
                detail.setExtra(record.getExtra());
                this.cloudGroupUpdateMap.put(guid, detail);
                this.idList.add(guid);
            }
        }
        // Unlike contacts, a group the cloud dropped is deleted on the phone even if it was edited
        // here, and its pending update and remove are dropped.
        for (ContactDataDetail record : recordByGuid.values()) {
            String guid = record.getKey();
            if (!this.cloudEtagMap.containsKey(guid)) {
                this.groupUpdateMap.remove(guid);
                this.groupRemoveMap.remove(guid);
                this.pendingDeleteGroups.add(record.getValue());
            }
        }
    }

    /** Checks for a cancel before each page written on the phone. */
    protected final void prepareLocalApply() {
        isCancel();
    }

    /**
     * A cloud add whose contact reads the same as a pending local add is the same contact (e.g.
     * added on both sides, or a first sync after a restore): the local contact is linked to the
     * cloud record instead of being written twice.
     */
    protected final void processPendingAddContacts() {
        // The pending adds' details are loaded once per run, so the comparisons below have a
        // source to build vCards from.
        if (!this.prefetched) {
            this.localContactManager.loadContactDetails(this.pendingAddMap, false);
            this.prefetched = true;
        }
        List<ContactDataEntry> linked = new ArrayList<ContactDataEntry>();
        // Iterates a copy because matched cloud entries are removed from localAddMap inside the
        // loop; each cloud add links at most one local add.
        for (ContactDataEntry cloud : new ArrayList<ContactDataEntry>(this.localAddMap.values())) {
            String cloudCard = comparableCard(cloud.getSource());
            for (ContactDataEntry pending : this.pendingAddMap.values()) {
                if (cloudCard.equals(comparableCard(pending.getSource()))) {
                    pending.setKey(cloud.getKey());
                    pending.setLabel(cloud.getLabel());
                    linked.add(pending);
                    this.localAddMap.remove(cloud.getKey());
                    this.pendingAddMap.remove(pending.getValue());
                    // The loop breaks right after removing from pendingAddMap, whose values view
                    // the inner loop walks, so that iterator is never advanced after the change.
                    break;
                }
            }
        }
        // Linked pairs are stored with the cloud guid and etag and their dirty flag cleared, so
        // they are neither uploaded nor written again.
        saveSyncRecords(linked, false, null);
    }

    private String comparableCard(ContactRecord record) {
        if (record == null) {
            return "";
        }
        // (?m) makes ^ match at every line start, so each UID line and its line break are removed,
        // and two cards that differ only by UID compare equal.
        return ContactSyncHelper.buildVCard(record).replaceAll("(?m)^UID:.*\r?\n", "");
    }

    /** A cloud group add with the title of a pending local group add is linked to it. */
    protected final void processPendingAddGroups() {
        List<ContactDataDetail> linked = new ArrayList<ContactDataDetail>();
        for (ContactDataDetail cloud : new ArrayList<ContactDataDetail>(this.localGroupAddMap.values())) {
            for (ContactDataDetail pending : this.groupAddMap.values()) {
                String title = pending.getSource() == null ? null : pending.getSource().getTitle();
                // The cloud entry must carry a source, or this call throws; a pending group
                // without a title never matches. With several pending groups of one title, the
                // HashMap's order decides which one is linked.
                if (title != null && title.equals(cloud.getSource().getTitle())) {
                    pending.setKey(cloud.getKey());
                    pending.setLabel(cloud.getLabel());
                    linked.add(pending);
                    this.localGroupAddMap.remove(cloud.getKey());
                    this.groupAddMap.remove(pending.getValue());
                    break;
                }
            }
        }
        saveGroupSyncRecords(linked, false, null);
    }

    /** A group edited here and in the cloud keeps the local edit, which is sent afterwards. */
    protected final void processPendingGroups() {
        for (String guid : this.groupPendingMap.keySet()) {
            // Dropping the fetched cloud edit keeps the phone's version, which stays in
            // groupUpdateMap for upload.
            if (this.localGroupModifyMap.remove(guid) != null) {
                this.conflictCount++;
            }
        }
    }

    /** Deletes phone contacts (or groups, in the group section) the cloud no longer has. */
    protected final void deleteLocalData(List ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // The raw list is copied into a List<String>, so its elements must be strings; provider
        // rows are deleted first, then the sync table rows.
        List<String> luids = new ArrayList<String>(ids);
        prepareLocalApply();
        if ("group".equals(this.dataType)) {
            this.localContactManager.deleteLocalGroups(luids);
            new GroupSyncOperator().batchDelete(luids);
        } else {
            this.localContactManager.deleteLocalContacts(luids);
            new ContactSyncOperator().batchDelete(luids);
        }
        // Counts as a phone-side delete.
        this.localDeleteCount += luids.size();
    }

    /**
     * Stores the entries' local id, etag, uuid and guid in the sync table and clears the dirty flag
     * of their contacts unless keepDirty; a uid map (raw id to uid) is written to the contacts'
     * sync1 column. Returns the number stored.
     */
    protected final int saveSyncRecords(List<ContactDataEntry> entries, boolean keepDirty, HashMap<String, String> uidMap) {
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        List<String> luids = new ArrayList<String>();
        for (ContactDataEntry entry : entries) {
            // A row always gets a uuid, generated here when the entry has none.
            if (entry.getExtra() == null) {
                entry.setExtra(ContactSyncHelper.generateUuid());
            }
            luids.add(entry.getValue());
        }
        new ContactSyncOperator().batchReplace(entries);
        if (!keepDirty) {
            // Clearing the dirty flag stops the next prepareContacts from sending the same contact
            // again as an update.
            this.localContactManager.clearContactDirty(luids);
        }
        if (uidMap != null) {
            // The sync table rows are already written when this runs; a failure is rethrown as
            // SyncServerException, which syncContact turns into a server error code.
            try {
                ContactSyncHelper.updateSync1Values(uidMap, this.mContext);
            } catch (Exception e) {
                throw new SyncServerException("update contact uid error", e);
            }
        }
        return entries.size();
    }

    protected final int saveGroupSyncRecords(List<ContactDataDetail> details, boolean keepDirty, HashMap<String, String> uidMap) {
        if (details == null || details.isEmpty()) {
            return 0;
        }
        List<String> luids = new ArrayList<String>();
        for (ContactDataDetail detail : details) {
            if (detail.getExtra() == null) {
                detail.setExtra(ContactSyncHelper.generateUuid());
            }
            // The format column holds the decimal hashCode of the encoded group; for example, a
            // text "a" gives "97".
            String text = detail.getSource() == null ? "" : this.groupCodec.encode(detail.getSource(), false);
            detail.setFormat(String.valueOf(text.hashCode()));
            luids.add(detail.getValue());
        }
        new GroupSyncOperator().batchReplace(details);
        if (!keepDirty) {
            this.localContactManager.clearGroupDirty(luids);
        }
        return details.size();
    }

    /**
     * Forgets the sync records of removes the server accepted and purges those contacts (or
     * groups) the user had deleted.
     */
    protected final void removeLocalRecords(List<String> luids) {
        if (luids == null || luids.isEmpty()) {
            return;
        }
        // Opposite order to deleteLocalData: the sync rows go first, then the provider rows, and
        // the count goes to the cloud side.
        if ("group".equals(this.dataType)) {
            new GroupSyncOperator().batchDelete(luids);
            this.localContactManager.deleteLocalGroups(luids);
        } else {
            new ContactSyncOperator().batchDelete(luids);
            this.localContactManager.deleteLocalContacts(luids);
        }
        this.cloudDeleteCount += luids.size();
    }

    /** A group sent to the cloud carries a uid, so other devices can tell it apart. */
    protected final void prepareGroupData(ContactDetailRecord record) {
        // An existing uid is kept, so a group keeps the same uid across syncs.
        if (record.getUid() == null || record.getUid().length() == 0) {
            record.setUid(ContactSyncHelper.generateUuid());
        }
    }

    protected final int getLocalContactNum() {
        return this.localContactManager.getContactCount();
    }

    /** Contacts the cloud held after the last sync: the rows of the sync table. */
    protected final int getOldCloudCount() {
        // count(1) counts every row, so this equals the number of contacts linked to a cloud
        // record.
        return new ContactSyncOperator().queryCount("SELECT count(1) FROM contactsync");
    }

    protected final int getSyncReportType() {
        return this.syncType;
    }

    /**
     * Builds a new one-element ArrayList for batchDelete.
     */
    private static List<String> singleton(String value) {
        List<String> list = new ArrayList<String>();
        list.add(value);
        return list;
    }
}
