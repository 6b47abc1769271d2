/*
 * Main-thread dispatcher for the install flow's messages. A what of 1 means the archive at
 * message.obj is ready: the progress dialog closes and the app is either installed at once or,
 * after a fresh download, a confirm prompt is shown; 3 swaps the progress dialog for a
 * retry-or-cancel error dialog; 5 closes checkDialog and turns a Boolean result into
 * successMessage or failMessage on the callback.
 */
package com.pay.install;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pay.util.ResourceUtil;

final class InstallHandler extends Handler
{
  final PayInstaller installer;

  /**
   * The looper decides which thread runs handleMessage; PayInstaller passes the main looper so
   * dialogs can be built here.
   */
  InstallHandler(PayInstaller installer, Looper looper)
  {
    super(looper);
    this.installer = installer;
  }

  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      switch (message.what)
      {
      case 1:
      {
        this.installer.progressDialog.dismiss();
        // Taking the path from the message keeps apkPath in step with what DownloadTask reported
        // before installDownloadedApk reads it.
        this.installer.apkPath = (String) message.obj;
        PayInstaller.chmod("644", this.installer.apkPath);
        // An already installed pay app skips the prompt and goes straight to the signature check
        // and the installer.
        if (this.installer.payAppInstalled)
        {
          PayInstaller.installDownloadedApk(this.installer);
          break;
        }
        PayInstaller payInstaller = this.installer;
        Context context = this.installer.context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceUtil.getStringId(context, "huaweipay_install_tips_title"));
        builder.setMessage(ResourceUtil.getStringId(context, "huaweipay_download_success"));
        builder.setCancelable(true);
        builder.setOnKeyListener(new InstallBackKeyListener(payInstaller));
        builder.setPositiveButton(ResourceUtil.getStringId(context, "huaweipay_affirm"), new InstallClickListener(payInstaller));
        builder.setNegativeButton(ResourceUtil.getStringId(context, "huaweipay_bottom_cancle"), new InstallCancelListener(payInstaller));
        builder.show();
        break;
      }
      case 3:
        this.installer.progressDialog.dismiss();
        new AlertDialog.Builder(this.installer.context).setTitle(ResourceUtil.getStringId(this.installer.context, "huaweipay_note")).setMessage(ResourceUtil.getStringId(this.installer.context, "huaweipay_download_error")).setPositiveButton(ResourceUtil.getStringId(this.installer.context, "huaweipay_affirm"), new RetryClickListener(this)).setNegativeButton(ResourceUtil.getStringId(this.installer.context, "huaweipay_bottom_cancle"), new CancelErrorClickListener(this)).create().show();
        break;
      case 5:
        this.installer.checkDialog.dismiss();
        // A null obj sends nothing to the callback; a non-Boolean obj throws ClassCastException,
        // which the catch below prints.
        if (message.obj != null)
        {
          boolean success = (Boolean) message.obj;
          if (this.installer.callback != null)
          {
            if (success)
            {
              this.installer.callback.sendEmptyMessage(this.installer.successMessage);
              break;
            }
            this.installer.callback.sendEmptyMessage(this.installer.failMessage);
          }
        }
        break;
      default:
        break;
      }
      super.handleMessage(message);
    }
    catch (Exception e)
    {
      // Exceptions are printed and swallowed so the main looper keeps running and the message is
      // simply dropped.
      e.printStackTrace();
    }
  }
}
