/*
 * Handles the back key for the three dialogs of DownloadActivity, reading and replacing the dialog
 * fields that activity owns. Only the key-down event is acted on. The first dialog that is
 * showing, in the order use-flow, cancel-confirm, download, decides the action, and returning true
 * consumes the key.
 */
package com.huawei.walletapi.server.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.walletapi.server.WalletUtils;

/**
 * 监听Dailog的按钮事件。
 * 
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    final DownloadActivity activity;

    DialogKeyListener(DownloadActivity act) {

        activity = act;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // 当使用流量时，按back键取消使用流量下载
            if (activity.useFlowDialog != null && activity.useFlowDialog.isShowing()) {
                Log.i("WalletManager", "click key back, use flow dialog dismiss.");
                activity.useFlowDialog.dismiss();
                // Refusing mobile data ends the activity, the same result as the cancel button in
                // onClick.
                activity.finish();
                handled = true;
            }
            else if (activity.cancelDialog != null && activity.cancelDialog.isShowing()) {
                // 取消下载提示框显示时，按back键关闭提示框，继续下载
                Log.i("WalletManager", "click key back, cancel down dialog dismiss.");
                activity.cancelDialog.dismiss();
                // Back on the confirm dialog means keep downloading: the download dialog stays up
                // and the workers keep running.
                handled = true;
            }
            else if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                // 下载过程中按back键，弹出取消下载提示框
                Log.i("WalletManager", "click key back, down dialog dismiss.");
                // A new confirm dialog is built on each back press during the download. Its two
                // buttons go to DownloadActivity.onClick, which either cancels the download or
                // just dismisses this dialog.
                activity.cancelDialog = new AlertDialog.Builder(activity).create();
                View dialogView = LayoutInflater.from(activity).inflate(
                        WalletUtils.getLayoutResource(activity, "wallet_sdk_cancel_download_dialog"), null);
                dialogView.findViewById(WalletUtils.getIdResource(activity, "wallet_sdk_sure_cancel"))
                        .setOnClickListener(activity);
                dialogView.findViewById(WalletUtils.getIdResource(activity, "wallet_sdk_no_cancel"))
                        .setOnClickListener(activity);
                WalletUtils.setDialogView(activity, activity.cancelDialog, dialogView);
                // The confirm dialog gets its own listener, so a back press on it reaches the
                // branch above.
                activity.cancelDialog.setOnKeyListener(new DialogKeyListener(activity));
                activity.cancelDialog.setCanceledOnTouchOutside(false);
                activity.cancelDialog.show();
                handled = true;
            }
            else {
                Log.i("WalletManager", "click key back, other case.");
            }
        }

        // Returning false leaves other keys and the key-up event to the dialog's normal handling.
        return handled;
    }
}
