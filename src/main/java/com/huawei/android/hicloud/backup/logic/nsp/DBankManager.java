/*
 * Gives media code one entry point to the storage listing and to the process-wide NSP abort flag.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

import com.huawei.android.hicloud.backup.logic.media.exception.MediaException;
import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;

import java.util.List;

/**
 * The media operations' access to the cloud file storage: lists server directories through an
 * NSQuery it keeps until released, and aborts or resumes the running NSP operations.
 */
public class DBankManager {
    /**
     * Made on the first listing and reused for later ones until releaseQuery drops it.
     */
    private NSQuery query;

    public void setAbort() {
        // The flag lives in NSOperateBase, so it stops every NSP operation, not only this
        // manager's.
        NSOperateBase.setAbort(true);
    }

    public void resetAbort() {
        NSOperateBase.setAbort(false);
    }

    public List<MediaDirectory> getServerDirectoryList(String module, String parentPath)
            throws MediaException, NSOperateException {
        if (query == null) {
            query = new NSQuery();
        }
        return query.getServerDirectoryList(module, parentPath);
    }

    public void releaseQuery() {
        query = null;
    }
}
