/*
 * Process-wide entry point that decides whether to open the installed wallet app or the download
 * screen. startWalletActivity checks that the package is installed and new enough, checks its
 * first signing certificate against a fixed digest, and then starts the requested action inside
 * that package; otherwise it launches DownloadActivity. The singleton also holds the current
 * DownloadTask, set by DownloadActivity and read by DownloadHandler, and mContext, which the
 * install-done and signature-failure paths rely on.
 */
package com.huawei.walletapi.server.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.huawei.walletapi.server.WalletUtils;

/**
 * 下载和安装Wallet的管理类。
 * 
 */
@SuppressLint("InflateParams")
public final class DownloadManager {
    /**
     * 任务下载类，用于实际下载过程的操作。
     */
    DownloadTask downloadTask;

    /**
     * 保存手机模块的主体对象实例，里面含有整个系统环境。
     */
    public Context mContext;

    /**
     * hcoin的默认action为：com.huawei.pay.intent.action.HCOIN。
     */
    public String hcoinAction = "com.huawei.pay.intent.action.HCOIN";

    /**
     * balance的默认action为：com.huawei.pay.intent.action.BALANCE。
     */
    public String balanceAction = "com.huawei.pay.intent.action.BALANCE";

    /**
     * 该类的实例对象。
     */
    private static DownloadManager instance;

    /**
     * Does nothing when no task has been created yet. Otherwise it flags the task and its workers
     * as cancelled.
     */
    public final void cancelDownload() {

        if (downloadTask != null) {
            downloadTask.cancelDownload();
        }
    }

    private DownloadManager() {

    }

    /**
     * 获取该类的单例实例对象。
     * 
     * @return 该类的单例实例对象。
     */
    public static DownloadManager getInstance() {

        // Created on the first call. Every later caller gets the same object, and so the same
        // downloadTask and mContext.
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * SDK对外接口，用于启动start Wallet。如果检测没有安装Wallet或版本过低，启动下载界面； 如果检测到已安装，校验签名后直接启动Wallet Activity
     * 
     * @param ctx Activity实例，如果是后台服务，可以是上下文对象。
     */
    public final void startWalletActivity(Context ctx, String action) {

        // A missing package and one that is too old both lead to the download screen; the action
        // only changes the log line.
        if (!isWalletInstalled(ctx)) {
            if (balanceAction.equals(action)) {
                Log.i("WalletManager", "start balance activity, but wallet is not exist.");
            }
            else {
                Log.i("WalletManager", "start hcoin activity, but wallet is not exist.");
            }
            ctx.startActivity(new Intent(ctx, DownloadActivity.class));
        }
        else if (!isWalletVersionOk(ctx)) {
            if (balanceAction.equals(action)) {
                Log.i("WalletManager", "start balance activity, but wallet version code is not standard.");
            }
            else {
                Log.i("WalletManager", "start hcoin activity, but wallet version code is not standard.");
            }
            ctx.startActivity(new Intent(ctx, DownloadActivity.class));
        }
        else {
            Intent it = new Intent();
            // setPackage limits the intent to the wallet package, so the action is resolved only
            // there.
            it.setPackage("com.huawei.wallet");
            PackageInfo pi = null;
            try {
                // GET_SIGNATURES fills pi.signatures, which the check below reads.
                pi = ctx.getPackageManager().getPackageInfo("com.huawei.wallet", PackageManager.GET_SIGNATURES);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (pi != null) {
                boolean checkSign = false;
                if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
                    // Only the first certificate is checked. Its character form is hashed with
                    // SHA-256 and compared, as a hex string, with the fixed digest.
                    String signatureCheck = pi.signatures[0].toCharsString();
                    if (signatureCheck != null
                            && "bbaac0aa51ee634b3a9115fc6eb0182d76bc06501eb112c136f4555d7aac384a".equals(
                                    WalletUtils.sha256Hex(signatureCheck))) {
                        checkSign = true;
                    }
                }
                if (!checkSign) {
                    Log.e("WalletManager", "wallet signature is illegal.");
                    // The toast uses mContext rather than ctx, so mContext must be set before a
                    // rejected signature reaches this line.
                    Toast.makeText(mContext,
                            mContext.getString(WalletUtils.getStringResource(mContext, "wallet_sdk_app_signature_illegal")),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            it.setAction(action);
            ctx.startActivity(it);
        }
    }

    /**
     * 此方法用于判断wallet是否安装完成。
     * 
     * @param activity Context实例，如果是后台服务，可以是上下文对象。
     * @return True，是已经安装，False，尚未已经安装。
     */
    /** The wallet is installed in a version the calls need. */
    public static boolean isWalletReady(Context ctx) {
        // These are the same two checks startWalletActivity uses to choose the download screen.
        // True here means that method goes on to the signature check instead.
        return isWalletInstalled(ctx) && isWalletVersionOk(ctx);
    }

    private static boolean isWalletInstalled(Context activity) {

        boolean isInstall = true;
        try {
            // Any non-null info counts as installed. An unknown package makes the lookup throw,
            // which is the not-installed case. GET_UNINSTALLED_PACKAGES also matches packages that
            // were removed but kept their data.
            isInstall = activity.getPackageManager().getApplicationInfo("com.huawei.wallet",
                    PackageManager.GET_UNINSTALLED_PACKAGES) != null;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.i("WalletManager", "wallet is not install, need to download.");
            isInstall = false;
        }

        return isInstall;
    }

    private static boolean isWalletVersionOk(Context activity) {

        boolean isVersionOk = false;
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo("com.huawei.wallet", 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w("WalletManager", "name not found exception");
        }

        // A missing package leaves info null and so counts as too old. Otherwise the version code
        // must be at least 1020205.
        if (info != null && info.versionCode >= 1020205) {
            isVersionOk = true;
        }

        return isVersionOk;
    }
}
