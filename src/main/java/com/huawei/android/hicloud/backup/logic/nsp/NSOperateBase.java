/*
 * Base for the netdisk operations. Each instance builds a MediaParamManager whose server root is
 * "/Netdisk/" plus the user path.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import com.huawei.android.hicloud.backup.logic.media.util.MediaParamManager;
import com.huawei.android.hicloud.util.NetdiskPathUtil;

public abstract class NSOperateBase
{
    private static final String TAG = "NSOperateBase";
    protected static final int SUBKEY = 8;
    protected static final String APK_NAME = "HwHiSync/";
    /**
     * Static, so every instance and subclass shares it; once set it stops all checks until
     * setAbort(false).
     */
    private static boolean abort = false;
 
    protected int httpOkCode = 200;
    protected MediaParamManager mediaParamManager;

    public NSOperateBase()
    {
        this.mediaParamManager = new MediaParamManager();

        this.mediaParamManager.setServerRootPath("/Netdisk/" + NetdiskPathUtil.getUserPath());
    }

    public static boolean isAborted() {
        return abort;
    }

    public static void setAbort(boolean pAbort) {
        abort = pAbort;
    }

}
