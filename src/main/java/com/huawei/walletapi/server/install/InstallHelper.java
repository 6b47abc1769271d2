/*
 * canInstallSilently only checks the permission for the caller or this process. installSilently
 * does its work on a new thread: it opens the APK file at path as a package archive through an
 * ACTION_VIEW activity and then posts empty message 1 to the handler. packageName is only used in
 * the log line.
 */
package com.huawei.walletapi.server.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * 钱包安装包的安装：有android.permission.INSTALL_PACKAGES权限时静默安装，完成后向Handler发送消息1。
 */
public final class InstallHelper {

    private InstallHelper() {
    }

    public static boolean canInstallSilently(Context context) {
        // A null context gives false instead of throwing.
        return context != null && context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void installSilently(final Context context, final Handler handler, final String path,
            final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("WalletManager", "install " + packageName + " from " + path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                // startActivity from a Context that is not an Activity throws unless
                // FLAG_ACTIVITY_NEW_TASK is set, and context here can be any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
