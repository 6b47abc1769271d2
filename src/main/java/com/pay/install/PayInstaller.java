/*
 * Shared state and static steps of the pay app install flow. startDownload shows a progress dialog
 * and starts DownloadTask on a new thread; InstallHandler, bound to the main looper, receives the
 * outcome and calls installDownloadedApk, which checks the archive's signing certificate against a
 * fixed SHA-256 digest before opening the system installer. Outcomes go two ways: callback gets
 * empty successMessage or failMessage messages, while resultHandler gets what 4 with a JSON error
 * when the signature check fails.
 */
package com.pay.install;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.pay.util.HashUtil;
import com.pay.util.LogUtil;
import com.pay.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PayInstaller
{
  public String apkPath;
  /**
   * Optional; every send to it is guarded by a null check, so leaving it null silences success and
   * failure reports.
   */
  public Handler callback;
  public Context context;
  public int downloadState;
  public int failMessage;
  Handler installHandler;
  public String logTag = PayInstaller.class.getSimpleName();
  public boolean payAppInstalled = false;
  ProgressDialog progressDialog;
  ProgressDialog checkDialog;
  private Handler resultHandler;
  public int successMessage;

  public PayInstaller(Context context, Handler resultHandler)
  {
    this.context = context;
    this.resultHandler = resultHandler;
    // Main looper so dialogs opened from handler messages are created on the UI thread, even
    // though DownloadTask posts from a worker.
    this.installHandler = new InstallHandler(this, this.context.getMainLooper());
  }

  public static PackageInfo getPayPackageInfo(Context context)
  {
    PackageInfo info = null;
    try
    {
      // 64: with signatures
      info = context.getPackageManager().getPackageInfo("com.huawei.android.hwpay", 64);
      if (info == null)
        info = null;
    }
    catch (Exception e)
    {
    }
    return info;
  }

  public static void chmod(String mode, String path)
  {
    try
    {
      // exec returns as soon as the process starts; this method does not wait for it or read its
      // exit status.
      String command = "chmod " + mode + " " + path;
      Runtime.getRuntime().exec(command);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static boolean downloadApk(Context context, String url, String path)
  {
    boolean downloaded = false;
    try
    {
      downloaded = new FileDownloader(context).downloadToFile(url, path);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return downloaded;
  }

  static void installDownloadedApk(PayInstaller installer)
  {
    chmod("644", installer.apkPath);
    Context context = installer.context;
    String apkPath = installer.apkPath;
    // 192: with signatures and meta-data
    if (installer.isSignatureLegal(context.getPackageManager().getPackageArchiveInfo(apkPath, 192)))
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      // NEW_TASK is required because context may not be an Activity, and starting an activity from
      // a non-Activity context needs it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The installer reads the file path directly, so the archive must be readable by other
      // processes, as mode 644 allows.
      intent.setDataAndType(Uri.parse("file://" + installer.apkPath), "application/vnd.android.package-archive");
      installer.context.startActivity(intent);
      return;
    }
    // On a failed check the caller hears twice: resultHandler gets the JSON error and callback, if
    // set, gets failMessage.
    installer.notifyIllegalApk();
    if (installer.callback != null)
      installer.callback.sendEmptyMessage(installer.failMessage);
  }

  static void startDownload(PayInstaller installer)
  {
    // Must run on the UI thread because ProgressDialog.show builds a dialog; the text only differs
    // by whether a download will happen.
    if (installer.payAppInstalled)
      installer.progressDialog = ProgressDialog.show(installer.context, "", installer.context.getString(ResourceUtil.getStringId(installer.context, "huaweipay_loading")), true);
    else
      installer.progressDialog = ProgressDialog.show(installer.context, "", installer.context.getString(ResourceUtil.getStringId(installer.context, "huaweipay_downloading_wait")), true);
    new Thread(new DownloadTask(installer)).start();
  }

  public final void notifyIllegalApk()
  {
    Message message = this.resultHandler.obtainMessage(4);
    message.obj = "{\"returnCode\":\"30099\",\"errMsg\":\"pay app or apk is illeagle\"}";
    this.resultHandler.sendMessage(message);
  }

  public final boolean isSignatureLegal(PackageInfo info)
  {
    boolean legal = false;
    // Null info, a null signature array or an empty one give false; only signatures[0] is checked,
    // its hex character form hashed with SHA-256.
    if ((info != null) && (info.signatures != null) && (info.signatures.length > 0))
    {
      String signature = info.signatures[0].toCharsString();
      if ((signature != null) && "bbaac0aa51ee634b3a9115fc6eb0182d76bc06501eb112c136f4555d7aac384a".equals(HashUtil.sha256Hex(signature)))
        legal = true;
    }
    LogUtil.debug(this.logTag, "isSignatureLegal \u951b\u6c3e\u7d30" + HashUtil.sha256Hex("bbaac0aa51ee634b3a9115fc6eb0182d76bc06501eb112c136f4555d7aac384a"));
    return legal;
  }

  public final boolean isPackageInstalled(String packageName)
  {
    boolean installed = false;
    try
    {
      if (this.context.getPackageManager().getPackageInfo(packageName, 0) != null)
        installed = true;
    }
    catch (Exception e)
    {
    }
    return installed;
  }

  /**
   * Copies an asset into path with a 1 KB buffer; returns true only after the stream ends and both
   * streams are closed, false after any exception.
   */
  public final boolean copyApkFromAssets(Context context, String assetName, String path)
  {
    boolean copied = false;
    try
    {
      InputStream input = context.getAssets().open(assetName);
      File file = new File(path);
      file.createNewFile();
      FileOutputStream output = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      while (true)
      {
        int read = input.read(buffer);
        if (read <= 0)
        {
          output.close();
          input.close();
          return true;
        }
        output.write(buffer, 0, read);
      }
    }
    catch (Exception e)
    {
      LogUtil.debug(this.logTag, "retrieveApkFromAssets ERROR");
    }
    return copied;
  }
}
