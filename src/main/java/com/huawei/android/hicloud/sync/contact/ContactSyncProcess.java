/*
 * Drives the contact and group stages of a cloud sync against the device address book. Cloud
 * records are fetched by id in pages of 100, decoded, and written locally in slices of 20. Local
 * adds, updates and removals are uploaded in mixed batches of at most 100 entries, and the server
 * replies are saved as sync records. Working maps, lists, counters and flags live in fields
 * inherited from ContactSyncBase, so the init methods must create the lists before the sync steps
 * run, and the reset methods null them afterwards. Usage reports are sent as JSON at the start and
 * end of a sync, and updateCtagAndUnlock stores fresh change tags and releases the server lock.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataDetail;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.storage.local.model.SyncState;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.Data;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.NodeInfoReq;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.NodeInfoRsp;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.sync.util.SyncBiReporter;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact and group sync steps that share state through inherited fields. Methods that read
 * mContext cannot run after resetCounters clears it.
 */
public class ContactSyncProcess extends ContactSyncBase {
    public ContactSyncProcess(Context context) {
        super(context);
    }

    /**
     * Sends the start-of-sync report with the local contact count, the previous cloud count, the
     * report type from getSyncReportType and the sync uuid. The ccn field is always -2 here. If a
     * put fails, the error is logged and the partly filled object is still reported.
     */
    public final void reportBeginSync() {
        int localCount = getLocalContactNum();
        int oldCloudCount = getOldCloudCount();
        int reportType = getSyncReportType();
        String uuid = this.uuid;
        JSONObject object = new JSONObject();
        try {
            object.put("hwid", AccountInfo2.getInstance(this.mContext).getUserId());
            object.put("lcn", localCount);
            object.put("ccn", -2);
            object.put("occ", oldCloudCount);
            object.put("type", reportType);
            object.put("uuid", uuid);
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.i("ContactSyncBIUtil", "reportBeginSync JSONException : " + e.toString());
            }
        }
        SyncBiReporter.report(this.mContext, object.toString());
    }

    /**
     * Sends the end-of-sync report. Local add, delete and replace counts come from the
     * sync_contact_spfile preferences and default to 0. When resultCode is anything but 200, for
     * example 500, cld_add, cld_del and cld_upd are all reported as -1. The rmesg field is left
     * out only when resultMsg is the empty string.
     */
    public final void reportEndSyncResult(int resultCode, String resultMsg) {
        // Starts at -1 so the failure branch below only has to set the other two cloud counts.
        int cloudUpdate = -1;
        int localCount = getLocalContactNum();
        int oldCloudCount = getOldCloudCount();
        String uuid = this.uuid;
        JSONObject object = new JSONObject();
        try {
            object.put("hwid", AccountInfo2.getInstance(this.mContext).getUserId());
            object.put("lcn", localCount);
            object.put("ccn", -2);
            object.put("occ", oldCloudCount);
            object.put("rcode", resultCode);
            if (!"".equals(resultMsg)) {
                object.put("rmesg", resultMsg);
            }
            SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("sync_contact_spfile", Context.MODE_PRIVATE);
            int localAdd = sharedPreferences.getInt("sync_localContactadd", 0);
            int localDelete = sharedPreferences.getInt("sync_localContactdelete", 0);
            int localUpdate = sharedPreferences.getInt("sync_localContactreplace", 0);
            int cloudAdd;
            int cloudDelete;
            // cloud counts are only reported for a successful sync
            if (resultCode == 200) {
                cloudAdd = sharedPreferences.getInt("sync_cloudContactadd", 0);
                cloudDelete = sharedPreferences.getInt("sync_cloudContactdelete", 0);
                cloudUpdate = sharedPreferences.getInt("sync_cloudContactreplace", 0);
            } else {
                cloudDelete = -1;
                cloudAdd = -1;
            }
            object.put("loc_add", localAdd);
            object.put("loc_del", localDelete);
            object.put("loc_upd", localUpdate);
            object.put("cld_add", cloudAdd);
            object.put("cld_del", cloudDelete);
            object.put("cld_upd", cloudUpdate);
            // Unlike the start report, the type here is the constant 12 rather than the value from
            // getSyncReportType.
            object.put("type", 12);
            object.put("uuid", uuid);
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.i("ContactSyncBIUtil", "reportEndSyncResult JSONException : " + e.toString());
            }
        }
        SyncBiReporter.report(this.mContext, object.toString());
    }

    /**
     * Loads the locally deleted contacts only to count them. With ten or more it aborts the sync
     * by throwing SyncServerException 4002; with nine or fewer it returns normally.
     */
    protected final void deleteLargeContact() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.i("AddressLogicProcess", "Begin deleteLargeContact");
        }
        this.localContactManager.loadDeletedContacts();
        if (this.localContactManager.getDeletedContactCount() >= 10) {
            throw new SyncServerException(4002, "local delete large contacts");
        }
    }

    /**
     * Asks the contacts provider to merge groups for the sync account's type and name, through an
     * update on the merge_groups path of its authority. Any exception is logged and swallowed, so
     * a failed merge does not stop the sync.
     */
    public final void mergeGroups() {
        try {
            Uri uri = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("merge_groups").build();
            ContentValues values = new ContentValues();
            values.put("ACCOUNT_TYPE", this.syncAccount.getAccountType());
            values.put("ACCOUNT_NAME", this.syncAccount.getAccountName());
            this.mContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.i("AddressLogicProcess", "merge_groups URI update failed = " + e);
            }
        }
    }

    /**
     * Returns the total of local adds, modifies and deletes from rstInfo, or 0 when rstInfo is
     * null. Only a positive total sends the restore-finished broadcast, and only to receivers
     * holding the matching permission. For example, 2 adds, 0 modifies and 1 delete return 3 and
     * broadcast, while all zeros return 0 and send nothing.
     */
    public final int notifyRestoreFinished(ModuleRst rstInfo) {
        boolean mNumber = true;
        int lSum = 0;
        if (rstInfo != null) {
            lSum = 0 + (rstInfo.getlAddNum() + rstInfo.getlModifyNum()) + rstInfo.getlDeleteNum();
        }
        if (lSum <= 0) {
            mNumber = false;
        }
        if (mNumber) {
            Intent intent = new Intent("com.huawei.hicloud.CONTACT_RESTORE_FINISHED");
            this.mContext.sendBroadcast(intent, "com.huawei.hicloud.permission.CONTACT_RESTORE_FINISHED");
        }
        return lSum;
    }

    /**
     * Creates the empty contact-side buffers used by syncContactDataPages and
     * uploadContactChanges, and also replaces idList and both pending-delete lists. It must run
     * before those methods, which call size on these lists without null checks.
     */
    public final void initCacheLists() {
        this.idList = new ArrayList();
        this.pendingDeleteContacts = new ArrayList();
        this.pendingDeleteGroups = new ArrayList();
        this.addContactList = new ArrayList();
        this.modifyContactList = new ArrayList();
        this.addList = new ArrayList();
        this.updateList = new ArrayList();
        this.removeList = new ArrayList();
    }

    /**
     * Group-side counterpart of initCacheLists. It creates the group buffers used by
     * syncContactDataPages and uploadGroupChanges, replaces idList and the pending-delete lists,
     * and sets needRestore.
     */
    public final void initSyncLists() {
        this.idList = new ArrayList();
        this.pendingDeleteContacts = new ArrayList();
        this.pendingDeleteGroups = new ArrayList();
        this.localGroupAddList = new ArrayList();
        this.localGroupModifyList = new ArrayList();
        this.groupAddList = new ArrayList();
        this.groupUpdateList = new ArrayList();
        this.groupRemoveList = new ArrayList();
        this.needRestore = true;
    }

    /**
     * Drops the contact-side maps and lists and zeroes all six counters once the contact pass
     * ends. The lists must be recreated by initCacheLists before another contact pass, because the
     * sync and upload methods dereference them.
     */
    public final void resetContactState() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.i("AddressLogicProcess", "End sync for source " + mModuleName);
        }
        this.pendingAddMap = null;
        this.pendingUpdateMap = null;
        this.pendingRemoveMap = null;
        this.cloudAddMap = null;
        this.cloudModifyMap = null;
        this.pendingDeleteContacts = null;
        this.localMap = null;
        this.idList = null;
        this.pendingDeleteContacts = null;
        this.addContactList = null;
        this.modifyContactList = null;
        this.addList = null;
        this.updateList = null;
        this.removeList = null;
        this.localModifyContactMap = null;
        this.localAddMap = null;
        this.modifyContactList = null;
        this.pendingDeleteGroups = null;
        this.cloudAddCount = 0;
        this.cloudUpdateCount = 0;
        this.cloudDeleteCount = 0;
        this.localAddCount = 0;
        this.localModifyCount = 0;
        this.localDeleteCount = 0;
    }

    /**
     * Drops the group maps together with the shared id list, the pending-delete lists and the
     * contact buffer lists. Unlike resetContactState, it leaves the counters untouched.
     */
    public final void resetGroupState() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.i("AddressLogicProcess", "End sync for source " + mModuleName);
        }
        this.groupAddMap = null;
        this.groupUpdateMap = null;
        this.groupRemoveMap = null;
        this.cloudGroupAddMap = null;
        this.cloudGroupUpdateMap = null;
        this.pendingDeleteContacts = null;
        this.localMap = null;
        this.idList = null;
        this.pendingDeleteContacts = null;
        this.addContactList = null;
        this.modifyContactList = null;
        this.addList = null;
        this.updateList = null;
        this.removeList = null;
        this.localGroupAddMap = null;
        this.localGroupModifyMap = null;
        this.pendingDeleteGroups = null;
    }

    /**
     * Zeroes the counters, releases the local contact manager and clears the context. The reports,
     * mergeGroups and notifyRestoreFinished all read mContext, so none of them can run afterwards;
     * this call belongs at the end of an instance's use.
     */
    public final void resetCounters() {
        this.localAddCount = 0;
        this.localModifyCount = 0;
        this.localDeleteCount = 0;
        this.cloudAddCount = 0;
        this.cloudUpdateCount = 0;
        this.cloudDeleteCount = 0;
        this.localContactManager.release();
        this.mContext = null;
    }

    /**
     * With isCtagUpdated true, writes every entry of ctagList in one batch. Otherwise it writes
     * only the entries whose name equals dataType, one batch per match, so a contact pass saves
     * just the contact tag even when ctagList also holds the group tag.
     */
    @Override
    protected final void updateCtag(boolean isCtagUpdated) {
        CtagBatchUpdater updater = new CtagBatchUpdater();
        if (isCtagUpdated) {
            updater.updateCtags(this.ctagList);
            return;
        }
        for (SyncState ctag : this.ctagList) {
            if (this.dataType.equals(ctag.getName())) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.d("AddressLogicProcess", "updateCtag , module = " + ctag.getName() + ", ctag = " + ctag.getValue());
                }
                List<SyncState> list = new ArrayList();
                list.add(ctag);
                updater.updateCtags(list);
            }
        }
    }

    /**
     * For the synccontactkey module, builds one update request per changed type (contact, group),
     * each carrying a freshly generated ctag and the stored lastctag, then calls unLock with those
     * requests. When neither type changed, unLock is still called, with an empty operation map.
     * Other module names skip unLock entirely. Protocol and result errors from unLock are logged
     * and not rethrown.
     */
    public final void updateCtagAndUnlock() {
        try {
            Map<String, List<NodeInfoReq>> operations = new HashMap();
            if ("synccontactkey".equals(this.mModuleName)) {
                if (this.contactChanged || this.groupChanged) {
                    // Clearing first means ctagList holds only the tags generated in this call.
                    this.ctagList.clear();
                    List<NodeInfoReq> list = new ArrayList();
                    NodeInfoReq dataReq;
                    String ctag;
                    SyncState ctagState;
                    if (this.contactChanged) {
                        ctag = generateCtag();
                        dataReq = this.protocol.new NodeInfoReq();
                        dataReq.guid = "contact";
                        dataReq.props.put("ctag", ctag);
                        dataReq.props.put("lastctag", getLocalCtag("contact"));
                        // A new tag is saved locally only when that type's upload finished, but
                        // the server request is sent for every changed type. For example,
                        // contactChanged true with contactSyncDone false sends the contact request
                        // yet keeps the old local tag.
                        if (this.contactSyncDone) {
                            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                                HiSyncLog.d("AddressLogicProcess", "update contact ctag, newCtag = " + ctag);
                            }
                            ctagState = new SyncState();
                            ctagState.setName("contact");
                            ctagState.setValue(ctag);
                            this.ctagList.add(ctagState);
                        }
                        list.add(dataReq);
                    }
                    if (this.groupChanged) {
                        ctag = generateCtag();
                        dataReq = this.protocol.new NodeInfoReq();
                        dataReq.guid = "group";
                        dataReq.props.put("ctag", ctag);
                        dataReq.props.put("lastctag", getLocalCtag("group"));
                        if (this.groupSyncDone) {
                            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                                HiSyncLog.d("AddressLogicProcess", "update group ctag, newCtag = " + ctag);
                            }
                            ctagState = new SyncState();
                            ctagState.setName("group");
                            ctagState.setValue(ctag);
                            this.ctagList.add(ctagState);
                        }
                        list.add(dataReq);
                    }
                    // Local tags are written before unLock, so they stay stored even if the unlock
                    // request then fails.
                    updateCtag(true);
                    operations.put("update", list);
                    unLock(operations);
                    return;
                } else {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.d("AddressLogicProcess", "no ctag need update");
                    }
                    unLock(operations);
                    return;
                }
            }
        } catch (SyncResultException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.e("AddressLogicProcess", "unlock SyncTransportException ,errorCode = " + e.getErrorCode() + ", errorMessage = " + e.getMessage());
            }
        } catch (SyncProtocolException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.e("AddressLogicProcess", "unlock SyncProtocolException ,errorCode = " + e.getErrorCode() + ", errorMessage = " + e.getMessage());
            }
        }
    }

    /**
     * Compares the stored and cloud ctag for dataType only when syncType is 3 or 5; every other
     * sync type returns false without comparing.
     */
    protected final boolean shouldCompareCtag() {
        if (3 == this.syncType || 5 == this.syncType) {
            return compareCtag(this.dataType);
        }
        return false;
    }

    /**
     * Pulls cloud changes for dataType into the local store 100 ids at a time, then runs the
     * pending local deletions. Each page is queried, matched against the cloud add and modify
     * maps, and written locally. The per-page maps and lists are then cleared so the next page
     * starts empty.
     */
    public final void syncContactDataPages() throws SyncProtocolException, SyncResultException {
        int endIndex = 0;
        // A contact pass with syncType 3 and ten or more pending deletions, contacts and groups
        // counted together, aborts with SyncServerException 4003 before anything is queried or
        // deleted.
        if (this.pendingDeleteContacts.size() + this.pendingDeleteGroups.size() >= 10 && 3 == this.syncType && "contact".equals(this.dataType)) {
            throw new SyncServerException(4003, "local delete large contacts");
        }
        // With a null or empty idList no query runs, but the pending deletions at the end still
        // execute.
        if (!(this.idList == null || this.idList.size() == 0)) {
            int startIndex;
            // When there are between 1 and 299 pending adds, their details are loaded once up
            // front, and prefetched tells uploadContactChanges to skip reloading them. With 300 or
            // more, details are loaded per upload batch instead.
            if ("contact".equals(this.dataType) && this.pendingAddMap != null && this.pendingAddMap.size() < 300 && this.pendingAddMap.size() > 0) {
                this.prefetched = true;
                this.localContactManager.loadContactDetails(this.pendingAddMap, false);
            }
            int pages = 0;
            // query the cloud data in pages of 100 ids
            while (endIndex < this.idList.size()) {
                isCancel();
                startIndex = pages * 100;
                endIndex = startIndex + 100;
                if (endIndex > this.idList.size()) {
                    endIndex = this.idList.size();
                }
                List<String> queryIdList;
                String id;
                Data data;
                if ("contact".equals(this.dataType)) {
                    // subList returns a view backed by idList, so idList must not be structurally
                    // changed while this page is in use.
                    queryIdList = this.idList.subList(startIndex, endIndex);
                    isCancel();
                    queryData("contact", queryIdList);
                    // Each returned id becomes a local add if it is in cloudAddMap, otherwise a
                    // local modify if it is in cloudModifyMap; the parsed vCard is stored as the
                    // entry's source. Ids in neither map are ignored.
                    if (!(this.cloudData == null || this.cloudData.isEmpty())) {
                        for (Entry<String, Data> entry : this.cloudData.entrySet()) {
                            id = (String) entry.getKey();
                            data = (Data) entry.getValue();
                            if (this.cloudAddMap.containsKey(id)) {
                                ((ContactDataEntry) this.cloudAddMap.get(id)).setSource(this.contactHelper.parseVCard(data.data));
                                this.localAddMap.put(id, (ContactDataEntry) this.cloudAddMap.get(id));
                            } else if (this.cloudModifyMap.containsKey(id)) {
                                ((ContactDataEntry) this.cloudModifyMap.get(id)).setSource(this.contactHelper.parseVCard(data.data));
                                this.localModifyContactMap.put(id, (ContactDataEntry) this.cloudModifyMap.get(id));
                            }
                        }
                    }
                    // Pending local adds are processed on every page while the map is non-empty,
                    // before that page's cloud entries are applied.
                    if (this.pendingAddMap != null && this.pendingAddMap.size() > 0) {
                        processPendingAddContacts();
                    }
                    isCancel();
                    for (Entry<String, ContactDataEntry> entry2 : this.localAddMap.entrySet()) {
                        this.addContactList.add((ContactDataEntry) entry2.getValue());
                    }
                    // Adds are applied before modifies, with action 1 and 2 selecting the add and
                    // update paths. Clearing afterwards keeps these entries from being applied
                    // again on the next page.
                    applyLocalContacts(this.addContactList, 1);
                    this.localAddMap.clear();
                    this.addContactList.clear();
                    for (Entry<String, ContactDataEntry> entry3 : this.localModifyContactMap.entrySet()) {
                        this.modifyContactList.add((ContactDataEntry) entry3.getValue());
                    }
                    applyLocalContacts(this.modifyContactList, 2);
                    this.localModifyContactMap.clear();
                    this.modifyContactList.clear();
                } else {
                    // Group pages mirror the contact path but decode with groupCodec. A returned
                    // id can also match cloudGroupRemoveMap, which fills localGroupRemoveMap.
                    queryIdList = this.idList.subList(startIndex, endIndex);
                    isCancel();
                    queryData("group", queryIdList);
                    if (!(this.cloudData == null || this.cloudData.isEmpty())) {
                        for (Entry<String, Data> entry32 : this.cloudData.entrySet()) {
                            id = (String) entry32.getKey();
                            data = (Data) entry32.getValue();
                            if (this.cloudGroupAddMap.containsKey(id)) {
                                ((ContactDataDetail) this.cloudGroupAddMap.get(id)).setSource(this.groupCodec.decode(data.data));
                                this.localGroupAddMap.put(id, (ContactDataDetail) this.cloudGroupAddMap.get(id));
                            } else {
                                if (this.cloudGroupUpdateMap.containsKey(id)) {
                                    ((ContactDataDetail) this.cloudGroupUpdateMap.get(id)).setSource(this.groupCodec.decode(data.data));
                                    this.localGroupModifyMap.put(id, (ContactDataDetail) this.cloudGroupUpdateMap.get(id));
                                } else if (this.cloudGroupRemoveMap.containsKey(id)) {
                                    ((ContactDataDetail) this.cloudGroupRemoveMap.get(id)).setSource(this.groupCodec.decode(data.data));
                                    this.localGroupRemoveMap.put(id, (ContactDataDetail) this.cloudGroupRemoveMap.get(id));
                                }
                            }
                        }
                    }
                    // groupAddMap and groupPendingMap are read without null checks, so both must
                    // exist for a group pass.
                    if (this.groupAddMap.size() > 0) {
                        processPendingAddGroups();
                    }
                    if (this.groupPendingMap.size() > 0) {
                        processPendingGroups();
                    }
                    isCancel();
                    for (Entry<String, ContactDataDetail> entry322 : this.localGroupAddMap.entrySet()) {
                        this.localGroupAddList.add((ContactDataDetail) entry322.getValue());
                    }
                    applyLocalGroups(this.localGroupAddList, 1);
                    this.localGroupAddMap.clear();
                    this.localGroupAddList.clear();
                    for (Entry<String, ContactDataDetail> entry3222 : this.localGroupModifyMap.entrySet()) {
                        this.localGroupModifyList.add((ContactDataDetail) entry3222.getValue());
                    }
                    applyLocalGroups(this.localGroupModifyList, 2);
                    this.localGroupModifyMap.clear();
                    this.localGroupModifyList.clear();
                }
                pages++;
            }
        }
        // Deletions run after all pages are applied, for contacts and groups alike, whatever the
        // dataType.
        deleteLocalData(this.pendingDeleteContacts);
        deleteLocalData((List) this.pendingDeleteGroups);
    }

    /**
     * Uploads local contact changes in requests of at most 100 entries, counting removals, updates
     * and adds together. Removals are queued first, then updates, then adds, and a batch is sent
     * whenever the combined size reaches 100. Leftovers carry into the next phase and go out in
     * the final send. Trace: 150 removals and 30 updates send 100 removals first, then one request
     * with 50 removals and 30 updates. contactSyncDone is set only when every send returns without
     * throwing.
     */
    public final void uploadContactChanges() throws SyncProtocolException, SyncResultException {
        Iterator it;
        if (this.pendingRemoveMap != null && this.pendingRemoveMap.size() > 0) {
            isCancel();
            this.contactChanged = true;
            it = this.pendingRemoveMap.entrySet().iterator();
            while (it.hasNext()) {
                this.removeList.add((ContactDataEntry) ((Entry) it.next()).getValue());
                // Only removals are queued at this point, so 100 of them fill a batch on their
                // own.
                if (100 == this.removeList.size()) {
                    isCancel();
                    sendContactModify(null, null, this.removeList);
                    this.removeList.clear();
                }
            }
        }
        if ((this.pendingUpdateMap != null && this.pendingUpdateMap.size() > 0) || this.removeList.size() > 0) {
            if (this.pendingUpdateMap != null && this.pendingUpdateMap.size() > 0) {
                isCancel();
                this.contactChanged = true;
                it = this.pendingUpdateMap.entrySet().iterator();
                while (it.hasNext()) {
                    this.updateList.add((ContactDataEntry) ((Entry) it.next()).getValue());
                    // Leftover removals from the previous phase count towards the 100, so they go
                    // out with the first update batch.
                    if (100 == this.updateList.size() + this.removeList.size()) {
                        isCancel();
                        this.localContactManager.loadContactDetails(this.updateList);
                        sendContactModify(null, this.updateList, this.removeList);
                        this.updateList.clear();
                        this.removeList.clear();
                    }
                }
            }
            // Loads details for the partial update batch left over, which is then sent together
            // with the adds below.
            this.localContactManager.loadContactDetails(this.updateList);
        }
        if ((this.pendingAddMap != null && this.pendingAddMap.size() > 0) || this.removeList.size() > 0 || this.updateList.size() > 0) {
            if (this.pendingAddMap != null && this.pendingAddMap.size() > 0) {
                isCancel();
                this.contactChanged = true;
                it = this.pendingAddMap.entrySet().iterator();
                while (it.hasNext()) {
                    this.addList.add((ContactDataEntry) ((Entry) it.next()).getValue());
                    if (100 == this.removeList.size() + this.updateList.size() + this.addList.size()) {
                        isCancel();
                        // When syncContactDataPages already prefetched all pending adds, the
                        // reload is skipped.
                        if (!this.prefetched) {
                            this.localContactManager.loadContactDetails(this.addList);
                        }
                        sendContactModify(this.addList, this.updateList, this.removeList);
                        this.removeList.clear();
                        this.updateList.clear();
                        this.addList.clear();
                    }
                }
            }
            if (!this.prefetched) {
                this.localContactManager.loadContactDetails(this.addList);
            }
            // This final send flushes everything still queued. It runs even with no adds when
            // removals or updates remain, and sends nothing if every list is empty.
            sendContactModify(this.addList, this.updateList, this.removeList);
            this.removeList.clear();
            this.updateList.clear();
            this.addList.clear();
        }
        this.contactSyncDone = true;
    }

    /**
     * Builds one request from the three lists. Adds are keyed by the local id (entry value) and
     * carry a vCard, updates are keyed by the cloud guid (entry key) with a vCard, and removals
     * carry only the guid. A null or empty list contributes nothing, and nothing is sent when all
     * three are empty.
     */
    private void sendContactModify(ArrayList<ContactDataEntry> addList, ArrayList<ContactDataEntry> updateList, ArrayList<ContactDataEntry> removeList) throws SyncProtocolException, SyncResultException {
        Map<String, List<NodeInfoReq>> operations = new HashMap();
        NodeInfoReq dataReq;
        List<NodeInfoReq> list;
        Iterator it;
        ContactDataEntry entry;
        Iterator it2;
        if (addList != null && addList.size() > 0) {
            list = new ArrayList();
            it = addList.iterator();
            while (it.hasNext()) {
                entry = (ContactDataEntry) it.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.luid = entry.getValue();
                dataReq.data = this.contactHelper.buildVCard(entry.getSource());
                list.add(dataReq);
            }
            operations.put("add", list);
        }
        if (updateList != null && updateList.size() > 0) {
            list = new ArrayList();
            it = updateList.iterator();
            while (it.hasNext()) {
                entry = (ContactDataEntry) it.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.guid = entry.getKey();
                dataReq.data = this.contactHelper.buildVCard(entry.getSource());
                list.add(dataReq);
            }
            operations.put("update", list);
        }
        if (removeList != null && removeList.size() > 0) {
            List<NodeInfoReq> reqObjs = new ArrayList();
            it2 = removeList.iterator();
            while (it2.hasNext()) {
                entry = (ContactDataEntry) it2.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.guid = entry.getKey();
                reqObjs.add(dataReq);
            }
            operations.put("remove", reqObjs);
        }
        if (operations.size() > 0) {
            modifyData("contact", operations);
            // The handlers walk the addList, updateList and removeList fields, not this method's
            // parameters; uploadContactChanges passes those same fields or null.
            handleContactAddResult();
            handleContactUpdateResult();
            handleContactRemoveResult();
        }
    }

    /**
     * Matches each add response to its queued entry by local id. Status 200 stores the returned
     * guid as the entry key and the etag as its label; 400 aborts with SyncServerException 409,
     * and any other status with 500. The whole add list is then saved as sync records, and the
     * saved count is added to cloudAddCount.
     */
    private void handleContactAddResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("addrsp");
        if (rspsMap != null && rspsMap.size() > 0) {
            for (Entry<String, NodeInfoRsp> addrsp : rspsMap.entrySet()) {
                String guid = (String) addrsp.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) addrsp.getValue();
                String luid = rsp.luid;
                for (ContactDataEntry entry : this.addList) {
                    if (luid.equals(entry.getValue())) {
                        if (rsp.status == 200) {
                            entry.setKey(guid);
                            entry.setLabel(rsp.etag);
                        } else if (400 == rsp.status) {
                            throw new SyncServerException(409, "contact add result client data error");
                        } else {
                            throw new SyncServerException(500, "contact add result server internal error");
                        }
                    }
                }
            }
            this.cloudAddCount += saveSyncRecords(this.addList, false, null);
        }
    }

    /**
     * Matches update responses by guid. Status 200 stores the new etag; 210 also stores it and
     * counts a conflict; 400 aborts with 409, and any other status with 500. The saved record
     * count is added to cloudUpdateCount.
     */
    private void handleContactUpdateResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("updatersp");
        if (rspsMap != null && rspsMap.size() > 0) {
            for (Entry<String, NodeInfoRsp> updaterspMap : rspsMap.entrySet()) {
                String guid = (String) updaterspMap.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) updaterspMap.getValue();
                for (ContactDataEntry entry : this.updateList) {
                    if (guid.equals(entry.getKey())) {
                        if (rsp.status == 200) {
                            entry.setLabel(rsp.etag);
                        } else if (rsp.status == 210) {
                            entry.setKey(guid);
                            entry.setLabel(rsp.etag);
                            this.conflictCount++;
                        } else if (400 == rsp.status) {
                            throw new SyncServerException(409, "contact modify result client data error");
                        } else {
                            throw new SyncServerException(500, "contact modify result server internal error");
                        }
                    }
                }
            }
            this.cloudUpdateCount += saveSyncRecords(this.updateList, false, null);
        }
    }

    /**
     * Collects the local ids of entries whose removal returned 200 and deletes their sync records
     * in one call. Any other status aborts with SyncServerException 500, so removeLocalRecords
     * runs only when every matched removal succeeded.
     */
    private void handleContactRemoveResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("removersp");
        if (rspsMap != null && rspsMap.size() > 0) {
            List<String> removedList = new ArrayList();
            for (Entry<String, NodeInfoRsp> removersp : rspsMap.entrySet()) {
                String guid = (String) removersp.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) removersp.getValue();
                // A guid in the response that matches no queued entry is ignored.
                for (ContactDataEntry entry : this.removeList) {
                    if (guid.equals(entry.getKey())) {
                        if (rsp.status == 200) {
                            removedList.add(entry.getValue());
                        } else {
                            throw new SyncServerException(500, "contact delete result server internal error");
                        }
                    }
                }
            }
            removeLocalRecords(removedList);
        }
    }

    /**
     * Writes contacts locally in slices of 20. The variable named endIndex holds each slice's
     * start, and startIndex holds its end, capped at the list size; for example, 45 entries give
     * [0,20), [20,40) and [40,45). Action 1 adds and action 2 updates. The records saved for the
     * entries the manager returns are added to localAddCount or localModifyCount. An empty list
     * skips the loop.
     */
    private void applyLocalContacts(ArrayList<ContactDataEntry> contactList, int action) {
        int pages = 0;
        int startIndex = 0;
        while (startIndex < contactList.size()) {
            int endIndex = pages * 20;
            pages++;
            startIndex = endIndex + 20;
            if (startIndex > contactList.size()) {
                startIndex = contactList.size();
            }
            // prepareLocalApply runs before every slice, whatever the action.
            prepareLocalApply();
            int i;
            if (1 == action) {
                List<ContactDataEntry> subList = this.localContactManager.addLocalContacts(contactList.subList(endIndex, startIndex));
                i = this.localAddCount;
                this.localAddCount = saveSyncRecords(subList, false, null) + i;
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.d("AddressLogicProcess", "local add data = " + this.localAddCount);
                }
            } else if (2 == action) {
                List<ContactDataEntry> subList2 = this.localContactManager.updateLocalContacts(contactList.subList(endIndex, startIndex));
                i = this.localModifyCount;
                this.localModifyCount = saveSyncRecords(subList2, false, null) + i;
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.d("AddressLogicProcess", "local modify data = " + this.localModifyCount);
                }
            }
        }
    }

    /**
     * Group counterpart of applyLocalContacts, with the same 20-entry slices plus a cancellation
     * check per slice. Group results are saved through saveGroupSyncRecords and feed the same
     * localAddCount and localModifyCount as contacts.
     */
    private void applyLocalGroups(ArrayList<ContactDataDetail> cloudList, int action) {
        int pages = 0;
        int startIndex = 0;
        while (startIndex < cloudList.size()) {
            isCancel();
            int endIndex = pages * 20;
            pages++;
            startIndex = endIndex + 20;
            if (startIndex > cloudList.size()) {
                startIndex = cloudList.size();
            }
            prepareLocalApply();
            int i;
            if (1 == action) {
                new HashMap<>();
                new ArrayList<>();
                List<ContactDataDetail> subList = this.localContactManager.addLocalGroups(cloudList.subList(endIndex, startIndex));
                i = this.localAddCount;
                this.localAddCount = saveGroupSyncRecords(subList, false, null) + i;
            } else if (2 == action) {
                List<ContactDataDetail> subList2 = this.localContactManager.updateLocalGroups(cloudList.subList(endIndex, startIndex));
                i = this.localModifyCount;
                this.localModifyCount = saveGroupSyncRecords(subList2, false, null) + i;
            }
        }
    }

    /**
     * Uploads local group changes with the same batching as uploadContactChanges: removals, then
     * updates, then adds, sent whenever the combined count reaches 100 and flushed at the end. No
     * details are loaded for groups. groupSyncDone is set only when every send completes without
     * throwing.
     */
    public final void uploadGroupChanges() throws SyncProtocolException, SyncResultException {
        if (this.groupRemoveMap != null && this.groupRemoveMap.size() > 0) {
            isCancel();
            this.groupChanged = true;
            for (Entry<String, ContactDataDetail> entry : this.groupRemoveMap.entrySet()) {
                this.groupRemoveList.add((ContactDataDetail) entry.getValue());
                if (100 == this.groupRemoveList.size()) {
                    isCancel();
                    sendGroupModify(null, null, this.groupRemoveList);
                    this.groupRemoveList.clear();
                }
            }
        }
        boolean updateDataExist = this.groupUpdateMap != null && this.groupUpdateMap.size() > 0;
        if (updateDataExist || this.groupRemoveList.size() > 0) {
            if (updateDataExist) {
                isCancel();
                this.groupChanged = true;
                for (Entry<String, ContactDataDetail> entry2 : this.groupUpdateMap.entrySet()) {
                    this.groupUpdateList.add((ContactDataDetail) entry2.getValue());
                    // Leftover removals count towards the 100, so they go out with the first
                    // update batch.
                    if (100 == this.groupUpdateList.size() + this.groupRemoveList.size()) {
                        isCancel();
                        sendGroupModify(null, this.groupUpdateList, this.groupRemoveList);
                        this.groupUpdateList.clear();
                        this.groupRemoveList.clear();
                    }
                }
            }
        }
        boolean addDataExist = this.groupAddMap != null && this.groupAddMap.size() > 0;
        if (addDataExist || this.groupRemoveList.size() > 0 || this.groupUpdateList.size() > 0) {
            if (addDataExist) {
                isCancel();
                this.groupChanged = true;
                for (Entry<String, ContactDataDetail> entry22 : this.groupAddMap.entrySet()) {
                    this.groupAddList.add((ContactDataDetail) entry22.getValue());
                    if (100 == this.groupRemoveList.size() + this.groupUpdateList.size() + this.groupAddList.size()) {
                        isCancel();
                        sendGroupModify(this.groupAddList, this.groupUpdateList, this.groupRemoveList);
                        this.groupUpdateList.clear();
                        this.groupAddList.clear();
                        this.groupRemoveList.clear();
                    }
                }
            }
            // Final send of whatever is still queued; when all three lists are empty,
            // sendGroupModify sends nothing.
            sendGroupModify(this.groupAddList, this.groupUpdateList, this.groupRemoveList);
            this.groupUpdateList.clear();
            this.groupAddList.clear();
            this.groupRemoveList.clear();
        }
        this.groupSyncDone = true;
    }

    /**
     * Builds one group request. Adds are keyed by local id, while updates and removals are keyed
     * by guid, and each add and update is prepared by prepareGroupData and encoded by groupCodec.
     * The result handlers run only when at least one list was non-empty.
     */
    private void sendGroupModify(ArrayList<ContactDataDetail> addList, ArrayList<ContactDataDetail> updateList, ArrayList<ContactDataDetail> removeList) throws SyncProtocolException, SyncResultException {
        Map<String, List<NodeInfoReq>> operations = new HashMap();
        NodeInfoReq dataReq;
        List<NodeInfoReq> list;
        Iterator it;
        ContactDataDetail detail;
        if (addList != null && addList.size() > 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.d("AddressLogicProcess", "group local add = " + addList.size());
            }
            list = new ArrayList();
            it = addList.iterator();
            while (it.hasNext()) {
                detail = (ContactDataDetail) it.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.luid = detail.getValue();
                prepareGroupData(detail.getSource());
                dataReq.data = this.groupCodec.encode(detail.getSource(), true);
                list.add(dataReq);
            }
            operations.put("add", list);
        }
        if (updateList != null && updateList.size() > 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.d("AddressLogicProcess", "group local modify = " + updateList.size());
            }
            list = new ArrayList();
            it = updateList.iterator();
            while (it.hasNext()) {
                detail = (ContactDataDetail) it.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.guid = detail.getKey();
                prepareGroupData(detail.getSource());
                dataReq.data = this.groupCodec.encode(detail.getSource(), true);
                list.add(dataReq);
            }
            operations.put("update", list);
        }
        if (removeList != null && removeList.size() > 0) {
            list = new ArrayList();
            Iterator it2 = removeList.iterator();
            while (it2.hasNext()) {
                detail = (ContactDataDetail) it2.next();
                dataReq = this.protocol.new NodeInfoReq();
                dataReq.guid = detail.getKey();
                list.add(dataReq);
            }
            operations.put("remove", list);
        }
        if (operations.size() > 0) {
            modifyData("group", operations);
            handleGroupAddResult();
            handleGroupUpdateResult();
            handleGroupRemoveResult();
        }
    }

    /**
     * Applies the same rules as handleContactAddResult to groups: 200 stores the guid and etag,
     * 400 aborts with 409, and anything else aborts with 500. The saved count then goes to
     * cloudAddCount.
     */
    private void handleGroupAddResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("addrsp");
        if (rspsMap != null && rspsMap.size() > 0) {
            for (Entry<String, NodeInfoRsp> addrsp : rspsMap.entrySet()) {
                String guid = (String) addrsp.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) addrsp.getValue();
                String luid = rsp.luid;
                for (ContactDataDetail entry : this.groupAddList) {
                    if (luid.equals(entry.getValue())) {
                        if (rsp.status == 200) {
                            entry.setKey(guid);
                            entry.setLabel(rsp.etag);
                        } else if (400 == rsp.status) {
                            throw new SyncServerException(409, "group add result client data error");
                        } else {
                            throw new SyncServerException(500, "group add result server internal error");
                        }
                    }
                }
            }
            this.cloudAddCount += saveGroupSyncRecords(this.groupAddList, false, null);
        }
    }

    /**
     * Unlike contacts, groups have no conflict status. Only 200 is accepted; 400 aborts with 409,
     * and every other status, 210 included, aborts with 500.
     */
    private void handleGroupUpdateResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("updatersp");
        if (rspsMap != null && rspsMap.size() > 0) {
            for (Entry<String, NodeInfoRsp> updaterspMap : rspsMap.entrySet()) {
                String guid = (String) updaterspMap.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) updaterspMap.getValue();
                for (ContactDataDetail entry : this.groupUpdateList) {
                    if (guid.equals(entry.getKey())) {
                        if (rsp.status == 200) {
                            entry.setLabel(rsp.etag);
                        } else if (400 == rsp.status) {
                            throw new SyncServerException(409, "group modify result client data error");
                        } else {
                            throw new SyncServerException(500, "group modify result server internal error");
                        }
                    }
                }
            }
            this.cloudUpdateCount += saveGroupSyncRecords(this.groupUpdateList, false, null);
        }
    }

    /**
     * Deletes the sync records of groups whose removal returned 200. Any other status aborts with
     * SyncServerException 500 before any records are removed.
     */
    private void handleGroupRemoveResult() {
        Map<String, NodeInfoRsp> rspsMap = this.mapModifyRsp.get("removersp");
        if (rspsMap != null && rspsMap.size() > 0) {
            List<String> removedList = new ArrayList();
            for (Entry<String, NodeInfoRsp> removersp : rspsMap.entrySet()) {
                String guid = (String) removersp.getKey();
                NodeInfoRsp rsp = (NodeInfoRsp) removersp.getValue();
                for (ContactDataDetail entry : this.groupRemoveList) {
                    if (guid.equals(entry.getKey())) {
                        if (rsp.status == 200) {
                            removedList.add(entry.getValue());
                        } else {
                            throw new SyncServerException(500, "group delete result server internal error");
                        }
                    }
                }
            }
            removeLocalRecords(removedList);
        }
    }
}
