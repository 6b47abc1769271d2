/*
 * Runs one clear request off the main thread and turns its integer result into one of three empty
 * messages on the main thread. The constructor keeps only the application context, while the
 * handler it is given is held until onPostExecute runs.
 */
package com.huawei.android.hicloud.task.pim;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.android.hicloud.sync.protocol.CloudSyncClient;

import java.net.HttpURLConnection;

/**
 * Drops one module's data on the sync server (the command is e.g. "pimds.drop.calendar" or
 * "pimds.drop.wlan") and posts the outcome to the screen's handler with the codes
 * ClearContactThread uses for the address book: 12311 done, 12327 authentication failed,
 * 12309 any other failure.
 */
public class PimDropTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final String command;
    private final Handler handler;

    public PimDropTask(Context context, String command, Handler handler) {
        this.context = context.getApplicationContext();
        this.command = command;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // A new CloudSyncClient is made for each run; the command string is passed through
        // unchanged.
        return new CloudSyncClient(this.context).clearCloudData(this.command);
    }

    @Override
    protected void onPostExecute(Integer ret) {
        // 401 (HTTP_UNAUTHORIZED) is the only non-zero value singled out, e.g. 500 or -1 both post
        // 12309.
        if (ret == 0) {
            this.handler.sendEmptyMessage(12311);
        } else if (ret == HttpURLConnection.HTTP_UNAUTHORIZED) {
            this.handler.sendEmptyMessage(12327);
        } else {
            this.handler.sendEmptyMessage(12309);
        }
    }
}
