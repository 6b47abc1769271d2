/*
 * Shared base for cloud-disk operations. It holds the abort flag that subclasses check, and a
 * MediaParamManager whose server root is set at construction to "/Netdisk/" followed by the
 * configured root folder name.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.media.util.MediaParamManager;

public abstract class NSOperateBase {
    protected static final String APK_NAME = "HwHiSync/";
    protected static final int SUBKEY = 8;
    private static final String TAG = "NSOperateBase";
    /**
     * Set by setAbort and cleared only by resetAborted, so an instance reused after a cancel keeps
     * refusing work until resetAborted is called.
     */
    protected boolean abort = false;
    protected int httpOkCode = 200;
    protected MediaParamManager mediaParamManager = new MediaParamManager();

    public NSOperateBase() {
        this.mediaParamManager.setServerRootPath("/Netdisk/" + BackupLogicUtils.getServerRootFolderName());
    }

    public boolean isAborted() {
        return this.abort;
    }

    public void resetAborted() {
        this.abort = false;
    }

    public void setAbort() {
        this.abort = true;
    }
}
