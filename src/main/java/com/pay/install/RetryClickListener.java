/*
 * Retry button of the download-error dialog; it closes the dialog and reruns startDownload, which
 * shows a new progress dialog and starts a new DownloadTask thread.
 */
package com.pay.install;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final InstallHandler handler;

  RetryClickListener(InstallHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    PayInstaller.startDownload(this.handler.installer);
  }
}
