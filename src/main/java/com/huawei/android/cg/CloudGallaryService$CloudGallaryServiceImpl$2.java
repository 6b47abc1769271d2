/*
 * Scheduled-task callback that, when run, ignores its input and starts automatic upload of shared
 * content through a new ShareUploader built on the service's base context.
 */
package com.huawei.android.cg;

import com.huawei.android.cg.task.HandleCallable;

class CloudGallaryService$CloudGallaryServiceImpl$2 extends HandleCallable {
    final CloudGallaryService$CloudGallaryServiceImpl impl;

    CloudGallaryService$CloudGallaryServiceImpl$2(CloudGallaryService$CloudGallaryServiceImpl impl) {
        super(null);
        this.impl = impl;
    }

    @Override
    public void handle(Object o) {
        CloudGallaryService.autoUploadShareToCloud(this.impl.service.getBaseContext());
    }
}
