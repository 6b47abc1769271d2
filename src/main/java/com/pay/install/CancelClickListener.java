/*
 * Negative-button handler that closes the dialog and, if the installer has a callback, sends it
 * failMessage so the caller learns the flow was declined.
 */
package com.pay.install;

import android.content.DialogInterface;

public final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final PayInstaller installer;

  public CancelClickListener(PayInstaller installer)
  {
    this.installer = installer;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.installer.callback != null)
      this.installer.callback.sendEmptyMessage(this.installer.failMessage);
  }
}
