/*
 * Translates the error codes of three sync exception types into the result codes the sync logic
 * uses, and logs each exception at error level when that level is enabled. Codes not matched fall
 * back to 5, while transport errors always yield 10.
 */
package com.huawei.android.hicloud.sync.contact;

import android.util.Log;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.protocol.SyncResultException;
import com.huawei.android.hicloud.util.HiSyncLog;

public final class SyncLogicUtil {
    /**
     * Several codes share a result: 404, 406 and 500 all give 10, while 411 and 5000 both give 8.
     * For example, 4031 gives 14 and 4032 gives 13.
     */
    public static int serverErrorCode(SyncException se) {
        int value;
        switch (se.getErrorCode()) {
            case 404:
                value = 10;
                break;
            case 406:
                value = 10;
                break;
            case 409:
                value = 17;
                break;
            case 411:
                value = 8;
                break;
            case 500:
                value = 10;
                break;
            case 4002:
                value = 15;
                break;
            case 4003:
                value = 18;
                break;
            case 4031:
                value = 14;
                break;
            case 4032:
                value = 13;
                break;
            case 5000:
                value = 8;
                break;
            default:
                value = 5;
        }
        // Logging runs after the mapping and records the raw exception code, not the mapped value.
        if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("SyncLogicUtil", "[run] catch SyncException , error code:" + se.getErrorCode() + ", exception content:" + se.toString());
        }
        return value;
    }

    /**
     * The exception's own code only goes into the log and never changes the returned value.
     */
    public static int transportErrorCode(SyncResultException st) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("SyncLogicUtil", "[run] catch SyncResultException , error code:" + st.getErrorCode() + ", exception content:" + st.toString());
        }
        return 10;
    }

    public static int protocolErrorCode(SyncProtocolException sp) {
        int value = sp.getErrorCode();
        // The ranges are half-open. 10001 through 10099 give 14, so 10050 gives 14, while 10000
        // and 10100 fall through to 5. The 20001 and 30001 ranges work the same way.
        if ((1001 == value) || (901 == value)) {
            value = 13;
        } else if ((value >= 10001) && (value < 10100)) {
            value = 14;
        } else if ((value >= 20001) && (value < 20100)) {
            value = 14;
        } else if ((value >= 30001) && (value < 30100)) {
            value = 14;
        } else if (401 == value) {
            value = 16;
        } else {
            value = 5;
        }
        if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("SyncLogicUtil", "[run] catch SyncProtocolException , error code:" + sp.getErrorCode() + ", exception content:" + sp.toString());
        }
        return value;
    }

    /**
     * Null becomes the empty string, and any other value is returned unchanged.
     */
    public static String nullToEmpty(String key) {
        if ((key == null) || (key.isEmpty())) {
            return "";
        }
        return key;
    }
}
