/*
 * Installs a package file without user interaction by running the pm install command on a new
 * thread. The outcome goes to the given Handler as an empty message: 1 on success, 20002
 * otherwise. canInstallSilently reports whether the caller holds the install permission.
 */
package com.huawei.walletapi.server.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.Scanner;

/**
 * 钱包安装包的安装：有android.permission.INSTALL_PACKAGES权限时静默安装，完成后向Handler发送消息1，失败时发送消息20002。
 */
public final class InstallHelper {

    private InstallHelper() {
    }

    public static boolean canInstallSilently(Context context) {
        return context != null && context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void installSilently(final Context context, final Handler handler, final String path,
            final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("WalletManager", "install " + packageName + " from " + path);
                // Stays 20002 unless the command both exits with 0 and prints Success; any
                // exception also leaves it.
                int what = 20002;
                try {
                    // 通过pm命令静默安装，成功时其输出含有"Success"。
                    Process process = new ProcessBuilder("pm", "install", "-r", path).redirectErrorStream(true).start();
                    // The \A delimiter makes next() return the whole output at once, with error
                    // output merged in.
                    Scanner output = new Scanner(process.getInputStream()).useDelimiter("\\A");
                    String answer = output.hasNext() ? output.next() : "";
                    if (process.waitFor() == 0 && answer.contains("Success")) {
                        what = 1;
                    }
                } catch (Exception e) {
                    Log.w("WalletManager", "silent install failed", e);
                }
                handler.sendEmptyMessage(what);
            }
        }).start();
    }
}
