/*
 * Wraps an SNS SDK client in a lazily built singleton so callers can check SNS support, list
 * groups and their members, and open group screens. Each instance method first re-runs initSdk
 * with the caller's context, which re-inits ApiLevelManager and replaces snsClient, then sends a
 * request whose appName is the current time in milliseconds. In those instance methods SDK
 * failures are caught and logged, and callers get null or false instead. The static UI methods
 * build their own client, and release tears down ApiLevelManager and the singleton reference so
 * the next getInstance builds afresh.
 */
package com.huawei.android.cg.sns;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.ContextHolder;
import com.huawei.sns.sdk.api.ApiLevelManager;
import com.huawei.sns.sdk.api.SnsOpenApi;
import com.huawei.sns.sdk.modelmsg.CreateGroupReq;
import com.huawei.sns.sdk.modelmsg.GroupInfo;
import com.huawei.sns.sdk.modelmsg.GroupListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemInfo;
import com.huawei.sns.sdk.modelmsg.GroupMemListResp;
import com.huawei.sns.sdk.modelmsg.GroupMemReq;
import com.huawei.sns.sdk.modelmsg.GroupReq;
import com.huawei.sns.sdk.modelmsg.ShowUIReq;

import java.util.ArrayList;
import java.util.List;

public final class SnsGroupManager {
    private static final String tag = (SnsGroupManager.class.getSimpleName() + "[" + "v2.0.0" + "]");
    /**
     * Set back to null by release, after which getInstance creates a new manager.
     */
    private static SnsGroupManager instance = null;
    /**
     * Replaced on every successful initSdk; if createApi throws, it keeps its previous value,
     * which may still be null.
     */
    private SnsOpenApi snsClient;

    public static SnsGroupManager getInstance() {
        // The outer check skips locking once built; the inner check stops two threads that both
        // passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (SnsGroupManager.class) {
                if (instance == null) {
                    instance = new SnsGroupManager();
                }
            }
        }
        return instance;
    }

    private SnsGroupManager() {
        // A fresh instance always has a null client, so construction always initializes with the
        // application context from ContextHolder.
        if (this.snsClient == null) {
            initSdk(ContextHolder.getAppContext());
        }
    }

    private void initSdk(Context context) {
        // Any exception here, such as one from a null context, is logged and swallowed, leaving
        // snsClient as it was.
        try {
            ApiLevelManager.getInstance().init(context);
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(tag, "SnsApp(Context context) context:" + context + ",packeageNameName:" + context.getPackageName());
            }
            this.snsClient = ApiLevelManager.getInstance().createApi(context);
        } catch (Exception error) {
            CgLogger.logError(tag, "SnsApp error: " + error.toString());
        }
    }

    /**
     * Returns one id string per group in list order, or null when getGroupList fails; an empty
     * list gives an empty array, and a null entry leaves null at its index, e.g. [group 5, null]
     * gives ["5", null].
     */
    public final String[] getGroupIds(Context context) {
        getInstance().initSdk(context);
        List<GroupInfo> groupList = getGroupList(context);
        String[] groupIds = null;
        if (groupList != null) {
            groupIds = new String[groupList.size()];
            for (int i = 0; i < groupList.size(); i++) {
                GroupInfo sns = groupList.get(i);
                if (sns != null) {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo(tag, "getGroupList groupId:" + sns.groupId + ",groupName:" + sns.groupName);
                    }
                    groupIds[i] = String.valueOf(sns.groupId);
                }
            }
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(tag, "getGroupList result:" + groupIds);
            }
        }
        return groupIds;
    }

    public final boolean isSnsSupported(Context context) {
        getInstance().initSdk(context);
        boolean isSupported = false;
        try {
            // A null client throws here, which is caught, so the result stays false.
            isSupported = this.snsClient.isSupported();
        } catch (Exception error) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(tag, "getSnsIsSupport:getGroupRespList error!error message:" + error.getMessage());
            }
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(tag, "getIsSupportSns result:" + isSupported);
        }
        return isSupported;
    }

    public final List<GroupInfo> getGroupList(Context context) {
        getInstance().initSdk(context);
        List<GroupInfo> results = null;
        try {
            GroupReq groupReq = new GroupReq();
            groupReq.appName = String.valueOf(System.currentTimeMillis());
            groupReq.groupType = 0;
            GroupListResp grouplistresp = this.snsClient.getGroupList(groupReq);
            if (CgLogger.isInfoLoggable() && grouplistresp != null) {
                CgLogger.logInfo(tag, "getGroupRespList gList:" + grouplistresp + ",errorCode:" + grouplistresp.resultCode);
            }
            // Only resultCode 0 counts as success; a successful response with no list becomes an
            // empty list, so callers can tell "no groups" (empty) from failure (null).
            if (grouplistresp != null && grouplistresp.resultCode == 0) {
                results = grouplistresp.groupList;
                if (results == null) {
                    results = new ArrayList<>();
                }
            }
        } catch (Exception error) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(tag, "getGroupRespList from SNSSDK error!error message:" + error.getMessage());
            }
        }
        return results;
    }

    public final List<GroupMemInfo> getGroupMembers(Context context, long groupId) {
        List<GroupMemInfo> results = null;
        getInstance().initSdk(context);
        try {
            GroupMemReq GroupMemReq = new GroupMemReq();
            GroupMemReq.appName = String.valueOf(System.currentTimeMillis());
            // The group id is sent in the request's memberId field.
            GroupMemReq.memberId = groupId;
            GroupMemListResp groupmemlist = this.snsClient.getGroupMemList(GroupMemReq);
            if (CgLogger.isInfoLoggable() && groupmemlist != null) {
                CgLogger.logInfo(tag, "getGroupMemberRespList groupMemList:" + groupmemlist + ",errorCode:" + groupmemlist.resultCode);
            }
            // Unlike getGroupList, a successful response with a null memberList is returned as
            // null, the same value as a failure.
            if (groupmemlist != null && groupmemlist.resultCode == 0) {
                results = groupmemlist.memberList;
            }
        } catch (Exception error) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(tag, "getGroupMemberRespList from SNSSDK error!error message:" + error.getMessage());
            }
        }
        return results;
    }

    public static void showGroupUI(Context context, long groupId) {
        // Uses a client created just for this call rather than the singleton's, and does nothing
        // if createApi returns null; exceptions from showUI are not caught.
        SnsOpenApi snsClient = ApiLevelManager.getInstance().createApi(context);
        if (snsClient != null) {
            ShowUIReq req = new ShowUIReq();
            req.appName = String.valueOf(System.currentTimeMillis());
            req.uiType = 2;
            // The group id is passed through uiFlags.
            req.uiFlags = groupId;
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(tag, "showGroupUI start!groupId:" + groupId);
            }
            snsClient.showUI(req);
        }
    }

    public static void showCreateGroupUI(Context context) {
        // Like showGroupUI, builds its own client and silently skips when none is returned.
        SnsOpenApi snsClient = ApiLevelManager.getInstance().createApi(context);
        if (snsClient != null) {
            CreateGroupReq req = new CreateGroupReq();
            req.appName = String.valueOf(System.currentTimeMillis());
            req.groupType = 0;
            if (CgLogger.isInfoLoggable()) {
                CgLogger.logInfo(tag, "showCreateUI start!");
            }
            snsClient.createGroup(req);
        }
    }

    /**
     * The two try blocks are independent, so a failure releasing ApiLevelManager is logged and the
     * singleton is still cleared.
     */
    public static void release() {
        try {
            ApiLevelManager.getInstance();
            ApiLevelManager.release();
        } catch (IllegalArgumentException error) {
            CgLogger.logError(tag, "snsFactory illegal, " + error.toString());
        } catch (Exception error2) {
            CgLogger.logError(tag, "snsFactory failed, " + error2.toString());
        }
        try {
            // If no manager exists, this builds one, running initSdk, before the reference is
            // dropped on the next line.
            getInstance();
            instance = null;
        } catch (SecurityException error3) {
            CgLogger.logError(tag, "sns security error, " + error3.toString());
        } catch (Exception error22) {
            CgLogger.logError(tag, "sns failed, " + error22.toString());
        }
    }
}
