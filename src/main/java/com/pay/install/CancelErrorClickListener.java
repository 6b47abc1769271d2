/*
 * Cancel button of the download-error dialog built by InstallHandler; it closes the dialog and
 * sends failMessage to the installer's callback when one is set, reaching the installer through
 * the handler.
 */
package com.pay.install;

import android.content.DialogInterface;

final class CancelErrorClickListener
  implements DialogInterface.OnClickListener
{
  final InstallHandler handler;

  CancelErrorClickListener(InstallHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.handler.installer.callback != null)
      this.handler.installer.callback.sendEmptyMessage(this.handler.installer.failMessage);
  }
}
