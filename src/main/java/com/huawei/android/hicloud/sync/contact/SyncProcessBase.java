/*
 * Base for one module's sync run against the cloud protocol, holding the run's shared state
 * between calls. setConfig records the account name, module name and cancel handler, and the
 * module name selects the URL path that every protocol call uses. getLock stores the cloud ctags
 * that compareCtag later checks against the locally stored ctag. getEtag, queryData and modifyData
 * each replace their result field per data type, and unLock only contacts the server after a
 * successful lock. protocol starts null and must be assigned before any protocol call.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.storage.local.model.SyncState;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.protocol.SyncProtocol;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.task.baseTask.TaskMessageHandler;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SyncProcessBase {
    private static final String TAG = "SyncProcessBase";
    protected static final int FILLNUMBER = 100;
    protected Map<String, String> localMap = null;
    protected List<String> cloudToLocalDelIdList = null;
    protected Context mContext;
    private Handler.Callback mCallBack;
    protected String mUserId;
    protected String mModuleName;
    protected String contactCtag = null;
    protected String groupCtag = null;
    /**
     * Mirrors cloudCtagMap as SyncState records holding name, ctag value and status, and is
     * rebuilt on each getLock.
     */
    protected ArrayList<SyncState> ctagList = new ArrayList();
    protected Map<String, SyncProtocol.Ctag> cloudCtagMap = new HashMap(10);
    protected Map<String, SyncProtocol.Etag> cloudEtagMap = new HashMap(512);
    protected Map<String, SyncProtocol.Data> cloudData = null;
    protected Map<String, Map<String, SyncProtocol.NodeInfoRsp>> mapModifyRsp = new HashMap();
    protected SyncProtocol protocol = null;
    /**
     * Set by getLock once the lock response has been copied. While it is false, unLock skips the
     * server call.
     */
    protected boolean isLock = false;

    public SyncProcessBase(Context context) {
        this.mContext = context;
    }

    public void setConfig(String module, Handler.Callback handler) {
        // The account name is captured here, at configuration time.
        this.mUserId = AccountInfo2.getInstance(this.mContext).getAccountName();
        this.mModuleName = module;
        // isCancel casts this callback to TaskMessageHandler, so the handler passed in must be
        // one.
        this.mCallBack = handler;
    }

    public void getLock()
            throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug(TAG, "getLock begin ");

        // The clear empties the previous map instance, and the next line replaces the field with
        // the response's map.
        this.cloudCtagMap.clear();

        this.cloudCtagMap = this.protocol.lock(getRequestUrl()).mapCtag;

        this.ctagList.clear();
        for (Map.Entry<String, SyncProtocol.Ctag> entry : this.cloudCtagMap.entrySet()) {
            SyncState state = new SyncState();
            state.setName((String) entry.getKey());
            state.setValue(((SyncProtocol.Ctag) entry.getValue()).ctag);
            state.setStatus(((SyncProtocol.Ctag) entry.getValue()).status);
            this.ctagList.add(state);
        }
        // Set only after every ctag has been copied. If the lock call or the copy throws, isLock
        // keeps its earlier value.
        this.isLock = true;
        HiSyncLog.debug(TAG, "cloudCtag = " + this.ctagList.toString());
    }

    public void queryData(String key, List<String> values) throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug(TAG, "queryData request, module = " + key + " , guidList = " + values.size());
        // The response map replaces cloudData and may be null, which is why the size log is
        // guarded.
        this.cloudData = this.protocol.queryData(getEtagRequestUrl(key), values).mapData;
        if (this.cloudData != null) {
            HiSyncLog.debug(TAG, "queryData result, cloudData = " + this.cloudData.size());
        }
    }

    public void modifyData(String key, Map<String, List<SyncProtocol.NodeInfoReq>> map)
            throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug(TAG, "modifyData request, module = " + key);
        // As in getLock, the clear only affects the old instance before the response's map
        // replaces it.
        this.mapModifyRsp.clear();
        this.mapModifyRsp = this.protocol.modifyData(getEtagRequestUrl(key), map).mapModifyRsp;
        HiSyncLog.debug(TAG, "modifyData result, mapModifyRsp = " + this.mapModifyRsp.size());
    }

    /**
     * Returns false, meaning a full sync is needed, when the cloud sent no ctags, when the
     * module's status is 203, or when no local ctag is stored. A module missing from
     * cloudCtagMap also returns false.
     */
    protected boolean compareCtag(String module) {
        if ((this.cloudCtagMap == null) || (this.cloudCtagMap.size() == 0)) {
            return false;
        }
        SyncProtocol.Ctag cloudCtag = (SyncProtocol.Ctag) this.cloudCtagMap.get(module);
        boolean result = false;
        HiSyncLog.debug(TAG, "cloudCtag = " + cloudCtag);

        if ((cloudCtag == null) || (cloudCtag.status == 203)) {
            return false;
        }
        // The local ctag is read from the database on every call rather than cached.
        String localCtag = getLocalCtag(module);
        if (localCtag == null) {
            result = false;
        } else {
            result = localCtag.equals(cloudCtag.ctag);
        }
        return result;
    }

    public void getEtag(String key) throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug(TAG, "getEtag request, module = " + key);
        this.cloudEtagMap.clear();
        this.cloudEtagMap = this.protocol.getEtag(getEtagRequestUrl(key)).mapEtag;
        HiSyncLog.debug(TAG, "getEtag result, cloudEtagMap = " + this.cloudEtagMap.size());
    }

    public void unLock(Map<String, List<SyncProtocol.NodeInfoReq>> map)
            throws SyncProtocolException, SyncResultException {
        HiSyncLog.debug(TAG, "releaseLock begin");
        if (this.isLock) {
            this.protocol.unLock(getRequestUrl(), map);
        }
    }

    /**
     * Returns null for any module name other than the three recognised keys.
     */
    private String getRequestUrl() {
        HiSyncLog.debug(TAG, "getRequestUrl, module = " + this.mModuleName);

        String request = null;
        if ("synccontactkey".equals(this.mModuleName)) {
            request = "addressbook";
        } else if ("syncwlankey".equals(this.mModuleName)) {
            request = "wlan";
        } else if ("synccalendarkey".equals(this.mModuleName)) {
            request = "calendar";
        }
        return request;
    }

    /**
     * Appends the module argument, so synccontactkey with module group gives addressbook/group.
     * The calendar case ignores the argument and always returns calendar/calendar.
     */
    private String getEtagRequestUrl(String module) {
        String request = null;
        if ("synccontactkey".equals(this.mModuleName)) {
            request = "addressbook/" + module;
        } else if ("syncwlankey".equals(this.mModuleName)) {
            request = "wlan/" + module;
        } else if ("synccalendarkey".equals(this.mModuleName)) {
            request = "calendar/calendar";
        }
        return request;
    }

    protected String generateCtag() {
        // Builds the value by joining the letter C, a generated UUID and the current time in
        // milliseconds.
        return "C" + ContactSyncHelper.generateUuid() + String.valueOf(System.currentTimeMillis());
    }

    protected String getLocalCtag(String module) {
        // Queries with a one-element array and only looks at the first returned SyncState. It
        // returns null when the list is null or empty, or when its first element is null.
        ArrayList syncStateArrayList = new CtagBatchUpdater().queryCtags(new String[]{module});
        String localCtag = null;
        if ((syncStateArrayList != null) && (syncStateArrayList.size() != 0) && (syncStateArrayList.get(0) != null)) {
            SyncState syncState = (SyncState) syncStateArrayList.get(0);
            localCtag = syncState.getValue();
            HiSyncLog.debug(TAG, "get localCtag = " + localCtag);
        }
        return localCtag;
    }

    protected void isCancel() {
        HiSyncLog.debug(TAG, "begin cancel");
        // Throws instead of returning a flag, so a cancelled task aborts the run by letting the
        // exception propagate, with 5000 as the code.
        if (((TaskMessageHandler) this.mCallBack).isTaskAborted()) {
            throw new SyncServerException(5000, "manual cancel sync address");
        }
    }
}
