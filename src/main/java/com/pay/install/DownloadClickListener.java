/*
 * Positive-button handler that sets mode 644 on the archive path and starts the download flow,
 * which shows a progress dialog and fetches the archive on a worker thread.
 */
package com.pay.install;

import android.content.DialogInterface;

public final class DownloadClickListener
  implements DialogInterface.OnClickListener
{
  final PayInstaller installer;

  public DownloadClickListener(PayInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    PayInstaller.chmod("644", this.installer.apkPath);
    PayInstaller.startDownload(this.installer);
  }
}
