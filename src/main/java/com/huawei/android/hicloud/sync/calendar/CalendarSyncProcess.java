/*
 * Runs one two-way calendar sync between the device calendar and a cloud store and returns the
 * outcome as a ModuleRst return code. syncCalendar drives the steps in order: it loads the saved
 * sync records, sorts local events into adds, updates and deletes from the calendar's dirty flags,
 * and, when local and cloud ctags differ, diffs cloud etags and applies the cloud adds, updates
 * and deletes locally. It then uploads local changes in batches of at most 100 and writes each
 * response back into the sync records. Each sync record links a local event id (title) to a cloud
 * guid (url) and its last known etag (summary), and the list and map fields carry that state from
 * step to step. Unlocking, the ctag update and clearing of every field run in a finally block, so
 * they happen even when a step fails.
 */
package com.huawei.android.hicloud.sync.calendar;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.sync.contact.SyncLogicUtil;
import com.huawei.android.hicloud.sync.contact.SyncProcessBase;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.Data;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.Etag;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.NodeInfoReq;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol.NodeInfoRsp;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.sync.schedule.ScheduleConfig;
import com.huawei.android.hicloud.sync.schedule.ScheduleHolder;
import com.huawei.android.hicloud.sync.database.CalendarSyncOperator;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.storage.local.model.SyncState;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

public final class CalendarSyncProcess extends SyncProcessBase {
    private CalendarSyncOperator calendarDao;

    private CalendarFactoryBase dataCodec;

    private CalendarManager localStore;

    /**
     * Local event ids, not cloud guids, waiting for the next add post; cleared after each post.
     */
    private List<String> addRequestGuids = new ArrayList();

    private List<String> cloudAddGuids = new ArrayList();

    private List<String> cloudDeleteGuids = new ArrayList();

    private List<String> cloudUpdateGuids = new ArrayList();

    /**
     * Set as soon as any local delete, update or add is queued; unlockAndUpdateCtag sends a new
     * ctag only when this is true.
     */
    private boolean ctagChanged = false;

    private List<String> deleteRequestGuids = new ArrayList();

    /**
     * Holders for cloud adds and updates keyed by cloud guid; diffCloudEtags fills url and etag,
     * and processCloudAddUpdates fills config from the downloaded data.
     */
    private Map<String, ScheduleHolder> changedRecordsByGuid = new HashMap();

    /**
     * True once local add events were read up front for name matching, so postLocalChanges does
     * not query them a second time.
     */
    private boolean localDataLoaded = false;

    /**
     * Cloud guids of records whose local event no longer appears among the dirty events.
     */
    private List<String> localDeletedGuids = new ArrayList();

    /**
     * Set only after every local change has been posted; gates storing the new ctag locally.
     */
    private boolean localUploadDone = false;

    /**
     * Local event ids with no sync record yet, or whose cloud copy vanished while they were edited
     * locally.
     */
    private List<String> localAddIds = new ArrayList();

    /**
     * Holds entries under mixed keys: locally updated records under their cloud guid, local adds
     * under their local event id until an add response assigns a guid.
     */
    private Map<String, ScheduleHolder> recordsByGuid = new HashMap();

    /**
     * Snapshot of all saved sync records, taken once at the start of syncCalendar and used by
     * every diff step.
     */
    private List<ScheduleHolder> records;

    /**
     * Cloud guids of records whose local event carries the modified flag "1"; a cloud add matched
     * by name is added here too.
     */
    private List<String> updateIds = new ArrayList();

    private List<String> updateRequestGuids = new ArrayList();

    public CalendarSyncProcess(Context context) {
        super(context);
        this.protocol = new SyncProtocol(context);
        this.localStore = new CalendarManager(this.mContext);
        this.calendarDao = new CalendarSyncOperator();
        this.dataCodec = new VCalendarFactory();
    }

    /**
     * Modes 1, 2 and 4 skip the local scan, so only cloud changes are applied and nothing local is
     * queued for upload; modes 3 and 5 also detect local changes. Returns 0 on success, 10 on a
     * transport failure, 5 on any unexpected throwable, or codes mapped from server and protocol
     * errors.
     */
    public final ModuleRst syncCalendar(Handler.Callback callback, int syncMode) {
        setConfig("synccalendarkey", callback);
        ModuleRst moduleRst = new ModuleRst();
        new SyncLogicUtil();
        int retCode_ = 0;
        try {
            isCancel();
            this.records = this.calendarDao.queryAll();
            isCancel();
            HiSyncLog.debug("CalendarProcess", "init local calendar data.");
            switch (syncMode) {
                case 1:
                case 2:
                case 4:
                    break;
                case 3:
                case 5:
                    // Worked example: records titled 7, 8, 9 and dirty events {7:"1", 8:other,
                    // 12:"1"} give 7 updated, 8 unchanged, 9 deleted locally, and 12 left over as
                    // a local add.
                    Map<String, String> dirtyEvents = this.localStore.queryDirtyEvents();
                    List<String> deletedIds = new ArrayList();
                    List<String> unchangedIds = new ArrayList();
                    List<String> updatedIds = new ArrayList();
                    for (ScheduleHolder record : this.records) {
                        String id = record.getTitle();
                        if (dirtyEvents.keySet().contains(id)) {
                            if ("1".equals(dirtyEvents.get(id))) {
                                updatedIds.add(id);
                                this.updateIds.add(record.getUrl());
                                this.recordsByGuid.put(record.getUrl(), record);
                            } else {
                                unchangedIds.add(id);
                            }
                        } else {
                            deletedIds.add(id);
                            this.localDeletedGuids.add(record.getUrl());
                        }
                    }
                    // Removing through keySet removes the map entries, so only ids with no sync
                    // record remain, and those become local adds.
                    dirtyEvents.keySet().removeAll(updatedIds);
                    dirtyEvents.keySet().removeAll(deletedIds);
                    dirtyEvents.keySet().removeAll(unchangedIds);
                    this.localAddIds.addAll(dirtyEvents.keySet());
                    HiSyncLog.debug("CalendarProcess", "init local calendar data. addSize = " + this.localAddIds.size() + " updateSize = " + updatedIds.size() + "deleteSize = " + deletedIds.size() + "noChangeSize = " + unchangedIds.size());
                    break;
                default:
                    // Any other mode aborts before the lock is taken, and the finally block still
                    // runs.
                    throw new SyncServerException(500, "SyncSource " + this.mModuleName + ": invalid sync mode " + syncMode);
            }
            isCancel();
            getLock();
            isCancel();
            // Equal ctags mean the cloud has nothing new, so the etag download and every
            // cloud-side step are skipped and only local changes are pushed.
            if (compareCtag("calendar")) {
                HiSyncLog.debug("CalendarProcess", "calendar local ctag equals cloud ctag.");
            } else {
                HiSyncLog.debug("CalendarProcess", "calendar local ctag not equal cloud ctag.");
                isCancel();
                getEtag("calendar");
                diffCloudEtags();
                // Local add events must be loaded before processCloudAddUpdates, which compares
                // their names with incoming cloud adds; without cloud adds the load is left to
                // postLocalChanges.
                if (!this.cloudAddGuids.isEmpty()) {
                    HiSyncLog.debug("CalendarProcess", "calendar cloud addSize = " + this.cloudAddGuids.size() + " begin load local add datas.");
                    for (Entry<String, ScheduleConfig> entry : this.localStore.queryEventsByIds(this.localAddIds).entrySet()) {
                        ScheduleHolder holder = new ScheduleHolder();
                        holder.config = (ScheduleConfig) entry.getValue();
                        holder.setTitle((String) entry.getKey());
                        this.recordsByGuid.put(entry.getKey(), holder);
                    }
                    this.localDataLoaded = true;
                }
                // ctagList is persisted only after cloud changes were applied locally, so a
                // failure in between leaves the stored ctag as it was.
                if (!(this.cloudAddGuids.isEmpty() && this.cloudUpdateGuids.isEmpty() && this.cloudDeleteGuids.isEmpty())) {
                    isCancel();
                    processCloudAddUpdates();
                    processCloudDeletes();
                    new CtagBatchUpdater().batchUpdateCtags(this.ctagList);
                }
            }
            // Runs whether or not the ctags matched, so local edits are uploaded on every sync.
            processLocalChanges();
            retCode_ = 0;
        } catch (SyncServerException e) {
            retCode_ = SyncLogicUtil.serverErrorCode(e);
        } catch (SyncResultException e) {
            SyncLogicUtil.transportErrorCode(e);
            retCode_ = 10;
        } catch (SyncProtocolException e) {
            retCode_ = SyncLogicUtil.protocolErrorCode(e);
        } catch (Throwable e) {
            retCode_ = 5;
            HiSyncLog.error("CalendarProcess", e.getMessage(), e);
        } finally {
            HiSyncLog.info("CalendarProcess", "calendar sync Rst retCode = " + retCode_);
            unlockAndUpdateCtag();
            moduleRst.setRetCode(retCode_);
            releaseResources();
        }
        return moduleRst;
    }

    /**
     * Compares each cloud etag with the saved records and splits the differences into cloud adds,
     * updates and deletes, resolving clashes with local edits in favour of the local side.
     */
    private void diffCloudEtags() {
        for (Entry<String, SyncProtocol.Etag> entry : this.cloudEtagMap.entrySet()) {
            String guid = (String) entry.getKey();
            SyncProtocol.Etag etag = (SyncProtocol.Etag) entry.getValue();
            boolean existFlag = false;
            for (ScheduleHolder record : this.records) {
                if (record.getUrl().equals(guid)) {
                    existFlag = true;
                    // An unchanged etag means the cloud copy was not edited since the last sync,
                    // so the record is left alone.
                    if (!record.getSummary().equals(etag.etag)) {
                        // If the record was also updated or deleted locally, the cloud edit is
                        // dropped and the local change stays queued for upload.
                        if (!this.updateIds.contains(guid) && !this.localDeletedGuids.contains(guid)) {
                            this.changedRecordsByGuid.put(guid, record);
                            this.cloudUpdateGuids.add(guid);
                        } else if (HiSyncLog.isLoggable(Log.DEBUG)) {
                            HiSyncLog.debug("CalendarProcess", "calendar conflict guid = " + guid);
                        }
                    }
                    break;
                }
            }
            // A guid with no saved record is new in the cloud; its holder gets only guid and etag
            // here, and config is filled after download.
            if (!existFlag) {
                ScheduleHolder holder = new ScheduleHolder();
                holder.setUrl(guid);
                holder.setSummary(etag.etag);
                this.changedRecordsByGuid.put(guid, holder);
                this.cloudAddGuids.add(guid);
            }
        }
        // Records missing from the cloud were deleted remotely unless they were edited locally, in
        // which case the event is re-sent as a new add.
        for (ScheduleHolder record2 : this.records) {
            String url = record2.getUrl();
            if (!this.cloudEtagMap.containsKey(url)) {
                // Example: record g3 edited locally but gone from the cloud leaves updateIds,
                // loses its recordsByGuid entry and its local id joins localAddIds.
                if (this.updateIds.contains(url)) {
                    this.updateIds.remove(url);
                    this.recordsByGuid.remove(url);
                    this.localAddIds.add(record2.getTitle());
                } else {
                    this.cloudDeleteGuids.add(url);
                }
            }
        }
        // Items deleted on both sides are dropped from the upload, since the cloud copy is already
        // gone.
        this.localDeletedGuids.removeAll(this.cloudDeleteGuids);
    }

    /**
     * Downloads cloud adds and updates in batches of 100 and writes them into the calendar and the
     * sync records; updates come first in the combined list.
     */
    private void processCloudAddUpdates() throws SyncProtocolException, SyncResultException {
        String tag = "CalendarProcess";
        if (this.cloudAddGuids.isEmpty() && this.cloudUpdateGuids.isEmpty()) {
            return;
        }
        HiSyncLog.debug(tag, "begin deal cloud calendar add and update data.");
        List<String> actionList = new ArrayList();
        actionList.addAll(this.cloudUpdateGuids);
        actionList.addAll(this.cloudAddGuids);
        int currentBatch = 0;
        // Example: 250 guids give batches [0,100), [100,200) and [200,250), the last end clamped
        // to the list size.
        while (currentBatch * 100 < actionList.size()) {
            isCancel();
            HiSyncLog.debug(tag, "deal cloud calendar currentBatch = " + currentBatch);
            int batchBegin = currentBatch * 100;
            int batchEnd = (currentBatch + 1) * 100;
            if (batchEnd > actionList.size()) {
                batchEnd = actionList.size();
            }
            // queryData fills cloudData for this batch; an empty or null result skips straight to
            // the next batch.
            queryData("calendar", actionList.subList(batchBegin, batchEnd));
            isCancel();
            List<ScheduleHolder> addRecords = new ArrayList();
            List<ScheduleHolder> updateRecords = new ArrayList();
            String logTag;
            if (this.cloudData == null || this.cloudData.isEmpty()) {
                logTag = tag;
            } else {
                for (Entry<String, SyncProtocol.Data> entry : this.cloudData.entrySet()) {
                    String key = (String) entry.getKey();
                    SyncProtocol.Data nodeInfo = (SyncProtocol.Data) entry.getValue();
                    ((ScheduleHolder) this.changedRecordsByGuid.get(key)).config = this.dataCodec.parse(nodeInfo.data);
                    if (this.cloudAddGuids.contains(key)) {
                        addRecords.add((ScheduleHolder) this.changedRecordsByGuid.get(key));
                    } else if (this.cloudUpdateGuids.contains(key)) {
                        updateRecords.add((ScheduleHolder) this.changedRecordsByGuid.get(key));
                    }
                }
                logTag = tag;
            }
            HiSyncLog.debug(logTag, "currentBatch cloud calendar updateSize = " + updateRecords.size() + " addSize = " + addRecords.size());
            List dids;
            // Dirty flags are cleared on the ids returned by the update so these cloud-made
            // changes are not treated as local edits next time.
            if (!updateRecords.isEmpty()) {
                dids = this.localStore.batchUpdateEvents(updateRecords);
                this.localStore.clearDirtyFlags(dids);
                this.calendarDao.batchReplace(updateRecords);
            }
            if (!addRecords.isEmpty()) {
                List<ScheduleHolder> conflictRecords;
                if (!this.localAddIds.isEmpty()) {
                    conflictRecords = new ArrayList();
                    // a cloud add with the same name as a pending local add is linked to it instead of being inserted again
                    for (ScheduleHolder addRecord : addRecords) {
                        String name = addRecord.config.getName();
                        for (String id : this.localAddIds) {
                            if (name.equals(((ScheduleHolder) this.recordsByGuid.get(id)).config.getName())) {
                                // The break is needed because localAddIds was just modified and
                                // continuing the loop would throw ConcurrentModificationException;
                                // only the first name match is linked.
                                this.localAddIds.remove(id);
                                // Queued as an update so the local copy is later pushed over the
                                // cloud add, and the holder is re-keyed from local id to the cloud
                                // guid and etag.
                                this.updateIds.add(addRecord.getUrl());
                                ((ScheduleHolder) this.recordsByGuid.get(id)).setUrl(addRecord.getUrl());
                                ((ScheduleHolder) this.recordsByGuid.get(id)).setSummary(addRecord.getSummary());
                                this.recordsByGuid.put(addRecord.getUrl(), this.recordsByGuid.get(id));
                                this.recordsByGuid.remove(id);
                                conflictRecords.add(addRecord);
                                break;
                            }
                        }
                    }
                    HiSyncLog.debug(logTag, "currentBatch calendar conflictSize = " + conflictRecords.size());
                    addRecords.removeAll(conflictRecords);
                }
                // Only unmatched cloud adds are inserted; the returned ids have their dirty flags
                // cleared and the holders become new sync records.
                dids = this.localStore.batchAddEvents(addRecords);
                this.localStore.clearDirtyFlags(dids);
                this.calendarDao.batchReplace(addRecords);
            }
            addRecords.clear();
            updateRecords.clear();
            currentBatch++;
        }
        HiSyncLog.debug(tag, "end deal cloud calendar add and update data.");
    }

    /**
     * Maps each cloud-deleted guid to its local event id through the records, then deletes events
     * and sync records in batches of 100.
     */
    private void processCloudDeletes() {
        String tag = "CalendarProcess";
        if (!this.cloudDeleteGuids.isEmpty()) {
            List<String> deletedIds = new ArrayList();
            for (ScheduleHolder record : this.records) {
                if (this.cloudDeleteGuids.contains(record.getUrl())) {
                    deletedIds.add(record.getTitle());
                }
            }
            HiSyncLog.debug(tag, "begin deal cloud calendar delete. deleteIds = " + deletedIds.toString());
            if (!deletedIds.isEmpty()) {
                int currentBatch = 0;
                while (currentBatch * 100 < deletedIds.size()) {
                    isCancel();
                    int batchBegin = currentBatch * 100;
                    int batchEnd = (currentBatch + 1) * 100;
                    if (batchEnd > deletedIds.size()) {
                        batchEnd = deletedIds.size();
                    }
                    try {
                        this.localStore.batchDeleteEvents(deletedIds.subList(batchBegin, batchEnd));
                        this.calendarDao.batchDeleteByEventId(deletedIds.subList(batchBegin, batchEnd));
                        // The counter moves on only after both deletes succeed; any exception
                        // becomes a SyncServerException and ends the sync.
                        currentBatch++;
                    } catch (Exception e) {
                        HiSyncLog.error(tag, "calendar batch delete sync opreate error");
                        throw new SyncServerException("calendar batch delete sync opreate error", e);
                    }
                }
            }
            HiSyncLog.debug(tag, "end deal cloud calendar delete.");
        }
    }

    /**
     * Queues local deletes, then updates, then adds, posting whenever the three queues together
     * reach 100, and always posts once more for the remainder.
     */
    private void processLocalChanges() throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug("CalendarProcess", "begin process localdata to cloud.");
        if (!this.localDeletedGuids.isEmpty()) {
            isCancel();
            this.ctagChanged = true;
            for (String id : this.localDeletedGuids) {
                this.deleteRequestGuids.add(id);
                // The other two queues are still empty here, so the delete count alone is the
                // batch total.
                if (100 == this.deleteRequestGuids.size()) {
                    postLocalChanges();
                }
            }
        }
        if (!this.updateIds.isEmpty()) {
            isCancel();
            this.ctagChanged = true;
            for (String id2 : this.updateIds) {
                this.updateRequestGuids.add(id2);
                if (100 == this.updateRequestGuids.size() + this.deleteRequestGuids.size()) {
                    postLocalChanges();
                }
            }
        }
        if (!this.localAddIds.isEmpty()) {
            isCancel();
            this.ctagChanged = true;
            for (String id22 : this.localAddIds) {
                this.addRequestGuids.add(id22);
                // Example: 60 deletes and 70 updates post after the 40th update hits 100; the
                // other 30 updates wait for the next post.
                if (100 == (this.addRequestGuids.size() + this.updateRequestGuids.size()) + this.deleteRequestGuids.size()) {
                    postLocalChanges();
                }
            }
        }
        // Called even when all queues are empty; it then sends nothing but still runs the response
        // handlers.
        postLocalChanges();
        this.localUploadDone = true;
        HiSyncLog.debug("CalendarProcess", "end process localdata to cloud.");
    }

    /**
     * Builds one request map from the three queues, sends it, applies the responses, then drops
     * the posted entries and empties the queues for the next batch.
     */
    private void postLocalChanges() throws SyncProtocolException, SyncResultException {
        isCancel();
        HiSyncLog.debug("CalendarProcess", "calendar data post begin.");
        Map<String, List<SyncProtocol.NodeInfoReq>> reqMap = new HashMap();
        List<SyncProtocol.NodeInfoReq> deleteRequests = new ArrayList();
        for (String guid : this.deleteRequestGuids) {
            SyncProtocol.NodeInfoReq delItem = this.protocol.new NodeInfoReq();
            delItem.guid = guid;
            deleteRequests.add(delItem);
        }
        List<SyncProtocol.NodeInfoReq> updateRequests = new ArrayList();
        for (String guid2 : this.updateRequestGuids) {
            ScheduleHolder holder = (ScheduleHolder) this.recordsByGuid.get(guid2);
            // Holders without a valid config are filled from the calendar before formatting.
            if (holder.config == null || !holder.config.isValid()) {
                this.localStore.fillEventInfo(holder);
            }
        }
        for (String guid22 : this.updateRequestGuids) {
            SyncProtocol.NodeInfoReq modItem = this.protocol.new NodeInfoReq();
            modItem.guid = guid22;
            ScheduleConfig config = ((ScheduleHolder) this.recordsByGuid.get(guid22)).config;
            // Entries still without a config after loading are left out of the request.
            if (config != null) {
                modItem.data = this.dataCodec.format(config);
                updateRequests.add(modItem);
            }
        }
        List<SyncProtocol.NodeInfoReq> addRequests = new ArrayList();
        // Without the early load from syncCalendar, add events are read here per batch, keyed by
        // local id.
        if (!this.localDataLoaded) {
            for (Entry<String, ScheduleConfig> entry : this.localStore.queryEventsByIds(this.addRequestGuids).entrySet()) {
                ScheduleHolder holder2 = new ScheduleHolder();
                holder2.config = (ScheduleConfig) entry.getValue();
                holder2.setTitle((String) entry.getKey());
                this.recordsByGuid.put(entry.getKey(), holder2);
            }
        }
        for (String luid : this.addRequestGuids) {
            SyncProtocol.NodeInfoReq addItem = this.protocol.new NodeInfoReq();
            addItem.luid = luid;
            ScheduleConfig config2 = ((ScheduleHolder) this.recordsByGuid.get(luid)).config;
            if (config2 != null) {
                addItem.data = this.dataCodec.format(config2);
                addRequests.add(addItem);
            }
        }
        // Only non-empty operations are put into the map, and nothing is sent when all three are
        // empty.
        if (!deleteRequests.isEmpty()) {
            reqMap.put("remove", deleteRequests);
        }
        if (!updateRequests.isEmpty()) {
            reqMap.put("update", updateRequests);
        }
        if (!addRequests.isEmpty()) {
            reqMap.put("add", addRequests);
        }
        if (!reqMap.isEmpty()) {
            HiSyncLog.debug("CalendarProcess", "calendar data post begin. delRequestSize = " + deleteRequests.size() + " modRequestList = " + updateRequests.size() + " addRequestSize = " + addRequests.size());
            modifyData("calendar", reqMap);
        }
        // Each handler clears its response map, so a batch that sends nothing cannot re-apply an
        // earlier batch's responses.
        handleDeleteResponse();
        handleUpdateResponse();
        handleAddResponse();
        HiSyncLog.debug("CalendarProcess", "calendar data post end.");
        // Keys are local ids for adds and guids for updates, matching how the entries were stored.
        this.recordsByGuid.keySet().removeAll(this.addRequestGuids);
        this.recordsByGuid.keySet().removeAll(this.updateRequestGuids);
        this.deleteRequestGuids.clear();
        this.updateRequestGuids.clear();
        this.addRequestGuids.clear();
    }

    /**
     * Any status other than 200 aborts the sync; otherwise the sync records of the removed guids
     * are deleted.
     */
    private void handleDeleteResponse() {
        String tag = "CalendarProcess";
        Map<String, SyncProtocol.NodeInfoRsp> modifyRemoveResp = this.mapModifyRsp.get("removersp");
        if (modifyRemoveResp != null && !modifyRemoveResp.isEmpty()) {
            List<String> deleteIds = new ArrayList();
            for (Entry<String, SyncProtocol.NodeInfoRsp> result : modifyRemoveResp.entrySet()) {
                if (((SyncProtocol.NodeInfoRsp) result.getValue()).status != 200) {
                    HiSyncLog.error(tag, "calendar delete server error, error guid = " + ((String) result.getKey()));
                    throw new SyncServerException(500, "calendar delete server error");
                }
                deleteIds.add((String) result.getKey());
            }
            try {
                HiSyncLog.debug(tag, "deal calendar post delete data resp, delete Guids = " + deleteIds.toString());
                this.calendarDao.batchDeleteByGuid(deleteIds);
            } catch (Exception e) {
                HiSyncLog.error(tag, "calendar sync operator batchDelete error.");
                throw new SyncServerException("calendar sync operator error.", e);
            } finally {
                // Cleared even on failure so a later handler run does not see these responses
                // again.
                modifyRemoveResp.clear();
                deleteIds.clear();
            }
        }
    }

    /**
     * Accepts status 200 or 210, stores the returned etag on the holder, clears the event's dirty
     * flag by local id and saves the record; 400 becomes a 409 error, anything else 500.
     */
    private void handleUpdateResponse() {
        String tag = "CalendarProcess";
        Map<String, SyncProtocol.NodeInfoRsp> modifyUpdateResp = this.mapModifyRsp.get("updatersp");
        if (modifyUpdateResp != null && !modifyUpdateResp.isEmpty()) {
            List<String> updateIds = new ArrayList();
            List<ScheduleHolder> updateRecords = new ArrayList();
            for (Entry<String, SyncProtocol.NodeInfoRsp> result : modifyUpdateResp.entrySet()) {
                String guid = (String) result.getKey();
                SyncProtocol.NodeInfoRsp rsp = (SyncProtocol.NodeInfoRsp) result.getValue();
                if (!(200 == rsp.status || 210 == rsp.status)) {
                    if (400 == rsp.status) {
                        HiSyncLog.debug(tag, "calendar update client data error, bad request error Guid = " + guid);
                        throw new SyncServerException(409, "calendar update client data error");
                    }
                    HiSyncLog.debug(tag, "calendar update server error, error Guid = " + guid);
                    throw new SyncServerException(500, "calendar update server error");
                }
                // The response key is the cloud guid, the same key the update entry was stored
                // under in recordsByGuid.
                ScheduleHolder configRecord = (ScheduleHolder) this.recordsByGuid.get(guid);
                configRecord.setSummary(rsp.etag);
                updateRecords.add(configRecord);
                updateIds.add(configRecord.getTitle());
            }
            try {
                HiSyncLog.debug(tag, "deal update data resp, updateList = " + updateIds.toString());
                this.localStore.clearDirtyFlags(updateIds);
                this.calendarDao.batchReplace(updateRecords);
            } catch (Exception e) {
                HiSyncLog.error(tag, "calendar sync operator batchDelete error.");
                throw new SyncServerException("calendar sync operator error.", e);
            } finally {
                modifyUpdateResp.clear();
                updateIds.clear();
                updateRecords.clear();
            }
        }
    }

    /**
     * Only status 200 is accepted; 400 becomes a 409 error and anything else a 500.
     */
    private void handleAddResponse() {
        String tag = "CalendarProcess";
        Map<String, SyncProtocol.NodeInfoRsp> modifyAddResp = this.mapModifyRsp.get("addrsp");
        if (modifyAddResp != null && !modifyAddResp.isEmpty()) {
            List<String> addIds = new ArrayList();
            List<ScheduleHolder> addRecords = new ArrayList();
            for (Entry<String, SyncProtocol.NodeInfoRsp> result : modifyAddResp.entrySet()) {
                SyncProtocol.NodeInfoRsp rsp = (SyncProtocol.NodeInfoRsp) result.getValue();
                if (200 == rsp.status) {
                    // The response key is the newly assigned cloud guid while rsp.luid leads back
                    // to the holder stored under the local id, so the holder gets its url and etag
                    // here before it is saved.
                    ScheduleHolder configRecord = (ScheduleHolder) this.recordsByGuid.get(rsp.luid);
                    configRecord.setSummary(rsp.etag);
                    configRecord.setUrl((String) result.getKey());
                    addRecords.add(configRecord);
                    addIds.add(rsp.luid);
                } else if (400 == rsp.status) {
                    HiSyncLog.debug(tag, "calendar add client data error, bad request error Guid = " + ((String) result.getKey()));
                    throw new SyncServerException(409, "calendar add client data error");
                } else {
                    HiSyncLog.debug(tag, "calendar add server error, error Guid = " + ((String) result.getKey()));
                    throw new SyncServerException(500, "calendar add server error");
                }
            }
            try {
                HiSyncLog.debug(tag, "deal add data resp, addIdList = " + addIds.toString());
                this.localStore.clearDirtyFlags(addIds);
                this.calendarDao.batchReplace(addRecords);
            } catch (Exception e) {
                HiSyncLog.error(tag, "calendar sync operator batchDelete error.");
                throw new SyncServerException("calendar sync operator error.", e);
            } finally {
                modifyAddResp.clear();
                addIds.clear();
                addRecords.clear();
            }
        }
    }

    /**
     * Releases the lock, sending a new ctag only when local changes were queued; transport and
     * protocol errors are only logged so they never replace the sync's return code.
     */
    private void unlockAndUpdateCtag() {
        String tag = "CalendarProcess";
        try {
            Map<String, List<SyncProtocol.NodeInfoReq>> simpleRequest = new HashMap();
            if (this.ctagChanged) {
                List<SyncProtocol.NodeInfoReq> ctagRequests = new ArrayList();
                // Ctags queued earlier were already written after the cloud changes, so the list
                // is emptied to hold only the new one.
                this.ctagList.clear();
                if (this.ctagChanged) {
                    String newCtag = generateCtag();
                    SyncProtocol.NodeInfoReq node = this.protocol.new NodeInfoReq();
                    node.guid = "calendar";
                    node.props.put("ctag", newCtag);
                    node.props.put("lastctag", getLocalCtag("calendar"));
                    // If the upload did not finish, the new ctag is still sent with the unlock but
                    // the local ctag stays unchanged.
                    if (this.localUploadDone) {
                        HiSyncLog.debug(tag, "update calendar ctag, newCtag = " + newCtag);
                        SyncState syncState = new SyncState();
                        syncState.setName("calendar");
                        syncState.setValue(newCtag);
                        this.ctagList.add(syncState);
                    }
                    ctagRequests.add(node);
                }
                new CtagBatchUpdater().batchUpdateCtags(this.ctagList);
                simpleRequest.put("update", ctagRequests);
                unLock(simpleRequest);
                return;
            }
            HiSyncLog.debug(tag, "unLock calerdar no ctag need update");
            unLock(simpleRequest);
        } catch (SyncResultException e) {
            HiSyncLog.error(tag, "unlock SyncTransportException ,errorCode = " + e.getErrorCode() + ", errorMessage = " + e.getMessage());
        } catch (SyncProtocolException e) {
            HiSyncLog.error(tag, "unlock SyncProtocolException ,errorCode = " + e.getErrorCode() + ", errorMessage = " + e.getMessage());
        }
    }

    /**
     * Nulls every collaborator and list, so each instance serves a single syncCalendar call.
     */
    private void releaseResources() {
        this.localStore = null;
        this.calendarDao = null;
        this.dataCodec = null;
        if (this.records != null) {
            this.records.clear();
            this.records = null;
        }
        this.recordsByGuid.clear();
        this.recordsByGuid = null;
        this.changedRecordsByGuid.clear();
        this.changedRecordsByGuid = null;
        this.localAddIds.clear();
        this.localAddIds = null;
        this.updateIds.clear();
        this.updateIds = null;
        this.localDeletedGuids.clear();
        this.localDeletedGuids = null;
        this.cloudAddGuids.clear();
        this.cloudAddGuids = null;
        this.cloudUpdateGuids.clear();
        this.cloudUpdateGuids = null;
        this.cloudDeleteGuids.clear();
        this.cloudDeleteGuids = null;
        this.addRequestGuids.clear();
        this.addRequestGuids = null;
        this.updateRequestGuids.clear();
        this.updateRequestGuids = null;
        this.deleteRequestGuids.clear();
        this.deleteRequestGuids = null;
    }
}
