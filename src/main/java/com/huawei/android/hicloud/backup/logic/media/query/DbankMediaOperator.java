/*
 * Sets up and runs media operations against the Netdisk store. The constructor sets the server
 * root path and creates a DBankManager, whose abort flag setAbort raises and resetAbort clears.
 * Subclasses reach the server through that protected manager. The helpers pass progress Messages
 * to an optional callback, turn exceptions into numeric error codes per operation type, and
 * convert a remote directory listing into RemoteFile objects.
 */
package com.huawei.android.hicloud.backup.logic.media.query;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.nsp.DBankManager;
import com.huawei.android.hicloud.backup.logic.nsp.FileMap;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.RemoteFile;
import com.huawei.android.hicloud.backup.logic.media.util.MediaParamManager;
import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DbankMediaOperator {
    protected MediaParamManager mediaParamManager = new MediaParamManager();
    protected DBankManager dbankManager;

    public DbankMediaOperator() {
        // The root is '/Netdisk/' followed by whatever NetdiskPathUtil.getUserPath returns; it is
        // read once here, when the operator is built.
        this.mediaParamManager.setServerRootPath("/Netdisk/" + NetdiskPathUtil.getUserPath());
        this.dbankManager = new DBankManager();
    }

    public final void setAbort() {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("OperateMedia", "setAbort start:" + System.currentTimeMillis());
        }
        // Only delegates to the manager, so the flag belongs to this operator's DBankManager and
        // stays raised until resetAbort is called.
        this.dbankManager.setAbort();
    }

    public final void resetAbort() {
        this.dbankManager.resetAbort();
    }

    /**
     * The Message is handed straight to the callback on the calling thread rather than posted to a
     * Handler queue; with a null callback nothing is built or sent.
     */
    protected void sendMessage(int what, int arg1, int arg2, String obj, Handler.Callback callback) {
        if (callback != null) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            callback.handleMessage(message);
        }
    }

    // Maps an exception and an operation type to an error code.
    protected static int getErrorCode(Exception exception, int operationType) {
        // This fallback survives whenever the operation type is outside 0 to 4, in every branch:
        // an IOException with type 2 gives 99006, but with type 7 it stays 99906.
        int errorCode = 99906;
        if (exception instanceof IOException) {
            switch (operationType) {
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
        } else if (exception instanceof MediaException) {
            switch (operationType) {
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
        } else if (exception instanceof MediaException) {
            errorCode = ((MediaException) exception).getCode();
        } else {
            // Any other exception, runtime ones included, lands here; for example a
            // NullPointerException during type 0 yields 99004.
            switch (operationType) {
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

    public static List<RemoteFile> listRemoteFiles(String dirPath, String type) {
        List<RemoteFile> remoteFiles = new ArrayList<>();
        try {
            // Requests name, size, sslUrl, md5 and createTime for each child of dirPath; if
            // getChildList returns null, reading its length throws and the catch returns an empty
            // list.
            FileMap[] childList = NSOperateDbank.lsdir(dirPath, new String[]{"name", "size", "sslUrl", "md5", "createTime"}, 1, 1).getChildList();
            int length = childList.length;
            for (int i = 0; i < length; i++) {
                FileMap fileMap = childList[i];
                RemoteFile remoteFile = new RemoteFile();
                remoteFile.setName(fileMap.getName());
                remoteFile.setUrl(fileMap.getUrl());
                remoteFile.setType(type);
                // Each entry stores the directory it was listed from, not a path that includes its
                // own name.
                remoteFile.setServerAbPath(dirPath);
                remoteFile.setMd5(fileMap.getMd5());
                // Size must be a decimal string; a null or non-numeric value throws, which ends
                // the loop and keeps only the files added before it.
                remoteFile.setSize(Long.parseLong(fileMap.getSize()));
                // Keeps digits only, so 'T12:34' becomes '1234'; a null createTime throws and ends
                // the loop the same way.
                remoteFile.setCreateTime(fileMap.getCreateTime().replaceAll("[^0-9]", ""));
                remoteFiles.add(remoteFile);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("OperateMedia", "dbank lsdir exception: " + e.toString());
            }
        }
        return remoteFiles;
    }
}
