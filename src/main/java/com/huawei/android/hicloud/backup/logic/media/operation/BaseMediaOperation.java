/*
 * Gives subclasses a MediaParamManager whose server root path is set at construction, plus a
 * DBankManager that carries the abort state. abort and resetAbort only forward to that manager, so
 * a cancel reaches whatever work the manager performs. notifyCallback reports events through an
 * optional Handler.Callback, and getErrorCode turns a caught exception and an operation kind into
 * a numeric code.
 */
package com.huawei.android.hicloud.backup.logic.media.operation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.media.exception.MediaOperationException;
import com.huawei.android.hicloud.backup.logic.media.util.MediaParamManager;
import com.huawei.android.hicloud.backup.logic.nsp.DBankManager;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.IOException;

public class BaseMediaOperation {
    protected MediaParamManager paramManager = new MediaParamManager();
    protected DBankManager dBankManager;

    public BaseMediaOperation() {
        // The path is computed once here from NetdiskPathUtil.getUserPath(), so later changes to
        // the user path do not reach an existing instance.
        this.paramManager.setServerRootPath("/Netdisk/" + NetdiskPathUtil.getUserPath());
        this.dBankManager = new DBankManager();
    }

    public final void abort() {
        // The guard skips building the log string when debug logging is off.
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("OperateMedia", "setAbort start:" + System.currentTimeMillis());
        }
        this.dBankManager.setAbort();
    }

    public final void resetAbort() {
        this.dBankManager.resetAbort();
    }

    protected void notifyCallback(int what, int arg1, int arg2, String obj, Handler.Callback callback) {
        // A null callback means the notification is silently dropped.
        if (callback != null) {
            // Message.obtain reuses a pooled message, and handleMessage is called directly instead
            // of being posted to a Handler, so the callback runs on the caller's thread before
            // notifyCallback returns.
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            callback.handleMessage(message);
        }
    }

    // Maps an exception and the kind of operation to an error code; unknown kinds keep the default.
    protected static int getErrorCode(Exception e, int errorCodeType) {
        // This code stays in place when no case below matches, for example an errorCodeType
        // outside 0 to 4.
        int errorCode = 99906;
        // For errorCodeType 3, an IOException gives 99104, a MediaOperationException gives 99103
        // and any other exception gives 99105.
        if (e instanceof IOException) {
            switch (errorCodeType) {
                case 0:
                    errorCode = 99003;
                    break;
                case 1:
                    errorCode = 99903;
                    break;
                case 2:
                    errorCode = 99006;
                    break;
                case 3:
                    errorCode = 99104;
                    break;
                case 4:
                    errorCode = 99203;
                    break;
                default:
                    break;
            }
        } else if (e instanceof MediaOperationException) {
            switch (errorCodeType) {
                case 0:
                    errorCode = 99002;
                    break;
                case 1:
                    errorCode = 99902;
                    break;
                case 2:
                    errorCode = 99005;
                    break;
                case 3:
                    errorCode = 99103;
                    break;
                case 4:
                    errorCode = 99202;
                    break;
                default:
                    break;
            }
        } else if (e instanceof MediaOperationException) {
            errorCode = ((MediaOperationException) e).getErrorCode();
        } else {
            // Any exception that is neither an IOException nor a MediaOperationException ends up
            // here, including unchecked runtime exceptions.
            switch (errorCodeType) {
                case 0:
                    errorCode = 99004;
                    break;
                case 1:
                    errorCode = 99904;
                    break;
                case 2:
                    errorCode = 99007;
                    break;
                case 3:
                    errorCode = 99105;
                    break;
                case 4:
                    errorCode = 99204;
                    break;
                default:
                    break;
            }
        }
        return errorCode;
    }
}
