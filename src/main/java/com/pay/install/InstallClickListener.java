/*
 * Confirm button of the install prompt; it runs the signature check and, if that passes, opens the
 * system installer on apkPath.
 */
package com.pay.install;

import android.content.DialogInterface;

final class InstallClickListener
  implements DialogInterface.OnClickListener
{
  final PayInstaller installer;

  InstallClickListener(PayInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    PayInstaller.installDownloadedApk(this.installer);
  }
}
