/*
 * Service task that returns a user photo bitmap: runTask reads the request's value store and
 * either fetches the photo from a given URL or falls back to a default photo, and
 * buildResultBundle wraps the returned bitmap under the "photoBitmap" key.
 */
package com.huawei.android.hicloud.task.cloudops;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.CBServiceTask;
import com.huawei.android.hicloud.util.UserPhotoUtil;

@CBServiceTask(group = 55000019, priority = 108)
public class PhotoTask extends BaseTask {

    @Override
    protected final Bundle buildResultBundle(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        Bundle cbsResultBundle = new Bundle();
        cbsResultBundle.putParcelable("photoBitmap", bitmap);
        return cbsResultBundle;
    }

    @Override
    protected final Object runTask() {
        MapKeyValueStore intentParams = params.getValueStore();
        String url = (String) intentParams.get("photoUrl");
        Bitmap userPhoto;

        Boolean reget = (Boolean) intentParams.get("photoReget");
        // Fetching by URL needs an explicit true "photoReget" flag and a non-empty URL; a missing
        // or false flag, or a null or empty URL, yields the default photo.
        if (reget != null && reget.booleanValue() && url != null && !url.isEmpty()) {
            userPhoto = UserPhotoUtil.getPhotoByUrl(url);
        } else {
            userPhoto = UserPhotoUtil.getDefaultPhoto();
        }
        return userPhoto;
    }
}
