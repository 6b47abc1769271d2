/*
 * Completion callback for a photo scan: when the scheduled scan finishes it ignores the scan's
 * result and starts the automatic upload for the same media type, using the owning service's base
 * context.
 */
package com.huawei.android.cg;

import com.huawei.android.cg.task.HandleCallable;
import com.huawei.android.cg.util.Logger;

class CloudGallaryService$1 extends HandleCallable {
    final CloudGallaryService service;
    private final int mediaType;

    CloudGallaryService$1(CloudGallaryService service, Object label, int mediaType) {
        super(label);
        this.service = service;
        this.mediaType = mediaType;
    }

    @Override
    public void handle(Object result) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(CloudGallaryService.LOG_TAG, "scan finish,begin autoUploadToCloud");
        }
        CloudGallaryService.autoUploadToCloud(this.service.getBaseContext(), this.mediaType);
    }
}
