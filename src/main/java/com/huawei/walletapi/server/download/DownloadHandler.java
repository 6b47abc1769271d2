/*
 * Runs on the UI thread and turns download and install events, told apart by msg.what, into
 * changes on DownloadActivity's views and lifecycle. Progress and total-size messages carry their
 * number as the text of msg.obj. The download-done message starts the install, silently when
 * InstallHelper allows it and otherwise through the system package installer. Install-done and
 * failure messages close the dialog and finish the activity. The current task is read through the
 * DownloadManager singleton, so it must be set before these messages arrive.
 */
package com.huawei.walletapi.server.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.walletapi.logic.IInstallCallback;
import com.huawei.walletapi.server.WalletUtils;
import com.huawei.walletapi.server.install.InstallHelper;

import java.io.File;

/**
 * 此Handler中处理下载过程中的一系列消息变换过程。
 * 持有Activity的引用，这样可以对activity的下载进度条等进行维护。
 * 
 */
final class DownloadHandler extends Handler {

    final DownloadActivity activity;

    /**
     * 构造一个Handler实例。
     * 
     * @param act 此handler的宿主activity。
     */
    DownloadHandler(DownloadActivity act) {

        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {

        // 下载新开线程下载时，当某条线程进度更新后，通过Handler异步更新进度条进度
            case 20001:
                int progress = 0;
                // A null obj leaves progress at 0.
                if (msg.obj != null) {
                    progress = Integer.parseInt(msg.obj.toString());
                }
                activity.progressBar.setProgress(progress);
                // The percent uses the bar's own progress, which the bar keeps within its max. The
                // float division keeps the fraction: with max 2048 and progress 512 integer
                // division gives 0, while this gives 25.
                int percent = (int) (((float) activity.progressBar.getProgress() / (float) activity.progressBar.getMax()) * 100);
                activity.progressText.setText(activity.getString(
                        WalletUtils.getStringResource(activity, "wallet_sdk_download_progress"), percent)
                        + "%");
                // The total is read from the current task. cancelDownload resets it to 0.
                activity.sizeText.setText(WalletUtils.formatMemorySize(progress) + "/"
                        + WalletUtils.formatMemorySize(DownloadManager.getInstance().downloadTask.totalSize));
                break;
            case 20004:
                // Unlike 20001, obj must be present here.
                int totalSize = Integer.parseInt(msg.obj.toString());
                // 获得文件大小时，需要给进度条的Max设置为文件大小，以便于计算进度。
                activity.progressBar.setMax(totalSize);
                activity.sizeText.setText(WalletUtils.formatMemorySize(0) + "/" + WalletUtils.formatMemorySize(totalSize));
                break;
            // 安装完成时，关闭下载框并通知调用方，然后关闭当前的Activity。
            case 1:
                // On install done, mContext, when set, is cast to IInstallCallback without a
                // check, so it must implement that interface.
                if (activity.downloadDialog != null) {
                    activity.downloadDialog.dismiss();
                }
                // 调用此回调方法，通知客户安装完成。
                if (DownloadManager.getInstance().mContext != null) {
                    ((IInstallCallback) DownloadManager.getInstance().mContext).onInstallCompleted();
                }
                activity.finish();
                break;
            // 文件下载完成，进入安装阶段，此时，在下载框中提示正在安装。
            case 20003: {
                // 安装apk
                Context context = activity;
                Handler handler = activity.mHandler;
                DownloadTask task = DownloadManager.getInstance().downloadTask;
                String installPath = "";
                if (task.outputFile != null) {
                    installPath = task.outputFile.getPath();
                }
                String packageName = "com.huawei.wallet";
                if (context == null) {
                    Log.i("WalletManager", "install error, context is null.");
                }
                else if (TextUtils.isEmpty(installPath)) {
                    Log.i("WalletManager", "install error, install path is valid.");
                }
                else if (TextUtils.isEmpty(packageName)) {
                    Log.i("WalletManager", "install error, package name is null.");
                }
                else if (InstallHelper.canInstallSilently(context)) {
                    // The activity's handler is passed to installSilently.
                    InstallHelper.installSilently(context, handler, installPath, packageName);
                }
                else if (context == null) {
                    Log.i("WalletManager", "install error, context is null.");
                }
                else if (TextUtils.isEmpty(installPath)) {
                    Log.i("WalletManager", "install error, install path is valid.");
                }
                // 一般不会不存在HwWallet目录，因为之前再下载时，已经创建目录保存文件，但是为保证正确性，还是进行判空处理。
                else {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    final File filePath = new File(installPath);
                    // The file must exist, be a regular file and be non-empty, or no installer
                    // starts. The dialog below still closes in that case.
                    if (filePath.exists() && filePath.isFile() && filePath.length() > 0) {
                        Log.i("WalletManager", "execute installNormal. ");
                        installIntent.setDataAndType(Uri.parse("file://" + installPath),
                                "application/vnd.android.package-archive");
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installIntent);
                    }
                }

                // When a silent install is possible, the dialog stays open with an installing text
                // and waits for the install-done message. Otherwise the installer screen takes
                // over and this activity ends at once.
                if (!InstallHelper.canInstallSilently(activity)) {
                    activity.downloadDialog.dismiss();
                    activity.finish();
                }
                else {
                    activity.progressText.setText(WalletUtils.getStringResource(activity, "wallet_sdk_installing"));
                }
                break;
            }
            // 文件下载过程中，用户取消或者服务器端出现异常时，需要通知此activity关闭当前界面，并弹出提示，下载异常退出。
            case 20002:
                Log.i("WalletManager", "download activity on download failed.");
                Toast.makeText(activity, WalletUtils.getStringResource(activity, "wallet_sdk_download_fail"),
                        Toast.LENGTH_SHORT).show();
                activity.downloadDialog.dismiss();
                // Stops any worker still running before the activity closes.
                DownloadManager.getInstance().cancelDownload();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
