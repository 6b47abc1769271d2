/*
 * Runs on the thread the Handler was bound to and turns the download messages posted by
 * UpdateManager into feedback for the user. Code 8194 carries a "progress" percentage that is
 * shown as the dialog text. Code 8195 marks a finished download and closes the dialog. Code 8196
 * carries a "downloadCancleReason" string, deletes both possible copies of the APK and shows a
 * toast. It reads and writes the manager's shared progressDialog, context and apkName fields, and
 * it calls setMessage on the dialog directly, so a dialog is expected to be set before progress or
 * success messages arrive.
 */
package com.huawei.android.update;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.android.ds.R;

import java.io.File;

/**
 * <br>
 * 更新消息处理器 <br>
 * 负责更新相关消息处理
 */
final class DownloadHandler extends Handler    {
    /**
     * 更新管理器
     */
    final UpdateManager manager;
    /**
     * 更新消息处理器
     * 
     * @param mng
     *            <br>
     *            更新管理器
     */
    DownloadHandler(UpdateManager mng) {
        this.manager = mng;
    }
    @Override
    public final void handleMessage(Message msg)    {
        String strTitle = null;
        switch (msg.what) {
        case 8195:
            // Removes any other queued success messages, so one finished download closes the
            // dialog only once.
            manager.handler.removeMessages(8195);
            Bundle data = msg.getData();
            int progress = data.getInt("progress");
            if (msg.what == 8194) {
                strTitle =
                        manager.context.getString(R.string.progress_dialog_title_download_download) + progress + "%";
            } else if (msg.what == 8195) {
                strTitle = manager.context.getString(R.string.progress_dialog_title_download_success);
            }
            manager.progressDialog.setMessage(strTitle);
            // Any exception from cancel clears the shared reference, so later messages see null
            // instead of the same dialog.
            try {
                if (manager.progressDialog != null) {
                    manager.progressDialog.cancel();
                }
            } catch (Exception e) {
                manager.progressDialog = null;
            }
            break;
        case 8194:
            // writeStream posts a delayed progress message after every 32 KB read, so the queued
            // ones are dropped here and the dialog is not redrawn for each buffer.
            manager.handler.removeMessages(8194);
            data = msg.getData();
            progress = data.getInt("progress");
            if (msg.what == 8194) {
                strTitle =
                        manager.context.getString(R.string.progress_dialog_title_download_download) + progress + "%";
            } else if (msg.what == 8195) {
                strTitle = manager.context.getString(R.string.progress_dialog_title_download_success);
            }
            manager.progressDialog.setMessage(strTitle);
            break;
        case 8196:
            try {
                if (manager.progressDialog != null) {
                    manager.progressDialog.cancel();
                }
            } catch (Exception e) {
                manager.progressDialog = null;
            }
            // Both locations a download may have used are deleted: the app files directory and the
            // folder on external storage. With no file left, the next download finds nothing to
            // resume and starts from byte 0.
            String strPath = manager.context.getFilesDir() + File.separator + manager.apkName;
            File apkfFile = new File(strPath);
            if (apkfFile.exists()) {
                apkfFile.delete();
            }
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            sdPath = sdPath + "/HiSync/" + manager.apkName;
            File sdFile = new File(sdPath);
            if (sdFile.exists()) {
                sdFile.delete();
            }
            // Only the "IOException" reason shows the download-failed text. Every other reason,
            // such as "File error" or "File size is not correct", shows the storage-space message.
            if (msg.getData().getString("downloadCancleReason").equals("IOException")) {
                Toast.makeText(manager.context, manager.context.getString(R.string.progress_dialog_message_download_failed),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(manager.context, manager.context.getString(R.string.progress_dialog_message_space), Toast.LENGTH_LONG).show();
            }

            break;
        default:
            break;
        }
    }
}
