/*
 * Runs the WLAN-specific steps of one sync. beginSyncDataPre and compareWlanEtag sort networks
 * into local and cloud change lists, processCloudData applies cloud changes to the phone and the
 * wlansync table, processLocalData posts what remains, and unLock releases the server lock. Each
 * step edits the lists that later steps read, so the steps depend on running in that order; for
 * example, a network taken from the cloud leaves the local lists and is not posted back. The lists
 * are never cleared, so one instance serves one sync.
 */
package com.huawei.android.hicloud.sync.wifi;

import android.content.Context;

import com.huawei.android.hicloud.sync.contact.SyncProcessBase;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.database.SyncWlanLoader;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.sync.storage.local.model.SyncState;
import com.huawei.android.hicloud.sync.wifi.datamanager.SyncWlanBean;
import com.huawei.android.hicloud.sync.wifi.datamanager.WlanUnit;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps of one WLAN sync: the saved networks are compared with the wlansync table (local adds,
 * changes, removals), the cloud etags with the table (cloud adds, changes, removals); cloud changes
 * are written to the phone, local changes posted, and the ctag moved when anything was posted.
 * Sync mode 1 takes the cloud's networks without posting local ones.
 */
public abstract class WlanLogicProcess extends SyncProcessBase {
    private static final String TAG = "WlanLogicProcess";

    private int mSyncMode;
    /**
     * Saved networks on the phone, keyed by the id that the table stores (the ssid saveNetwork
     * returns), each holding the configuration text that is hashed and posted.
     */
    private Map<String, String> localNetworks = new HashMap<String, String>();
    /**
     * The same table rows indexed by id and by guid; a network without a row is unknown to the
     * last sync.
     */
    private Map<String, SyncWlanBean> recordById = new HashMap<String, SyncWlanBean>();
    private Map<String, SyncWlanBean> recordByGuid = new HashMap<String, SyncWlanBean>();
    private List<String> localAdds = new ArrayList<String>();
    private List<String> localUpdates = new ArrayList<String>();
    private List<SyncWlanBean> localRemoves = new ArrayList<SyncWlanBean>();
    private List<String> cloudChanged = new ArrayList<String>();
    private List<SyncWlanBean> cloudRemoved = new ArrayList<SyncWlanBean>();
    /**
     * Set as soon as a post is attempted, so unLock sends a new ctag even when the post then
     * fails.
     */
    private boolean ctagChanged = false;
    /**
     * Set only after every posted change was accepted and stored; only then does unLock store the
     * new ctag locally.
     */
    private boolean uploadDone = false;

    public WlanLogicProcess(Context context) {
        super(context);
        // protocol is the base class field that the shared query and modify helpers use.
        this.protocol = new SyncProtocol(context);
    }

    public void setmSyncMode(int syncMode) {
        this.mSyncMode = syncMode;
    }

    /** The WLAN sync runs on an executor; an interrupt of its thread cancels it between steps. */
    @Override
    protected void isCancel() {
        if (Thread.currentThread().isInterrupted()) {
            throw new SyncServerException(5000, "manual cancel sync wlan");
        }
    }

    protected void beginSyncDataPre() {
        this.localNetworks = new WlanUnit(this.mContext).loadNetworks();
        for (SyncWlanBean record : new SyncWlanLoader().queryAll()) {
            this.recordById.put(record.getId(), record);
            this.recordByGuid.put(record.getGuid(), record);
        }
        for (Map.Entry<String, String> network : this.localNetworks.entrySet()) {
            // Example: a saved network with no row is a local add; one whose row hash differs from
            // the hash of its current text is a local update; the same hash means no change.
            SyncWlanBean record = this.recordById.get(network.getKey());
            if (record == null) {
                this.localAdds.add(network.getKey());
            } else if (!WlanUnit.hash(network.getValue()).equals(record.getHash())) {
                this.localUpdates.add(network.getKey());
            }
        }
        for (SyncWlanBean record : this.recordById.values()) {
            // Rows whose network is no longer saved on the phone were removed here.
            if (!this.localNetworks.containsKey(record.getId())) {
                this.localRemoves.add(record);
            }
        }
        HiSyncLog.debug(TAG, "local add = " + this.localAdds.size() + ", update = " + this.localUpdates.size()
                + ", remove = " + this.localRemoves.size());
    }

    protected boolean compareCtag() {
        return compareCtag("wlan");
    }

    /** Splits the cloud etags against the table; true when the cloud has anything to apply. */
    protected boolean compareWlanEtag() {
        for (Map.Entry<String, SyncProtocol.Etag> cloud : this.cloudEtagMap.entrySet()) {
            SyncWlanBean record = this.recordByGuid.get(cloud.getKey());
            // A guid without a row is a network new in the cloud; a different etag means the cloud
            // copy changed since the last sync.
            if (record == null || !cloud.getValue().etag.equals(record.getEtag())) {
                // a network changed here as well keeps the local settings
                if (record == null || !this.localUpdates.contains(record.getId()) || 1 == this.mSyncMode) {
                    // Sync mode 1 applies the cloud copy even over a local change.
                    this.cloudChanged.add(cloud.getKey());
                }
            }
        }
        for (SyncWlanBean record : this.recordByGuid.values()) {
            // Rows whose guid the cloud no longer lists were removed in the cloud.
            if (!this.cloudEtagMap.containsKey(record.getGuid())) {
                this.cloudRemoved.add(record);
            }
        }
        return !(this.cloudChanged.isEmpty() && this.cloudRemoved.isEmpty());
    }

    protected void processCloudData() throws SyncProtocolException, SyncResultException {
        WlanUnit unit = new WlanUnit(this.mContext);
        SyncWlanLoader loader = new SyncWlanLoader();
        // Works in batches of FILLNUMBER guids and checks for cancel before each query; with no
        // cloud changes the loop is skipped.
        for (int begin = 0; begin < this.cloudChanged.size(); begin += FILLNUMBER) {
            isCancel();
            int end = Math.min(begin + FILLNUMBER, this.cloudChanged.size());
            queryData("wlan", this.cloudChanged.subList(begin, end));
            List<SyncWlanBean> saved = new ArrayList<SyncWlanBean>();
            // Reads cloudData right after queryData, so each pass handles the answer for its own
            // batch.
            for (Map.Entry<String, SyncProtocol.Data> data : this.cloudData.entrySet()) {
                String ssid = unit.saveNetwork(data.getValue().data);
                // A record the phone does not accept gets no row, so at the next sync its guid
                // still has no row and it is fetched again.
                if (ssid == null) {
                    continue;
                }
                SyncWlanBean bean = new SyncWlanBean();
                bean.setId(ssid);
                bean.setGuid(data.getKey());
                bean.setEtag(this.cloudEtagMap.get(data.getKey()).etag);
                bean.setHash(WlanUnit.hash(data.getValue().data));
                saved.add(bean);
                // The phone now holds the cloud version, so it is not posted back, and
                // localNetworks keeps the new text for later hashing.
                this.localAdds.remove(ssid);
                this.localUpdates.remove(ssid);
                this.localNetworks.put(ssid, data.getValue().data);
            }
            loader.batchReplace(saved);
        }
        List<String> removedIds = new ArrayList<String>();
        for (SyncWlanBean record : this.cloudRemoved) {
            if (this.localUpdates.remove(record.getId())) {
                // changed here but removed in the cloud: sent again as a new network
                this.localAdds.add(record.getId());
            } else if (this.localNetworks.containsKey(record.getId())) {
                unit.removeNetwork(record.getId());
            }
            // The cloud already lacks this record, so no remove is posted for it; its row is
            // dropped in every case, and a re-added network gets a new row from the add answer.
            this.localRemoves.remove(record);
            removedIds.add(record.getId());
        }
        loader.batchDelete(removedIds);
    }

    /** Stores the cloud's wlan ctag once its changes are on the phone. */
    protected void updateCtag() {
        new CtagBatchUpdater().batchUpdateCtags(new ArrayList<SyncState>(this.ctagList));
    }

    protected void processLocalData() throws SyncProtocolException, SyncResultException {
        // Mode 1 posts nothing, so ctagChanged stays false and unLock sends no new ctag.
        if (1 == this.mSyncMode) {
            return;
        }
        isCancel();
        Map<String, List<SyncProtocol.NodeInfoReq>> request = new HashMap<String, List<SyncProtocol.NodeInfoReq>>();
        List<SyncProtocol.NodeInfoReq> removes = new ArrayList<SyncProtocol.NodeInfoReq>();
        for (SyncWlanBean record : this.localRemoves) {
            SyncProtocol.NodeInfoReq node = this.protocol.new NodeInfoReq();
            node.guid = record.getGuid();
            removes.add(node);
        }
        List<SyncProtocol.NodeInfoReq> updates = new ArrayList<SyncProtocol.NodeInfoReq>();
        for (String id : this.localUpdates) {
            SyncProtocol.NodeInfoReq node = this.protocol.new NodeInfoReq();
            node.guid = this.recordById.get(id).getGuid();
            node.data = this.localNetworks.get(id);
            updates.add(node);
        }
        List<SyncProtocol.NodeInfoReq> adds = new ArrayList<SyncProtocol.NodeInfoReq>();
        for (String id : this.localAdds) {
            SyncProtocol.NodeInfoReq node = this.protocol.new NodeInfoReq();
            node.luid = id;
            node.data = this.localNetworks.get(id);
            adds.add(node);
        }
        if (!removes.isEmpty()) {
            request.put("remove", removes);
        }
        if (!updates.isEmpty()) {
            request.put("update", updates);
        }
        if (!adds.isEmpty()) {
            request.put("add", adds);
        }
        // With nothing to post, the ctag and upload flags stay false.
        if (request.isEmpty()) {
            return;
        }
        this.ctagChanged = true;
        modifyData("wlan", request);
        SyncWlanLoader loader = new SyncWlanLoader();
        List<SyncWlanBean> saved = new ArrayList<SyncWlanBean>();
        // Rows are saved only after every status has passed; the first failing status throws
        // before any row is written.
        for (Map.Entry<String, SyncProtocol.NodeInfoRsp> rsp : this.mapModifyRsp.get("addrsp").entrySet()) {
            checkStatus(rsp.getValue().status);
            // luid echoes the ssid sent with the add, which becomes the row id next to the new
            // guid and etag.
            saved.add(bean(rsp.getValue().luid, rsp.getKey(), rsp.getValue().etag));
        }
        for (Map.Entry<String, SyncProtocol.NodeInfoRsp> rsp : this.mapModifyRsp.get("updatersp").entrySet()) {
            checkStatus(rsp.getValue().status);
            saved.add(bean(this.recordByGuid.get(rsp.getKey()).getId(), rsp.getKey(), rsp.getValue().etag));
        }
        List<String> removedIds = new ArrayList<String>();
        for (Map.Entry<String, SyncProtocol.NodeInfoRsp> rsp : this.mapModifyRsp.get("removersp").entrySet()) {
            checkStatus(rsp.getValue().status);
            removedIds.add(this.recordByGuid.get(rsp.getKey()).getId());
        }
        loader.batchReplace(saved);
        loader.batchDelete(removedIds);
        this.uploadDone = true;
    }

    private SyncWlanBean bean(String id, String guid, String etag) {
        SyncWlanBean bean = new SyncWlanBean();
        bean.setId(id);
        bean.setGuid(guid);
        bean.setEtag(etag);
        // Hashes the text that was posted, so the next sync sees no local change for this network.
        bean.setHash(WlanUnit.hash(this.localNetworks.get(id)));
        return bean;
    }

    private static void checkStatus(int status) {
        // Example: 400 throws 409; 500, or any other status but 200, throws 500; 200 passes.
        if (400 == status) {
            throw new SyncServerException(409, "wlan client data error");
        } else if (200 != status) {
            throw new SyncServerException(500, "wlan server error");
        }
    }

    /**
     * Releases the lock; when networks were posted a new ctag goes with it and is stored here once
     * every change went through. Errors are only logged.
     */
    protected void unLock() {
        try {
            Map<String, List<SyncProtocol.NodeInfoReq>> request = new HashMap<String, List<SyncProtocol.NodeInfoReq>>();
            if (this.ctagChanged) {
                // The new ctag goes as an update of the record with guid wlan, with lastctag set
                // to the ctag stored before this sync.
                String newCtag = generateCtag();
                SyncProtocol.NodeInfoReq node = this.protocol.new NodeInfoReq();
                node.guid = "wlan";
                node.props.put("ctag", newCtag);
                node.props.put("lastctag", getLocalCtag("wlan"));
                List<SyncProtocol.NodeInfoReq> list = new ArrayList<SyncProtocol.NodeInfoReq>();
                list.add(node);
                request.put("update", list);
                if (this.uploadDone) {
                    SyncState state = new SyncState();
                    state.setName("wlan");
                    state.setValue(newCtag);
                    ArrayList<SyncState> states = new ArrayList<SyncState>();
                    states.add(state);
                    new CtagBatchUpdater().batchUpdateCtags(states);
                }
            }
            // When nothing was posted, the map is empty and the unlock carries no changes.
            unLock(request);
        } catch (SyncResultException e) {
            HiSyncLog.error(TAG, "unlock transport error " + e.getErrorCode());
        } catch (SyncProtocolException e) {
            HiSyncLog.error(TAG, "unlock protocol error " + e.getErrorCode());
        }
    }
}
