/*
 * Runs the download screen. On creation it asks whether to download over mobile data; on
 * confirmation it shows a progress dialog and starts a fresh DownloadTask on a DownloadStarter
 * thread, with events routed back through mHandler. The dialog and view fields are shared with
 * DialogKeyListener, which swaps dialogs on back presses, and with DownloadHandler, which updates
 * the progress views and closes the screen. Every dialog button sends its click to onClick, which
 * tells them apart by resource ids that WalletUtils looks up by name.
 */
package com.huawei.walletapi.server.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.walletapi.server.WalletUtils;

/**
 * 下载的界面。
 * 
 */
@SuppressLint("InflateParams")
public class DownloadActivity extends Activity implements View.OnClickListener {
    AlertDialog useFlowDialog;

    AlertDialog downloadDialog;

    AlertDialog cancelDialog;

    ProgressBar progressBar;

    TextView progressText;

    TextView sizeText;

    /**
     * Built while the activity object is constructed, on the UI thread, so messages sent from the
     * download threads are handled on that thread.
     */
    Handler mHandler = new DownloadHandler(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == WalletUtils.getIdResource(this, "wallet_sdk_cancel_use_flow")) {
            // 此提示框为不使用流量的提示框。
            useFlowDialog.dismiss();
            finish();
        }
        else if (v.getId() == WalletUtils.getIdResource(this, "wallet_sdk_sure_use_flow")) {
            // The network check runs here, before any dialog changes. Without a network the
            // use-flow dialog stays open, so the user can press confirm again.
            if (WalletUtils.isNetworkAvailable(this)) {
                // 网络可用，关闭使用流量提示框。
                useFlowDialog.dismiss();
                // 显示下载的提示框。
                downloadDialog = new AlertDialog.Builder(this).create();
                View dialogView = LayoutInflater.from(this).inflate(
                        WalletUtils.getLayoutResource(this, "wallet_sdk_download_dialog"), null);
                progressBar = (ProgressBar) dialogView.findViewById(WalletUtils.getIdResource(this,
                        "wallet_sdk_download_progress"));
                progressText = (TextView) dialogView.findViewById(WalletUtils.getIdResource(this,
                        "wallet_sdk_download_progress_text"));
                sizeText = (TextView) dialogView.findViewById(WalletUtils.getIdResource(this,
                        "wallet_sdk_download_size_text"));

                WalletUtils.setDialogView(this, downloadDialog, dialogView);
                // Back presses on this dialog go to DialogKeyListener, which opens the
                // cancel-confirm dialog.
                downloadDialog.setOnKeyListener(new DialogKeyListener(this));
                downloadDialog.setCanceledOnTouchOutside(false);
                // 显示下载框，并设置进度为0
                downloadDialog.show();
                String progressStr = getString(WalletUtils.getStringResource(this, "wallet_sdk_download_progress"), "0%");
                progressText.setText(progressStr);
                // The size text shows a placeholder until message 20004 brings the total size.
                sizeText.setText(WalletUtils.getStringResource(this, "wallet_sdk_getting_file_size"));

                // 调用下载模块的接口下载手机wallet
                DownloadManager manager = DownloadManager.getInstance();
                // A new DownloadTask replaces any earlier one on the singleton, so progress from a
                // previous task is not reused. DownloadHandler and cancelDownload reach the
                // current task through this field.
                manager.downloadTask = new DownloadTask();
                DownloadTask task = manager.downloadTask;
                HandlerDownloadListener listener = new HandlerDownloadListener(manager, mHandler);
                // The network work runs on DownloadStarter's thread. The listener is given
                // mHandler, which is the route back to the UI thread.
                new DownloadStarter(task, listener).start();
            }
            else {
                // 如果没有网络，进行提示。
                Toast.makeText(this, WalletUtils.getStringResource(this, "wallet_sdk_network_error"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else if (v.getId() == WalletUtils.getIdResource(this, "wallet_sdk_sure_cancel")) {
            // 将进度设置为0
            progressBar.setProgress(0);
            // Progress is set to 0 before max is set to 0, so the bar is left empty.
            progressBar.setMax(0);
            progressText.setText("");
            // 取消下载时，需要执行的操作
            cancelDialog.dismiss();
            downloadDialog.dismiss();
            // 调用取消下载。
            DownloadManager.getInstance().cancelDownload();
            // cancelDownload only flags the workers, which stop after their current read; finish
            // does not wait for them.
            finish();
        }
        else if (v.getId() == WalletUtils.getIdResource(this, "wallet_sdk_no_cancel")) {
            // 继续下载时，需要执行的操作
            cancelDialog.dismiss();
        }
        else {
            // 其它情况
            Log.i("WalletManager", "other case.");
        }

    }

    /**
     * 初始化时，显示使用流量的提示框。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 提示使用手机流量下载。
        useFlowDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(
                WalletUtils.getLayoutResource(this, "wallet_sdk_use_flow_dialog"), null);
        TextView messageText = (TextView) dialogView.findViewById(WalletUtils.getIdResource(this,
                "wallet_sdk_use_flow_message"));
        messageText.setText(getString(WalletUtils.getStringResource(this, "wallet_sdk_use_flow_reminder")));
        dialogView.findViewById(WalletUtils.getIdResource(this, "wallet_sdk_cancel_use_flow")).setOnClickListener(this);
        dialogView.findViewById(WalletUtils.getIdResource(this, "wallet_sdk_sure_use_flow")).setOnClickListener(this);
        WalletUtils.setDialogView(this, useFlowDialog, dialogView);
        useFlowDialog.setOnKeyListener(new DialogKeyListener(this));
        useFlowDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown at once, and nothing downloads until the confirm button reaches
        // onClick.
        useFlowDialog.show();
    }
}
