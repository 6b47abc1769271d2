/*
 * Routes command construction through one statically registered CommandBuilder, so setBuilder must
 * have run before any buildCommand call. isClassSupport loads a class by name and reports whether
 * that worked. executeLocate chooses between two locate implementations from the numeric site id
 * of the stored account.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;
import android.util.Log;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.location.LocateCommand;
import com.huawei.android.remotecontrol.location.LocationReporter;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import org.json.JSONObject;

public final class CommandFactory {
    /**
     * One builder is shared by every caller, and each setBuilder call replaces the previous one.
     */
    private static CommandBuilder builder;

    public static void setBuilder(CommandBuilder cmdBuilder) {
        builder = cmdBuilder;
    }

    public static RemoteCommand buildCommand(Context context, JSONObject jsonObject, String operation, String sessionId) {
        // With no builder registered this throws rather than returning null, and CommandParser's
        // JSONException catch does not handle it.
        if (builder == null) {
            throw new NullPointerException("widget builder is null");
        }
        return builder.build(context, jsonObject, operation, sessionId);
    }

    protected static RemoteCommand executeLocate(Context context, JSONObject jsonObject, String operation, String sessionId) {
        String icc5SiteId1Str = AccountStore.getAccountInfo().getSiteId();
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "siteIdStr-->" + icc5SiteId1Str);
        }

        int icc5SiteId1 = 0;
        // A null or non-numeric site id such as "abc" makes parseInt throw, so the method returns
        // null instead of keeping the default 0.
        try {
            icc5SiteId1 = Integer.parseInt(icc5SiteId1Str);
        } catch (NumberFormatException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "executeLocate NumberFormatException");
            }
            return null;
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.logDebug(HiSyncLog.getLogTag(), "siteId-->" + icc5SiteId1);
        }

        // Site id 0 or 1 yields LocateCommand; any other number, for example 7 or -1, yields
        // LocationReporter.
        if (1 == icc5SiteId1 || 0 == icc5SiteId1) {
            return new LocateCommand(jsonObject, operation, sessionId, context);
        }
        return new LocationReporter(jsonObject, operation, sessionId, context);

    }

    /**
     * Loading the class runs its static initializer, which registers the builder.
     */
    protected static boolean isClassSupport(String classFullName) {
        Class clz = null;
        try {
            // Any Exception, including ClassNotFoundException, leaves clz null, so the result is
            // false; only a successful load returns true.
            clz = Class.forName(classFullName);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "ExecuteCmdBuilder isClassSupport Exception");
            }
        }

        if (clz != null) {
            return true;
        }
        return false;
    }
}
