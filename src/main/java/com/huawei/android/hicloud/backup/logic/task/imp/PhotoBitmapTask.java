/*
 * Produces the user's photo as a Bitmap. doWork fetches it from photoUrl only when photoReget is
 * true and the URL is non-empty, and otherwise takes the default photo. generateOutput stores the
 * result in a Bundle under photoBitmap.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.util.UserPhotoUtil;

@CBServiceTask(taskType = 55000019, priority = 108)
public class PhotoBitmapTask extends HandlerTask {
    @Override
    protected Object doWork() {
        BackupParams input = mRequest.getParams();
        String photoUrl = (String) input.get("photoUrl");
        // photoReget must be present, because a null Boolean fails unboxing with
        // NullPointerException.
        boolean photoReget = ((Boolean) input.get("photoReget")).booleanValue();
        Bitmap bitmap = (!photoReget || photoUrl == null || "".equals(photoUrl)) ? UserPhotoUtil.getDefaultPhoto() : UserPhotoUtil.getPhotoByUrl(photoUrl);
        return bitmap;
    }

    @Override
    protected Bundle generateOutput(Object result) {
        Bitmap bitmap = (Bitmap) result;
        Bundle output = new Bundle();
        output.putParcelable("photoBitmap", bitmap);
        return output;
    }
}
