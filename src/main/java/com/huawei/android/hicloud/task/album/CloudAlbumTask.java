/*
 * Runs one gallery request on the AsyncTask background thread and reports it through the static
 * handler on the main thread. The mode is read in doInBackground and reused in onPostExecute to
 * choose the message.
 */
package com.huawei.android.hicloud.task.album;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.SystemUtil;

/**
 * The manual album sync of the cloud gallery screen (also known as GallerySyncTask). Mode 0 asks:
 * it posts 66000022 with arg1 0 and obj the time (ms) the photos were last brought up to date with
 * the cloud (0: none), or arg1 1 without a network. Mode 1 syncs: it starts the gallery service's
 * work and posts 55000022 when done. One task runs at a time; getInstance hands out a new one
 * once the last has finished.
 */
public final class CloudAlbumTask extends AsyncTask<Integer, Void, Long> {
    private static CloudAlbumTask instance;

    private static Handler handler;

    private int mode;

    public static synchronized CloudAlbumTask getInstance() {
        // An AsyncTask executes only once, so a finished instance is replaced; a pending or
        // running one is returned as is.
        if (instance == null || instance.getStatus() == AsyncTask.Status.FINISHED) {
            instance = new CloudAlbumTask();
        }
        return instance;
    }

    /**
     * Replaces the shared instance unconditionally, even while the previous one is still running.
     */
    public static synchronized CloudAlbumTask newTask() {
        instance = new CloudAlbumTask();
        return instance;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    @Override
    protected Long doInBackground(Integer... params) {
        mode = params[0].intValue();
        // Any mode other than 1 is treated as the query; mode 1's result is always 0 and is never
        // sent.
        if (mode == 1) {
            CloudGalleryHelper.start();
            return Long.valueOf(0);
        }
        if (!SystemUtil.isNetworkConnected(AppContextHolder.getContext())) {
            // Null marks no network, which onPostExecute turns into arg1 1.
            return null;
        }
        android.os.Bundle bundle = CloudGalleryFacade.getAlbumBundle("0");
        // A missing album bundle counts as never updated, so the answer is arg1 0 with obj 0.
        return Long.valueOf(bundle == null ? 0 : bundle.getLong("updatetime"));
    }

    @Override
    protected void onPostExecute(Long result) {
        // Without a handler the result is dropped; the handler is static, so the last one set
        // receives every task's answer.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        if (mode == 1) {
            msg.what = 55000022;
        } else {
            msg.what = 66000022;
            msg.arg1 = result == null ? 1 : 0;
            msg.obj = result;
        }
        handler.sendMessage(msg);
    }
}
